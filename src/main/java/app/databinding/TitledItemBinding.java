/*
 * Base that holds a title, a subtitle and an included RatingBarBinding. When the include is
 * present, the constructor records this binding as its containing binding, so rebind requests from
 * the include go through this binding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitledItemBinding extends ViewDataBinding
{
    public final TextView titleView;
    public final TextView subtitleView;
    public final RatingBarBinding includedBinding;

    public TitledItemBinding(Object bindingComponent, View root, int localFieldCount, RatingBarBinding includedBinding, TextView titleView, TextView itemSubtitle)
    {
        super(bindingComponent, root, localFieldCount);
        this.includedBinding = includedBinding;
        if (this.includedBinding != null)
        {
            this.includedBinding.mContainingBinding = this;
        }
        this.titleView = titleView;
        this.subtitleView = itemSubtitle;
    }
}
