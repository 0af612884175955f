/*
 * Hosts the Cocos2d-x game as its Android activity and connects it to the Spade SDK for protocol
 * consent, login, the anti-addiction query, payment, sharing and event tracking. Calls from the
 * script arrive through the public static methods, which act on the instance stored in
 * mainactivity. SDK results come back through sdkListener and shareListener and are passed to the
 * script by evaluating window.callAndroid functions on the GL thread. Startup must happen in
 * order: onCreate waits 4000 ms before InitSpadeSDK, the protocol dialog must be accepted to set
 * agreed and call SpadeSDK init, and the init-success callback sets sdkinited and starts login.
 * Login state lives in accountModel, and LoginSDKOK reports a login to the script only after the
 * anti-addiction query has finished.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.zxing.activity.CaptureActivity;
import com.heitao.framework.SPluginWrapper;
import com.heitao.framework.SProtocolListener;
import com.heitao.framework.SpadeSDK;
import com.heitao.framework.SpadeSDKListener;
import com.heitao.framework.platform.SpadeSDKPlatform;
import com.heitao.framework.share.SpadeSDKShare;
import com.heitao.framework.track.SpadeSDKTrack;
import com.kc.openset.ad.OSETRewardVideoCache;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards lifecycle callbacks to SDKWrapper and SPluginWrapper. Most entry points used by the
 * script are static and reach this activity through mainactivity.
 */
public class AppActivity extends Cocos2dxActivity {
	private String channel;
	public static final int SUCCESS = 0;
	public static final int SHARE_ERROR = 6001;
	public static final int SHARE_CANCEL = 6002;
	public static final int SHARE_DATA_ERROR = 6003;
	public static final int SHARE_UN_SUPPORT = 6004;
	/**
	 * Set in onCreate, but only when this activity is the task root. Static entry points that
	 * reach the instance dereference it, so they must not run before that.
	 */
	private static AppActivity mainactivity;
	/**
	 * Created on first use by vibrate and reused after that.
	 */
	public static Vibrator vibrator;
	private ClientAD clientAD;
	private static boolean isDebug = true;
	/**
	 * Set true by the init-success callback. It gates login in initLogin and LoginSDKOK, and gates
	 * the ad resume in onResume.
	 */
	private boolean sdkinited = false;
	/**
	 * Set true when the protocol dialog is accepted. Until then, login attempts fail with tip "2".
	 */
	private boolean agreed = false;
	/**
	 * Set by clientReady. GetUserInfo pushes user info to the script only after this flag is set.
	 */
	private boolean clientReadyed = false;
	public static String packageChannel = null;
	public byte[] imagebytes;
	private String packagechannel;
	private String userName = "";
	/**
	 * Starts true and is cleared by GetUserInfo. clientReady passes its current value to the
	 * script's sdkUserInfo.
	 */
	private boolean anonymous = true;
	/**
	 * Holds the query string of a launch link that arrived before login. onResume replays it once
	 * accountModel exists, then clears it.
	 */
	private static String luanchquery;
	private boolean switchAccount = false;
	private static boolean inGaming;
	/**
	 * Set when LoginSDKOK has to wait for an SDK login or for the anti-addiction result. While it
	 * is set, callbacks 13 and 14 call LoginSDKOK again.
	 */
	private boolean autoLogin = false;
	/**
	 * True from the moment ExecuteHandler(1) starts an SDK login until the login-success callback
	 * runs.
	 */
	private boolean inLogining = false;
	private boolean execute = false;
    /**
     * Marks that a camera or storage permission request came from startQrCode, so that
     * onRequestPermissionsResult retries the scan. The next permission result clears it.
     */
    public boolean toScan;
	/**
	 * True between onPause and onResume.
	 */
	private boolean inPause = false;
	/**
	 * Null until the login-success callback fills it, and null again after a successful logout.
	 * Several paths use it to decide whether a user is logged in.
	 */
	public AccountModel accountModel;

    private Map<String,String> curSpadepayInfo;
	/**
	 * Path of a screen recording. toSaveAlbum returns at once while it is null.
	 */
	private String curPath;
	private String deviceId;
	private String deviceMode;

