// Stand-in for the analytics service's first-occurrence event.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDFirstEvent {
    final String name;
    final JSONObject properties;

    public TDFirstEvent(String name, JSONObject properties) {
        this.name = name;
        this.properties = properties;
    }
}
