package org.cocos2dx.javascript;

import android.content.Context;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.heitao.framework.SpadeSDK;
import com.s.core.analytics.SAnalytics;
import com.s.core.common.SDataCenter;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.monitor.SPingHelper;
import com.s.core.plugin.SPluginManager;
import com.s.plugin.track.STrackWrapper;
import com.s.thinking.ThinkingManager;
import com.s.track.shushu.SPresetPropertyHelper;
import com.s.track.shushu.SThinkingAnalyticsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.cocos2dx.javascript.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class TrackTest extends AppTest {



    private static List<String> names() {
        List<String> names = new ArrayList<>();
        // EVENTS is a Collections.synchronizedList, whose iteration must hold the list's own lock,
        // or a track call from another thread could throw ConcurrentModificationException
        // mid-loop.
        synchronized (ThinkingAnalyticsSDK.EVENTS) {
            for (Object[] event : ThinkingAnalyticsSDK.EVENTS) names.add((String) event[0]);
        }
        return names;
    }

    /**
     * Walks from the end so the newest event of that name wins; gives null when none was tracked,
     * so a caller that chains optString throws NullPointerException in that case.
     */
    private static JSONObject last(String name) {
        synchronized (ThinkingAnalyticsSDK.EVENTS) {
            for (int i = ThinkingAnalyticsSDK.EVENTS.size() - 1; i >= 0; i--) {
                if (ThinkingAnalyticsSDK.EVENTS.get(i)[0].equals(name)) return (JSONObject) ThinkingAnalyticsSDK.EVENTS.get(i)[1];
            }
        }
        return null;
    }

    @Test
    public void reportTracksTheWellFormedPairs() {
        app.launchAndInit();
        // Of the pairs a:1, b and c:2:3, only a:1 has exactly one colon, and the test expects the
        // event to carry just {"a":"1"}.
        AppActivity.Report("evt", "a:1|b|c:2:3");
        assertEquals("{\"a\":\"1\"}", last("evt").toString());
        int before = names().size();
        // An empty payload and one with no well-formed pair must add no event, checked by the
        // unchanged size of the event list.
        AppActivity.Report("none", "");
        AppActivity.Report("bad", "x|y:1:2");
        assertEquals(before, names().size());
        AppActivity.AdShowReport("v", 1);
        assertEquals("10", last("adpath").optString("AdStep"));
        AppActivity.SpadeExecuteHandler(11);
        AppHarness.idle();
        assertEquals("demo", last("test").optString("channel"));
        AppActivity.SpadeExecuteHandler(12);
        AppHarness.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("#os"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("#app_version"));
    }

    @Test
    public void initLoginRoleAndLogoutReachTheAnalytics() {
        // The queued login answer adds a user_set object, which the test expects to reach the
        // SDK's user properties as vip 3.
        app.server.answerNext("login", AppHarness.loginAnswer(0, "", ",\"user_set\":{\"vip\":3}"));
        AppActivity activity = app.launchAndLogin();
        assertTrue(names().contains("platform_sdk_init_success"));
        assertEquals("900001", last("sdk_login").optString("uid"));
        ThinkingAnalyticsSDK sdk = ThinkingManager.getInstance().sdk;
        assertEquals(3, sdk.userProperties.optInt("vip"));
        // The role id, not the SDK uid, is expected to become the analytics account id.
        AppActivity.SpadeSetRoleInfo("r9", "勇者", "z1", "一区", "5", "2", "100", "0");
        assertEquals("r9", sdk.accountId);
        AppActivity.SpadeSDKLogout();
        // Polls until accountModel clears, because the checks that follow need the logout to have
        // finished.
        waitFor(() -> activity.accountModel == null);
        assertTrue(names().contains("sdk_logout"));
        assertEquals(null, sdk.accountId);
        // The track plugin fetched by tag 2 must report the same distinct id as the SDK instance
        // the manager holds.
        assertEquals(sdk.getDistinctId(), ((STrackWrapper) SPluginManager.getInstance().getPluginByTag(2)).getDistinctID());
    }

    private static java.util.Set<String> luaRecords() {
        // Reads the stored Lua error records; the default is an empty set, so a missing key reads
        // as no records.
        return RuntimeEnvironment.getApplication().getSharedPreferences("s_lua_error_data", Context.MODE_PRIVATE).getStringSet("records", new HashSet<String>());
    }

    @Test
    public void aLuaErrorIsKeptUntilTheServerAnswers() throws Exception {
        AppActivity activity = app.launchAndInit();
        Context context = activity.getApplicationContext();
        SLuaErrorDataHelper.getInstance(context).update("err1");
        // Port 1 on loopback normally has no listener, so the send fails and the record must stay
        // stored.
        SDataCenter.getInstance().setApiURL("http://127.0.0.1:1/");
        SAnalytics.sendLuaErrorData(context, "err1");
        // After the failure the SDK is expected to flag a changed API URL; waitForRequests then
        // lets the failed request finish before the record is checked.
        waitFor(() -> SDataCenter.getInstance().isApiUrlChanged());
        AppHarness.waitForRequests();
        assertTrue(luaRecords().contains("err1"));
        SDataCenter.getInstance().setApiURL(app.server.url());
        // A refusing answer still counts as an answer: the record is expected to be deleted, and
        // the server must have received it as lua_err_data.
        app.server.answerNext("clientevent2", "{\"code\":5,\"msg\":\"refused\"}");
        SAnalytics.sendLuaErrorData(context, "err1");
        waitFor(() -> !luaRecords().contains("err1"));
        assertEquals("err1", app.server.requestsTo("clientevent2").get(0).params.get("lua_err_data"));
    }

    @Test
    public void aFailedRequestIsReportedWhileTheServerAsksButNotAFailedReport() throws Exception {
        // network_report_enable 1 in the init answer turns on reports of failed requests.
        app.server.answerNext("init", "{\"code\":0,\"msg\":\"\",\"data\":{\"network_report_enable\":1}}");
        AppActivity activity = app.launchAndInit();
        // Both queued null answers make the server return HTTP 500, so the role call fails and so
        // does the report it triggers.
        app.server.answerNext("role", null);
        app.server.answerNext("clientevent", null);
        SAnalytics.sendData(activity, "role", new java.util.HashMap<String, String>());
        // A single clientevent request is expected: the failed report is not itself reported.
        waitFor(() -> app.server.requestsTo("clientevent").size() == 1);
        AppHarness.waitForRequests();
        java.util.Map<String, String> report = app.server.requestsTo("clientevent").get(0).params;
        assertEquals("network", report.get("event_name"));
        assertTrue(report.get("url").endsWith("/bxdyf/role/xnhd"));
        assertEquals("500", report.get("code"));
        // Every pooled connection being idle means each response was released.
        assertEquals(AppHarness.http().connectionPool().connectionCount(), AppHarness.http().connectionPool().idleConnectionCount());
        // The failed report is expected to be saved for a later retry.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("s_network_report", Context.MODE_PRIVATE).getAll().isEmpty());
        // With the API URL on the server, which now answers normally, reportNetworkData resends
        // the saved report, giving a second clientevent request.
        SDataCenter.getInstance().setApiURL(app.server.url());
        SpadeSDK.getInstance().reportNetworkData(app.server.url());
        waitFor(() -> app.server.requestsTo("clientevent").size() >= 2);
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("s_network_report", Context.MODE_PRIVATE).getAll().size() == 1);
    }

    @Test
    public void pingTracksTheHostsTimesAndLoss() {
        app.launchAndInit();
        // A URL with scheme and path: the host is taken out of it, and two pings to loopback are
        // expected to lose none and give a real average.
        SPingHelper.getPing("http://127.0.0.1:8650/api/", 2, 1);
        JSONObject ping = last("client_network_ping");
        assertEquals("127.0.0.1", ping.optString("host_ip"));
        assertEquals(0, ping.optInt("loss"));
        assertFalse(ping.optString("avg").equals("-1"));
        // An unresolvable host:port: the host is kept without the port and all three pings count
        // as lost.
        SPingHelper.getPing("no-such-host.invalid:80", 3, 1);
        ping = last("client_network_ping");
        assertEquals("no-such-host.invalid", ping.optString("host"));
        assertEquals(3, ping.optInt("loss"));
    }

    @Test
    public void theAnalyticsManagerAnswersOnceInitialised() throws Exception {
        AppActivity activity = app.launch();
        SThinkingAnalyticsManager manager = SThinkingAnalyticsManager.getInstance();
        manager.init(activity, new JSONObject("{\"ta_appid\":\"a\",\"server_url\":\"http://127.0.0.1/\"}"));
        assertFalse(manager.getDistinctID().isEmpty());
        // login is expected to track sdk_login with the uid and also a device_activate event.
        manager.login("u1");
        assertEquals("u1", last("sdk_login").optString("uid"));
        assertTrue(names().contains("device_activate"));
        assertEquals("1.0.0", manager.getPresetProperties().optString("#app_version"));
        assertNotNull(SPresetPropertyHelper.getInstance().getJsonProperties().optString("#os"));
    }
}
