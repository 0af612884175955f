/*
 * Drives the app's role-reporting and payment entry points against the local API server and checks
 * what each one posts, shows and reports back to the JS side. Most tests start from
 * `loggedInWithRole`, which logs in and reports one role, so later requests carry that role's
 * fields. Server answers are queued with `answerNext` before the call that triggers them. Outcomes
 * are read from recorded request parameters, toasts, dialogs, the XiniuApi and ThinkingManager
 * singletons, and the JS lines the app evaluates.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import apiserver.StandInApiServer;

import com.s.thinking.ThinkingManager;
import com.xiniu.sdk.XiniuApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.cocos2dx.javascript.AppHarness.waitFor;
import static org.cocos2dx.javascript.AppHarness.waitForLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayRoleTest extends AppTest {
    /**
     * Price "6" and count "2" are the values the order test checks: its expected amount "12.0" is
     * 6 × 2.
     */
    static final String PAY = "{\"productId\":\"p1\",\"productName\":\"钻石\",\"productDesc\":\"60钻石\",\"productPrice\":\"6\","
            + "\"productCount\":\"2\",\"productType\":\"1\",\"coinName\":\"钻石\",\"coinRate\":\"10\",\"extendInfo\":\"ext\"}";



    /**
     * Waits for exactly one role request, so the returned activity is ready for calls that need a
     * reported role.
     */
    private AppActivity loggedInWithRole() {
        AppActivity activity = app.launchAndLogin();
        AppActivity.SpadeSetRoleInfo("r1", "勇者", "z1", "一区", "5", "2", "100", "1");
        waitFor(() -> app.server.requestsTo("role").size() == 1);
        return activity;
    }

    /**
     * Waits until at least one request to `path` is recorded, then returns the parameters of the
     * most recent one.
     */
    private Map<String, String> last(String path) {
        waitFor(() -> !app.server.requestsTo(path).isEmpty());
        return app.server.requestsTo(path).get(app.server.requestsTo(path).size() - 1).params;
    }

    @Test
    public void settingTheRoleReportsItEverywhere() {
        AppActivity activity = loggedInWithRole();
        Map<String, String> role = last("role");
        assertEquals("r1", role.get("roleid"));
        assertEquals("勇者", role.get("rolename"));
        assertEquals("z1", role.get("psid"));
        assertEquals("5", role.get("rolelevel"));
        assertEquals("1", role.get("isnew"));
        // The reported uid must match the logged-in account's user id.
        assertEquals(activity.accountModel.userId, role.get("uid"));
        assertEquals("r1", ThinkingManager.getInstance().sdk.accountId);
        assertEquals("5", XiniuApi.getInstance().roleInfo.get("roleLevel"));
        assertEquals("勇者", XiniuApi.getInstance().roleInfo.get("roleName"));
    }

    @Test
    public void aRoleBreakingARuleIsToastedAndStillReported() {
        app.launchAndLogin();
        // The level is "0", which trips the level rule checked below.
        AppActivity.SpadeSetRoleInfo("r1", "勇者", "z1", "一区", "0", "2", "100", "0");
        waitFor(() -> "roleLevel <= 0".equals(ShadowToast.getTextOfLatestToast()));
        // The role is still posted with its rejected level; the toast does not stop the request.
        assertEquals("0", last("role").get("rolelevel"));
    }

    @Test
    public void withoutLoginNothingIsSent() {
        // Code 30003 with empty fields makes the login fail, so the app never holds a logged-in
        // account.
        app.server.answerNext("login", AppHarness.loginAnswer(30003, "", ""));
        app.launchAndInit();
        AppHarness.waitForDialog();
        AppActivity.SpadeSetRoleInfo("r1", "勇者", "z1", "一区", "5", "2", "100", "1");
        AppActivity.Pay(PAY);
        // Lets queued work finish before checking, so an absent request means it was never sent,
        // not merely delayed.
        AppHarness.idle();
        assertTrue(app.server.requestsTo("role").isEmpty());
        assertTrue(app.server.requestsTo("order").isEmpty());
    }

    @Test
    public void levelAndNameUpdatesArePosted() {
        loggedInWithRole();
        AppActivity.UpgradeRoleLevel(6);
        assertEquals("6", last("gamelevelchange").get("rolelevel"));
        AppActivity.RoleNameUpadate("新名");
        assertEquals("新名", last("rolenamechange").get("rolename"));
        // The test expects handler code 6 to post a second name change, with the fixed name
        // newRoleName, and to leave the cached level at 6.
        AppActivity.SpadeExecuteHandler(6);
        waitFor(() -> app.server.requestsTo("rolenamechange").size() == 2);
        assertEquals("newRoleName", last("rolenamechange").get("rolename"));
        assertEquals("6", XiniuApi.getInstance().roleInfo.get("roleLevel"));
    }

    @Test
    public void payCreatesTheOrderAndTheUnpaidAnswerIsAnError() {
        loggedInWithRole();
        AppActivity.Pay(PAY);
        // The first order gets the unpaid answer by default, which reaches JS as payError('0').
        waitForLine("window.callAndroid.payError('0')");
        Map<String, String> order = last("order");
        assertEquals("12.0", order.get("amount"));
        assertEquals("r1", order.get("roleid"));
        assertEquals("p1", order.get("cp_sku"));
        assertEquals("p1", order.get("product_id"));
        assertEquals("z1", order.get("psid"));
        // After this switch the same purchase reaches JS as paySucess('') instead.
        XiniuApi.getInstance().answerPaid(true);
        AppActivity.Pay(PAY);
        waitForLine("window.callAndroid.paySucess('')");
    }

    @Test
    public void aProductBreakingARuleIsAnErrorWithoutOrder() {
        loggedInWithRole();
        // A price of 0 breaks a product rule: the pay call fails in JS without any order being
        // posted.
        AppActivity.Pay(PAY.replace("\"productPrice\":\"6\"", "\"productPrice\":\"0\""));
        waitForLine("window.callAndroid.payError('0')");
        assertTrue(app.server.requestsTo("order").isEmpty());
    }

    /**
     * Returns the first child of the latest dialog's content view when it is a WebView, or null
     * when there is no dialog or the child is something else.
     */
    private static WebView payPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View content = dialog == null ? null : ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return content instanceof WebView ? (WebView) content : null;
    }

    @Test
    public void webPayOpensThePayPage() {
        loggedInWithRole();
        // `use_web_pay` set to 1 makes the order answer open its `web_pay_url` in a page instead
        // of failing.
        app.server.answerNext("order", "{\"code\":0,\"msg\":\"\",\"data\":{\"orderno\":\"o1\",\"sdk\":{\"use_web_pay\":1,\"web_pay_url\":\"http://pay.example/o1\"}}}");
        AppActivity.Pay(PAY);
        waitFor(() -> payPage() != null);
        assertEquals("http://pay.example/o1", shadowOf(payPage()).getLastLoadedUrl());
        assertNull(AppHarness.lastLine("window.callAndroid.payError"));
    }

    @Test
    public void aClosedRechargeShowsItsDialogThenFails() {
        loggedInWithRole();
        // Code 30010 is the closed-recharge answer; its msg and title fill the dialog.
        app.server.answerNext("order", "{\"code\":30010,\"msg\":\"充值关闭\",\"title\":\"提示\"}");
        AppActivity.Pay(PAY);
        assertEquals("繼續遊戲", AppHarness.waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // No error is reported while the dialog is still open; it comes only after the tap.
        assertNull(AppHarness.lastLine("window.callAndroid.payError"));
        AppHarness.tap(DialogInterface.BUTTON_POSITIVE);
        waitForLine("window.callAndroid.payError('0')");
    }

    @Test
    public void aRealNameRefusalAlsoQueriesTheAntiAddiction() throws Exception {
        AppActivity activity = loggedInWithRole();
        Thread.sleep(2100);
        // Clearing the flag means the final wait can only pass if the refusal path starts a new
        // anti-addiction query.
        activity.accountModel.addiction_query_finish = false;
        app.server.answerNext("order", "{\"code\":30104,\"msg\":\"请实名\",\"title\":\"提示\"}");
        AppActivity.Pay(PAY);
        AppHarness.waitForDialog();
        AppHarness.tap(DialogInterface.BUTTON_POSITIVE);
        waitForLine("window.callAndroid.payError('0')");
        waitFor(() -> activity.accountModel.addiction_query_finish);
    }
}
