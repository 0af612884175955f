/*
 * Covers startup: the protocol dialog, SDK initialisation and its retry and update answers,
 * request signing, spare API URLs, language selection and plugin lifecycle forwarding.
 * `app.launch` shows the protocol dialog, and tapping its positive button starts the init request
 * whose answer decides between success, a retry dialog and an update dialog. Failures are read
 * from the log tag "x" and from the lines evaluated in JS. Some tests reach into SDataCenter,
 * through reflection or setters, to point requests at the local server or at an unreachable
 * address.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apiserver.StandInApiServer;

import com.s.core.analytics.SAnalytics;
import com.s.core.common.SDataCenter;
import com.s.core.common.SUtils;
import com.s.core.language.SLanguage;
import com.s.core.plugin.SPlugin;
import com.s.core.plugin.SPluginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartupTest extends AppTest {



    /**
     * True when any message logged under tag "x" contains `text`.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("x")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void acceptingTheProtocolInitsTheSdkAndTellsJs() {
        app.launch();
        assertNull(AppHarness.lastLine("window.callAndroid.PermissionAgree()"));
        // Accepting the protocol is what starts initialisation; PermissionAgree must reach JS
        // before SpadeSDKInited.
        AppHarness.tap(DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitForLine("window.callAndroid.SpadeSDKInited()");
        List<String> lines = AppHarness.lines();
        assertTrue(lines.indexOf("window.callAndroid.PermissionAgree()") < lines.indexOf("window.callAndroid.SpadeSDKInited()"));
        assertEquals(1, app.server.requestsTo("init").size());
        assertTrue(AppActivity.isSDKinited());
    }

    @Test
    public void requestsAreSignedWithTheSortedParametersAndTheShortName() {
        app.launchAndInit();
        Map<String, String> params = new TreeMap<>(app.server.requestsTo("init").get(0).params);
        // stoken is removed before sorting because it is the signature, not one of the signed
        // values.
        String stoken = params.remove("stoken");
        StringBuilder sorted = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sorted.append(sorted.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        // The signature is MD5 of the sorted k=v pairs joined by '&' plus MD5("bxdyf" + stime);
        // for a=1 and stime=5 that is MD5("a=1&stime=5" + MD5("bxdyf5")).
        assertEquals(SUtils.getMD5(sorted + SUtils.getMD5("bxdyf" + params.get("stime"))), stoken);
    }

    @Test
    public void initFailsAfterNineRetriesAndOffersARetry() throws Exception {
        Field spares = SDataCenter.class.getDeclaredField("spareURLs");
        spares.setAccessible(true);
        // Leaves only the local server as spare URL, so every retry comes back here instead of
        // going elsewhere.
        spares.set(SDataCenter.getInstance(), new String[]{app.server.url()});
        // Ten failed answers cover the first attempt plus nine retries, matching the ten init
        // requests checked below.
        for (int i = 0; i < 10; i++) app.server.answerNext("init", null);
        app.launch();
        AppHarness.tap(DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitFor(() -> logged("初始化失败回调"));
        assertEquals(10, app.server.requestsTo("init").size());
        assertNull(AppHarness.lastLine("window.callAndroid.SpadeSDKInited()"));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(SLanguage.getInstance().getLocalizedString("retry"), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No failing answers remain queued, so the retry succeeds.
        AppHarness.tap(DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitForLine("window.callAndroid.SpadeSDKInited()");
    }

    /**
     * Builds an init answer carrying an update to version 2; `force` is written as the isforce
     * value.
     */
    private String update(int force) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"update\":{\"vcode\":2,\"vname\":\"1.1\",\"isforce\":" + force
                + ",\"updateurl\":\"" + app.server.url() + "files/u.apk\",\"title\":\"更新\"}}}";
    }

    @Test
    public void aForcedUpdateFailsTheInitAndShowsTheUpdateWithoutCancel() {
        app.server.answerNext("init", update(1));
        app.launch();
        AppHarness.tap(DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitFor(() -> logged("初始化失败回调"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新", shadowTitle(dialog));
        // A forced update hides the negative button, so the dialog cannot be dismissed.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertNull(AppHarness.lastLine("window.callAndroid.SpadeSDKInited()"));
    }

    @Test
    public void anOptionalUpdateInitsAndShowsTheUpdateWithCancel() {
        app.server.answerNext("init", update(0));
        app.launch();
        AppHarness.tap(DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitForLine("window.callAndroid.SpadeSDKInited()");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新", shadowTitle(dialog));
        assertEquals(android.view.View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    private static String shadowTitle(AlertDialog dialog) {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
    }

    @Test
    public void aFailedRequestSwitchesToTheNextSpareUrl() throws Exception {
        app.launchAndInit();
        // Port 1 on the loopback address refuses connections, so the next request fails and
        // switches URLs.
        SDataCenter.getInstance().setApiURL("http://127.0.0.1:1/");
        SAnalytics.sendData(app.controller.get(), "role", new java.util.HashMap<String, String>());
        AppHarness.waitFor(() -> SDataCenter.getInstance().isApiUrlChanged());
        AppHarness.waitForRequests();
        assertEquals("http://127.0.0.1:8651/", SDataCenter.getInstance().getApiURL());
        // After the switch the API URL is the spare at index 1.
        assertEquals(1, SDataCenter.getInstance().getSpareURLIndex());
    }

    @Test
    public void theChosenLanguageGivesTheTextsAndTheLangParameter() {
        app.launchAndLogin();
        assertEquals("確定", SLanguage.getInstance().getLocalizedString("confirm"));
        assertEquals("zh-tw", app.server.requestsTo("login").get(0).params.get("lang"));
        // Only the login request carries zh-tw; the init request was sent before that language was
        // in use.
        assertNotEquals("zh-tw", app.server.requestsTo("init").get(0).params.get("lang"));
    }

    @Test
    public void lifecycleCallsReachEveryPlugin() {
        final List<String> calls = new ArrayList<>();
        // Registered before launch so the activity's lifecycle calls reach it.
        SPluginManager.getInstance().registerPlugin(new SPlugin() {
            @Override
            public int getTag() {
                return 9;
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }
        });
        app.launch();
        app.controller.pause().resume();
        assertTrue(calls.containsAll(java.util.Arrays.asList("pause", "resume")));
        // Resume must be the last call made, after the pause.
        assertEquals("resume", calls.get(calls.size() - 1));
    }
}
