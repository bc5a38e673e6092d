/*
 * Tests the start flow. Launching asks for an image through a GET_CONTENT pick, and a picked photo
 * opens MainActivity with the photo's file Uri string in the "path" extra. The start activity
 * picks again each time the editor comes back, and closes when a pick returns no photo.
 */
package com.velrato.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velrato.photo.editor.activityui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void pickedPhotoOpensInTheEditorAndShows() throws Exception {
        File photo = AppRun.samplePhoto();
        MainActivity editor = AppRun.editor(photo);
        assertEquals(android.net.Uri.fromFile(photo).toString(), editor.getIntent().getStringExtra("path"));
        Drawable shown = ((ImageView) editor.findViewById(R.id.ivPhoto)).getDrawable();
        // An intrinsic size of 64 by 48 shows that the decoded photo reached ivPhoto.
        assertEquals(64, shown.getIntrinsicWidth());
        assertEquals(48, shown.getIntrinsicHeight());
    }

    @Test
    public void cancelledPickClosesTheAppAndAClosedEditorPicksAgain() throws Exception {
        Activity start = AppRun.launch();
        Intent pick = shadowOf(start).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        AppRun.pick(start, AppRun.samplePhoto());
        Intent editor = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // A cancelled editor result must reopen the picker rather than close the app.
        shadowOf(start).receiveResult(editor, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(start).peekNextStartedActivityForResult().intent.getAction());
        // A pick that gives no photo (null here) finishes the start activity.
        AppRun.pick(start, null);
        assertTrue(start.isFinishing());
    }
}
