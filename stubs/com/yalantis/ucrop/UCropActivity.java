// Stand-in for uCrop's crop screen (com.yalantis.ucrop, not served in a version for this build): the input image,
// fitted into the screen, under a crop rectangle that is moved by dragging inside it and resized, free-style, by
// dragging its corners and edges, and a done button. Done crops the image to
// the rectangle, writes it as PNG to the output uri and returns RESULT_OK with that uri (UCrop.getOutput); an image
// that cannot be read or written returns UCrop.RESULT_ERROR. Back returns RESULT_CANCELED.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike uCrop's crop screen, this is a plain Activity with no toolbar and no rotation, scaling or
 * aspect-ratio controls. It reads no options from the request, so the crop is always free-style,
 * whatever the free-style flag says.
 */
public class UCropActivity extends Activity {
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        if (bitmap == null) {
            setResult(UCrop.RESULT_ERROR, new Intent());
            finish();
            return;
        }
        cropView = new CropView(this, bitmap);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> cropAndSave());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
        layout.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void cropAndSave() {
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // The output is always PNG at quality 100, whatever the options say, whereas uCrop
            // writes the format and quality chosen in its options, JPEG by default.
            if (!cropView.cropped().compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IllegalStateException("not written");
            }
            // Only the output uri comes back. uCrop's result also carries the crop's aspect ratio,
            // its size and its offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // This error intent and the one set when the image cannot be read are empty, while
            // uCrop puts the thrown error into its error result.
            setResult(UCrop.RESULT_ERROR, new Intent());
        }
        finish();
    }

    /** The image fitted into the view (image), the crop rectangle in view pixels (crop). */
    static class CropView extends View {
        private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;
        private final Bitmap bitmap;
        private final RectF image = new RectF();
        private final RectF crop = new RectF();
        private final Paint shade = new Paint();
        private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float reach;
        private int grip = NONE;
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            reach = 24 * context.getResources().getDisplayMetrics().density;
            shade.setColor(0x99000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            crop.set(image);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, null);
            canvas.drawRect(image.left, image.top, image.right, crop.top, shade);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shade);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shade);
            canvas.drawRect(crop, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                grip = NONE;
                boolean inY = y > crop.top - reach && y < crop.bottom + reach, inX = x > crop.left - reach && x < crop.right + reach;
                if (inY && Math.abs(x - crop.left) < reach) grip |= LEFT;
                else if (inY && Math.abs(x - crop.right) < reach) grip |= RIGHT;
                if (inX && Math.abs(y - crop.top) < reach) grip |= TOP;
                else if (inX && Math.abs(y - crop.bottom) < reach) grip |= BOTTOM;
                if (grip == NONE && crop.contains(x, y)) grip = MOVE;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && grip != NONE) {
                drag(x - lastX, y - lastY);
                invalidate();
            }
            lastX = x;
            lastY = y;
            return true;
        }

        private void drag(float dx, float dy) {
            if (grip == MOVE) {
                crop.offset(Math.max(image.left - crop.left, Math.min(image.right - crop.right, dx)),
                        Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, dy)));
                return;
            }
            RectF next = new RectF(crop);
            float min = 2 * reach;
            if ((grip & LEFT) != 0) next.left = Math.max(image.left, Math.min(next.right - min, next.left + dx));
            if ((grip & RIGHT) != 0) next.right = Math.min(image.right, Math.max(next.left + min, next.right + dx));
            if ((grip & TOP) != 0) next.top = Math.max(image.top, Math.min(next.bottom - min, next.top + dy));
            if ((grip & BOTTOM) != 0) next.bottom = Math.min(image.bottom, Math.max(next.top + min, next.bottom + dy));
            crop.set(next);
        }

        /** The part of the image under the crop rectangle, in the image's own pixels. */
        Bitmap cropped() {
            float scale = bitmap.getWidth() / image.width();
            int left = Math.round((crop.left - image.left) * scale), top = Math.round((crop.top - image.top) * scale);
            int right = Math.min(bitmap.getWidth(), Math.round((crop.right - image.left) * scale));
            int bottom = Math.min(bitmap.getHeight(), Math.round((crop.bottom - image.top) * scale));
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
    }
}
