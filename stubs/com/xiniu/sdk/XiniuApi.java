// Stand-in for the channel's sign-in and billing SDK: sign-in gives this device's plain account,
// and billing always answers unpaid unless a test itself calls answerPaid(true).
package com.xiniu.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiniu.sdk.callback.AntiAddictionCallback;
import com.xiniu.sdk.callback.BindMoblieCallback;
import com.xiniu.sdk.callback.InitCallback;
import com.xiniu.sdk.callback.LoginCallback;
import com.xiniu.sdk.callback.LogoutCallback;
import com.xiniu.sdk.callback.PayCallback;
import com.xiniu.sdk.entity.PayParams;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XiniuApi {
    private static XiniuApi instance;
    private String appKey;
    private LogoutCallback logoutCallback;
    private boolean paid;
    private String loggedInUid;
    public final Map<String, String> roleInfo = new HashMap<>();
    public String phoneNumber = "13800138000";
    public String realNameStatus = "2";
    public boolean quickLogin;

    public static XiniuApi getInstance() {
        if (instance == null) {
            instance = new XiniuApi();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void setApiUrl(String url) {
    }

    public void init(String appKey, String qqAppId, String wxAppId, Activity activity, InitCallback callback) {
        this.appKey = appKey;
        if (appKey == null) {
            callback.onFail(-1, "app_key is missing");
        } else {
            callback.onSuccess();
        }
    }

    public void registerOnLogoutListener(LogoutCallback callback) {
        logoutCallback = callback;
    }

    /** Signs in this device's account; sign is md5(appKey + uid + timestamp). */
    public void login(boolean quick, Activity activity, LoginCallback callback) {
        quickLogin = quick;
        if (appKey == null) {
            callback.onFail(-1, "not initialised");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("xiniu_account", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = "xn" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L);
            prefs.edit().putString("uid", uid).commit();
        }
        loggedInUid = uid;
        String timestamp = "" + System.currentTimeMillis() / 1000;
        callback.onSuccess(uid, timestamp, md5(appKey + uid + timestamp), phoneNumber);
    }

    public void logout() {
        loggedInUid = null;
        if (logoutCallback != null) {
            logoutCallback.onLogout();
        }
    }

    /** For tests only: whether billing answers paid. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(PayParams params, Activity activity, PayCallback callback) {
        if (loggedInUid == null) {
            callback.onFail("not logged in");
        } else if (paid) {
            callback.onSuccess();
        } else {
            callback.onFail("unpaid");
        }
    }

    public void antiAddiction(AntiAddictionCallback callback) {
        callback.onResult(realNameStatus);
    }

    public void bindMoblie(BindMoblieCallback callback) {
        callback.onBind(phoneNumber);
    }

    public void contactCustomerService() {
    }

    public void updatePassword() {
    }

    public void updatePhoneNumber() {
    }

    public void onRoleLevelUp(int level) {
        roleInfo.put("roleLevel", "" + level);
    }

    public void onRoleNameUp(String name) {
        roleInfo.put("roleName", name);
    }

    public void setRoleInfo(Map<String, String> info) {
        roleInfo.putAll(info);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
