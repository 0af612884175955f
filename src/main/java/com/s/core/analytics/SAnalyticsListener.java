/*
 * Receives the result of an SAnalytics.sendData call; onFailed covers rejected and failed
 * requests.
 */
package com.s.core.analytics;

import com.s.core.entity.SHttpEntityBase;

/**
 * 描述：数据统计接口回调监听
 */
public interface SAnalyticsListener {

    void onSuccess(SHttpEntityBase entity);

    void onFailed(int code, String message);
}
