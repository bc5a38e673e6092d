/*
 * Sends the user to the gallery and starts MainActivity for a result with the picked photo's URI
 * string in the "path" extra. On API 23 to 28 it first asks for write storage permission and only
 * picks once the answer arrives. Results are told apart by request code: a pick result opens the
 * editor or ends the screen, and an editor result starts a new pick.
 */
package com.velrato.photo.editor.activityui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher screen: has the user pick a photo from the gallery and opens the editor with it.
 * A cancelled pick closes the app; when the editor closes, the user picks again.
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Request codes for onActivityResult. PICK_PHOTO doubles as the permission request code, which
     * onRequestPermissionsResult does not check.
     */
    static final int PICK_PHOTO = 1;
    static final int EDIT_PHOTO = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The save writes to DCIM by file path, which asks for this permission at run time only
        // on API 23 to 28 (the manifest gives it no further).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PICK_PHOTO);
        } else {
            pickPhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Picks whatever the answer was, so refusing the permission does not stop the user from
        // choosing and editing a photo.
        pickPhoto();
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO) {
            // A pick that comes back without a URI counts as a cancel, the same as
            // RESULT_CANCELED.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                // MainActivity reads the photo from the "path" extra, which holds the URI as a
                // string.
                intent.putExtra("path", data.getData().toString());
                startActivityForResult(intent, EDIT_PHOTO);
            } else {
                finish();
            }
        } else if (requestCode == EDIT_PHOTO) {
            // Any editor result, OK or cancelled, returns to the gallery, so cancelling a pick is
            // the only way out of the loop.
            pickPhoto();
        }
    }
}
