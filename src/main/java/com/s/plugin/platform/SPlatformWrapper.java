/*
 * The channel key, app key and QQ and WeChat ids are read from jsonSDKParams in initSDK, which
 * passes them to XiniuApi.init and registers the SDK logout listener. doLogin runs initSDK instead
 * of logging in while isInitSucceed is false. Otherwise it posts the SDK login to the UI thread
 * and turns a success into doLoginVerify parameters. The channel key decides every demo branch, so
 * until initSDK has read channel_key, isDemo sees the default key and takes the SDK path.
 * isQuickLogin is shared: the logout paths set it, and doLogin passes it to the SDK and then
 * resets it to true.
 */
package com.s.plugin.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.demo.HTPFloatWindow;
import com.s.plugin.platform.demo.HTPListener;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;
import com.s.plugin.platform.entity.SPayOrder;
import com.xiniu.sdk.XiniuApi;
import com.xiniu.sdk.callback.AntiAddictionCallback;
import com.xiniu.sdk.callback.BindMoblieCallback;
import com.xiniu.sdk.callback.InitCallback;
import com.xiniu.sdk.callback.LoginCallback;
import com.xiniu.sdk.callback.LogoutCallback;
import com.xiniu.sdk.callback.PayCallback;
import com.xiniu.sdk.entity.PayParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Adapter that sends login, pay, role and account calls to XiniuApi and reports each result back
 * through the SBasePlatform callbacks. Under the "demo" platform key, dialogs stand in for the
 * SDK: their buttons (the listeners nested below) report the result the tester picks; pay reports
 * none.
 */
public final class SPlatformWrapper extends SBasePlatform {

	/**
	 * Read in initSDK. The QQ and WeChat ids default to an empty string when their keys are
	 * absent, and all three go to XiniuApi.init.
	 */
	private String qqAppid;
	private String wxAppid;
	/**
	 * Read with getString, so a missing app_key throws, is caught in initSDK, and leaves the
	 * earlier value in place (null before any read). It is also sent as pubkey in login
	 * verification.
	 */
	private String appKey;

	/**
	 * Sent as xg_push_token by getCustomRequestParams only when it is not null.
	 */
	private String xgPushToken;

	/**
	 * Passed to the SDK login as its quick-login flag. The SDK logout listener sets it to false,
	 * the demo logout confirm sets it to true, and doLogin sets it back to true after each post,
	 * so only the first login after an SDK logout gets false.
	 */
	private Boolean isQuickLogin = true;

	/**
	 * Success is announced only when the callback gives a non-empty number. It posts the same
	 * GET_PHONENUM_SUCCESS notification that a login success with a phone number posts.
	 */
	public void bindingPhoneNumber() {
		XiniuApi.getInstance().bindMoblie(new BindMoblieCallback() {
			@Override
			public void onBind(String phoneNumber) {
				// 返回的手机号绑定回调
				if (phoneNumber!=null&&phoneNumber.length()>0){
					SNotificationCenter.getInstance().post("GET_PHONENUM_SUCCESS",phoneNumber);
				}
			}
		});

	}
	public void contactCustomerService(){
		XiniuApi.getInstance().contactCustomerService();
	}

