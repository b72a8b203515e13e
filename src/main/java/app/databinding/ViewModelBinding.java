/*
 * Base for bindings driven by a NoOpClickHandlers view model. setViewModel() is left abstract, and
 * MainMenuBinding keeps its value in the shared viewModel field.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.clicks.NoOpClickHandlers;

public abstract class ViewModelBinding extends ViewDataBinding
{
    public ViewModelBinding(Object bindingComponent, View root, int localFieldCount)
    {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(NoOpClickHandlers viewModel);

    public NoOpClickHandlers viewModel;
}
