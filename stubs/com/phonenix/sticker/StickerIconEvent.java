// A small working stand-in for the com.phonenix.sticker library, which no package registry here
// serves, written from this app's calls.
package com.phonenix.sticker;

import android.view.MotionEvent;

/**
 * What a touch on a sticker icon does. StickerView runs these while the finger is on the icon.
 */
public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
