/*
 * Reads the contact email and the feedback text from two TextInputLayouts for the shared feedback
 * flow, and guards the back key. getEmail and getMessage each trim their field, and getMessage
 * also shows a toast and returns null when there is nothing to send. onBackPressed checks the
 * message field first and then the email field. Non-blank text in either one raises a confirmation
 * dialog instead of closing the screen.
 */
package com.garritia.privgpslite.modules.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.feedback.FeedbackActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.garritia.privgpslite.R;

import app.toast.ToastHelper;

/**
 * 反馈主界面，包括用户邮箱和反馈内容输入框
 */
public class FeedbackNormalActivity extends FeedbackActivity
{
    @Override
    public void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
    }
    
    @Override
    public void initViews()
    {
        
    }
    
    @Override
    public int getLayoutId()
    {
        // The layout must contain til_email and til_msg, because every accessor here looks them up
        // by id and casts the result.
        return R.layout.activity_feedback_normal;
    }
    
    @Override
    public String getEmail()
    {
        // Unlike getMessage, this never shows a toast. Blank input comes back as an empty string,
        // so null here means only that the layout gave no EditText.
        TextInputLayout til_email = ((TextInputLayout) findViewById(R.id.til_email));
        EditText et = til_email.getEditText();
        
        if (et != null)
        {
            return et.getText().toString().trim();
        }
        
        return null;
    }
    
    @Override
    public String getMessage()
    {
        TextInputLayout til_feedback = ((TextInputLayout) findViewById(R.id.til_msg));
        EditText et = til_feedback.getEditText();
        
        // Returns null in two cases, after ToastHelper.show is called with a different message for each: the
        // EditText is absent, or the trimmed text is empty. Whitespace-only input counts as empty.
        if (et == null)
        {
            ToastHelper.show(R.string.error);
            return null;
        }
        
        String feedback = et.getText()
                            .toString()
                            .trim();
        
        if (TextUtils.isEmpty(feedback))
        {
            ToastHelper.show(R.string.feedback_msg_null);
            return null;
        }
        
        return feedback;
    }
    
    @Override
    public void onBackPressed()
    {
        TextInputLayout til_feedback = ((TextInputLayout) findViewById(R.id.til_msg));
        EditText feedbackET = til_feedback.getEditText();
        if (feedbackET != null)
        {
            if (!TextUtils.isEmpty(feedbackET.getText()
                                             .toString()
                                             .trim()))
            {
                // The positive button finishes the activity and drops the typed text. The negative
                // button has no listener, so it only dismisses the dialog and the screen stays
                // open.
                AlertDialog.Builder bd = new AlertDialog.Builder(activity);
                bd.setMessage(R.string.feedback_exit_without_save);
                bd.setPositiveButton(R.string.dialog_positive, (dialogInterface, which) -> finish());
                bd.setNegativeButton(R.string.dialog_negative, null);
                bd.show();
                return;
            }
        }
        
        TextInputLayout til_email = ((TextInputLayout) findViewById(R.id.til_email));
        EditText emailET = til_email.getEditText();
        if (emailET != null)
        {
            if (!TextUtils.isEmpty(emailET.getText()
                                          .toString()
                                          .trim()))
            {
                AlertDialog.Builder bd = new AlertDialog.Builder(activity);
                bd.setMessage(R.string.feedback_exit_without_save);
                bd.setPositiveButton(R.string.dialog_positive, (dialogInterface, which) -> finish());
                bd.setNegativeButton(R.string.dialog_negative, null);
                bd.show();
                return;
            }
        }
        
        // 没有未保存的输入：直接退出
        finish();
    }
}
