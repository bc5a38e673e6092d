// A small working stand-in for the com.phonenix.sticker library, which no package registry here
// serves, written from this app's calls.
package com.phonenix.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A piece of text styled the way the text screen previews it. resizeText() lays it out; until
 * then it has no size.
 */
public class TextSticker extends Sticker {

    private final String text;
    private final int maxWidth;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    public TextSticker(Context context, String text, int maxWidth) {
        this.text = text;
        this.maxWidth = maxWidth;
    }

    public void setTypeface(Typeface typeface, int style) {
        Typeface styled = Typeface.create(typeface, style);
        textPaint.setTypeface(styled);
        // As a TextView does: a style the font itself lacks is faked.
        int missing = style & ~styled.getStyle();
        textPaint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * The text size in px.
     */
    public void setMinTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * Fills the text with the drawable's bitmap, tiled both ways.
     */
    public void setPattern(int drawableId, Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        textPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /**
     * The shadow the text screen's preview draws: blur radius, x offset, a fixed 7 px y offset.
     */
    public void setShadow(int radius, int dx, int color) {
        textPaint.setShadowLayer(radius, dx, 7, color);
    }

    public void setDrawableSticker(boolean drawableSticker) {
        this.drawableSticker = drawableSticker;
    }

    /**
     * Lays the text out in lines no wider than maxWidth and sizes the sticker to them.
     */
    public void resizeText() {
        int width = Math.min((int) Math.ceil(Layout.getDesiredWidth(text, textPaint)), maxWidth);
        layout = new StaticLayout(text, textPaint, width, alignment, 1f, 0f, true);
    }

    @Override
    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    int getWidth() {
        return layout.getWidth();
    }

    @Override
    int getHeight() {
        return layout.getHeight();
    }
}
