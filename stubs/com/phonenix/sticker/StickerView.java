// A small working stand-in for the com.phonenix.sticker library, which no package registry here
// serves, written from this app's calls.
package com.phonenix.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws stickers in order. The current one, last added or touched, gets a frame and its icons
 * unless the view is locked. A touch on no sticker or icon is left to the views beneath.
 */
public class StickerView extends View {

    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> textStickerIcons = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private int screenWidth;
    private int screenHeight;
    private boolean locked;
    private boolean constrained;
    Sticker currentSticker;
    OnStickerOperationListener listener;

    // The touch in progress: where it went down, the icon it went down on, the matrix then.
    private float downX;
    private float downY;
    private BitmapStickerIcon touchedIcon;
    private final Matrix downMatrix = new Matrix();
    // The last tap, for telling a double tap.
    private Sticker lastTappedSticker;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setScreenWidthAndHeight(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setTextStickerIcons(List<BitmapStickerIcon> textStickerIcons) {
        this.textStickerIcons = textStickerIcons;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the sticker centred in this view, or centred once the view is laid out.
     */
    public void addSticker(Sticker sticker) {
        if (getWidth() > 0) {
            centre(sticker, getWidth(), getHeight());
        }
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        listener.onStickerAdded(sticker);
    }

    /**
     * Puts the sticker in the current one's place in the list and on the view. The app passes
     * the current sticker itself, which stays as it is.
     */
    public void replace(Sticker sticker) {
        if (sticker != currentSticker) {
            sticker.matrix.set(currentSticker.matrix);
            stickers.set(stickers.indexOf(currentSticker), sticker);
            currentSticker = sticker;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (oldWidth == 0 && oldHeight == 0) {
            for (Sticker sticker : stickers) {
                centre(sticker, width, height);
            }
        }
    }

    private void centre(Sticker sticker, int width, int height) {
        sticker.matrix.setTranslate((width - sticker.getWidth()) / 2f, (height - sticker.getHeight()) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        float[] c = currentSticker.getMappedCorners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, framePaint);
        for (BitmapStickerIcon icon : currentIcons()) {
            icon.draw(canvas, c[icon.gravity * 2], c[icon.gravity * 2 + 1]);
        }
    }

    private List<BitmapStickerIcon> currentIcons() {
        return currentSticker.drawableSticker ? Collections.<BitmapStickerIcon>emptyList() : textStickerIcons;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                touchedIcon = findIcon(x, y);
                if (touchedIcon == null) {
                    Sticker sticker = findSticker(x, y);
                    if (sticker == null) {
                        currentSticker = null;
                        invalidate();
                        listener.onStickerNotClicked();
                        return false;
                    }
                    currentSticker = sticker;
                    downMatrix.set(sticker.matrix);
                    listener.onStickerTouchedDown(sticker);
                } else {
                    downMatrix.set(currentSticker.matrix);
                    touchedIcon.iconEvent.onActionDown(this, event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    touchedIcon.iconEvent.onActionMove(this, event);
                } else if (currentSticker != null) {
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        keepOnScreen(currentSticker);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    touchedIcon.iconEvent.onActionUp(this, event);
                    touchedIcon = null;
                } else if (currentSticker != null) {
                    if (Math.hypot(x - downX, y - downY) < touchSlop) {
                        tapped(currentSticker, event.getEventTime());
                    } else {
                        listener.onStickerDragFinished(currentSticker);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * The current sticker's icon whose circle, of the icon's size around its corner, holds (x, y).
     */
    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] corners = currentSticker.getMappedCorners();
        for (BitmapStickerIcon icon : currentIcons()) {
            float dx = x - corners[icon.gravity * 2];
            float dy = y - corners[icon.gravity * 2 + 1];
            if (Math.hypot(dx, dy) <= icon.getWidth() / 2f) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void tapped(Sticker sticker, long time) {
        listener.onStickerClicked(sticker);
        if (sticker == lastTappedSticker && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            listener.onStickerDoubleTapped(sticker);
            lastTappedSticker = null;
        } else {
            lastTappedSticker = sticker;
            lastTapTime = time;
        }
    }

    /**
     * Moves the sticker back inside 0..screenWidth x 0..screenHeight; the left and top edges win
     * when it is bigger than that.
     */
    private void keepOnScreen(Sticker sticker) {
        RectF bounds = sticker.getMappedBounds();
        sticker.matrix.postTranslate(Math.max(-bounds.left, Math.min(0, screenWidth - bounds.right)),
                Math.max(-bounds.top, Math.min(0, screenHeight - bounds.bottom)));
    }

    /**
     * Scales and rotates the current sticker about its centre from where it was at the touch
     * down, so the point then under the finger follows the finger to (x, y).
     */
    void zoomAndRotateCurrentSticker(float x, float y) {
        currentSticker.matrix.set(downMatrix);
        float[] centre = currentSticker.getMappedCentre();
        float scale = (float) (Math.hypot(x - centre[0], y - centre[1])
                / Math.hypot(downX - centre[0], downY - centre[1]));
        float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                - Math.atan2(downY - centre[1], downX - centre[0]));
        currentSticker.matrix.postScale(scale, scale, centre[0], centre[1]);
        currentSticker.matrix.postRotate(degrees, centre[0], centre[1]);
        invalidate();
    }

    void flipCurrentSticker() {
        currentSticker.flipped = !currentSticker.flipped;
        invalidate();
        listener.onStickerFlipped(currentSticker);
    }

    void removeCurrentSticker() {
        Sticker sticker = currentSticker;
        stickers.remove(sticker);
        currentSticker = null;
        invalidate();
        listener.onStickerDeleted(sticker);
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerNotClicked();

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerZoomStart(@NonNull Sticker sticker);
    }
}
