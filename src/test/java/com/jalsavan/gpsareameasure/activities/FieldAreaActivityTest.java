/*
 * Drives the manual measure screen end to end under Robolectric. Each test reaches the screen
 * through MainActivity with open, adds points by dispatching touches at pixel offsets from the map
 * view's centre, and reads the result from the tvArea text. Expected values are fractions of
 * SQUARE or sums of pixel runs, using the metres per pixel given in the class comment. Other tests
 * cover the unit and map-type pickers, the GPS and place-search paths, and the tutorial flags.
 * They also cover saving to and editing from the map_db Room database, which the tests open again
 * to check the stored row. tap, drag, click and clickInDialog end with AppHost.run before the next
 * step or assertion.
 */
package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.room.Room;

import com.common.module.storage.AppPref;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The manual measure screen as a user reaches it from MainActivity. The host's first fix lies on the equator, where
 * the map stand-in at the start zoom (18) makes one pixel 360 / 2^26 degrees both ways: 0.5972 m east and 0.5932 m
 * north on the ellipsoid of Location.distanceTo, 0.5965 m both ways on PolygonArea's sphere. A 300 px wide shape
 * fills the 320 px map less the 10 px padding of the screen's refits, so they leave the camera where it is.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldAreaActivityTest {
    /** m² of the 300 px square. */
    private static final double SQUARE = Math.pow(300 * 6371009 * Math.PI / 180 * 360 / Math.pow(2, 26), 2);
    /**
     * Shared by each test: the application, its location service (whose shadow feeds fixes), and
     * the AppPref store that holds the tutorial flags and unit choices.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final AppPref pref = AppPref.getInstance(app);

    /**
     * A fix with only latitude and longitude set. open makes fix(0, 10) the last known GPS
     * location, which is where the first tap at the centre lands.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /** The tutorial has been seen (its own test clears this). */
    @Before
    public void tutorialSeen() {
        // With both flags true, each manual mode's tutorial counts as seen, so open lands on the
        // measure screen and not on TutorialActivity. tutorialShowsOnceForEachModeAndAgainFromInfo
        // sets them false itself.
        pref.setValue("IS_FOR_FIRST_TIME_FOR_AREA_MEASURE_MANUALLY", true);
        pref.setValue("IS_FOR_FIRST_TIME_FOR_DISTANCE_MEASURE_MANUALLY", true);
    }

    /** The card on MainActivity, the location permission (granted at the system's prompt), the GPS options, "manual". */
    private FieldAreaActivity open(int card) {
        // The host is booted and the last fix set before MainActivity is built and its card
        // clicked.
        AppHost.boot();
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(0, 10));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(card).performClick();
        // When the card asked for permissions, the shadow grants what was requested and the result
        // goes back to MainActivity with two PERMISSION_GRANTED entries.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        // Empties the queue of started intents, so the later AppHost.next and
        // getNextStartedActivity checks see only what comes after.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the prompt's screen
        }
        // The card leaves the GPS options dialog open. tvManual picks the manual screen, which
        // AppHost.next returns as the FieldAreaActivity just started.
        clickInDialog(R.id.tvManual);
        FieldAreaActivity screen = (FieldAreaActivity) AppHost.next();
        // Runs 500 ms of the host before returning, so the first tap meets a settled screen.
        AppHost.run(500);
        return screen;
    }

    private static void touch(Activity screen, int action, float dx, float dy) {
        // Touches go to the map fragment's view, with offsets added to its centre. The class
        // comment ties that centre to the camera target, so dx and dy are pixels east and south of
        // it.
        View map = ((FieldAreaActivity) screen).getSupportFragmentManager().findFragmentById(R.id.mapFragment).getView();
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The event is recycled after dispatch because
        // obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, map.getWidth() / 2f + dx, map.getHeight() / 2f + dy, 0);
        map.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap dx, dy pixels from the map view's centre (the camera target). */
    private static void tap(Activity screen, float dx, float dy) {
        touch(screen, MotionEvent.ACTION_DOWN, dx, dy);
        touch(screen, MotionEvent.ACTION_UP, dx, dy);
        AppHost.run(100);
    }

    /** Taps a marker (selects it), then presses it long and moves it. */
    private static void drag(Activity screen, float dx, float dy, float toDx, float toDy) {
        // The first tap selects the marker under dx, dy. The second press is held past the
        // long-press timeout so the map starts a drag, and the move and up then drop the marker at
        // toDx, toDy.
        tap(screen, dx, dy);
        touch(screen, MotionEvent.ACTION_DOWN, dx, dy);
        AppHost.run(ViewConfiguration.getLongPressTimeout() + 100);
        touch(screen, MotionEvent.ACTION_MOVE, toDx, toDy);
        touch(screen, MotionEvent.ACTION_UP, toDx, toDy);
        AppHost.run(100);
    }

    private static void square(Activity screen) {
        // Corners go clockwise on screen from the top left, 300 px apart, so the square spans the
        // 300 px that the class comment fits to the map: area SQUARE.
        tap(screen, -150, -150);
        tap(screen, 150, -150);
        tap(screen, 150, 150);
        tap(screen, -150, 150);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppHost.run(100);
    }

    private static void clickInDialog(int id) {
        // The newest dialog must be showing. Clicking an id that is not in it fails with a null
        // view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        dialog.findViewById(id).performClick();
        AppHost.run(100);
    }

    private static String shown(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvArea)).getText().toString();
    }

    /** The number in front of the first unit shown. */
    private static double value(Activity screen) {
        // Text such as "3.20 Hectares " is trimmed and split on spaces, and the first token, 3.20,
        // is parsed. An empty text fails to parse.
        return Double.parseDouble(shown(screen).trim().split(" ")[0]);
    }

    private static MapDatabase database(Context context) {
        // A fresh handle on the map_db file the app writes. Main-thread queries let the tests read
        // in line, and each caller closes it.
        return Room.databaseBuilder(context, MapDatabase.class, "map_db").allowMainThreadQueries().build();
    }

    private static FieldAreaActivity edit(MapData row) {
        // The screen reads the row to edit from the "model" extra. The 2500 ms run covers the
        // screen's 2 s wait before its map is drawn on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FieldAreaActivity.class).putExtra("model", row);
        FieldAreaActivity screen = Robolectric.buildActivity(FieldAreaActivity.class, intent).setup().get();
        AppHost.run(2500);
        return screen;
    }

    @Test
    public void tappedPointsShowTheAreaOrTheSummedLength() {
        FieldAreaActivity screen = open(R.id.cvAreaMeasure);
        tap(screen, -150, -150);
        tap(screen, 150, -150);
        // Two points make no area, so the text stays empty until the third corner.
        assertEquals("", shown(screen));
        tap(screen, 150, 150);
        tap(screen, -150, 150);
        assertTrue(shown(screen), shown(screen).endsWith(" Hectares "));
        // SQUARE is about 32,000 m², so the hectare value is about 3.20 and must match to 0.01.
        assertEquals(SQUARE / 10000, value(screen), 0.01);
        assertTrue(screen.findViewById(R.id.cvSave).isShown());

        FieldAreaActivity line = open(R.id.cvDistanceMeasure);
        tap(line, -100, 0);
        tap(line, 100, 0);
        tap(line, 100, 100);
        assertTrue(shown(line), shown(line).endsWith(" Meters (m) "));
        // The line runs 200 px east (200 × 0.5972 = 119.44 m), then 100 px south (59.32 m), summed
        // to 178.76 m on the ellipsoid. The 0.3 m slack covers the rounding of the shown value.
        assertEquals(200 * 0.5972 + 100 * 0.5932, value(line), 0.3);
    }

    @Test
    public void undoDeleteDragInsertAndClearRedrawTheAreaAndDeleteShortensTheLine() {
        // Square metres alone are chosen, so value reads m² directly. The stored list starts with
        // a comma, like the strings the unit test checks.
        pref.setValue("area", "," + app.getString(R.string.area_squared_meter_name));
        FieldAreaActivity screen = open(R.id.cvAreaMeasure);
        square(screen);
        assertEquals(SQUARE, value(screen), SQUARE / 1000);
        // Undo removes the last corner, leaving the triangle of the first three, which is half the
        // square.
        click(screen, R.id.ivUndo);
        assertEquals(SQUARE / 2, value(screen), SQUARE / 1000);
        // Puts the lower-left corner back, so the square is whole again. The tap after it lands on
        // the existing lower-right marker instead of adding a point.
        tap(screen, -150, 150);
        tap(screen, 150, 150);                              // selects that corner
        click(screen, R.id.ivDelete);
        // Deleting one corner of an area keeps the others: top left, top right and bottom left
        // again make half the square.
        assertEquals(SQUARE / 2, value(screen), SQUARE / 1000);
        drag(screen, -150, -150, -150, -90);                // the first corner moves down 60 px
        // Top left now sits at (-150, -90). The triangle's side along x = -150 is 240 px and its
        // width is 300 px: 0.5 × 240 × 300 = 36,000 of the square's 90,000 px², which is 0.4.
        assertEquals(SQUARE * 0.4, value(screen), SQUARE / 1000);
        drag(screen, 0, 0, 150, 150);                       // the mid-marker of the long side becomes a corner
        // (0, 0) is midway between top right and bottom left. The new corner at (150, 150) gives
        // back the square minus the triangle cut off at the top left (0.5 × 60 × 300 = 9,000 px²),
        // leaving 81,000 of 90,000, which is 0.9.
        assertEquals(SQUARE * 0.9, value(screen), SQUARE / 1000);
        click(screen, R.id.ivClearAll);
        // Clear all asks first, and btnOk confirms it.
        clickInDialog(R.id.btnOk);
        assertEquals("", shown(screen));
        assertFalse(screen.findViewById(R.id.cvSave).isShown());
        // an undo refits the camera to the points left, not to those cleared before
        tap(screen, 100, 100);
        tap(screen, 140, 100);
        tap(screen, 140, 140);
        click(screen, R.id.ivUndo);
        // After the undo, (100, 100) and (140, 100) remain. They share a height, so the first is
        // the south-west corner and the second the north-east corner that the LatLngBounds
        // constructor expects.
        List<LatLng> left = ReflectionHelpers.getField(screen, "points");
        // The map's target field must equal the midpoint of the two remaining points, 120 px east
        // and 100 px south of the start.
        assertEquals(new LatLngBounds(left.get(0), left.get(1)).getCenter(),
                ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "googleMap"), "target"));

        // a line drops the deleted point and all after it; deleting the first leaves an empty map
        FieldAreaActivity line = open(R.id.cvDistanceMeasure);
        tap(line, -100, 0);
        tap(line, 100, 0);
        tap(line, -100, 0);                                 // selects the first point
        // Deleting the first point of a line drops it and every later point, leaving nothing to
        // draw.
        click(line, R.id.ivDelete);
        assertEquals("", shown(line));
        assertTrue(onMap(line, "markers").isEmpty());
        assertTrue(onMap(line, "polylines").isEmpty());
        tap(line, -100, 0);
        tap(line, 100, 0);
        tap(line, 100, 100);
        tap(line, 100, 0);                                  // selects the middle point
        // Only the first of the three points survives, so there is one marker and no length.
        click(line, R.id.ivDelete);
        assertEquals("", shown(line));
        assertEquals(1, onMap(line, "markers").size());
    }

    /** The markers or lines on the screen's map. */
    private static List<?> onMap(FieldAreaActivity screen, String kind) {
        // Reads the named list field from the screen's private googleMap object by reflection.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "googleMap"), kind);
    }

    /** Each part of the text: its unit label and its value, the measure (m² or m) times factor. */
    private static void assertParts(String shown, double measure, Object... labelsAndFactors) {
        // Parts are split on ", ". The count must equal the number of label-factor pairs, each
        // part must end with its label, and its number may stray by 0.006 plus a tenth of a
        // percent. Example: acres expect SQUARE × 0.00024711 ≈ 7.91, with slack ≈ 0.014.
        String[] parts = shown.trim().split(", ");
        assertEquals(shown, labelsAndFactors.length / 2, parts.length);
        for (int i = 0; i < parts.length; i++) {
            double expected = measure * (Double) labelsAndFactors[2 * i + 1];
            assertTrue(shown, parts[i].endsWith(" " + labelsAndFactors[2 * i]));
            assertEquals(shown, expected, Double.parseDouble(parts[i].split(" ")[0]), 0.006 + expected / 1000);
        }
    }

    @Test
    public void unitPickersStoreTheTickedUnitsAndEachIsShownConverted() {
        FieldAreaActivity screen = open(R.id.cvAreaMeasure);
        square(screen);
        click(screen, R.id.ivChangeUnit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox hectares = dialog.findViewById(R.id.cbAreaHa);
        // Hectares is the area unit ticked by default, which matches the hectare text in the first
        // test.
        assertTrue(hectares.isChecked());
        hectares.setChecked(false);
        clickInDialog(R.id.tvDone);                         // none ticked: the error, the dialog stays
        assertTrue(dialog.findViewById(R.id.tvError).isShown());
        // Ticks all seven area units, hectares among them again.
        for (int box : new int[]{R.id.cbAreaA, R.id.cbAreaCm, R.id.cbAreaHa, R.id.cbAreaKm, R.id.cbAreaSquaredMeter,
                R.id.cbAreaYard, R.id.cbAreaFeet}) {
            ((CheckBox) dialog.findViewById(box)).setChecked(true);
        }
        clickInDialog(R.id.tvDone);
        assertFalse(dialog.isShowing());
        // The choice is stored as one comma-led string in tick-box order.
        assertEquals(",Acres,Sq. Centimeters,Hectares,Sq. Kilometers,Sq. Meters,Sq. Yards,Sq. Feet", pref.getValue("area", ""));
        // The text lists the units in a different order from the stored string and names square
        // metres m². The acre, yard and foot factors are float literals widened to double, so they
        // carry float precision.
        assertParts(shown(screen), SQUARE, "Acres", (double) 0.00024711f, "Sq. Centimeters", 10000.0, "Hectares", 0.0001,
                "Sq. Kilometers", 0.000001, "Sq. Yards", (double) 1.196f, "Sq. Feet", (double) 10.764f, "m²", 1.0);

        FieldAreaActivity line = open(R.id.cvDistanceMeasure);
        tap(line, -100, 0);
        tap(line, 100, 0);
        click(line, R.id.ivChangeUnit);
        dialog = ShadowDialog.getLatestDialog();
        // Metres is the default length unit.
        assertTrue(((CheckBox) dialog.findViewById(R.id.cbDistanceM)).isChecked());
        ((CheckBox) dialog.findViewById(R.id.cbDistanceCm)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cbDistanceKm)).setChecked(true);
        clickInDialog(R.id.tvDone);
        // The units are stored as cm, km, m but shown as cm, m, km. The measure is the 200 px east
        // run, 119.44 m, so 11,944 cm and 0.119 km.
        assertEquals(",Centimeters (cm),Kilometers (km),Meters (m)", pref.getValue("distance", ""));
        assertParts(shown(line), 200 * 0.5972, "Centimeters (cm)", 100.0, "Meters (m)", 1.0, "Kilometers (km)", 0.001);
    }

    @Test
    public void mapTypeListSwitchesTheMapAndItsCheckMark() {
        FieldAreaActivity screen = open(R.id.cvAreaMeasure);
        // A one-slot array lets the map callback lambda hand the map out. The 100 ms run that
        // follows lets it arrive.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapFragment))
                .getMapAsync(m -> map[0] = m);
        AppHost.run(100);
        // The map starts as hybrid, before any pick.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map[0].getMapType());
        // Each row holds the list entry to click, the map type it sets and the check icon it
        // shows. The satellite entry maps to MAP_TYPE_HYBRID.
        int[][] rows = {{R.id.llNormalMap, GoogleMap.MAP_TYPE_NORMAL, R.id.ivNormal},
                {R.id.llTerrainMap, GoogleMap.MAP_TYPE_TERRAIN, R.id.ivTerrain},
                {R.id.llSetteliteMap, GoogleMap.MAP_TYPE_HYBRID, R.id.ivSatellite}};
        for (int[] row : rows) {
            // The list opens from cvMap and closes once an entry is picked, so it is reopened each
            // round.
            click(screen, R.id.cvMap);
            assertTrue(screen.findViewById(R.id.llMapList).isShown());
            click(screen, row[0]);
            assertFalse(screen.findViewById(R.id.llMapList).isShown());
            assertEquals(row[1], map[0].getMapType());
            assertEquals(View.VISIBLE, screen.findViewById(row[2]).getVisibility());
        }
    }

    @Test
    public void myLocationWithGpsOffGoesThroughTheAlertAndTheSettings() {
        FieldAreaActivity screen = open(R.id.cvDistanceMeasure);
        tap(screen, 0, 0);                                  // the first fix, where the camera went
        // With GPS turned off after the first point, cvGps raises the alert whose OK opens the
        // location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(screen, R.id.cvGps);
        clickInDialog(R.id.btnOk);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The screen comes back from settings with GPS on and a new last fix 0.01° north. Even a
        // cancelled result moves the camera there, as the next tap shows.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(0.01, 10));
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppHost.run(300);
        tap(screen, 0, 0);                                  // the camera is on the new fix
        float[] metres = new float[1];
        Location.distanceBetween(0, 10, 0.01, 10, metres);
        // The two points lie 0.01° of latitude apart at the equator, about 1,105.7 m by
        // distanceBetween, and the shown length must match to 0.5 m.
        assertEquals(metres[0], value(screen), 0.5);
    }

    @Test
    public void aFoundPlaceIsAddedAsAPoint() throws Exception {
        FieldAreaActivity screen = open(R.id.cvDistanceMeasure);
        tap(screen, 0, 0);
        click(screen, R.id.ivSearchLocation);
        // The search button starts the place picker, and its intent is used to build
        // AutocompleteActivity here.
        Intent search = shadowOf(screen).getNextStartedActivity();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        // The picker's private geocoder field is reached by reflection so its shadow can return
        // one address, 0.01° east of the first point.
        Field geocoder = AutocompleteActivity.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address address = new Address(Locale.US);
        address.setLatitude(0);
        address.setLongitude(10.01);
        shadowOf((Geocoder) geocoder.get(places)).setFromLocation(Collections.singletonList(address));
        // The picker's content root holds a form: its first child takes the query and its second
        // child runs it.
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Somewhere");
        form.getChildAt(1).performClick();
        AppHost.run(100);
        // The picker's result code and intent are handed back to the measure screen as its
        // activity result.
        shadowOf(screen).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        AppHost.run(300);
        float[] metres = new float[1];
        // 0.01° of longitude at the equator is about 1,113.2 m.
        Location.distanceBetween(0, 10, 0, 10.01, metres);
        assertEquals(metres[0], value(screen), 0.5);
    }

    @Test
    public void tutorialShowsOnceForEachModeAndAgainFromInfo() {
        // With both flags false, each mode's tutorial is still unseen.
        pref.setValue("IS_FOR_FIRST_TIME_FOR_AREA_MEASURE_MANUALLY", false);
        pref.setValue("IS_FOR_FIRST_TIME_FOR_DISTANCE_MEASURE_MANUALLY", false);
        FieldAreaActivity screen = open(R.id.cvAreaMeasure);
        // Opening the area mode starts its tutorial and leaves the distance flag false, so each
        // mode keeps its own flag.
        TutorialActivity tutorial = (TutorialActivity) AppHost.next();
        assertFalse(pref.getValue("IS_FOR_FIRST_TIME_FOR_DISTANCE_MEASURE_MANUALLY", false));
        // Two dots for two pages, and the first page shows no Previous.
        assertEquals(2, ((LinearLayout) tutorial.findViewById(R.id.llDots)).getChildCount());
        assertTrue(AppHost.texts(tutorial).contains("You can add points for the measure area like the video below"));
        assertFalse(tutorial.findViewById(R.id.tvPrevious).isShown());
        click(tutorial, R.id.cvNext);
        assertTrue(AppHost.texts(tutorial).contains(app.getString(R.string.area_measure_unit_details)));
        click(tutorial, R.id.tvPrevious);
        assertFalse(tutorial.findViewById(R.id.tvPrevious).isShown());
        click(tutorial, R.id.cvNext);
        click(tutorial, R.id.cvNext);
        // Next on the last page finishes the tutorial.
        assertTrue(tutorial.isFinishing());

        // A second screen built from the same intent starts nothing, so once seen, the area
        // tutorial does not come back by itself. Info still opens it on demand.
        Robolectric.buildActivity(FieldAreaActivity.class, screen.getIntent()).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
        click(screen, R.id.ivInfo);
        tutorial = (TutorialActivity) AppHost.next();
        click(tutorial, R.id.tvBack);
        assertTrue(tutorial.isFinishing());

        // The distance mode, still unseen, shows its own tutorial with distance text.
        open(R.id.cvDistanceMeasure);
        tutorial = (TutorialActivity) AppHost.next();
        assertTrue(AppHost.texts(tutorial).contains("You can add points for the distance like the video below"));
    }

    @Test
    public void savingAnAreaStoresOneRowFromTheNameScreen() {
        FieldAreaActivity screen = open(R.id.cvAreaMeasure);
        // Three corners are enough for an area. Back then offers to save, and btnOk accepts.
        tap(screen, -150, -150);
        tap(screen, 150, -150);
        tap(screen, 150, 150);
        screen.onBackPressed();
        clickInDialog(R.id.btnOk);
        AppHost.run(500);
        // The save leads to the naming screen. Done with an empty title shows the name error and
        // stays there.
        SavedItemActivity item = (SavedItemActivity) AppHost.next();
        click(item, R.id.tvDone);
        assertTrue(AppHost.texts(item).contains(app.getString(R.string.name_must_not_empty)));
        ((EditText) item.findViewById(R.id.edtTitle)).setText("Field");
        ((EditText) item.findViewById(R.id.edtDesc)).setText("North corner");
        click(item, R.id.tvDone);
        // With a title, Done writes the row and opens the saved list.
        assertEquals(SavedListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        MapDatabase database = database(app);
        List<MapData> rows = database.daoAccess().fetchAllData();
        database.close();
        assertEquals(1, rows.size());
        MapData row = rows.get(0);
        assertEquals("area", row.getType());
        assertEquals("Field", row.getName());
        assertEquals("North corner", row.getDescription());
        // The row keeps the text as shown, and 0 marks a manual measure. The point strings start
        // with a comma, so ",a,b,c" splits into 4 parts for 3 points.
        assertEquals(shown(screen), row.getMeasurementString());
        assertEquals(0, row.getGpsOrnot());
        assertEquals(4, row.getLat().split(",").length);
        assertTrue(new File(row.getImagePath()).length() > 0);
    }

    /** The bounds of the stored line centre on its middle point: the camera target, so the map view's centre. */
    @Test
    public void editingASavedLineUpdatesTheSameRowAfterAOneAxisMove() throws Exception {
        // Granted up front, since this path skips MainActivity's permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A file in the app's files dir serves as the row's map image, so the test can see it
        // deleted once the edit saves a new one.
        File image = File.createTempFile("map_", ".png", app.getFilesDir());
        MapData row = new MapData();
        row.setType("distance");
        // Three points on a diagonal through (0, 0), 0.001° apart, comma-led as stored. The row
        // read back carries the id that the update must keep.
        row.setLat(",-0.001,0.0,0.001");
        row.setLon(",-0.001,0.0,0.001");
        row.setImagePath(image.getPath());
        MapDatabase database = database(app);
        database.daoAccess().insertOnlySingleData(row);
        row = database.daoAccess().fetchAllData().get(0);
        FieldAreaActivity screen = edit(row);
        String before = shown(screen);
        assertTrue(before.endsWith(" Meters (m) "));
        drag(screen, 0, 0, 40, 0);                          // the middle point moves east only
        assertNotEquals(before, shown(screen));
        screen.onBackPressed();
        clickInDialog(R.id.btnOk);
        AppHost.run(500);
        assertEquals(SavedListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        List<MapData> rows = database.daoAccess().fetchAllData();
        database.close();
        assertEquals(1, rows.size());
        assertEquals(row.getId(), rows.get(0).getId());
        // Only longitude changes, because the drag was east only; the latitudes stay as written.
        assertEquals(",-0.001,0.0,0.001", rows.get(0).getLat());
        assertNotEquals(",-0.001,0.0,0.001", rows.get(0).getLon());
        assertEquals(shown(screen), rows.get(0).getMeasurementString());
        // The old image is removed, and the row points at a new one that exists.
        assertFalse(image.exists());
        assertTrue(new File(rows.get(0).getImagePath()).exists());
    }

    @Test
    public void saveNeedsTwoPointsForALineThreeForAnAreaAndTheStoredPointsReadBack() {
        FieldAreaActivity line = open(R.id.cvDistanceMeasure);
        tap(line, -100, 0);
        // With one point, save is refused with the two-marker toast and no activity starts.
        click(line, R.id.cvSave);
        assertEquals(app.getString(R.string.add_two_marker), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        line.onBackPressed();                               // too few points to save: no dialog, the screen closes
        assertTrue(line.isFinishing());

        FieldAreaActivity screen = open(R.id.cvAreaMeasure);
        tap(screen, -150, -150);
        tap(screen, 150, -150);
        click(screen, R.id.cvSave);
        // Two corners are refused too: an area needs a third.
        assertEquals(app.getString(R.string.add_three_marker), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(screen, 150, 150);
        click(screen, R.id.cvSave);
        AppHost.run(500);
        // The naming screen receives the shape as intent extras: type, lat, lon and the shown text
        // as outputValue.
        Intent saved = shadowOf(app).getNextStartedActivity();
        assertEquals(SavedItemActivity.class.getName(), saved.getComponent().getClassName());

        // the ",lat1,lat2,lat3" / ",lon1,…" strings as stored, opened for editing: the same points, unchanged
        MapData row = new MapData();
        row.setType(saved.getStringExtra("type"));
        row.setLat(saved.getStringExtra("lat"));
        row.setLon(saved.getStringExtra("lon"));
        // on a map that is ready only after the 2 s wait, they are drawn once it is
        FieldAreaActivity edit = Robolectric.buildActivity(FieldAreaActivity.class,
                new Intent(app, FieldAreaActivity.class).putExtra("model", row)).setup().get();
        AppHost.run(100);
        // Nulling googleMap after setup leaves the screen with no map through its 2 s wait. The
        // fragment then hands the map to the screen itself as callback.
        ReflectionHelpers.setField(edit, "googleMap", null);
        AppHost.run(2500);
        ((SupportMapFragment) edit.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(edit);
        AppHost.run(2500);
        // Once the map arrives, the shape is drawn again and gives the same text the screen had
        // when saved.
        assertEquals(saved.getStringExtra("outputValue"), shown(edit));
        // Nothing changed, so Back closes without asking.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }
}
