/*
 * Drives the saved-measurements list under Robolectric against the same Room database the app
 * opens, "map_db". Each test seeds rows through the insert helpers and opens the list the way a
 * user does, from MainActivity's drawer. It then compares what the page on screen shows with what
 * the DAO stores. The row helpers look up the RecyclerView of the fragment at vpMain's current
 * item, so a tab tap changes which list they read. started() empties Robolectric's queue of
 * started intents, so each check of a launched screen sees only what the last action started.
 */
package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import com.google.android.material.navigation.NavigationView;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.jalsavan.gpsareameasure.datalayers.storages.database.DaoAccess;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapData;
import com.jalsavan.gpsareameasure.datalayers.storages.database.MapDatabase;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The saved list (SavedListActivity, SavedItemFragment pages) over the app's Room database "map_db". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class SavedListActivityTest {
    /**
     * Opens a second Room handle on the app's database name, so rows inserted here are the rows
     * the list reads; allowMainThreadQueries lets the test insert and fetch synchronously on the
     * test thread.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final DaoAccess dao = Room.databaseBuilder(app, MapDatabase.class, "map_db")
            .allowMainThreadQueries().build().daoAccess();

    /**
     * Every seeded row gets the measurement "12 m", a description of its name plus " notes", and
     * three-point lat/lon strings with a leading comma; later asserts check these exact values in
     * the row texts, the passed model and the share text.
     */
    private void insert(String name, String type, int gps, String imagePath) {
        MapData data = new MapData();
        data.setName(name);
        data.setType(type);
        data.setGpsOrnot(gps);
        data.setMeasurementString("12 m");
        data.setDescription(name + " notes");
        data.setLat(",1.0,1.1,1.2");
        data.setLon(",2.0,2.1,2.2");
        data.setImagePath(imagePath);
        dao.insertOnlySingleData(data);
    }

    /**
     * Takes name, type pairs, so ("A1","area","P1","poi") inserts two rows, each with gps flag 0
     * and no image; an odd count reads past the end and throws ArrayIndexOutOfBoundsException.
     */
    private void insert(String... namesAndTypes) {
        for (int i = 0; i < namesAndTypes.length; i += 2) {
            insert(namesAndTypes[i], namesAndTypes[i + 1], 0, null);
        }
    }

    /**
     * Names come in fetchAllData order, which the tests expect to be insertion order (A1, D1, A2),
     * unlike the newest-first order on screen.
     */
    private List<String> stored() {
        List<String> out = new ArrayList<>();
        for (MapData row : dao.fetchAllData()) {
            out.add(row.getName());
        }
        return out;
    }

    /** MainActivity's drawer item nav_saved_list, as the user opens the list. */
    private SavedListActivity openFromDrawer() {
        // The drawer tap only asks for SavedListActivity to start; the cast relies on AppHost.next
        // handing back that list after run(500).
        AppHost.boot();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_saved_list, 0);
        AppHost.run(500);
        SavedListActivity list = (SavedListActivity) AppHost.next();
        // Drops the list's own launch intent, so the tests' first started() check sees only what
        // the list itself starts.
        started();
        return list;
    }

    /** The list of the page on screen. */
    private RecyclerView rows(SavedListActivity activity) {
        AppHost.run(200);
        // The fragment of the current page must already have a view, or getView() returns null and
        // this throws.
        return activity.pagerAdapter.getFragment(activity.vpMain.getCurrentItem()).getView().findViewById(R.id.rvList);
    }

    private List<String> titles(SavedListActivity activity) {
        RecyclerView rv = rows(activity);
        List<String> out = new ArrayList<>();
        // Only attached children are read, so titles lists the rows laid out in the viewport; the
        // w400dp-h800dp qualifier leaves room for the few rows seeded here.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return out;
    }

    private View emptyView(SavedListActivity activity) {
        // The empty view is found as a sibling of the RecyclerView, inside their shared parent.
        return ((View) rows(activity).getParent()).findViewById(R.id.llEmptyViewMain);
    }

    private View row(SavedListActivity activity, int i) {
        return rows(activity).getChildAt(i);
    }

    private void tap(SavedListActivity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.run(200);
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppHost.run(200);
    }

    /** The last screen the app started; earlier ones are dropped. */
    private Intent started() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each getNextStartedActivity call removes one recorded intent; looping until null empties
        // the queue, so a later started() returns null when nothing new was launched.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
        return last;
    }

    private boolean inSelectionMode(SavedListActivity activity) {
        // Also checks that the selection bar and the button row are never both shown or both
        // hidden; a mismatch fails the calling test here.
        assertEquals(activity.rlSelection.isShown(), !activity.llButton.isShown());
        return activity.rlSelection.isShown();
    }

    @Test
    public void tabsListTheirKindNewestFirstAndAnEmptyTabShowsTheEmptyView() {
        // Inserted in the order A1, P1, A2, P2, so newest first is P2, A2, P1, A1 on the first
        // page, and the area tab keeps A2, A1.
        insert("A1", "area", "P1", "poi", "A2", "area", "P2", "poi");
        SavedListActivity list = openFromDrawer();
        assertEquals(List.of("P2", "A2", "P1", "A1"), titles(list));
        assertTrue(AppHost.texts(list).containsAll(List.of("12 m", "A2 notes", "A1 notes")));
        tap(list, R.id.tvArea);
        assertEquals(List.of("A2", "A1"), titles(list));
        assertFalse(emptyView(list).isShown());
        tap(list, R.id.tvPoi);
        assertEquals(List.of("P2", "P1"), titles(list));
        // None of the seeded rows is a distance, so this tab is empty, shows the empty view and
        // puts the pager at index 2.
        tap(list, R.id.tvDistance);
        assertEquals(List.of(), titles(list));
        assertTrue(emptyView(list).isShown());
        assertEquals("No Saved Item", ((TextView) emptyView(list).findViewById(R.id.tvEmptyTitle)).getText().toString());
        assertEquals(2, list.vpMain.getCurrentItem());

        // re-created by the system (as after a rotation): the pages come back with their rows, selection works
        ActivityController<SavedListActivity> again = Robolectric.buildActivity(SavedListActivity.class).setup();
        // A fresh controller is recreated so the activity is rebuilt from saved state; the first
        // page must come back with all four rows, and select-all must still check four boxes.
        again.recreate();
        SavedListActivity restored = again.get();
        assertEquals(List.of("P2", "A2", "P1", "A1"), titles(restored));
        row(restored, 0).performLongClick();
        tap(restored, R.id.ivSelectAll);
        assertEquals(4, checked(restored));
        restored.onBackPressed();
        assertFalse(inSelectionMode(restored));
    }

    @Test
    public void tapAsksForLocationThenOpensTheScreenOfTheRowWithItsModel() {
        // One row per type, with only the distance row flagged as GPS; newest first puts Well at
        // index 0, Walk at 1 and Field at 2, which matches the order of the expected table.
        insert("Field", "area", 0, null);
        insert("Walk", "distance", 1, null);
        insert("Well", "poi", 0, null);
        SavedListActivity list = openFromDrawer();
        row(list, 0).performClick();
        // Without location permission a row tap only requests list.locationPermissions; the intent
        // recorded for it names no component, so no measurement screen opened.
        assertArrayEquals(list.locationPermissions, shadowOf(list).getLastRequestedPermission().requestedPermissions);
        assertNull(started().getComponent());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(list.locationPermissions);
        String[][] expected = {{"Well", POIActivity.class.getName()}, {"Walk", GpsFieldAreaActivity.class.getName()},
                {"Field", FieldAreaActivity.class.getName()}};
        for (int i = 0; i < 3; i++) {
            row(list, i).performClick();
            Intent intent = started();
            assertEquals(expected[i][1], intent.getComponent().getClassName());
            // The row's MapData travels as the parcelable extra "model", with its lat string
            // unchanged.
            MapData model = intent.getParcelableExtra("model");
            assertEquals(expected[i][0], model.getName());
            assertEquals(",1.0,1.1,1.2", model.getLat());
        }
    }

    @Test
    public void selectionModeFollowsTheSelectedRowsSelectAllBackAndTabChange() {
        insert("A1", "area", "A2", "area", "A3", "area");
        SavedListActivity list = openFromDrawer();
        row(list, 0).performLongClick();
        assertTrue(inSelectionMode(list));
        // With exactly one row selected the edit icon shows; selecting a second row hides it
        // again.
        assertTrue(list.ivEditMap.isShown());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cbSelect)).isChecked());
        // Rows in selection mode hide their share icon.
        assertFalse(row(list, 1).findViewById(R.id.ivShare).isShown());
        row(list, 1).performClick();
        assertFalse(list.ivEditMap.isShown());
        // In selection mode a tap toggles a row's selection and opens nothing.
        assertNull(started());
        row(list, 0).performClick();
        row(list, 1).performClick();
        // Deselecting the last selected row leaves selection mode by itself.
        assertFalse(inSelectionMode(list));
        assertTrue(row(list, 1).findViewById(R.id.ivShare).isShown());

        row(list, 2).performLongClick();
        tap(list, R.id.ivSelectAll);
        assertTrue(list.allSelected);
        assertEquals(3, checked(list));
        // Select-all toggles: the second tap clears every box and leaves selection mode.
        tap(list, R.id.ivSelectAll);
        assertFalse(inSelectionMode(list));
        assertEquals(0, checked(list));

        // back in selection mode leaves it with nothing selected; the screen stays
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        list.onBackPressed();
        assertFalse(inSelectionMode(list));
        assertEquals(0, checked(list));
        assertFalse(list.isFinishing());

        row(list, 0).performLongClick();
        // Changing tabs also leaves selection mode, and the All tab shows no checks afterwards.
        tap(list, R.id.tvArea);
        assertFalse(inSelectionMode(list));
        tap(list, R.id.tvAll);
        assertEquals(0, checked(list));
    }

    /**
     * A box counts only when it is both shown and checked, so boxes hidden outside selection mode
     * never add to the count.
     */
    private int checked(SavedListActivity list) {
        RecyclerView rv = rows(list);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckBox box = rv.getChildAt(i).findViewById(R.id.cbSelect);
            n += box.isShown() && box.isChecked() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void renameTheSelectedRowRefusesAnEmptyName() {
        insert("A1", "area", "D1", "distance", "A2", "area");
        SavedListActivity list = openFromDrawer();
        tap(list, R.id.tvArea);
        // On the area tab newest first is A2, A1, so index 1 is A1, the name the dialog fills in.
        row(list, 1).performLongClick();
        tap(list, R.id.ivEditMap);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtTitle);
        assertEquals("A1", name.getText().toString());
        // A name of only spaces is refused: the dialog stays open, the error text shows and the
        // stored names don't change.
        name.setText("   ");
        tap(dialog, R.id.btnOk);
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.texts(list).contains(app.getString(R.string.name_must_not_empty)));
        assertEquals(List.of("A1", "D1", "A2"), stored());

        // The name is trimmed to "Farm" before saving; the row keeps its oldest position, so it is
        // last on both the area and the All tab.
        name.setText(" Farm ");
        tap(dialog, R.id.btnOk);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Farm", "D1", "A2"), stored());
        assertEquals(List.of("A2", "Farm"), titles(list));
        assertFalse(inSelectionMode(list));
        tap(list, R.id.tvAll);
        assertEquals(List.of("A2", "D1", "Farm"), titles(list));
    }

    @Test
    public void deleteTheSelectedRowsAfterTheConfirmDialog() {
        insert("A1", "area", "D1", "distance", "A2", "area");
        SavedListActivity list = openFromDrawer();
        // The All tab reads A2, D1, A1, so a long-click on index 0 and a tap on index 1 select A2
        // and D1.
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        tap(list, R.id.ivDeleteMap);
        // Cancel deletes nothing and keeps both rows selected.
        tap(ShadowDialog.getLatestDialog(), R.id.btnCancel);
        assertEquals(List.of("A1", "D1", "A2"), stored());
        assertTrue(inSelectionMode(list));

        tap(list, R.id.ivDeleteMap);
        tap(ShadowDialog.getLatestDialog(), R.id.btnOk);
        assertEquals(List.of("A1"), stored());
        assertEquals(List.of("A1"), titles(list));
        assertFalse(inSelectionMode(list));
        // the area tab, already loaded next to this one, no longer lists the deleted area
        tap(list, R.id.tvArea);
        assertEquals(List.of("A1"), titles(list));
    }

    @Test
    public void shareSendsACopyOfTheSnapshotThroughTheFileProvider() throws Exception {
        File image = File.createTempFile("map_", ".png", app.getFilesDir());
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        insert("Field", "area", 0, image.getPath());
        SavedListActivity list = openFromDrawer();
        row(list, 0).findViewById(R.id.ivShare).performClick();
        // Without storage permission the share tap only asks for it and starts no screen.
        assertEquals(1110, shadowOf(list).getLastRequestedPermission().requestCode);
        assertNull(started().getComponent());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        row(list, 0).findViewById(R.id.ivShare).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The share text is "Name:" plus the name, a newline, then the type, a colon and the
        // measurement.
        assertEquals("Name:Field\narea:12 m", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri goes through the "<package>.provider" authority and points at a copy
        // under filesDir/.GpsFieldAreaMeasure with the same file name; the byte check proves the
        // copy holds the snapshot's content.
        assertEquals("content://" + app.getPackageName() + ".provider/files/.GpsFieldAreaMeasure/" + image.getName(),
                uri.toString());
        File copy = new File(app.getFilesDir(), ".GpsFieldAreaMeasure/" + image.getName());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void backReturnsToMainUnlessOpenedFromHome() {
        SavedListActivity list = openFromDrawer();
        // Opened from the drawer, ivBack only finishes the list and starts nothing.
        tap(list, R.id.ivBack);
        assertTrue(list.isFinishing());
        assertNull(started());

        // after a save the list comes with no extra
        list = Robolectric.buildActivity(SavedListActivity.class, new Intent(app, SavedListActivity.class)).setup().get();
        list.onBackPressed();
        assertTrue(list.isFinishing());
        // With no extra in the intent, back starts MainActivity as it finishes.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
