package com.s.core.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.s.core.common.SDataCenter;

/**
 * Device facts sent with every request.
 */
public class SDevicesHelper {
    private final Context context;

    public SDevicesHelper(Context context) {
        this.context = context;
    }

    /** No advertising id provider ships with this app, so the ids are reported as unsupported. */
    public void getIDS(IDListener listener) {
        listener.onResult(false, "", "", "");
    }

    public String getDevicesId() {
        return getAndroidId();
    }

    public String getOAID() {
        return SDataCenter.getInstance().getOaid();
    }

    public String getAAID() {
        return SDataCenter.getInstance().getAaid();
    }

    public String getVAID() {
        return SDataCenter.getInstance().getVaid();
    }

    /** Android hides the MAC address from apps and always answers this value. */
    public String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    public String getScreenResolution(String separator) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + separator + dm.heightPixels;
    }

    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The subscriber id needs a privileged permission, so none is sent. */
    public String getSubscriberId() {
        return "";
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
