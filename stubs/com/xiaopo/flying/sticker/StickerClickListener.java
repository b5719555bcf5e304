// Stand-in for the sticker view fork's StickerClickListener (com.xiaopo.flying.sticker, not served from any
// registry): told which sticker type was touched, and when the selection was dropped.
package com.xiaopo.flying.sticker;

public interface StickerClickListener {
    void onStickerSelect(int stickerType);

    void onStickerDeselected();
}
