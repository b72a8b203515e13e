/*
 * Tests the route creation screen end to end. setUp starts DirectionsServer and sets the two
 * geocoder hooks of Host.ShadowDeviceGeocoder, so addresses are made from coordinates and only
 * Harbour has a place. Helpers drive the screen as a user would: open() builds it, add() places
 * points at the camera centre and waits for their addresses, and touch() taps or drags on the map.
 * menu() picks a row's popup entry, search() goes through AutocompleteActivity and save() goes
 * through the done dialog. row(String), rows() and read() then inspect the route table and the
 * files that a save leaves under RouteStorage.routeDir.
 */
package com.garritia.privgpslite.modules.map.route.create;

import static com.garritia.privgpslite.MainLooper.idle;
import static com.garritia.privgpslite.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.map.MapsActivity;
import com.garritia.privgpslite.view.MapPaddingBehavior;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import app.db.DatabaseManager;
import app.route.RouteFragment;
import app.route.RouteItem;
import app.route.RouteStorage;
import app.ui.widget.LoadingDialog;
import route.directions.RouteDocument;
import stubs.directions.DirectionsServer;

@RunWith(RobolectricTestRunner.class)
public class RouteCreateActivityTest {
    /**
     * A sits at longitude 170 and B at -170, so the short way from A to B crosses the 180°
     * meridian and spans 20° of longitude; C lies west of A at 165.
     */
    static final LatLng A = new LatLng(10, 170), B = new LatLng(20, -170), C = new LatLng(15, 165);

    /** The address line the device's geocoder finds at a point. */
    static String address(double lat, double lng) {
        // Locale.US keeps a decimal point, so address(20, -170) gives Street 20.00000 -170.00000.
        return String.format(Locale.US, "Street %.5f %.5f", lat, lng);
    }

