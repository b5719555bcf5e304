/*
 * Exercises POIActivity, a screen holding a single map point, and the main screen's card that
 * opens it. Every test starts with both location permissions granted and the GPS provider off
 * unless the test turns it on. Touches go through tap and click, each followed by AppHost.run. The
 * map object is fetched with getMapAsync and an idle main looper, and private fields of the map
 * and of the place search screen are read by reflection. Saved points are checked by opening a
 * second Room instance on the same map_db file and reading every row.
 */
package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.room.Room;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class POIActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager controls which providers are on and which last known fix the
     * screen gets.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void setUp() {
        // With GPS off from the start, the screen opens without a fix, and My Location goes
        // through the enable dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    @Test
    public void poiCardAsksForLocationThenOpensPoi() {
        // This test takes the permissions back before the main screen is built.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost.boot();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.cvPoi));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The card asks for location with request code 287 instead of opening the screen.
        assertEquals(287, request.requestCode);
        // the system's permission screen is all that opened
        assertEquals("org.robolectric.permissioncontroller", shadowOf(app).getNextStartedActivity().getPackage());
        // After the permission screen, nothing else was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Hands the grant back as the system would; only then is POIActivity started.
        main.onRequestPermissionsResult(287, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(AppHost.next() instanceof POIActivity);
    }

    @Test
    public void tapPlacesOnePoint() {
        POIActivity poi = open(new Intent(app, POIActivity.class));
        // With no point yet, the save button is hidden.
        assertEquals(View.GONE, poi.ivSave.getVisibility());
        View mapView = mapView(poi);
        // The taps are 60 px up-left and then 60 px down-right of the centre. Lower on screen is
        // further south and right is further east, so the second point has the smaller latitude
        // and the larger longitude.
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        tap(mapView, x - 60, y - 60);
        LatLng first = poi.marker.getPosition();
        tap(mapView, x + 60, y + 60);
        LatLng second = poi.marker.getPosition();
        assertTrue(second.latitude < first.latitude && second.longitude > first.longitude);
        // Each label is its title, a line break, and the double as string concatenation prints it.
        assertEquals(poi.getString(R.string.latitude) + "\n" + second.latitude, poi.tvLatitude.getText().toString());
        assertEquals(poi.getString(R.string.longitude) + "\n" + second.longitude, poi.tvLongitude.getText().toString());
        assertEquals(View.VISIBLE, poi.ivSave.getVisibility());
        // the first marker is gone: a tap at its place is a map tap again
        tap(mapView, x - 60, y - 60);
        assertEquals(first, poi.marker.getPosition());
    }

    @Test
    public void myLocationTurnsGpsOnThroughSettingsThenMarksTheDevice() {
        POIActivity poi = open(new Intent(app, POIActivity.class));
        assertNull(poi.marker);
        // My Location with GPS off opens a dialog, whose OK starts the location settings for a
        // result with code 1000.
        click(poi.findViewById(R.id.cvGps));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        click(alert.findViewById(R.id.btnOk));
        ShadowActivity.IntentForResult settings = shadowOf(poi).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1000, settings.requestCode);
        // the user turns GPS on in the settings and comes back
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(23.0225, 72.5714));
        // The result code is CANCELED, yet the marker still lands on the last known fix, so that
        // code does not gate it.
        shadowOf(poi).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppHost.run(200);
        assertEquals(new LatLng(23.0225, 72.5714), poi.marker.getPosition());
        assertEquals(View.VISIBLE, poi.ivSave.getVisibility());

        // with GPS on, a new screen marks the device as soon as the map is ready; its updates end with it
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(19.076, 72.8777));
        // A controller is kept so the screen can be destroyed. Location updates are registered
        // before destroy, and none remain after it.
        ActivityController<POIActivity> controller = Robolectric.buildActivity(POIActivity.class, new Intent(app, POIActivity.class)).setup();
        AppHost.run(200);
        POIActivity again = controller.get();
        assertEquals(new LatLng(19.076, 72.8777), again.marker.getPosition());
        assertEquals(poi.getString(R.string.latitude) + "\n" + 19.076, again.tvLatitude.getText().toString());
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        controller.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void placeSearchMarksTheFoundPlace() {
        POIActivity poi = open(new Intent(app, POIActivity.class));
        // Search starts the place search for a result with code 10000.
        click(poi.ivSearchLocation);
        ShadowActivity.IntentForResult search = shadowOf(poi).getNextStartedActivityForResult();
        assertEquals(10000, search.requestCode);
        // The search screen is built from that intent, and its geocoder field, read by reflection,
        // is given one address to return.
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        Address address = new Address(Locale.US);
        address.setFeatureName("Taj Mahal");
        address.setLatitude(27.1751);
        address.setLongitude(78.0421);
        shadowOf((Geocoder) ReflectionHelpers.getField(places, "geocoder")).setFromLocation(Collections.singletonList(address));
        // find returns the first EditText, and below the first Button, in the search screen's view
        // tree.
        EditText query = (EditText) find(places.getWindow().getDecorView(), EditText.class);
        query.setText("Taj Mahal");
        click(find(places.getWindow().getDecorView(), android.widget.Button.class));
        assertTrue(places.isFinishing());
        // The search screen's result code and intent are handed back to POIActivity as its
        // activity result.
        shadowOf(poi).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        AppHost.run(200);
        assertEquals(new LatLng(27.1751, 78.0421), poi.marker.getPosition());
        assertEquals(View.VISIBLE, poi.ivSave.getVisibility());
        assertTrue(poi.tvLatitude.getText().toString().endsWith("27.1751"));
    }

    @Test
    public void mapTypeListAndClear() {
        POIActivity poi = open(new Intent(app, POIActivity.class));
        GoogleMap map = map(poi);
        // The map opens as hybrid. Picking a type from the list sets it and hides the list.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        click(poi.cvMap);
        assertEquals(View.VISIBLE, poi.llMapList.getVisibility());
        click(poi.findViewById(R.id.llTerrainMap));
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        assertEquals(View.GONE, poi.llMapList.getVisibility());
        click(poi.cvMap);
        click(poi.findViewById(R.id.llNormalMap));
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        View mapView = mapView(poi);
        tap(mapView, mapView.getWidth() / 2f + 30, mapView.getHeight() / 2f);
        assertNotNull(poi.marker);
        // Clear asks first. OK removes the marker, hides save and leaves the latitude label
        // without a value.
        click(poi.findViewById(R.id.ivClearAll));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertNull(poi.marker);
        assertEquals(View.GONE, poi.ivSave.getVisibility());
        assertEquals(poi.getString(R.string.latitude), poi.tvLatitude.getText().toString());
        // nothing left to save: Back leaves at once
        poi.onBackPressed();
        assertTrue(poi.isFinishing());
    }

    @Test
    public void saveAsksForAValidNameThenStoresThePoi() {
        // by GPS before a fix: each save tap tells that there is no point yet
        POIActivity gps = open(new Intent(app, POIActivity.class).putExtra("isGps", true));
        // Counts from the current total, so earlier toasts are ignored; two taps give exactly two
        // more, and the latest says no location is selected.
        int toasts = ShadowToast.shownToastCount();
        click(gps.ivSave);
        click(gps.ivSave);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("No Location selected", ShadowToast.getTextOfLatestToast());

        // A second screen without isGps, where a tap places the point.
        POIActivity poi = open(new Intent(app, POIActivity.class));
        View mapView = mapView(poi);
        tap(mapView, mapView.getWidth() / 2f + 40, mapView.getHeight() / 2f - 20);
        LatLng point = poi.marker.getPosition();
        click(poi.ivSave);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView error = dialog.findViewById(R.id.tvError);
        // empty and blank names: the dialog stays with its error text, nothing is stored
        for (String name : new String[]{"", "   "}) {
            ((EditText) dialog.findViewById(R.id.edtTitle)).setText(name);
            // Each Done with an empty or blank name keeps the dialog open with the
            // name_must_not_empty text, and no row is written.
            click(dialog.findViewById(R.id.tvDone));
            assertTrue(dialog.isShowing());
            assertEquals(View.VISIBLE, error.getVisibility());
            assertEquals(poi.getString(R.string.name_must_not_empty), error.getText().toString());
            assertTrue(rows().isEmpty());
        }
        ((EditText) dialog.findViewById(R.id.edtTitle)).setText(" Well ");
        // Typing a new name hides the error again before Done is pressed.
        assertEquals(View.GONE, error.getVisibility());
        ((EditText) dialog.findViewById(R.id.edtDesc)).setText("by the gate");
        click(dialog.findViewById(R.id.tvDone));
        assertFalse(dialog.isShowing());
        List<MapData> rows = rows();
        assertEquals(1, rows.size());
        MapData row = rows.get(0);
        // The name " Well " is stored trimmed.
        assertEquals("Well", row.getName());
        assertEquals("by the gate", row.getDescription());
        assertEquals("poi", row.getType());
        // Zero for a point placed by tapping.
        assertEquals(0, row.getGpsOrnot());
        // Coordinates are stored with String.valueOf, so they read back to the same doubles.
        assertEquals(String.valueOf(point.latitude), row.getLat());
        assertEquals(String.valueOf(point.longitude), row.getLon());
        // A non-empty snapshot file is written for the point; then the screen finishes and opens
        // SavedListActivity.
        assertTrue(new File(row.getImagePath()).length() > 0);
        assertTrue(poi.isFinishing());
        assertEquals(SavedListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedPoiReopensAtItsPointAndAMoveIsSavedAsAnEdit() {
        POIActivity poi = open(new Intent(app, POIActivity.class));
        View mapView = mapView(poi);
        tap(mapView, mapView.getWidth() / 2f - 35, mapView.getHeight() / 2f + 25);
        LatLng point = poi.marker.getPosition();
        click(poi.ivSave);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTitle)).setText("Gate");
        // Saves the point as "Gate" so an edit screen can be opened with that row.
        click(dialog.findViewById(R.id.tvDone));
        MapData saved = rows().get(0);
        String oldImage = saved.getImagePath();

        // the stored text is read back to the very same point, the device's fix with GPS on leaves its marker
        // and labels alone: Back without a move asks nothing
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(19.076, 72.8777));
        // Passing the row as "model" opens it for editing. With GPS on and a fix elsewhere, the
        // map still has one marker after the 2.1 s wait: the saved point.
        POIActivity edit = open(new Intent(app, POIActivity.class).putExtra("model", saved));
        AppHost.run(2100);
        assertEquals(point, edit.marker.getPosition());
        // The map's private marker list, read by reflection, shows that the device fix added no
        // second marker.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(map(edit), "markers")).size());
        assertEquals(edit.getString(R.string.latitude) + "\n" + point.latitude, edit.tvLatitude.getText().toString());
        assertEquals(edit.getString(R.string.longitude) + "\n" + point.longitude, edit.tvLongitude.getText().toString());
        // Back without a move finishes without a new dialog: the latest dialog is still the one
        // from before.
        Dialog before = ShadowDialog.getLatestDialog();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // moved, Back → the edit dialog → the row is updated with the new point and image
        // on a map that is ready only after the 2 s wait, the marker comes once it is
        edit = open(new Intent(app, POIActivity.class).putExtra("model", saved));
        // With the map field null through the wait, the marker appears only after getMapAsync
        // hands the map to the screen.
        ReflectionHelpers.setField(edit, "googleMap", null);
        AppHost.run(2100);
        ((SupportMapFragment) edit.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(edit);
        AppHost.run(2100);
        assertEquals(point, edit.marker.getPosition());
        mapView = mapView(edit);
        tap(mapView, mapView.getWidth() / 2f + 50, mapView.getHeight() / 2f + 50);
        LatLng moved = edit.marker.getPosition();
        // Back after the move asks first. The started-activity queue is cleared so the check at
        // the end sees only what OK starts.
        edit.onBackPressed();
        shadowOf(app).clearNextStartedActivities();
        // OK updates the one row in place: same name, new coordinates and a new image path, with
        // the old image file deleted.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        AppHost.run(200);
        List<MapData> rows = rows();
        assertEquals(1, rows.size());
        assertEquals("Gate", rows.get(0).getName());
        assertEquals(String.valueOf(moved.latitude), rows.get(0).getLat());
        assertEquals(String.valueOf(moved.longitude), rows.get(0).getLon());
        assertNotEquals(oldImage, rows.get(0).getImagePath());
        assertFalse(new File(oldImage).exists());
        assertEquals(SavedListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithAnUnsavedPointOffersToSaveIt() {
        POIActivity poi = open(new Intent(app, POIActivity.class));
        View mapView = mapView(poi);
        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f + 40);
        // Back with an unsaved point does not finish; its dialog's OK opens the save dialog with
        // the title field.
        poi.onBackPressed();
        assertFalse(poi.isFinishing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        AppHost.run(200);
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        assertNotNull(save.findViewById(R.id.edtTitle));

        // declining leaves without saving
        poi.onBackPressed();
        // Back again and Cancel: the screen finishes and no row is stored.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel));
        assertTrue(poi.isFinishing());
        assertTrue(rows().isEmpty());
    }

    /**
     * setup runs the screen through create, start and resume, then AppHost.run(200) before the
     * test touches it.
     */
    private POIActivity open(Intent intent) {
        POIActivity poi = Robolectric.buildActivity(POIActivity.class, intent).setup().get();
        AppHost.run(200);
        return poi;
    }

    /**
     * The map fragment's root view, which receives the touch events sent by tap.
     */
    private static View mapView(POIActivity poi) {
        return poi.getSupportFragmentManager().findFragmentById(R.id.mapFragment).getView();
    }

    /**
     * getMapAsync may call back later, so the callback writes into a one-slot array and the main
     * looper is idled. The result is null if no callback came by then.
     */
    private static GoogleMap map(POIActivity poi) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) poi.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static void click(View view) {
        view.performClick();
        AppHost.run(200);
    }

    /**
     * Sends a down and an up at the same view-relative point, 50 ms apart with one down time, so
     * the view sees a short tap rather than a drag or a long press.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.run(200);
    }

    /**
     * Depth-first, parent before children, returning the first view of the type, or null if the
     * tree has none.
     */
    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A GPS-provider fix stamped with the current time.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Opens its own Room instance on map_db with main-thread queries allowed, reads every row, and
     * closes it in finally even when the read throws.
     */
    private List<MapData> rows() {
        MapDatabase db = Room.databaseBuilder(app, MapDatabase.class, "map_db").allowMainThreadQueries().build();
        try {
            return db.daoAccess().fetchAllData();
        } finally {
            db.close();
        }
    }
}
