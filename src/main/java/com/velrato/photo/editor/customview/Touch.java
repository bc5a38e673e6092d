/*
 * Keeps its own Matrix for the photo and, on each move, rebuilds it from savedMatrix (the matrix
 * at the start of the gesture) plus the total offset or scale since then, then writes it to the
 * view. ACTION_DOWN starts a drag. A second finger more than MIN_DISTANCE away switches to a zoom
 * about the fingers' midpoint, and lifting any finger ends the gesture.
 */
package com.velrato.photo.editor.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pans the photo with one finger and pinch-zooms it with two, through the ImageView's image
 * matrix.
 */
public class Touch implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    // Below this finger distance in px a pinch is too close to measure.
    private static final float MIN_DISTANCE = 10f;

    Context context;
    /**
     * matrix is what the view shows and savedMatrix the state when the gesture began, so each move
     * applies totals rather than increments.
     */
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int mode = NONE;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;

    public Touch(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
            // Starts from the photo as the layout fitted it, so the first touch does not move it.
            matrix.set(view.getImageMatrix());
            view.setScaleType(ImageView.ScaleType.MATRIX);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                if (oldDist > MIN_DISTANCE) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch stops all movement until the next ACTION_DOWN, so
                // the remaining finger does not drag.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > MIN_DISTANCE) {
                        matrix.set(savedMatrix);
                        // Ratio of the current finger spacing to the starting one: fingers going
                        // from 50 px to 100 px apart give 2, doubling the saved scale about mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        view.setImageMatrix(matrix);
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
