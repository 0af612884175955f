/*
 * Opens the system picker for images and, once the activity forwards the result here, reads the
 * picked content, encodes it as base64 and passes it to JS on the GL thread. init must be called
 * before pickImage, and the activity must route onActivityResult to this instance.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.io.InputStream;

/**
 * Opens the system image picker; the picked image reaches JS as base64 in
 * window.callAndroid.pickImageResult.
 */
public class ImagePicker {
    /**
     * Request code that identifies this pick's result; results with other codes are ignored.
     */
    public static final int REQUEST_PICK_IMAGE = 11001;
    private static ImagePicker instance;
    private Activity activity;

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /** A cancelled pick, or one with no image, sends nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            // NO_WRAP keeps the base64 on one line, since a line break would break the
            // single-quoted JS string.
            final String image = Base64.encodeToString(AppActivity.readInputStream(in), Base64.NO_WRAP);
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.pickImageResult('" + image + "')");
                }
            });
        } catch (Exception e) {
            // A read failure is only printed, and JS then gets no call.
            e.printStackTrace();
        }
    }
}
