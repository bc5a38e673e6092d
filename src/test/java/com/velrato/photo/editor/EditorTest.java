/*
 * Checks the editor's photo pan and pinch, the filter list, and the sticker folder and grid
 * screens, using AppRun's window touches, list rows and result hand-back. Colour filters are
 * compared by the string of their 20 matrix values, so two effects count as the same only if their
 * matrices are equal. Each test starts the app afresh from the launcher with the sample photo.
 */
package com.velrato.photo.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrato.photo.editor.activityui.MainActivity;
import com.velrato.photo.editor.activityui.StickerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void fingerPansAndPinchZoomsThePhoto() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        ImageView ivPhoto = editor.findViewById(R.id.ivPhoto);
        float[] fitted = values(ivPhoto.getImageMatrix());
        float[] p = AppRun.inWindow(ivPhoto, 100, 100);
        AppRun.touch(editor.getWindow(), MotionEvent.ACTION_DOWN, p[0], p[1]);
        // A touch alone must not move the photo, because Touch starts from the fitted image matrix
        // when it switches to MATRIX.
        assertArrayEquals(fitted, values(ivPhoto.getImageMatrix()), 0.01f);
        AppRun.touch(editor.getWindow(), MotionEvent.ACTION_MOVE, p[0] + 30, p[1] + 20);
        AppRun.touch(editor.getWindow(), MotionEvent.ACTION_UP, p[0] + 30, p[1] + 20);
        float[] moved = values(ivPhoto.getImageMatrix());
        // A drag of 30 by 20 adds exactly that to the translation.
        assertEquals(fitted[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01f);
        assertEquals(fitted[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01f);

        AppRun.touch(editor.getWindow(), MotionEvent.ACTION_DOWN, p[0], p[1]);
        // Pointer index 1 goes into the action's index bits; the fingers start 50 px apart.
        AppRun.touch(editor.getWindow(), MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p[0], p[1], p[0] + 50, p[1]);
        // Each finger moves 25 px outward, ending 100 px apart, twice the start, so the scale
        // doubles about the midpoint.
        AppRun.touch(editor.getWindow(), MotionEvent.ACTION_MOVE, p[0] - 25, p[1], p[0] + 75, p[1]);
        // The earlier pan left the scale untouched, so the result is compared with the fitted
        // scale.
        assertEquals(2 * fitted[Matrix.MSCALE_X], values(ivPhoto.getImageMatrix())[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void filterListPreviewsEachEffectAndATapFiltersThePhoto() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        RecyclerView listFilter = editor.findViewById(R.id.listFilter);
        // Filters open from a button in the sticker list's footer row.
        footer(editor, R.id.loutFilter).performClick();
        assertEquals(View.VISIBLE, listFilter.getVisibility());
        assertEquals(19, listFilter.getAdapter().getItemCount());
        Set<String> previews = new HashSet<>();
        for (int i = 0; i < 19; i++) {
            previews.add(matrix((ImageView) AppRun.row(listFilter, i).findViewById(R.id.ivFilter)));
        }
        // All 19 previews differ: row 0 has no filter, recorded as "none", and no two effects
        // share a matrix.
        assertEquals(19, previews.size());
        assertEquals("Invert", ((TextView) AppRun.row(listFilter, 3).findViewById(R.id.tvname)).getText().toString());

        ImageView ivPhoto = editor.findViewById(R.id.ivPhoto);
        AppRun.row(listFilter, 3).performClick();
        // The photo gets the same matrix as the tapped row's preview.
        assertEquals(matrix((ImageView) AppRun.row(listFilter, 3).findViewById(R.id.ivFilter)), matrix(ivPhoto));
        AppRun.row(listFilter, 18).performClick();
        assertEquals(matrix((ImageView) AppRun.row(listFilter, 18).findViewById(R.id.ivFilter)), matrix(ivPhoto));
        AppRun.row(listFilter, 0).performClick();
        // Row 0 clears the filter rather than setting an identity matrix.
        assertNull(ivPhoto.getColorFilter());
    }

    @Test
    public void stickerFolderOpensItsGridAndTheTappedStickerIsAddedInEdit() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        RecyclerView listSticker = editor.findViewById(R.id.listSticker);
        RelativeLayout loutCapture = editor.findViewById(R.id.lout_capture);
        int children = loutCapture.getChildCount();
        // Two folders plus the footer row, which footer() reads at the last position.
        assertEquals(3, listSticker.getAdapter().getItemCount());
        View hearts = AppRun.row(listSticker, 0);
        assertEquals("Hearts", ((TextView) hearts.findViewById(R.id.tvCat)).getText().toString());
        assertNotNull(((ImageView) hearts.findViewById(R.id.ivStciker)).getDrawable());
        hearts.performClick();

        StickerListActivity grid = AppRun.next(editor, StickerListActivity.class).get();
        RecyclerView liststicker = grid.findViewById(R.id.liststicker);
        assertEquals("Hearts", ((TextView) grid.findViewById(R.id.tvTitle)).getText().toString());
        // The grid shows three stickers per row, and Hearts holds two.
        assertEquals(3, ((GridLayoutManager) liststicker.getLayoutManager()).getSpanCount());
        assertEquals(2, liststicker.getAdapter().getItemCount());
        AppRun.row(liststicker, 1).performClick();
        assertTrue(grid.isFinishing());
        // The grid finishes and returns the tapped sticker's asset path under "sticker".
        assertEquals("sticker/hearts/heart2.png", shadowOf(grid).getResultIntent().getStringExtra("sticker"));
        AppRun.finish(editor, grid);
        // The sticker becomes one more child of lout_capture, and the opacity bar shows for it.
        assertEquals(children + 1, loutCapture.getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.loutOpacity).getVisibility());
    }

    @Test
    public void backIconsCloseTheGridWithNothingAddedAndTheEditor() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        RelativeLayout loutCapture = editor.findViewById(R.id.lout_capture);
        int children = loutCapture.getChildCount();
        AppRun.row((RecyclerView) editor.findViewById(R.id.listSticker), 1).performClick();
        StickerListActivity grid = AppRun.next(editor, StickerListActivity.class).get();
        assertEquals("Stars", ((TextView) grid.findViewById(R.id.tvTitle)).getText().toString());
        // Back finishes the grid with no sticker in its result, so the editor adds nothing.
        grid.findViewById(R.id.ivBack).performClick();
        assertTrue(grid.isFinishing());
        AppRun.finish(editor, grid);
        assertEquals(children, loutCapture.getChildCount());
        editor.findViewById(R.id.ivBack).performClick();
        // Finishing the editor hands StartActivity an EDIT_PHOTO result, on which it picks again.
        assertTrue(editor.isFinishing());
    }

    /** The footer row of the sticker list, one past the folders, and its button id. */
    static View footer(Activity editor, int id) {
        RecyclerView listSticker = editor.findViewById(R.id.listSticker);
        // The footer is always the last adapter position.
        return AppRun.row(listSticker, listSticker.getAdapter().getItemCount() - 1).findViewById(id);
    }

    private static String matrix(ImageView imageView) {
        // A view without a filter maps to "none", so an unfiltered preview still differs from
        // every matrix.
        if (imageView.getColorFilter() == null) {
            return "none";
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        ((ColorMatrixColorFilter) imageView.getColorFilter()).getColorMatrix(colorMatrix);
        // getArray gives the 20 values row-major; their string serves as a comparable key.
        return Arrays.toString(colorMatrix.getArray());
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
