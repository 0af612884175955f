/*
 * A process-wide singleton that holds the SDK's shared state: debug and overseas flags, device
 * ids, app info, the API URL with its spare URLs and current spare index, the network-report
 * switch, protocol settings and init data. The settings file is read lazily by readSettings, the
 * first time getPlatformSDKParams or getTrackSDKParams runs. After a successful read the parsed
 * object is cached and never read again. apiURL and spareURLs come from the file only if they were
 * not set before, so an earlier setApiURL takes priority. A failed read caches nothing, and the
 * next params call tries again. getApiURL and getSpareURLs return null until a read succeeds or a
 * setter ran.
 */
package com.s.core.common;

import android.content.Context;

import com.s.core.entity.SAppInfo;
import com.s.core.language.SLanguage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared SDK state. The settings file assets/SResources/sdk_config.json gives the API URL, the
 * spare URLs and the platform and track SDK params; it is read once, when the plugins first ask
 * for their params.
 */
public final class SDataCenter {
    /**
     * A path inside the app's assets, opened through AssetManager.
     */
    private static final String SETTINGS_FILE = "SResources/sdk_config.json";
    private static SDataCenter instance;

    /**
     * The same object that getAppInfo returns; SpadeSDK.init fills its fields in place rather than
     * replacing it.
     */
    public SAppInfo appInfo = new SAppInfo();

    private boolean debug;
    private boolean overseas;
    private String uuid;
    private String oaid;
    private String vaid;
    private String aaid;
    private String distinctId;
    private String apiURL;
    private String[] spareURLs;
    /**
     * An index into spareURLs; nothing here checks it against the array's length.
     */
    private int spareURLIndex;
    private boolean apiUrlChanged;
    /**
     * False until set, and SpadeSDK's report returns early while it is false, so no network
     * reports are sent before then.
     */
    private boolean netReportEnabled;
    private boolean useSpareURL;
    private int protocolVersion;
    private String policyUrl;
    private String privacyUrl;
    private boolean screenShotEnabled;
    private JSONObject sdkInitData;
    private JSONObject settings;

    public static SDataCenter getInstance() {
        if (instance == null) {
            instance = new SDataCenter();
        }
        return instance;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public SAppInfo getAppInfo() {
        return appInfo;
    }

    /** The API base URL, ending with a slash; set from the settings file unless set before. */
    public String getApiURL() {
        return apiURL;
    }

    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public String[] getSpareURLs() {
        return spareURLs;
    }

    public int getSpareURLIndex() {
        return spareURLIndex;
    }

    public void setSpareURLIndex(int spareURLIndex) {
        this.spareURLIndex = spareURLIndex;
    }

    public boolean isApiUrlChanged() {
        return apiUrlChanged;
    }

    public void setApiUrlChanged(boolean apiUrlChanged) {
        this.apiUrlChanged = apiUrlChanged;
    }

    public boolean isNetReportEnabled() {
        return netReportEnabled;
    }

    public void setNetReportEnabled(boolean netReportEnabled) {
        this.netReportEnabled = netReportEnabled;
    }

    public void setUseSpareURL(boolean useSpareURL) {
        this.useSpareURL = useSpareURL;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setScreenShotEnabled(boolean screenShotEnabled) {
        this.screenShotEnabled = screenShotEnabled;
    }

    public void setSdkInitData(JSONObject sdkInitData) {
        this.sdkInitData = sdkInitData;
    }

    /** The language the SDK texts use, as sent in the lang parameter. */
    public String getLanguageString() {
        return SLanguage.getInstance().getLanguageString();
    }

    public JSONObject getPlatformSDKParams(Context context) {
        // Null when the file has no "platform" object or could not be read; SpadeSDKShare.init
        // checks for that.
        return readSettings(context).optJSONObject("platform");
    }

    public JSONObject getTrackSDKParams(Context context) {
        return readSettings(context).optJSONObject("track");
    }

    private JSONObject readSettings(Context context) {
        if (settings == null) {
            try {
                // The whole file is copied into memory in 4096-byte chunks before it is parsed.
                InputStream in = context.getAssets().open(SETTINGS_FILE);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                // Assigned only after the parse succeeds, so a missing or malformed file leaves
                // settings null and the next call reads again.
                settings = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                SLog.e("读取配置失败: " + e);
                // A new empty object, not cached, so callers' optJSONObject lookups return null.
                return new JSONObject();
            }
            // A value set through setApiURL before the first read is kept; with no "api_url" key
            // the field stays null.
            if (apiURL == null) {
                apiURL = settings.optString("api_url", null);
            }
            JSONArray spares = settings.optJSONArray("spare_urls");
            // Filled only once: a two-element "spare_urls" array gives a two-entry array in file
            // order, with index 0 first.
            if (spareURLs == null && spares != null) {
                spareURLs = new String[spares.length()];
                for (int i = 0; i < spares.length(); i++) {
                    spareURLs[i] = spares.optString(i);
                }
            }
        }
        return settings;
    }
}
