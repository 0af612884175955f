/*
 * Builds share error values: a cancel with code 10 and a failure with code 11, each returned as a
 * plain SError carrying a fixed or caller-given message.
 */
package com.s.plugin.share.entity;

import com.s.core.entity.SError;

/**
 * 分享失败
 */
public class SShareError extends SError {

    /**
     * 分享取消
     */
    public static final int ERROR_CODE_SHARE_CANCEL = 10;


    /**
     * 分享失败
     */
    public static final int ERROR_CODE_SHARE_FAILURE = 11;


    public static SError getShareCancel() {
        return new SError(ERROR_CODE_SHARE_CANCEL, "分享取消");
    }

    /**
     * The no-argument form passes the default failure text to the overload below, so both failure
     * forms share code 11.
     */
    public static SError getShareFailure() {
        return getShareFailure("分享失败");
    }

    public static SError getShareFailure(String failureTips) {
        return new SError(ERROR_CODE_SHARE_FAILURE, failureTips);
    }
}
