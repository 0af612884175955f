/*
 * Verifies a login with the server and walks the user through whatever the reply asks for before
 * reporting a result. The constructor shows a progress dialog and posts the login parameters; the
 * parsed reply is kept in a field because the activation dialog, the result dialogs and the
 * activation request all read it later. A success either reports at once or first requires an
 * activation code, sent by requestActivate. Refusals are mapped by code to a direct failure, a
 * one-time platform-protection prompt or a dialog whose buttons pick the outcome, and transport
 * failures get one user-driven retry.
 */
package com.s.plugin.platform.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.SAPKUpdateHelper;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequestListener;
import com.s.core.language.SLanguage;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录校验处理器
 */

public final class SLoginVerifyHandler extends SProgressDialogHandler {
    /**
     * Preferences file and key recording that the platform-protection prompt has already been
     * shown on this device.
     */
    private static final String SPPP_SP_NAME = "_sppp_name_";
    private static final String SPPP_KEY = "_sppp_key_";
    /**
     * Local code for a transport failure; used only to choose the retry dialog.
     */
    private static final int ERROR_REQUEST_FAILED = -1;
    /**
     * Input for the activation code; nulled after each confirm so the next dialog gets a fresh
     * view.
     */
    private EditText _activateCodeEditText;
    private SLoginVerifyListener loginVerifyListener;
    private Map<String, String> params;
    private SLoginVerify loginVerify;
    /**
     * Set once the user taps retry; from then on a transport failure is reported directly instead
     * of offered again, and it is never cleared.
     */
    private boolean isRetried;

    public SLoginVerifyHandler(Context context, Map<String, String> params, SLoginVerifyListener loginVerifyListener) {
        super(context);
        this.params = params;
        this.loginVerifyListener = loginVerifyListener;
        asyncExecute();
    }

