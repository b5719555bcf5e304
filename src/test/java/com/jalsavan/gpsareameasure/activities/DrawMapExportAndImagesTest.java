/*
 * Robolectric tests for the drawing board's PDF export and its images, each starting
 * DrawMapActivity with the main-screen flag and driving it through clicks, dialog answers and
 * touches sent through the window. The export tests build two pages, save, wait until the loading
 * overlay hides, then open the single PDF in the app's external files folder with PDFBox to count
 * pages, texts, images and annotations. The gallery tests answer the picker through the activity's
 * shadow, run the crop activity themselves, and hand its result back to the board. AppHost.boot
 * runs before every test and each test's last activity is destroyed after it.
 */
package com.jalsavan.gpsareameasure.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.common.module.storage.AppPref;
import com.jalsavan.gpsareameasure.AppHost;
import com.jalsavan.gpsareameasure.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import databinding.ActivityDrawMapBinding;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import utils.AdState;

/** The drawing board's PDF export, its gallery image (through the crop screen) and the image it is started with. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawMapExportAndImagesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so leave() can take the activity through its lifecycle; b is the
     * activity's own binding field, read directly to reach its views.
     */
    private ActivityController<DrawMapActivity> controller;
    private DrawMapActivity activity;
    private ActivityDrawMapBinding b;

    /**
     * Runs before every test, as StartApp does before it launches the app.
     */
    @Before
    public void boot() {
        AppHost.boot();
    }

    /**
     * The main-screen flag is added to whatever intent the test builds, so callers pass only their
     * own extras; setup() creates, starts and resumes the activity, then 500 ms of AppHost.run
     * lets its posted work settle.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(DrawMapActivity.class, intent.putExtra("IS_COME_FROM_MAIN_SCREEN", true)).setup();
        activity = controller.get();
        b = activity.binding;
        AppHost.run(500);
    }

    /**
     * When a test has already destroyed one activity and started another, as noWatermark... does,
     * this destroys the later one.
     */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /**
     * The current page's sticker view is the first child of the sticker container, so this is read
     * again after every page change.
     */
    private StickerView stickers() {
        return (StickerView) b.flStickerContainer.getChildAt(0);
    }

    /**
     * Every click pays the 520 ms sleep, not only the guarded views, so callers never need to know
     * which views ignore quick repeats; the 300 ms run afterwards lets the click's posted work
     * finish.
     */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(520);                                  // save and add page ignore a tap too soon after another
        view.performClick();
        AppHost.run(300);
    }

    /**
     * Presses a button of the latest dialog; the 500 ms run gives the work the answer starts time
     * to end before the test goes on.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.run(500);
    }

    /**
     * performItemClick needs an item view, so the adapter builds one for the position; the
     * position is also passed as the row id.
     */
    private static void chooseItem(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.run(300);
    }

    /**
     * Opens the shape tab and taps the first shape, which the board adds as a sticker on the
     * current page.
     */
    private void addShape() throws InterruptedException {
        click(b.tvShape);
        RecyclerView shapes = b.rvShapes;
        shapes.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.run(300);
    }

    /** Two pages, each with a shape; the second page added after the (failing) rewarded ad. */
    private void drawTwoPages() throws InterruptedException {
        start(new Intent(app, DrawMapActivity.class));
        addShape();
        click(b.llPages);
        click(b.ivAddPage);
        // With ads removed, add page shows no reward dialog, so there is only a button to press
        // when the preference is false.
        if (!AppPref.getInstance(app).getValue("REMOVE_ADS_KEY", false)) {
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        addShape();
    }

    /** Waits for the export (off the main thread) to end, then reads the one PDF in the app's external files folder. */
    private PDDocument exported() throws Exception {
        // Polls at most 300 times at 100 ms, so up to 30 s of run time; the assertion after it
        // fails the test if the overlay is still showing.
        for (int i = 0; i < 300 && b.flLoadingView.getVisibility() == View.VISIBLE; i++) {
            AppHost.run(100);
        }
        assertEquals(View.GONE, b.flLoadingView.getVisibility());
        File[] files = new File(app.getExternalFilesDir(null), app.getString(R.string.draw_pdf_folder)).listFiles();
        // Exactly one file is expected, so a test exporting twice must delete the first PDF before
        // its second export.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith(app.getString(R.string.draw_pdf_prefix)) && files[0].getName().endsWith(".pdf"));
        return PDDocument.load(files[0]);
    }

    /**
     * getXObjectNames is only iterable, so its names are counted one by one; every image drawn on
     * the page is one XObject.
     */
    private static int images(PDPage page) {
        int n = 0;
        for (Object name : page.getResources().getXObjectNames()) {
            n++;
        }
        return n;
    }

    /**
     * PNG is lossless (the quality argument does not apply to it), so each saved pixel reads back
     * unchanged; files in getFilesDir are then shared through the FileProvider.
     */
    private static File png(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A w x h image whose every pixel tells where it is. */
    private static Bitmap pattern(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, x / 256 * 64 + y / 256));
            }
        }
        return bitmap;
    }

    /**
     * The same authority is checked on the intent that opens the exported PDF.
     */
    private Uri shared(File file) {
        return FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file);
    }

    /** A finger pressed at (x1, y1) of the view and drawn to (x2, y2), delivered through the window. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // The root view expects window coordinates, so the view's place in the window is added to
        // each point.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Down at the start, a move to the midpoint and one to the end, then up at the end; the up
        // repeats the last point.
        float[][] points = {{x1, y1}, {(x1 + x2) / 2, (y1 + y2) / 2}, {x2, y2}, {x2, y2}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i],
                    at[0] + points[i][0], at[1] + points[i][1], 0));
        }
        AppHost.run(100);
    }

    @Test
    public void exportsEveryPageToOnePdfPageWithHeaderFooterAndWatermarkAndOpensIt() throws Exception {
        drawTwoPages();
        click(b.ivSave);
        chooseItem(1);                                      // with watermark
        PDDocument pdf = exported();
        assertEquals(2, pdf.getNumberOfPages());
        String text = new PDFTextStripper().getText(pdf);
        // The header title, the date label, both page numbers and the store link each have to
        // appear somewhere in the extracted text.
        for (String part : new String[] {app.getString(R.string.draw_pdf_title), "Date: ", "Page 1", "Page 2",
                "https://play.google.com/store/apps/details?id=" + app.getPackageName()}) {
            assertTrue(part, text.contains(part));
        }
        for (PDPage page : pdf.getPages()) {
            assertEquals(3, images(page));                  // logo, the page, the watermark
            assertEquals(1, page.getAnnotations().size());  // the store link
        }
        pdf.close();

        // the snackbar's action opens the file through the FileProvider
        View open = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        open.performClick();
        // Takes the intent the snackbar action started.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(app.getPackageName() + ".provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the data Uri back through the content resolver shows the provider serves the
        // same two-page file.
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals(2, PDDocument.load(in).getNumberOfPages());
        }
    }

    @Test
    public void noWatermarkAfterTheRewardedAdFailsToLoadOrWhenAdsAreRemoved() throws Exception {
        drawTwoPages();
        click(b.ivSave);
        chooseItem(0);                                      // watch an ad: none loads, the export goes on without
        PDDocument pdf = exported();
        // Two images mean the logo and the page, with no watermark.
        assertEquals(2, images(pdf.getPage(0)));
        pdf.close();
        // The first activity is destroyed and its PDF deleted so that exported() finds exactly one
        // file after the second save.
        controller.pause().stop().destroy();
        assertTrue(new File(app.getExternalFilesDir(null), app.getString(R.string.draw_pdf_folder)).listFiles()[0].delete());

        // Set before drawTwoPages starts the new activity, so both adding the page and saving run
        // without ad dialogs.
        AppPref.getInstance(app).setValue("REMOVE_ADS_KEY", true);
        drawTwoPages();
        Object dialog = ShadowDialog.getLatestDialog();
        click(b.ivSave);                                    // no dialog asked
        pdf = exported();
        // The latest dialog is still the one from before the save, so the save showed none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, pdf.getNumberOfPages());
        assertEquals(2, images(pdf.getPage(1)));
        pdf.close();
    }

    @Test
    public void aGalleryImageIsCroppedToTheChosenRectangleAndBecomesASticker() throws Exception {
        start(new Intent(app, DrawMapActivity.class));
        Bitmap source = pattern(640, 480);
        click(b.tvGallery);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picked image is handed over as a content Uri through the FileProvider, as a gallery
        // answer would be.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shared(png(source, "field.png"))));
        AppHost.run(300);

        // The board answers the picked image by starting the crop screen, with free-style cropping
        // on.
        Intent cropping = shadowOf(activity).getNextStartedActivity();
        assertTrue(cropping.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        AppHost.run(300);
        // The crop screen's root holds the image view as child 0 and, as child 1, the view clicked
        // below to finish the crop.
        ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        View image = screen.getChildAt(0);
        // s fits 640 x 480 into the view and left, top are the margins around it: in a 400 x 600
        // view, s = min(0.625, 1.25) = 0.625, the image is 400 x 300, left 0 and top 150.
        float s = Math.min(image.getWidth() / 640f, image.getHeight() / 480f);
        float left = (image.getWidth() - 640 * s) / 2, top = (image.getHeight() - 480 * s) / 2;
        // free style: the left top corner in by (100, 60), the right bottom one in by (140, 100) image pixels
        drag(image, left + 1, top + 1, left + 1 + 100 * s, top + 1 + 60 * s);
        // The right bottom corner is drawn from (640, 480) to (500, 380); the 1-pixel offsets keep
        // both touches inside the image.
        drag(image, left + 640 * s - 1, top + 480 * s - 1, left + 500 * s - 1, top + 380 * s - 1);
        screen.getChildAt(1).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath());
        // The kept rectangle is x 100..500 and y 60..380: 500 - 100 = 400 wide and 380 - 60 = 320
        // high.
        assertEquals(400, cropped.getWidth());
        assertEquals(320, cropped.getHeight());
        // The corners must be source pixels (100, 60) and (499, 379), the last pixel inside the
        // rectangle; the pattern makes any shift show.
        assertEquals(source.getPixel(100, 60), cropped.getPixel(0, 0));
        assertEquals(source.getPixel(499, 379), cropped.getPixel(399, 319));

        // The crop result goes back to the board under the intent that started the crop.
        shadowOf(activity).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppHost.run(300);
        Sticker sticker = stickers().getStickers().get(0);
        assertEquals(AdState.TYPE_GALLERY, sticker.stickerType);
        // The gallery sticker keeps the cropped size, 400 x 320.
        assertEquals(400, sticker.getWidth());
        assertEquals(320, sticker.getHeight());
    }

    @Test
    public void galleryAnswersThatAreNoImageOrCannotBeCroppedAddNothing() throws Exception {
        start(new Intent(app, DrawMapActivity.class));
        // An empty text file stands for picked content that is no image.
        File text = new File(app.getFilesDir(), "notes.txt");
        assertTrue(text.createNewFile());

        // cancelled picker: back to the draw tab; picked content that is no image: no crop screen
        click(b.tvGallery);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        AppHost.run(300);
        assertTrue(b.flDrawingContainer.isShown());
        click(b.tvGallery);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(shared(text)));
        AppHost.run(300);
        // Nothing further was started, so no crop screen opened for the text file.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // an image the crop screen cannot read: its error comes back as the crop-error message
        File broken = new File(app.getFilesDir(), "broken.png");
        // Written under a .png name, but the bytes are no image.
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("no image".getBytes());
        }
        click(b.tvGallery);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(shared(broken)));
        AppHost.run(300);
        Intent cropping = shadowOf(activity).getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        // The crop screen ends during setup with the error result instead of showing its view.
        assertTrue(crop.isFinishing());
        assertEquals(UCrop.RESULT_ERROR, shadowOf(crop).getResultCode());
        shadowOf(activity).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppHost.run(300);
        assertEquals(app.getString(R.string.draw_crop_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickers().getStickerCount());
    }

    @Test
    public void theImageItIsStartedWithBecomesASticker() throws Exception {
        // the first path given, in the order A, B, C
        start(new Intent(app, DrawMapActivity.class).putExtra(AdState.EXTRA_PATH_A, "")
                .putExtra(AdState.EXTRA_PATH_B, png(pattern(300, 200), "b.png").getPath())
                .putExtra(AdState.EXTRA_PATH_C, png(pattern(100, 100), "c.png").getPath()));
        // The sticker is 300 x 200, the size of b.png, not c.png's 100 x 100, so path B was taken
        // ahead of path C.
        assertEquals(1, stickers().getStickerCount());
        Sticker sticker = stickers().getStickers().get(0);
        assertEquals(AdState.TYPE_PICKED, sticker.stickerType);
        assertEquals(300, sticker.getWidth());
        assertEquals(200, sticker.getHeight());
    }
}
