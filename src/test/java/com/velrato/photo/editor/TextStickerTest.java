/*
 * Robolectric test that text made on the add-text screen becomes TextSticker objects on the
 * editor's StickerView, then drives move, zoom, flip, edge-stop, select and delete gestures on
 * them. It reads the private fields stickers and currentSticker, and each sticker's textPaint,
 * layout and flipped, through ReflectionHelpers, so it depends on those field names. The point
 * helper maps fractions of a sticker's text layout onto the view, and BitmapStickerTest.drag
 * performs each gesture.
 */
package com.velrato.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.phonenix.sticker.StickerView;
import com.phonenix.sticker.TextSticker;
import com.velrato.photo.editor.activityui.AddTextActivity;
import com.velrato.photo.editor.activityui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    @Test
    public void textsBecomeStickersThatMoveZoomFlipAndDelete() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        StickerView stickerView = editor.findViewById(R.id.sticker_view);

        AddTextActivity text = TextScreenTest.open(editor);
        ((EditText) text.findViewById(R.id.etEnterText)).setText("A coloured text sticker on the photo");
        text.findViewById(R.id.loutTextColor).performClick();
        AppRun.row((RecyclerView) text.findViewById(R.id.listTeture), 0).performClick();
        TextScreenTest.pickColor(70, 234, DialogInterface.BUTTON_POSITIVE);
        shadowOf(text).clickMenuItem(R.id.menuDone);
        // Each text is finished back into the editor before the next one is opened, so the
        // coloured sticker is added first and the textured one second.
        AppRun.finish(editor, text);

        text = TextScreenTest.open(editor);
        ((EditText) text.findViewById(R.id.etEnterText)).setText("A textured text sticker, italic, with a shadow");
        TextScreenTest.style(text, 2);
        text.findViewById(R.id.louttextsize).performClick();
        ((SeekBar) text.findViewById(R.id.seekLatterStyle)).setProgress(60);
        text.findViewById(R.id.loutShadowOp).performClick();
        ((SeekBar) text.findViewById(R.id.seekShadowx)).setProgress(4);
        ((SeekBar) text.findViewById(R.id.seekShadowy)).setProgress(6);
        text.findViewById(R.id.loutTextColor).performClick();
        AppRun.row((RecyclerView) text.findViewById(R.id.listTeture), 1).performClick();
        shadowOf(text).clickMenuItem(R.id.menuDone);
        AppRun.finish(editor, text);
        AppRun.idle();

        // This is the sticker view's own list object, so a later removal shows in it without
        // reading the field again.
        List<TextSticker> stickers = ReflectionHelpers.getField(stickerView, "stickers");
        assertEquals(2, stickers.size());
        TextPaint coloured = ReflectionHelpers.getField(stickers.get(0), "textPaint");
        TextPaint textured = ReflectionHelpers.getField(stickers.get(1), "textPaint");
        assertEquals(Color.GREEN, coloured.getColor());
        assertNull(coloured.getShader());
        assertTrue(textured.getShader() instanceof BitmapShader);
        assertEquals(60f, textured.getTextSize(), 0f);
        // Seek y 6 becomes the paint's shadow radius and seek x 4 its x offset, matching the
        // extras the text screen returns.
        assertEquals(6f, shadowOf(textured).getShadowRadius(), 0f);
        assertEquals(4f, shadowOf(textured).getShadowDx(), 0f);
        TextSticker first = stickers.get(0);
        TextSticker second = stickers.get(1);
        // The sticker added last is the current one.
        assertEquals(second, ReflectionHelpers.getField(stickerView, "currentSticker"));

        // Dragging from the centre by (10, 5) must move the centre by exactly that amount.
        float[] centre = point(second, 0.5f, 0.5f);
        BitmapStickerTest.drag(editor, stickerView, centre[0], centre[1], centre[0] + 10, centre[1] + 5);
        assertEquals(centre[0] + 10, point(second, 0.5f, 0.5f)[0], 0.01f);
        assertEquals(centre[1] + 5, point(second, 0.5f, 0.5f)[1], 0.01f);

        // The zoom icon, bottom right, doubles it about its centre; the flip icon, top right, mirrors it.
        float width = bounds(second).width();
        centre = point(second, 0.5f, 0.5f);
        float[] zoom = point(second, 1, 1);
        // The drag ends where the corner would be with its distance from the centre doubled. For
        // example, a centre at (100, 100) and a corner at (150, 130) give an end at (200, 160), so
        // the width must double.
        BitmapStickerTest.drag(editor, stickerView, zoom[0], zoom[1], 2 * zoom[0] - centre[0], 2 * zoom[1] - centre[1]);
        assertEquals(2 * width, bounds(second).width(), 0.01f);
        float[] flip = point(second, 1, 0);
        // A drag that starts and ends at one point acts as a tap.
        BitmapStickerTest.drag(editor, stickerView, flip[0], flip[1], flip[0], flip[1]);
        assertTrue((Boolean) ReflectionHelpers.getField(second, "flipped"));

        // Dragged far right, it stops at the screen's edge.
        centre = point(second, 0.5f, 0.5f);
        BitmapStickerTest.drag(editor, stickerView, centre[0], centre[1], centre[0] + 1000, centre[1]);
        // After a 1000 px drag, the right edge must equal the view's width and not go past it.
        assertEquals(stickerView.getWidth(), bounds(second).right, 0.01f);

        // A tap on the other makes it current; its delete icon, top left, removes it.
        centre = point(first, 0.5f, 0.5f);
        BitmapStickerTest.drag(editor, stickerView, centre[0], centre[1], centre[0], centre[1]);
        assertEquals(first, ReflectionHelpers.getField(stickerView, "currentSticker"));
        float[] delete = point(first, 0, 0);
        // The tap on the delete icon removes the sticker from the list read earlier, leaving only
        // the second one.
        BitmapStickerTest.drag(editor, stickerView, delete[0], delete[1], delete[0], delete[1]);
        assertEquals(1, stickers.size());
        assertEquals(second, stickers.get(0));

        // A touch on no sticker goes on to the photo.
        float[] away = AppRun.inWindow(stickerView, 5, 5);
        // The touch must still be handled, and it must clear the current sticker.
        assertTrue(AppRun.touch(editor.getWindow(), MotionEvent.ACTION_DOWN, away[0], away[1]));
        assertNull(ReflectionHelpers.getField(stickerView, "currentSticker"));
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) editor.findViewById(R.id.ivPhoto)).getScaleType());
    }

    /** Where the point at fractions x, y of the sticker shows on the view. */
    private static float[] point(TextSticker sticker, float x, float y) {
        Layout layout = ReflectionHelpers.getField(sticker, "layout");
        // The fractions are of the text layout's width and height, so (0, 0) and (1, 1) are its
        // corners. AppRun.mapped then turns this sticker-local point into view coordinates.
        return AppRun.mapped(sticker, x * layout.getWidth(), y * layout.getHeight());
    }

    private static RectF bounds(TextSticker sticker) {
        float[] a = point(sticker, 0, 0);
        float[] b = point(sticker, 1, 1);
        // Min and max are taken because after a flip the mapped corners can swap sides.
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }
}
