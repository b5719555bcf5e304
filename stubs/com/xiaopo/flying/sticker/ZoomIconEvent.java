// Stand-in for the sticker view library's ZoomIconEvent (com.xiaopo.flying.sticker, a fork not served from any
// registry): dragging the icon scales the selected sticker about its centre.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.operationListener != null && stickerView.getHandlingSticker() != null) {
            stickerView.operationListener.onStickerZoomFinished(stickerView.getHandlingSticker());
        }
    }
}
