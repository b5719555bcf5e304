/*
 * Tests the walk-to-measure screen, GpsFieldAreaActivity, whose points come from GPS fixes fed
 * through the shadow LocationManager. Before each test, host boots the app, grants location
 * permission, marks both auto tutorials seen and sets a last fix at (10, 20). walk spaces each fix
 * a little over a second after the last, and walked starts measuring, walks through lat/lon pairs
 * and stops. tap turns a latitude and longitude into pixels on the zoom-18 map around a given
 * camera position, so tests select markers by place. The tests cover starting and stopping,
 * deletion, saving and editing through Room, units, map types, my location and the tutorial.
 */
package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import com.common.module.storage.AppPref;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Measuring by walking: the host's GPS fixes come through its LocationManager. Near latitude 10, 0.001° ≈ 110 m. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class GpsFieldAreaActivityTest {
    /**
     * The application, its location service for simulated fixes, and the AppPref store for flags
     * and the hint counter, shared by the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final AppPref prefs = AppPref.getInstance(app);

    @Before
    public void host() {
        // Both auto tutorials count as seen, so open lands on the measure screen.
        // theTutorialOpensOnTheFirstRunAndFromInfo clears the distance flag itself.
        AppHost.boot();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        prefs.setValue("IS_FOR_FIRST_TIME_FOR_AREA_MEASURE_AUTO", true);
        prefs.setValue("IS_FOR_FIRST_TIME_FOR_DISTANCE_MEASURE_AUTO", true);
        // without a last fix the screen asks for one again and again
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10, 20));
    }

    @Test
    public void mainOpensTheScreenByDefaultWithGpsOnAndAfterTheLocationSettingsWithGpsOff() {
        // With GPS on, the Default choice in the card's dialog opens the walking screen at once,
        // with type 0 for the area card.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.cvAreaMeasure);
        dialogClick(R.id.tvDefault);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GpsFieldAreaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("type", -1));

        // With GPS off, the same choice first raises an alert whose OK starts the location
        // settings for a result.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(main, R.id.cvDistanceMeasure);
        dialogClick(R.id.tvDefault);
        dialogClick(R.id.btnOk);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Back from settings with GPS on, even a cancelled result opens the screen, this time with
        // type 1 for distance.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GpsFieldAreaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", -1));
    }

    @Test
    public void walkingAnAreaTakesFixes100mApartAndShowsTheAreaAsItGrows() {
        GpsFieldAreaActivity a = open(0);
        ExtendedFloatingActionButton fab = a.findViewById(R.id.fabStartMeasure);
        walk(10.002, 20); // not started: no point
        click(a, R.id.fabStartMeasure);
        // Starting shows the start_walking hint and counts it in MSG_COUNT, and the fab collapses.
        assertEquals(a.getString(R.string.start_walking), toast());
        assertEquals(1, prefs.getValue("MSG_COUNT", 0));
        assertFalse(fab.isExtended()); // the stop button
        // After 5 s, a second hint asks to keep location on.
        AppHost.run(5000);
        assertEquals(a.getString(R.string.keep_loc_on), toast());

        walk(10, 20);
        walk(10.0005, 20); // 55 m from the last point
        assertEquals("", shown(a));
        walk(10.001, 20);
        assertEquals("", shown(a)); // two points: no area, and no length either
        walk(10.001, 20.001); // still walking: right triangle 110.6 m × 109.6 m ≈ 0.606 ha
        // number strips " Hectares " from the text and parses the rest, which must match to 0.006
        // ha.
        assertEquals(0.606, number(shown(a), " Hectares "), 0.006);
        String area = shown(a);

        // Stopping extends the fab again and keeps the area as it was.
        click(a, R.id.fabStartMeasure);
        assertTrue(fab.isExtended());
        assertEquals(area, shown(a));
        walk(10.01, 20.01); // stopped: no point
        assertEquals(area, shown(a));
    }

    @Test
    public void walkingADistanceShowsItsLengthAndNoHintsAfter100StartsAndSaveNeedsTwoPoints() {
        // With MSG_COUNT already at 100, starting shows no hint toast.
        prefs.setValue("MSG_COUNT", 100);
        GpsFieldAreaActivity a = open(1);
        click(a, R.id.fabStartMeasure);
        assertEquals(0, ShadowToast.shownToastCount());
        walk(10, 20);
        // With one point so far, save refuses with the two-marker toast.
        click(a, R.id.cvSave);
        assertEquals(a.getString(R.string.add_two_marker), toast());
        walk(10.001, 20);
        walk(10.002, 20);
        click(a, R.id.fabStartMeasure);
        // Three fixes 0.001° of latitude apart give 2 × 110.6 = 221.2 m.
        assertEquals(221.2, number(shown(a), " Meters (m) "), 0.5);
    }

    @Test
    public void aSelectedPointIsDeletedExceptTheEndOfADistanceAndClearAllEmptiesTheMap() {
        GpsFieldAreaActivity a = walked(1, 10, 20, 10.001, 20, 10.002, 20); // the camera follows to the last point
        // tap finds a point by lat/lon with the camera on the last point. Selecting the middle
        // point shows delete.
        tap(a, 10.001, 20, 10.002, 20);
        assertTrue(a.findViewById(R.id.ivDelete).isShown());
        // The end point of a distance can be selected but not deleted, so delete hides.
        tap(a, 10.002, 20, 10.002, 20);
        assertFalse(a.findViewById(R.id.ivDelete).isShown());
        tap(a, 10.001, 20, 10.002, 20);
        click(a, R.id.ivDelete); // a distance keeps the points before the selected one
        assertEquals("", shown(a));
        // One marker is left and fewer than two points, so no length shows.
        assertEquals(1, onMap(a, "markers").size());

        click(a, R.id.ivClearAll);
        dialogClick(R.id.btnOk);
        assertEquals("", shown(a));
        // After clear all, save hides and back shows.
        assertFalse(a.findViewById(R.id.cvSave).isShown());
        assertTrue(a.findViewById(R.id.ivBack).isShown());

        a = walked(1, 10, 20, 10.001, 20);
        tap(a, 10, 20, 10.001, 20);
        click(a, R.id.ivDelete); // the first point: no line and no marker are left
        assertTrue(onMap(a, "markers").isEmpty());
        assertTrue(onMap(a, "polylines").isEmpty());
    }

    /** The markers or lines on the screen's map. */
    private static List<?> onMap(GpsFieldAreaActivity a, String kind) {
        // map is reachable from this package, and its markers or polylines list is read by field
        // name.
        return ReflectionHelpers.getField(a.map, kind);
    }

    @Test
    public void backWhileWalkingAsksAndLeaves() {
        GpsFieldAreaActivity a = open(0);
        click(a, R.id.fabStartMeasure);
        walk(10, 20);
        // While measuring, Back asks instead of leaving; OK in that dialog finishes the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        dialogClick(R.id.btnOk);
        assertTrue(a.isFinishing());
    }

    @Test
    public void savingNeedsThreeAreaPointsAndStoresAGpsRecordThatTheSavedListOpensHere() {
        // Two points from a walk are too few for an area.
        GpsFieldAreaActivity a = walked(0, 10, 20, 10.001, 20);
        click(a, R.id.cvSave);
        assertEquals(a.getString(R.string.add_three_marker), toast());
        // Measuring resumes on the same points, so the third fix closes the triangle, as the
        // stored strings below show.
        click(a, R.id.fabStartMeasure);
        walk(10.001, 20.001);
        click(a, R.id.fabStartMeasure);
        a.onBackPressed();
        dialogClick(R.id.btnOk); // save this measurement
        // After 1 s, the naming screen is the next started activity.
        AppHost.run(1000);
        Activity item = AppHost.next();
        assertTrue(item instanceof SavedItemActivity);
        ((EditText) item.findViewById(R.id.edtTitle)).setText("Field");
        click(item, R.id.tvDone);

        MapDatabase database = database();
        MapData row = database.daoAccess().fetchAllData().get(0);
        database.close();
        assertEquals("Field", row.getName());
        assertEquals("area", row.getType());
        // 1 marks a GPS record, and the points are stored comma-led in walking order.
        assertEquals(1, row.getGpsOrnot());
        assertEquals(",10.0,10.001,10.001", row.getLat());
        assertEquals(",20.0,20.0,20.001", row.getLon());
        // Saving opens the saved list. Clicking its first row opens a GPS record in this screen,
        // with the row as the model extra.
        Activity list = AppHost.next();
        assertTrue(list instanceof SavedListActivity);
        AppHost.run(1000);
        ((RecyclerView) list.findViewById(R.id.rvList)).getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GpsFieldAreaActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.hasExtra("model"));
    }

    @Test
    public void anEditFramesTheSavedPointsAndAPointDraggedAlongOneAxisUpdatesTheRow() throws Exception {
        // An image file for the saved row, so the test can see it removed when the edit saves.
        File image = File.createTempFile("map_", ".png", app.getFilesDir());
        MapData saved = new MapData();
        saved.setName("Track");
        saved.setType("distance");
        saved.setGpsOrnot(1);
        saved.setLat(",11.0,11.5,12.0"); // away from the device's fix
        saved.setLon(",20.0,20.0,20.0");
        saved.setImagePath(image.getPath());
        MapDatabase database = database();
        database.daoAccess().insertOnlySingleData(saved);
        // The row read back carries its database id into the edit intent.
        Intent edit = new Intent(app, GpsFieldAreaActivity.class).putExtra("model", database.daoAccess().fetchAllData().get(0));

        // unchanged, on a map that is ready only after the 2 s wait: drawn once it is; Back just leaves
        GpsFieldAreaActivity a = start(edit);
        // With map nulled, the screen has nothing to draw on until the fragment hands it the map
        // again, with the screen as callback.
        a.map = null;
        AppHost.run(2000);
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(a);
        AppHost.run(3000);
        // The shown text is the saved line's length in metres.
        assertTrue(shown(a), shown(a).endsWith(" Meters (m) "));
        // Nothing changed, so Back leaves without asking.
        a.onBackPressed();
        assertTrue(a.isFinishing());

        a = start(edit);
        AppHost.run(3000);
        // The points frame to bounds from latitude 11.0 to 12.0, whose centre, 11.5, is the middle
        // point, so it sits at the view's centre.
        View map = mapView(a);
        float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
        touch(map, MotionEvent.ACTION_DOWN, cx, cy); // the middle point sits in the middle of the framed points
        touch(map, MotionEvent.ACTION_UP, cx, cy);
        assertTrue(a.findViewById(R.id.ivDelete).isShown());
        touch(map, MotionEvent.ACTION_DOWN, cx, cy);
        AppHost.run(1000); // long press: the drag starts
        touch(map, MotionEvent.ACTION_MOVE, cx + 40, cy); // east only
        touch(map, MotionEvent.ACTION_UP, cx + 40, cy);
        a.onBackPressed();
        // The edit moved a point, so Back asks, and OK saves.
        assertFalse(a.isFinishing());
        dialogClick(R.id.btnOk); // save the edit
        AppHost.run(1000);

        MapData row = database.daoAccess().fetchAllData().get(0);
        database.close();
        // The latitudes are untouched and only the middle longitude moved east; both ends keep
        // 20.0.
        assertEquals(",11.0,11.5,12.0", row.getLat());
        String[] lon = row.getLon().split(",");
        assertEquals("20.0", lon[1]);
        assertTrue(Double.parseDouble(lon[2]) > 20);
        assertEquals("20.0", lon[3]);
        // The old image is deleted, the edit toast shows and the saved list opens.
        assertFalse(image.exists());
        assertEquals(a.getString(R.string.edit_map_successfully), toast());
        assertTrue(AppHost.next() instanceof SavedListActivity);
    }

    @Test
    public void theUnitDialogReformatsTheDistance() {
        // Two fixes 0.001° apart give 110.61 m, and 0.11 km is added after the metres.
        GpsFieldAreaActivity a = walked(1, 10, 20, 10.001, 20);
        click(a, R.id.ivChangeUnit);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cbDistanceKm)).setChecked(true);
        dialogClick(R.id.tvDone);
        assertEquals("110.61 Meters (m), 0.11 Kilometers (km) ", shown(a));
    }

    @Test
    public void theMapTypeListSwitchesTheMap() {
        GpsFieldAreaActivity a = open(0);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, a.map.getMapType()); // satellite by default
        click(a, R.id.cvMap);
        assertTrue(a.findViewById(R.id.llMapList).isShown());
        click(a, R.id.llTerrainMap);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, a.map.getMapType());
        assertFalse(a.findViewById(R.id.llMapList).isShown());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivTerrain).getVisibility());
    }

    @Test
    public void myLocationMovesTheCameraAndWithGpsOffGoesThroughTheLocationSettings() {
        GpsFieldAreaActivity a = walked(1, 10, 20, 10.001, 20); // the camera is on the end point
        // cvGps moves the camera to the last fix at (10, 20), so tap assumes the camera there.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10, 20));
        click(a, R.id.cvGps);
        tap(a, 10, 20, 10, 20); // the first point, now in the middle: it can be deleted
        assertTrue(a.findViewById(R.id.ivDelete).isShown());

        // With GPS off, the button goes through the alert to the location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(a, R.id.cvGps);
        dialogClick(R.id.btnOk);
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10.001, 20));
        // Back from settings with the last fix on the end point, the camera moves there.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
        AppHost.run(200);
        tap(a, 10.001, 20, 10.001, 20); // the end point, now in the middle: it cannot
        assertFalse(a.findViewById(R.id.ivDelete).isShown());
    }

    @Test
    public void theTutorialOpensOnTheFirstRunAndFromInfo() {
        // With the distance tutorial unseen, opening type 1 starts TutorialActivity with these
        // extras.
        prefs.setValue("IS_FOR_FIRST_TIME_FOR_DISTANCE_MEASURE_AUTO", false);
        GpsFieldAreaActivity a = open(1);
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("AUTO", tutorial.getStringExtra("FOR_WHAT"));
        assertEquals(1, tutorial.getIntExtra("PASS_DATA_USING_INTENT", -1));
        // Running the tutorial once means a later open starts none, yet Info still starts it.
        Robolectric.buildActivity(TutorialActivity.class, tutorial).setup();
        open(1);
        assertNull(shadowOf(app).getNextStartedActivity());
        click(a, R.id.ivInfo);
        assertEquals("AUTO", shadowOf(app).getNextStartedActivity().getStringExtra("FOR_WHAT"));
    }

    /**
     * Unlike a bare fix, each one carries 5 m accuracy and current wall-clock and elapsed-realtime
     * stamps.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** One fix a little over a second after the last one. */
    private void walk(double lat, double lon) {
        // 1100 ms before the fix so fixes come a little over a second apart, then 200 ms after it.
        AppHost.run(1100);
        shadowOf(lm).simulateLocation(fix(lat, lon));
        AppHost.run(200);
    }

    private GpsFieldAreaActivity start(Intent intent) {
        // Built through setup, then 1000 ms are run before returning.
        GpsFieldAreaActivity a = Robolectric.buildActivity(GpsFieldAreaActivity.class, intent).setup().get();
        AppHost.run(1000);
        return a;
    }

    private GpsFieldAreaActivity open(int type) {
        // type 0 is area and 1 is distance, as the intents MainActivity starts show.
        return start(new Intent(app, GpsFieldAreaActivity.class).putExtra("type", type).putExtra("ishome", true));
    }

    /** Started, walked through lat/lon pairs, stopped. */
    private GpsFieldAreaActivity walked(int type, double... latLon) {
        GpsFieldAreaActivity a = open(type);
        click(a, R.id.fabStartMeasure);
        // latLon holds pairs; an odd length fails on latLon[i + 1].
        for (int i = 0; i < latLon.length; i += 2) {
            walk(latLon[i], latLon[i + 1]);
        }
        click(a, R.id.fabStartMeasure);
        return a;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.run(200);
    }

    private static void dialogClick(int id) {
        // There is no null check, so it fails if no dialog has been shown.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppHost.run(200);
    }

    private static String shown(Activity activity) {
        TextView tvArea = activity.findViewById(R.id.tvArea);
        // A hidden tvArea counts as empty text.
        return tvArea.isShown() ? tvArea.getText().toString() : "";
    }

    private static double number(String text, String unit) {
        assertTrue(text, text.endsWith(unit));
        // Example: "221.20 Meters (m) " with unit " Meters (m) " parses 221.20.
        return Double.parseDouble(text.substring(0, text.length() - unit.length()));
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The screen may show a custom toast view with tvToast; otherwise the plain toast text is
        // read.
        return toast.getView() != null ? ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    private static View mapView(GpsFieldAreaActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.mapFragment).getView();
    }

    /** Taps the map where (lat, lon) shows with the camera on (cameraLat, cameraLon) at zoom 18. */
    private static void tap(GpsFieldAreaActivity a, double lat, double lon, double cameraLat, double cameraLon) {
        View map = mapView(a);
        // Web Mercator at zoom 18 with 256 px tiles: 360 / 67,108,864 ≈ 5.364e-6 degrees per pixel
        // east-west.
        double degreesPerPixel = 360 / (256 * Math.pow(2, 18));
        float x = (float) (map.getWidth() / 2.0 + (lon - cameraLon) / degreesPerPixel);
        // North-south pixels per degree grow by 1 / cos(latitude), and screen y grows downward,
        // hence the minus. Example at latitude 10: 0.001° north is 0.001 / 5.364e-6 / 0.9848 ≈ 189
        // px above the centre.
        float y = (float) (map.getHeight() / 2.0 - (lat - cameraLat) / (degreesPerPixel * Math.cos(Math.toRadians(cameraLat))));
        // Down then up, with no AppHost.run after, unlike click and dialogClick.
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        touch(map, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private MapDatabase database() {
        // Callers close it after reading.
        return Room.databaseBuilder(app, MapDatabase.class, "map_db").allowMainThreadQueries().build();
    }
}
