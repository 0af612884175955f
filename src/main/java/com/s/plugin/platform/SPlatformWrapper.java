package com.s.plugin.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.entity.SError;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.demo.HTPFloatWindow;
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
 * SDK: their buttons (SPlatformWrapper$1 to $16) report the result the tester picks; pay reports none.
 */
public final class SPlatformWrapper extends SBasePlatform {

	private String qqAppid;
	private String wxAppid;
	private String appKey;

	private String xgPushToken;

	/**
	 * True asks the SDK for quick login. The logout listener sets it false, and doLogin sets it
	 * back to true.
	 */
	private Boolean isQuickLogin = true;

	/**
	 * A phone number is posted only when it is non-null and non-empty.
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
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isDemo()) {
					demoDialog("注销", "是否注销当前账号？")
							.setPositiveButton("注销", new SPlatformWrapper$3(SPlatformWrapper.this))
							.setNegativeButton("取消", new SPlatformWrapper$16(SPlatformWrapper.this)).show();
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
					.setPositiveButton("游戏退出", new SPlatformWrapper$13(this))
					.setNeutralButton("平台退出", new SPlatformWrapper$14(this))
					.setNegativeButton("取消", new SPlatformWrapper$15(this)).show();
			return;
		}
		doGameExit();
	}

	/**
	 * This is the default platform key. initSDK replaces it with channel_key, falling back to
	 * "xnhd".
	 */
	private String mChannelKey = "xnhd";

