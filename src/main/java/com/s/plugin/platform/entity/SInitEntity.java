/*
 * Parses the init response and pushes its settings into the shared SDataCenter. After super runs,
 * it reads the inherited jsonResponse, jsonData and code. The title comes from any response, but
 * settings, SDK flags and update info are applied only when code is 0 and a data object exists.
 * appUpdateInfo stays null unless every required update key is present.
 */
package com.s.plugin.platform.entity;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.language.SLanguage;

import org.json.JSONException;
import org.json.JSONObject;

public class SInitEntity extends SHttpEntityBase {
    /**
     * The value equals SLoginVerify.LOGIN_NEW_VERSION; it is not read in this class.
     */
    public static final int INIT_NEW_VERSION = 30002;
    public static final int ERROR_REQUEST_FAILED = -1;

    public String title = SLanguage.getInstance().getLocalizedString("hint");
    public SAppUpdateInfo appUpdateInfo;

    public boolean isCleanNetConfigHistory;
    public JSONObject jsonUpdate;
    public JSONObject jsonSDK;

    public SInitEntity(String data) {
        super(data);

        if (jsonResponse != null) {
            // Without a response object, the localized "hint" default set in the field initializer
            // stays.
            title = jsonResponse.optString("title", SLanguage.getInstance().getLocalizedString("hint"));
        }

        if (0 == code) {

            if (jsonData != null) {
                SDataCenter.getInstance().setSdkInitData(jsonData);

                // Each flag here is on only when its value is 1; a missing key counts as 0, or
                // off.
                isCleanNetConfigHistory = 1 == jsonData.optInt("clean_history_request", 0);
                SDataCenter.getInstance().setNetReportEnabled(1 == jsonData.optInt("network_report_enable", 0));
                SDataCenter.getInstance().setUseSpareURL(1 == jsonData.optInt("use_spare_url", 0));
                SDataCenter.getInstance().setProtocolVersion(jsonData.optInt("protocol_version", 0));
                String userProtocolUrl = jsonData.optString("user_protocol_url", "");
                String privacyUrl = jsonData.optString("privacy_url", "");
                // The two URLs are stored only when both are non-empty; otherwise neither is set.
                if (userProtocolUrl.length() > 0 && privacyUrl.length() > 0) {
                    SDataCenter.getInstance().setPolicyUrl(privacyUrl);
                    SDataCenter.getInstance().setPrivacyUrl(userProtocolUrl);
                }

                if (jsonData.has("sdk")) {
                    jsonSDK = jsonData.optJSONObject("sdk");
                    // A whitelist value of 1 turns debug on; any other value leaves the existing
                    // debug setting unchanged.
                    boolean isDebug = 1 == jsonSDK.optInt("in_white_list", 0);
                    if (isDebug) {
                        SDataCenter.getInstance().setDebug(true);
                    }
                }

                if (jsonData.has("update")) {
                    jsonUpdate = jsonData.optJSONObject("update");
                    if (jsonUpdate != null) {
                        SLog.d("update=" + jsonUpdate);

                        SAppUpdateInfo appUpdateInfo = new SAppUpdateInfo();
                        // Unlike the other flags, is_update_by_self and isforce default to 1, or
                        // true, when missing.
                        appUpdateInfo.isUpdateBySelf = 1 == jsonUpdate.optInt("is_update_by_self", 1);
                        appUpdateInfo.title = jsonUpdate.optString("title", SLanguage.getInstance().getLocalizedString("hint"));
                        appUpdateInfo.openType = jsonUpdate.optInt("open_type", 0);
                        appUpdateInfo.isForce = 1 == jsonUpdate.optInt("isforce", 1);
                        try {
                            // vcode, vname and updateurl are required. If any is missing, the
                            // JSONException skips the assignment below, and appUpdateInfo stays
                            // null.
                            appUpdateInfo.versionCode = jsonUpdate.getInt("vcode");
                            appUpdateInfo.versionName = jsonUpdate.getString("vname");
                            // Each '|' becomes a line break, so "fix A|fix B" shows as two lines.
                            appUpdateInfo.content = jsonUpdate.optString("content", "update").replace("|", "\n");
                            appUpdateInfo.url = jsonUpdate.getString("updateurl");
                            appUpdateInfo.md5 = jsonUpdate.optString("updateurl_md5", "-1");
                            appUpdateInfo.btnText = jsonUpdate.optString("update_btn_text", SLanguage.getInstance().getLocalizedString("update_now"));
                            this.appUpdateInfo = appUpdateInfo;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
