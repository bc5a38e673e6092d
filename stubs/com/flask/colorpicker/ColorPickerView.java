// A small working stand-in for the com.flask.colorpicker library, which no registry here
// serves, written from this app's calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A square of colour swatches: density hues around the centre and density rings going outward,
 * from pale at the centre to full saturation at the edge. A touch selects the nearest swatch.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private static final int SIZE_DP = 260;

    private int size;
    private int density;
    private int[] colors;
    private float[] centerX;
    private float[] centerY;
    private float[] radius;
    private int selectedIndex;
    private int selectedColor;
    private OnColorSelectedListener listener;
    private Integer[] allColors;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context, WHEEL_TYPE wheelType, int density, int initialColor,
                           OnColorSelectedListener listener, Integer[] allColors) {
        super(context);
        this.density = density;
        this.listener = listener;
        this.allColors = allColors;
        size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
        float center = size / 2f;
        float step = center / (density + 1);
        int count = density * density;
        colors = new int[count];
        centerX = new float[count];
        centerY = new float[count];
        radius = new float[count];
        int nearest = 0;
        int best = Integer.MAX_VALUE;
        for (int ring = 0; ring < density; ring++) {
            for (int hue = 0; hue < density; hue++) {
                int i = ring * density + hue;
                float distance = (ring + 1) * step;
                double angle = 2 * Math.PI * hue / density;
                centerX[i] = center + (float) (distance * Math.cos(angle));
                centerY[i] = center + (float) (distance * Math.sin(angle));
                // Flower swatches grow outward; circle swatches all keep the innermost size.
                float r = wheelType == WHEEL_TYPE.FLOWER ? distance : step;
                radius[i] = Math.min(step / 2, (float) Math.PI * r / density);
                colors[i] = Color.HSVToColor(new float[] {360f * hue / density, (ring + 1f) / density, 1f});
                int dr = Color.red(colors[i]) - Color.red(initialColor);
                int dg = Color.green(colors[i]) - Color.green(initialColor);
                int db = Color.blue(colors[i]) - Color.blue(initialColor);
                int d = dr * dr + dg * dg + db * db;
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
        }
        select(nearest);
    }

    private void select(int i) {
        selectedIndex = i;
        selectedColor = colors[i];
        allColors[0] = selectedColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Here the view is always 260 dp square, whatever the measure specs say, while the
        // library's ColorPickerView sizes itself to the space the specs give it.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(centerX[i], centerY[i], radius[i], paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(centerX[selectedIndex], centerY[selectedIndex], radius[selectedIndex] + paint.getStrokeWidth(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int nearest = 0;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < colors.length; i++) {
                float dx = centerX[i] - event.getX();
                float dy = centerY[i] - event.getY();
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = i;
                }
            }
            select(nearest);
            // Here the listener is told on DOWN and MOVE, while the library's ColorPickerView
            // calls its OnColorSelectedListener only when the touch goes up.
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
