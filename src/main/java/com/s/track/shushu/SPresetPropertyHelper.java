/*
 * Converts the analytics manager's preset properties to event JSON through a lazily created
 * singleton.
 */
package com.s.track.shushu;

import cn.thinkingdata.android.TDPresetProperties;

import org.json.JSONObject;

public class SPresetPropertyHelper {

    public static SPresetPropertyHelper helper;

    public static SPresetPropertyHelper getInstance() {
        if (null == helper) {
            helper = new SPresetPropertyHelper();
        }
        return helper;
    }

    /**
     * getProperties throws when the SDK is not initialized, so the null branch only covers a null
     * returned by the SDK.
     */
    public JSONObject getJsonProperties() {
        TDPresetProperties properties = SThinkingAnalyticsManager.getInstance().getProperties();
        return properties==null?null:properties.toEventPresetProperties();
    }

}
