// Stand-in for the sticker view library's StickerIconEvent (com.xiaopo.flying.sticker, a fork not served from any
// registry): what a touch on one of the selected sticker's corner icons does.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
