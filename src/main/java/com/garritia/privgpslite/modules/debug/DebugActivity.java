/*
 * Debug screen that inflates activity_debug, binds it with data binding and gives the binding a
 * NoOpClickHandlers view model.
 */
package com.garritia.privgpslite.modules.debug;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import app.ui.base.SetupActivity;
import com.garritia.privgpslite.R;
import app.clicks.NoOpClickHandlers;
import app.databinding.ViewModelBinding;

public class DebugActivity extends SetupActivity {

    public ViewModelBinding binding;

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Relies on initViews having run first, since binding is null until then.
        binding.setViewModel(new NoOpClickHandlers());
    }

    @Override
    public void initViews() {
        DataBindingComponent dataBindingComponent = DataBindingUtil.defaultComponent;
        // The layout must be in the content view before bindToAddedViews, which binds the child at
        // index 0 of that container.
        setContentView(R.layout.activity_debug);
        // 绑定到 content 视图中已添加的布局
        binding = (ViewModelBinding) DataBindingUtil.bindToAddedViews(dataBindingComponent,
                (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content), 0, R.layout.activity_debug);
    }

    @Override
    public void initData() {
    }
}
