// Stand-in for the sticker view library's BitmapStickerIcon (com.xiaopo.flying.sticker, a fork not served from any
// registry): an icon drawn at one corner of the selected sticker, with the event its touches run.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    /** Corner (gravity): 0 left top, 1 right top, 2 left bottom, 3 right bottom. */
    final int gravity;
    private final Drawable drawable;
    public StickerIconEvent iconEvent;
    float x;
    float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    void draw(Canvas canvas, float radius) {
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }
}
