/*
 * Passes each activity callback, with its arguments unchanged, to the plugins that
 * SPluginManager's getPlugins returns, in that order. The host activity has to call each method
 * from its own matching lifecycle method. Every method asks the manager for the list again, so a
 * plugin added between two callbacks gets only the later one.
 */
package com.heitao.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;

/**
 * Hands the activity's lifecycle calls to every registered plugin.
 */
public final class SPluginWrapper {

    /**
     * Looked up on every call rather than cached, so the loops always see the manager's current
     * list.
     */
    private static Iterable<SPlugin> plugins() {
        return SPluginManager.getInstance().getPlugins();
    }

    public static void onStart() {
        for (SPlugin plugin : plugins()) plugin.onStart();
    }

    public static void onResume() {
        for (SPlugin plugin : plugins()) plugin.onResume();
    }

    public static void onPause() {
        for (SPlugin plugin : plugins()) plugin.onPause();
    }

    public static void onStop() {
        for (SPlugin plugin : plugins()) plugin.onStop();
    }

    public static void onRestart() {
        for (SPlugin plugin : plugins()) plugin.onRestart();
    }

    public static void onDestroy() {
        for (SPlugin plugin : plugins()) plugin.onDestroy();
    }

    public static void onBackPressed() {
        for (SPlugin plugin : plugins()) plugin.onBackPressed();
    }

    public static void onNewIntent(Intent intent) {
        for (SPlugin plugin : plugins()) plugin.onNewIntent(intent);
    }

    /**
     * Each plugin gets every result, so each has to check requestCode itself and skip the codes it
     * did not start.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SPlugin plugin : plugins()) plugin.onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (SPlugin plugin : plugins()) plugin.onConfigurationChanged(newConfig);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (SPlugin plugin : plugins()) plugin.onWindowFocusChanged(hasFocus);
    }

    /**
     * All plugins write into the same Bundle, so if two plugins use the same key, the later one in
     * the list overwrites the earlier value.
     */
    public static void onSaveInstanceState(Bundle outState) {
        for (SPlugin plugin : plugins()) plugin.onSaveInstanceState(outState);
    }

    /**
     * As with onActivityResult, each plugin sees every permission result and must filter by
     * requestCode.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SPlugin plugin : plugins()) plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
