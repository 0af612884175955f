// Stand-in for the analytics service's SDK: the service can't be reached, so events are kept in
// EVENTS (name, then properties) instead of being uploaded.
package cn.thinkingdata.android;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_START, APP_INSTALL, APP_END, APP_CRASH }

    public static final List<Object[]> EVENTS = Collections.synchronizedList(new ArrayList<Object[]>());
    private final TDConfig config;
    private String distinctId = UUID.randomUUID().toString();
    public String accountId;
    public final List<AutoTrackEventType> autoTrack = new ArrayList<>();
    public final JSONObject userProperties = new JSONObject();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /**
     * Builds a new SDK on every call in this stub, while the real one keeps one instance per app
     * id.
     */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return new ThinkingAnalyticsSDK(config);
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.addAll(types);
    }

    /**
     * Empty in this stub, so nothing is timed; the real SDK starts a timer that adds #duration to
     * the next event of that name.
     */
    public void timeEvent(String name) {
    }

    public void user_set(JSONObject properties) {
        try {
            for (java.util.Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                userProperties.put(key, properties.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void track(TDFirstEvent event) {
        track(event.name, event.properties);
    }

    public void track(String name) {
        track(name, new JSONObject());
    }

    public void track(String name, JSONObject properties) {
        track(name, properties, new Date(), config.timeZone);
    }

    public void track(String name, JSONObject properties, Date time) {
        track(name, properties, time, config.timeZone);
    }

    public void track(String name, JSONObject properties, Date time, TimeZone zone) {
        EVENTS.add(new Object[]{name, properties, time, zone});
    }

    public TDPresetProperties getPresetProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("#os", "Android");
            properties.put("#os_version", Build.VERSION.RELEASE);
            properties.put("#device_model", Build.MODEL);
            properties.put("#manufacturer", Build.MANUFACTURER);
            properties.put("#zone_offset", config.timeZone.getOffset(System.currentTimeMillis()) / 3600000.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new TDPresetProperties(properties);
    }
}
