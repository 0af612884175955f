/*
 * Entry points that post analytics data to the HTTP layer under a path label, each pairing the
 * request with its own callback class: AnalyticsRequestListener for generic data,
 * LuaErrorRequestListener for Lua errors and NetConfigRequestListener for network reports. The
 * last two keep local stores in step with the outcome.
 */
package com.s.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s.core.entity.SNetConfig;
import com.s.core.http.SHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：数据统计管理类
 */
public final class SAnalytics {

    /**
     * 提交数据
     */
    public static void sendData(final Context context, final String label, final Map<String, String> params) {
        // The request is posted to the main looper with no listener, so the caller returns at
        // once; only exceptions raised while posting are caught here.
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    sendData(context, label, params, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交数据
     */
    public static void sendData(final Context context, final String label, final Map<String, String> params, final SAnalyticsListener listener) {
        SHttpUtils.requestWithPath(context, SHttpUtils.POST, label, params, new AnalyticsRequestListener(label, listener));
    }

    public static void sendLuaErrorData(final Context context, final String dataStr) {

        // Null or empty payloads send nothing.
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }

        final String label = "clientevent2";
        Map<String, String> params = new HashMap<>();
        params.put("event_name", "gameLuaError");
        params.put("lua_err_data", dataStr);
        // On transport failure the stored record is updated, not removed, so it remains for a
        // later attempt. Any server response deletes the record, even an unsuccessful one, so a
        // rejected payload is not resent.
        SHttpUtils.requestWithPath(context, SHttpUtils.POST, label, params, new LuaErrorRequestListener(context, dataStr));
    }

    public static void sendReportData(final Context context, final SNetConfig report) {

        if (null == report) {
            return;
        }
        final String label = "clientevent";
        Map<String, String> params = report.getPropertys();
        // event_name is written into the map returned by getPropertys, replacing any event_name
        // entry already in it.
        params.put("event_name", "network");

        SHttpUtils.requestWithPath(context, SHttpUtils.POST, label, params, new NetConfigRequestListener(context, report));
    }

}
