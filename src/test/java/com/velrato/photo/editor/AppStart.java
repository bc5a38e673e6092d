/*
 * Goes from launch to the editor with a photo through AppRun.editor, then prints the editor's
 * class and the loaded drawable's intrinsic size, or that none loaded. It asserts nothing, so it
 * passes whether or not the photo shows.
 */
package com.velrato.photo.editor;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velrato.photo.editor.activityui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's start command, no test (plain `mvn test` does not run it): starts the app in
 * Robolectric from its launcher, hands the gallery's pick the photo named by -Dphoto (the sample
 * photo when none is named) and prints where it got to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String photo = System.getProperty("photo");
        // An empty -Dphoto counts as none.
        File file = photo == null || photo.isEmpty() ? AppRun.samplePhoto() : new File(photo);
        MainActivity editor = AppRun.editor(file);
        Drawable shown = ((ImageView) editor.findViewById(R.id.ivPhoto)).getDrawable();
        System.out.println("START: screen shown: " + editor.getClass().getSimpleName() + " with " + file
                + (shown == null ? "; no photo shown" : "; photo shown: " + shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight() + " px"));
    }
}
