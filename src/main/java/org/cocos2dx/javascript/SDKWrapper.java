/*
 * Process-wide hook point that the activity calls at each lifecycle step; it stores the activity
 * passed to init and the view passed to setGLSurfaceView, and every other hook returns at once.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * The place where the game's own third-party SDKs hook into the activity; this game adds none, so
 * it only keeps the activity and the view.
 */
public class SDKWrapper {
    /**
     * Created on the first getInstance call and shared after that; a new instance appears only
     * when this field is set back to null.
     */
    private static SDKWrapper instance;
    private Activity activity;
    private GLSurfaceView view;

    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The context argument is not kept; only the view is stored, and it replaces any earlier one.
     */
    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        this.view = view;
    }

    /**
     * This hook and each result or lifecycle hook below have empty bodies, so the activity may
     * call them in any order with no effect.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }
}
