package display;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.jalsavan.gpsareameasure.R;

/**
 * Window set-up of the screens from the app's other versions.
 */
public class ScreenHelper {
    /** The status bar takes the app's dark primary colour. */
    public static void setup(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }
}
