/*
 * Drives the compass, language, PDF save, image gallery and image preview screens through
 * Robolectric and checks their views, stored rows, files and started intents. Each screen is built
 * with the intent extras, static field or preference values it reads. The compass is fed by a
 * shadow geocoder, an orientation sensor registered on the shadow sensor manager and a last known
 * GPS fix. Images are put straight into the Room database by SQL, each with a small file beside
 * it. One test builds a version-1 database by hand and opens it through the app's database class.
 * Each test starts from AppHost.boot, and most call AppHost.run after an action before asserting.
 */
package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import com.common.module.storage.AppPref;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.ImageModel;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import utils.AdState;

/** The screens from the app's other versions, each started by an explicit intent with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Robolectric's application, used by the helpers for system services and by the tests for
     * preferences and strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void boot() {
        AppHost.boot();
    }

    /**
     * Reads a view's text by id. It throws ClassCastException if the view is not a TextView, and
     * NullPointerException if the activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Registers an orientation sensor with the shadow SensorManager and returns it for turn. The
     * tests add it before building CompassActivity; the test that never adds one gets the
     * no-compass view instead.
     */
    private Sensor addOrientationSensor() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /**
     * Sends one orientation event to every listener registered on the shadow SensorManager. The
     * heading is the first value and the other two are zero; for example, 134.6 shows as 135° and
     * SE.
     */
    private void turn(Sensor sensor, float degrees) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{degrees, 0f, 0f}).build());
    }

    /** The host's geocoder: it knows one place, for any point. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static because Robolectric creates the shadow instance itself; the test assigns the list
         * before building the screen.
         */
        static List<Address> places = new ArrayList<>();

        /**
         * Shadows the listener form of getFromLocation. The listener gets the whole list at once,
         * whatever the point and maxResults.
         */
        @Implementation
        protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(places);
        }
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void compassTurnsWithTheSensorAndShowsWhereTheDeviceIs() {
        Sensor sensor = addOrientationSensor();
        // Permission and fix are set before the screen is built, so the coordinates and altitude
        // come from this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(-73.8567);
        fix.setAltitude(560.6);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.US);
        address.setLocality("Pune");
        address.setAdminArea("Maharashtra");
        HostGeocoder.places = Collections.singletonList(address);
        // a language of the list that no locale is named after: the place is looked up in the default locale
        AppPref.getInstance(app).setValue("SELECTED_LANGUAGE", app.getString(R.string.french_canada));

        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        AppHost.run(300);
        assertTrue(compass.findViewById(R.id.compassMainLayout).isShown());
        // 18.5204° is 66673.44 s, rounded to 66673 s, which is 18° 31' 13". -73.8567° is 265884 s,
        // which is 73° 51' 24", marked W because it is negative. The altitude 560.6 is shown
        // rounded as 561.
        assertEquals("18°31'13\"N        73°51'24\"W", text(compass, R.id.tvCoordinates));
        assertEquals("561m " + app.getString(R.string.mean_level), text(compass, R.id.tvAltitude));
        // The locality and admin area of the one address the shadow geocoder returns, joined by a
        // comma.
        assertEquals("Pune, Maharashtra", text(compass, R.id.tvLocation));

        turn(sensor, 134.6f);
        assertEquals("135°", text(compass, R.id.tvDegree));
        assertEquals("SE", text(compass, R.id.tvDirection));
        // The turn leaves an animation set on the compass image.
        assertNotNull(compass.findViewById(R.id.ivCompass).getAnimation());
    }

    @Test
    public void compassWithoutTheSensorSaysSo() {
        // No sensor is added here, so the screen finds no orientation sensor.
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        AppHost.run(300);
        assertTrue(compass.findViewById(R.id.noCompassView).isShown());
        // INVISIBLE rather than GONE, so the main layout keeps its space.
        assertEquals(View.INVISIBLE, compass.findViewById(R.id.compassMainLayout).getVisibility());
    }

    @Test
    public void directionNamesPerDegreeBandAndDegreesMinutesSeconds() {
        Sensor sensor = addOrientationSensor();
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Each pair sits at a band edge: 22.4 is still N and 22.5 is already NE, 67 is NE and 68
        // is E, and so on round to 337 NW and 338 N. Both 0 and 360 give N. Headings go in order
        // through one screen, so each check sees the latest event.
        float[] degrees = {0, 22.4f, 22.5f, 67, 68, 112, 113, 157, 158, 202, 203, 247, 248, 292, 293, 337, 338, 360};
        String[] names = {"N", "N", "NE", "NE", "E", "E", "SE", "SE", "S", "S", "SW", "SW", "W", "W", "NW", "NW", "N", "N"};
        for (int i = 0; i < degrees.length; i++) {
            turn(sensor, degrees[i]);
            assertEquals(degrees[i] + "°", names[i], text(compass, R.id.tvDirection));
        }

        // 12.5° is 12° plus 0.5 × 60 = 30'; 77.25° is 77° 15'. Both are positive, so N and E.
        assertEquals("12°30'0\"N        77°15'0\"E", compass.formatCoordinates(12.5, 77.25));
        // south and west by the letter; under one degree the sign is in the letter only
        assertEquals("33°51'24\"S        151°12'55\"E", compass.formatCoordinates(-33.8568, 151.2153));
        // -0.5 is 1800 s, which is 0° 30' 0"; with 0 degrees, a minus sign on the number would be
        // lost.
        assertEquals("0°30'0\"S        0°15'0\"W", compass.formatCoordinates(-0.5, -0.25));
        // rounded to whole seconds before splitting: no 60 seconds
        assertEquals("11°0'0\"N        10°59'59\"E", compass.formatCoordinates(10.99999, 10.9997));
    }

    /**
     * A 1000dp-high screen lays out all 14 rows, so findViewHolderForAdapterPosition returns a
     * holder for every position. On a shorter screen, unbound rows give null and ticked would
     * throw.
     */
    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    public void languageListKeepsOneSelectedAndContinueAppliesIt() {
        // The stored Spanish choice is what the list ticks when it opens.
        AppPref.getInstance(app).setValue("SELECTED_LANGUAGE", app.getString(R.string.spanish));
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        AppHost.run(100);
        RecyclerView list = language.findViewById(R.id.rvLanguage);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(Collections.singletonList(app.getString(R.string.spanish)), ticked(list));

        // Position 1 is French; the tap moves the single tick from Spanish to French.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.run(100);
        assertEquals(Collections.singletonList(app.getString(R.string.french)), ticked(list));
        // nothing is stored before Continue
        assertEquals(app.getString(R.string.spanish), AppPref.getInstance(app).getValue("SELECTED_LANGUAGE", ""));

        // Continue writes the preference, sets the app-wide locales to the tag "fr", finishes the
        // screen and opens MainActivity.
        language.findViewById(R.id.continueBtn).performClick();
        assertEquals(app.getString(R.string.french), AppPref.getInstance(app).getValue("SELECTED_LANGUAGE", ""));
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertTrue(language.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Collects, in adapter order, the names of rows whose tick icon is VISIBLE. Every position
     * must have a bound view holder, or the itemView dereference fails.
     */
    private static List<String> ticked(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.tvLanguage)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void pdfSaveShowsTheMeasurementAndWritesAndSharesItAsPdf() throws Exception {
        MapData data = new MapData();
        data.setName("North field");
        data.setGroupName("Farm");
        data.setType("area");
        // The lat and lon strings begin with a comma, so splitting gives an empty first entry that
        // the screen skips, leaving three points.
        data.setLat(",18.5,18.5,18.51");
        data.setLon(",73.8,73.81,73.81");
        data.setMeasurementString("1.23 ha,3.04 a");
        data.setImagePath(new File(app.getFilesDir(), "snapshot.png").getPath());
        // The screen takes its record from this static field rather than from the intent; the test
        // clears it at the end.
        PdfSaveActivity.pendingMapData = data;
        // The unit preference holds a comma and then the metre label, and that label is what
        // appears after the distance.
        AppPref.getInstance(app).setValue("distance", "," + app.getString(R.string.distance_m));

        PdfSaveActivity pdf = Robolectric.buildActivity(PdfSaveActivity.class,
                new Intent(app, PdfSaveActivity.class).putExtra(AdState.FROM_GALLERY, false)).setup().get();
        assertEquals("North field", text(pdf, R.id.tvName));
        assertEquals("Farm", text(pdf, R.id.tvGroupName));
        // Each comma of the measurement string becomes a line break.
        assertEquals("1.23 ha\n3.04 a", text(pdf, R.id.tvArea));
        // The path runs through the three points in order: about 1056 m along the 18.5° parallel
        // from 73.8 to 73.81, then about 1107 m along the meridian from 18.5 to 18.51. Their sum,
        // 2162.89, is shown to two decimals; no closing leg back to the start is added.
        assertEquals("2162.89 " + app.getString(R.string.distance_m) + " ", text(pdf, R.id.tvDistance));
        // One "lat/lon" line per point, each ending in a line break; the empty first entry gives
        // no line.
        assertEquals("18.5/73.8\n18.5/73.81\n18.51/73.81\n", text(pdf, R.id.tvCoordinates));

        // The PDF goes to AdState.PDF_FOLDER_PATH, named PDF plus digits. Its first four bytes are
        // read as ISO-8859-1, so each byte maps to one char of the header.
        pdf.findViewById(R.id.pdfBtn).performClick();
        File[] files = new File(AdState.PDF_FOLDER_PATH).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("PDF\\d+\\.pdf"));
        assertEquals("%PDF", new String(Files.readAllBytes(files[0].toPath()), 0, 4, "ISO-8859-1"));
        assertTrue(pdf.findViewById(R.id.pdfBtn).isShown());
        // The share is a chooser started for a result. Its EXTRA_INTENT holds an ACTION_SEND of
        // type application/pdf whose stream URI uses the app's provider authority.
        Intent share = shadowOf(pdf).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jalsavan.gpsareameasure.provider", stream.getAuthority());
        // Cleared so the static record does not reach later tests; the line is skipped if an
        // assertion above fails.
        PdfSaveActivity.pendingMapData = null;
    }

    /** Stores an image of a map as the app's image table holds them, with its file. */
    private int addImage(MapDatabase database, int mapId, String name, String description) throws Exception {
        // Each image gets a three-byte file in AdState.APP_FOLDER_PATH, so delete tests can check
        // that the file goes with its row.
        File file = new File(AdState.APP_FOLDER_PATH, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Raw SQL that bypasses the DAO. The table assigns the id, isSelected is 0 and the
        // description may be null.
        database.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO ImageModel (imagePath, imageDescription, mapId, isSelected) VALUES (?, ?, ?, 0)",
                new Object[]{file.getPath(), description, mapId});
        // Returns how many rows getSelectedMapImages now gives for the map; rows with isSelected 0
        // are counted too.
        return database.daoAccess().getSelectedMapImages(mapId).size();
    }

    private static void confirm() {
        // Presses the positive button of the newest dialog. That dialog must be an androidx
        // AlertDialog or the cast fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
    }

    @Test
    public void viewAllImagesSelectsSharesDeletesAndOpensOne() throws Exception {
        MapDatabase database = MapDatabase.getInstance(app);
        // Map 7 gets two images and map 8 one. Only map 7's appear in the grid, in insert order,
        // so a.jpg is at position 0.
        addImage(database, 7, "a.jpg", "North corner");
        addImage(database, 7, "b.jpg", null);
        addImage(database, 8, "c.jpg", null);

        ViewAllImagesActivity all = Robolectric.buildActivity(ViewAllImagesActivity.class,
                new Intent(app, ViewAllImagesActivity.class).putExtra(AdState.TITLE, "North field").putExtra(AdState.MAP_ID, 7))
                .setup().get();
        AppHost.run(100);
        RecyclerView grid = all.findViewById(R.id.rvImages);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("North field", text(all, R.id.tvTitle));

        // A long press starts selection with that image; the title shows the count with the
        // singular "item".
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(app.getString(R.string.selected) + 1 + app.getString(R.string.item), text(all, R.id.tvTitle));
        AppHost.run(100);
        // In selection mode a plain tap adds an image, giving the plural "items" for 2.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(app.getString(R.string.selected) + 2 + app.getString(R.string.items), text(all, R.id.tvTitle));
        // Share sends both selected images as ACTION_SEND_MULTIPLE through a chooser. Selection
        // then ends and the title returns to the map name.
        all.findViewById(R.id.rightBtn3rd).performClick();
        Intent share = shadowOf(all).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("North field", text(all, R.id.tvTitle));

        AppHost.run(100);
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppHost.run(100);
        // Delete asks first. Confirming removes only the selected a.jpg, both its row and its
        // file; b.jpg and map 8's image stay, the grid shrinks to one and the result is RESULT_OK.
        all.findViewById(R.id.rightBtn2nd).performClick();
        confirm();
        List<ImageModel> left = database.daoAccess().getSelectedMapImages(7);
        assertEquals(1, left.size());
        assertTrue(left.get(0).getImagePath().endsWith("b.jpg"));
        assertFalse(new File(AdState.APP_FOLDER_PATH, "a.jpg").exists());
        assertEquals(1, database.daoAccess().getSelectedMapImages(8).size());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());

        AppHost.run(100);
        // Outside selection mode, a tap opens ImagePreviewActivity for a result, passing the
        // image's id and path and the screen title.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(all).getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(left.get(0).getId(), preview.getIntExtra(AdState.IMAGE_ID, 0));
        assertEquals(left.get(0).getImagePath(), preview.getStringExtra(AdState.IMAGE_PATH));
        assertEquals("North field", preview.getStringExtra(AdState.TITLE));
    }

    @Test
    public void aVersion1DatabaseKeepsItsMeasurementsAndGainsTheImageTable() {
        // Builds a version-1 map_db by hand: the MapData table, Room's master table with its
        // identity row, one record and user_version 1.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("map_db"), null);
        v1.execSQL("CREATE TABLE `MapData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `lat` TEXT, "
                + "`createdDate` INTEGER NOT NULL, `lon` TEXT, `type` TEXT, `gpsOrnot` INTEGER NOT NULL, `groupName` TEXT, "
                + "`imagePath` TEXT, `measurementString` TEXT, `description` TEXT, `isSelected` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        v1.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, '49f5b31638c35b53fc24bb4b0c259b72')");
        v1.execSQL("INSERT INTO MapData (name, createdDate, gpsOrnot, isSelected) VALUES ('North field', 1, 0, 0)");
        v1.setVersion(1);
        v1.close();

        // Opening through MapDatabase upgrades the file. The old record survives, and the image
        // query runs, which needs the ImageModel table that the upgrade adds.
        MapDatabase database = MapDatabase.getInstance(app);
        assertEquals("North field", database.daoAccess().fetchAllData().get(0).getName());
        assertTrue(database.daoAccess().getSelectedMapImages(1).isEmpty());
    }

    @Test
    public void imagePreviewShowsSharesAndDeletesTheImage() throws Exception {
        MapDatabase database = MapDatabase.getInstance(app);
        addImage(database, 7, "a.jpg", "North corner");
        ImageModel image = database.daoAccess().getSelectedMapImages(7).get(0);

        // The screen gets everything it shows from extras: id, title, path and description.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                new Intent(app, ImagePreviewActivity.class).putExtra(AdState.IMAGE_ID, image.getId())
                        .putExtra(AdState.TITLE, "North field").putExtra(AdState.IMAGE_PATH, image.getImagePath())
                        .putExtra(AdState.IMAGE_DESCRIPTION, "North corner")).setup().get();
        assertEquals("North field", text(preview, R.id.tvTitle));
        assertEquals("North corner", text(preview, R.id.tvDescription));
        // The description button opens a dialog with the text; it is dismissed before the next
        // step.
        preview.findViewById(R.id.descriptionBtn).performClick();
        assertTrue(AppHost.texts(preview).contains("North corner"));
        ShadowDialog.getLatestDialog().dismiss();

        // Share sends ACTION_SEND through a chooser, with the image URI from the app's provider
        // and text that starts with the description and a blank line.
        preview.findViewById(R.id.rightBtn3rd).performClick();
        Intent share = shadowOf(preview).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.jalsavan.gpsareameasure.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Description: North corner\n\n"));

        // Delete with confirm removes the row and the file, sets RESULT_OK and finishes the
        // screen.
        preview.findViewById(R.id.rightBtn2nd).performClick();
        confirm();
        assertTrue(database.daoAccess().getSelectedMapImages(7).isEmpty());
        assertFalse(new File(image.getImagePath()).exists());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }
}
