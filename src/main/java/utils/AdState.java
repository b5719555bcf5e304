package utils;

/**
 * Values shared by the screens from the app's other versions: the keys of the extras they pass one
 * another, the app's folders, and the look of the unit converter's drop-down.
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
}
