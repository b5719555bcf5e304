/*
 * Exercises two screens under Robolectric. The area unit converter turns the typed value and the
 * picked unit into a RecyclerView with one row per unit. The photo gallery reads images from a
 * MediaStore served by an in-memory SQLite provider and returns the chosen paths, or a camera
 * capture Uri, to its caller. The converter helpers type into etInput, pick a unit from the popup
 * list, and bind every adapter position into a fresh view holder, so values off screen are read
 * too. The gallery helper seeds four media rows before the activity starts and waits until the
 * grid adapter is set.
 */
package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import utils.AdState;

/** The Kotlin screens from the other version, started by explicit intents: UnitConvertorScreen and GalleryActivity. */
@RunWith(RobolectricTestRunner.class)
public class UnitConvertorAndGalleryTest {
    private final Context app = RuntimeEnvironment.getApplication();

    // ---- UnitConvertorScreen ----

    @Test
    public void typedValueInPickedUnitShowsAllThirteenUnitsLive() {
        Activity screen = startConvertor();
        type(screen, "2");
        PopupWindow popup = pickUnit(screen, "Hectare");
        assertFalse(popup.isShowing());
        assertEquals("Hectare", ((TextView) screen.findViewById(R.id.tvSelectedUnit)).getText().toString());
        Map<String, String> rows = rows(screen);
        assertEquals(13, rows.size());
        // One hectare is 10000 square meters, so 2 shows 20000; typing 3 later gives 30000 without
        // picking the unit again.
        assertEquals("20000", rows.get("Square Meter"));
        assertEquals("2", rows.get("Hectare"));
        // typing again updates every row at once
        type(screen, "3");
        assertEquals("30000", rows(screen).get("Square Meter"));
    }

