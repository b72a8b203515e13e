/*
 * Adds the state that BaseItemAdapter.getView reads: an LRU icon cache, the package manager, and a
 * scrolling flag that a scroll listener on the given ListView keeps up to date.
 */
package app.ui.base;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garritia.privgpslite.application.MyApplication;

import java.util.List;

public abstract class IconListAdapter<E, VH extends BaseItemAdapter.ItemViewHolder>
    extends BaseItemAdapter<E, VH> {

    public boolean isScrolling;
    public LruCache<String, Drawable> iconCache;
    public PackageManager packageManager;

    public IconListAdapter(List<E> items, ListView listView) {
        super(items);
        // an eighth of the maximum memory, in kilobytes
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
        // For example, a 256 MB heap gives 262144 KB / 8 = 32768.
        iconCache = new IconCache(this, cacheSize);
        packageManager = MyApplication.appContext.getPackageManager();
        listView.setOnScrollListener(new ScrollListener());
    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only the fling state sets the flag; touch scrolling clears it, so icons still load
            // while a finger drags the list.
            if (scrollState == SCROLL_STATE_FLING) {
                isScrolling = true;
            } else {
                isScrolling = false;
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Redrawing on idle replaces the placeholders shown during the fling with real
                    // icons.
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // not used
        }
    }

}
