// A small working stand-in for the com.phonenix.sticker library, which no package registry here
// serves, written from this app's calls.
package com.phonenix.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Something StickerView draws and moves. Its content spans 0..getWidth() x 0..getHeight(), and
 * matrix places that rectangle in the view. A flipped sticker is drawn mirrored about its centre;
 * its corners stay where they are.
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();
    boolean flipped;
    // False for a text sticker, which gets the view's text sticker icons.
    boolean drawableSticker;

    abstract void draw(Canvas canvas);

    abstract int getWidth();

    abstract int getHeight();

    /**
     * The corners in view coordinates, as x, y pairs in gravity order: left top, right top,
     * left bottom, right bottom.
     */
    float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    float[] getMappedCentre() {
        float[] centre = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(centre);
        return centre;
    }

    /**
     * The smallest upright rectangle around the sticker, in view coordinates.
     */
    RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Whether the view point (x, y) falls on the sticker's rectangle, taking it back through the
     * inverted matrix.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
