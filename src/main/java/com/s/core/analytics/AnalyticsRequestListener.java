/*
 * Adapts the HTTP callback for one analytics submission into SAnalyticsListener calls, parsing the
 * response body and logging the outcome under the given label.
 */
package com.s.core.analytics;

import com.s.core.common.SLog;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.http.SRequestListener;

/**
 * 描述：数据统计接口回调监听
 */
class AnalyticsRequestListener implements SRequestListener {

    final String label;
    final SAnalyticsListener listener;

    AnalyticsRequestListener(String label, SAnalyticsListener listener) {
        this.label = label;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String ret) {
        SHttpEntityBase entity = new SHttpEntityBase(ret);
        // A reply that parses with success false goes to onFailed with the server's code and
        // message, the same path a transport failure takes; with a null listener only the log is
        // written.
        if (entity.success) {
            SLog.i("Analytics " + label + " 提交成功");
            if (listener != null) {
                listener.onSuccess(entity);
            }
        } else {
            SLog.e("Analytics " + label + " 提交失败，error is " + entity.message);
            if (listener != null) {
                listener.onFailed(entity.code, entity.message);
            }
        }
    }

    @Override
    public void onFailure(int code, String message) {
        SLog.e("Analytics " + label + " 提交失败，error is " + message);

        if (listener != null) {
            listener.onFailed(code, message);
        }
    }
}
