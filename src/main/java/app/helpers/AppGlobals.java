/*
 * Static fields shared app-wide; DialogHelper sizes its dialogs from displayWidth, so set it
 * first.
 */
package app.helpers;

import com.common.module.model.Consent;

public class AppGlobals {
    public static String launchedFromNotifKey = "launchedFromNotif";
    static String adDataFileName = "adDataFile";
    public static int displayWidth;
    public static int displayHeight;
    public static Consent consent;
}
