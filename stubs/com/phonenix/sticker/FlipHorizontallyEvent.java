// A small working stand-in for the com.phonenix.sticker library, which no package registry here
// serves, written from this app's calls.
package com.phonenix.sticker;

import android.view.MotionEvent;

/**
 * Mirrors the current sticker left to right when the finger leaves its icon.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
