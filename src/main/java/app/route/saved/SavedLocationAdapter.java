/*
 * Lists saved locations in a RecyclerView below a header view at position 0, so a list index is
 * the adapter position minus one. The constructor loads every row of saved_location, newest
 * timestamp first, on the calling thread. Tapping a row passes its coordinates to the fragment
 * through the callback. The more button offers delete, which removes the item from the list at
 * once, deletes the row on a background executor, and shows a snackbar whose undo reinserts the
 * item as a new row. callback must be an AdapterCallback, and headerView must be set before views
 * are created.
 */
package app.route.saved;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.db.BackgroundExecutor;
import app.db.DatabaseManager;

import c.d.b.a.h.i.ec;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.garritia.privgpslite.R;

import java.util.ArrayList;
import java.util.List;

public class SavedLocationAdapter extends RecyclerView.Adapter {

  public final RecyclerView recyclerView;

  /**
   * List index i corresponds to adapter position i + 1.
   */
  public List<SavedLocation> locations;

  /**
   * Cast to AdapterCallback on row tap and delete, so it must be that type.
   */
  public Callback callback;

  /**
   * The holder for position 0 wraps this view as is.
   */
  public View headerView;

  public SavedLocationAdapter(RecyclerView pRecyclerView) {
    SQLiteDatabase db = DatabaseManager.open();
    Cursor cursor = db.query(
        "saved_location",
        null,
        null,
        null,
        null,
        null,
        "timestamp desc",
        null
    );
    int itemCount = cursor.getCount();
    List<SavedLocation> result = new ArrayList<>(itemCount);
    // An empty table skips the column lookups, leaving only the header shown.
    if (itemCount > 0) {
      int idIndex = cursor.getColumnIndex("_id");
      int addressIndex = cursor.getColumnIndex("address");
      int latIndex = cursor.getColumnIndex("lat");
      int lngIndex = cursor.getColumnIndex("lng");
      int timeIndex = cursor.getColumnIndex("timestamp");
      while (cursor.moveToNext()) {
        String name = cursor.getString(addressIndex);
        SavedPlace location = new SavedPlace(
            name,
            new LatLng(cursor.getDouble(latIndex), cursor.getDouble(lngIndex))
        );
        result.add(new SavedLocation(
            cursor.getInt(idIndex),
            cursor.getLong(timeIndex),
            location
        ));
      }
    }
    cursor.close();
    DatabaseManager.close(db);

    locations = result;
    recyclerView = pRecyclerView;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is the header, type 1 a saved-location row.
    return position == 0 ? 0 : 1;
  }

  @Override
  public int getItemCount() {
    // One extra slot for the header; an empty list still gives a count of 1.
    return locations.size() + 1;
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    ItemViewHolder viewHolder;
    if (viewType == 0) {
      viewHolder = new ItemViewHolder(headerView);
    } else {
      viewHolder = new ItemViewHolder(LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.item_saved_location, viewGroup, false));
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
    // The header has no data to bind.
    if (position == 0) {
      return;
    }
    // Shifted past the header: position 3 reads locations.get(2).
    SavedPlace location = locations.get(position - 1).location;
    itemViewHolder.addressView.setText(location.address);
    // Coordinates are narrowed to float for display, which shortens the digits shown.
    itemViewHolder.latView.setText(String.valueOf((float) location.location.latitude));
    itemViewHolder.lngView.setText(String.valueOf((float) location.location.longitude));
  }

  class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView addressView;

    public TextView latView;

    public TextView lngView;

    public ImageButton moreButton;

    public ItemViewHolder(View itemView) {
      super(itemView);
      // Header holders skip the lookups and listeners, so their fields stay null and clicks on
      // them do nothing.
      if (itemView == headerView) {
        return;
      }
      addressView = itemView.findViewById(R.id.tv_address);
      latView = itemView.findViewById(R.id.tv_lat);
      lngView = itemView.findViewById(R.id.tv_lng);
      moreButton = itemView.findViewById(R.id.imgBtn_more);

      itemView.setOnClickListener(this);
      moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // Read at click time, so the position reflects earlier inserts and removals; NO_POSITION
      // during a pending layout change is ignored.
      final int position = getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) {
        return;
      }
      if (v == itemView) {
        ((AdapterCallback) callback).fragment.selectLocation(locations.get(position - 1).location.location);
      } else if (v == moreButton) {
        final PopupMenu helper = new PopupMenu(moreButton.getContext(), moreButton);
        helper.inflate(R.menu.menu_route_item);
        helper.setOnMenuItemClickListener(item -> {
          if (item.getItemId() != R.id.menu_delete) {
            return false;
          }
          SavedLocationAdapter adapter = FixedLocationFragment.getAdapter(((AdapterCallback) callback).fragment);
          // The item is removed and the view notified before the database delete runs.
          final SavedLocation removed = adapter.locations.remove(position - 1);
          adapter.notifyItemRemoved(position);
          final long id = removed.id;
          // Only the id is captured, and the delete runs off the calling thread.
          BackgroundExecutor.executor.execute(() -> ec.deleteSavedLocation(id));
          Snackbar snackbar = Snackbar.make(adapter.recyclerView, R.string.deleted,
              Snackbar.LENGTH_LONG
          );
          // position still counts the header, so insertLocation subtracts one again to get the
          // list index.
          snackbar.setAction(R.string.undo, undo -> adapter.insertLocation(
              position,
              removed,
              undo
          ));
          snackbar.show();
          return true;
        });
        // show the popup; it needs an anchor view
        helper.show();
      }
    }
  }

  /**
   * Puts the item back at an adapter position (list index position - 1) and writes it as a new row
   * with its original timestamp, on the calling thread; undo is not read.
   */
  public void insertLocation(int position, @NonNull SavedLocation item, @Nullable View undo) {
    locations.add(position - 1, item);
    notifyItemInserted(position);
    SQLiteDatabase db = DatabaseManager.open();
    ContentValues values = new ContentValues(4);
    values.put("lat", item.location.location.latitude);
    values.put("lng", item.location.location.longitude);
    values.put("address", item.location.address);
    values.put("timestamp", item.getTimestamp());
    // No "_id" is put, so the stored row's id comes from the database and is kept in item.id.
    item.id = db.insert("saved_location", null, values);
    DatabaseManager.close(db);
    item.getTimestamp();
  }

  public interface Callback {}
}