	@Override
	public void doLogin() {
		super.doLogin();
		isDidCallLogin = true;

		// Before init succeeds, login only starts initSDK and returns. isDidCallLogin still
		// records that login was asked for.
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
				XiniuApi.getInstance().login(quickLogin , getActivity(), new LoginCallback() {

					@Override
					public void onCancel() {
						SPlatformWrapper.this.doLoginFailure(SErrorPlatform.getLoginCancel());
					}

					@Override
					public void onFail(int errCode, String msg) {
						SPlatformWrapper.this.doLoginFailure(SErrorPlatform.getLoginFailure());
					}

					@Override
					public void onSuccess(String uid, String timestamp, String sign, String phoneNum) {
						
						SLog.d("收到登录成功的回调");
						// appKey is sent as pubkey and the SDK sign as token. appKey stays null if
						// app_key was missing at init.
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
		// Restores quick login as the default for later calls.
		isQuickLogin = true;
	}

	@Override
	protected void doPay(SPayOrder payRequest) {
		// Under the "demo" key, pay returns with no success or failure callback.
		if (getPlatformKey().equals("demo")) {
			return;
		}
		final PayParams params = new PayParams();
		// Numeric price and role fields reach the SDK as their string form.
		params.amount = payInfo.productPrice + "";
		params.productDesc = payInfo.productDesc;
		params.roleId = roleInfo.roleId;
		params.roleName = roleInfo.roleName;
		params.roleLevel = roleInfo.roleLevel + "";
		params.roleVipLevel = roleInfo.roleVipLevel + "";
		params.zoneId = roleInfo.zoneId;
		params.zoneName = roleInfo.zoneName;
		// The game's order id is sent both as ordernoApp and as extra.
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
		if (isDemo()) {
			demoDialog("防沉迷", "选择实名结果")
					.setPositiveButton("未成年", new SPlatformWrapper$12(this))
					.setNegativeButton("成年", new SPlatformWrapper$11(this)).show();
			return;
		}
		showCertificationDialog();
	}

	@Override
	protected Map<String, String> getCreatePayOrderParams() {
		Map<String, String> params = new HashMap<String, String>();

		// When the base map is present, product_id is added to it rather than to a fresh map.
		if (super.getCreatePayOrderParams() != null) {
			params = super.getCreatePayOrderParams();
		}
		params.put("product_id", payInfo.productId);

		return params;
	}

	@Override
	public Map<String, String> getCustomRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		// With no token set, the map is returned empty.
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

		// Channel key and api url are reread on every call, even when the early return below
		// follows.
		mChannelKey = jsonSDKParams.optString("channel_key","xnhd");
		String apiUrl = jsonSDKParams.optString("v2_api_url");
		
		
		// Init is repeated unless an earlier call has already succeeded.
		if (isDidCallInitSDK && isInitSucceed) {
			return;
		}
		isDidCallInitSDK = true;
		
		try{
			// A missing app_key throws, leaving appKey unchanged (null on first call). The QQ and
			// WeChat ids default to "".
			appKey = jsonSDKParams.getString("app_key");
			qqAppid = jsonSDKParams.optString("qq_app_id","");
			wxAppid = jsonSDKParams.optString("wx_app_id","");
		}catch(JSONException e){

			e.printStackTrace();
		}

		// The demo key runs without the SDK; without an app_key its init fails.
		if (isDemo()) {
			if (appKey == null) {
				demoDialog("初始化", "初始化失败：未配置app_key")
						.setPositiveButton("确定", new SPlatformWrapper$4(this))
						.setNegativeButton("取消", new SPlatformWrapper$2(this)).show();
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
		
		// Both callbacks are empty. Success is reported below right after init is requested, not
		// from onSuccess.
		XiniuApi.getInstance().init(appKey, qqAppid, wxAppid, getActivity(), new InitCallback() {

			@Override
			public void onFail(int code, String msg) {

			}

			@Override
			public void onSuccess() {


			}

		});
		
		// An SDK logout turns quick login off for the next login and reports the account-switch
		// logout.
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
		super.setRoleInfo(params);

		// Only the level and the name are passed on to the SDK.
		Map<String,String> rName = new HashMap<String,String>();
		rName.put("roleLevel", roleInfo.roleLevel+"");
		rName.put("roleName", roleInfo.roleName);

		XiniuApi.getInstance().setRoleInfo(rName);
	}

	/**
	 * Runs on the main looper. tips must be a decimal integer string, or parseInt throws
	 * NumberFormatException.
	 */
	public void showCertificationDialog() {

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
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
			HTPFloatWindow.getInstance().showFloatWindow(getActivity(), new SPlatformWrapper$1(this));
		}
	}

	private boolean isDemo() {
		return "demo".equals(getPlatformKey());
	}

	private AlertDialog.Builder demoDialog(String title, String message) {
		return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setCancelable(false);
	}

	/** The demo login: an account name, remembered under _DemoUserName_. */
	private void showDemoLogin() {
		SharedPreferences preferences = getActivity().getSharedPreferences("demo_platform", Context.MODE_PRIVATE);
		EditText et = new EditText(getActivity());
		et.setText(preferences.getString("_DemoUserName_", ""));
		demoDialog("登录", "请输入账号").setView(et)
				.setPositiveButton("登录", new SPlatformWrapper$5(this, et, preferences.edit()))
				.setNegativeButton("取消", new SPlatformWrapper$6(this)).show();
	}

	/** The demo account switch, opened from the floating button. */
	void onSwitchDailog(String from) {
		demoDialog("切换账号", "来自" + from)
				.setPositiveButton("切换", new SPlatformWrapper$9(this))
				.setNegativeButton("取消", new SPlatformWrapper$10(this)).show();
	}

	static void access$002(SPlatformWrapper platform, boolean value) {
		platform.isQuickLogin = value;
	}

	static void access$202(SPlatformWrapper platform, boolean value) {
		platform.isDidCallInitSDK = value;
	}

	static void access$300(SPlatformWrapper platform, SError error) {
		platform.doInitSDKFailure(error);
	}

	static Activity access$400(SPlatformWrapper platform) {
		return platform.getActivity();
	}

	static void access$500(SPlatformWrapper platform, Map<String, String> params) {
		platform.doLoginVerify(params);
	}

	static void access$600(SPlatformWrapper platform, SError error) {
		platform.doLoginFailure(error);
	}

	static void access$700(SPlatformWrapper platform) {
		platform.doPaySuccess();
	}

	static void access$800(SPlatformWrapper platform, SError error) {
		platform.doPayFailure(error);
	}

	static void access$900(SPlatformWrapper platform) {
		platform.doAccountSwitchLogoutSuccess();
	}

	static Activity access$1000(SPlatformWrapper platform) {
		return platform.getActivity();
	}

	static Activity access$1100(SPlatformWrapper platform) {
		return platform.getActivity();
	}

	static void access$1200(SPlatformWrapper platform, int status) {
		platform.doAntiAddictionQuerySuccess(status);
	}

	static void access$1300(SPlatformWrapper platform, int status) {
		platform.doAntiAddictionQuerySuccess(status);
	}

	static void access$1400(SPlatformWrapper platform) {
		platform.doGameExit();
	}

	static Activity access$1500(SPlatformWrapper platform) {
		return platform.getActivity();
	}

	static void access$1600(SPlatformWrapper platform) {
		platform.doPlatformExit();
	}

	static Activity access$1700(SPlatformWrapper platform) {
		return platform.getActivity();
	}

	static Activity access$1800(SPlatformWrapper platform) {
		return platform.getActivity();
	}
}
