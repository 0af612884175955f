package com.s.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s.base.entity.NetworkReport;
import com.s.base.entity.ResponseEntity;
import com.s.base.http.HttpCallback;
import com.s.base.http.HttpClient;
import com.s.core.common.SLog;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.helper.SNetworkConfigHelper;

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
        // Posts the request to the main looper and returns immediately. No listener is attached,
        // so results are only logged.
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
        // The listener is optional. onFailed covers both transport failures and responses whose
        // success flag is false. In the second case it carries the server's code and message.
        HttpClient.request(context, 2, label, params, new HttpCallback() {
            @Override
            public void onFailure(int code, String content) {
                SLog.e("Analytics " + label + " 提交失败，error is " + content);

                if (listener != null) {
                    listener.onFailed(code, content);
                }
            }

            @Override
            public void onSuccess(String content) {
                ResponseEntity response = new ResponseEntity(content);
                if (response.success) {
                    SLog.i("Analytics " + label + " 提交成功");
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } else {
                    SLog.e("Analytics " + label + " 提交失败，error is " + response.message);
                    if (listener != null) {
                        listener.onFailed(response.code, response.message);
                    }
                }
            }
        });
    }

    public static void sendLuaErrorData(final Context context, final String dataStr) {

        // Empty or null data is not sent.
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }

        final String label = "clientevent2";
        Map<String, String> params = new HashMap<>();
        params.put("event_name", "gameLuaError");
        params.put("lua_err_data", dataStr);
        HttpClient.request(context, 2, label, params, new HttpCallback() {
            @Override
            public void onFailure(int code, String content) {
                SLog.e("reportData clientevent2 提交失败，error is " + content);
                // On transport failure the stored record is updated, not removed, so it remains
                // for a later attempt.
                SLuaErrorDataHelper.getInstance(context).update(dataStr);
            }

            @Override
            public void onSuccess(String content) {
                ResponseEntity response = new ResponseEntity(content);
                if (response.success) {
                    SLog.i("reportData clientevent2 提交成功");
                } else {
                    SLog.e("reportData clientevent2 提交失败，error is " + response.message);
                }
                // Any server response deletes the record, even an unsuccessful one, so a rejected
                // payload is not resent.
                SLuaErrorDataHelper.getInstance(context).delete(dataStr);
            }
        });
    }

    public static void sendReportData(final Context context, final NetworkReport report) {

        // A null report is ignored.
        if (null == report) {
            return;
        }
        final String label = "clientevent";
        Map<String, String> params = report.getPropertys();
        // The map returned by getPropertys gains event_name=network before it is sent.
        params.put("event_name", "network");

        HttpClient.request(context, 2, label, params, new HttpCallback() {
            @Override
            public void onFailure(int code, String content) {
                SLog.e("reportData clientevent 提交失败，error is " + content);
            }

            @Override
            public void onSuccess(String content) {
                ResponseEntity response = new ResponseEntity(content);
                if (response.success) {
                    SLog.i("reportData clientevent 提交成功");
                } else {
                    SLog.e("reportData clientevent 提交失败，error is " + response.message);
                }
                // The record is removed after any server response. A transport failure leaves it
                // stored.
                SNetworkConfigHelper.getInstance(context).delete(report);
            }
        });
    }

}
