/*
 * Adds two stickers through the real folder list and grid, then drives them with touches sent to
 * the window at points mapped from each sticker's matrix. It checks resize, drag, taking edit,
 * per-sticker opacity, delete and the opacity bar's visibility, reading StickerView's fields by
 * reflection. The steps build on each other: each drag starts from where the last one left the
 * stickers.
 */
package com.velrato.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.velrato.photo.editor.activityui.MainActivity;
import com.velrato.photo.editor.activityui.StickerListActivity;
import com.velrato.photo.editor.sticker.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BitmapStickerTest {

    @Test
    public void stickersMoveResizeTakeEditFadeAndDelete() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        RelativeLayout loutCapture = editor.findViewById(R.id.lout_capture);
        View loutOpacity = editor.findViewById(R.id.loutOpacity);
        addSticker(editor, 0, 0);
        addSticker(editor, 1, 0);
        AppRun.idle();
        // Stickers are appended to lout_capture, so the last two children are the older and the
        // newer one.
        StickerView older = (StickerView) loutCapture.getChildAt(loutCapture.getChildCount() - 2);
        StickerView newer = (StickerView) loutCapture.getChildAt(loutCapture.getChildCount() - 1);
        assertFalse(inEdit(older));
        // Adding a sticker puts it in edit and takes edit from the one before.
        assertTrue(inEdit(newer));

        // The resize handle halves the newer sticker about its centre, then a drag moves it aside.
        float[] centre = point(newer, 0.5f, 0.5f);
        float[] corner = point(newer, 1, 1);
        float scale = scale(newer);
        // Moving the resize handle from the corner halfway to the centre halves its distance from
        // the centre, so the scale halves; the direction is unchanged, so there is no rotation.
        drag(editor, loutCapture, corner[0], corner[1], (corner[0] + centre[0]) / 2, (corner[1] + centre[1]) / 2);
        assertEquals(scale / 2, scale(newer), 0.01f);
        // The centre still lies on the halved bitmap, and a 100 px drag to the left moves it by
        // exactly 100.
        drag(editor, loutCapture, centre[0], centre[1], centre[0] - 100, centre[1]);
        assertEquals(centre[0] - 100, point(newer, 0.5f, 0.5f)[0], 0.01f);

        // A tap on the older one makes it the one in edit, and only it fades.
        drag(editor, loutCapture, centre[0] + 40, centre[1], centre[0] + 40, centre[1]);
        assertTrue(inEdit(older));
        assertFalse(inEdit(newer));
        int alpha = ((Paint) ReflectionHelpers.getField(newer, "paint")).getAlpha();
        ((SeekBar) editor.findViewById(R.id.seekOpacity)).setProgress(100);
        assertEquals(100, ((Paint) ReflectionHelpers.getField(older, "paint")).getAlpha());
        assertEquals(alpha, ((Paint) ReflectionHelpers.getField(newer, "paint")).getAlpha());

        float[] delete = point(older, 0, 0);
        // A tap on the delete handle at the top-left corner of the older sticker, which is in
        // edit.
        drag(editor, loutCapture, delete[0], delete[1], delete[0], delete[1]);
        assertEquals(-1, loutCapture.indexOfChild(older));
        // The opacity bar stays while a sticker is left.
        assertEquals(View.VISIBLE, loutOpacity.getVisibility());

        float[] last = point(newer, 0.5f, 0.5f);
        drag(editor, loutCapture, last[0], last[1], last[0], last[1]);
        assertTrue(inEdit(newer));
        SaveTest.save(editor);
        assertFalse(inEdit(newer));
        // Saving took edit away, and handles respond only in edit, so this tap puts the sticker
        // back in edit before its delete handle is tapped.
        drag(editor, loutCapture, last[0], last[1], last[0], last[1]);
        delete = point(newer, 0, 0);
        drag(editor, loutCapture, delete[0], delete[1], delete[0], delete[1]);
        assertEquals(-1, loutCapture.indexOfChild(newer));
        // With no stickers left, the opacity bar hides.
        assertEquals(View.GONE, loutOpacity.getVisibility());
    }

    /** Picks a sticker from the grid of a folder, as the user does from the editor. */
    static void addSticker(MainActivity editor, int folder, int file) throws Exception {
        AppRun.row((RecyclerView) editor.findViewById(R.id.listSticker), folder).performClick();
        StickerListActivity grid = AppRun.next(editor, StickerListActivity.class).get();
        AppRun.row((RecyclerView) grid.findViewById(R.id.liststicker), file).performClick();
        // Hands the grid's result, set by the click, back to the editor as if the grid had
        // finished.
        AppRun.finish(editor, grid);
    }

    /** A finger down at one point of lout_capture, moved to another and lifted. */
    static void drag(MainActivity editor, View loutCapture, float fromX, float fromY, float toX, float toY) {
        // Points are given in lout_capture's coordinates and converted to window coordinates
        // because AppRun.touch dispatches from the decor view.
        float[] from = AppRun.inWindow(loutCapture, fromX, fromY);
        float[] to = AppRun.inWindow(loutCapture, toX, toY);
        AppRun.touch(editor.getWindow(), MotionEvent.ACTION_DOWN, from[0], from[1]);
        AppRun.touch(editor.getWindow(), MotionEvent.ACTION_MOVE, to[0], to[1]);
        AppRun.touch(editor.getWindow(), MotionEvent.ACTION_UP, to[0], to[1]);
    }

    private static boolean inEdit(StickerView sticker) {
        return ReflectionHelpers.getField(sticker, "isInEdit");
    }

    /** Where the point at fractions x, y of the sticker's bitmap shows. */
    private static float[] point(StickerView sticker, float x, float y) {
        Bitmap bitmap = ReflectionHelpers.getField(sticker, "bitmap");
        return AppRun.mapped(sticker, x * bitmap.getWidth(), y * bitmap.getHeight());
    }

    private static float scale(StickerView sticker) {
        float[] values = new float[9];
        ((Matrix) ReflectionHelpers.getField(sticker, "matrix")).getValues(values);
        // Length of the matrix's first column, which is the scale whether or not the matrix is
        // rotated: scale 0.5 at 30° gives parts 0.433 and 0.25, whose hypot is 0.5.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
