/*
 * Forwards tracking calls from the base track plugin to the ThinkingManager singleton: each
 * override first runs the base class behaviour, then passes the same arguments on. init reads the
 * track SDK parameters from SDataCenter and initializes ThinkingManager only when they exist, so
 * later calls depend on that setup having run. The distinct ID and the preset properties are read
 * straight from ThinkingManager without calling the base class.
 */
package com.s.plugin.track;

import android.app.Activity;

import com.s.base.plugin.track.SBaseTrackPlugin;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.thinking.ThinkingManager;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class STrackWrapper extends SBaseTrackPlugin {

    @Override
    protected void init(Activity activity) {
        super.init(activity);
        JSONObject params = SDataCenter.getInstance().getTrackSDKParams(activity);
        // Without configured params, ThinkingManager is left uninitialized; a warning is logged
        // and init stops after the base class setup.
        if (null == params){
            SLog.w("ThinkingAnalyticsSDK参数未配置");
            return;
        }
        ThinkingManager.getInstance().init(activity, params);
    }

    @Override
    public String getDistinctID(){
        return ThinkingManager.getInstance().getDistinctId();
    }


    @Override
    public void userSet(JSONObject property) {
        super.userSet(property);
        ThinkingManager.getInstance().userSet(property);
    }

    @Override
    public void login(String uid) {
        super.login(uid);
        // A uid passed to login goes to trackLogin, while enterGame below goes to
        // ThinkingManager.login, so the two uid entry points reach different calls.
        ThinkingManager.getInstance().trackLogin(uid);
    }

    @Override
    public void enterGame(String uid) {
        super.enterGame(uid);
        ThinkingManager.getInstance().login(uid);
    }

    @Override
    public void logout() {
        super.logout();
        ThinkingManager.getInstance().logout();
    }

    @Override
    public void track(String eventName, JSONObject property) {
        super.track(eventName, property);
        ThinkingManager.getInstance().trackEventWithProps(eventName, property);
    }

    @Override
    public void track(String eventName) {
        super.track(eventName);
        ThinkingManager.getInstance().trackEvent(eventName);
    }

    @Override
    public void track(String eventName, JSONObject properties, Date time) {
        super.track(eventName, properties, time);
        ThinkingManager.getInstance().trackEventWithDate(eventName, properties, time);
    }

    @Override
    public void track(String eventName, JSONObject properties, Date time, TimeZone zone) {
        super.track(eventName, properties, time, zone);
        ThinkingManager.getInstance().trackEventWithDateZone(eventName, properties, time, zone);
    }

    @Override
    public JSONObject getPresetProperties() {
        return ThinkingManager.getInstance().getEventPresetProperties();
    }

    @Override
    public String getTrackSDKVersion(){
        // A fixed version string, not queried from the SDK.
        return "1.0.0";
    }



}
