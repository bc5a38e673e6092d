/*
 * Drives the app under Robolectric the way the system would. launch resolves the launcher activity
 * from the manifest, pick and finish hand results back through the starting activity's shadow, and
 * next builds an activity from the intent the app last started for a result. editor chains these
 * into the path the tests share, then waits for the photo to load. pick and next each consume the
 * latest started-for-result intent, so calls must follow the app's order.
 */
package com.velrato.photo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.velrato.photo.editor.activityui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Runs the app as Android does: the launcher intent resolved through the manifest, each next
 * screen built from the intent that the app itself sent, results handed back as the app hands
 * them. The gallery's part is done by handing back a photo file.
 */
public class AppRun {

    public static Activity launch() throws Exception {
        // Robolectric keeps the public DCIM folder apart from external storage, unlike a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first launcher match; get(0) throws if there is none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // setup runs create, start and resume, so StartActivity's onCreate has run before this
        // returns.
        return (Activity) Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** The gallery hands back photo, or cancels when photo is null. */
    public static void pick(Activity start, File photo) {
        // Consumes the pending pick intent, which carries the request code that StartActivity
        // checks.
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        if (photo == null) {
            shadowOf(start).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        } else {
            // A file URI; the editor gets its string as the "path" extra.
            shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
    }

    /** Builds and shows the screen that from last started for a result. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** From the launcher to the editor showing the photo. */
    public static MainActivity editor(File photo) throws Exception {
        Activity start = launch();
        pick(start, photo);
        MainActivity editor = next(start, MainActivity.class).get();
        ImageView ivPhoto = editor.findViewById(R.id.ivPhoto);
        // Waits up to 200 rounds of idling plus 10 ms, about two seconds, for the photo to load.
        // It returns either way, so a photo that never arrives shows up as a null drawable.
        for (int i = 0; i < 200 && ivPhoto.getDrawable() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        return editor;
    }

    public static void idle() {
        // Runs the tasks due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sample photo of the test resources, as a file. */
    public static File samplePhoto() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sample.png");
        // Copies the classpath resource into the cache dir so the app can open it by file URI. A
        // missing resource leaves in null, and the read then throws.
        try (InputStream in = AppRun.class.getResourceAsStream("/sample.png"); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream. The loop also stops on 0, which a blocking
            // stream returns only for an empty buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    /** Hands child's result back to from, the screen that started it for a result. */
    public static void finish(Activity from, Activity child) {
        // The child's own intent identifies the request; the result code and data are whatever the
        // child set before finishing.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Lays out a RecyclerView large enough to bind every row, and gives row position's view. */
    public static View row(RecyclerView list, int position) {
        // AT_MOST 4000 lets the list grow to its content up to 4000 px so every row is bound. A
        // row beyond that has no view holder, and the call returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Sends a touch to a window at its coordinates, one x, y pair a finger. */
    public static boolean touch(Window window, int action, float... xy) {
        // A trailing odd value is ignored: an xy of length 5 makes two fingers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0, 1, ... equal their indices; Touch reads the fingers by index.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The listeners shown read only the action and the positions, so the event times need not
        // match across a gesture.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Dispatched from the decor view, so normal hit testing picks the view a real touch at
        // that point would reach.
        return window.getDecorView().dispatchTouchEvent(event);
    }

    /** Where the point x, y of a sticker shows, through the sticker's "matrix" field. */
    public static float[] mapped(Object sticker, float x, float y) {
        float[] point = {x, y};
        ((Matrix) ReflectionHelpers.getField(sticker, "matrix")).mapPoints(point);
        return point;
    }

    /** Window coordinates of a point of view, given in the view's own coordinates. */
    public static float[] inWindow(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Adds only the view's offset in the window; a scale or rotation on the view itself is not
        // applied.
        return new float[]{location[0] + x, location[1] + y};
    }
}
