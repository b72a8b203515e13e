/*
 * List adapter base that serves items by position and draws each row as an app entry with an icon,
 * a checkable label and the list's checked state. getView recycles rows through a view holder kept
 * in the view's tag. It loads an app icon from the package manager only when the icon is not
 * cached and the list is not flinging, and it stores the result in the shared icon cache.
 */
package app.ui.base;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import app.feedback.LabeledItem;
import app.feedback.LabeledItemAdapter;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

import java.util.List;

public abstract class BaseItemAdapter<E, VH extends BaseItemAdapter.ItemViewHolder> extends BaseAdapter {

    /**
     * Read directly by getCount, getItem and getView; getItemId returns the position, so ids
     * change when items move.
     */
    public List<E> items;

    public BaseItemAdapter (List<E> items) {
        this.items = items;
    }

    @Override
    public int getCount () {
        return items.size();
    }

    @Override
    public E getItem (int position) {
        return items.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            LabeledItemAdapter listAdapter = (LabeledItemAdapter) this;
            view = inflater.inflate(R.layout.item_feedback_used_app, viewGroup, false);
            holder = new LabeledItemAdapter.ViewHolder(view);
            // The holder is kept in the tag, so a recycled row skips the inflate and both
            // findViewById calls.
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // getView and the holder constructor cast to the LabeledItemAdapter types, so they work
        // only when the concrete adapter and holder are those classes.
        LabeledItemAdapter adapter = (LabeledItemAdapter) this;
        LabeledItemAdapter.ViewHolder itemHolder = (LabeledItemAdapter.ViewHolder) holder;
        // The item key serves as the package name for both the icon lookup and the cache key.
        LabeledItem item = adapter.items.get(i);
        String packageName = item.key;
        ImageView iconView = itemHolder.icon;
        Drawable cachedIcon = adapter.iconCache.get(packageName);
        // There are three cases. A cached icon is shown at once. During a fling a placeholder
        // colour is shown and nothing is cached, so the row is drawn again with the real icon when
        // the idle state triggers a refresh. Otherwise the icon is loaded and cached.
        if (cachedIcon != null) {
            iconView.setImageDrawable(cachedIcon);
        } else if (adapter.isScrolling) {
            // placeholder while the list is flinging
            iconView.setImageResource(R.color.background);
        } else {
            PackageManager packageManager = adapter.packageManager;
            Drawable icon = null;
            try {
                // An unknown package throws NameNotFoundException, which leaves icon null and
                // leads to the default app icon.
                icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // falls back to the default app icon below
            }
            if (icon == null) {
                icon = androidx.core.content.ContextCompat.getDrawable(MyApplication.appContext, android.R.mipmap.sym_def_app_icon);
            }
            // The fallback icon is cached too, so a missing package is looked up only once while
            // its entry stays in the cache.
            adapter.iconCache.put(packageName, icon);
            iconView.setImageDrawable(icon);
        }
        itemHolder.label.setText(item.label);
        // The checked state comes from the ListView, not from the item, so it follows the list's
        // choice state as rows are recycled.
        itemHolder.label.setChecked(adapter.listView.isItemChecked(i));
        return view;
    }

    public abstract static class ItemViewHolder {

        public ItemViewHolder (View itemView) {
            LabeledItemAdapter.ViewHolder holder = (LabeledItemAdapter.ViewHolder) this;
            holder.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            holder.label = (CheckedTextView) itemView.findViewById(R.id.tv_app);
        }

    }

}
