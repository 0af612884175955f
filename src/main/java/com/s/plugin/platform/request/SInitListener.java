package com.s.plugin.platform.request;

import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;

import org.json.JSONObject;

/**
 * 初始化接口
 */
public interface SInitListener {


    /**
     * 初始化成功
     *
     * @param sdk     SDK子配置
     * @param updateInfo 强更信息
     */
    void onInitSuccess(JSONObject sdk, SAppUpdateInfo updateInfo);

    /**
     * 初始化失败
     *
     * @param error 失败信息
     */
    void onInitFailed(SError error);
}
