/*
 * Holds one shared ThinkingAnalyticsSDK client that init builds from a JSON config and that the
 * tracking, login and user-property methods then use. init checks for an app id and server URL,
 * builds the client, enables automatic app events and sends a device activation event, in that
 * order. While building, initSdk applies the time zone, mode and any distinct id stored in
 * SDataCenter.
 */
package com.s.thinking;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.TDPresetProperties;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps ThinkingAnalyticsSDK. While sdk is null, every call is a no-op, except getDistinctId,
 * which returns "", and the preset-property getters, which throw.
 */
public class ThinkingManager {


    /***********************thinkingdata*****************/

    private Context context;
    /**
     * Public, and assigned here only by initSdk; it stays null if init was never called, the
     * config lacked an app id or server URL, or the TDConfig class could not be loaded.
     */
    public ThinkingAnalyticsSDK sdk;
    private static ThinkingManager instance;
    /**
     * Chooses DEBUG over NORMAL mode in initSdk; false by default.
     */
    private boolean debugMode;

    private void initSdk(Context context, String appId, String serverUrl) {
        boolean exist = false;
        this.context = context;
        // Probing by class name lets the SDK be absent at runtime; a failed lookup leaves sdk null
        // so the other methods do nothing.
        try {
            Class.forName("cn.thinkingdata.android.TDConfig");
            exist = true;
        } catch (Exception e) {
            SLog.i("ThinkingAnalyticsSDK未添加");
        }
        if (exist) {
            SLog.d("ThinkingAnalyticsSDK初始化");
            TDConfig config = TDConfig.getInstance(context, appId, serverUrl);

            // marketingArea 10 sets the default time zone of events to Asia/Tokyo; other values
            // keep the SDK default.
            if (SDataCenter.getInstance().appInfo.marketingArea == 10) {
                config.setDefaultTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            }
            config.setMode(debugMode ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);
            sdk = ThinkingAnalyticsSDK.sharedInstance(config);
            // A distinct id already held by SDataCenter is applied before any event is tracked, so
            // those events carry it.
            if (!TextUtils.isEmpty(SDataCenter.getInstance().getDistinctId())){
                sdk.identify(SDataCenter.getInstance().getDistinctId());
            }
        } else {
            sdk = null;
        }
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ThinkingManager getInstance() {
        if (instance == null) {
            instance = new ThinkingManager();
        }
        return instance;
    }

    /**
     * 上报新激活的用户
     */
    public void trackDeviceActivate() {
        if (sdk == null) return;
        JSONObject properties = new JSONObject();
        try {
            // The timestamp uses the device's default time zone and is formatted to the second.
            properties.put("device_activate_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sdk.track(new TDFirstEvent("device_activate", properties));
    }

    /**
     * Ta 的初始化 必须上传appid和服务器地址 否则不初始化
     * */
    public void init(Context context, JSONObject thinkingData) {
        // thinkingData must be non-null. server_url is read only when ta_appid is set and
        // ta_server_url is empty: ta_appid "a", ta_server_url "" and server_url "u" initialise
        // with "u", while an empty ta_appid skips setup entirely.
        String appid = thinkingData.optString("ta_appid", "");
        String serverUrl = thinkingData.optString("ta_server_url", "");
        if (!TextUtils.isEmpty(appid) && TextUtils.isEmpty(serverUrl)) {
            serverUrl = thinkingData.optString("server_url", "");
        }
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(serverUrl)) {
            SLog.d("ta_appid=" + appid + ", serverUrl=" + serverUrl);
            // Calls go through getInstance, so the shared instance is configured even if init was
            // invoked on another object.
            getInstance().initSdk(context, appid, serverUrl);
            // enableAutoTrack and trackDeviceActivate both need sdk set by initSdk, so they must
            // follow it.
            getInstance().enableAutoTrack();
            getInstance().trackDeviceActivate();
        }
    }

    /**
     * 如果登录后要设置uid
     *
     * @param uid 用户id
     */
    public void login(String uid) {
        if (sdk == null) return;
        // Sets the account id for later events; trackLogin sends the sdk_login event separately
        // and neither calls the other.
        sdk.login(uid);
    }

    /**
     * 带属性 的事件上报
     *
     * @param eventName     事件名
     * @param properties    属性
     */
    public void trackEventWithProps(String eventName, JSONObject properties) {
        if (sdk == null) return;
        sdk.track(eventName, properties);
    }

    /**
     * 带自定义时间的事件
     *
     *
     * @param eventName  事件名
     * @param properties 属性
     * @param time       自定义的时间
     */
    public void trackEventWithDate(final String eventName, final JSONObject properties, final Date time) {
        if (sdk == null) return;
        sdk.track(eventName, properties, time);
    }

    /**
     * 如果事件属性要包含时区等属性 那么使用该方法
     *
     *
     * @param eventName  事件名
     * @param properties 属性
     * @param time       自定义时间
     * @param timeZone   时区
     */
    public void trackEventWithDateZone(final String eventName, final JSONObject properties, final Date time, final TimeZone timeZone) {
        if (sdk == null) return;
        sdk.track(eventName, properties, time, timeZone);
    }

    /**
     * 属性更新
     *
     * @param properties 用户属性
     */
    public void userSet(JSONObject properties) {
        if (sdk == null) return;
        // A null properties object is ignored rather than passed to the SDK.
        if (properties != null) {
            sdk.user_set(properties);
        }
    }

    /**
     * 自动上报开启
     */
    public void enableAutoTrack() {
        if (sdk == null) return;
        // Only these four automatic event types are enabled.
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        sdk.enableAutoTrack(eventTypeList);
    }

    /**
     * 通知新的用户登录
     */
    public void trackLogin(String uid) {
        if (sdk == null) return;
        JSONObject property = new JSONObject();
        try {
            property.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sdk.track("sdk_login", property);
    }

    /**
     * 获取distinctId
     */
    public String getDistinctId() {
        if (sdk == null) {
            return "";
        }
        return sdk.getDistinctId();
    }

    /**
     * 打点 事件无属性
     *
     * @param eventName 打点事件名
     */
    public void trackEvent(String eventName) {
        if (sdk == null) {
            return;
        }
        sdk.track(eventName);
    }

    /**
     * 获取事件预置属性
     */
    public JSONObject getEventPresetProperties() {
        // Throws when sdk is null, via getPresetProperties, or when the SDK returns no preset
        // properties.
        TDPresetProperties presetProperties = getPresetProperties();
        if (presetProperties == null) {
            throw new RuntimeException("预置属性为空");
        }
        JSONObject properties = presetProperties.toEventPresetProperties();
        try {
            // context is set only by initSdk. The three puts share one try, so if the package
            // lookup throws, none of the three is added and the SDK's preset properties are
            // returned alone.
            properties.put("#app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            properties.put("#lib", "Android");
            properties.put("#lib_version", "2.8.1");
        } catch (Exception ex) {
            SLog.d("Exception occurred in getting app version");
        }
        return properties;
    }

    public TDPresetProperties getPresetProperties() {
        if (sdk == null) {
            throw new RuntimeException("SThinkingAnalyticsManager未初始化");
        }
        return sdk.getPresetProperties();
    }

    /**
     * 清除用户
     */
    public void logout() {
        if (sdk == null) return;
        // The sdk_logout event is tracked before sdk.logout, so it is recorded while any account
        // id set by login still applies.
        trackEvent("sdk_logout");
        sdk.logout();
    }

}
