// Stand-in for the analytics service's config: app id, server URL, time zone and mode.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    final Context context;
    final String appId;
    final String serverUrl;
    TimeZone timeZone = TimeZone.getDefault();
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * A new config each call here; the real one caches per app id.
     */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
