/*
 * Parses a login verification response into a user, an optional activation prompt, and update or
 * platform-protect details. Data-object fields are read only for code 0, 30002 or 40000. The code
 * then chooses which top-level response keys fill appUpdateInfo or platformProtect. While parsing,
 * it also stores the screenshot flag in SDataCenter, posts screenshot and third-login
 * notifications, and passes user_set to SpadeSDKTrack.
 */
package com.s.plugin.platform.entity;

import com.heitao.framework.track.SpadeSDKTrack;
import com.s.core.common.SDataCenter;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;
import com.s.core.notification.SNotificationCenter;

import org.json.JSONException;
import org.json.JSONObject;

public final class SLoginVerify extends SHttpEntityBase {
    //登录令牌过期
    public static final int LOGIN_TOKEN_TIME_OUT = 30000;

    ////用户账号被平台禁用
    public static final int LOGIN_LIMIT = 30001;

    ////版本禁用
    public static final int LOGIN_NEW_VERSION = 30002;

    public static final int LOGIN_LIMIT_NO_EXIT = 30003;

    /**
     * With this code, platformProtect is read from top-level response keys.
     */
    public static final int LOGIN_PLATFORM_PROTECT = 40000;

    public static final int OPEN_TYPE_BROWSER = 0;
    public static final int OPEN_TYPE_IN_APP = 1;

    public String title = SLanguage.getInstance().getLocalizedString("hint");
    /**
     * The value 2 survives only when the data object is not parsed, because a missing
     * real_name_status key yields 0.
     */
    public int realNameStatus = 2;
    public SUser user;
    public SLoginActivate activate;
    public SAppUpdateInfo appUpdateInfo;
    public SPlatformProtect platformProtect;
    public int showCertification = 0;
    public int isHoliday = 0;

    public int antiAddictionEnabledStatus;
    public JSONObject jsonSDK;

    public SLoginVerify(String data) {
        super(data);

        if (jsonResponse != null) {
            title = jsonResponse.optString("title", SLanguage.getInstance().getLocalizedString("hint"));
        }

        // Any other code leaves the defaults and the null user, activate, appUpdateInfo and
        // platformProtect.
        if (0 == code || LOGIN_NEW_VERSION == code || LOGIN_PLATFORM_PROTECT == code) {

            if (jsonData != null) {
                antiAddictionEnabledStatus = jsonData.optInt("anti_addiction", 0);
                showCertification = jsonData.optInt("show_certification", 0);
                realNameStatus = jsonData.optInt("real_name_status", 0);
                isHoliday = jsonData.optInt("is_holiday", 0);
                boolean screenShotEnabled = 1 == jsonData.optInt("screen_shot_enable", 0);
                SDataCenter.getInstance().setScreenShotEnabled(screenShotEnabled);

                // The raw int is posted, not the boolean stored just above.
                SNotificationCenter.getInstance().post("SCREEN_SHOT_NOTIFICATION", jsonData.optInt("screen_shot_enable", 0));

                SUser user = new SUser();
                try {
                    // uid, puid, pfid and token are required; if any is missing, this.user stays
                    // null. Among the optional keys, groupid defaults to -1, which
                    // SUser.getPropertys treats as absent, and mdid and jwt default to null.
                    user.userId = jsonData.getString("uid");
                    user.platformUserId = jsonData.getString("puid");
                    user.platformId = jsonData.getInt("pfid");
                    user.token = jsonData.getString("token");
                    user.appId = jsonData.optInt("appid", 0);
                    user.extend = jsonData.optJSONObject("custom");
                    user.groupId = jsonData.optInt("groupid", -1);
                    user.mediaId = jsonData.optString("mdid", null);
                    user.jwt = jsonData.optString("jwt", null);
                    user.isNewUser = jsonData.optInt("is_new_user", 0);
                    this.user = user;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonData.has("user_set")) {
                    JSONObject jsonUserSet = jsonData.optJSONObject("user_set");
                    if (jsonUserSet != null) {
                        SpadeSDKTrack.getInstance().userSet(jsonUserSet);
                    }
                }
                if (jsonData.has("sdk")) {
                    jsonSDK = jsonData.optJSONObject("sdk");
                    if (jsonSDK != null) {
                        if (jsonSDK.has("bind_account")) {
                            try {
                                // This writes to the local user object, which is the same object
                                // as this.user only when the required fields parsed.
                                user.boundAccounts = jsonSDK.getJSONObject("bind_account").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonSDK.has("user")) {
                            JSONObject json = jsonSDK.optJSONObject("user");
                            // The posted object is null when "user" is present but is not a JSON
                            // object.
                            SNotificationCenter.getInstance().post("THIRD_LOGIN_SUCCESS", json);
                        }
                    }
                }

                JSONObject jsonActivate = jsonData.optJSONObject("activate");
                if (jsonActivate != null) {
                    try {
                        SLoginActivate activate = new SLoginActivate();
                        // status, title and message are required; the buttons default to OK/Cancel
                        // and url defaults to "".
                        activate.status = jsonActivate.getInt("status");
                        activate.title = jsonActivate.getString("title");
                        activate.message = jsonActivate.getString("message");
                        activate.confirmTitle = jsonActivate.optString("ok_btn_text", "OK");
                        activate.cancelTitle = jsonActivate.optString("cancel_btn_text", "Cancel");
                        activate.url = jsonActivate.optString("url", "");
                        this.activate = activate;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The cases read the top-level jsonResponse, not jsonData; code 0 matches no case.
            switch (code) {
                case LOGIN_PLATFORM_PROTECT:
                    try {
                        SPlatformProtect platformProtect = new SPlatformProtect();
                        platformProtect.showMessageBox = 1 == jsonResponse.getInt("popout_type");
                        platformProtect.cancelAction = jsonResponse.getInt("cancel_act");
                        platformProtect.downloadURL = jsonResponse.getString("dl_url");
                        this.platformProtect = platformProtect;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case LOGIN_NEW_VERSION:
                    try {
                        SAppUpdateInfo appUpdateInfo = new SAppUpdateInfo();
                        appUpdateInfo.isUpdateBySelf = 1 == jsonResponse.getInt("is_update_by_self");
                        appUpdateInfo.openType = jsonResponse.getInt("open_type");
                        appUpdateInfo.versionCode = jsonResponse.getInt("vcode");
                        appUpdateInfo.versionName = jsonResponse.getString("vname");
                        appUpdateInfo.title = jsonResponse.optString("title", "Update");
                        // The text comes from the inherited message, with '|' turned into line
                        // breaks.
                        appUpdateInfo.content = message.replace("|", "\n");
                        appUpdateInfo.url = jsonResponse.getString("updateurl");
                        // Here isforce is required, while SInitEntity defaults it to true.
                        appUpdateInfo.isForce = 1 == jsonResponse.getInt("isforce");
                        appUpdateInfo.md5 = jsonResponse.optString("updateurl_md5", "-1");
                        appUpdateInfo.btnText = jsonResponse.optString("update_btn_text", SLanguage.getInstance().getLocalizedString("update_now"));
                        this.appUpdateInfo = appUpdateInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Holds the activation prompt. STATUS_DISABLED and STATUS_ENABLED name the values of status.
     */
    public final class SLoginActivate {
        public final int STATUS_DISABLED = 0;
        public final int STATUS_ENABLED = 1;

        public int status;
        public String title;
        public String message;
        public String confirmTitle;
        public String cancelTitle;
        public String url;
    }
}
