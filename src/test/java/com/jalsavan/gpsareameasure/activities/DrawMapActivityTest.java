package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.common.module.storage.AppPref;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import databinding.ActivityDrawMapBinding;
import gridpaper.GridPaperView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import textsticker.TextStickerCustom;
import utils.AdState;

/** The drawing board, started by an explicit intent as from the main screen (drawing on), tapped through its views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawMapActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<DrawMapActivity> controller;
    private DrawMapActivity activity;
    private ActivityDrawMapBinding b;

    private void start() {
        Intent intent = new Intent(app, DrawMapActivity.class).putExtra("IS_COME_FROM_MAIN_SCREEN", true);
        controller = Robolectric.buildActivity(DrawMapActivity.class, intent).setup();
        activity = controller.get();
        b = activity.binding;
        AppHost.run(500);
    }

    /** Left as the user leaves it: the board's history is shared by its instances until it is destroyed. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    private GridPaperView grid() {
        return (GridPaperView) b.flDrawingContainer.getChildAt(0);
    }

    private StickerView stickers() {
        return (StickerView) b.flStickerContainer.getChildAt(0);
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    /** A finger at (x, y) of the view, delivered through the window as the system does. */
    private static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0));
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
        AppHost.run(200);
    }

    private static void tap(View view, float x, float y) {
        drag(view, x, y, x, y);
    }

    private static void click(View view) {
        view.performClick();
        AppHost.run(300);
    }

    /** Undo, redo, done, pages, add page and save ignore a tap that follows another of them too soon (wall clock). */
    private static void clickLater(View view) throws InterruptedException {
        Thread.sleep(520);
        click(view);
    }

    private static void clickItem(RecyclerView list, int position) {
        AppHost.run(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.run(300);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        AppHost.run(300);
    }

    /** The colour dialog set to the full-bright colour of the hue, then OK. */
    private static void pickColor(float hue) {
        AppHost.run(100);
        ((SeekBar) dialog().findViewById(R.id.seekHue)).setProgress((int) hue);
        View square = dialog().findViewById(R.id.colorPicker);
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void drawsOnTheGridInTheChosenColour() {
        start();
        drag(grid(), 20, 20, 100, 20);
        assertEquals(color(R.color.draw_polygon_default), grid().getBitmap().getPixel(60, 20));
        assertTrue(b.ivUndo.isEnabled());

        // the draw tab tapped again opens the swatches over the overlay; the red one colours the next stroke
        click(b.tvDrawArea);
        click(b.tvDrawArea);
        assertTrue(b.llDrawOptions.isShown());
        clickItem(b.rvPolygonColors, 2);
        click(b.viewDrawOverlay);
        assertFalse(b.llDrawOptions.isShown());
        assertTrue(b.llBottomBar.isShown());
        drag(grid(), 20, 60, 100, 60);
        assertEquals(color(R.color.swatch_red), grid().getBitmap().getPixel(60, 60));

        // or any colour from the colour dialog
        click(b.tvDrawArea);
        click(b.ivPolygonColor);
        pickColor(240);
        click(b.viewDrawOverlay);
        drag(grid(), 20, 100, 100, 100);
        assertEquals(Color.BLUE, grid().getBitmap().getPixel(60, 100));
        assertEquals(color(R.color.swatch_red), grid().getBitmap().getPixel(60, 60));
    }

    @Test
    public void doneTurnsTheDrawingIntoAStickerAndUndoTakesBothBack() throws Exception {
        start();
        drag(grid(), 100, 100, 160, 100);
        clickLater(b.ivDone);
        assertEquals(1, stickers().getStickerCount());
        Sticker sticker = stickers().getStickers().get(0);
        assertEquals(AdState.TYPE_SNAPSHOT, sticker.stickerType);
        assertEquals(0, Color.alpha(grid().getBitmap().getPixel(130, 100)));
        assertTrue(count(stickers().createBitmap(), color(R.color.draw_polygon_default)) > 100);
        assertTrue(b.ivSave.isShown());

        // the sticker's entry sits on the stroke's: one undo takes the sticker back and gives the grid its stroke,
        // one redo brings the sticker again over an empty grid
        clickLater(b.ivUndo);
        assertEquals(0, stickers().getStickerCount());
        assertEquals(color(R.color.draw_polygon_default), grid().getBitmap().getPixel(130, 100));
        assertEquals(0, DrawMapActivity.Companion.undoStack().size());
        assertFalse(b.ivSave.isShown());
        clickLater(b.ivRedo);
        assertSame(sticker, stickers().getStickers().get(0));
        assertEquals(0, Color.alpha(grid().getBitmap().getPixel(130, 100)));
        assertEquals(2, DrawMapActivity.Companion.undoStack().size());
    }

    @Test
    public void addsATextStickerInTheChosenColour() {
        start();
        click(b.tvText);
        ((EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("North field");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(stickers().getHandlingSticker() instanceof TextStickerCustom);
        assertTrue(b.llTextColors.isShown());
        assertTrue(count(stickers().createBitmap(), Color.BLACK) > 20);

        clickItem(b.rvTextColors, 2);
        Bitmap text = stickers().createBitmap();
        assertEquals(0, count(text, Color.BLACK));
        assertTrue(count(text, color(R.color.swatch_red)) > 20);
        assertEquals((Integer) color(R.color.swatch_red), stickers().getHandlingSticker().stickerColor);
    }

    @Test
    public void addsShapesAndStickersFromTheListsLockedOnesThroughTheRewardedAd() {
        start();
        click(b.tvShape);
        assertTrue(b.llShapes.isShown());
        clickItem(b.rvShapes, 0);
        DrawableSticker shape = (DrawableSticker) stickers().getHandlingSticker();
        assertEquals(AdState.TYPE_ICON, shape.stickerType);
        int cx = stickers().getWidth() / 2;
        int cy = stickers().getHeight() / 2;
        assertEquals(Color.BLACK, stickers().createBitmap().getPixel(cx, cy));

        // recolour the selected shape
        click(b.ivShapeColor);
        pickColor(120);
        assertEquals(Color.GREEN, stickers().createBitmap().getPixel(cx, cy));

        // a locked shape: the reward dialog, the ad fails to load (no inventory), and the code grants the item
        clickItem(b.rvShapes, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.run(500);
        assertEquals(2, stickers().getStickerCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(b.tvSticker);
        assertTrue(b.rvStickers.isShown());
        clickItem(b.rvStickers, 3);
        assertEquals(3, stickers().getStickerCount());
        assertEquals(AdState.TYPE_DRAWABLE, stickers().getHandlingSticker().stickerType);
    }

    @Test
    public void selectsDragsZoomsDeletesAndDeselectsStickers() {
        start();
        click(b.tvShape);
        clickItem(b.rvShapes, 0);
        StickerView view = stickers();
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;

        // a tap beside it deselects: the pages panel comes back
        tap(view, 10, 10);
        assertNull(view.getHandlingSticker());
        assertTrue(b.llPages.isShown());

        // touched, it is selected (its shape panel shows) and dragged
        drag(view, cx, cy, cx + 60, cy + 40);
        assertTrue(b.llShapes.isShown());
        assertEquals(Color.BLACK, view.createBitmap().getPixel(cx + 60, cy + 40));
        assertEquals(0, view.createBitmap().getPixel(cx, cy));

        // the zoom icon (right bottom corner, at +24, +24 of the new centre) drawn out doubles it
        assertEquals(0, view.createBitmap().getPixel(cx + 60 + 30, cy + 40 + 30));
        drag(view, cx + 84, cy + 64, cx + 108, cy + 88);
        assertEquals(Color.BLACK, view.createBitmap().getPixel(cx + 60 + 30, cy + 40 + 30));

        // the delete icon (left top corner) removes it and gives drawing back
        GridPaperView.setEnableTouch(false);
        tap(view, cx + 60 - 48, cy + 40 - 48);
        assertEquals(0, view.getStickerCount());
        assertTrue(grid().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void undoAndRedoKeepToTheirPageAndANewChangeDropsRedo() throws Exception {
        start();
        AppPref.getInstance(app).setValue("REMOVE_ADS_KEY", true);
        drag(grid(), 20, 20, 100, 20);
        drag(grid(), 20, 60, 100, 60);
        clickLater(b.ivUndo);
        assertEquals(0, Color.alpha(grid().getBitmap().getPixel(60, 60)));
        assertTrue(b.ivRedo.isEnabled());
        // a new stroke drops what could be redone
        drag(grid(), 20, 100, 100, 100);
        assertFalse(b.ivRedo.isEnabled());
        assertEquals(2, DrawMapActivity.Companion.undoStack().size());

        // a new page starts with its own empty history; the first page keeps its own
        clickLater(b.llPages);
        clickLater(b.ivAddPage);
        assertFalse(b.ivUndo.isEnabled());
        drag(grid(), 20, 20, 100, 20);
        clickLater(b.ivUndo);
        assertFalse(b.ivUndo.isEnabled());
        clickItem(b.rvPages, 0);
        assertTrue(b.ivUndo.isEnabled());
        assertEquals(2, DrawMapActivity.Companion.undoStack().size());

        // undoing a deleted sticker (its delete icon at the left top corner) puts it back
        click(b.tvShape);
        clickItem(b.rvShapes, 0);
        tap(stickers(), stickers().getWidth() / 2f - 24, stickers().getHeight() / 2f - 24);
        assertEquals(0, stickers().getStickerCount());
        clickLater(b.ivUndo);
        assertEquals(1, stickers().getStickerCount());
    }

    @Test
    public void pagesAreAddedSwitchedAndDeletedFromTheThumbnails() throws Exception {
        start();
        clickLater(b.llPages);
        assertTrue(b.llPagesList.isShown());
        assertEquals(1, b.rvPages.getAdapter().getItemCount());

        // adding a page is a locked item: the ad fails to load and the page is added after the current one
        clickLater(b.ivAddPage);
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.run(500);
        assertEquals(2, b.rvPages.getAdapter().getItemCount());
        assertEquals(1, activity.getCurrentPageIndex());
        drag(grid(), 20, 20, 100, 20);                      // in the colour the colour button shows
        assertEquals(color(R.color.draw_polygon_default), grid().getBitmap().getPixel(60, 20));
        StickerView second = stickers();
        click(b.tvShape);
        clickItem(b.rvShapes, 0);

        clickItem(b.rvPages, 0);
        assertEquals(0, activity.getCurrentPageIndex());
        assertNotEquals(second, stickers());
        // an empty page goes at once, one with stickers after the confirmation
        click(b.rvPages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDeletePage));
        assertEquals(1, b.rvPages.getAdapter().getItemCount());
        assertSame(second, stickers());
        clickLater(b.ivAddPage);
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.run(500);
        clickItem(b.rvPages, 0);
        click(b.rvPages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDeletePage));
        assertEquals(app.getString(R.string.txt_message_delete), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, b.rvPages.getAdapter().getItemCount());
        assertEquals(0, activity.getCurrentPageIndex());

        // left on its second page, the board starts again on its first next time
        clickLater(b.ivAddPage);
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.run(500);
        assertEquals(1, activity.getCurrentPageIndex());
        controller.pause().stop().destroy();
        start();
        assertEquals(0, activity.getCurrentPageIndex());
        assertEquals(1, b.flStickerContainer.getChildCount());
    }

    @Test
    public void clearsThePage() {
        start();
        drag(grid(), 20, 20, 100, 20);
        click(b.tvText);
        click(b.ivClearDrawing);
        assertEquals(0, Color.alpha(grid().getBitmap().getPixel(60, 20)));
        assertTrue(b.flDrawingContainer.isShown());
    }

    @Test
    public void newDrawingAndBackAskFirstOnceThereIsWork() throws Exception {
        start();
        drag(grid(), 20, 20, 100, 20);
        clickLater(b.llPages);
        clickLater(b.ivAddPage);
        answer(DialogInterface.BUTTON_POSITIVE);
        AppHost.run(500);
        activity.onBackPressed();
        AppHost.run(300);
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.draw_exit_message), message());
        Thread.sleep(520);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, b.rvPages.getAdapter().getItemCount());
        assertEquals(0, activity.getCurrentPageIndex());
        assertFalse(b.ivUndo.isEnabled());
        assertEquals(0, Color.alpha(grid().getBitmap().getPixel(60, 20)));   // a blank page, not the old first one

        // a fresh drawing asks nothing: the new-drawing button does nothing, back leaves with the result
        Dialog shown = ShadowDialog.getLatestDialog();
        click(b.ivNewDrawing);
        assertSame(shown, ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(AdState.EXTRA_IS_NEW_DRAWING, false));
    }
}
