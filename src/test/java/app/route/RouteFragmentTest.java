/*
 * Drives route mode end to end on MapsActivity under Robolectric. Stored routes from StoredRoutes
 * appear in the drawer's RouteFragment, selecting one draws it on the map, and the floating button
 * starts and stops MockRouteService. Rows can also be deleted or added from the creation screen.
 * setUp resets the route table, the route folder and MockDefaults.routeRunState, and every test
 * then goes through openRouteMode, which waits until every row has loaded or failed. Service
 * intents are pulled from the application's started-service queue and fed to a hand-built
 * ServiceController, so the test decides when the service runs. Row positions start at 1, since
 * the adapter holds one item more than there are routes.
 */
package app.route;

import static com.garritia.privgpslite.Host.allowMock;
import static com.garritia.privgpslite.Host.listRunning;
import static com.garritia.privgpslite.MainLooper.idle;
import static com.garritia.privgpslite.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.db.DatabaseManager;
import app.mock.MockDefaults;
import app.rate.state.RateStateStore;
import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.developer.DeveloperHelperActivity;
import com.garritia.privgpslite.modules.map.MapsActivity;
import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;
import com.garritia.privgpslite.modules.mock.MockFixedService;
import com.garritia.privgpslite.modules.mock.MockRouteService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Route mode, reached from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class RouteFragmentTest {
    /**
     * Three corners about 550 m apart: A to B runs north by 0.005°, B to C runs east by 0.005°, so
     * the centre of their bounds is (10.0025, 20.0025).
     */
    private static final LatLng A = new LatLng(10, 20);
    private static final LatLng B = new LatLng(10.005, 20);
    private static final LatLng C = new LatLng(10.005, 20.005);

    private Application app;
    private ActivityController<MapsActivity> screen;
    private MapsActivity maps;

    @Before
    public void setUp() throws Exception {
        // The database, the route folder and MockDefaults all outlive a test in one JVM, so each
        // is reset before the screen starts.
        app = Host.install();
        StoredRoutes.clear();
        MockDefaults.routeRunState = 0;
    }

    /** Starts the main screen, lets the store answer, picks route mode in the drawer, waits for the rows' files. */
    private RouteFragment openRouteMode() throws InterruptedException {
        screen = Robolectric.buildActivity(MapsActivity.class).setup();
        maps = screen.get();
        // Waits until premiumState leaves 0, the sign the store has answered, so later gate checks
        // see a settled value.
        waitFor(100, () -> maps.presenter.premiumState != 0);
        maps.navigationView.getMenu().performIdentifierAction(R.id.menu_route, 0);
        idle(100);
        RouteFragment fragment = (RouteFragment) maps.getSupportFragmentManager().findFragmentByTag("RouteFragment");
        // Rows load their files in the background; each must hold a routeDocument or have
        // loadFailed set before any row is read.
        waitFor(100, () -> fragment.routeAdapter != null
                && fragment.routeAdapter.routes.stream().allMatch(r -> r.routeDocument != null || r.loadFailed));
        idle(100);
        return fragment;
    }

    /** With mocking allowed and the gates open, opens route mode and starts the newest route with the button. */
    private RouteFragment startFirstRoute() throws InterruptedException {
        allowMock(true);
        // Marks the rating gate as passed so a start is not diverted to the bottom sheet seen in
        // startChecksStopAtTheFirstOneThatFails.
        RateStateStore.getInstance().markRatedAndRewarded();
        RouteFragment fragment = openRouteMode();
        // Row 1 is the newest route, because the list is ordered by timestamp, newest first.
        tap(row(fragment, 1));
        clickFab(fragment);
        return fragment;
    }

    private static View row(RouteFragment fragment, int position) {
        // The position is the adapter position; the view holder must already be laid out,
        // otherwise the null result makes this throw NullPointerException.
        return fragment.routeList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        // A down and an up at the same point, 50 ms apart, reach the row as a touch gesture rather
        // than as a performClick call.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(100);
    }

    /** The next start of MockRouteService (the store's billing service is started too), or null. */
    private Intent nextRouteServiceStart() {
        // Consumes and discards every queued start for other services until it reaches one for
        // MockRouteService; null means the queue ran dry, which tests use to prove nothing was
        // started.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !MockRouteService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private void clickFab(RouteFragment fragment) {
        fragment.serviceButton.performClick();
        idle(100);
    }

    private boolean fabShowsStop(RouteFragment fragment) {
        // Judges the button by its tint: the accent colour means it offers Stop, and any other
        // tint means Start.
        return fragment.serviceButton.getBackgroundTintList().getDefaultColor() == app.getColor(R.color.colorAccent);
    }

    private String lastToast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /** Row menu → Delete, then OK in the confirmation. */
    private void deleteFromMenu(View row) {
        row.findViewById(R.id.imgBtn_more).performClick();
        idle(100);
        // The row's overflow menu opens as a popup, and item 0 of its list is Delete.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, menu.getAdapter().getItemId(0));
        idle(100);
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static boolean tableHas(String name) {
        // Opens and closes its own connection, so it can poll the table while the fragment deletes
        // in the background.
        SQLiteDatabase db = DatabaseManager.open();
        Cursor cursor = ec.queryAll(db, "route", "routeName = ?", new String[]{name});
        boolean found = cursor.getCount() > 0;
        cursor.close();
        DatabaseManager.close(db);
        return found;
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        // A tolerance of 1e-6 degrees is roughly 0.1 m on the ground.
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    @Test
    public void listShowsStoredRoutesNewestFirstAndSelectedRouteOnMap() throws Exception {
        // Two routes get both files and table rows, plus "300", which has a row but no files, so
        // its load fails; timestamps 200, 100 and 50 place them in rows 1, 2 and 3.
        StoredRoutes.save("100", 50, 0, 100L, A, B, C);
        StoredRoutes.save("200", 15, 1, 200L, A, B);
        StoredRoutes.insertRow("300", 5, 0, 50L, A, B);
        RouteFragment fragment = openRouteMode();
        String[] moveModes = app.getResources().getStringArray(R.array.route_move_mode);
        String[] endModes = app.getResources().getStringArray(R.array.route_end_mode);

        // Three routes give four items, because the rows begin at position 1.
        assertEquals(4, fragment.routeAdapter.getItemCount());
        View newest = row(fragment, 1);
        assertEquals("P1", text(newest, R.id.tv_start));
        assertEquals("P2", text(newest, R.id.tv_end));
        // StoredRoutes stores moveMode 3 for every route, so the label is entry 3 of the move-mode
        // array, while endMode indexes the end-mode array directly.
        assertEquals(moveModes[3], text(newest, R.id.tv_move_mode));
        assertEquals(endModes[1], text(newest, R.id.tv_end_mode));
        assertEquals("15", text(newest, R.id.tv_speed));
        assertEquals("P3", text(row(fragment, 2), R.id.tv_end));
        assertEquals(endModes[0], text(row(fragment, 2), R.id.tv_end_mode));
        // The route without files shows the recreate message and its own delete button instead of
        // route details.
        View broken = row(fragment, 3);
        assertEquals(app.getString(R.string.route_error_recreated), text(broken, R.id.tv_msg));
        assertEquals(View.VISIBLE, broken.findViewById(R.id.btn_error_delete).getVisibility());

        // Tapping row 2 selects "100"; the 600 ms idle gives the camera time to settle on its
        // bounds.
        tap(row(fragment, 2));
        idle(600);
        assertEquals("100", fragment.selectedRouteName);
        List<Marker> markers = fragment.routeMarkers.get("100");
        assertEquals(3, markers.size());
        // Marker order follows the stored points, so the third marker sits on C.
        assertNear(C, markers.get(2).getPosition());
        assertTrue(markers.get(0).isVisible());
        Polyline line = fragment.routePolylines.get("100");
        assertTrue(line.isVisible());
        assertEquals(3, line.getPoints().size());
        // The camera centres on the bounds of A, B and C: latitude (10 + 10.005) / 2 = 10.0025 and
        // longitude (20 + 20.005) / 2 = 20.0025.
        LatLng target = fragment.map.getCameraPosition().target;
        assertEquals(10.0025, target.latitude, 1e-4);
        assertEquals(20.0025, target.longitude, 1e-4);
        assertTrue(fragment.map.getCameraPosition().zoom > 10);

        // Zoom-in switches to following mode, where the route's area shape replaces the polyline
        // while the point markers stay visible.
        fragment.getView().findViewById(R.id.imgBtn_zoom_in).performClick();
        idle(400);
        assertTrue(fragment.following);
        assertTrue(fragment.routeAreas.get("100").isVisible());
        assertFalse(line.isVisible());
        assertTrue(markers.get(0).isVisible());
    }

    @Test
    public void runningRouteIsPreselectedWhenScreenOpens() throws Exception {
        StoredRoutes.save("100", 50, 0, 100L, A, B, C);
        StoredRoutes.save("200", 15, 1, 200L, A, B);
        // Sets up a running route: the stored route name plus MockRouteService listed as running.
        ec.editPreferences().putString("route_name", "100").commit();
        listRunning(MockRouteService.class);
        RouteFragment fragment = openRouteMode();
        idle(600);

        assertEquals("100", fragment.selectedRouteName);
        // Route "100" is row 2, behind the newer "200"; that row shows the running badge while the
        // button offers Stop.
        assertEquals(View.VISIBLE, row(fragment, 2).findViewById(R.id.tv_running).getVisibility());
        assertTrue(fabShowsStop(fragment));
        assertEquals(3, fragment.routeMarkers.get("100").size());
        assertEquals(10.0025, fragment.map.getCameraPosition().target.latitude, 1e-4);
    }

    @Test
    public void fabReplaysSelectedRouteOnTestProvidersUntilItsEndAndStopStopsIt() throws Exception {
        // Speed 800 with endMode 1, the value the dialog's stop choice yields, so the replay ends
        // by itself after one pass.
        StoredRoutes.save("100", 800, 1, 100L, A, B, C);
        RouteFragment fragment = startFirstRoute();

        Intent start = nextRouteServiceStart();
        assertEquals(MockRouteService.class.getName(), start.getComponent().getClassName());
        // The start intent carries command 1 and mock_type 2; the stop intent later carries
        // command 2.
        assertEquals(1, start.getIntExtra("command", 0));
        assertEquals(2, start.getIntExtra("mock_type", 0));
        assertEquals("100", ec.getMockRouteName());
        // Each successful start raises the route_succeed_num preference, here from 0 to 1.
        assertEquals(1, ec.getPreference("route_succeed_num", 0));
        assertTrue(fabShowsStop(fragment));
        assertEquals(View.VISIBLE, row(fragment, 1).findViewById(R.id.tv_running).getVisibility());

        // The service is started by hand with the captured intent, then listed as running so the
        // fragment sees it.
        ServiceController<MockRouteService> service = Robolectric.buildService(MockRouteService.class, start).create().startCommand(0, 1);
        listRunning(MockRouteService.class);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<double[]> fixes = new ArrayList<>();
        Set<LatLng> markerPositions = new HashSet<>();
        long end = System.currentTimeMillis() + 12000;
        // Polls for at most 12 s; the loop ends early once the button falls back to Start when the
        // replay finishes.
        while (fabShowsStop(fragment) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle(100);
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Fixes are sampled only while the service has not stopped itself, so a position left
            // behind after the stop is not counted.
            if (gps != null && !shadowOf(service.get()).isStoppedBySelf()) {
                fixes.add(StoredRoutes.onPath(gps.getLatitude(), gps.getLongitude(), A, B, C));
                // 222.2 is 800 / 3.6, the route speed read as km/h and reported by Location in
                // m/s.
                assertEquals(222.2, gps.getSpeed(), 0.1);
            }
            // runningPolyline is null until the replay draws it and again after it ends; its
            // positions are collected to prove it moves along the path.
            if (fragment.runningPolyline != null) {
                markerPositions.add(fragment.runningPolyline.getPosition());
            }
        }
        assertFalse(fabShowsStop(fragment));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(2, MockDefaults.routeRunState);
        assertNull(fragment.runningPolyline);
        assertTrue(fixes.size() > 5);
        // Each fix must lie within 3 m of the path and never fall more than 1 m behind the
        // previous one, so the replay only moves forward.
        double along = 0;
        for (double[] fix : fixes) {
            assertTrue(fix[0] < 3);
            assertTrue(fix[1] >= along - 1);
            along = fix[1];
        }
        // The path is about 553 + 548 = 1101 m long, so passing 800 m shows the replay covered
        // most of it before the loop ended.
        assertTrue(along > 800);
        assertTrue(markerPositions.size() >= 2);
        for (LatLng marker : markerPositions) {
            assertTrue(StoredRoutes.onPath(marker.latitude, marker.longitude, A, B, C)[0] < 3);
        }

        // A second start, then a stop: the stop intent goes to the same service instance, which
        // must stop itself and remove every test provider.
        clickFab(fragment);
        Intent again = nextRouteServiceStart();
        service = Robolectric.buildService(MockRouteService.class, again).create().startCommand(0, 1);
        listRunning(MockRouteService.class);
        assertTrue(fabShowsStop(fragment));
        clickFab(fragment);
        Intent stop = nextRouteServiceStart();
        assertEquals(2, stop.getIntExtra("command", 0));
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(((Host.ShadowTestProviders) Shadow.extract(locationManager)).getTestProviders().isEmpty());
        assertFalse(fabShowsStop(fragment));
        // After the stop, no route counts as running.
        assertNull(fragment.runningRouteName);
    }

    @Test
    public void routeThatEndsAfterTheScreenIsGoneFindsNoTrackingLeft() throws Exception {
        // Speed 300 over A to B, about 553 m; the screen is destroyed while the replay is still
        // being drawn.
        StoredRoutes.save("100", 300, 1, 100L, A, B);
        RouteFragment fragment = startFirstRoute();
        MockRouteService service = Robolectric.buildService(MockRouteService.class, nextRouteServiceStart())
                .create().startCommand(0, 1).get();
        listRunning(MockRouteService.class);
        waitFor(100, () -> fragment.runningPolyline != null);
        // Destroying the activity leaves the hand-built service running; the test then checks that
        // the fragment keeps no scheduler once the route ends.
        screen.destroy();

        waitFor(100, () -> shadowOf(service).isStoppedBySelf());
        // Waits 1.5 s more and idles, so any work still queued has run before the checks.
        Thread.sleep(1500);
        idle(100);
        assertEquals(2, MockDefaults.routeRunState);
        assertNull(fragment.scheduler);
    }

    @Test
    public void startChecksStopAtTheFirstOneThatFails() throws Exception {
        StoredRoutes.save("100", 50, 0, 100L, A, B);
        StoredRoutes.save("200", 50, 0, 200L, A, C);
        RouteFragment fragment = openRouteMode();
        tap(row(fragment, 1));

        // The checks run in order, and each failing one ends the click: mock permission first,
        // then a running fixed mock, then the rating gate, then a route already running.
        allowMock(false);
        clickFab(fragment);
        // Without mock permission, the click opens DeveloperHelperActivity.
        assertEquals(DeveloperHelperActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        allowMock(true);
        listRunning(MockFixedService.class);
        clickFab(fragment);
        assertEquals(app.getString(R.string.disable_fixed_mock), lastToast());
        // listRunning with no classes clears the running list, so only the rating gate is left.
        listRunning();
        // With premiumState 2 and no rating yet, the click opens a bottom sheet containing
        // tv_watch instead of starting the service.
        assertEquals(2, maps.presenter.premiumState);
        clickFab(fragment);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.tv_watch));
        assertNull(nextRouteServiceStart());
        sheet.dismiss();

        RateStateStore.getInstance().markRatedAndRewarded();
        clickFab(fragment);
        assertNotNull(nextRouteServiceStart());
        // Row 1, the newest route "200", was selected earlier, so that is the route started.
        assertEquals("200", fragment.runningRouteName);
        // Selecting another route while one runs is refused with a toast, and no second start
        // follows.
        tap(row(fragment, 2));
        clickFab(fragment);
        assertEquals(app.getString(R.string.route_prepare_start_has_running), lastToast());
        assertNull(nextRouteServiceStart());
    }

    @Test
    public void deleteRemovesRowFolderTableRowAndMapObjectsButNotARunningRoute() throws Exception {
        // Route "200" is the newest and is started by startFirstRoute; "100" is deleted normally,
        // and "300" has no files.
        File folder = StoredRoutes.save("100", 50, 0, 100L, A, B, C);
        StoredRoutes.save("200", 50, 0, 200L, A, B);
        StoredRoutes.insertRow("300", 5, 0, 50L, A, B);
        RouteFragment fragment = startFirstRoute();
        deleteFromMenu(row(fragment, 1));
        // A running route cannot be deleted: the menu shows a toast and the item count stays at 4.
        assertEquals(app.getString(R.string.route_delete_running), lastToast());
        assertEquals(4, fragment.routeAdapter.getItemCount());

        tap(row(fragment, 2));
        // References are taken before deletion so the map objects can still be checked after the
        // fragment drops them.
        List<Marker> markers = fragment.routeMarkers.get("100");
        Polyline line = fragment.routePolylines.get("100");
        deleteFromMenu(row(fragment, 2));
        confirm();
        assertEquals(3, fragment.routeAdapter.getItemCount());
        assertNull(fragment.routeAdapter.findRoute("100"));
        assertFalse(folder.exists());
        // The table row is removed in the background, hence the polling; the folder is already
        // gone when confirm returns.
        waitFor(100, () -> !tableHas("100"));
        assertNull(fragment.selectedRouteName);
        assertFalse(markers.get(0).isVisible());
        assertFalse(line.isVisible());
        assertFalse(fragment.routeMarkers.containsKey("100"));

        // After the delete, "300" moved up to position 2; its error-row button deletes it through
        // the same confirmation.
        row(fragment, 2).findViewById(R.id.btn_error_delete).performClick();
        confirm();
        assertEquals(2, fragment.routeAdapter.getItemCount());
        waitFor(100, () -> !tableHas("300"));
        // Only the targeted rows left the table; the running route's row remains.
        assertTrue(tableHas("200"));
    }

    @Test
    public void createdRouteIsHandedBackToTheList() throws Exception {
        RouteFragment fragment = openRouteMode();
        // With no routes, the button asks for a route to be created.
        clickFab(fragment);
        assertEquals(app.getString(R.string.route_start_need_create), lastToast());

        fragment.createButton.performClick();
        Intent create = shadowOf(maps).getNextStartedActivityForResult().intent;
        assertEquals(RouteCreateActivity.class.getName(), create.getComponent().getClassName());
        // The route's files and row must exist before the result is delivered, since the list then
        // loads "300" by that name.
        StoredRoutes.save("300", 50, 0, 300L, A, B);
        // Collapsing the sheet first lets the test see that receiving a new route raises it to
        // half-expanded.
        fragment.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        idle(100);
        shadowOf(maps).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("routeName", "300"));
        waitFor(100, () -> fragment.routeAdapter.findRoute("300") != null
                && fragment.routeAdapter.findRoute("300").routeDocument != null);
        idle(100);
        assertEquals(2, fragment.routeAdapter.getItemCount());
        assertEquals("P2", text(row(fragment, 1), R.id.tv_end));
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, fragment.bottomSheet.getState());

        clickFab(fragment);
        // The new route is listed but not selected, so a start now asks for a selection.
        assertEquals(app.getString(R.string.route_start_need_select), lastToast());
    }
}
