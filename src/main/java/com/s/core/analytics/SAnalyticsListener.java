package com.s.core.analytics;

import com.s.base.entity.ResponseEntity;

/**
 * 描述：数据统计接口回调监听
 */
public interface SAnalyticsListener {

    void onSuccess(ResponseEntity entity);

    void onFailed(int code, String message);
}
