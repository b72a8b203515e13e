/*
 * Base with the same fields as TitledItemBinding, used by RewardSheetPanelBinding. The constructor
 * sets this binding as the containing binding of the included RatingBarBinding, so the include is
 * rebound through it.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitledPanelBinding extends ViewDataBinding
{
    public final TextView titleView;
    public final TextView subtitleView;
    public final RatingBarBinding includedBinding;
    public TitledPanelBinding(Object bindingComponent, View root, int localFieldCount, RatingBarBinding includedBinding, TextView itemTitle, TextView itemSubtitle)
    {
        super(bindingComponent, root, localFieldCount);
        this.includedBinding = includedBinding;
        // A null include is allowed; the link is then skipped.
        if(this.includedBinding!=null)
            this.includedBinding.mContainingBinding= this;
        this.titleView = itemTitle;
        this.subtitleView = itemSubtitle;
    }
}
