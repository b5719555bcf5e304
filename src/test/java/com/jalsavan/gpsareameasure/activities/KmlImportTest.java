/*
 * Exercises KML import end to end: finding .kml files on external storage, the storage and
 * location permission steps, parsing placemarks into points, lines and areas, measuring them,
 * drawing snapshots and saving rows to the Room database. kml and placemark build the files that
 * each test writes. setUp makes AsyncTask work run at once on the calling thread, while their
 * results still wait for the main looper. Some tests swap in an executor backed by a list so they
 * can choose when a task runs. open starts ImportKmlActivity with a file's path, and row finds a
 * listed file by name.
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import com.common.module.storage.AppPref;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.model.ImportKmlFile;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class KmlImportTest {
    /**
     * A single tuple with an altitude.
     */
    static final String POINT = placemark("Well", "Point", "12.5,41.9,0");
    /**
     * Three tuples without altitude, separated by a space, a newline and a tab.
     */
    static final String LINE = placemark("Track", "LineString", "12.50,41.90 12.51,41.90\n\t12.51,41.91");
    /**
     * A closed ring of five tuples in which the last repeats the first, wrapped in newlines and
     * indentation.
     */
    static final String POLYGON = placemark("Field", "Polygon",
            "\n  12.50,41.90,0 12.51,41.90,0\n  12.51,41.91,0 12.50,41.91,0 12.50,41.90,0\n");
    /**
     * The two location permissions, in the order that the requests and results below use.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only Polygon wraps its coordinates in outerBoundaryIs and LinearRing. Point and LineString
     * hold them directly.
     */
    static String placemark(String name, String geometry, String coordinates) {
        String coords = "<coordinates>" + coordinates + "</coordinates>";
        if (geometry.equals("Polygon")) {
            coords = "<outerBoundaryIs><LinearRing>" + coords + "</LinearRing></outerBoundaryIs>";
        }
        return "<Placemark><name>" + name + "</name><" + geometry + ">" + coords + "</" + geometry + "></Placemark>";
    }

    /** Writes a KML file under the host's external storage. */
    static File kml(String path, String... placemarks) throws Exception {
        // Written under external storage, where SelectKmlActivity scans. mkdirs creates nested
        // folders such as Download/fields.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // The placemarks are joined with newlines inside one Document.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">"
                + "<Document><name>Farm</name>" + String.join("\n", placemarks) + "</Document></kml>").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Before
    public void setUp() {
        // the screens' AsyncTasks work at once; their results come on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppHost.boot();
    }

    static ImportKmlActivity open(File file) {
        // ImportKmlActivity gets the file to read from the "path" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportKmlActivity.class).putExtra("path", file.getPath());
        return Robolectric.buildActivity(ImportKmlActivity.class, intent).setup().get();
    }

    static View row(RecyclerView list, String text) {
        // Only rows that are currently attached are searched. A missing name throws an
        // AssertionError that names it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvFileName)).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void drawerImportAsksForStorageThenOpensSelectKml() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_import, 0);
        AppHost.run(300);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The screen asks with code 1010, and the result delivered below must use the same code.
        assertEquals(1010, request.requestCode);
        // Robolectric records the permission request as a started activity, and the null next
        // proves nothing else started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());

        // denied: the rationale, whose Allow leads to the app's settings
        main.onRequestPermissionsResult(1010, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Both permissions denied bring up the rationale dialog with the storage explanation.
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(main).contains(main.getString(R.string.storage_permission2)));
        rationale.findViewById(R.id.btnOk).performClick();
        // The settings screen is started for a result, and receiveResult answers it below.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // granted there: back from the settings the KML list opens
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The result code is CANCELED, yet the list opens, so the screen acts on the granted
        // permissions and not on the code.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(SelectKmlActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void selectKmlListsEveryKmlFileAndOpensTheChosenOne() throws Exception {
        kml("a.kml", POINT);
        File chosen = kml("Download/fields/b.kml", LINE);
        // A non-KML file in the same folder must not be listed.
        Files.write(new File(chosen.getParentFile(), "notes.txt").toPath(), new byte[]{1});
        // With location already granted, a row click goes straight to the import.
        shadowOf(app).grantPermissions(LOCATION);
        List<Runnable> scan = new ArrayList<>();
        // Collecting tasks in a list holds the scan back until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(scan::add);
        SelectKmlActivity activity = Robolectric.buildActivity(SelectKmlActivity.class).setup().get();
        // The scan is the only queued task, at index 0.
        scan.get(0).run();
        // the scan is over; the list shown changes only when its result reaches the main looper
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvKmlFiles)).getAdapter().getItemCount());
        AppHost.run(500);
        List<String> texts = AppHost.texts(activity);
        assertTrue(texts.containsAll(Arrays.asList("a.kml", "b.kml")));
        assertFalse(texts.contains("notes.txt"));

        row(activity.findViewById(R.id.rvKmlFiles), "b.kml").performClick();
        Intent intent = nextStarted();
        assertEquals(ImportKmlActivity.class.getName(), intent.getComponent().getClassName());
        // The path extra is the file's absolute path.
        assertEquals(chosen.getAbsolutePath(), intent.getStringExtra("path"));
    }

    @Test
    public void selectKmlShowsEmptyTextAndAsksForLocationAndNetwork() throws Exception {
        // No KML file has been written yet, so the screen shows the empty text.
        SelectKmlActivity empty = Robolectric.buildActivity(SelectKmlActivity.class).setup().get();
        AppHost.run(500);
        assertTrue(AppHost.texts(empty).contains(empty.getString(R.string.empty_kml)));

        kml("a.kml", POINT);
        SelectKmlActivity activity = Robolectric.buildActivity(SelectKmlActivity.class).setup().get();
        AppHost.run(500);
        View row = row(activity.findViewById(R.id.rvKmlFiles), "a.kml");
        // no location permission: asked for, and a refusal shows why it is needed
        row.performClick();
        // The location request uses code 129, and the results below repeat it.
        assertEquals(129, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());
        activity.onRequestPermissionsResult(129, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(AppHost.texts(activity).contains(activity.getString(R.string.location_permission_msg_kml)));
        assertNull(nextStarted());
        // granted: the file opens
        shadowOf(app).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(129, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(ImportKmlActivity.class.getName(), nextStarted().getComponent().getClassName());
        // offline: the no-internet dialog instead
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, a row click starts nothing.
        row.performClick();
        assertNull(nextStarted());
        assertTrue(AppHost.texts(activity).contains(activity.getString(R.string.no_connection)));
    }

    @Test
    public void importDrawsMeasuresAndSavesEachPlacemarkThenShowsTheSavedList() throws Exception {
        // One file holds a point, a line and an area.
        ImportKmlActivity activity = open(kml("Download/farm.kml", POINT, LINE, POLYGON));
        AppHost.run(3000);
        List<String> texts = AppHost.texts(activity);
        // The toString gives the full list if the check fails. The area is 920 221 m², which shown
        // in hectares is 920 221 / 10 000 = 92.0221.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Well", "Track", "1940.52 Meters (m) ", "Field", "92.0221 Hectares")));
        // nothing selected: nothing saved
        activity.findViewById(R.id.btnImport).performClick();
        // With nothing selected, import shows this toast and starts nothing.
        assertEquals("please select at least one for import", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        activity.findViewById(R.id.cbSelectAll).performClick();
        AppHost.run(100);
        activity.findViewById(R.id.btnImport).performClick();
        // Opens the app's own "map_db" database. Main-thread queries are allowed because the test
        // reads on the main thread.
        MapDatabase database = Room.databaseBuilder(app, MapDatabase.class, "map_db").allowMainThreadQueries().build();
        List<String> rows = new ArrayList<>();
        for (MapData data : database.daoAccess().fetchAllData()) {
            // Each saved row points to a snapshot image that is not empty.
            assertTrue(new File(data.getImagePath()).length() > 0);
            rows.add(data.getName() + " " + data.getType() + " " + data.getLat() + " " + data.getLon() + " " + data.getMeasurementString());
        }
        // The KML tuples are longitude first, so the point is stored with lat 41.9 and lon 12.5.
        // Every coordinate string begins with a comma, and the point's measurement is "0
        // Hectares".
        assertEquals(Arrays.asList("Well poi 41.9 12.5 0 Hectares",
                "Track distance ,41.9,41.9,41.91 ,12.5,12.51,12.51 1940.52 Meters (m) ",
                "Field area ,41.9,41.9,41.91,41.91,41.9 ,12.5,12.51,12.51,12.5,12.5 92.0221 Hectares"), rows);
        // Once saving is done, the saved list opens and shows all three names.
        Activity savedList = AppHost.next();
        assertTrue(savedList instanceof SavedListActivity);
        assertTrue(AppHost.texts(savedList).containsAll(Arrays.asList("Well", "Track", "Field")));

        // the area reopens with all its points: the measuring screen shows its area again
        shadowOf(app).grantPermissions(LOCATION);
        // The saved area row, reopened with all its points.
        MapData field = database.daoAccess().fetchAllDataFromType("area").get(0);
        Activity reopened = Robolectric.buildActivity(FieldAreaActivity.class,
                new Intent(app, FieldAreaActivity.class).putExtra("model", field)).setup().get();
        AppHost.run(3000);
        // The measuring screen shows two decimals, where the import list shows four.
        assertTrue(AppHost.texts(reopened).contains("92.02 Hectares "));
    }

    @Test
    public void parserReadsEveryTupleWithOrWithoutAltitudeAndKeepsTheGeometryType() throws Exception {
        // Stores a comma-led list of area units, so each area measurement lists hectares and then
        // square kilometres, joined by a comma.
        AppPref.getInstance(app).setValue("area", "," + app.getString(R.string.area_ha) + "," + app.getString(R.string.area_km));
        ImportKmlActivity activity = open(kml("mixed.kml",
                placemark("Spring", "Point", " 12.5,41.9 "),
                placemark("Blank", "Point", "  "),
                "<Placemark><name>No geometry</name></Placemark>",
                placemark("Road", "LineString", "12.50,41.90,10\n12.51,41.90,12\t12.51,41.91,9"),
                placemark("Meadow", "Polygon", "12.50,41.90 12.51,41.90 12.51,41.91 12.50,41.91 12.50,41.90")));
        AppHost.run(3000);
        List<String> parsed = new ArrayList<>();
        // Reads the parsed list straight from the activity's kmlFiles field.
        for (ImportKmlFile file : activity.kmlFiles) {
            parsed.add(file.getName() + " " + file.getType() + " " + file.getArrayPoints().size());
        }
        // "Blank" and "No geometry" are dropped, and altitudes are ignored. The counts 1, 3 and 5
        // match the tuples given, including the repeated closing point.
        assertEquals(Arrays.asList("Spring poi 1", "Road distance 3", "Meadow area 5"), parsed);
        // "12.5,41.9" becomes LatLng(41.9, 12.5), because the tuple's order is longitude then
        // latitude.
        assertEquals(new LatLng(41.9, 12.5), activity.kmlFiles.get(0).getArrayPoints().get(0));
        assertEquals(new LatLng(41.91, 12.51), activity.kmlFiles.get(1).getArrayPoints().get(2));
        // square kilometres are square metres / 10^6
        assertEquals("92.0221 Hectares,0.9202 Sq. Kilometers", activity.kmlFiles.get(2).getMasurement());

        // a file that is no KML, or whose coordinates are no numbers: nothing to import
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.kml");
        Files.write(broken.toPath(), "<kml><Placemark>".getBytes(StandardCharsets.UTF_8));
        // words.kml has a valid point as well as one with words for coordinates. Both files end in
        // "no data found", so a single bad tuple leaves nothing to import.
        for (File file : new File[]{broken, kml("words.kml", POINT, placemark("Bad", "Point", "east,north"))}) {
            ImportKmlActivity empty = open(file);
            AppHost.run(1000);
            assertTrue(AppHost.texts(empty).contains(empty.getString(R.string.no_data_found)));
            // With nothing parsed, the import button and select-all box are hidden.
            assertFalse(empty.findViewById(R.id.btnImport).isShown());
            assertFalse(empty.findViewById(R.id.cbSelectAll).isShown());
        }
    }

    @Test
    public void mapArrivingAfterTheParseDrawsAfterTheCountdownAndTheSnapshotTimer() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ImportKmlActivity activity = open(kml("farm.kml", LINE, POLYGON));
        // as with a map that loads slowly: the parse, and the one-second wait after it, end before the map has come
        activity.map = null;
        // Runs the queued parse by hand.
        tasks.get(0).run();
        AppHost.run(1500);
        // Without a map no snapshot is taken, so the path stays null.
        assertNull(activity.kmlFiles.get(0).getPath());
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // The activity is the map callback, so this hands it the map late.
        fragment.getMapAsync(activity);
        AppHost.run(3000);
        for (ImportKmlFile file : activity.kmlFiles) {
            // Once the map has come, every parsed file gets a snapshot file that is not empty.
            assertTrue(new File(file.getPath()).length() > 0);
        }
        assertEquals("1940.52 Meters (m) ", activity.kmlFiles.get(0).getMasurement());
        assertEquals("92.0221 Hectares", activity.kmlFiles.get(1).getMasurement());
    }
}
