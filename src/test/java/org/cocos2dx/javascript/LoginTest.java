/*
 * Robolectric tests of the account login path against the test API server. Each test queues canned
 * answers with answerNext before launching, in the order the login requests will consume them;
 * requests beyond the queue get the server's default success. The test then drives dialogs and
 * script calls and checks the SpadejavaLoginOK line, the account model and how many login requests
 * the server saw. The server's result code picks the branch: refusal, token-timeout retry, ban
 * with exit, update, platform protection, activation or certification.
 */
package org.cocos2dx.javascript;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.xiniu.sdk.XiniuApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.cocos2dx.javascript.AppHarness.loginAnswer;
import static org.cocos2dx.javascript.AppHarness.tap;
import static org.cocos2dx.javascript.AppHarness.waitFor;
import static org.cocos2dx.javascript.AppHarness.waitForLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    /**
     * A success line goes on with the quoted uid, platform id and token.
     */
    private static final String OK = "window.callAndroid.SpadejavaLoginOK(true";
    /**
     * A failure line with code 3 follows a server refusal or a failed retry; before init the code
     * is 1 instead.
     */
    private static final String FAILED = "window.callAndroid.SpadejavaLoginOK(false,'3'";



    @Test
    public void theScriptsLoginAtStartGetsTheServersAccount() {
        AppActivity activity = app.launchAndLogin();
        AppActivity.clientReady();
        // After the automatic login, JavaSDKLogin answers from the stored account:
        // sdkUserInfo(false, uid), then OK with uid, platform id and token.
        AppActivity.JavaSDKLogin();
        String uid = activity.accountModel.userId;
        assertEquals("window.callAndroid.sdkUserInfo(false,'" + uid + "')", AppHarness.lastLine("window.callAndroid.sdkUserInfo"));
        assertEquals(OK + ",'" + uid + "','" + activity.accountModel.platformId + "','" + activity.accountModel.token + "')", AppHarness.lastLine(OK));
        assertEquals(uid, AppActivity.GetAccountID());
        assertTrue(AppActivity.isSpadeLogined());
    }

    @Test
    public void loginBeforeTheSdkInitFailsWithOne() {
        app.launch();
        // Without accepting the protocol the SDK is not inited, so the reply is code 1 with empty
        // fields.
        AppActivity.JavaSDKLogin();
        assertEquals("window.callAndroid.SpadejavaLoginOK(false,'1','','')", AppHarness.lastLine("window.callAndroid.SpadejavaLoginOK"));
    }

    @Test
    public void aRefusedLoginFailsWithThreeAndReLoginThenSucceeds() {
        // Two refusals are queued: the launch login and the script's retry each show a dialog and
        // fail with 3, and ReLogin's third request gets the default success, giving 3 requests in
        // all.
        app.server.answerNext("login", loginAnswer(30003, "", ""));
        app.server.answerNext("login", loginAnswer(50001, "", ""));
        app.launchAndInit();
        AppHarness.waitForDialog();
        tap(DialogInterface.BUTTON_POSITIVE);
        waitForLine(FAILED);
        // Clearing the bridge lines makes the next waitForLine see only the new failure, not the
        // first one.
        org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.LINES.clear();
        AppActivity.JavaSDKLogin();
        AppHarness.waitForDialog();
        tap(DialogInterface.BUTTON_POSITIVE);
        waitForLine(FAILED);
        AppActivity.ReLogin();
        waitForLine(OK);
        assertEquals(3, app.server.requestsTo("login").size());
    }

    @Test
    public void eachLoginEntryEndsInTheAccountOnceTheAntiAddictionAnswerIsIn() throws Exception {
        // Each entry point must log in again after a logout with exactly one new login request;
        // the following JavaSDKLogin answers from that account with no further request, as the
        // count check confirms.
        Runnable[] entries = {AppActivity::AllLogin, AppActivity::SpadeBind, () -> AppActivity.SpadeExecuteHandler(1)};
        AppActivity activity = app.launchAndLogin();
        for (Runnable entry : entries) {
            AppActivity.SpadeSDKLogout();
            waitFor(() -> activity.accountModel == null);
            // Waits just over two seconds after each logout before starting the next entry.
            Thread.sleep(2100);
            int logins = app.server.requestsTo("login").size();
            entry.run();
            waitFor(() -> activity.accountModel != null && activity.accountModel.addiction_query_finish);
            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.LINES.clear();
            AppActivity.JavaSDKLogin();
            assertTrue(AppHarness.lastLine(OK).contains(activity.accountModel.token));
            assertEquals(logins + 1, app.server.requestsTo("login").size());
        }
    }

    @Test
    public void aTokenTimeoutRetriesTheLoginOnceThenFails() {
        // Two token timeouts (30000): the first answer triggers one automatic retry and the second
        // ends in failure, so exactly 2 requests are made.
        app.server.answerNext("login", loginAnswer(30000, "", ""));
        app.server.answerNext("login", loginAnswer(30000, "", ""));
        app.launchAndInit();
        waitForLine(FAILED);
        assertEquals(2, app.server.requestsTo("login").size());
    }

    @Test
    public void aBannedAccountFailsAndEndsTheProcess() {
        // A 30001 answer shows a dialog whose confirm ends the process and finishes the activity;
        // the failure line is still sent.
        app.server.answerNext("login", loginAnswer(30001, "", ""));
        AppActivity activity = app.launchAndInit();
        AppHarness.waitForDialog();
        expectExit(() -> tap(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        waitForLine(FAILED);
    }

    /**
     * The next activity started through the application, or null once all have been taken.
     */
    private Intent nextView() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aNewVersionAnswerOpensTheUpdateUrl() {
        // A 30002 answer with update fields shows a dialog whose confirm button carries
        // update_btn_text; confirming starts a VIEW intent on updateurl.
        app.server.answerNext("login", loginAnswer(30002, ",\"is_update_by_self\":1,\"open_type\":0,\"vcode\":2,\"vname\":\"2\",\"updateurl\":\"http://u.example/a.apk\",\"isforce\":1,\"update_btn_text\":\"去更新\"", ""));
        app.launchAndInit();
        assertEquals("去更新", AppHarness.waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tap(DialogInterface.BUTTON_POSITIVE);
        Intent intent;
        // Skips started activities that are not VIEW intents until the VIEW one is found or none
        // is left.
        while ((intent = nextView()) != null && !Intent.ACTION_VIEW.equals(intent.getAction())) { }
        assertEquals("http://u.example/a.apk", intent.getDataString());
    }

    @Test
    public void platformProtectionFailsTheLoginAndOpensTheDownload() {
        // A 40000 answer with popout_type 1 shows a dialog; confirming fails the login and opens
        // dl_url.
        app.server.answerNext("login", loginAnswer(40000, ",\"popout_type\":1,\"cancel_act\":0,\"dl_url\":\"http://dl.example/\"", ""));
        app.launchAndInit();
        AppHarness.waitForDialog();
        tap(DialogInterface.BUTTON_POSITIVE);
        waitForLine(FAILED);
        Intent intent;
        while ((intent = nextView()) != null && !Intent.ACTION_VIEW.equals(intent.getAction())) { }
        assertEquals("http://dl.example/", intent.getDataString());
    }

    @Test
    public void activationNeedsACodeAndPostsIt() {
        // A success answer carrying activate with status 1 opens a code dialog before the account
        // is set.
        app.server.answerNext("login", loginAnswer(0, "", ",\"activate\":{\"status\":1,\"title\":\"激活\",\"message\":\"输入激活码\"}"));
        AppActivity activity = app.launchAndInit();
        waitFor(() -> !AppHarness.fields().isEmpty());
        // An empty code only toasts and sends nothing; the dialog then shows again for the next
        // attempt.
        tap(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "The activation code cannot be empty!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.server.requestsTo("activate").isEmpty());
        AppHarness.waitForDialog();
        // A code-1 answer to activate shows its msg as a toast and reopens the dialog; the third
        // submit gets the default answer and yields the account, so CODE1 is in request index 1
        // (BAD was index 0).
        app.server.answerNext("activate", "{\"code\":1,\"msg\":\"wrong code\"}");
        AppHarness.fields().get(0).setText("BAD");
        tap(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.waitForDialog();
        AppHarness.fields().get(0).setText("CODE1");
        tap(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity.accountModel != null);
        assertEquals("CODE1", app.server.requestsTo("activate").get(1).params.get("cardno"));
        assertEquals("900001", activity.accountModel.userId);
    }

    @Test
    public void anAnswerWithoutTheTokenFailsAndAnActivateThatIsNoObjectIsPassedOver() {
        // The first answer lacks token, so the login fails with 3; the second has activate set to
        // null, which is passed over, and the script's retry succeeds.
        app.server.answerNext("login", "{\"code\":0,\"msg\":\"m\",\"data\":{\"uid\":\"900001\",\"puid\":\"p1\",\"pfid\":7,\"sdk\":{\"bind_account\":{\"qq\":\"q1\"}}}}");
        app.server.answerNext("login", loginAnswer(0, "", ",\"activate\":null"));
        app.launchAndInit();
        waitForLine(FAILED);
        AppActivity.JavaSDKLogin();
        waitForLine(OK);
    }

    @Test
    public void aTransportFailureOffersOneRetry() throws Exception {
        // Two null answers make both requests fail in transport; the first failure shows a dialog
        // offering one retry.
        app.server.answerNext("login", null);
        app.server.answerNext("login", null);
        app.launchAndInit();
        AppHarness.waitForDialog();
        // Waits for running requests, including the switch to a spare URL, to end, then points the
        // API URL back at the server so the retry reaches it.
        AppHarness.waitForRequests();
        com.s.core.common.SDataCenter.getInstance().setApiURL(app.server.url());
        tap(DialogInterface.BUTTON_POSITIVE);
        waitForLine(FAILED);
        assertEquals(2, app.server.requestsTo("login").size());
    }

    @Test
    public void theCertificationFormAnswersTheAntiAddictionQuery() {
        // anti_addiction with real_name_status 0 and show_certification opens a form with name and
        // id-card fields; submitting it posts id_card to certification.
        app.server.answerNext("login", loginAnswer(0, "", ",\"anti_addiction\":1,\"real_name_status\":0,\"show_certification\":1"));
        AppActivity activity = app.launchAndInit();
        waitFor(() -> AppHarness.fields().size() == 2);
        AppHarness.fields().get(0).setText("张三");
        AppHarness.fields().get(1).setText("110101199001011234");
        tap(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity.accountModel.addiction_query_finish);
        assertEquals("110101199001011234", app.server.requestsTo("certification").get(0).params.get("id_card"));
        assertTrue(AppActivity.IsAdult());
    }

    @Test
    public void theChannelSdkAnswersTheAntiAddictionQuery() throws Exception {
        app.launchAndLogin();
        assertTrue(AppActivity.IsAdult());
        // With the channel SDK's realNameStatus set to 1, running handler 7 turns IsAdult false.
        XiniuApi.getInstance().realNameStatus = "1";
        Thread.sleep(2100);
        AppActivity.SpadeExecuteHandler(7);
        waitFor(() -> !AppActivity.IsAdult());
    }

    @Test
    public void logoutGoesThroughTheChannelSdkAndClearsTheAccount() throws Exception {
        // Each entry logs out through the channel SDK; the next script login must then not use
        // quick login.
        Runnable[] entries = {AppActivity::SpadeSDKLogout, AppActivity::switchLogin, AppActivity::SpadeBind};
        AppActivity activity = app.launchAndLogin();
        for (Runnable entry : entries) {
            org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge.LINES.clear();
            entry.run();
            waitForLine("window.callAndroid.SpadeLoginoutOK()");
            assertNull(activity.accountModel);
            assertEquals("", AppActivity.GetAccountID());
            assertFalse(AppActivity.isSpadeLogined());
            Thread.sleep(2100);
            AppActivity.JavaSDKLogin();
            waitForLine(OK);
            assertFalse(XiniuApi.getInstance().quickLogin);
        }
        AppActivity.SpadeSDKLogout();
        // doLogin is called on a separate thread and must also log in without quick login.
        Thread game = new Thread(() -> com.heitao.framework.platform.SpadeSDKPlatform.getInstance().doLogin());
        game.start();
        game.join();
        waitFor(() -> activity.accountModel != null);
        assertFalse(XiniuApi.getInstance().quickLogin);
    }

    @Test
    public void theBackKeyConfirmsInTheScriptOnChannel754AndExitsElsewhere() {
        // On the default channel the back key asks the script through confirmExitGame; on another
        // channel it exits directly.
        AppActivity activity = app.launchAndLogin();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("window.callAndroid.confirmExitGame()", AppHarness.lastLine("window.callAndroid.confirmExitGame"));
        AppActivity.packageChannel = "1";
        expectExit(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
