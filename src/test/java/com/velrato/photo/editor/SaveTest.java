/*
 * Robolectric tests of saving an edited photo. The save icon must draw the capture layout on the
 * main thread, write a PNG into the DCIM camera folder, send a media-scan broadcast for it and
 * start the save screen for a result. The tests also cover a failed write, the rate dialog, and
 * the save screen's store, share and home buttons. Every test starts the editor through AppRun
 * with the sample photo, and the static save helper gives the save screen's intent to any test
 * that needs a saved image.
 */
package com.velrato.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrato.photo.editor.activityui.MainActivity;
import com.velrato.photo.editor.activityui.SaveImageACtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Test
    public void saveDrawsOnTheMainThreadWritesAPngToDcimScansItAndOpensTheSaveScreen() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        // A one-slot array lets the anonymous view record, from onDraw, which thread drew it.
        final Thread[] drawnOn = new Thread[1];
        ((ViewGroup) editor.findViewById(R.id.lout_capture)).addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Drawing caused by adding the view is flushed first and then forgotten, so the assert
        // below sees only a draw that the save itself caused.
        AppRun.idle();
        drawnOn[0] = null;
        Intent intent = save(editor);
        // Save must draw on the main looper's thread. A draw from another thread leaves a
        // different value, and no draw at all leaves null.
        assertEquals(Looper.getMainLooper().getThread(), drawnOn[0]);
        File saved = new File(intent.getStringExtra("imagepath"));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/Photo Editor");
        assertEquals(folder.getCanonicalPath(), saved.getParentFile().getCanonicalPath());
        // The name must be digits followed by .png, for example 12345.png.
        assertTrue(saved.getName().matches("\\d+\\.png"));
        // A PNG starts with the signature word 0x89504E47. Skipping the other 4 signature bytes
        // and the 8 bytes of the IHDR chunk's length and type lands on the image width at offset
        // 16, which must equal the capture layout's width.
        try (DataInputStream png = new DataInputStream(new FileInputStream(saved))) {
            assertEquals(0x89504E47, png.readInt());
            png.skipBytes(12);
            assertEquals(editor.findViewById(R.id.lout_capture).getWidth(), png.readInt());
        }
        boolean scanned = false;
        // A broadcast counts only if it is a scan request whose data is the saved file's file Uri,
        // and the |= keeps a match once one is found.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction()) && Uri.fromFile(saved).equals(broadcast.getData());
        }
        assertTrue(scanned);
        assertEquals(SaveImageACtivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aFailedWriteIsToldAndOpensNoSaveScreen() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // A file where the save folder belongs makes the write fail.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        assertTrue(new File(camera, "Photo Editor").createNewFile());
        editor.findViewById(R.id.ivSave).performClick();
        // The failure toast may come after background work, so the loop polls up to 200 rounds,
        // each an idle and a 10 ms sleep.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            AppRun.idle();
            Thread.sleep(10);
        }
        assertEquals("Photo not saved!", ShadowToast.getTextOfLatestToast());
        // After the failure, no save screen may have been started.
        assertNull(shadowOf(editor).peekNextStartedActivityForResult());
    }

    @Test
    public void rateDialogShowsUntilRateIsTapped() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        Intent intent = save(editor);
        // Each build creates a new save screen from the same intent, so whether the dialog shows
        // depends on state that outlasts one screen.
        Robolectric.buildActivity(SaveImageACtivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping tvnothanks only dismisses the dialog, so the next screen shows it again.
        dialog.findViewById(R.id.tvnothanks).performClick();
        assertFalse(dialog.isShowing());

        SaveImageACtivity again = Robolectric.buildActivity(SaveImageACtivity.class, intent).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping tvRateus dismisses the dialog and opens the app's store page.
        dialog.findViewById(R.id.tvRateus).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.velrato.photo.editor",
                shadowOf(again).getNextStartedActivity().getDataString());

        // The count of shown dialogs must not change across a third launch, which proves that once
        // rate is tapped no dialog is shown.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(SaveImageACtivity.class, intent).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void saveScreenShowsTheImageSharesItAndHomeClosesTheEditor() throws Exception {
        MainActivity editor = AppRun.editor(AppRun.samplePhoto());
        save(editor);
        SaveImageACtivity screen = AppRun.next(editor, SaveImageACtivity.class).get();
        ImageView ivImage = screen.findViewById(R.id.ivImage);
        // The image loads asynchronously, so the loop polls up to 200 rounds of idle plus a 10 ms
        // sleep.
        for (int i = 0; i < 200 && ivImage.getDrawable() == null; i++) {
            AppRun.idle();
            Thread.sleep(10);
        }
        assertNotNull(ivImage.getDrawable());
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.ivgift).performClick();
        assertEquals("market://search?q=pub:Velrato", shadow.getNextStartedActivity().getDataString());
        screen.findViewById(R.id.iv_Share_More).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose stream is a content Uri from the app's
        // FileProvider authority rather than a file path.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velrato.photo.editor.fileprovider", shared.getAuthority());
        try (InputStream in = screen.getContentResolver().openInputStream(shared)) {
            // 0x89 is the first byte of the PNG signature, so the provider serves the saved PNG.
            assertEquals(0x89, in.read());
        }

        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents
        // that no known activity resolves, so the iv_instagram share falls back to its toast.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.iv_instagram).performClick();
        assertEquals("Install Instagram Application!", ShadowToast.getTextOfLatestToast());
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        screen.findViewById(R.id.iv_whatsapp).performClick();
        Intent send = shadow.getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.ivHome).performClick();
        // Home must leave the editor itself finishing, not only the save screen.
        AppRun.finish(editor, screen);
        assertTrue(editor.isFinishing());
    }

    /** Taps the save icon and waits for the save screen's intent. */
    static Intent save(Activity editor) throws Exception {
        editor.findViewById(R.id.ivSave).performClick();
        // Polls up to 500 rounds, each an idle and a 10 ms sleep, for the started activity. If
        // none appears, peek returns null and the return line throws NullPointerException, which
        // fails the caller.
        for (int i = 0; i < 500 && shadowOf(editor).peekNextStartedActivityForResult() == null; i++) {
            AppRun.idle();
            Thread.sleep(10);
        }
        return shadowOf(editor).peekNextStartedActivityForResult().intent;
    }
}
