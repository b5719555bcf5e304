/*
 * Draws one line of text as a sticker that the sticker library can move, scale and rotate. The
 * setters store text, size, colour and alignment, and build() turns them into a StaticLayout.
 * draw() paints that layout through the sticker's matrix, while the size reported to the library
 * comes from the drawable alone.
 */
package textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.xiaopo.flying.sticker.Sticker;

/**
 * A sticker showing a line of text. The drawable only gives the sticker its size; build() lays the text out after
 * the setters, and a later colour change shows at once.
 */
public class TextStickerCustom extends Sticker {
    private final Drawable drawable;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Stays null until build() runs. Text, size and alignment are measured into it at that point,
     * so changing them needs another build(); colour and alpha are read from the shared paint at
     * each draw.
     */
    private StaticLayout layout;

    public TextStickerCustom(Context context, Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void build() {
        // The layout is at least as wide as the drawable, and wider when the text needs it: with a
        // drawable 200 px wide and text measuring 350.4 px, the width is 351.
        int width = Math.max(getWidth(), (int) Math.ceil(textPaint.measureText(text)));
        // With empty text and a drawable of no intrinsic width, the width would be 0, so it is
        // raised to 1.
        layout = new StaticLayout(text, textPaint, Math.max(1, width), alignment, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Before build() has run, nothing is drawn.
        if (layout == null) {
            return;
        }
        canvas.save();
        canvas.concat(getMatrix());
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }
}
