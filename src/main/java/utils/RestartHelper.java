package utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.common.module.storage.AppPref;
import com.jalsavan.gpsareameasure.R;

/**
 * The app language chosen on LanguageActivity. The choice is stored under "SELECTED_LANGUAGE" as
 * the language's name on that list.
 */
public class RestartHelper {
    private static final int[] NAMES = {R.string.english, R.string.french, R.string.indian_hindi, R.string.portuguese,
            R.string.french_canada, R.string.spanish, R.string.catalan, R.string.italian, R.string.finnish,
            R.string.vietnamese, R.string.turkish, R.string.german, R.string.ukrainian, R.string.dutch};
    private static final String[] TAGS = {"en", "fr", "hi", "pt", "fr-CA", "es", "ca", "it", "fi", "vi", "tr", "de",
            "uk", "nl"};

    /**
     * The language tag of the stored choice; English when nothing is stored.
     */
    public static String getLanguage(Context context) {
        String name = AppPref.getInstance(context).getValue("SELECTED_LANGUAGE", context.getString(R.string.english));
        for (int i = 0; i < NAMES.length; i++) {
            if (context.getString(NAMES[i]).equals(name)) {
                return TAGS[i];
            }
        }
        return TAGS[0];
    }

    /**
     * The app's screens use this language from now on (AppCompat applies it to each of them).
     */
    public static void applyLanguage(Context context, String language) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language));
    }
}
