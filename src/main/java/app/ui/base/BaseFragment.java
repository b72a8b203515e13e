/*
 * Fragment base that forwards the lifecycle to subclass hooks: onAttach keeps the context,
 * onCreateView asks createContentView for the view, onViewCreated calls onViewReady, and
 * onActivityCreated calls initData.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public Context context;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState);

    public abstract void initData();
    public abstract void onViewReady(View view, Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so initData can rely on the views that
        // onViewReady has set up.
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until onAttach runs, and set before any of the view hooks.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        onViewReady(view, savedInstanceState);
    }

}
