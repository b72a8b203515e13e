/*
 * Activity base that runs the subclass's setup in a fixed order once the layout from getLayoutId
 * is set.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseActivity extends androidx.fragment.app.FragmentActivity {

    public Context activity;

    public abstract int getLayoutId();
    public abstract void initViews();
    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before initViews, so view lookups there find the inflated layout.
        setContentView(getLayoutId());
        activity = this;
        initViews();
        initData(savedInstanceState);
    }
}
