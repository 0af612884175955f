// Stand-in for the analytics service's preset properties of this device.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDPresetProperties {
    private final JSONObject properties;

    TDPresetProperties(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject toEventPresetProperties() {
        try {
            return new JSONObject(properties.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
