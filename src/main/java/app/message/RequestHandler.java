/*
 * Shows toasts on the thread of the given Looper: each Message carries an UpdateRequest in obj,
 * and its what code picks which ToastHelper call runs.
 */
package app.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.toast.ToastHelper;

public class RequestHandler extends Handler
{
    public RequestHandler(Looper looper) { super(looper); }

    @Override
    public void handleMessage(Message msg)
    {
        // obj must be an UpdateRequest for every message, because the cast runs before what is
        // checked; other what codes do nothing.
        UpdateRequest ur = (UpdateRequest)msg.obj;
        // what == 1: show by int value, what == 2: show the given text
        switch(msg.what)
        {
            case 1:
            {
                ToastHelper.show(ur.offset, ur.force, ur.mode);
                break;
            }
            case 2:
            {
                ToastHelper.show(ur.text, ur.force, ur.mode);
                break;
            }
        }
    }
}
