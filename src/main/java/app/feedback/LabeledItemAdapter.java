/*
 * ListView adapter over LabeledItem entries, built on IconListAdapter, with a holder type for a
 * checkable label and an icon.
 */
package app.feedback;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import app.ui.base.BaseItemAdapter;
import app.ui.base.IconListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用listView的列表项适配器
 */
public class LabeledItemAdapter extends IconListAdapter<LabeledItem, LabeledItemAdapter.ViewHolder> {
    public final ListView listView;

    public LabeledItemAdapter(List<LabeledItem> items, ListView listView) {
        // The items are copied into a new list, so later changes to the caller's list do not alter
        // the adapter's items.
        super(new ArrayList<>(items), listView); //元素的顺序会因调用来源构造时list参数的顺序而改变
        this.listView = listView;
    }

    public static class ViewHolder extends BaseItemAdapter.ItemViewHolder {
        public CheckedTextView label;
        public ImageView icon;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
