/*
 * Robolectric tests of the AppActivity static helpers that the game script calls: reward ads,
 * image picking, QR scanning with its permission chain, launch deep links, clipboard, vibration,
 * recording permissions, file download, network queries and the forced exit. Each test launches
 * through AppHarness, calls the static entry as the script would, and feeds back what Android
 * would deliver: activity results through receiveResult, and permission answers through
 * onRequestPermissionsResult after granting or denying in the application shadow. The last
 * matching JS bridge line is then checked. Grants persist in the shadow for the rest of a test, so
 * the order of grant, deny and call inside each test matters.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.widget.Button;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.google.zxing.activity.CaptureActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.cocos2dx.javascript.AppHarness.lastLine;
import static org.cocos2dx.javascript.AppHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameHelpersTest extends AppTest {
    /**
     * Shorthands for the entries of the grant-results array handed to onRequestPermissionsResult.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;



    /**
     * Shadow of the test application, where permissions are granted or denied for the whole test.
     */
    private static ShadowApplication application() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRewardVideoIsShownAfterLoginAndReported() {
        // Launches without accepting the protocol, so no account exists and the first ad is
        // reported as failed.
        app.launch();
        AppActivity.showAD("coin", 1, false);
        assertEquals("window.callAndroid.showADResult('coin',false)", lastLine("window.callAndroid.showADResult"));
        // Accepting the protocol leads to an account; from then on showAD reports success.
        AppHarness.tap(AlertDialog.BUTTON_POSITIVE);
        AppActivity activity = app.controller.get();
        waitFor(() -> activity.accountModel != null);
        AppActivity.showAD("coin", 2, false);
        assertEquals("window.callAndroid.showADResult('coin',true)", lastLine("window.callAndroid.showADResult"));
        AppActivity.closeAD();
        AppActivity.ReportGain("coin", "ad1", "50");
        // Each recorded analytics event is an array of event name then properties, and the last
        // one is the gain report.
        Object[] gain = ThinkingAnalyticsSDK.EVENTS.get(ThinkingAnalyticsSDK.EVENTS.size() - 1);
        assertEquals("ad_gain", gain[0]);
        assertEquals("50", ((org.json.JSONObject) gain[1]).optString("gain"));
        // Once the activity is paused, stopped and destroyed, showAD reports failure again.
        app.controller.pause().stop().destroy();
        AppActivity.showAD("coin", 3, false);
        assertEquals("window.callAndroid.showADResult('coin',false)", lastLine("window.callAndroid.showADResult"));
    }

    @Test
    public void thePickedImageReachesTheScriptAndACancelSendsNothing() throws Exception {
        AppActivity activity = app.launchAndInit();
        AppActivity.openPickImage();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled pick sends no line; an OK result carrying a file URI sends the file's bytes
        // encoded as Base64 with no line breaks.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(lastLine("window.callAndroid.pickImageResult"));
        // A three-byte temp file gives a short payload whose Base64 text the assertion can compute
        // exactly.
        File image = File.createTempFile("pick", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals("window.callAndroid.pickImageResult('" + Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP) + "')", lastLine("window.callAndroid.pickImageResult"));
    }

    /** Each permission answer is handed in as the system would, after its request (toScan set). */
    @Test
    public void scanAsksForCameraThenStorageThenScans() {
        AppActivity activity = app.launchAndInit();
        // With nothing granted yet, scanCode(false) first requests the camera permission.
        AppActivity.scanCode(false);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.toScan = true;
        // A denied camera answer on 11003 reports PermissionState(1,0) and toasts the settings
        // hint.
        activity.onRequestPermissionsResult(11003, new String[]{Manifest.permission.CAMERA}, new int[]{DENIED});
        assertEquals("window.callAndroid.PermissionState(1,0)", lastLine("window.callAndroid.PermissionState"));
        assertEquals("请至权限中心打开本应用的相机访问权限", ShadowToast.getTextOfLatestToast());
        AppActivity.scanCode(false);
        // Granting in the shadow before the answer matches the system; the granted camera answer
        // reports (1,1) and triggers the storage request, whose grant on 11004 reports (2,1) and
        // starts CaptureActivity with request code 11002.
        application().grantPermissions(Manifest.permission.CAMERA);
        activity.toScan = true;
        activity.onRequestPermissionsResult(11003, new String[]{Manifest.permission.CAMERA}, new int[]{GRANTED});
        assertEquals("window.callAndroid.PermissionState(1,1)", lastLine("window.callAndroid.PermissionState"));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        application().grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.toScan = true;
        activity.onRequestPermissionsResult(11004, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{GRANTED});
        assertEquals("window.callAndroid.PermissionState(2,1)", lastLine("window.callAndroid.PermissionState"));
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(11002, scan.requestCode);
        // An empty scan result sends no callback; a result of a'b arrives as a\'b inside the
        // quoted JS argument, so the quote cannot end the string.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", ""));
        assertNull(lastLine("window.callAndroid.scanCallBack"));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "a'b"));
        assertEquals("window.callAndroid.scanCallBack('a\\'b')", lastLine("window.callAndroid.scanCallBack"));
    }

    @Test
    public void scanWithoutPermissionOnlyShowsTheMessage() {
        AppActivity activity = app.launchAndInit();
        // With true and no permission granted, the call only shows the message in the script and
        // requests nothing.
        AppActivity.scanCode(true);
        assertEquals("window.callAndroid.showMessage('请打开相机权限和读取权限')", lastLine("window.callAndroid.showMessage"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aLaunchQueryReachesTheScriptAfterLogin() {
        // Builds the activity from a VIEW intent on the app's scheme, idles through the 4 s
        // delayed set-up as launch does, and then accepts the protocol.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("bxdyf://open?roomid=5"));
        app.controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        AppHarness.tap(AlertDialog.BUTTON_POSITIVE);
        AppActivity activity = app.controller.get();
        waitFor(() -> activity.accountModel != null);
        // Nothing is sent at login; the query roomid=5 reaches the script only on the following
        // resume, forced here by a pause and a resume.
        assertNull(lastLine("window.callAndroid.queryclient"));
        app.controller.pause().resume();
        assertEquals("window.callAndroid.queryclient('roomid=5')", lastLine("window.callAndroid.queryclient"));
    }

    @Test
    public void theSmallCallsDoTheirJobs() throws Exception {
        AppActivity activity = app.launchAndInit();
        // CrashReport records the app id that the app passed at init.
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.appId);
        assertTrue(AppActivity.isSDKinited());
        AppActivity.setToClipBoard("copied");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AppActivity.vibrate();
        assertEquals(100, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Nothing is granted yet; CheckScreenRecordingPermission turns true once both RECORD_AUDIO
        // and WRITE_EXTERNAL_STORAGE are granted.
        assertFalse(AppActivity.HasPermision(Manifest.permission.RECORD_AUDIO));
        assertFalse(AppActivity.CheckScreenRecordingPermission());
        application().grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(AppActivity.HasPermision(Manifest.permission.RECORD_AUDIO));
        assertTrue(AppActivity.CheckScreenRecordingPermission());
        AppActivity.ScreenRecordingSaveAlbum();
        // With storage denied again, verifyStoragePermissionsFromCocos requests it with request
        // code 1.
        application().denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity.verifyStoragePermissionsFromCocos();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denied audio answer on 12101201 makes the script receive rejectrecord.
        activity.onRequestPermissionsResult(12101201, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{DENIED});
        assertEquals("window.callAndroid.rejectrecord()", lastLine("window.callAndroid.rejectrecord"));
        // The default package channel is 754, which LoginTest's back-key test relies on.
        assertEquals("754", AppActivity.GetChannel());
        assertEquals(Build.BRAND + "_" + Build.MODEL, AppActivity.GetDeviceMode());
        assertTrue(AppActivity.GetExternalStorage().endsWith(File.separator + "bxdyfvideo" + File.separator));
        // getFileStream returns the body bytes of a served file and null for a file the server
        // does not have.
        app.server.putFile("a.bin", new byte[]{4, 5, 6});
        assertArrayEquals(new byte[]{4, 5, 6}, AppActivity.getFileStream(app.server.url() + "files/a.bin"));
        assertNull(AppActivity.getFileStream(app.server.url() + "files/missing.bin"));
        // The activity's network checks agree with NetworkUtils; the test environment reports a
        // connected network that is exactly one of mobile or Wi-Fi.
        assertEquals(NetworkUtils.isNetworkAvailable(activity), activity.isNetworkAvailable());
        assertTrue(activity.isNetworkAvailable());
        assertTrue(activity.isMobile() != activity.isWifi());
        activity.isWifiEnabled();
        // With the in-game flag on, showAlert opens the permission dialog whose message is
        // checked.
        AppActivity.setInGaming(true);
        AppActivity.showAlert();
        assertEquals("拒绝手机权限将无法观看广告", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void forceOutAsksThenEndsTheProcess() {
        AppActivity activity = app.launchAndInit();
        // Keeps the current dialog so that the wait below can detect the new one, which
        // ForceOutApp opens off the main thread.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppActivity.ForceOutApp();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请重启游戏后,点击开启即可进入游戏", String.valueOf(shadowOf(dialog).getMessage()));
        // Exits are blocked before the click, so the exit throws and is counted in exits instead
        // of ending the JVM.
        blockExit();
        // The dialog lives on ForceOutApp's worker Looper: clicking there queues both the click and the
        // dismiss before the click's exit ends that Looper.
        Button quit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // post returns true once the click is queued on the dialog's looper; the test then waits
        // on the exit count rather than on the main looper.
        assertTrue(quit.post(quit::performClick));
        waitFor(() -> !exits.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