    @Test
    public void tappingAResultCopiesUnitAndValueWithToast() {
        Activity screen = startConvertor();
        type(screen, "1");
        pickUnit(screen, "Acre");
        RecyclerView rv = screen.findViewById(R.id.rvConversions);
        // Position 0 is Square Meter; with 1 acre the clip holds "unit = value", here "Square
        // Meter = 4046.8564224".
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Square Meter = 4046.8564224", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearEmptiesTheInputAndZeroesEveryUnit() {
        Activity screen = startConvertor();
        type(screen, "5");
        View clear = screen.findViewById(R.id.ivClear);
        // The clear button is at full alpha while there is input and dims to 0.6 once the input is
        // empty.
        assertEquals(1f, clear.getAlpha(), 0f);
        clear.performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.etInput)).getText().toString());
        assertEquals(0.6f, clear.getAlpha(), 0f);
        for (String value : rows(screen).values()) {
            assertEquals("0", value);
        }
    }

    @Test
    public void conversionRules() {
        Activity screen = startConvertor();
        type(screen, "1");
        pickUnit(screen, "Square Kilometer");
        // Each check is 1 unit of the picked kind: 1 km² is 1,000,000 m² and 100 ha, 1 mi² is 640
        // acres, 1 yd² is 9 ft² and 1296 in².
        assertNear(1_000_000, rows(screen).get("Square Meter"));
        assertNear(100, rows(screen).get("Hectare"));
        pickUnit(screen, "Square Mile");
        assertNear(640, rows(screen).get("Acre"));
        pickUnit(screen, "Acre");
        Map<String, String> acre = rows(screen);
        assertNear(4046.8564224, acre.get("Square Meter"));
        // One acre is 100 cents, 10 square chains, 160 square rods, poles and perches, 4840 square
        // yards and 43560 square feet.
        assertNear(100, acre.get("Cent"));
        assertNear(10, acre.get("Square Chain"));
        assertNear(160, acre.get("Square Rod"));
        assertNear(160, acre.get("Square Pole"));
        assertNear(160, acre.get("Square Perch"));
        assertNear(4840, acre.get("Square Yard"));
        assertNear(43560, acre.get("Square Feet"));
        pickUnit(screen, "Square Yard");
        assertNear(9, rows(screen).get("Square Feet"));
        assertNear(1296, rows(screen).get("Square Inch"));
        // text that is no number counts as 0 and dims the clear button
        type(screen, ".");
        assertEquals(0.6f, screen.findViewById(R.id.ivClear).getAlpha(), 0f);
        for (String value : rows(screen).values()) {
            assertEquals("0", value);
        }
    }

    private Activity startConvertor() {
        Activity screen = Robolectric.buildActivity(UnitConvertorScreen.class, new Intent(app, UnitConvertorScreen.class))
                .setup().get();
        // run(200) lets the screen's posted setup finish before the first input.
        AppHost.run(200);
        return screen;
    }

    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.etInput)).setText(text);
        AppHost.run(100);
    }

    /** Opens the unit drop-down and taps the entry with that name. */
    private static PopupWindow pickUnit(Activity screen, String unit) {
        // The tap on the selected-unit label shows the popup; getLatestPopupWindow returns that
        // one.
        screen.findViewById(R.id.tvSelectedUnit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Entries are matched by their adapter value; if no entry equals the name, nothing is
            // clicked and the unit stays as it was.
            if (unit.equals(adapter.getItem(i))) {
                // A freshly made view for that position is clicked, so this relies on the adapter
                // putting the click handling on the view it returns.
                adapter.getView(i, null, list).performClick();
            }
        }
        AppHost.run(100);
        return popup;
    }

    /** Unit name to shown value, for every row of the results list. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Map<String, String> rows(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.rvConversions);
        RecyclerView.Adapter adapter = rv.getAdapter();
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own newly created and bound holder rather than an on-screen
            // child, so all 13 units are read whatever fits in the viewport.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // LinkedHashMap keeps adapter order; a repeated unit name would overwrite the earlier
            // entry and shrink the map.
            out.put(((TextView) holder.itemView.findViewById(R.id.tvUnitName)).getText().toString(),
                    ((TextView) holder.itemView.findViewById(R.id.tvUnitValue)).getText().toString());
        }
        return out;
    }

    private static void assertNear(double expected, String shown) {
        // The tolerance is relative, 1e-5 of the expected value: 43560 allows a difference of up
        // to 0.4356.
        assertEquals(expected, Double.parseDouble(shown), expected * 1e-5);
    }

    // ---- GalleryActivity ----

    /** The host's media store: an images table queried as MediaStore is (projection, selection, sort order). */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database, so each provider instance
         * starts with an empty images table.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE images (_data TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order go straight to SQLite, so the gallery's
            // MediaStore query runs as SQL over the _data and date_modified columns.
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the Uri; SQLiteDatabase.insert returns -1 when the
            // insert fails.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private GalleryActivity startGallery(int broughtIn) {
        // Registering under MediaStore.AUTHORITY routes the gallery's EXTERNAL_CONTENT_URI queries
        // and the inserts below to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        addImage("/storage/emulated/0/DCIM/old.jpg", 100);
        addImage("/storage/emulated/0/DCIM/newest.jpg", 300);
        // The row with an empty path is the newest of all (400) and still has to be left out of
        // the grid.
        addImage("", 400);
        addImage("/storage/emulated/0/DCIM/middle.jpg", 200);
        Intent intent = new Intent(app, GalleryActivity.class).putExtra(AdState.SELECTED_IMAGE_COUNT, broughtIn);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView rv = gallery.findViewById(R.id.rvGallery);
        // the media list is read on a background thread, the grid set on the main thread after it
        for (int i = 0; rv.getAdapter() == null && i < 500; i++) {
            AppHost.run(10);
        }
        AppHost.run(200);
        return gallery;
    }

    private void addImage(String path, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static void tapTile(Activity gallery, int position) {
        RecyclerView rv = gallery.findViewById(R.id.rvGallery);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.run(100);
    }

    private static TextView useSelected(Activity gallery) {
        return gallery.findViewById(R.id.btnUseSelected);
    }

    @Test
    public void gridListsImagesNewestFirstAndReturnsTheSelectedPaths() {
        GalleryActivity gallery = startGallery(0);
        RecyclerView rv = gallery.findViewById(R.id.rvGallery);
        assertEquals(4, rv.getAdapter().getItemCount()); // camera tile + 3 images (the row without a path is left out)
        assertEquals(View.GONE, useSelected(gallery).getVisibility());
        // Sorted by date_modified descending, the camera tile is 0, then newest (300), middle
        // (200) and old (100) at 1 to 3; tapping 1 and 3 selects newest and old.
        tapTile(gallery, 1);
        assertEquals("Use 1 selected photo", useSelected(gallery).getText().toString());
        tapTile(gallery, 3);
        assertEquals("Use 2 selected photos", useSelected(gallery).getText().toString());
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivSelected).getVisibility());
        useSelected(gallery).performClick();
        ShadowActivity shadow = shadowOf(gallery);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("/storage/emulated/0/DCIM/newest.jpg", "/storage/emulated/0/DCIM/old.jpg"),
                shadow.getResultIntent().getStringArrayListExtra(AdState.SELECTED_IMAGE_PATHS));
    }

    @Test
    public void cameraTileTakesAPhotoThroughTheFileProviderAndReturnsItsUri() {
        GalleryActivity gallery = startGallery(0);
        // Tile 0 is the camera tile: it starts ACTION_IMAGE_CAPTURE for a result, with the output
        // Uri in EXTRA_OUTPUT.
        tapTile(gallery, 0);
        ShadowActivity shadow = shadowOf(gallery);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());
        // the URI names a new photo file in the app folder's Images directory
        String name;
        // Asking the FileProvider Uri for DISPLAY_NAME gives back the name of the file the camera
        // should write.
        try (Cursor cursor = app.getContentResolver().query(output, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            name = cursor.getString(0);
        }
        assertTrue(name.startsWith("Img_") && name.endsWith(".jpg"));
        assertTrue(new File(AdState.APP_FOLDER_PATH, "Images").isDirectory());

        // Returning RESULT_OK from the camera finishes the gallery with the same Uri string as its
        // result.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(output.toString(), shadow.getResultIntent().getStringExtra(AdState.CAPTURED_IMAGE_URI));
    }

    @Test
    public void firstBackClearsTheSelectionTheNextLeaves() {
        // Two photos are brought in, so one tapped tile already reads as three selected.
        GalleryActivity gallery = startGallery(2);
        tapTile(gallery, 1);
        // photos brought in count too
        assertEquals("Use 3 selected photos", useSelected(gallery).getText().toString());
        // The first back clears the tapped selection and hides the button, but keeps the screen
        // open.
        gallery.findViewById(R.id.ivBack).performClick();
        AppHost.run(100);
        assertFalse(gallery.isFinishing());
        assertEquals(View.GONE, useSelected(gallery).getVisibility());
        RecyclerView rv = gallery.findViewById(R.id.rvGallery);
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivSelected).getVisibility());
        // the count starts again from the photos brought in
        tapTile(gallery, 2);
        assertEquals("Use 3 selected photos", useSelected(gallery).getText().toString());
        // With a tile selected again, the first back press only clears it and the second finishes
        // the gallery.
        gallery.onBackPressed();
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
