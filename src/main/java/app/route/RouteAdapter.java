/*
 * Backs a RecyclerView whose position 0 is a fixed header view and whose positions 1..n show the
 * routes read from the "route" database table, newest timestamp first. The constructor decodes
 * each row's JSON position list and queues each route's file load on a background executor.
 * RouteItemCallback later calls notifyItemChanged, so binding switches a row from its loading or
 * error panel to its content panel. Adapter positions are list index + 1 throughout, which
 * indexOfRoute, removeRoute and the holders' position - 1 lookups all depend on. selectedName and
 * runningName are tracked by route name rather than by index, so they stay valid when rows shift.
 */
package app.route;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import c.d.b.a.h.i.ec;
import com.google.gson.Gson;
import app.db.BackgroundExecutor;
import app.db.DatabaseManager;
import app.db.RoutePositionListTypeC;
import app.ui.util.ThreadUtil;

import com.google.android.gms.maps.model.LatLng;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.map.route.RouteDatabasePositionBean;
import com.garritia.privgpslite.modules.map.route.RoutePositionBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter {

    /**
     * Routes in display order; adapter position p maps to routes.get(p - 1).
     */
    public List<RouteItem> routes;
    /**
     * Name of the route highlighted by touch; compared by name in onViewAttachedToWindow and
     * RouteItemCallback.onLoadSuccess, and cleared when that route is removed.
     */
    public String selectedName;
    /**
     * Name of the route that shows the running marker; changed through setRunningRoute so both
     * affected rows are refreshed.
     */
    public String runningName;
    /**
     * Used as the holder view for position 0; it must be set before the RecyclerView creates view
     * type 0, because onCreateViewHolder passes it straight to RouteViewHolder.
     */
    public View headerView;
    /**
     * The holder and RouteItemCallback cast this to RouteItemClickListener, so the assigned object
     * must be of that type.
     */
    public RouteActionListener listener;
    public final RecyclerView recyclerView;
    /**
     * Labels indexed by RouteConfig.moveMode 0 to 3, read once from resources.
     */
    public String[] moveModes;
    /**
     * Labels indexed by RouteConfig.endMode 0 or 1.
     */
    public String[] endModes;
    /**
     * One callback shared by all items; bind hands it to a route only while that route is still
     * loading.
     */
    public RouteItem.LoadListener loadCallback;
    
    /**
     * Runs the database query and JSON decoding synchronously, so building the adapter blocks the
     * calling thread until every row is read.
     */
    public RouteAdapter(RecyclerView view) {
        moveModes = MyApplication.appContext.getResources().getStringArray(R.array.route_move_mode);
        endModes = MyApplication.appContext.getResources().getStringArray(R.array.route_end_mode);
        loadCallback = new RouteItemCallback(this);
        recyclerView = view;
        SQLiteDatabase database = null;
        database = DatabaseManager.open();
        // Ordering by "timestamp desc" puts the newest route at list index 0, which is adapter
        // position 1.
        Cursor cursor = database.query("route", null, null, null, null, null, "timestamp desc", null);
        int routeNameIndex = cursor.getColumnIndex("routeName");
        int speedIndex = cursor.getColumnIndex("speed");
        int moveModeIndex = cursor.getColumnIndex("moveMode");
        int endModeIndex = cursor.getColumnIndex("endMode");
        int positionsIndex = cursor.getColumnIndex("positions");
        int timestampIndex = cursor.getColumnIndex("timestamp");
        List<RouteItem> routeList = new ArrayList<>(cursor.getCount());
        Gson gson = null;
        gson = new Gson();
        while (cursor.moveToNext()) {
            final RouteItem route = new RouteItem();
            final RouteConfig routeSettingsBean = new RouteConfig(cursor.getInt(speedIndex), cursor.getInt(moveModeIndex), cursor.getInt(endModeIndex));
            route.settings = routeSettingsBean;
            final String routeName = cursor.getString(routeNameIndex);
            route.name = routeName;
            // name is assigned just above because load builds the route's file path from it; the
            // load then runs off this thread while the loop continues.
            ThreadUtil.backgroundExecutor.execute(route::load);
            final long timestamp = cursor.getLong(timestampIndex);
            // The positions column holds a JSON array decoded with the type from
            // RoutePositionListTypeC; each element's address, lat and lng are copied into a
            // RoutePositionBean below.
            final List<RouteDatabasePositionBean> positions = gson.fromJson(cursor.getString(positionsIndex), new RoutePositionListTypeC().getType());
            final ArrayList<RoutePositionBean> positionList = new ArrayList<>(positions.size());
            for(RouteDatabasePositionBean b: positions) {
                final RoutePositionBean routePositionBean = new RoutePositionBean(b.address, new LatLng(b.lat, b.lng));
                positionList.add(routePositionBean);
            }
            route.positions = positionList;
            routeList.add(route);
        }
        // The cursor is closed before the database is handed back to DatabaseManager.
        cursor.close();
        DatabaseManager.close(database);
        routes = routeList;
    }

    /**
     * The index is read before removal because notifyItemRemoved needs the old adapter position;
     * for example, an item at list index 2 is announced as position 3.
     */
    public RouteItem removeRoute(RouteItem item) {
        final int index = routes.indexOf(item);
        routes.remove(item);
        // With the selection cleared, neither onLoadSuccess nor onViewAttachedToWindow can match
        // the removed route.
        if (item.name.equals(selectedName))
            selectedName = null;
        final int i = index + 1;
        notifyItemRemoved(i);
        ec.deleteRecursively(new File(RouteStorage.routeDir, item.name));
        {
            final String name = item.name;
            // This runs on BackgroundExecutor, so it finishes after the method returns and after
            // the row has already left the screen; the name is captured before the task runs.
            BackgroundExecutor.execute(() -> {
                ec.deleteRoute(name);
            });
        }
        return item;
    }

    /**
     * Returns the adapter position, not the list index, so the result feeds straight into
     * notifyItemChanged or findViewHolderForAdapterPosition. For example, a match at index 0
     * returns 1. It returns -1 when nothing matches, including a null routeName, because
     * equals(null) is false.
     */
    public final int indexOfRoute(String routeName) {
        for(int i = 0; i < routes.size(); i = i + 1) {
            final RouteItem routeItem = routes.get(i);
            if(routeItem.name.equals(routeName)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Both the old and the new row are refreshed so the running marker moves. The > 0 checks skip
     * the -1 miss, such as a null previous name on the first call.
     */
    public void setRunningRoute(String name ){
        final String previous = runningName;
        runningName = name;
        {
            final int indexOfPrevious = indexOfRoute(previous);
            if(indexOfPrevious > 0) {
                notifyItemChanged(indexOfPrevious);
            }
        }
        {
            final int indexOfRunning = indexOfRoute(runningName);
            if(indexOfRunning > 0) {
                notifyItemChanged(indexOfRunning);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header at position 0.
        return 1 + routes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RouteViewHolder routeViewHolder = (RouteViewHolder) holder;
        if (position == 0 ? false : true) {
            RouteItem route = routes.get(position - 1);
            if (route.routeDocument == null) {
                // Visibility 4 is INVISIBLE, 0 is VISIBLE and 8 is GONE; INVISIBLE keeps the
                // content panel's layout space while the loading panel shows.
                RouteViewHolder.getContentView(routeViewHolder).setVisibility(4);
                RouteViewHolder.getLoadingView(routeViewHolder).setVisibility(0);
                if (route.loadFailed) {
                    routeViewHolder.progressBar.setVisibility(8);
                    routeViewHolder.messageView.setText(R.string.route_error_recreated);
                    routeViewHolder.deleteButton.setVisibility(0);
                    // Deletion is confirmed through a dialog; only the positive button calls
                    // removeRoute, and the negative button just dismisses it.
                    routeViewHolder.deleteButton.setOnClickListener((v) -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(recyclerView.getContext());
                        builder.setMessage(R.string.route_item_delete);
                        builder.setNegativeButton(R.string.dialog_negative, null);
                        builder.setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
                            removeRoute(route);
                        });
                        builder.show();
                    });
                } else {
                    routeViewHolder.progressBar.setVisibility(0);
                    routeViewHolder.messageView.setText(R.string.loading);
                    routeViewHolder.deleteButton.setVisibility(8);

                    // The shared callback is attached to the still-loading item so that its
                    // background load can report back and trigger a rebind of this row.
                    RouteItem.LoadListener listener = loadCallback;
                    if (route.routeDocument != null) {
                        ((RouteItemCallback) listener).onLoadSuccess(route);
                    } else {
                        route.loadCallback = listener;
                    }
                }
            } else {
                RouteViewHolder.getContentView(routeViewHolder).setVisibility(0);
                RouteViewHolder.getLoadingView(routeViewHolder).setVisibility(8);
                // Start and end labels come from the first and last stored positions, so a bound
                // route needs at least one position.
                RouteViewHolder.getStartView(routeViewHolder).setText(route.positions.get(0).getAddress());
                RouteViewHolder.getEndView(routeViewHolder).setText(route.positions.get(route.positions.size() - 1).getAddress());
                int moveMode = route.settings.moveMode;
                String endModeText = "";
                // The nested conditional maps moveMode 0 to 3 onto moveModes[0..3], and any other
                // value shows an empty label; for example, moveMode 2 shows moveModes[2].
                RouteViewHolder.getMoveModeView(routeViewHolder).setText(moveMode != 0 ? moveMode != 1 ? moveMode != 2 ? moveMode != 3 ? "" : moveModes[3] : moveModes[2] : moveModes[1] : moveModes[0]);
                int endMode = route.settings.endMode;
                // endMode 0 or 1 selects a label; any other value leaves endModeText empty.
                if (endMode == 0) {
                    endModeText = endModes[0];
                } else if (endMode == 1) {
                    endModeText = endModes[1];
                }
                RouteViewHolder.getEndModeView(routeViewHolder).setText(endModeText);
                RouteViewHolder.getSpeedView(routeViewHolder).setText(String.valueOf(route.settings.speed));
                // A non-running row hides the marker with INVISIBLE (4), so the marker keeps its
                // space in the row.
                if (route.name.equals(runningName)) {
                    RouteViewHolder.getRunningView(routeViewHolder).setVisibility(0);
                } else {
                    RouteViewHolder.getRunningView(routeViewHolder).setVisibility(4);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RouteViewHolder viewHolder;
        if (viewType == 0) {
            viewHolder = new RouteViewHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route, parent, false);
            viewHolder = new RouteViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        RouteViewHolder viewHolder = (RouteViewHolder) holder;
        if (viewHolder.getAdapterPosition() == 0) {
            return;
        } else {
            int index = viewHolder.getAdapterPosition() - 1;
            RouteItem item = routes.get(index);
            if (item.name.equals(selectedName)) {
               viewHolder.itemView.setBackground(RouteViewHolder.getSelectedBackground(viewHolder));
            } else {
                viewHolder.itemView.setBackground(RouteViewHolder.getNormalBackground(viewHolder));
            }
        }
    }

    /**
     * Linear scan by name that returns the first match. route is reset to null on each pass, so an
     * empty list or no match returns null.
     */
    public RouteItem findRoute(String name) {
        Iterator<RouteItem> iterator = routes.iterator();
        RouteItem route;
        do {
            boolean hasNext = iterator.hasNext();
            route = null;
            if (!hasNext) {
                break;
            }
            RouteItem element = iterator.next();
            if (element.name.equals(name)) {
                route = element;
                break;
            }
        } while(true);
        return route;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        RouteViewHolder viewHolder = (RouteViewHolder) holder;
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            ArrayList payload = (ArrayList) payloads.get(0);
            if ("failed".equals(payload.get(0))) {
                viewHolder.progressBar.setVisibility(8);
                viewHolder.messageView.setText(R.string.route_error_recreated);
                viewHolder.deleteButton.setVisibility(0);
                viewHolder.deleteButton.setOnClickListener((v) -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(recyclerView.getContext());
                    builder.setMessage(R.string.route_item_delete);
                    builder.setNegativeButton(R.string.dialog_negative, null);
                    builder.setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
                        // The route comes from the payload rather than from a position, so rows
                        // that shifted before the dialog was confirmed do not change which route
                        // is removed.
                        removeRoute((RouteItem) payload.get(1));
                    });
                    builder.show();
                });
            }
            //此处忽略暂未成功不需执行任何操作
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * As an inner class, the holder reads adapter state (routes, selectedName, listener,
     * recyclerView) directly. One holder type serves both the header and route rows.
     */
    class RouteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        public Drawable selectedBackground;
        public RippleDrawable normalBackground;
        public View contentView;
        public TextView startView;
        public TextView endView;
        public TextView moveModeView;
        public TextView endModeView;
        public TextView speedView;
        public View runningView;
        public ImageButton moreButton;
        public View loadingView;
        public ProgressBar progressBar;
        public TextView messageView;
        public Button deleteButton;
        /**
         * Touch-down coordinates saved by onTouch and compared at ACTION_UP.
         */
        private float downY;
        private float downX;
        //小于这个值认为点击而不是滑动
        public int touchSlop = ViewConfiguration.get(MyApplication.appContext).getScaledTouchSlop();

        public RouteViewHolder(View itemView) {
            super(itemView);
            // The header holder skips view lookup and listeners, so all of its view fields stay
            // null; onBindViewHolder and onViewAttachedToWindow return early for position 0 and
            // never touch them.
            if (itemView == headerView)
                return;
            loadingView = itemView.findViewById(R.id.ll_loading);
            contentView = itemView.findViewById(R.id.cl_content);
            startView = (TextView) itemView.findViewById(R.id.tv_start);
            endView = (TextView) itemView.findViewById(R.id.tv_end);
            moveModeView = (TextView) itemView.findViewById(R.id.tv_move_mode);
            speedView = (TextView) itemView.findViewById(R.id.tv_speed);
            endModeView = (TextView) itemView.findViewById(R.id.tv_end_mode);
            runningView = itemView.findViewById(R.id.tv_running);
            moreButton = (ImageButton) itemView.findViewById(R.id.imgBtn_more);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            messageView = (TextView) itemView.findViewById(R.id.tv_msg);
            deleteButton = (Button) itemView.findViewById(R.id.btn_error_delete);
            // Both backgrounds are swapped in by onViewAttachedToWindow and onTouch. The normal
            // drawable must be a RippleDrawable, or the cast fails.
            selectedBackground = MyApplication.appContext.getDrawable(R.drawable.bg_route_item_selected);
            normalBackground = (RippleDrawable) MyApplication.appContext.getDrawable(R.drawable.bg_route_item_normal);
            // Row taps are detected in onTouch rather than by a click listener; setClickable(true)
            // lets the row receive the whole down and up sequence.
            itemView.setOnTouchListener(this);
            itemView.setClickable(true);
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            final RouteItem routeItem = routes.get(position - 1);
            if (v == moreButton) {
                final PopupMenu popupMenu = new PopupMenu(recyclerView.getContext(), moreButton);
                popupMenu.inflate(R.menu.menu_route_item);
                popupMenu.setOnMenuItemClickListener((item) -> {
                    if(item.getItemId() == R.id.menu_delete) {
                        ((RouteItemClickListener)listener).onDelete(position, routeItem);
                        return true;
                    } else {
                        return false;
                    }
                });
                popupMenu.show();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int motionEvent = event.getAction();
            switch (motionEvent) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX();
                    float upY = event.getY();
                    if (Math.abs(downX - upX) > touchSlop || Math.abs(downY - upY) > touchSlop)
                        return false;
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return false;
                    final RouteItem routeItem = routes.get(position - 1);
                    String oldRouteName = selectedName;
                    selectedName = routeItem.name;
                    if (oldRouteName != null) {
                        // findViewHolderForAdapterPosition returns null when that row is off
                        // screen; onViewAttachedToWindow then applies the normal background when
                        // the row comes back.
                        final RouteAdapter.RouteViewHolder viewHolder = (RouteAdapter.RouteViewHolder)recyclerView.findViewHolderForAdapterPosition(indexOfRoute(oldRouteName));
                        if (viewHolder != null)
                            viewHolder.itemView.setBackground(viewHolder.normalBackground);
                    }
                    {
                        final RouteAdapter.RouteViewHolder viewHolder = (RouteAdapter.RouteViewHolder)recyclerView.findViewHolderForAdapterPosition(indexOfRoute(selectedName));
                        viewHolder.itemView.setBackground(viewHolder.selectedBackground);
                    }
                    //触摸后自动选择
                    final RouteItemClickListener listener = (RouteItemClickListener)RouteAdapter.this.listener;
                    // The old route name is captured before selectedRouteName is set, because
                    // switchRoute needs it. The service button is refreshed only when the
                    // presenter's route name actually changed.
                    listener.presenter.following = false;
                    final String oldName = listener.presenter.selectedRouteName;
                    final RouteFragment presenter = listener.presenter;
                    presenter.selectedRouteName = routeItem.name;
                    listener.presenter.switchRoute(routeItem, oldName, true);
                    if(!listener.presenter.selectedRouteName.equals(oldName)) {
                        listener.presenter.updateServiceButtonState();
                    }
            }
            return false;
        }

        /**
         * Static accessors used by the adapter's bind code. They return the fields set in the
         * constructor, so every one returns null for the header holder.
         */
        public static final View getRunningView(RouteAdapter.RouteViewHolder holder) {
            return holder.runningView;
        }

        public static final Drawable getSelectedBackground(RouteAdapter.RouteViewHolder holder) {
            return holder.selectedBackground;
        }

        public static final RippleDrawable getNormalBackground(RouteAdapter.RouteViewHolder holder) {
            return holder.normalBackground;
        }

        public static final View getContentView(RouteAdapter.RouteViewHolder holder) {
            return holder.contentView;
        }

        public static final View getLoadingView(RouteAdapter.RouteViewHolder holder) {
            return holder.loadingView;
        }

        public static final TextView getStartView(RouteAdapter.RouteViewHolder holder) {
            return holder.startView;
        }

        public static final TextView getEndView(RouteAdapter.RouteViewHolder holder) {
            return holder.endView;
        }

        public static final TextView getMoveModeView(RouteAdapter.RouteViewHolder holder) {
            return holder.moveModeView;
        }

        public static final TextView getEndModeView(RouteAdapter.RouteViewHolder holder) {
            return holder.endModeView;
        }

        public static final TextView getSpeedView(RouteAdapter.RouteViewHolder holder) {
            return holder.speedView;
        }


    }

    /**
     * The adapter casts its listener to RouteItemClickListener and calls onDelete from the row
     * menu and onSelect after a selected route finishes loading.
     */
    public interface RouteActionListener {
        void onSelect(RouteItem item);

        void onDelete(int index, RouteItem item);
    }

}
