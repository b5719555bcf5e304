// Stand-in for the XML-to-PDF generator library (com.gkemon.XMLtoPDF, served from JitPack, which these machines
// cannot reach): renders the given views of an activity, one page each, into a PDF file (with pdfbox-android, which
// the app ships, since the host here has no android.graphics.pdf.PdfDocument), reports to the listener, and shares
// the file when asked.
package com.gkemon.XMLtoPDF;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfGenerator {
    private static ActivityResultLauncher<Intent> resultLauncher;

    public enum ActionAfterPDFGeneration {
        NONE, OPEN, SHARE
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * Not in the published builder: the app's copy of the library takes the launcher through which the
     * next generation starts its share chooser, so the screen hears when the user comes back.
     */
    public static void setResultLauncher(ActivityResultLauncher<Intent> launcher) {
        resultLauncher = launcher;
    }

    public static class Builder {
        private Context context;
        private final List<View> views = new ArrayList<>();
        private String fileName;
        private String folderPath;
        private ActionAfterPDFGeneration action = ActionAfterPDFGeneration.NONE;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder fromViewIDSource() {
            return this;
        }

        public Builder fromViewID(Activity activity, int... viewIds) {
            for (int id : viewIds) {
                views.add(activity.findViewById(id));
            }
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFolderNameOrPath(String folderPath) {
            this.folderPath = folderPath;
            return this;
        }

        public Builder actionAfterPDFGeneration(ActionAfterPDFGeneration action) {
            this.action = action;
            return this;
        }

        /**
         * Writes <folder>/<fileName>.pdf: each view drawn at its laid-out size, one page per view (1 dp = 1 pt).
         */
        public void build(PdfGeneratorListener listener) {
            ActivityResultLauncher<Intent> launcher = resultLauncher;
            resultLauncher = null;
            listener.onStartPDFGeneration();
            File file = new File(folderPath, fileName + ".pdf");
            try (PDDocument document = new PDDocument()) {
                float density = context.getResources().getDisplayMetrics().density;
                for (View view : views) {
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    view.draw(canvas);
                    PDRectangle size = new PDRectangle(view.getWidth() / density, view.getHeight() / density);
                    PDPage page = new PDPage(size);
                    document.addPage(page);
                    PDImageXObject image = LosslessFactory.createFromImage(document, bitmap);
                    try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                        content.drawImage(image, 0, 0, size.getWidth(), size.getHeight());
                    }
                }
                file.getParentFile().mkdirs();
                document.save(file);
            } catch (Exception e) {
                listener.onFailure(new FailureResponse(e));
                listener.onFinishPDFGeneration();
                return;
            }
            listener.onSuccess(new SuccessResponse());
            listener.onFinishPDFGeneration();
            if (action == ActionAfterPDFGeneration.SHARE) {
                // the library's own FileProvider is declared in its manifest; here the app's one serves
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, fileName);
                if (launcher != null) {
                    launcher.launch(chooser);
                } else {
                    context.startActivity(chooser);
                }
            }
        }
    }
}
