/*
 * Wraps a single ThinkingAnalyticsSDK instance behind a lazily created singleton. The public init
 * reads the app id and server URL from a JSON config, sets up the SDK, enables automatic app
 * events and sends a first-time device activation event, in that order. Every tracking method
 * returns quietly while taInstance is null, which is the case before init, when the config is
 * incomplete, or when the SDK classes are absent; getProperties and getPresetProperties throw
 * instead.
 */
package com.s.track.shushu;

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
 * 数数埋点
 */
public class SThinkingAnalyticsManager {

    /**
     * Set only by the private init and read by getPresetProperties to look up the app version
     * name.
     */
    private Context mContext;

    //ThinkingAnanlytics数数
    public ThinkingAnalyticsSDK taInstance;
    /**
     * Defaults to false and no shown code assigns it, so setMode below picks NORMAL.
     */
    private boolean isDebug;
    private static SThinkingAnalyticsManager manager;


    public static SThinkingAnalyticsManager getInstance() {
        if (manager == null)
            manager = new SThinkingAnalyticsManager();
        return manager;
    }

    public void init(Context context, JSONObject params) {
        //数数
        String appId = params.optString("ta_appid", "");
        String serverUrl = params.optString("ta_server_url", "");
        // server_url is used as a fallback only when ta_appid is present but ta_server_url is
        // empty; for example {ta_appid: A, server_url: U} initializes with A and U.
        if (!TextUtils.isEmpty(appId) && TextUtils.isEmpty(serverUrl)) {
            serverUrl = params.optString("server_url", "");
        }
        // If either value is still empty, nothing runs and taInstance keeps its previous value,
        // which is null if no init has succeeded, so later calls do nothing.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serverUrl)) {
            SLog.d("ta_appid=" + appId + ", serverUrl=" + serverUrl);
            getInstance().init(context, appId, serverUrl);

            // Auto tracking and activation both need taInstance, so they must follow the private
            // init.
            getInstance().enableAutoTrack();

            getInstance().deviceActiviate();
        }
    }

    /**
     * 初始化ta
     *
     * @param mContext
     * @param mAppid    数数appid
     * @param serverUrl 数数服务地址
     */
    private void init(Context mContext, String mAppid, String serverUrl) {
        this.mContext = mContext;
        boolean canUse = false;
        try {
            // Looking up TDConfig by name shows whether the analytics library is on the classpath;
            // if it is not, taInstance is set to null below.
            Class.forName("cn.thinkingdata.android.TDConfig");
            canUse = true;
        } catch (Exception e) {
            SLog.i("ThinkingAnalyticsSDK未添加");
        }
        if (canUse){
            SLog.d("ThinkingAnalyticsSDK初始化");
            TDConfig tdConfig = TDConfig.getInstance(mContext, mAppid, serverUrl);
            // Only marketing area 10 changes the default time zone, to Asia/Tokyo; other values
            // keep the library default.
            switch (SDataCenter.getInstance().appInfo.marketingArea) {
                case 10:
                    //日本发行
                    tdConfig.setDefaultTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
                    break;
            }

            tdConfig.setMode(isDebug ? TDConfig.ModeEnum.DEBUG : TDConfig.ModeEnum.NORMAL);

            taInstance = ThinkingAnalyticsSDK.sharedInstance(tdConfig);

            // A distinct ID already stored in SDataCenter is applied to the new instance, so
            // events keep that visitor identity.
            if (!TextUtils.isEmpty(SDataCenter.getInstance().getDistinctId())) {
                taInstance.identify(SDataCenter.getInstance().getDistinctId());
            }
        }else{
            taInstance = null;
        }


    }


    /**
     * 初始化完成后 调用以下方法，注册自动添加的事件，包括ta_app_install，ta_app_start,ta_app_end,ta_app_crash
     */
    public void enableAutoTrack() {
        if (taInstance == null) {
            return;
        }
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventList = new ArrayList<>();
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        taInstance.enableAutoTrack(eventList);
    }

    /**
     * 设备激活
     */
    public void deviceActiviate() {
        if (taInstance == null) {
            return;
        }
        JSONObject attributes = new JSONObject();
        try {
            long l = System.currentTimeMillis();
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final String date = simpleDateFormat.format(new Date(l));

            attributes.put("device_activate_time", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // TDFirstEvent marks device_activate as a first-time event, which the library reports once
        // per device rather than on every init.
        taInstance.track(new TDFirstEvent("device_activate", attributes));
    }


    /**
     * 上报sdk_login事件，事件属性中带有uid
     *
     * @param userId
     */
    public void login(String userId) {
        if (taInstance == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            // If the put fails, sdk_login is still sent, only without the uid.
            properties.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        taInstance.track("sdk_login", properties);
    }

    /**
     * 用户属性记录
     *
     * @param edata
     */
    public void userSet(JSONObject edata) {
        if (null == taInstance)
            return;

        // A null property object is ignored rather than passed to the SDK.
        if (null != edata) {

            taInstance.user_set(edata);
        }
    }


    public void enterGame(String userId) {
        if (null == taInstance)
            return;
        // Unlike login above, which only sends an sdk_login event, this sets the account ID on the
        // SDK instance.
        taInstance.login(userId);
    }

    public void logout() {
        if (taInstance == null) {
            return;
        }
        // sdk_logout is tracked before the SDK logout, so the event is sent while the account ID
        // is still set.
        track("sdk_logout");
        taInstance.logout();
    }


    // 普通事件的触发
    public void track(String eventName) {
        if (null == taInstance)
            return;
        taInstance.track(eventName);
    }

    public void track(String event_name, JSONObject custom_properties) {
        if (null == taInstance)
            return;
        taInstance.track(event_name, custom_properties);
    }


    /**
     * 指定时间的事件触发
     *
     * @param event_name            事件名
     * @param custom_properties     事件属性
     * @param timeCalibrationDate   时间
     */
    public void track(String event_name, JSONObject custom_properties, Date timeCalibrationDate) {
        if (null == taInstance)
            return;
        taInstance.track(event_name, custom_properties, timeCalibrationDate);
    }

    /**
     * 事件的触发
     *
     * @param eventName            事件名
     * @param properties           事件属性
     * @param timeCalibrationDate  时间
     * @param timeCalibrationZone  时区
     */
    public void track(String eventName, JSONObject properties, Date timeCalibrationDate, TimeZone timeCalibrationZone) {
        if (null == taInstance)
            return;
        taInstance.track(eventName, properties, timeCalibrationDate, timeCalibrationZone);
    }

    /**
     * 开始对事件计时，之后上报同名事件时会记录时长
     *
     * @param event_name 事件名称
     */
    public void timeEvent(String event_name) {
        if (null == taInstance)
            return;
        taInstance.timeEvent(event_name);
    }

    /**
     * 获取预置属性
     *
     * @return
     */
    public TDPresetProperties getProperties() {
        // Unlike the tracking methods, an uninitialized manager is an error here rather than a
        // silent no-op.
        if (null == taInstance)
            throw new RuntimeException("SThinkingAnalyticsManager未初始化");
        return taInstance.getPresetProperties();
    }


    public JSONObject getPresetProperties() {
        TDPresetProperties properties = getProperties();

        if (properties == null)
            throw new RuntimeException("预置属性为空");
        JSONObject jsonProperties = properties.toEventPresetProperties();
        try {
            // The app version, #lib and a fixed #lib_version are added on top of the SDK preset
            // properties; any failure, such as a missing package, is logged and leaves the JSON
            // with whatever keys were already put.
            jsonProperties.put("#app_version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            jsonProperties.put("#lib", "Android");
            jsonProperties.put("#lib_version", "2.8.1");
        } catch (Exception ex) {
            SLog.d("Exception occurred in getting app version");
        }

        return jsonProperties;
    }


    /**
     * 获取访客ID
     *
     * @return distinctId
     */
    public String getDistinctID() {
        // An empty string, not null, signals that no SDK instance exists.
        if (null == taInstance) {
            return "";
        } else {
            return taInstance.getDistinctId();
        }
    }
}
