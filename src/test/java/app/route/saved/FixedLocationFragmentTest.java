/*
 * Tests the fixed-location screen: starting MockFixedService at the map centre, refreshing and
 * stopping it, the checks that refuse a start, saving places with a geocoded address, delete with
 * undo, and place search. Intents come from nextService and reach one ServiceController through
 * deliver, which creates the service on the first intent and redelivers later ones; tearDown
 * destroys it. setUp points the device geocoder shadow at a single known place, the Louvre, by
 * coordinates and by name, so lookups anywhere else return null.
 */
package app.route.saved;

import static app.route.saved.FixedScreen.app;
import static app.route.saved.FixedScreen.nextService;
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

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.developer.DeveloperHelperActivity;
import com.garritia.privgpslite.modules.mock.MockFixedService;
import com.garritia.privgpslite.modules.mock.MockRouteService;
import com.google.android.gms.maps.model.LatLng;

import app.db.BackgroundExecutor;
import app.db.DatabaseManager;

import c.d.b.a.h.i.ec;

import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FixedLocationFragmentTest {
    static final LatLng LOUVRE = new LatLng(48.8606, 2.3376);

    /** The one place the device's geocoder knows. */
    private static Address louvre() {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName("Louvre");
        address.setAddressLine(0, "Rue de Rivoli, Paris");
        address.setLatitude(LOUVRE.latitude);
        address.setLongitude(LOUVRE.longitude);
        return address;
    }

    private ServiceController<MockFixedService> service;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // Coordinates must match LOUVRE exactly; any other point finds no address.
        Host.ShadowDeviceGeocoder.atPoint = (lat, lng) -> lat == LOUVRE.latitude && lng == LOUVRE.longitude ? louvre() : null;
        Host.ShadowDeviceGeocoder.byName = name -> "Louvre".equals(name) ? louvre() : null;
        locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * True only when network, gps and fused all report exactly this point as their last fix.
     */
    private boolean pushed(LatLng point) {
        for (String provider : new String[]{"network", "gps", "fused"}) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix == null || fix.getLatitude() != point.latitude || fix.getLongitude() != point.longitude) {
                return false;
            }
        }
        return true;
    }

    private void deliver(Intent intent) {
        // The first intent creates and starts the service with start id 1; later intents go to the
        // same instance with start id 2.
        service = service == null
                ? Robolectric.buildService(MockFixedService.class, intent).create().startCommand(0, 1)
                : service.withIntent(intent).startCommand(0, 2);
    }

    @Test
    public void startMocksTheCentre_refreshMocksTheNewCentre_stopEndsIt() throws Exception {
        allowMock(true);
        FixedScreen screen = FixedScreen.launch();
        LatLng centre = new LatLng(10.5, 20.25);
        screen.moveCamera(centre);
        // The joystick button appears only while a fixed mock is running.
        assertFalse(screen.shown(R.id.fab_joystick));

        screen.click(R.id.fab_service);
        Intent start = nextService();
        assertEquals(MockFixedService.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("command", 0));
        // The start intent carries command 1 and mock_type 1, and the marker is placed at the
        // camera centre before the service runs.
        assertEquals(1, start.getIntExtra("mock_type", 0));
        assertEquals(centre, screen.fragment.marker.getPosition());
        assertEquals(1, screen.fragment.state);
        assertTrue(screen.shown(R.id.fab_joystick));
        // Each successful start increments fixed_succeed_num, here from 0 to 1.
        assertEquals(1, ec.getPreference("fixed_succeed_num", 0));

        deliver(start);
        listRunning(MockFixedService.class);
        // The service runs in the foreground and pushes the centre to all three providers with
        // accuracy 3.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        waitFor(() -> pushed(centre));
        assertEquals(3f, locationManager.getLastKnownLocation("network").getAccuracy(), 0f);

        // Moving the camera while running shows the refresh button; clicking it hides the button,
        // moves the marker and sends a new intent for the new centre.
        LatLng moved = new LatLng(11, 21);
        screen.moveCamera(moved);
        idle(300);
        assertTrue(screen.shown(R.id.fab_refresh));
        screen.click(R.id.fab_refresh);
        assertFalse(screen.shown(R.id.fab_refresh));
        assertEquals(moved, screen.fragment.marker.getPosition());
        deliver(nextService());
        waitFor(() -> pushed(moved));

        // Stop clears the marker, sets state 2 and hides the joystick; the stop intent, with
        // command 2, makes the service stop itself and remove its test providers.
        screen.click(R.id.fab_service);
        assertNull(screen.fragment.marker);
        assertEquals(2, screen.fragment.state);
        assertFalse(screen.shown(R.id.fab_joystick));
        Intent stop = nextService();
        assertEquals(2, stop.getIntExtra("command", 0));
        deliver(stop);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(((Host.ShadowTestProviders) Shadow.extract(locationManager)).getTestProviders().isEmpty());
    }

    @Test
    public void startGuards_guideWhenNotMockApp_toastWhileRouteMockRuns() {
        // Without mock permission, the click opens DeveloperHelperActivity, starts no service and
        // leaves state at 2.
        allowMock(false);
        FixedScreen screen = FixedScreen.launch();
        screen.click(R.id.fab_service);
        Intent guide = shadowOf(app()).getNextStartedActivity();
        assertEquals(DeveloperHelperActivity.class.getName(), guide.getComponent().getClassName());
        assertNull(nextService());
        assertEquals(2, screen.fragment.state);

        allowMock(true);
        // While MockRouteService is listed as running, the start is refused with a toast; no
        // marker is placed and the success counter stays at 0.
        listRunning(MockRouteService.class);
        screen.click(R.id.fab_service);
        assertEquals(app().getString(R.string.disable_route_mock), ShadowToast.getTextOfLatestToast());
        assertNull(nextService());
        assertNull(screen.fragment.marker);
        assertEquals(0, ec.getPreference("fixed_succeed_num", 0));
    }

    /**
     * Opens its own connection, counts all saved_location rows and closes the connection again.
     */
    private static int savedRows() {
        SQLiteDatabase db = DatabaseManager.open();
        Cursor cursor = db.query("saved_location", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        DatabaseManager.close(db);
        return count;
    }

    private static void clearSaved() {
        SQLiteDatabase db = DatabaseManager.open();
        db.delete("saved_location", null, null);
        DatabaseManager.close(db);
    }

    @Test
    public void savePlace_addressLookedUp_blankRefused_listedFirst_tapMovesCamera() throws Exception {
        // The table outlives a test in one JVM, so it is emptied before the screen loads its list.
        clearSaved();
        FixedScreen screen = FixedScreen.launch();
        screen.moveCamera(LOUVRE);
        screen.fragment.saveButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.et_address);
        // The dialog fills in the address by reverse geocoding the camera centre, which the shadow
        // answers only at LOUVRE.
        waitFor(() -> "Rue de Rivoli, Paris".equals(address.getText().toString()));

        // Whitespace-only input is refused with a toast, and the dialog stays open.
        address.setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(app().getString(R.string.save_location_address_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        address.setText("Museum");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertEquals(1, savedRows());
        assertEquals("Museum", screen.fragment.adapter.locations.get(0).location.address);
        // State 6 is BottomSheetBehavior.STATE_HALF_EXPANDED; the new place is the first entry in
        // the list.
        assertEquals(6, screen.fragment.bottomSheet.getState());

        // The camera is moved away first so the tap on the saved row visibly brings it back to
        // LOUVRE; that row sits at adapter position 1.
        screen.moveCamera(new LatLng(1, 1));
        screen.fragment.savedList.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(600);
        assertEquals(LOUVRE, screen.fragment.map.getCameraPosition().target);
    }

    @Test
    public void deleteThenUndo_restoresThePlaceUnderItsNewRowId() throws Exception {
        clearSaved();
        SQLiteDatabase db = DatabaseManager.open();
        // Inserts one place directly so the screen lists it on launch.
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("address", "Home");
        row.put("lat", 1.0);
        row.put("lng", 2.0);
        row.put("timestamp", 1L);
        db.insert("saved_location", null, row);
        DatabaseManager.close(db);
        FixedScreen screen = FixedScreen.launch();

        // Round 0 deletes and undoes, and round 1 deletes the restored place again; reaching 0
        // rows in round 1 shows the restored entry refers to its reinserted row.
        for (int round = 0; round < 2; round++) {
            screen.fragment.savedList.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.imgBtn_more).performClick();
            idle(500);
            // Popup item 0 is Delete.
            FixedScreen.clickPopupItem(0);
            // Submits an empty task and waits for it, so the test moves on only after the database
            // executor has run that task.
            BackgroundExecutor.executor.submit(() -> { }).get();
            assertEquals(0, savedRows());
            assertTrue(screen.fragment.adapter.locations.isEmpty());
            if (round == 0) {
                // The snackbar's action is the undo: it reinserts the place and lists it again.
                screen.activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
                idle(500);
                assertEquals(1, savedRows());
                assertEquals("Home", screen.fragment.adapter.locations.get(0).location.address);
            }
        }
    }

    @Test
    public void search_foundPlaceMovesCamera_errorShowsItsMessage() {
        FixedScreen screen = FixedScreen.launch();
        // Louvre is known to the geocoder shadow and Atlantis is not; the loop runs the same
        // search flow for each name.
        for (String name : new String[]{"Louvre", "Atlantis"}) {
            screen.click(R.id.tv_search);
            ShadowActivity.IntentForResult request = shadowOf(screen.activity).getNextStartedActivityForResult();
            assertEquals(AutocompleteActivity.class.getName(), request.intent.getComponent().getClassName());
            AutocompleteActivity search = Robolectric.buildActivity(AutocompleteActivity.class, request.intent)
                    .setup().get();
            // The search screen's form holds the query field first and the submit control second.
            ViewGroup form = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText(name);
            form.getChildAt(1).performClick();
            idle(0);
            // The search screen's result code and intent are handed back to the fixed screen as
            // its activity result.
            shadowOf(screen.activity).receiveResult(request.intent, shadowOf(search).getResultCode(),
                    shadowOf(search).getResultIntent());
            idle(600);
        }
        // The camera stays where the Louvre search put it, at zoom 17; the Atlantis search only
        // produced a toast naming the place.
        assertEquals(LOUVRE, screen.fragment.map.getCameraPosition().target);
        assertEquals(17f, screen.fragment.map.getCameraPosition().zoom, 0f);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Atlantis"));
    }
}
