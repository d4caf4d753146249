/*
 * A one-shot activity built around a single picker round trip. onCreate starts the system picker
 * under request code PICK_IMAGE, and onActivityResult checks that code before forwarding through
 * Android2U, then ends the activity.
 */
package com.bridelio.vibrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Opens the device gallery to pick an image. A picked image's URI string goes to
 * GameManager.OnGalleryImagePicked; a cancel sends nothing. Either way the screen closes.
 */
public class GalleryManager extends Activity {

    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is launched only on first creation. A recreated activity already has the
        // earlier pick pending, and launching again would open a second picker.
        if (savedInstanceState == null)
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null)
            new Android2U().callUnity("GameManager", "OnGalleryImagePicked", data.getData().toString());
        finish();
    }
}
