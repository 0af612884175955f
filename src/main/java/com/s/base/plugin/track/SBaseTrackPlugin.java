/*
 * Base of the tracking plugins, registered under SModule.MODULE_TRACK. The default methods only
 * write to SLog.d, except enterGame and logout, which set and clear the account id that
 * getAccountId returns. A subclass connects a tracking SDK by overriding these methods, and it has
 * to supply the distinct id, the preset properties and the SDK version. An override of enterGame
 * or logout that does not call super leaves the stored account id unchanged.
 */
package com.s.base.plugin.track;

import com.s.core.common.SLog;
import com.s.core.module.SModule;
import com.s.core.plugin.SPlugin;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The track plugin (tag 2). It keeps the account id that enterGame sets and logout clears; each
 * call logs itself and the tracking SDK adds the work.
 */
public abstract class SBaseTrackPlugin extends SPlugin {
    /**
     * Starts empty and goes back to empty on logout, so it is null only if enterGame was passed
     * null.
     */
    private String accountId = "";

    @Override
    public int getTag() {
        return SModule.MODULE_TRACK;
    }

    public String getAccountId() {
        return accountId;
    }

    public abstract String getDistinctID();

    public void userSet(JSONObject property) {
        SLog.d("track userSet " + property);
    }

    public void login(String uid) {
        SLog.d("track login " + uid);
    }

    public void enterGame(String uid) {
        accountId = uid;
    }

    public void logout() {
        accountId = "";
    }

    public void track(String eventName) {
        SLog.d("track " + eventName);
    }

    public void track(String eventName, JSONObject property) {
        SLog.d("track " + eventName + " " + property);
    }

    public void track(String eventName, JSONObject properties, Date time) {
        SLog.d("track " + eventName + " " + properties + " " + time);
    }

    public void track(String eventName, JSONObject properties, Date time, TimeZone zone) {
        // zone has to be non-null, since getID is called on it.
        SLog.d("track " + eventName + " " + properties + " " + time + " " + zone.getID());
    }

    public abstract JSONObject getPresetProperties();

    public abstract String getTrackSDKVersion();
}