	@Override
	public void doAccountSwitch() {
		super.doAccountSwitch();
		// Outside demo, the logout result does not come back here: the listener registered in
		// initSDK reports it through doAccountSwitchLogoutSuccess.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDemo()) {
					demoDialog("注销", "是否注销当前账号？")
							.setPositiveButton("注销", new LogoutConfirmListener(SPlatformWrapper.this))
							.setNegativeButton("取消", new LogoutCancelListener(SPlatformWrapper.this)).show();
					return;
				}
				XiniuApi.getInstance().logout();
			}
		});
	}

	@Override
	public void doExit() {
		super.doExit();

		if (isDemo()) {
			demoDialog("退出", "选择退出方式")
					.setPositiveButton("游戏退出", new GameExitListener(this))
					.setNeutralButton("平台退出", new PlatformExitListener(this))
					.setNegativeButton("取消", new ExitCancelListener(this)).show();
			return;
		}
		// Outside demo, no dialog is shown and the game exit path is taken directly.
		doGameExit();
	}

	/**
	 * Default key until initSDK replaces it with channel_key. getPlatformKey returns it, so the
	 * value "demo" switches the methods to their dialog branches.
	 */
	private String mChannelKey = "xnhd";

	@Override
	public void doLogin() {
		super.doLogin();
		isDidCallLogin = true;

		// Without a successful init, this call only starts initialization and returns; it shows no
		// login.
		if (!isInitSucceed) {
			initSDK();
			return;
		}

		// SDK calls that show UI are posted to the activity's UI thread. The flag is read now, as
		// it is restored below before a posted call runs.
		final boolean quickLogin = isQuickLogin;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDemo()) {
					showDemoLogin();
					return;
				}
				// Example: after an SDK logout isQuickLogin is false, so quickLogin holds false
				// here and the SDK is asked for a non-quick login, while the field is already back
				// to true for the next call.
				XiniuApi.getInstance().login(quickLogin , getActivity(), new LoginCallback() {

					@Override
					public void onCancel() {
						SPlatformWrapper.this.doLoginFailure(SErrorPlatform.getLoginCancel());
					}

					@Override
					public void onFail(int errCode, String msg) {
						// The SDK's error code and message are dropped; each failure is reported
						// with the same generic login failure.
						SPlatformWrapper.this.doLoginFailure(SErrorPlatform.getLoginFailure());
					}

					@Override
					public void onSuccess(String uid, String timestamp, String sign, String phoneNum) {
						
						SLog.d("收到登录成功的回调");
						// The SDK sign is sent as token and the timestamp as time, along with the
						// app key as pubkey. doLoginVerify receives them before any phone number
						// is announced.
						Map<String, String> params = new HashMap<String, String>();
						params.put("pubkey", appKey);
						params.put("uid", uid);
						params.put("time", timestamp);
						params.put("token", sign);

						SPlatformWrapper.this.doLoginVerify(params);
						if(phoneNum!=null &&  phoneNum.length()>0){
							SNotificationCenter.getInstance().post("GET_PHONENUM_SUCCESS",phoneNum);
						}
					}
				});
			}
		});
		isQuickLogin = true;
	}

	@Override
	protected void doPay(SPayOrder payRequest) {
		// Demo pay reports no result at all, so no pay callback follows.
		if (getPlatformKey().equals("demo")) {
			return;
		}
		// Built on the calling thread from the current payInfo and roleInfo; only the order id
		// comes from payRequest. Numbers become strings: a productPrice of 6 gives amount "6", and
		// a roleLevel of 30 gives "30".
		final PayParams params = new PayParams();
		params.amount = payInfo.productPrice + "";
		params.productDesc = payInfo.productDesc;
		params.roleId = roleInfo.roleId;
		params.roleName = roleInfo.roleName;
		params.roleLevel = roleInfo.roleLevel + "";
		params.roleVipLevel = roleInfo.roleVipLevel + "";
		params.zoneId = roleInfo.zoneId;
		params.zoneName = roleInfo.zoneName;
		// The same order id is written to both ordernoApp and extra.
		params.ordernoApp = params.extra = payRequest.orderId;
		params.productId = payInfo.productId;
		params.productName = payInfo.productName;

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				XiniuApi.getInstance().pay(params, getActivity(), new PayCallback() {
					@Override
					public void onCancel() {
						SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayCancel());
					}

					@Override
					public void onFail(String msg) {
						// The SDK message travels with this failure, unlike cancel, which carries
						// none.
						SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayFailure(msg));
					}

					@Override
					public void onSuccess() {
						SPlatformWrapper.this.doPaySuccess();
					}

				});
			}

		});
	}

	@Override
	protected void doPlatformAntiAddiction() {
		// The demo passes 1 for a minor and 2 for an adult to doAntiAddictionQuerySuccess; outside
		// demo, the value comes from the SDK's tips string.
		if (isDemo()) {
			demoDialog("防沉迷", "选择实名结果")
					.setPositiveButton("未成年", new MinorListener(this))
					.setNegativeButton("成年", new AdultListener(this)).show();
			return;
		}
		showCertificationDialog();
	}

	@Override
	protected Map<String, String> getCreatePayOrderParams() {
		Map<String, String> params = new HashMap<String, String>();

		// Starts from the base class's map when it returns one, else from an empty map, and then
		// adds product_id from payInfo.
		if (super.getCreatePayOrderParams() != null) {
			params = super.getCreatePayOrderParams();
		}
		params.put("product_id", payInfo.productId);

		return params;
	}

	@Override
	public Map<String, String> getCustomRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		if (xgPushToken != null) {
			params.put("xg_push_token", xgPushToken);
		}
		

		return params;
	}

	@Override
	public String getPlatformKey() {
		return mChannelKey;
	}

	@Override
	public String getPlatformSDKVersion() {
		return "4.0";
	}

	@Override
	protected void initSDK() {

		// The channel key is reread on every call, even when the early return below is taken, so a
		// changed channel_key changes isDemo at once.
		mChannelKey = jsonSDKParams.optString("channel_key","xnhd");
		String apiUrl = jsonSDKParams.optString("v2_api_url");
		
		
		// Returns only when init was already called and has succeeded; after a failure, the whole
		// sequence runs again.
		if (isDidCallInitSDK && isInitSucceed) {
			return;
		}
		isDidCallInitSDK = true;
		
		try{
			// appKey is read first, so a missing app_key also skips the QQ and WeChat reads. All
			// three then keep their earlier values (null on a first call).
			appKey = jsonSDKParams.getString("app_key");
			qqAppid = jsonSDKParams.optString("qq_app_id","");
			wxAppid = jsonSDKParams.optString("wx_app_id","");
		}catch(JSONException e){

			e.printStackTrace();
		}

		// The demo key runs without the SDK; without an app_key its init fails.
		if (isDemo()) {
			// A null appKey here means app_key has never been read successfully.
			if (appKey == null) {
				demoDialog("初始化", "初始化失败：未配置app_key")
						.setPositiveButton("确定", new InitFailureConfirmListener(this))
						.setNegativeButton("取消", new InitFailureCancelListener(this)).show();
				return;
			}
			doInitSDKSuccess();
			return;
		}

		//设置是否输出调试日志
		XiniuApi.getInstance().setDebug(SDataCenter.getInstance().isDebug());
		
		//修改网关地址
		if(!TextUtils.isEmpty(apiUrl)){
			XiniuApi.getInstance().setApiUrl(apiUrl);
		}
		
		// The InitCallback bodies are empty; success is reported by the doInitSDKSuccess call
		// below, once init and the logout listener have been requested.
		XiniuApi.getInstance().init(appKey, qqAppid, wxAppid, getActivity(), new InitCallback() {

			@Override
			public void onFail(int code, String msg) {

			}

			@Override
			public void onSuccess() {


			}

		});
		
		// This listener is how an SDK logout reaches the base class: it marks the next login as
		// non-quick and then reports doAccountSwitchLogoutSuccess.
		XiniuApi.getInstance().registerOnLogoutListener(new LogoutCallback() {
			
			@Override
			public void onLogout() {
				SLog.d("收到登出回调");
				isQuickLogin = false;
				doAccountSwitchLogoutSuccess();
			}
		});
		doInitSDKSuccess();
	}

	/**
	 * 角色升级
	 * 
	 * @param newLevel
	 *            升级后的角色等级
	 */
	@Override
	public void onRoleLevelUpgrade(int newLevel) {
		super.onRoleLevelUpgrade(newLevel);
		
		//调用SDK更新角色等级
		XiniuApi.getInstance().onRoleLevelUp(newLevel);

	}

	/**
	 * 角色昵称更新
	 */
	@Override
	public void onRoleNameUpdate(String roleName) {
		super.onRoleNameUpdate(roleName);
		
		XiniuApi.getInstance().onRoleNameUp(roleName);
	}

	@Override
	public void setRoleInfo(Map<String, String> params) {
		// super.setRoleInfo runs first, so roleInfo already holds the new values. Only level and
		// name go to the SDK: for example, a roleLevel of 12 is sent as "12" under roleLevel.
		super.setRoleInfo(params);

		Map<String,String> rName = new HashMap<String,String>();
		rName.put("roleLevel", roleInfo.roleLevel+"");
		rName.put("roleName", roleInfo.roleName);

		XiniuApi.getInstance().setRoleInfo(rName);
	}

	public void showCertificationDialog() {

		// Posted to the main looper so the SDK's anti-addiction call runs on the UI thread,
		// whichever thread called this method.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The tips string from the SDK is parsed as an integer before it is reported; for
				// example, "2" is reported as 2.
				XiniuApi.getInstance().antiAddiction(new AntiAddictionCallback() {
					@Override
					public void onResult(String tips) {
						//将查询结果通知底层
						doAntiAddictionQuerySuccess(Integer.parseInt(tips));
					}
				});
			}
		});
	}
	public void updatePassword(){
		XiniuApi.getInstance().updatePassword();
	}
	public void updatePhoneNumber(){
		XiniuApi.getInstance().updatePhoneNumber();
	}

	@Override
	public void onLoginVerifySuccess(SLoginVerify loginVerify) {
		super.onLoginVerifySuccess(loginVerify);
		// The demo account's floating button opens the account switch.
		if (isDemo()) {
			// A click on the floating window goes through SwitchFromFloatWindowListener to
			// onSwitchDialog, which names the window as the source in its message.
			HTPFloatWindow.getInstance().showFloatWindow(getActivity(), new SwitchFromFloatWindowListener(this));
		}
	}

	private boolean isDemo() {
		return "demo".equals(getPlatformKey());
	}

	private AlertDialog.Builder demoDialog(String title, String message) {
		// Demo dialogs cannot be cancelled, so they close only through one of their buttons, and
		// each button's listener dismisses the dialog.
		return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setCancelable(false);
	}

	/** The demo login: an account name, remembered under _DemoUserName_. */
	private void showDemoLogin() {
		// The previous demo account name is read from the demo_platform preferences and prefilled.
		// The editor is handed to the confirm listener, which saves the new name.
		SharedPreferences preferences = getActivity().getSharedPreferences("demo_platform", Context.MODE_PRIVATE);
		EditText et = new EditText(getActivity());
		et.setText(preferences.getString("_DemoUserName_", ""));
		demoDialog("登录", "请输入账号").setView(et)
				.setPositiveButton("登录", new DemoLoginConfirmListener(this, et, preferences.edit()))
				.setNegativeButton("取消", new DemoLoginCancelListener(this)).show();
	}

	/** The demo account switch, opened from the floating button. */
	void onSwitchDialog(String from) {
		demoDialog("切换账号", "来自" + from)
				.setPositiveButton("切换", new SwitchConfirmListener(this))
				.setNegativeButton("取消", new SwitchCancelListener(this)).show();
	}

	private static final class SwitchFromFloatWindowListener extends HTPListener {

		final SPlatformWrapper platform;

		SwitchFromFloatWindowListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClickCompleted() {
			platform.onSwitchDialog("悬浮窗");
		}
	}

	/**
	 * Only closes the dialog. No init result is reported, so the base class hears neither success
	 * nor failure.
	 */
	private static final class InitFailureCancelListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		InitFailureCancelListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	private static final class LogoutConfirmListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		LogoutConfirmListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			// The SDK logout listener sets false, but this demo logout leaves the next login as
			// quick.
			platform.isQuickLogin = true;

			platform.doAccountSwitchLogoutSuccess();
		}
	}

	private static final class InitFailureConfirmListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		InitFailureConfirmListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			// The init-called flag is cleared before the failure is reported.
			platform.isDidCallInitSDK = false;

			platform.doInitSDKFailure(SErrorPlatform.getInitFailure("初始化失败"));
		}
	}

	private static final class DemoLoginConfirmListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;
		final EditText et;
		final SharedPreferences.Editor editor;

		DemoLoginConfirmListener(SPlatformWrapper platform, EditText et,
				SharedPreferences.Editor editor) {
			this.platform = platform;
			this.et = et;
			this.editor = editor;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			String name = et.getText().toString().trim();

			// A name that is empty after trimming only shows a toast. The dialog is already
			// dismissed, and neither doLoginVerify nor doLoginFailure is called.
			if (name == null || name.length() == 0) {
				Toast.makeText(platform.getActivity(), "请输入账号",
						Toast.LENGTH_SHORT).show();
			} else {
				// commit writes synchronously, so the name is stored before verification starts.
				editor.putString("_DemoUserName_", name);
				editor.commit();

				// Demo verification carries only the account name as uid, with no pubkey, time or
				// token.
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", name);

				platform.doLoginVerify(params);
			}

		}
	}

	private static final class DemoLoginCancelListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		DemoLoginCancelListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			// Cancel is reported as a general login failure, not as the login-cancel error the SDK
			// path uses.
			platform.doLoginFailure(SErrorPlatform.getLoginFailure());
		}
	}

	/**
	 * Dismisses the dialog before calling doPaySuccess.
	 */
	private static final class DemoPaySuccessListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		DemoPaySuccessListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			platform.doPaySuccess();
		}
	}

	private static final class DemoPayFailureListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		DemoPayFailureListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			// The demo failure carries no message, unlike the SDK path, which passes the SDK's
			// message.
			platform.doPayFailure(SErrorPlatform.getPayFailure());
		}
	}

	/**
	 * Runs doAccountSwitchLogoutSuccess before doLogin, so the SDK login is raised again after the
	 * switch.
	 */
	private static final class SwitchConfirmListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		SwitchConfirmListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			platform.doAccountSwitchLogoutSuccess();
			platform.doLogin();
			Toast.makeText(
					platform.getActivity(),
					"切换账号成功，此时SDK会重新调起登录，游戏请返回登录前的页面", Toast.LENGTH_LONG)
					.show();
		}
	}

	private static final class SwitchCancelListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		SwitchCancelListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			// Only a toast is shown; no switch result is reported.
			Toast.makeText(platform.getActivity(), "切换账号失败，不作处理", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same as MinorListener, except it passes 2 instead of 1.
	 */
	private static final class AdultListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		AdultListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			platform.doAntiAddictionQuerySuccess(2);
		}
	}

	/**
	 * Dismisses first, then passes 1. AdultListener passes 2.
	 */
	private static final class MinorListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		MinorListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			platform.doAntiAddictionQuerySuccess(1);
		}
	}

	/**
	 * Dismisses first, runs doGameExit, then toasts asking the game to show its exit dialog.
	 */
	private static final class GameExitListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		GameExitListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			platform.doGameExit();
			Toast.makeText(platform.getActivity(), "请显示游戏退出对话框", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dismisses first, runs doPlatformExit, then toasts telling the player to quit the game.
	 */
	private static final class PlatformExitListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		PlatformExitListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			platform.doPlatformExit();
			Toast.makeText(platform.getActivity(), "请退出游戏", Toast.LENGTH_SHORT).show();
		}
	}

	private static final class ExitCancelListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		ExitCancelListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			Toast.makeText(platform.getActivity(), "取消退出，不作处理", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Cancel only closes the dialog and reports nothing, so the account stays logged in.
	 */
	private static final class LogoutCancelListener implements DialogInterface.OnClickListener {

		final SPlatformWrapper platform;

		LogoutCancelListener(SPlatformWrapper platform) {
			this.platform = platform;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