	/**
	 * Receives each Spade SDK platform result as a numeric code plus a string map. Most cases
	 * update activity state and notify the script through a window.callAndroid call. That call is
	 * posted to the GL thread, because the script engine is driven from that thread.
	 */
	private SpadeSDKListener sdkListener = new SpadeSDKListener() {
		@Override
		public void onCallBack(int code, Map<String, String> data) {
			String logMsg = null;
			switch (code) {
				// Init success parses init_data when present, starts crash reporting, marks the
				// SDK ready and tells the script. It then starts login, which still requires
				// agreed to be set.
				case 1://初始化成功回调
					logMsg = "初始化成功回调";
					if(data != null) {
						String init_data = data.get("init_data");
						try {
							// If init_data is not valid JSON, a JSONException is thrown here. It
							// is caught and logged, so the remaining init steps still run.
							JSONObject jsonObject = new JSONObject(init_data);
							int in_white_list = jsonObject.getInt("in_white_list");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
					sdkinited =true;
					Log.i("x","init spade sdk success and channelCode is:" );
					Cocos2dxHelper.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.SpadeSDKInited()");
						}
					});
					// initLogin checks sdkinited, which was set just above, and also agreed. If
					// the protocol has not been accepted, the script receives a failure with tip
					// "2".
					mainactivity.initLogin();
					showMSGDialog(logMsg);
					break;
				case 2://初始化失败回调
					logMsg = "初始化失败回调";
					showMSGDialog(logMsg);
					break;
				case 3://登录成功回调
					logMsg = "登录成功回调";
					inLogining =false;
					Log.i("x","accountModel. channel:" + GetChannel());
					AccountModel tempaccountId = new AccountModel();
					// On channel 754 the account id is taken from userId; on every other channel
					// it is taken from platformUserId.
					if(!GetChannel().equals("754"))
					{
						tempaccountId.userId = data.get("platformUserId");
					}
					else
					{
						tempaccountId.userId = data.get("userId");
					}

					Log.i("x","accountModel.userId:" + data.get("userId"));
					Log.i("x","accountModel.platformUserId:" + data.get("platformUserId"));
					tempaccountId.token = data.get("token");
					tempaccountId.platformId = data.get("platformId");
					tempaccountId.isHoliday = data.get("isHoliday");
                    // The new AccountModel starts with addiction_query_finish set to false.
                    // LoginSDKOK therefore holds back the login until callback 13 or 14 marks the
                    // query finished.
                    mainactivity.accountModel = tempaccountId;
					// clientAD.init uses GetChannel. If the manifest has no channel, GetChannel
					// can now fall back to the platformId just stored.
					clientAD.init(GetChannel());

					sendToServer();
					//默认查询防沉迷接口
					SpadeSDKPlatform.getInstance().doAntiAddictionQuery();

					// GetUserInfo notifies the script only if clientReady has already run.
					// Otherwise clientReady reports the user when it is called later.
					GetUserInfo();

					showMSGDialog(logMsg);
					break;
				case 4://登录失败回调
					logMsg = "登录失败回调";
					LoginSDKFail("3");
					showMSGDialog(logMsg);
					break;
				// A successful logout clears accountModel, so the next login entry point starts a
				// fresh SDK login.
				case 5://账号注销成功回调
					logMsg = "账号注销成功回调";
					mainactivity.accountModel = null;
					Cocos2dxHelper.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.SpadeLoginoutOK()");
						}
					});

					showMSGDialog(logMsg);
					break;
				case 6://账号切换失败回调
					Cocos2dxHelper.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.SpadeSwitchFail()");
						}
					});
					logMsg="账号切换失败回调";
					break;
				case 13://防成谜查询成功回调
					logMsg = "防成谜查询成功回调";
					Log.i("x","msg spade is adult:" + data.get("result"));
					Log.i("x","msg spade is adult:" + data.get("result").equals("2"));

					// A result of "2" marks the user as adult, and any other value as non-adult.
					// Either way the query is marked finished so that a waiting LoginSDKOK can
					// report the login.
					mainactivity.accountModel.isAdult = data.get("result").equals("2");
					Log.i("x","msg spade is adult:" + mainactivity.accountModel.isAdult);
					mainactivity.accountModel.addiction_query_finish = true;
					if(autoLogin)
					{
						LoginSDKOK();
					}
					showMSGDialog(logMsg);
					break;
				case 14://防成谜查询失败回调
					logMsg = "防成谜查询失败回调";
					// A failed query is still marked finished, so it does not block login. isAdult
					// keeps its value, which is false on a freshly created account.
					mainactivity.accountModel.addiction_query_finish = true;
					if(autoLogin)
					{
						LoginSDKOK();
					}
					break;
				case 9://第三方平台退出
					logMsg = "第三方平台退出，请直接退出游戏";
					// Both exit cases finish the activity and end the process.
					mainactivity.finish();
					System.exit(0);
					showMSGDialog(logMsg);
					break;
				case 10://游戏自己退出
					logMsg = "游戏自己退出，请调起自己的退出框";
					mainactivity.finish();
					System.exit(0);
					showMSGDialog(logMsg);
					break;
				case 7://支付成功回调
					logMsg = "支付成功回调";
					Log.i("x","支付成功:" + "");
					final String paySucess = "";
					Cocos2dxHelper.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Log.i("x","paySucess");
							// The script receives paySucess with an empty string argument.
							Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.paySucess('" + paySucess + "')");
						}
					});
					showMSGDialog(logMsg);
					break;
				case 8://支付失败回调
					logMsg = "支付失败回调";
					Log.i("x","支付失败:" );
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Log.i("x","payError");
                            // The script receives payError with the argument '0'.
                            Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.payError('0')");
                        }
                    });
					break;
			}
			// Every result is logged after the switch. When a token is present, the log uses a
			// copy of the map with the token masked, so the SDK's own map keeps the real value.
			if (data != null) {
				// 登录令牌不写入日志
				Map<String, String> logData = data;
				if (data.containsKey("token")) {
					logData = new HashMap<>(data);
					logData.put("token", "***");
				}
				Log.i("x", "msg spade:" + logMsg + "\t result:" + logData.toString());
			}
			else
				Log.i("x", "msg spade:" + logMsg + "\t result:" + data);
		}
	};

	/**
	 * Handles share results. Code 0 calls ShareResult(true), code 1 calls ShareResult(false), and
	 * other codes are ignored.
	 */
	private SpadeSDKListener shareListener = new SpadeSDKListener() {
		@Override
		public void onCallBack(int code, Map<String, String> data) {
			switch (code) {
				case 0://分享成功
					// socialId is used only in the log line below.
					int socialId = Integer.parseInt(data.get("socialId"));
					Cocos2dxHelper.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.ShareResult(true)");
						}
					});
					Log.d("x", "分享成功，socialId:" + socialId + "\t" + data.toString());
					break;
				case 1://分享失败
					Cocos2dxHelper.runOnGLThread(new Runnable(){
						@Override
						public void run() {
							Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.ShareResult(false)");
						}
					});
					Log.e("x", data.toString());
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Called after a login succeeds. It stores the SDK user's userId in userName and marks the
	 * user as not anonymous. If the script is ready, it sends sdkUserInfo with anonymous set to
	 * false and the id from accountModel. That id can differ from userName on channels that use
	 * platformUserId.
	 */
	public void GetUserInfo()
	{
		Log.i("x","to getUserInfo");
		{
			Map<String,String> userinfo = SpadeSDKPlatform.getInstance().getUser();

			userName = userinfo.get("userId");
			anonymous = false;
			if(clientReadyed  && null !=  userinfo )
			{
				final String tempUserName = mainactivity.accountModel.userId;
				Cocos2dxHelper.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.sdkUserInfo("+ false +",'" + tempUserName+ "')");
					}
				});
			}
		}
	}


    /**
     * Reports whether the init-success callback has run.
     */
    public  static boolean isSDKinited()
    {
        return mainactivity.sdkinited;
    }



	/**
	 * When another activity already sits below this one in the task, only the launch link is
	 * handled and all setup below is skipped.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isTaskRoot()) {
			checkQueryclient();
			return;
		}

		clientAD = new ClientAD();

		// mainactivity must be set before InitSpadeSDK runs, because the SDK callbacks reach the
		// instance through it.
		mainactivity = this;
		SDKWrapper.getInstance().init(this);

		final Window window = getWindow();
		// SDK initialisation is delayed by 4000 ms. An exception from it is caught here; sdkinited
		// then stays false, and login requests fail with tip "1".
		window.getDecorView().postDelayed (new Runnable(){
			@Override
			public void run() {
				try {
					InitSpadeSDK();
				} catch (Exception e) {

				}
				Intent intent = getIntent();
			}
		}, 4000);
	}

	/**
	 * Both storage permissions are requested together under REQUEST_EXTERNAL_STORAGE.
	 * onRequestPermissionsResult does nothing with that code beyond passing it to super and
	 * SPluginWrapper.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final int REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * Requests both storage permissions, but only when write access is missing. The result of the
	 * system dialog arrives later in onRequestPermissionsResult.
	 */
	public static void verifyStoragePermissions(Activity activity) {
		try {
			//检测是是否有写的权限
			int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// 没有写的权限，去申请写的权限，会弹出对话框
				ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public static void verifyStoragePermissionsFromCocos() {
		verifyStoragePermissions(mainactivity);
	}


    /**
     * Returns whether the named permission is currently granted. It does not request anything.
     */
    public static boolean HasPermision(String permisionType)
    {
		 Log.i("x","HasPermisionx :" + permisionType);
		 int permission = ActivityCompat.checkSelfPermission(mainactivity, permisionType);
         Log.i("x","HasPermisionx :" + permission);
         if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
         }
		 return true;
	}

	public static void setInGaming(boolean value)
	{
		Log.i("x","setInGaming :" + value);
		inGaming = value;
	}

	/**
	 * Releases the SDK, finishes the activity and ends the process.
	 */
	public static  void gameForceout()
	{
		SpadeSDK.getInstance().release();
		// 强制退出并杀掉游戏进程
		Log.i("x","gameForceout");
		mainactivity.finish();
		System.exit(0);
	}

	/**
	 * Shows the restart dialog from a new thread. The thread prepares its own Looper so the dialog
	 * can be built there, waits one second, then loops to dispatch the dialog's events. The exit
	 * button calls gameForceout.
	 */
	public static void ForceOutApp()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Looper.prepare();
				try {
					sleep(1000);  //线程暂停1秒，单位毫秒
					new AlertDialog.Builder(mainactivity)
							.setTitle("不休的音符")
							.setMessage("请重启游戏后,点击开启即可进入游戏")
							.setPositiveButton("退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									gameForceout();
								}
							}).show();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}


	/**
	 * Entry point for a login from the script. It clears switchAccount and goes through
	 * LoginSDKOK, which either reports an existing login or starts a new one.
	 */
	public static void JavaSDKLogin()
	{
		mainactivity.switchAccount = false;
		Log.i("x","ShowLoginIn");
		mainactivity.LoginSDKOK();
	}
    public static void ShowLoginIn()
    {
        Log.i("x","ShowLoginIn");
    }

	/**
	 * Runs after the protocol is accepted. It tells the script through PermissionAgree and then
	 * sets up sharing.
	 */
	private void afterAgreedSdkFinished()
	{
        if(agreed == true){
			Cocos2dxHelper.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.PermissionAgree()");
				}
			});
            mainactivity.initWXQQShare();
		}
    }



	/**
	 * Called when the script side is ready. It sets clientReadyed so that later logins are pushed
	 * by GetUserInfo. If a login has already finished, it pushes sdkUserInfo right away with the
	 * current anonymous flag.
	 */
	public static void clientReady()
	{

		AppActivity instance = AppActivity.mainactivity;
		instance.clientReadyed = true;
		if(instance.accountModel != null ){
			final String tempUserName = instance.accountModel.userId;
			Log.i("x","clientReadyed");
			Cocos2dxHelper.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.sdkUserInfo("+ mainactivity.anonymous +",'" + tempUserName+ "')");
				}
			});
		}
	}

	/**
	 * Resolves the channel and caches it in packageChannel. It tries three sources in order: the
	 * string meta-data "channel" on this activity, the same key read as a non-zero int, then the
	 * platformId of the logged-in account. The int read is needed because a numeric manifest value
	 * such as 12 is stored as an int, so getString returns null for it. If no source gives a
	 * value, it returns "0" without caching, so a later call can still pick up platformId.
	 */
	public static String GetChannel()
	{
		if(null != packageChannel){
			return packageChannel;
		}
		try {
			PackageManager packageManager = mainactivity.getPackageManager();
			ActivityInfo info = packageManager.getActivityInfo(
					mainactivity.getComponentName(), PackageManager.GET_META_DATA);
			String vs = info.metaData.getString("channel");
			if (vs == null) {
				int intVs = info.metaData.getInt("channel", 0);
				if (intVs != 0) {
					packageChannel = Integer.toString(intVs);
				}
			}
			else{
				packageChannel = vs;
			}
			Log.i("x", " app vs : " + vs);
		} catch (PackageManager.NameNotFoundException e) {

		}
        if(packageChannel == null)
		{
			if(mainactivity.accountModel != null)
			{
				packageChannel = mainactivity.accountModel.platformId;
			}
		}
		return null == packageChannel ? "0" : packageChannel;
	}

	public static void ShowRealName()
	{
		Log.i("x","ShowRealName");
		mainactivity.realNameRegister();
	}

	//拉起sdk支付
	public static void Pay(String payinfo)
	{
		mainactivity.payTest(payinfo);
	}

	public static void RenewalPay(String payinfo)
	{
		mainactivity.continuePay(payinfo);
	}

	private void payTest(String data)
	{
		//去支付
		SpadePay(data);

	}

	//内购续费
	private void continuePay(String data)
	{
		Map<String,String> succdata =  Util.json2Map(data);
	}
	/**
	 * Requests an RGB565 surface with no alpha channel, a 16-bit depth buffer and an 8-bit stencil
	 * buffer.
	 */
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);


		return glSurfaceView;
	}


    /**
     * Forwards resume to the wrappers. Ads are resumed only once the SDK has initialised. A
     * launch-link query that was waiting for login is replayed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
		Log.i("x","onResume");
        SDKWrapper.getInstance().onResume();
		SPluginWrapper.onResume();
		if(sdkinited){
            clientAD.onResume();
		}
		//如果已经登录
		if(accountModel != null)
		{
			Log.i("x","onResume accountModel not null  " + luanchquery);
			// The stored query is used once. Clearing it stops a later resume from sending it
			// again.
			if(luanchquery != null)
			{
				queryclient(luanchquery);
				luanchquery = null;

			}
		}
		inPause = false;
    }

	/**
	 * Reads the data URI of the launch intent and passes its raw query string to the script. If
	 * accountModel is still null, the query is stored in luanchquery until login instead. This
	 * runs from onCreate for an instance that is not the task root, and again after the protocol
	 * is accepted. Other parts of the URI, roomid included, are only logged.
	 */
	private void checkQueryclient()
	{
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if(uri != null){
			String url = uri.toString();
			Log.i("x","checkQueryclient url:" + uri);

			Log.i("x","checkQueryclient scheme:" + uri.getScheme());

			Log.i("x","checkQueryclient host:" + uri.getHost());

			Log.i("x"," checkQueryclient port:" + uri.getPort());

			Log.i("x","checkQueryclient path:" + uri.getPath());

			List<String> params = uri.getPathSegments();

			String query = uri.getQuery();
			Log.i("x","checkQueryclient query:" + query);

			String roomid = uri.getQueryParameter("roomid");
			Log.i("x","checkQueryclient roomid:" + roomid);
			if(accountModel != null) {

				queryclient(query);
			}
			else {

				luanchquery = query;
			}


		}
	}

	/**
	 * Sends the query to the script as a single-quoted string literal, after escaping it.
	 */
	private void queryclient(final String query)
	{
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.queryclient('" + escapeJsString(query) + "')");
			}
		});

	}

	//转义后放入js单引号字符串，防止外部数据注入脚本
	private static String escapeJsString(String value)
	{
		if(value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}




    @Override
    protected void onPause() {

        super.onPause();


        SDKWrapper.getInstance().onPause();
		clientAD.onPause();

		SPluginWrapper.onPause();

		inPause = true;
    }

	/**
	 * Reports a destroy event with value "1", asks the script to run destroyGame, then shuts down
	 * the framework, the wrappers and the SDK. Any exception is logged and skips the steps after
	 * it.
	 */
	@Override
	protected void onDestroy() {
		try {
            OSETRewardVideoCache.getInstance().destroy();
			Log.i("x","onDestroy appactivity");
            HashMap<String, String> eventValues = new HashMap<>();
            eventValues.put("value", "1");
            ReportByMap("destroy",eventValues );
			Cocos2dxHelper.runOnGLThread(new Runnable(){
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.destroyGame()");

				}});
			super.onDestroy();
			SDKWrapper.getInstance().onDestroy();

			SPluginWrapper.onDestroy();
			SpadeSDK.getInstance().release();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Forwards each result to the wrappers and to ImagePicker. It then handles the scanner that
     * startQrCode opened under request code 11002: a non-empty qr_scan_result extra is escaped and
     * passed to scanCallBack.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult( requestCode, resultCode, data);
		SPluginWrapper.onActivityResult( requestCode, resultCode, data);
		ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);


        //二维码扫描结果
        if (requestCode == 11002 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                for (String key: bundle.keySet()
                ) {
                    Log.i("x","key:"+ key);
                }
                final String backData = bundle.getString("qr_scan_result");
                Log.i("x","backdata:" + backData);
                if(backData != null && !backData.equals(""))
                {
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run() {
                            Log.i("x","scanCallBack");
                            Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.scanCallBack('" + escapeJsString(backData)  + "')");
                        }
                    });
                }
            }
        }
    }

	@Override
	protected void onNewIntent(Intent data)
	{

		super.onNewIntent(data);
		SDKWrapper.getInstance().onNewIntent(data);
		SPluginWrapper.onNewIntent(data);

	}

    @Override
    protected void onRestart() {
        super.onRestart();

        SDKWrapper.getInstance().onRestart();
		SPluginWrapper.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();

        SDKWrapper.getInstance().onStop();
		SPluginWrapper.onStop();
    }
	@Override
	public void onBackPressed(){
		SDKWrapper.getInstance().onBackPressed();
		super.onBackPressed();
		SPluginWrapper.onBackPressed();
    }
    /**
     * Consumes the back key. On channel 754 the script is asked to show its exit confirmation; on
     * any other channel the SDK exit flow runs instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			String channel = GetChannel();
			Log.i("x","KEYCODE_BACK " + "channel:" + channel);
			if(channel.equals("754")) {
				Cocos2dxHelper.runOnGLThread(new Runnable(){
					@Override
					public void run() {
						Log.i("x","onKeyDown");
						Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.confirmExitGame()");
					}
				});
			}
			else
			{
				SpadeSDKPlatform.getInstance().doExit();

			}
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SDKWrapper.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
		SPluginWrapper.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SPluginWrapper.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		SDKWrapper.getInstance().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
		SPluginWrapper.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		SDKWrapper.getInstance().onStart();
		super.onStart();
		SPluginWrapper.onStart();
	}

	/**
	 * Request code 12101201 only acts on a denial, which it reports through rejectlupin. Codes
	 * 11003 (camera) and 11004 (storage) come from startQrCode and are handled only while toScan
	 * is set. A grant calls startQrCode again, which checks the next permission or opens the
	 * scanner. The outcome is reported through PermissionState, with type "1" for camera or "2"
	 * for storage, and state "1" or "0".
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SPluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 12101201) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 获得授权
				Log.i("x","showAD 获得授权 " + grantResults);

			} else {
				// 被禁止授权
                rejectlupin();
				Log.i("x","showAD rejectlupin " + grantResults);
			}
		}

        // toScan is cleared before the request code is checked, so any permission result after a
        // scan request ends the retry.
        if(toScan){
            toScan = false;
            if(requestCode == 11003)
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 获得授权
                    startQrCode(false);
                    PermissionState("1","1");
                } else {
                    PermissionState("1","0");
                    Toast.makeText(this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }
            }
            else if(requestCode == 11004)
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 获得授权
                    startQrCode(false);
                    PermissionState("2","1");
                } else {
                    PermissionState("2","0");
                    Toast.makeText(this, "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();
                }
            }
        }


	}

	/**
	 * Both arguments go into the script call without quotes, so they must be numeric text such as
	 * "1" or "0".
	 */
	public void PermissionState(final  String permissonType, final String state){
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.PermissionState("+ permissonType +","+ state +")");
			}
		});
	}


	/**
	 * Shows an informational dialog whose button only closes it.
	 */
	public static void showAlert()
	{
		new AlertDialog.Builder(mainactivity)
				.setTitle("不休的音符")
				.setMessage("拒绝手机权限将无法观看广告")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

    public static void showAD(String type,int count,boolean show48h) {
        Log.i("x","adType:" + count);
        mainactivity.clientAD.showAD(type, count);
	}
    public static void closeAD() {
        mainactivity.clientAD.closeShowAd();
    }

    /**
     * content is only logged. share receives the type, title, picture path and link.
     */
    public void shareThird(int type, String tite,String content,String picurl,String shareUrl){
        Log.i("x","shareThird share: tite："+tite+",content:"+content+",picurl:"+picurl);
        share(type,tite,picurl,shareUrl);
    }




	//region ////////////////////////SkTAG//////////////////////////////////////////////////////////////////
	public static String GetExternalStorage()
	{
		String filedir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bxdyfvideo" + File.separator;
		Log.i("x","getExternalStorageDirectory:" + filedir);
		return filedir;
	}


    	public static void ShareQQ(String unused,String title,String content,String picPath,String link)
    	{
        	// The first argument is ignored, and content is only logged.
        	mainactivity.shareThird(SpadeSDKShare.SOCIAL_QQ,title,content,picPath,link);

    	}


    	public static void ShareWX(String unused,String title,String content,String picPath,String link)
    {
        mainactivity.shareThird(SpadeSDKShare.SOCIAL_WECHAT,title,content,picPath,link);
    }


	/**
	 * Downloads the URL body with a blocking GET, so it must run off the main thread; Android
	 * rejects network access on the main thread. Any failure returns null, including an HTTP error
	 * status, because getInputStream throws in that case.
	 */
	public static byte [] getFileStream(String fileUrl)
	{
		try {
			URL url = new URL(fileUrl);
			//获取连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			//通过输入流获取数据
			InputStream inStream = conn.getInputStream();
			byte[] data = readInputStream(inStream);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Copies the stream into memory in reads of up to 1 MB until the end of the stream, then
	 * closes it.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}


	public static  void Report(final String eventName,final String params)
	{
		HashMap<String, String> eventValues = new HashMap<>();
		// params holds "key:value" pairs joined by "|". split takes a regex, hence the escaped bar.
		// Pieces that do not split into exactly two parts are dropped, and a repeated key keeps
		// its last value: "a:1|b|c:2:3" yields {a=1}. If no piece survives, ReportByMap sends
		// nothing.
		String[] nameList = params.split("\\|");
		for (int i = 0; i < nameList.length; i++) {
			String[] name = nameList[i].split(":");
			if(name.length == 2) {
				eventValues.put(name[0], name[1]);
			}
		}
		mainactivity.ReportByMap(eventName,eventValues);
	}

	/**
	 * Sends the adpath event with fixed field values.
	 */
	public static void AdShowReport(String value,int adtype)
	{
		HashMap<String, String> eventValues = new HashMap<>();
		eventValues.put("AdId", "");
		eventValues.put("AdProduct", "1");
		eventValues.put("AdType", "2");
		eventValues.put("AdSouce", "1");
		eventValues.put("AdStep", "10");
		Log.i("x","AdShowReport");
		mainactivity.ReportByMap("adpath", eventValues);
	}
	public static void  ReportGain(String type,String adid,String gain)
	{
		mainactivity.clientAD.ReportGain( type, adid, gain);
	}
    //endregion

	//region///////////////Android录屏///////////////////////////////////////////////
	public static void ScreenRecordingStart()
	{
		mainactivity.toStartRecording();
	}

	public static boolean CheckScreenRecordingPermission()
	{
		return mainactivity.toCheckScreenRecordingPermission();
	}

	public static void ScreenRecordingEnd()
	{
		Log.i("x","static  to end record");
		mainactivity.toEndRecording();
	}

	public static void ScreenRecordingShare()
	{
		mainactivity.toShareToKS();
	}

	public static void ScreenRecordingSaveAlbum()
	{
		mainactivity.toSaveAlbum();
	}

	public void toSaveAlbum()
	{
		// No recording has set a path yet, so there is nothing to save.
		if (curPath == null) {
			return;
		}
		File file =new File(curPath);
	}


	private boolean toCheckScreenRecordingPermission()
	{
		return checkPermission(true);
	}


	private void toEndRecording()
	{
		if (inRecording) {
			inRecording = false;
		}
	}

    /**
     * Returns true below Android 6.0, where permissions are granted at install time. Otherwise it
     * returns true only if both audio recording and writing to external storage are granted. It
     * does not request either one.
     */
    private boolean checkPermission(boolean isContinue) {
        // 判断SDK版本是否大于6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return  true;
        }

        String[] needPermissions = {
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        ArrayList<String> per = new ArrayList<>(needPermissions.length);
        for (String permission : needPermissions) {
            int status = checkSelfPermission(permission);
            if (PackageManager.PERMISSION_GRANTED != status) {
                per.add(permission);
            }
        }
        if (per.size() > 0) {
			Log.d ("perimission" , "not have:" + per.toString());
            return false;
        } else {
            return true;
        }
    }

	private boolean  inRecording = false;


	private void toStartRecording()
	{

	}

	//endregion

	//region //////////////////////////ShowLupin////////////////////////////////////////////////////////////////

	public void rejectlupin()
	{
		Cocos2dxHelper.runOnGLThread(new Runnable() {
							   @Override
							   public void run() {
                                   Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.rejectrecord()");
							   }
						   }
		);
	}

	public void agreelupin()
	{
		Cocos2dxHelper.runOnGLThread(new Runnable() {
						  @Override
						  public void run() {
							  Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.agreerecord()");
						  }
					  }
		);
	}

	/**
	 * Escapes msg before placing it inside the script's single-quoted string.
	 */
	public void showMessage(final String msg)
	{
        Cocos2dxHelper.runOnGLThread(new Runnable() {
                          @Override
                          public void run() {
                              Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.showMessage('" + escapeJsString(msg) + "')");
                          }
                      }
        );
	}
	//endregion

	//region//////////////////扫一扫////////////////////////////////////////////////////////////////////
	//扫一扫
	public static void scanCode(boolean show48h)
	{
		mainactivity.startQrCode(show48h);
	}

	/**
	 * Checks the camera permission first, then storage read, and stops at the first one missing.
	 * With show48h set, it only shows a message. Otherwise it sets toScan and requests that single
	 * permission; a grant calls back into this method, so the camera and storage requests happen
	 * one after the other. When both are granted, it opens the scanner with request code 11002.
	 */
	private void startQrCode(boolean show48h) {
		// 申请相机权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if(show48h)
            {
                showMessage("请打开相机权限和读取权限");
            }
            else
            {
                toScan = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
            }
			return;
		}
		// 申请文件读写权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(show48h)
            {
                showMessage("请打开相机权限和读取权限");
            }
            else
            {
                toScan = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            }
			return;
		}
		// 二维码扫码
		Intent intent = new Intent(this, CaptureActivity.class);

		Log.i("x","Constant.REQ_QR_CODE");

		startActivityForResult(intent, 11002);
	}
	//endregion

	public static void setToClipBoard(String info)
	{
		mainactivity.setClipboard(info);
	}

	/**
	 * Puts str on the clipboard as plain text under the label Label.
	 */
	public void setClipboard(String str) {
		ClipboardManager manager = (ClipboardManager)
				getSystemService(mainactivity.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("Label",str);

		manager.setPrimaryClip(clipData);
	}

	//进游戏调用反馈
	public static void FeedBack()
	{
		mainactivity.showFeecBack();
	}

	//进游戏调用反馈
	public void showFeecBack()
	{
		Log.i("x","showFeecBack");
	}
	//客服系统
	public static void CustomService()
	{
		Log.i("x","CustomService");
		mainactivity.showCustomService();
	}
	//客服系统
	public void showCustomService()
	{
		Log.i("x","showCustomService");
	}

	public static void registerFeature(String info)
	{
		Map<String, String> map = new HashMap<String, String>();
        Log.i("x","registerFeature: userId:" + info);
	}


	//震动100毫秒
	public static void vibrate()
	{
		if(null == vibrator){
			vibrator = (Vibrator) mainactivity.getSystemService(Service.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(100);
	}


    public boolean isNetworkAvailable()
    {
        return NetworkUtils.isNetworkAvailable(this);
    }

    public boolean isWifiEnabled()
    {
        return NetworkUtils.isWifiEnabled(this);
    }

    public boolean isMobile()
    {
        return NetworkUtils.isMobile(this);
    }

    public boolean isWifi()
    {
        return NetworkUtils.isWifi(this);
    }

	//上传角色信息 SpadeSDK
	public static void SpadeSetRoleInfo(String roleId,String roleName,String zoneId,String zoneName
			,String roleLevel,String roleVipLevel,String balance,String isNewRole) {
		Log.e("x", "roleId:" + roleId);
		Log.e("x", "roleName:" + roleName);
		Log.e("x", "zoneId:" + zoneId);
		Log.e("x", "zoneName:" + zoneName);
		Log.e("x", "roleLevel:" + roleLevel);
		Log.e("x", "roleVipLevel:" + roleVipLevel);
		Log.e("x", "balance：" + balance);
		Log.e("x", "isNewRole：" + isNewRole);
		if (!SpadeSDKPlatform.getInstance().isLogined()) {
			Log.e("x", "未登录状态不能调用setRoleInfo");
			return;
		}

		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("roleId", roleId);
		dataMap.put("roleName", roleName);
		dataMap.put("zoneId", zoneId);
		dataMap.put("zoneName", zoneName);
		dataMap.put("partyName", "");
		dataMap.put("roleLevel", roleLevel);
		dataMap.put("roleVipLevel", roleVipLevel);
		dataMap.put("balance", balance);
		dataMap.put("isNewRole", isNewRole);

		SpadeSDKPlatform.getInstance().setRoleInfo(dataMap);
	}

	//等级提升 SpadeSDK
	public static void UpgradeRoleLevel(int roleLevel) {
		SpadeSDKPlatform.getInstance().onRoleLevelUpgrade(roleLevel);
	}

	//角色名变更 SpadeSDK
	public static void RoleNameUpadate(String newRoleName) {
		SpadeSDKPlatform.getInstance().onRoleNameUpdate(newRoleName);
	}

	public void toShareToKS()
	{

	}

    public void sendToServer() {

    }



	public static void openPickImage()
	{
		//选择照片
		ImagePicker.getInstance().pickImage();
	}




	public void showAccountManager() {
	}

	public void initWXQQShare(){

	}


    public void realNameRegister() {

    }

	/**
	 * Login result kept by the activity. userId, token, platformId and isHoliday are copied from
	 * the SDK success map. addiction_query_finish and isAdult are filled by the anti-addiction
	 * callbacks and both start false.
	 */
	class AccountModel {
		public boolean addiction_query_finish;
		public boolean isAdult;
		public String userId;
		public String token;
		public String platformId;
		public String isHoliday;
	}

	/**
	 * Returns an empty string when nobody is logged in.
	 */
	public static String GetAccountID() {
		if (mainactivity.accountModel != null) {
			return mainactivity.accountModel.userId;
		}
		return "";
	}

	/**
	 * Returns false when nobody is logged in or before the anti-addiction result has arrived.
	 */
	public static boolean IsAdult() {
		if (mainactivity.accountModel != null) {
			return mainactivity.accountModel.isAdult;
		}
		return false;
	}

	/**
	 * Entry point from the script. It logs in when no account exists and switches account
	 * otherwise.
	 */
	public static void AllLogin() {
		Log.i("x", "AllLogin");
		mainactivity.LoginAndSwitch();
	}

	/**
	 * On the UI thread, switches account if the SDK reports a login, and starts a login otherwise.
	 */
	public static void SpadeBind() {
		mainactivity.RunOnUiThread(new Runnable() {
									   @Override
									   public void run() {
										   if(SpadeSDKPlatform.getInstance().isLogined()) {
											   mainactivity.ExecuteHandler(3);
										   }else{
											   mainactivity.ExecuteHandler(1);
										   }
									   }
								   }
		);
	}
	/**
	 * Posts through mainactivity, which is the same object as this when called on the current
	 * instance.
	 */
	public void RunOnUiThread(Runnable runnable) {
		mainactivity.runOnUiThread(runnable);
	}

	/**
	 * Lets callers such as initLogin run ExecuteHandler on the UI thread.
	 */
	public static void SpadeExecuteHandler(final int ac) {
		mainactivity.RunOnUiThread(new Runnable() {
									   @Override
									   public void run() {
										   mainactivity.ExecuteHandler(ac);
									   }
								   }
		);
	}

	public static void SpadeSDKLogout() {
		Log.e("x", "do SpadeSDKLogout");
		mainactivity.SpadeLogout();
	}

	/**
	 * Runs action 3, the same account switch that switchLogin uses, but on the calling thread
	 * rather than posting it to the UI thread.
	 */
	public void SpadeLogout() {
		ExecuteHandler(3);
	}

	public static  boolean isSpadeLogined() {
		return SpadeSDKPlatform.getInstance().isLogined();
	}

	/**
	 * Maps action codes to SDK calls: 1 login, 3 account switch, 6 role rename, 7 anti-addiction
	 * query, 11 a track event, and 12 a toast of the preset properties. Other codes do nothing.
	 */
	public void ExecuteHandler(int ac) {
		Log.e("x", "ExecuteHandler:" + ac);
		switch (ac) {
			case 1://登录
				inLogining = true;
				SpadeSDKPlatform.getInstance().doLogin();
				Log.i("x", "SpadeSDKPlatform doLogin");
				break;
			case 3://账号切换
				SpadeSDKPlatform.getInstance().doAccountSwitch();
				break;
			case 6:
				/**
				 * 角色名称变更
				 */
				String newRoleName = "newRoleName";
				SpadeSDKPlatform.getInstance().onRoleNameUpdate(newRoleName);
				break;
			case 7://防成谜查询接口
				SpadeSDKPlatform.getInstance().doAntiAddictionQuery();
				break;
			case 11:
				/**
				 * 事件埋点
				 */
				JSONObject properties = new JSONObject();
				try {
					properties.put("channel", "demo");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SpadeSDKTrack.getInstance().track("test", properties);
				break;
			case 12:
				/**
				 * 获取预置属性
				 */
				Toast.makeText(this, "" + SpadeSDKTrack.getInstance().getPresetProperties(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}




	/**
	 * @param eventname 上报事件名称，可为页面名称等
	 * @param parmMap 参数集合
	 */
	public void ReportByMap(String eventname, HashMap<String, String> parmMap) {
		Log.i("x", "ReportByMap" + eventname);
		if(parmMap==null || parmMap.isEmpty()){
			return;
		}
		JSONObject properties = new JSONObject();
		Set<Map.Entry<String, String>> set = parmMap.entrySet();
		try {
			for (Map.Entry<String, String> item : set) {
				properties.put(item.getKey(), item.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SpadeSDKTrack.getInstance().track(eventname, properties);
	}
	/**
	 * Refuses to pay unless the SDK reports a login. It copies only the listed product and role
	 * keys from the parsed JSON into a new map, so extra keys are dropped and missing keys are
	 * sent as null values.
	 */
	private void SpadePay(String data)
	{
		boolean isLogined = SpadeSDKPlatform.getInstance().isLogined();
		if(!isLogined) {
			Log.e("x", "未登录状态不能调用doPay");
			return;
		}
		Map<String,String> succdata =  Util.json2Map(data);

		Map<String, String> dataMap = new HashMap<String, String>();
		//商品数据
		dataMap.put("productId", succdata.get("productId")); //商品id
		dataMap.put("productName", succdata.get("productName")); //商品名称
		dataMap.put("productDesc", succdata.get("productDesc"));    //商品描述
		dataMap.put("productPrice", succdata.get("productPrice"));    //商品单价
		dataMap.put("productCount",succdata.get("productCount"));  //商品数目
		dataMap.put("productType", succdata.get("productType")); //商品类型
		dataMap.put("coinName", succdata.get("coinName")); //游戏币名称
		dataMap.put("coinRate", succdata.get("coinRate"));    //游戏币汇率
		dataMap.put("extendInfo", succdata.get("extendInfo"));    //透传参数
		//角色数据
		dataMap.put("roleId", succdata.get("roleId")); //游戏中角色id
		dataMap.put("roleName", succdata.get("roleName"));    //游戏中角色名称
		dataMap.put("zoneId", succdata.get("zoneId"));    //游戏中区服id
		dataMap.put("zoneName", succdata.get("zoneName"));    //游戏中区服名称
		dataMap.put("partyName", succdata.get("partyName")); //游戏中公会/帮派名称
		dataMap.put("roleLevel", succdata.get("roleLevel")); //游戏中角色等级
		dataMap.put("roleVipLevel", succdata.get("roleVipLevel")); //游戏中vip等级
		dataMap.put("balance", succdata.get("balance")); //角色余额
		SpadeSDKPlatform.getInstance().doPay(dataMap);
	}

	/**
	 * Builds the SDK share parameters. picurl is passed as a local image path, so callers must
	 * give a file path rather than a URL.
	 */
	private void share(int type, String tite,String picurl,String shareUrl){
		Map<String, Object> shareParams = new HashMap<String, Object>();
		shareParams.put("linkURL", shareUrl);//游戏分享的链接
		shareParams.put("thumbImageLocalPath", picurl);//游戏分享的本地图片
		shareParams.put("title", tite);//游戏分享的主标题
		SpadeSDKShare.getInstance().doShare(shareParams, type);
	}


	/**
	 * Only logs the message; no dialog is shown.
	 */
	private void showMSGDialog(String mag){
		Log.i("x", mag);
	}

    private void initPay(){

    }

	private void initLogout(){
	}

	public  void showAllLogin() {
		Log.i("x", "showAllLogin");
	}

	/**
	 * Sets switchAccount and starts a login when no account is held. When an account exists, it
	 * clears the flag again and runs the account switch.
	 */
	public void LoginAndSwitch()
	{

		switchAccount = true;
		if(accountModel == null) {

			initLogin();
		}
		else
		{
			if(accountModel != null )
			{
				switchAccount = false;
				switchLogin();
			}
		}
	}

	/**
	 * Reports failure tip "1" if the SDK is not initialised and tip "2" if the protocol was not
	 * accepted. Otherwise it starts the SDK login on the UI thread.
	 */
	private void initLogin(){
		if(!sdkinited)
		{
			LoginSDKFail("1");
			return;
		}
		if(!agreed)
		{
			LoginSDKFail("2");
			return;
		}
		SpadeExecuteHandler(1);//登录
	}
	public static void Logout() {
		Log.i("x", "toLogout");
	}

	public static void ReLogin(){
		Log.i("x", "ReLogin");
		mainactivity.initLogin();
	}

	public static void switchLogin() {
		Log.i("x", "switchLogin");
		SpadeExecuteHandler(3);//账号切换
	}

	/**
	 * Reports the login to the script once it is complete. With no account, it starts a login when
	 * it can and sets autoLogin, so the anti-addiction callback calls back here. With an account
	 * whose anti-addiction query has not finished, it sets autoLogin and waits. Once the query has
	 * finished, it clears autoLogin and sends SpadejavaLoginOK(true, userId, platformId, token).
	 */
	public void LoginSDKOK()
	{

		if(accountModel == null)
		{
			if(sdkinited  &&  agreed)
			{
				autoLogin = true;
				initLogin();
			}
			else if(!sdkinited)
			{
				LoginSDKFail("1");
			}
			else if(!agreed)
			{
				LoginSDKFail("2");
			}
			return;
		}


		if(accountModel.addiction_query_finish == false ){
			autoLogin = true;
			return;
		}
		autoLogin = false;
		switchAccount = false;
		Cocos2dxHelper.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				Log.i("x","LoginSDKOK");
				Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.SpadejavaLoginOK(true,'" + AppActivity.this.accountModel.userId + "','" + AppActivity.this.accountModel.platformId + "','" + AppActivity.this.accountModel.token +"')");
			}
		});
	}
	/**
	 * Sends SpadejavaLoginOK(false, tip, '', ''). The tips used in this class are "1" for SDK not
	 * initialised, "2" for protocol not accepted and "3" for a failed SDK login.
	 */
	public void LoginSDKFail(final String tip){
		Cocos2dxHelper.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("window.callAndroid.SpadejavaLoginOK(false,'" + tip + "','" + "','" +"')");
			}
		});
	}

	/**
	 * Returns the device brand and model joined by an underscore.
	 */
	public static String GetDeviceMode()
	{
		return Build.BRAND + "_" + Build.MODEL;
	}

	public static String GetDeviceID()
	{
		return "";
	}

	public static void bindAccount()
	{
	}

	public static boolean checkPush()
	{
		return false;
	}

	public static void openPush()
	{
	}

	public static void showNotify(String title,String content)
	{
	}


	public static void syncAntiAddictStatus() {
	}


	public static  void Checksplash5()
	{
    }

	/**
	 * Registers both listeners, sets up ads and the image picker, then shows the protocol dialog.
	 * Continuing requires acceptance: onAccepted sets agreed, notifies the script, handles a
	 * pending launch link and calls SpadeSDK init. The init result arrives in sdkListener as code
	 * 1 or 2.
	 */
	private void InitSpadeSDK() {
		SpadeSDKPlatform.getInstance().setListener(sdkListener);
		SpadeSDKShare.getInstance().setListener(shareListener);

		clientAD.initApp(this);
        ImagePicker.getInstance().init(this);

		// Privacy policy and user agreement pages shown by the protocol dialog.
		String url = "https://protocols.example/privacy.html";
		String url2 = "https://protocols.example/agreement.html";
		SpadeSDK.getInstance().setProtocols(url,url2);
		SpadeSDK.getInstance().showProtocolDialog(this, new SProtocolListener() {
			@Override
			public void onAccepted() {
				Log.e("x", "spade showProtocolDialog onAccepted");
				Map<String,String> pataMap =new HashMap<>();
				pataMap.put("name","不休的音符");
				pataMap.put("shortName","bxdyf");
				pataMap.put("direction","0");
				SpadeSDK.getInstance().setDebug(false);
				SpadeSDK.getInstance().setOverseas(false);

				mainactivity.agreed = true;
				mainactivity.afterAgreedSdkFinished();
				checkQueryclient();
				SpadeSDK.getInstance().init(AppActivity.this, pataMap);
				SpadeSDKPlatform.getInstance().setLanguage(1);
			}
		});
	}

}
