/*
 * Abstract binding for the rating layout: it keeps the rating as a plain int, stores the first and
 * third TextView arguments as titleView and subtitleView, and leaves setRating to
 * RatingPanelBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RatingBarBinding extends ViewDataBinding
{
    public int rating;
    public final TextView titleView;
    public final TextView subtitleView;
    public RatingBarBinding(Object bindingComponent, View root, int localFieldCount, TextView itemLabel, TextView messageView, TextView ratingBarSubtitle)
    {
        super(bindingComponent, root, localFieldCount);
        this.titleView = itemLabel;
        this.subtitleView = ratingBarSubtitle;
    }
    public abstract void setRating(int rating);
}
