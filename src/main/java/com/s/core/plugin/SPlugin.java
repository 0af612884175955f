/*
 * Base for SDK plugins: init stores the activity that getActivity returns, and each lifecycle hook
 * and release does nothing unless a subclass overrides it.
 */
package com.s.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A plugin of the SDK. Its tag is the module it serves (SModule.MODULE_*). The lifecycle calls
 * reach it through SPluginWrapper.
 */
public abstract class SPlugin {
    private Activity activity;

    protected void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null until init has been called.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Called by SPluginManager.release for every registered plugin; the base does nothing.
     */
    protected void release() {
    }

    /**
     * Used by SPluginManager.getPluginByTag to find this plugin.
     */
    public abstract int getTag();

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
