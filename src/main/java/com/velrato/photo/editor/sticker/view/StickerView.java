/*
 * Holds a bitmap and a Matrix that maps bitmap pixels to view coordinates; drawing, hit tests and
 * handle positions all go through it. ACTION_DOWN picks a mode (delete handle, then resize handle,
 * then the bitmap), and each ACTION_MOVE updates the matrix by the step since the last event. The
 * owner is told through OperationListener to raise the sticker, put it in edit and delete it, so
 * setOperationListener must be called before a touch lands on the bitmap.
 */
package com.velrato.photo.editor.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.velrato.photo.editor.R;

/**
 * One bitmap sticker, drawn through a matrix over a view that covers the photo. In edit mode it
 * also draws a frame, a delete handle at the top-left corner and a resize/rotate handle at the
 * bottom-right corner.
 */
public class StickerView extends View {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_RESIZE = 2;
    private static final int MODE_DELETE = 3;

    /**
     * Null until setBitmap is called; onDraw draws nothing while it is null.
     */
    Bitmap bitmap;
    Matrix matrix = new Matrix();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap deleteIcon;
    Bitmap resizeIcon;
    boolean isInEdit;
    /**
     * Set by place. It stops onSizeChanged from resetting a sticker after it has been placed.
     */
    boolean placed;
    int mode = MODE_NONE;
    /**
     * Last touch point in view coordinates. Each move applies only the step from here.
     */
    float lastX;
    float lastY;
    OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_resize);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        placed = false;
        // The view usually has no size yet here; onSizeChanged places it then.
        if (getWidth() > 0 && getHeight() > 0) {
            place(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    /**
     * Alpha from 0 to 255, applied to the bitmap paint only; the frame and handles stay fully
     * opaque.
     */
    public void setalpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Centres the bitmap with its longer side at half the view's smaller side.
     */
    private void place(int w, int h) {
        // Example: a 400x300 view and a 200x100 bitmap give scale 300 / 2 / 200 = 0.75, a 150x75
        // sticker, and an offset of (125, 112.5).
        float scale = Math.min(w, h) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placed once; later size changes (the bottom bars showing or hiding) keep the position.
        if (bitmap != null && !placed && w > 0 && h > 0) {
            place(w, h);
        }
    }

    /**
     * The four corners of the bitmap on screen: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        // Corners in bitmap pixels as flat x,y pairs, mapped in place. c[0],c[1] is the delete
        // handle and c[4],c[5] the resize handle.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The matrix both places and transforms the bitmap, so rotation and scale need no separate
        // canvas state.
        canvas.drawBitmap(bitmap, matrix, paint);
        if (isInEdit) {
            float[] c = corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            drawHandle(canvas, deleteIcon, c[0], c[1]);
            drawHandle(canvas, resizeIcon, c[4], c[5]);
        }
    }

    private void drawHandle(Canvas canvas, Bitmap icon, float cx, float cy) {
        float halfW = icon.getWidth() / 2f;
        float halfH = icon.getHeight() / 2f;
        // Each handle is centred on its corner at the icon's own pixel size and does not scale
        // with the sticker.
        canvas.drawBitmap(icon, null, new RectF(cx - halfW, cy - halfH, cx + halfW, cy + halfH), null);
    }

    private boolean onHandle(Bitmap icon, float cx, float cy, float x, float y) {
        // A box the size of the icon around the corner, matching where drawHandle draws it.
        return Math.abs(x - cx) <= icon.getWidth() / 2f && Math.abs(y - cy) <= icon.getHeight() / 2f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        // Maps the touch back into bitmap pixels, so the test follows the sticker's rotated and
        // scaled shape exactly.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are tested before the bitmap because half of each lies outside it. They
                // respond only in edit mode.
                if (isInEdit && onHandle(deleteIcon, c[0], c[1], x, y)) {
                    mode = MODE_DELETE;
                } else if (isInEdit && onHandle(resizeIcon, c[4], c[5], x, y)) {
                    mode = MODE_RESIZE;
                } else if (onBitmap(x, y)) {
                    mode = MODE_DRAG;
                    // onTop comes before onEdit. A tap on a sticker already in edit does not call
                    // onEdit.
                    operationListener.onTop(this);
                    if (!isInEdit) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Not ours: the views beneath get this gesture.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_RESIZE) {
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    float cx = centre[0];
                    float cy = centre[1];
                    // Scale is the ratio of the finger's distance from the sticker's centre now to
                    // its distance at the last event, and the angle is the change in its bearing.
                    // A finger moving from 100 px to 50 px from the centre halves the sticker.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    // Both transforms pivot on the centre, so the centre stays put while the
                    // corner follows the finger.
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_DELETE) {
                    // Delete fires only on lift, wherever the finger ends up. The listener is
                    // given no sticker reference.
                    operationListener.onDeleteClick();
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are consumed without effect.
        return true;
    }

    /**
     * Callbacks to the screen that owns the stickers.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
