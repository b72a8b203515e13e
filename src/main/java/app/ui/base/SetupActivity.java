/*
 * Activity base that runs initViews, initData and loadData in that order on creation; it sets no
 * content view, so the subclass must set one.
 */
package app.ui.base;

import android.os.Bundle;

public abstract class SetupActivity extends androidx.fragment.app.FragmentActivity {

    public abstract void initViews();
    public abstract void initData();
    public abstract void loadData(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        loadData(savedInstanceState);
    }

}
