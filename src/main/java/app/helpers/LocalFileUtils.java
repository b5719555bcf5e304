/*
 * Keeps one text file in the app's private data directory, named by AppGlobals.adDataFileName,
 * which can be written, read back whole and deleted. It also has a helper that sets a title and
 * loads an image URL into an ImageView with Glide. Each file method rebuilds the same path from
 * the Context, so the methods share no state, and I/O errors are printed and swallowed.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class LocalFileUtils {
    public static void writeDataFile(Context context, String data) {
        try {
            // FileWriter is opened without the append flag, so it truncates the file and each call
            // replaces the whole previous content.
            FileWriter writer = new FileWriter(context.getApplicationInfo().dataDir + "/" + AppGlobals.adDataFileName);
            writer.write(data);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteDataFile(Context context) {
        File file = new File(context.getApplicationInfo().dataDir + "/" + AppGlobals.adDataFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public static String readDataFile(Context context) {
        String content = "";
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so the method
            // then returns the empty string set above.
            File file = new File(context.getApplicationInfo().dataDir + "/" + AppGlobals.adDataFileName);
            FileInputStream ins = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read, and the bytes are
            // decoded with the platform default charset.
            int size = ins.available();
            byte[] buffer = new byte[size];
            ins.read(buffer);
            ins.close();
            content = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static void loadImage(final ImageView imageView, final String imgUrl,
                                 final String title, final TextView tvTitle,
                                 final Activity activity) {
        // Nothing is shown unless both views exist, and the image view is checked here even though
        // only the title is set in this branch.
        if (tvTitle != null && imageView != null) {
            tvTitle.setText(title);
        } else return;

        try {
            // Glide ties the request to the activity's lifecycle, and thumbnail(0.2f) first shows
            // a copy at 20% of the target size while the full image loads. Any exception from
            // setting up the request is only printed.
            Glide
                    .with(activity)
                    .load(imgUrl)
                    .thumbnail(0.2f)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
