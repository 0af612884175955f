package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import apiserver.StandInApiServer;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.s.core.common.SDataCenter;
import com.s.core.http.SHttpUtils;

import okhttp3.OkHttpClient;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, against the stand-in API server, and acts as the user and the
 * game script.
 */
public class AppHarness {
    private static final String SINGLETONS = "org.cocos2dx.javascript.AppActivity org.cocos2dx.javascript.SDKWrapper "
            + "org.cocos2dx.javascript.ImagePicker com.s.core.common.SDataCenter com.s.core.plugin.SPluginManager "
            + "com.s.core.module.SModuleManager com.heitao.framework.SpadeSDK com.heitao.framework.platform.SpadeSDKPlatform "
            + "com.heitao.framework.track.SpadeSDKTrack com.heitao.framework.share.SpadeSDKShare "
            + "com.heitao.framework.ad.SpadeSDKInternallyAd com.s.core.language.SLanguage "
            + "com.s.core.notification.SNotificationCenter com.s.core.http.SRequestCacheManager "
            + "com.s.thirdparty.wechat.SWXHandler com.s.thirdparty.qq.SQQHandler com.s.thinking.ThinkingManager "
            + "com.xiniu.sdk.XiniuApi com.kc.openset.ad.OSETRewardVideoCache com.s.core.helper.SLuaErrorDataHelper "
            + "com.s.core.helper.SNetworkConfigHelper com.s.plugin.platform.demo.HTPFloatWindow";
    public final StandInApiServer server;
    public ActivityController<AppActivity> controller;

    /** Clears the app's singletons (a new process), then starts the stand-in server. */
    public AppHarness() throws Exception {
        for (String name : SINGLETONS.split(" ")) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive() && !field.getType().isArray()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Cocos2dxJavascriptJavaBridge.LINES.clear();
        ThinkingAnalyticsSDK.EVENTS.clear();
        server = new StandInApiServer().start(0);
        SDataCenter.getInstance().setApiURL(server.url());
    }

    /** Create, start and resume, then the 4 s delayed set-up. */
    public AppActivity launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller.get();
    }

    /** Launches, accepts the protocol and waits for the SDK init. */
    public AppActivity launchAndInit() {
        AppActivity activity = launch();
        tap(DialogInterface.BUTTON_POSITIVE);
        waitForLine("window.callAndroid.SpadeSDKInited()");
        return activity;
    }

    /** Launches, inits, and waits until the automatic login and its anti-addiction query end. */
    public AppActivity launchAndLogin() {
        AppActivity activity = launchAndInit();
        waitFor(() -> activity.accountModel != null && activity.accountModel.addiction_query_finish);
        return activity;
    }

    public static void tap(int button) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    /** Waits for a dialog other than a progress dialog to show, and gives it. */
    public static AlertDialog waitForDialog() {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The text fields of the latest dialog, in layout order. */
    public static List<EditText> fields() {
        List<EditText> found = new ArrayList<>();
        collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<EditText> found) {
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** A login answer of the server with the given code, top-level fields and data fields. */
    public static String loginAnswer(int code, String top, String data) {
        return "{\"code\":" + code + ",\"msg\":\"m\"" + top + ",\"data\":{\"uid\":\"900001\",\"puid\":\"p1\",\"pfid\":7,\"token\":\"tk\"" + data + "}}";
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> lines() {
        synchronized (Cocos2dxJavascriptJavaBridge.LINES) {
            return new ArrayList<>(Cocos2dxJavascriptJavaBridge.LINES);
        }
    }

    public static String waitForLine(String prefix) {
        waitFor(() -> lastLine(prefix) != null);
        return lastLine(prefix);
    }

    public static String lastLine(String prefix) {
        List<String> lines = lines();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) return lines.get(i);
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The SDK's HTTP client. */
    public static OkHttpClient http() throws Exception {
        Field client = SHttpUtils.class.getDeclaredField("OK_HTTP_CLIENT");
        client.setAccessible(true);
        return (OkHttpClient) client.get(null);
    }

    /** Waits until no request is running, so that their callbacks, spare URL switch included, are done. */
    public static void waitForRequests() throws Exception {
        OkHttpClient http = http();
        waitFor(() -> http.dispatcher().runningCallsCount() == 0);
        idle();
    }

    /** Lets the requests still running end here, not in the next test, then stops the server. */
    public void close() throws Exception {
        waitForRequests();
        server.stop();
    }
}