    @Before
    public void setUp() throws Exception {
        Host.install();
        DirectionsServer.start();
        // the device's geocoder: an address line made from the point; a place name found only for "Harbour"
        Host.ShadowDeviceGeocoder.atPoint = (lat, lng) -> {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, address(lat, lng));
            return a;
        };
        // Any other name gives null, which the search test uses for its error path.
        Host.ShadowDeviceGeocoder.byName = name -> {
            Address a = new Address(Locale.US);
            a.setLatitude(48.1);
            a.setLongitude(11.5);
            return name.equals("Harbour") ? a : null;
        };
    }

    static RouteCreateActivity open() {
        RouteCreateActivity a = Robolectric.buildActivity(RouteCreateActivity.class).setup().get();
        // 600 ms of looper time lets the map finish loading before the test uses it.
        idle(600);
        return a;
    }

    static void add(RouteCreateActivity a, LatLng... points) throws InterruptedException {
        for (LatLng p : points) {
            // addButton adds the camera centre, so the camera is moved to the point first.
            a.map.moveCamera(CameraUpdateFactory.newLatLng(p));
            idle(600);
            a.addButton.performClick();
            // An item turns visible once its address has arrived; waiting on all items means each
            // point is complete before the next one is added.
            waitFor(() -> a.adapter.items.stream().allMatch(q -> q.visible));
            idle(600);
        }
    }

    static String row(RouteCreateActivity a, int i) {
        // The row at i must be laid out, since findViewHolderForAdapterPosition returns null for
        // positions not bound on screen.
        return ((TextView) a.routeList.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_address)).getText().toString();
    }

    static List<LatLng> markerPositions(RouteCreateActivity a) {
        return a.markers.stream().map(m -> m.getPosition()).collect(Collectors.toList());
    }

    /** Touches the map view at the camera target (shifted up by dy px): a tap, or a long press moved by (mx, my). */
    static void touch(RouteCreateActivity a, float dy, boolean longPress, float mx, float my) {
        View map = a.mapFragment.getView();
        float x = map.getWidth() / 2f;
        // The camera target sits at the centre of the map area above the bottom height lastHeight,
        // so y is half of what remains, less dy; for example, height 1000 and lastHeight 200 give
        // y = 400 - dy.
        float y = (map.getHeight() - MapPaddingBehavior.findBehavior(map).lastHeight) / 2f - dy;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms turns the press into a long press; 50 ms stays a tap.
        idle(longPress ? 1000 : 50);
        // Only a long press moves, carrying a dragged marker by mx, my before the finger lifts.
        if (longPress) map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + mx, y + my, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + mx, y + my, 0));
        idle(600);
    }

    static void menu(RouteCreateActivity a, int row, int item) {
        a.routeList.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imgBtn_more).performClick();
        // The row's popup menu is a ListView; the tests below use item 0 to centre on and select
        // the point, and item 1 to delete it.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, item, 0);
        idle(600);
    }

    /** Route mode of the main screen, as the user reaches it. */
    static RouteFragment routeList(MapsActivity maps) {
        // Picks route mode from the drawer, as a user would, before looking up its fragment.
        maps.navigationView.getMenu().performIdentifierAction(R.id.menu_route, 0);
        idle(600);
        return (RouteFragment) maps.getSupportFragmentManager().findFragmentByTag("RouteFragment");
    }

    static String toast() {
        // Runs the looper first, so a toast posted by the last action has been shown.
        idle();
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void opensFromRouteListOnSavedPointZoomAndMapType() {
        // Seeds the default preferences file, named after the package plus _preferences, with a
        // saved location stored as strings, a zoom and the hybrid map type.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0).edit()
                .putString("fixed_lat", "48.5").putString("fixed_lng", "9.25").putFloat("map_zoom", 13f)
                .putString("map_type", "hybrid").commit();
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle(600);
        routeList(maps).createButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(maps).getNextStartedActivityForResult();
        assertEquals(RouteCreateActivity.class.getName(), started.intent.getComponent().getClassName());
        RouteCreateActivity a = Robolectric.buildActivity(RouteCreateActivity.class, started.intent).setup().get();
        idle(600);
        // The new screen opens on the saved point and zoom, with map type 4,
        // GoogleMap.MAP_TYPE_HYBRID.
        assertEquals(new LatLng(48.5, 9.25), a.map.getCameraPosition().target);
        assertEquals(13f, a.map.getCameraPosition().zoom, 0f);
        assertEquals(4, a.map.getMapType());
        assertEquals(0, a.adapter.getItemCount());
        assertNotEquals(View.VISIBLE, a.doneButton.getVisibility());
        int margin = ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.search_bar).getLayoutParams()).topMargin;
        // The search bar sits 12 dp below the status bar.
        assertEquals(app.ui.util.DisplayUtil.dpToPx(12f) + app.ui.util.StatusBarUtil.getStatusBarHeight(), margin);

        // a long press above the centre moves the camera north there and adds no point
        touch(a, 100, true, 0, 0);
        // The camera has moved north of 48.5, with no marker and no row added.
        assertTrue(a.map.getCameraPosition().target.latitude > 48.5);
        assertTrue(a.markers.isEmpty());
        assertEquals(0, a.adapter.getItemCount());
    }

    @Test
    public void addPutsCameraCentreAsNumberedPointWithLineAndAddress() throws Exception {
        RouteCreateActivity a = open();
        a.map.moveCamera(CameraUpdateFactory.newLatLng(A));
        idle(600);
        a.addButton.performClick();
        assertFalse(a.adapter.items.get(0).visible); // row spinner until the address comes
        // The first point's address must arrive before add() moves the camera on.
        waitFor(() -> a.adapter.items.get(0).visible);
        idle(600);
        add(a, B);
        assertEquals(2, a.adapter.getItemCount());
        assertEquals(List.of(A, B), markerPositions(a));
        // Added markers can be dragged, which dragMovesPointLineAndAddress relies on.
        assertTrue(a.markers.get(1).isDraggable());
        // The line joins the points in the order they were added.
        assertEquals(List.of(A, B), a.routePolyline.getPoints());
        assertEquals(address(20, -170), row(a, 1));
        assertEquals(View.VISIBLE, a.doneButton.getVisibility());

        // The camera still sits on B, so this add would repeat B; it is refused with a toast and
        // the count stays 2.
        a.addButton.performClick();
        assertEquals(a.getString(R.string.route_create_add_can_not_equal), toast());
        assertEquals(2, a.adapter.getItemCount());
        // From here on the geocoder finds nothing, so C's row shows the no_address text instead of
        // an address.
        Host.ShadowDeviceGeocoder.atPoint = (lat, lng) -> null;
        add(a, C);
        assertEquals(a.getString(R.string.no_address), row(a, 2));
    }

    @Test
    public void doneShowsFromTwoPointsAndHidesBelow() throws Exception {
        RouteCreateActivity a = open();
        add(a, A);
        assertNotEquals(View.VISIBLE, a.doneButton.getVisibility());
        add(a, B);
        assertEquals(View.VISIBLE, a.doneButton.getVisibility());
        // Deleting row 0 leaves one point, below the two that done needs, so done hides; the
        // snackbar's undo brings back both the point and done.
        menu(a, 0, 1);
        assertNotEquals(View.VISIBLE, a.doneButton.getVisibility());
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(600);
        assertEquals(View.VISIBLE, a.doneButton.getVisibility());
    }

    @Test
    public void rowTapCentresModifySelectsDeleteRenumbersUndoRestores() throws Exception {
        RouteCreateActivity a = open();
        add(a, A, B, C);
        // Tapping a row centres the camera on its point.
        a.routeList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(600);
        assertEquals(A, a.map.getCameraPosition().target);

        menu(a, 1, 0);
        assertEquals(B, a.map.getCameraPosition().target);
        assertSame(a.markers.get(1), a.selectedMarker);
        assertTrue(a.markers.get(1).isInfoWindowShown());

        // The deleted point's row view is kept so it can be clicked after the delete; the count
        // staying at 2 shows the stale view no longer acts.
        View removedRow = a.routeList.findViewHolderForAdapterPosition(1).itemView;
        menu(a, 1, 1);
        removedRow.performClick();
        assertEquals(2, a.adapter.getItemCount());
        assertEquals(List.of(A, C), markerPositions(a));
        assertEquals(List.of(A, C), a.routePolyline.getPoints());
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(600);
        // Undo puts B back between A and C in the list, the markers and the line.
        assertEquals(List.of(A, B, C), a.adapter.items.stream().map(p -> p.position).collect(Collectors.toList()));
        assertEquals(List.of(A, B, C), markerPositions(a));
        assertEquals(List.of(A, B, C), a.routePolyline.getPoints());
    }

    /** The save's loading dialog: a show cancelled by dismiss, and a close cancelled by show, leave nothing pending. */
    @Test
    public void loadingDialogShowsAndClosesAfterCancelledRequests() {
        LoadingDialog dialog = new LoadingDialog(open(), "Saving");
        dialog.show();
        dialog.dismiss();
        dialog.show();
        idle(600);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        dialog.show();
        idle(600);
        dialog.dismiss();
        idle(600);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void markerTapSelectsThenDeselects() throws Exception {
        RouteCreateActivity a = open();
        add(a, A);
        // 8 px above the camera centre, which still rests on A after add(), lands on A's marker.
        touch(a, 8, false, 0, 0);
        assertSame(a.markers.get(0), a.selectedMarker);
        assertTrue(a.markers.get(0).isInfoWindowShown());
        // A second tap on the same marker clears the selection.
        touch(a, 8, false, 0, 0);
        assertNull(a.selectedMarker);
    }

    @Test
    public void dragMovesPointLineAndAddress() throws Exception {
        RouteCreateActivity a = open();
        // B is added before A, so the camera ends on A and the long press below grabs marker 1,
        // which is A's.
        add(a, B, A);
        // Long press, then drag 60 px right and 40 px up before lifting.
        touch(a, 8, true, 60, -40);
        LatLng moved = a.markers.get(1).getPosition();
        assertNotEquals(A, moved);
        // The moved point fetches a new address, so its row stays hidden until the address
        // arrives.
        waitFor(() -> a.adapter.items.get(1).visible);
        idle(600);
        assertEquals(moved, a.adapter.getPosition(1));
        // Both of the adapter's views of the point, getPosition and getPositions, follow the drag.
        assertEquals(moved, a.adapter.getPositions().get(1).getLatLng());
        assertEquals(List.of(B, moved), a.routePolyline.getPoints());
        assertEquals(address(moved.latitude, moved.longitude), row(a, 1));
    }

    @Test
    public void zoomButtonsStepOnceAndStopAtMinZoom() {
        RouteCreateActivity a = open();
        a.map.moveCamera(CameraUpdateFactory.newLatLngZoom(A, 10));
        idle(600);
        a.findViewById(R.id.imgBtn_zoom_in).performClick();
        // Two clicks before the looper runs give one step, so zoom goes from 10 to 11, not 12.
        a.findViewById(R.id.imgBtn_zoom_in).performClick();
        idle(600);
        assertEquals(11f, a.map.getCameraPosition().zoom, 0f);
        a.findViewById(R.id.imgBtn_zoom_out).performClick();
        idle(600);
        assertEquals(10f, a.map.getCameraPosition().zoom, 0f);
        a.map.moveCamera(CameraUpdateFactory.newLatLngZoom(A, a.map.getMinZoomLevel()));
        idle(600);
        // At the minimum zoom, zoom out leaves the zoom where it is.
        a.findViewById(R.id.imgBtn_zoom_out).performClick();
        idle(600);
        assertEquals(a.map.getMinZoomLevel(), a.map.getCameraPosition().zoom, 0f);
    }

    /** Searches through the Places stand-in screen; returns the camera target afterwards. */
    static LatLng search(RouteCreateActivity a, String name, boolean cancel) {
        a.findViewById(R.id.tv_search).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The search screen is started for a result with request code 2.
        assertEquals(2, started.requestCode);
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, started.intent).setup().get();
        // The first child of the content view is the form: child 0 is the name field and child 1
        // the submit button.
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText(name);
        // Back leaves the search without a place, which acts as a cancel.
        if (cancel) places.onBackPressed();
        else form.getChildAt(1).performClick();
        // Feeds the search screen's result back to the route screen, as the system would on
        // return.
        shadowOf(a).receiveResult(started.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        idle(600);
        return a.map.getCameraPosition().target;
    }

    @Test
    public void searchMovesCameraOrShowsError() {
        RouteCreateActivity a = open();
        // Harbour is found at 48.1, 11.5 and shown at zoom 17.
        assertEquals(new LatLng(48.1, 11.5), search(a, "Harbour", false));
        assertEquals(17f, a.map.getCameraPosition().zoom, 0f);
        // Nowhere finds nothing: the camera stays where Harbour put it, and the toast names the
        // search.
        assertEquals(new LatLng(48.1, 11.5), search(a, "Nowhere", false));
        assertTrue(toast().contains("Nowhere"));
        // A cancelled search leaves the camera where it was.
        assertEquals(new LatLng(48.1, 11.5), search(a, "Harbour", true));
    }

    /** fab_done, then the config dialog with the given choices, OK; waits for the save to end. */
    static Dialog save(RouteCreateActivity a, int moveMode, int endMode) throws InterruptedException {
        a.doneButton.performClick();
        idle(600);
        // The done dialog holds the movement and end radio buttons; the caller's ids pick one of
        // each.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) dialog.findViewById(moveMode)).setChecked(true);
        ((android.widget.RadioButton) dialog.findViewById(endMode)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait ends once the save finishes the screen or shows a toast, so a toast already
        // shown earlier in the test would end it at once.
        waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        idle(600);
        return dialog;
    }

    static JsonObject row(String routeName) {
        SQLiteDatabase db = DatabaseManager.open();
        // Reads the first route row with this name, or returns null when there is none.
        try (Cursor c = db.query("route", null, "routeName = ?", new String[]{routeName}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            JsonObject row = new JsonObject();
            // speed, moveMode and endMode are read as ints; positions is JSON text parsed into the
            // tree.
            for (String k : new String[]{"speed", "moveMode", "endMode"}) row.addProperty(k, c.getInt(c.getColumnIndex(k)));
            row.add("positions", JsonParser.parseString(c.getString(c.getColumnIndex("positions"))));
            return row;
        } finally {
            // Closing in finally also releases the database on the early null return.
            DatabaseManager.close(db);
        }
    }

    static long rows() {
        SQLiteDatabase db = DatabaseManager.open();
        long n = android.database.DatabaseUtils.queryNumEntries(db, "route");
        DatabaseManager.close(db);
        return n;
    }

    static String[] read(String routeName, String file) throws Exception {
        // Reads routeDir/routeName/file as UTF-8 and splits it into lines.
        return new String(Files.readAllBytes(new File(new File(RouteStorage.routeDir, routeName), file).toPath()), "UTF-8").split("\n");
    }

    @Test
    public void saveFlyingWritesFilesAndRowAndRouteListShowsIt() throws Exception {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle(600);
        RouteFragment list = routeList(maps);
        list.createButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(maps).getNextStartedActivityForResult();
        RouteCreateActivity a = Robolectric.buildActivity(RouteCreateActivity.class, started.intent).setup().get();
        idle(600);
        add(a, A, B, C);
        // Flying with stop at the end; the row below stores these as moveMode 3 and endMode 1,
        // with speed 800.
        save(a, R.id.rb_flying, R.id.rb_stop);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String name = shadowOf(a).getResultIntent().getStringExtra("routeName");

        // File 1 holds two lines; the second is a JSON step with two waypoints, and the first
        // waypoint's dtsp equals the step's sdtsp.
        assertEquals(2, read(name, "1").length);
        JsonObject step = JsonParser.parseString(read(name, "1")[1]).getAsJsonObject();
        assertEquals(2, step.getAsJsonArray("wps").size());
        assertEquals(step.get("sdtsp").getAsDouble(), step.getAsJsonArray("wps").get(0).getAsJsonObject().get("dtsp").getAsDouble(), 0);
        // the straight legs' bounds grow the short way round, here across the 180° meridian
        RouteDocument doc = new RouteDocument(read(name, "display")[0]);
        // Southwest takes the lowest latitude, 10, and the westmost longitude along the short way,
        // C's 165. Northeast takes B's 20 and -170, so the box runs 25° east across the meridian
        // rather than 335° west.
        assertEquals(new LatLng(10, 165), doc.bounds.southwest);
        assertEquals(new LatLng(20, -170), doc.bounds.northeast);
        assertEquals(List.of(A, B, C), doc.overviewPath);
        // legs.get(0) is the first leg as a list of paths; for flying it is the single straight
        // path from A to B.
        assertEquals(List.of(List.of(A, B)), doc.legs.get(0));
        JsonObject row = row(name);
        assertEquals(800, row.get("speed").getAsInt());
        assertEquals(3, row.get("moveMode").getAsInt());
        assertEquals(1, row.get("endMode").getAsInt());
        JsonObject first = row.getAsJsonArray("positions").get(0).getAsJsonObject();
        // Each stored position keeps its address in a; field c is 170 here, A's longitude.
        assertEquals(address(10, 170), first.get("a").getAsString());
        assertEquals(170, first.get("c").getAsDouble(), 0);

        // Returning the result to the main screen puts the new route first in the route list.
        shadowOf(maps).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        RouteItem item = list.routeAdapter.routes.get(0);
        assertEquals(name, item.name);
        // The route's document loads in the background, so the test waits for it before reading
        // the row.
        waitFor(() -> item.routeDocument != null);
        idle(600);
        // routes index 0 is laid out at adapter position 1 of routeList; its start field shows A's
        // address.
        TextView start = list.routeList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_start);
        assertEquals(address(10, 170), start.getText().toString());
    }

    @Test
    public void saveWalkingAsksDirectionsServer() throws Exception {
        RouteCreateActivity a = open();
        // Three points about 1 km apart; walking asks DirectionsServer for the path between each
        // pair.
        add(a, A, new LatLng(10.01, 170.01), new LatLng(10.02, 170));
        save(a, R.id.rb_walking, R.id.rb_stay);
        assertTrue(a.isFinishing());
        String name = shadowOf(a).getResultIntent().getStringExtra("routeName");
        RouteDocument doc = new RouteDocument(read(name, "display")[0]);
        // Three points give two legs, and the second leg starts at the middle point.
        assertEquals(2, doc.legs.size());
        assertEquals(new LatLng(10.01, 170.01), doc.legs.get(1).get(0).get(0));
        assertEquals(2, read(name, "1").length);
        // Walking is stored as moveMode 0 with speed 5.
        assertEquals(0, row(name).get("moveMode").getAsInt());
        assertEquals(5, row(name).get("speed").getAsInt());
    }

    @Test
    public void directionsFailureShowsMessageAndSavesNothing() throws Exception {
        RouteCreateActivity a = open();
        add(a, A, C);
        // Takes a snapshot of the route folders and table rows; File.list returns null while the
        // folder does not exist yet, which the check below counts as 0.
        String[] before = RouteStorage.routeDir.list();
        long rows = rows();
        // With the server down, the directions request fails.
        DirectionsServer.stop();
        Dialog dialog;
        try {
            dialog = save(a, R.id.rb_driving, R.id.rb_stay);
        } finally {
            // The server is restarted in finally, so later tests find it running.
            DirectionsServer.start();
        }
        // The failure shows net_error, keeps the screen open, closes the dialog and leaves folders
        // and rows as they were.
        assertEquals(a.getString(R.string.net_error), toast());
        assertFalse(a.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(before == null ? 0 : before.length, RouteStorage.routeDir.list().length);
        assertEquals(rows, rows());
    }

    @Test
    public void doneNeedsTwoPointsAndAllAddresses() throws Exception {
        RouteCreateActivity a = open();
        add(a, A);
        a.doneButton.performClick();
        // With one point, done refuses with the two-point message.
        assertEquals(a.getString(R.string.route_least_two_point), toast());
        a.map.moveCamera(CameraUpdateFactory.newLatLng(B));
        idle(600);
        // B is added without waiting for its address, so done now refuses because an address is
        // still loading.
        a.addButton.performClick();
        a.doneButton.performClick();
        assertEquals(a.getString(R.string.route_all_address_loaded), toast());
    }

    @Test
    public void backWithPointsAsksFirst() throws Exception {
        RouteCreateActivity a = open();
        add(a, A);
        a.findViewById(R.id.iv_back).performClick();
        // With a point on the map, back asks first; the negative button keeps the screen open.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(600);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(600);
        assertTrue(a.isFinishing());

        RouteCreateActivity empty = open();
        // With no points, back finishes at once without asking.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