    private void asyncExecute() {
        showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
        SHttpUtils.requestWithPath(this.getContext(), SHttpUtils.POST, "login", params, new SRequestListener() {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                loginVerify = new SLoginVerify(data);
                if (loginVerify.success) {
                    SLoginVerify.SLoginActivate activate = loginVerify.activate;
                    // An enabled activation gate holds back the success callback until a code is
                    // accepted.
                    if (activate != null && activate.STATUS_ENABLED == activate.status) {
                        showActivate(activate);
                        return;
                    }
                    loginVerifyListener.onLoginVerifySuccess(loginVerify);

                } else {
                    switch (loginVerify.code) {
                        case SLoginVerify.LOGIN_TOKEN_TIME_OUT:
                            // A token timeout is passed to the listener without any dialog.
                            loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_TOKEN_TIME_OUT, "login token timeout"));
                            break;

                        case SLoginVerify.LOGIN_PLATFORM_PROTECT:
                            SharedPreferences authorized = getContext().getSharedPreferences(SPPP_SP_NAME, Activity.MODE_PRIVATE);
                            // The prompt is skipped only when it was shown before and the server
                            // doesn't insist on it; in that silent case only cancelAction 0 lets
                            // the login through, and other values end with no callback.
                            if (authorized.getBoolean(SPPP_KEY, false) && !loginVerify.platformProtect.showMessageBox) {
                                if (loginVerify.platformProtect.cancelAction == 0) {
                                    loginVerifyListener.onLoginVerifySuccess(loginVerify);
                                }
                            } else {
                                showDialog(loginVerify.code, loginVerify.title, loginVerify.message);

                                // The shown flag is written after the dialog is built, and commit
                                // stores it synchronously, so the next login skips the prompt
                                // unless showMessageBox is set.
                                SharedPreferences.Editor editor = authorized.edit();
                                editor.putBoolean(SPPP_KEY, true);
                                editor.commit();
                            }
                            break;
                        default:
                            showDialog(loginVerify.code, loginVerify.title, loginVerify.message);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                dismissProgressDialog();
                if (!isRetried) {

                    // First transport failure: the dialog's retry button marks isRetried and
                    // resends.
                    showDialog(ERROR_REQUEST_FAILED, SLanguage.getInstance().getLocalizedString("hint"), message);
                } else {
                    loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
                }

            }
        });
    }

    /**
     * Builds the activation dialog; cancel opens the optional URL and reports onActivateCanceled,
     * confirm sends a non-empty code. Both buttons share one listener that switches on which
     * button was pressed.
     */
    private void showActivate(final SLoginVerify.SLoginActivate activate) {
        DialogInterface.OnClickListener onClickActivate = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(activate.url)) {
                            SUtils.openURL(getContext(), activate.url);
                        }
                        loginVerifyListener.onActivateCanceled();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        String cardNo = _activateCodeEditText.getText().toString();
                        // The field is dropped so showActivate makes a new EditText: the old one
                        // is still attached to this dialog's layout, and a view that already has a
                        // parent can't be set on another dialog.
                        _activateCodeEditText = null;
                        // An empty code is refused with a toast, and no request is sent. The button
                        // has closed the dialog, so it is shown again.
                        if (cardNo == null || cardNo.length() <= 0) {
                            SUtils.showToast(getContext(), "The activation code cannot be empty!");
                            showActivate(activate);
                            return;
                        }
                        dialog.dismiss();
                        requestActivate(cardNo);
                        break;
                    default:
                        break;
                }
            }
        };

        // Reuses the field only while no confirm has consumed it.
        if (_activateCodeEditText == null) {
            _activateCodeEditText = new EditText(getContext());
            _activateCodeEditText.setMaxLines(1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(activate.title);
        builder.setMessage(activate.message);
        builder.setView(_activateCodeEditText);
        builder.setCancelable(false);
        // Server button titles win; a null title falls back to the localized confirm or cancel
        // text.
        builder.setPositiveButton(activate.confirmTitle == null ? SLanguage.getInstance().getLocalizedString("confirm") : activate.confirmTitle, onClickActivate);
        builder.setNegativeButton(activate.cancelTitle == null ? SLanguage.getInstance().getLocalizedString("cancel") : activate.cancelTitle, onClickActivate);
        builder.show();
    }

    /**
     * Result dialog for refusals and transport failures. The button text and the click action both
     * depend on code; LOGIN_LIMIT and LOGIN_LIMIT_NO_EXIT differ only in that the first exits the
     * app after reporting.
     */
    private void showDialog(final int code, String title, final String message) {
        String btnString = SLanguage.getInstance().getLocalizedString("confirm");
        switch (code) {
            case ERROR_REQUEST_FAILED:
                btnString = SLanguage.getInstance().getLocalizedString("retry");
                break;
            case SLoginVerify.LOGIN_NEW_VERSION:
                btnString = loginVerify.appUpdateInfo.btnText;
                break;
            case SLoginVerify.LOGIN_LIMIT:
            case SLoginVerify.LOGIN_LIMIT_NO_EXIT:
                btnString = SLanguage.getInstance().getLocalizedString("confirm");
                break;
            default:
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(btnString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every branch closes the dialog first, then acts on the code.
                dialog.dismiss();
                switch (code) {
                    case ERROR_REQUEST_FAILED:
                        isRetried = true;
                        asyncExecute();
                        break;
                    case SLoginVerify.LOGIN_NEW_VERSION:
                        // When the SDK isn't to handle the update, the listener's onGameUpdate
                        // gets the info and no other login result is reported from this button.
                        if (loginVerify.appUpdateInfo.isUpdateBySelf) {
                            if (loginVerify.appUpdateInfo.openType == SLoginVerify.OPEN_TYPE_BROWSER) {
                                SUtils.openURL(getContext(), loginVerify.appUpdateInfo.url);
                            }
                            if (SLoginVerify.OPEN_TYPE_IN_APP == loginVerify.appUpdateInfo.openType) {
                                try {
                                    // Without androidx FileProvider, or if any step throws, the
                                    // update URL opens in the browser; otherwise the APK is
                                    // downloaded to SDownload under the app's external files
                                    // directory.
                                    Class.forName("androidx.core.content.FileProvider");
                                    String cacheBaseDir = getContext().getExternalFilesDir(null) + "/SDownload/";
                                    File file = new File(cacheBaseDir);
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                    String fullName = cacheBaseDir + SDataCenter.getInstance().getAppInfo().shortName + "_update.apk";
                                    SAPKUpdateHelper.downloadAPK(getContext(), fullName, loginVerify.appUpdateInfo);
                                } catch (Exception e) {
                                    SLog.i("androidx.core.content.FileProvider未配置");
                                    SUtils.openURL(getContext(), loginVerify.appUpdateInfo.url);
                                }
                            }
                        } else {

                            loginVerifyListener.onGameUpdate(loginVerify.appUpdateInfo);
                        }

                        break;
                    case SLoginVerify.LOGIN_LIMIT:
                        // The failure is reported before exitApp, since nothing runs after the
                        // process ends.
                        loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_LIMIT, message));
                        exitApp();
                        break;

                    case SLoginVerify.LOGIN_LIMIT_NO_EXIT:
                        loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_LIMIT_NO_EXIT, message));
                        break;
                    case SLoginVerify.LOGIN_PLATFORM_PROTECT:
                        // Confirming the protection prompt fails the login and opens the server's
                        // download link.
                        loginVerifyListener.onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
                        SUtils.openURL(getContext(), loginVerify.platformProtect.downloadURL);
                        break;
                    default:
                        loginVerifyListener.onLoginVerifyFailure(new SError(code, message));
                        break;
                }
            }
        });

        // Code is tested first so loginVerify, still null if the very first request failed, is
        // read only for the update dialog. A non-forced update gets a cancel that skips it and
        // reports the login as successful.
        if (SLoginVerify.LOGIN_NEW_VERSION == code && !loginVerify.appUpdateInfo.isForce) {
            builder.setNegativeButton(SLanguage.getInstance().getLocalizedString("cancel"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loginVerifyListener.onLoginVerifySuccess(loginVerify);
                }
            });
        } else if (SLoginVerify.LOGIN_PLATFORM_PROTECT == code) {
            builder.setNegativeButton(SLanguage.getInstance().getLocalizedString("cancel"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // cancelAction 0 continues the login, 1 fails it with the token-timeout code
                    // and a localized message, 2 exits; any other value only closes the dialog.
                    switch (loginVerify.platformProtect.cancelAction) {
                        case 0:
                            loginVerifyListener.onLoginVerifySuccess(loginVerify);
                            break;
                        case 1:
                            SError error = new SError(SLoginVerify.LOGIN_TOKEN_TIME_OUT, SLanguage.getInstance().getLocalizedString("error_login_fail"));
                            loginVerifyListener.onLoginVerifyFailure(error);
                            break;
                        case 2:
                            exitApp();
                            break;
                    }
                }
            });
        }

        builder.show();
    }

    /**
     * Sends the code together with the user ids from the login response. On success the original
     * login result is passed on. A server refusal or a transport failure shows a toast and opens
     * the activation dialog again.
     */
    private void requestActivate(String cardNo) {
        showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
        Map<String, String> params = new HashMap<>();
        params.put("cardno", cardNo);
        // The platform and user ids parsed from the login reply go along with the code.
        params.put("puid", loginVerify.user.platformUserId);
        params.put("uid", loginVerify.user.userId);
        SHttpUtils.requestWithPath(getContext(), SHttpUtils.POST, "activate", params, new SRequestListener() {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                SHttpEntityBase response = new SHttpEntityBase(data);
                if (response.success)
                    loginVerifyListener.onLoginVerifySuccess(loginVerify);
                else {
                    // The server's message is toasted and the dialog reopens with a fresh input,
                    // so the user can try another code.
                    SUtils.showToast(getContext(), response.message);
                    showActivate(loginVerify.activate);
                }

            }

            @Override
            public void onFailure(int statusCode, String message) {
                dismissProgressDialog();
                SUtils.showToast(getContext(), message);
                showActivate(loginVerify.activate);
            }
        });
    }


    /**
     * Finishes the hosting activity, then System.exit(0) ends the whole process, so any result
     * must be reported before calling it.
     */
    private void exitApp() {
        // 退出APP：方式有点粗暴
        Activity activity = (Activity) getContext();
        if (activity != null) {
            activity.finish();
        }
        System.exit(0);
    }
}
