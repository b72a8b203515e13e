/*
 * Binding for a layout that includes bottom_sheet_reward and has two text views. It updates no
 * views itself and passes every rebind to the included RatingBarBinding. invalidateAll() resets
 * both bindings, hasPendingBindings() checks both, and executeBindings() clears its own flags
 * before running the include's pending bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garritia.privgpslite.R;

public class RewardSheetBinding extends app.databinding.TitledItemBinding
{
    /**
     * One include table per slot; entry 0, the root, includes bottom_sheet_reward, whose binding
     * is placed in slot 1.
     */
    public static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(4);
    public static final SparseIntArray viewIds = new SparseIntArray();

    static
    {
        includes.layouts[0] = new String[]{"bottom_sheet_reward"};
        includes.indexes[0] = new int[]{1};
        includes.layoutIds[0] = new int[]{R.layout.bottom_sheet_reward};
        // tv_watch goes to slot 2 and tv_upgrade to slot 3.
        viewIds.put(R.id.tv_watch, 2);
        viewIds.put(R.id.tv_upgrade, 3);
    }

    public final LinearLayout rootLayout;
    public long dirtyFlags = -1;

    public RewardSheetBinding(DataBindingComponent bindingComponent, View root)
    {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    private RewardSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // Passes 1 as the local field count. Through TitledItemBinding's parameter order, slot 3
        // (tv_upgrade) becomes titleView and slot 2 (tv_watch) becomes subtitleView.
        super(bindingComponent, root, 1, (app.databinding.RatingBarBinding) bindings[1], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            dirtyFlags = 0x2L;
        }
        // includedBinding must be non-null here. The reset cascades into the included binding
        // before requestRebind() runs.
        includedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if(dirtyFlags != 0)
            {
                return true;
            }
        }
        // Checked after the lock is released, so the include is asked without holding this
        // binding's monitor.
        if(includedBinding.hasPendingBindings())
        {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings()
    {
        synchronized (this)
        {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Runs the include's pending work here, so a rebind of this binding also brings the
        // include up to date.
        ViewDataBinding.executeBindingsOn(includedBinding);
    }

}
