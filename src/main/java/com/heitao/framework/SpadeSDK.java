package com.heitao.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.heitao.framework.share.SpadeSDKShare;
import com.s.core.analytics.SAnalytics;
import com.s.core.common.SDataCenter;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.plugin.SPluginManager;

import java.util.Map;

/**
 * The SDK's entry: protocol dialog, settings, and the init of the registered plugins.
 */
public final class SpadeSDK {
    private static SpadeSDK instance;
    private String privacyUrl;
    private String agreementUrl;
    private Context context;

    public static SpadeSDK getInstance() {
        if (instance == null) {
            instance = new SpadeSDK();
        }
        return instance;
    }

    public void setProtocols(String privacyUrl, String agreementUrl) {
        this.privacyUrl = privacyUrl;
        this.agreementUrl = agreementUrl;
    }

    /** Accept calls onAccepted; decline closes the activity. */
    public void showProtocolDialog(final Activity activity, final SProtocolListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《隐私政策》" + privacyUrl + " 和《用户协议》" + agreementUrl)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAccepted();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public void setDebug(boolean debug) {
        SDataCenter.getInstance().setDebug(debug);
    }

    public void setOverseas(boolean overseas) {
        SDataCenter.getInstance().setOverseas(overseas);
    }

    /**
     * appInfo holds name, shortName and direction. The plugins start in their registered order,
     * the track plugin before the platform, then the share module.
     */
    public void init(Activity activity, Map<String, String> appInfo) {
        context = activity.getApplicationContext();
        SAppInfo info = SDataCenter.getInstance().getAppInfo();
        info.name = appInfo.get("name");
        info.shortName = appInfo.get("shortName");
        info.direction = Integer.parseInt(appInfo.get("direction"));
        SPluginManager.getInstance().init(activity);
        SpadeSDKShare.getInstance().init(activity);
    }

    public void release() {
        SPluginManager.getInstance().release();
    }

    /** Reports a failed API request while the server asks for network reports. */
    public void reportRequestError(String url, int code, String msg) {
        report(url, code, msg);
    }

    /** Reports that requests now go to the given API URL. */
    public void reportNetworkData(String url) {
        report(url, 0, "api url changed");
    }

    private void report(String url, int code, String msg) {
        // A report's own failure is not reported again.
        if (context == null || !SDataCenter.getInstance().isNetReportEnabled() || url.contains("/clientevent/")) {
            return;
        }
        SNetConfig report = new SNetConfig(url, code, msg, System.currentTimeMillis());
        SNetworkConfigHelper.getInstance(context).update(report);
        SAnalytics.sendReportData(context, report);
    }
}
