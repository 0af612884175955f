/*
 * Runs the SDK start-up request and turns its outcome into listener calls and blocking dialogs.
 * Building the handler posts to the init path at once. A success parses the reply, broadcasts a
 * notification, hands the SDK settings and any update info to the listener, then shows an update
 * prompt if one came back. A server refusal shows its message, while transport failures are
 * retried automatically and then reported with a dialog whose button starts a new series.
 */
package com.s.plugin.platform.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.helper.SAPKUpdateHelper;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequestListener;
import com.s.core.language.SLanguage;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.platform.entity.SInitEntity;
import com.s.plugin.platform.entity.SLoginVerify;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 初始化处理
 */
public class SInitHandler {

    private static final String LABEL_INIT = "init";


    /**
     * Retries allowed after the first attempt: failures seen while the counter is below 9 resend,
     * so one request plus nine retries is the most tried before the failure is reported.
     */
    private static int TOTAL_RETRY_COUNT = 9;

    /**
     * Counts automatic retries in the current series; reset to 0 when the user taps retry on the
     * failure dialog.
     */
    private int retryInitCount = 0;
    private Context mContext;
    /**
     * Last parsed reply; the update dialog's button text and click handling read its update info,
     * so it must be set before such a dialog is built.
     */
    private SInitEntity initEntity;
    private SInitListener initListener;

    /**
     * Sending starts inside the constructor, so each new handler issues its own request.
     */
    public SInitHandler(Context context, SInitListener initListener) {
        this.mContext = context;
        this.initListener = initListener;
        asyncExecute();
    }

    private void asyncExecute() {
        SHttpUtils.requestWithPath(this.mContext, SHttpUtils.POST, LABEL_INIT, null, new SRequestListener() {

            @Override
            public void onSuccess(String data) {
                initEntity = new SInitEntity(data);
                if (initEntity.success) {
                    SNotificationCenter.getInstance().post("SDK_INIT_REQUEST_SUCCESS");
                    // The listener gets the update info first and the prompt is shown afterwards;
                    // declining a non-forced update only closes the dialog.
                    initListener.onInitSuccess(initEntity.jsonSDK, initEntity.appUpdateInfo);
                    if (initEntity.appUpdateInfo != null) {
                        showDialog(SInitEntity.INIT_NEW_VERSION, initEntity.appUpdateInfo.title, initEntity.appUpdateInfo.content);
                    }
                } else {
                    // On a refusal the listener is not called; the user only sees the server's
                    // title and message.
                    showDialog(initEntity.code, initEntity.title, initEntity.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // 重试9次
                if (retryInitCount < TOTAL_RETRY_COUNT) {
                    // The new request goes out before the count is raised; a failure seen at count
                    // 9 falls through to the report below.
                    asyncExecute();
                    retryInitCount++;
                } else {
                    SLog.e("初始化请求失败");
                    try {
                        initListener.onInitFailed(new SError(statusCode, message));
                        // An empty server message is replaced by the localized init_failed text,
                        // and the failure code gives the dialog a retry button.
                        showDialog(SInitEntity.ERROR_REQUEST_FAILED, SLanguage.getInstance().getLocalizedString("hint"), TextUtils.isEmpty(message) ? SLanguage.getInstance().getLocalizedString("init_failed") : message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Button text follows the code: retry for a transport failure, the server's label for an
     * update (plus cancel when it isn't forced), confirm otherwise.
     */
    private void showDialog(final int code, String title, final String message) {
        String btnString = SLanguage.getInstance().getLocalizedString("confirm");

        String cancelBtnString = "";
        if (code == SInitEntity.ERROR_REQUEST_FAILED) {
            btnString = SLanguage.getInstance().getLocalizedString("retry");
        } else {
            if (code == SInitEntity.INIT_NEW_VERSION) {
                btnString = initEntity.appUpdateInfo.btnText;
                if (!initEntity.appUpdateInfo.isForce) {
                    cancelBtnString = SLanguage.getInstance().getLocalizedString("cancel");
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(btnString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (code == SInitEntity.ERROR_REQUEST_FAILED) {
                    dialog.dismiss();
                    // Tapping retry starts a fresh series with the full nine automatic retries.
                    retryInitCount = 0;
                    asyncExecute();
                } else if (code == SInitEntity.INIT_NEW_VERSION) {
                    if (initEntity.appUpdateInfo.isUpdateBySelf) {
                        try {
                            // Marks the dialog as not showing through the framework's private
                            // mShowing field, so the automatic dismiss after this click has
                            // nothing to close and the update prompt stays up; if this throws, the
                            // trace is printed and the dialog closes as usual.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            //将可访问标志设置为true
                            field.setAccessible(true);
                            //将mShowing变量设为false，表示对话框已关闭
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (initEntity.appUpdateInfo.openType == SLoginVerify.OPEN_TYPE_BROWSER) {
                            SUtils.openURL(mContext, initEntity.appUpdateInfo.url);
                        }
                        if (SLoginVerify.OPEN_TYPE_IN_APP == initEntity.appUpdateInfo.openType) {
                            try {
                                // Probes for the androidx FileProvider class; if it is absent, or
                                // anything in this block throws, the update URL opens in the
                                // browser instead.
                                Class.forName("androidx.core.content.FileProvider");
                                String cacheBaseDir = mContext.getExternalFilesDir(null) + "/SDownload/";
                                File file = new File(cacheBaseDir);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                // For shortName "demo" the APK path ends in
                                // SDownload/demo_update.apk under the app's external files
                                // directory; mkdir creates only that last directory.
                                String fullName = cacheBaseDir + SDataCenter.getInstance().getAppInfo().shortName + "_update.apk";
                                SAPKUpdateHelper.downloadAPK(mContext, fullName, initEntity.appUpdateInfo);
                            } catch (Exception e) {
                                SLog.i("androidx.core.content.FileProvider未配置");
                                SUtils.openURL(mContext, initEntity.appUpdateInfo.url);
                            }
                        }
                    }

                }
            }
        });
        if (!TextUtils.isEmpty(cancelBtnString)) {
            builder.setNegativeButton(cancelBtnString, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }
}
