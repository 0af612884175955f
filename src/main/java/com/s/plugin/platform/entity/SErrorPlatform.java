/*
 * Error codes 1 to 6 for the platform, with factories that pair each code with a message: a fixed
 * Chinese text, or the caller's text for init failure, pay failure and pay errors.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SError;

/**
 * The platform's errors.
 */
public class SErrorPlatform extends SError {
    public static final int ERROR_CODE_INIT_FAILURE = 1;
    public static final int ERROR_CODE_LOGIN_FAILURE = 2;
    public static final int ERROR_CODE_LOGIN_CANCEL = 3;
    public static final int ERROR_CODE_PAY_FAILURE = 4;
    public static final int ERROR_CODE_PAY_CANCEL = 5;
    public static final int ERROR_CODE_PAY_ERROR = 6;

    public static SError getInitFailure(String message) {
        // Each factory returns a plain SError, not this subclass.
        return new SError(ERROR_CODE_INIT_FAILURE, message);
    }

    public static SError getLoginFailure() {
        return new SError(ERROR_CODE_LOGIN_FAILURE, "登录失败");
    }

    public static SError getLoginCancel() {
        return new SError(ERROR_CODE_LOGIN_CANCEL, "登录取消");
    }

    public static SError getPayFailure() {
        // Delegates with a fixed Chinese text, so both pay failure forms share code 4.
        return getPayFailure("支付失败");
    }

    public static SError getPayFailure(String message) {
        return new SError(ERROR_CODE_PAY_FAILURE, message);
    }

    public static SError getPayCancel() {
        return new SError(ERROR_CODE_PAY_CANCEL, "支付取消");
    }

    /** A pay request that breaks a rule; message names the rule. */
    public static SError getPayError(String message) {
        return new SError(ERROR_CODE_PAY_ERROR, message);
    }
}
