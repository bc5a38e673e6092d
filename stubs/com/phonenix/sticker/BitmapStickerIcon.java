// A small working stand-in for the com.phonenix.sticker library, which no package registry here
// serves, written from this app's calls.
package com.phonenix.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon shown at one corner of the current sticker. Gravity names the corner: 0 left top,
 * 1 right top, 2 left bottom, 3 right bottom.
 */
public class BitmapStickerIcon {

    private final Drawable drawable;
    final int gravity;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    /**
     * Draws the drawable centred on the corner point (x, y).
     */
    void draw(Canvas canvas, float x, float y) {
        int halfWidth = drawable.getIntrinsicWidth() / 2;
        int halfHeight = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds(Math.round(x) - halfWidth, Math.round(y) - halfHeight,
                Math.round(x) + halfWidth, Math.round(y) + halfHeight);
        drawable.draw(canvas);
    }
}
