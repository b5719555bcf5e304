// Stand-in for the sticker view library's Sticker (com.xiaopo.flying.sticker, a fork not served from any registry):
// one item on a StickerView, placed by its matrix; the fork adds the app's type and colour to it.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    /** What the sticker was made from; the StickerView reports it as the tab to show when the sticker is touched. */
    public int stickerType;
    /** The colour last chosen for it; null until one is. */
    public Integer stickerColor;
    final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** The point (x, y) of the sticker's own frame, where the view shows it. */
    float[] mapPoint(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
