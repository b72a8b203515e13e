// Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding), with the members the project's
// generated bindings call: mapBindings(component, root, n, includes, ids) maps a layout's views into slots,
// executeBindings() runs the bindings, hasPendingBindings(), invalidateAll(), requestRebind(),
// notifyPropertyChanged(int), executeBindingsOn(binding) runs another binding's pending work, getRoot() and
// mRoot are the root, mContainingBinding the binding that includes this one.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout";

    /** The root view of the bound layout. */
    public final View mRoot;

    /** The binding whose layout includes this one; its rebind covers this binding too. */
    public ViewDataBinding mContainingBinding;

    /** The thread the binding was made on; bindings are executed there. */
    private final Handler uiHandler;
    private boolean rebindPosted;
    private boolean executing;
    private boolean rebindWhileExecuting;

    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                rebindPosted = false;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mRoot = root;
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("DataBinding must be created in view's UI Thread");
        }
        this.uiHandler = new Handler(looper);
    }

    /** Executes the bindings: writes the variables' values into the views. */
    protected abstract void executeBindings();

    /** True while some variable has changed since the last execution. */
    public abstract boolean hasPendingBindings();

    /** Marks every variable changed and asks for a rebind. */
    public abstract void invalidateAll();

    /** The root view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    /**
     * Asks for the bindings to be executed. An included binding hands the request to the binding that
     * includes it. On the binding's own thread they run at once; from another thread they are posted there.
     */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        if (Looper.myLooper() == uiHandler.getLooper()) {
            executePendingBindings();
            return;
        }
        synchronized (this) {
            if (rebindPosted) {
                return;
            }
            rebindPosted = true;
        }
        uiHandler.post(rebindRunnable);
    }

    /** Property-change notice. No property-change callback can be registered here, so no one is told. */
    protected void notifyPropertyChanged(int fieldId) {
    }

    /** Executes the pending bindings of another (included) binding. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    private void executePendingBindings() {
        if (mContainingBinding != null) {
            mContainingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    private void executeBindingsInternal() {
        if (executing) {
            // a rebind asked for while executing runs once this pass has ended
            rebindWhileExecuting = true;
            return;
        }
        executing = true;
        try {
            do {
                rebindWhileExecuting = false;
                if (hasPendingBindings()) {
                    executeBindings();
                }
            } while (rebindWhileExecuting);
        } finally {
            executing = false;
        }
    }

    /**
     * Maps a layout's views into numBindings slots: the root (tagged layout/<name>_<slot>) and every view
     * tagged binding_<slot> go to that slot, other views whose id viewsWithIds lists go to the listed slot.
     * A child of a tagged view that includes[slot] names (tag layout/<name>_0) is bound through the mapper
     * for its layout, and that binding, not the view, fills its slot; its own views are not mapped here.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings, IncludedLayouts includes,
            SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings, IncludedLayouts includes,
            SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            // already bound: it belongs to that binding
            return;
        }
        Object tagObject = view.getTag();
        String tag = tagObject instanceof String ? (String) tagObject : null;
        int slot = -1;
        if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            slot = parseIndex(tag, tag.lastIndexOf('_') + 1);
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            slot = parseIndex(tag, BINDING_TAG_PREFIX.length());
        }
        if (slot >= 0) {
            if (bindings[slot] == null) {
                bindings[slot] = view;
            }
        } else if (viewsWithIds != null && view.getId() > 0) {
            int idSlot = viewsWithIds.get(view.getId(), -1);
            if (idSlot >= 0 && bindings[idSlot] == null) {
                bindings[idSlot] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includedLayouts = includes != null && slot >= 0 && slot < includes.layouts.length ? includes.layouts[slot] : null;
        int nextInclude = 0;
        for (int k = 0; k < group.getChildCount(); k++) {
            View child = group.getChildAt(k);
            int include = includedLayouts == null ? -1 : findInclude(child, includedLayouts, nextInclude);
            if (include >= 0) {
                nextInclude = include + 1;
                bindings[includes.indexes[slot][include]] =
                        DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[slot][include]);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** The position in layouts, from start on, of the layout whose root tag (layout/<name>_0) the view carries. */
    private static int findInclude(View view, String[] layouts, int start) {
        if (!(view.getTag() instanceof String)) {
            return -1;
        }
        String tag = (String) view.getTag();
        int slash = tag.indexOf('/');
        if (!tag.startsWith(LAYOUT_TAG_PREFIX) || !tag.endsWith("_0") || slash < 0) {
            return -1;
        }
        String name = tag.substring(slash + 1, tag.length() - 2);
        for (int k = start; k < layouts.length; k++) {
            if (name.equals(layouts[k])) {
                return k;
            }
        }
        return -1;
    }

    /** The number written from start to the end of the tag, or -1 if there is none. */
    private static int parseIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) {
            return -1;
        }
        int value = 0;
        for (int k = start; k < tag.length(); k++) {
            char c = tag.charAt(k);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    private static ViewDataBinding getBinding(View view) {
        Object binding = view.getTag(androidx.databinding.library.R.id.dataBinding);
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    /** The includes of a layout, per slot of the view that holds them: layout names, their slots, their layout ids. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }
    }
}
