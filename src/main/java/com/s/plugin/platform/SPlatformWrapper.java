package com.s.plugin.platform;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.notification.SNotificationCenter;
import com.s.plugin.platform.base.BasePlatform;
import com.s.plugin.platform.model.CallbackErrors;
import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.PayRequest;
import com.s.plugin.platform.model.RoleInfo;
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
 * through the BasePlatform callbacks.
 */
public final class SPlatformWrapper extends BasePlatform {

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
				XiniuApi.getInstance().logout();
			}
		});
	}

	@Override
	public void doExit() {
		super.doExit();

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

		// SDK calls that show UI are posted to the activity's UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XiniuApi.getInstance().login(isQuickLogin , getActivity(), new LoginCallback() {

					@Override
					public void onCancel() {
						SPlatformWrapper.this.doLoginFailure(CallbackErrors.loginCancel());
					}

					@Override
					public void onFail(int errCode, String msg) {
						SPlatformWrapper.this.doLoginFailure(CallbackErrors.loginFailure());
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
	protected void doPay(PayRequest payRequest) {
		// Under the "demo" key, pay returns with no success or failure callback.
		if (getPlatformKey().equals("demo")) {
			return;
		}
		final PayParams params = new PayParams();
		// Numeric price and role fields reach the SDK as their string form.
		params.amount = payInfo.price + "";
		params.productDesc = payInfo.productDesc;
		params.roleId = roleInfo.roleId;
		params.roleName = roleInfo.roleName;
		params.roleLevel = roleInfo.roleLevel + "";
		params.roleVipLevel = roleInfo.vipLevel + "";
		params.zoneId = roleInfo.zoneId;
		params.zoneName = roleInfo.zoneName;
		// The game's order id is sent both as ordernoApp and as extra.
		params.ordernoApp = params.extra = payRequest.payOrderId;
		params.productId = payInfo.productId;
		params.productName = payInfo.productName;

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				XiniuApi.getInstance().pay(params, getActivity(), new PayCallback() {
					@Override
					public void onCancel() {
						SPlatformWrapper.this.doPayFailure(CallbackErrors.payCancel());
					}

					@Override
					public void onFail(String msg) {
						SPlatformWrapper.this.doPayFailure(CallbackErrors.payFailure(msg));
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
}
