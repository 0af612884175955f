/*
 * A singleton module that passes tracking events, account changes and user properties to the
 * SBaseTrackPlugin found through SPluginManager. When no such plugin is registered, the void
 * methods do nothing, getAccountId returns an empty string and getPresetProperties returns null.
 * Each method looks the plugin up twice, once for the check and once for the call.
 */
package com.heitao.framework.track;

import com.s.base.plugin.track.SBaseTrackPlugin;
import com.s.core.module.SModule;
import com.s.core.plugin.SPluginManager;

import org.json.JSONObject;

/**
 * The track module: events and the account go to the track plugin, when one is registered.
 */
public final class SpadeSDKTrack extends SModule {
    private static SpadeSDKTrack instance;

    public static SpadeSDKTrack getInstance() {
        if (instance == null) {
            instance = new SpadeSDKTrack();
        }
        return instance;
    }

    @Override
    protected int getTag() {
        return MODULE_TRACK;
    }

    private SBaseTrackPlugin plugin() {
        return (SBaseTrackPlugin) SPluginManager.getInstance().getPluginByClass(SBaseTrackPlugin.class);
    }

    public void track(String eventName) {
        if (plugin() != null) plugin().track(eventName);
    }

    public void track(String eventName, JSONObject properties) {
        if (plugin() != null) plugin().track(eventName, properties);
    }

    public void login(String uid) {
        if (plugin() != null) plugin().login(uid);
    }

    public void logout() {
        if (plugin() != null) plugin().logout();
    }

    /**
     * The base plugin stores this id as the account id that getAccountId later returns.
     */
    public void enterGame(String roleId) {
        if (plugin() != null) plugin().enterGame(roleId);
    }

    public void userSet(JSONObject properties) {
        if (plugin() != null) plugin().userSet(properties);
    }

    public String getAccountId() {
        // The empty string with no plugin matches the base plugin's state before enterGame and
        // after logout.
        return plugin() != null ? plugin().getAccountId() : "";
    }

    public JSONObject getPresetProperties() {
        return plugin() != null ? plugin().getPresetProperties() : null;
    }
}
