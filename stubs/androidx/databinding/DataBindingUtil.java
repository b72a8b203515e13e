// Stand-in for the data-binding runtime's DataBindingUtil (androidx.databinding): inflates a layout, or takes the
// views already added to a parent, and makes their binding through the app's mapper
// (app.binding.DataBinderMapper) and the mappers it depends on.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataBindingUtil {

    /** The default component given to bindings made here. */
    public static DataBindingComponent defaultComponent = null;

    private static final DataBinderMapper mapper = new app.binding.DataBinderMapper();

    /**
     * Inflates layoutId and binds it. With a parent and attachToParent the views added to the parent are bound,
     * otherwise the inflated root.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedViews(defaultComponent, parent, startChildren, layoutId);
        }
        return bind(defaultComponent, view, layoutId);
    }

    /** Binds the views added to parent from child startChildren on, which were inflated from layoutId. */
    public static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent bindingComponent, ViewGroup parent, int startChildren,
            int layoutId) {
        int endChildren = parent.getChildCount();
        int added = endChildren - startChildren;
        if (added == 1) {
            return bind(bindingComponent, parent.getChildAt(endChildren - 1), layoutId);
        }
        View[] views = new View[added];
        for (int k = 0; k < added; k++) {
            views[k] = parent.getChildAt(startChildren + k);
        }
        return find(bindingComponent, null, views, layoutId);
    }

    /** The binding of the layout layoutId whose root is root, or null if no mapper knows the layout. */
    public static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return find(bindingComponent, root, null, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T find(DataBindingComponent bindingComponent, View root, View[] views, int layoutId) {
        List<DataBinderMapper> mappers = new ArrayList<>();
        Set<Class<?>> seen = new HashSet<>();
        mappers.add(mapper);
        seen.add(mapper.getClass());
        for (int k = 0; k < mappers.size(); k++) {
            DataBinderMapper current = mappers.get(k);
            ViewDataBinding binding = views == null
                    ? current.getDataBinder(bindingComponent, root, layoutId)
                    : current.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return (T) binding;
            }
            for (DataBinderMapper dependency : current.collectDependencies()) {
                if (seen.add(dependency.getClass())) {
                    mappers.add(dependency);
                }
            }
        }
        return null;
    }
}
