/*
 * Shows or hides parts of the rating panel based on RateStateStore and the current rating.
 * setRating() and invalidateAll() mark bits in dirtyFlags and request a rebind. executeBindings()
 * takes and clears the bits, asks the store's singleton whether the rating earns a reward and
 * whether the trial prompt may show, and sets three visibilities from the answers. The root and
 * subtitle follow bit 0x1 or 0x2; the title follows only 0x2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garritia.privgpslite.R;

import app.rate.state.RateStateStore;

public class RatingPanelBinding extends RatingBarBinding
{
    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIds;

    static
    {
        viewIds = new SparseIntArray();
        // Maps the tv_msg_rate view to slot 3, which the constructor passes to the parent as its
        // second TextView.
        viewIds.put(R.id.tv_msg_rate, 3);
    }

    public final LinearLayout rootLayout;
    public long dirtyFlags = -1;

    public RatingPanelBinding(DataBindingComponent bindingComponent, View root)
    {
        // 4 slots: 0 is the root LinearLayout, 1 the subtitle, 2 the title and 3 the message view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    private RatingPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Order matters: the parent takes (title, message, subtitle), so slot 2 becomes titleView
        // and slot 1 becomes subtitleView.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Replaces the initial all-ones flags with 0x2, so the first pass sets all three
        // visibilities using the rating's default of 0, unless setRating() runs first.
        invalidateAll();
    }

    @Override
    public void executeBindings()
    {
        long dirtyFlags = 0;
        synchronized (this)
        {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int rating = this.rating;
        // Starts at 0, which equals View.VISIBLE, so the title stays visible unless the
        // trial-prompt check below turns it off.
        int trialPromptSettingVisible = 0;
        int rootLayoutSettingVisible;
        int ratingBasedSettingVisible;

        // Bit 0x1 (a new rating) or bit 0x2 (invalidateAll) starts the store queries.
        if ((dirtyFlags & 0x3L) != 0)
        {
            RateStateStore rateStateStore = RateStateStore.getInstance();
            boolean rewardEligible;
            boolean rootLayoutShown;
            // Without a store instance every answer counts as false, so the root and subtitle are
            // set to GONE.
            if (rateStateStore != null)
            {
                rewardEligible = rateStateStore.isRewardEligible(rating);
                // The root shows when either part inside it can show. Example: if the rating is
                // not reward eligible but the trial prompt is allowed, the root is VISIBLE and the
                // subtitle is GONE.
                rootLayoutShown = rateStateStore.isRewardEligible(rating) || rateStateStore.canShowTrialPrompt();
            }
            else
            {
                rootLayoutShown = false;
                rewardEligible = false;
            }
            if ((dirtyFlags & 0x3L) != 0)
            {
                if(rewardEligible)
                {
                    dirtyFlags |= 0x8L;
                }
                else
                {
                    dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0)
            {
                if(rootLayoutShown)
                {
                    dirtyFlags |= 0x80L;
                }
                else
                {
                    dirtyFlags |= 0x40L;
                }
            }

            // GONE rather than INVISIBLE, so hidden views take up no space in the layout.
            ratingBasedSettingVisible = (rewardEligible) ? View.VISIBLE : View.GONE;
            rootLayoutSettingVisible = (rootLayoutShown) ? View.VISIBLE : View.GONE;

            // Trace: a setRating() pass has only 0x1 set, so it skips this block and the title
            // keeps the visibility from the last invalidateAll() pass.
            if ((dirtyFlags & 0x2L) != 0)
            {
                boolean trialPromptShown;
                if (rateStateStore != null)
                {
                    trialPromptShown = rateStateStore.canShowTrialPrompt();
                }
                else
                {
                    trialPromptShown = false;
                }
                if ((dirtyFlags & 0x2L) != 0)
                {
                    if(trialPromptShown)
                    {
                        dirtyFlags |= 0x20L;
                    }
                    else
                    {
                        dirtyFlags |= 0x10L;
                    }
                }
                if (!trialPromptShown)
                {
                    trialPromptSettingVisible = View.GONE;
                }
            }
        }
        else
        {
            // Placeholders only: the apply step below uses the same 0x3 test, so these values
            // never reach a view.
            rootLayoutSettingVisible = 0;
            ratingBasedSettingVisible = 0;
        }
        if ((dirtyFlags & 0x3L) != 0)
        {
            this.rootLayout.setVisibility(rootLayoutSettingVisible);
            this.subtitleView.setVisibility(ratingBasedSettingVisible);
        }
        if ((dirtyFlags & 0x2L) != 0)
        {
            this.titleView.setVisibility(trialPromptSettingVisible);
        }
    }

    @Override
    public void setRating(int rating)
    {
        // Written before the flag, so the next executeBindings() pass sees this rating.
        this.rating = rating;
        synchronized (this)
        {
            // Bit 0x1 refreshes only the root and subtitle. Title visibility waits for invalidateAll().
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        // Defers the work to executeBindings(); if setRating() is called several times before that
        // pass, only the last rating is applied.
        super.requestRebind();
    }

    /**
     * True until executeBindings() clears the flags after any setRating() or invalidateAll() call.
     */
    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // Assigns rather than ORs, so a pending 0x1 is absorbed. Because 0x2 also passes the
            // 0x3 test, the root and subtitle are still refreshed along with the title.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
