/*
 * Robolectric tests of the add-text screen that the editor's footer starts. Each setting changed
 * on the screen must show on its EditText at once and come back in the result intent when the done
 * menu item is tapped. The static helpers open, style and pickColor drive the screen and its
 * dialogs, and TextStickerTest uses them too. pickColor takes the latest dialog as the colour
 * picker, so it must follow the tap that opened one.
 */
package com.velrato.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.velrato.photo.editor.activityui.AddTextActivity;
import com.velrato.photo.editor.activityui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextScreenTest {

    @Test
    public void textScreenReturnsEverySetting() throws Exception {
        AddTextActivity text = open(AppRun.editor(AppRun.samplePhoto()));
        EditText etEnterText = text.findViewById(R.id.etEnterText);
        etEnterText.setText("Hello");

        text.findViewById(R.id.loutType).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        RecyclerView listType = fonts.findViewById(R.id.listType);
        // The typeface dialog lists two fonts. Picking row 1 must close the dialog and later
        // return the serif font path as "style".
        assertEquals(2, listType.getAdapter().getItemCount());
        AppRun.row(listType, 1).performClick();
        assertFalse(fonts.isShowing());
        style(text, 1);

        text.findViewById(R.id.louttextsize).performClick();
        ((SeekBar) text.findViewById(R.id.seekLatterStyle)).setProgress(40);
        assertEquals(40f, etEnterText.getTextSize(), 0f);

        text.findViewById(R.id.loutShadowOp).performClick();
        // Opening the shadow panel hides the letter-style panel.
        assertEquals(View.GONE, text.findViewById(R.id.lout_LetterStyle).getVisibility());
        text.findViewById(R.id.Lout_shadow_color).performClick();
        // Point (250, 130) of the picker must land nearest a swatch that yields Color.RED.
        pickColor(250, 130, DialogInterface.BUTTON_POSITIVE);
        ((SeekBar) text.findViewById(R.id.seekShadowx)).setProgress(5);
        ((SeekBar) text.findViewById(R.id.seekShadowy)).setProgress(3);
        // seekShadowy drives the shadow radius, so progress 3 gives radius 3 and shadowradius 3,
        // while seekShadowx 5 comes back as shadowx.
        assertEquals(Color.RED, etEnterText.getShadowColor());
        assertEquals(3f, etEnterText.getShadowRadius(), 0f);

        text.findViewById(R.id.loutTextColor).performClick();
        RecyclerView listTeture = text.findViewById(R.id.listTeture);
        // Row 0 of the texture list opens the colour picker instead of applying a texture, and the
        // result then carries pattern 0.
        AppRun.row(listTeture, 0).performClick();
        pickColor(70, 234, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.GREEN, etEnterText.getCurrentTextColor());

        shadowOf(text).clickMenuItem(R.id.menuDone);
        assertTrue(text.isFinishing());
        Intent result = shadowOf(text).getResultIntent();
        assertEquals("Hello", result.getStringExtra("textstik"));
        assertEquals("font/DejaVuSerif.ttf", result.getStringExtra("style"));
        // Style index 1 (Bold) comes back as bold 1.
        assertEquals(1, result.getIntExtra("bold", -1));
        assertEquals(Color.GREEN, result.getIntExtra("color", 0));
        assertEquals(0, result.getIntExtra("pattern", -1));
        assertEquals(40, result.getIntExtra("textsize", 0));
        assertEquals(Color.RED, result.getIntExtra("shadowColor", 0));
        assertEquals(5, result.getIntExtra("shadowx", 0));
        assertEquals(3, result.getIntExtra("shadowradius", 0));
    }

    @Test
    public void textureFillsTheTextUntilAColourIsPickedAndCancelledPickersChangeNothing() throws Exception {
        AddTextActivity text = open(AppRun.editor(AppRun.samplePhoto()));
        EditText etEnterText = text.findViewById(R.id.etEnterText);
        int colour = etEnterText.getCurrentTextColor();
        text.findViewById(R.id.loutTextColor).performClick();
        RecyclerView listTeture = text.findViewById(R.id.listTeture);
        AppRun.row(listTeture, 0).performClick();
        // Cancelling the picker must leave the text colour as it was.
        pickColor(70, 234, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(colour, etEnterText.getCurrentTextColor());
        // Row 2 is a texture, and it fills the text through a BitmapShader.
        AppRun.row(listTeture, 2).performClick();
        assertTrue(etEnterText.getPaint().getShader() instanceof BitmapShader);
        AppRun.row(listTeture, 0).performClick();
        pickColor(70, 234, DialogInterface.BUTTON_POSITIVE);
        // A colour picked after a texture must clear the shader, or the texture would keep
        // covering the colour.
        assertNull(etEnterText.getPaint().getShader());
        assertEquals(Color.GREEN, etEnterText.getCurrentTextColor());

        text.findViewById(R.id.loutShadowOp).performClick();
        text.findViewById(R.id.Lout_shadow_color).performClick();
        pickColor(250, 130, DialogInterface.BUTTON_NEGATIVE);
        ((SeekBar) text.findViewById(R.id.seekShadowx)).setProgress(5);
        // With the shadow colour pick cancelled, moving the x seek bar applies a shadow in the
        // default black.
        assertEquals(Color.BLACK, etEnterText.getShadowColor());
    }

    @Test
    public void emptyTextIsRefusedAndBackClosesAPanelBeforeTheScreen() throws Exception {
        AddTextActivity text = open(AppRun.editor(AppRun.samplePhoto()));
        // Done with no text only shows a toast and keeps the screen open.
        shadowOf(text).clickMenuItem(R.id.menuDone);
        assertEquals("Enter Text to Edit!!", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        text.findViewById(R.id.louttextsize).performClick();
        // The first back closes the open size panel, and only a second back finishes the screen.
        text.onBackPressed();
        assertEquals(View.GONE, text.findViewById(R.id.lout_LetterStyle).getVisibility());
        assertFalse(text.isFinishing());
        text.onBackPressed();
        assertTrue(text.isFinishing());
    }

    /** The editor's footer "Text" button and the text screen it starts. */
    static AddTextActivity open(MainActivity editor) throws Exception {
        EditorTest.footer(editor, R.id.loutAddText).performClick();
        return AppRun.next(editor, AddTextActivity.class).get();
    }

    /** Picks index of the style dialog (0 Normal, 1 Bold, 2 Italic). */
    static void style(AddTextActivity text, int index) {
        text.findViewById(R.id.loutTextStyle).performClick();
        AlertDialog styles = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list row by position, passing index as the id as well and no row view.
        styles.getListView().performItemClick(null, index, index);
    }

    /** Touches the open colour picker at x, y of its view and presses button. */
    static void pickColor(float x, float y, int button) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idles first so that queued work runs before the picker's point is mapped.
        AppRun.idle();
        float[] at = AppRun.inWindow(find(picker.getWindow().getDecorView()), x, y);
        // A DOWN and then an UP at one point make a tap, and the picker selects on DOWN, so the
        // colour is set before the button is pressed.
        AppRun.touch(picker.getWindow(), MotionEvent.ACTION_DOWN, at[0], at[1]);
        AppRun.touch(picker.getWindow(), MotionEvent.ACTION_UP, at[0], at[1]);
        // The tests rely on the positive button keeping the picked colour and the negative one
        // dropping it.
        picker.getButton(button).performClick();
        AppRun.idle();
    }

    private static View find(View view) {
        // Searches depth first for the first ColorPickerView under view and returns null if there
        // is none. For a view that is not a group, the loop ends at once because the instanceof
        // test fails.
        if (view instanceof ColorPickerView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
