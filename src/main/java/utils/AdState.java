package utils;

import com.jalsavan.gpsareameasure.R;

import java.util.Arrays;
import java.util.List;

/**
 * Values shared by the screens from the app's other versions: the keys of the extras they pass one
 * another, the app's folders, the look of the unit converter's drop-down and the drawing board's state.
 */
public class AdState {
    public static final String TITLE = "TITLE";
    public static final String MAP_ID = "MAP_ID";
    public static final String IMAGE_ID = "IMAGE_ID";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String IMAGE_DESCRIPTION = "IMAGE_DESCRIPTION";
    public static final String FROM_GALLERY = "FROM_GALLERY";
    public static final String CAPTURED_IMAGE_URI = "CAPTURED_IMAGE_URI";
    public static final String SELECTED_IMAGE_COUNT = "SELECTED_IMAGE_COUNT";
    public static final String SELECTED_IMAGE_PATHS = "SELECTED_IMAGE_PATHS";

    /**
     * The app's external files dir and its PDF folder (BaseApplication sets both at start), so the
     * FileProvider can share what is written there.
     */
    public static String APP_FOLDER_PATH;
    public static String PDF_FOLDER_PATH;

    public static final float dropDownOpenRotation = 180f;
    public static final float dropDownClosedRotation = 0f;
    public static final float popupElevation = 8f;

    /** Image paths handed to the drawing board; the first non-empty one is used. */
    public static final String EXTRA_PATH_A = "EXTRA_PATH_A";
    public static final String EXTRA_PATH_B = "EXTRA_PATH_B";
    public static final String EXTRA_PATH_C = "EXTRA_PATH_C";
    /** Result extra of the drawing board: the user started a new drawing there. */
    public static final String EXTRA_IS_NEW_DRAWING = "EXTRA_IS_NEW_DRAWING";
    /**
     * What a sticker was made from. The sticker view reports the type of a touched sticker to
     * DrawMapActivity.onStickerSelect, which reads it as the tab to show: 1 pick map, 2 text, 3 shape, 4 gallery,
     * 5 sticker, 6 drawing.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PICKED = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_ICON = 3;
    public static final int TYPE_GALLERY = 4;
    public static final int TYPE_DRAWABLE = 5;
    public static final int TYPE_SNAPSHOT = 6;
    /** The colour swatches of the drawing board (colour resources). */
    public static final List<Integer> colorList = Arrays.asList(R.color.swatch_black, R.color.swatch_white,
            R.color.swatch_red, R.color.swatch_orange, R.color.swatch_yellow, R.color.swatch_green, R.color.swatch_teal,
            R.color.swatch_blue, R.color.swatch_purple, R.color.swatch_pink, R.color.swatch_brown, R.color.swatch_grey);
    /** A rewarded ad has been shown on the drawing board: its locked items are open until the board closes. */
    public static boolean isAdShown;
    /** A full-screen ad is on screen now. */
    public static boolean isShowingAd;
}
