/*
 * Robolectric tests that swap the SDK settings to the demo channel key, then drive its login,
 * account switch, logout, exit and init-failure flows by typing into dialog fields and tapping
 * buttons. demoSettings must run before a launch so that SDataCenter's settings object is replaced
 * before the SDK reads it. demoLogin chains settings, launch, name entry and the adult answer, so
 * most tests start logged in. Results are checked through JS bridge lines, toasts, the server's
 * request log, shared preferences and the exit trap from AppTest.
 */
package org.cocos2dx.javascript;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.s.core.common.SDataCenter;
import com.s.plugin.platform.demo.HTPFloatWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.cocos2dx.javascript.AppHarness.tap;
import static org.cocos2dx.javascript.AppHarness.waitFor;
import static org.cocos2dx.javascript.AppHarness.waitForDialog;
import static org.cocos2dx.javascript.AppHarness.waitForLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The "demo" platform key: dialogs stand in for the channel SDK, tapped as a tester would. */
public class DemoPlatformTest extends AppTest {
    /**
     * Set only by demoLogin; tests that call demoSettings directly leave it null.
     */
    private AppActivity activity;



    /** The shipped settings with the demo key, and without app_key when noAppKey. */
    private void demoSettings(boolean noAppKey) throws Exception {
        // Reads the JSON from a path relative to the working directory, so the tests must run from
        // the module root.
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/SResources/sdk_config.json")), "UTF-8"));
        settings.getJSONObject("platform").put("channel_key", "demo");
        if (noAppKey) settings.getJSONObject("platform").remove("app_key");
        // Replaces the private settings field by reflection on the singleton that the harness made
        // fresh for this test.
        Field field = SDataCenter.class.getDeclaredField("settings");
        field.setAccessible(true);
        field.set(SDataCenter.getInstance(), settings);
    }

    /** Launches with the demo key and logs in through the name dialog as an adult. */
    private void demoLogin(String name) throws Exception {
        demoSettings(false);
        activity = app.launchAndInit();
        // The first non-progress dialog after init is the name prompt; its first text field takes
        // the name.
        waitForDialog();
        AppHarness.fields().get(0).setText(name);
        tap(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity.accountModel != null);
        // The second dialog asks about age; its negative button is the answer that later makes
        // IsAdult true.
        waitForDialog();
        tap(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> activity.accountModel.addiction_query_finish);
    }

    @Test
    public void theNameDialogLogsIn() throws Exception {
        demoLogin("tester");
        AppActivity.JavaSDKLogin();
        waitForLine("window.callAndroid.SpadejavaLoginOK(true");
        // The typed name is sent as uid to the login endpoint and is stored under _DemoUserName_
        // in the demo_platform preferences.
        assertEquals("tester", app.server.requestsTo("login").get(0).params.get("uid"));
        assertEquals("tester", RuntimeEnvironment.getApplication().getSharedPreferences("demo_platform", Context.MODE_PRIVATE).getString("_DemoUserName_", null));
        assertTrue(AppActivity.IsAdult());
        AppActivity.SpadeSetRoleInfo("r1", "勇者", "z1", "一区", "5", "2", "100", "1");
        AppActivity.Pay(PayRoleTest.PAY);
        waitFor(() -> app.server.requestsTo("order").size() == 1);
        // The order request is made and its progress dialog closes, yet no pay line reaches the
        // script.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(AppHarness.lastLine("window.callAndroid.pay"));
    }

    @Test
    public void anEmptyNameOnlyToastsAndCancelFailsTheLogin() throws Exception {
        demoSettings(false);
        app.launchAndInit();
        waitForDialog();
        // Confirming an empty field only toasts and sends no login request, so the test reopens
        // the prompt with ReLogin and cancels it, which reports failure code 3.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.requestsTo("login").isEmpty());
        AppActivity.ReLogin();
        waitForDialog();
        tap(DialogInterface.BUTTON_NEGATIVE);
        waitForLine("window.callAndroid.SpadejavaLoginOK(false,'3'");
    }

    @Test
    public void theFloatingButtonSwitchesTheAccount() throws Exception {
        demoLogin("first");
        View button = HTPFloatWindow.getInstance().popupWin.getContentView();
        // Drags the button past the bottom of the screen and back to y 10; the window must end at
        // y 100, not at the raw touch position.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, activity.getResources().getDisplayMetrics().heightPixels + 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertEquals(100, ((WindowManager.LayoutParams) button.getRootView().getLayoutParams()).y);
        // An up after moves opens the switch dialog, and cancelling it only toasts.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitForDialog();
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("切换账号失败，不作处理", ShadowToast.getTextOfLatestToast());
        // A plain down and up with no move also opens the switch dialog; confirming logs out and
        // reopens the name prompt, filled in with the stored name.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitForDialog();
        tap(DialogInterface.BUTTON_POSITIVE);
        waitForLine("window.callAndroid.SpadeLoginoutOK()");
        waitForDialog();
        assertEquals("first", AppHarness.fields().get(0).getText().toString());
    }

    @Test
    public void theLogoutDialogLogsOut() throws Exception {
        demoLogin("leaver");
        AppActivity.SpadeSDKLogout();
        waitForDialog();
        tap(DialogInterface.BUTTON_POSITIVE);
        waitForLine("window.callAndroid.SpadeLoginoutOK()");
        assertEquals("", AppActivity.GetAccountID());
    }

    @Test
    public void theExitDialogCancelsOrExits() throws Exception {
        demoLogin("quitter");
        // With a package channel other than the default, the back key opens the channel's exit
        // dialog instead of asking the script.
        AppActivity.packageChannel = "1";
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        waitForDialog();
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("取消退出，不作处理", ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        waitForDialog();
        // Confirming calls System.exit, which expectExit traps, and the activity is finishing as
        // well.
        expectExit(() -> tap(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAppKeyTheInitFailureDialogReportsIt() throws Exception {
        // Without app_key the init fails: after the protocol is accepted a failure dialog shows,
        // and its confirm logs the failure callback under tag x.
        demoSettings(true);
        app.launch();
        tap(DialogInterface.BUTTON_POSITIVE);
        waitForDialog();
        tap(DialogInterface.BUTTON_POSITIVE);
        boolean failed = false;
        // Every entry of the tag is scanned, because the callback's message is not the only one
        // logged there.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("x")) failed |= item.msg.contains("初始化失败回调");
        assertTrue(failed);
    }
}
