package utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content URI for one of the app's files, through the app's FileProvider ("<package>.provider").
 */
public class FileUriHelper {

    public static Uri getUri(File file, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
