/*
 * Base class for channel SDK plugins. init loads settings, shows a splash, collects device IDs and
 * calls the subclass's initSDK, whose result returns through doInitSDKSuccess or doInitSDKFailure
 * and then through the server init request to onInitSuccess or onInitFailed. Login verification
 * and pay order creation run through handler objects that call back into this class as their
 * listener. Each outcome is forwarded as a numbered event to the SIPlatformFinal module through
 * callback. The user, login verification, role and pay info fields hold per-session state;
 * setRoleInfo and a successful login must come before doPay, which rejects a missing user or role,
 * and clearTempData wipes that state on logout and release.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.heitao.framework.ad.SpadeSDKInternallyAd;
import com.heitao.framework.track.SpadeSDKTrack;
import com.s.core.analytics.SAnalytics;
import com.s.core.common.SDataCenter;
import com.s.core.common.SLog;
import com.s.core.common.SMap;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppInfo;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.entity.SError;
import com.s.core.helper.IDListener;
import com.s.core.helper.SAPKUpdateHelper;
import com.s.core.helper.SDevicesHelper;
import com.s.core.http.SRequestCacheManager;
import com.s.core.module.SModuleManager;
import com.s.core.plugin.platform.SBasePluginPlatform;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.ui.SCertificateListener;
import com.s.core.ui.SCertificationDialog;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SLoginVerify;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;
import com.s.plugin.platform.entity.SUser;
import com.s.plugin.platform.request.SCreatePayOrderListener;
import com.s.plugin.platform.request.SInitHandler;
import com.s.plugin.platform.request.SInitListener;
import com.s.plugin.platform.request.SLoginVerifyHandler;
import com.s.plugin.platform.request.SLoginVerifyListener;
import com.s.plugin.platform.request.SPayOrderHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 平台SDK基类
 */
public abstract class SBasePlatform extends SBasePluginPlatform implements SIPlatformFinal, SLoginVerifyListener, SCreatePayOrderListener, SInitListener {
    /**
     * 角色信息
     */
    private static final String LABEL_ROLE = "role";

    /**
     * 角色等级变更
     */
    private static final String LABEL_ROLE_LEVEL_UPGRADE = "gamelevelchange";

    /**
     * 角色名称变更
     */
    private static final String LABEL_ROLE_NAME_CHANGED = "rolenamechange";

    /**
     * 游戏行为回调地址
     */
    protected String callbackURL;

    /**
     * 渠道SDK配置项
     */
    protected JSONObject jsonSDKParams;

    /**
     * 是否用sdk-init ok
     */
    protected boolean isInitSucceed;

    /**
     * SLoginVerify实例
     */
    protected SLoginVerify loginVerify;

    /**
     * 用户实例
     */
    protected SUser user;

    /**
     * 用户的角色实例
     */
    protected SRoleInfo roleInfo;

    /**
     * 充值订单信息
     */
    protected SPayInfo payInfo;

    /**
     * 悬浮按钮位置
     */
    protected int hoverButtonLocation = 1;

    /**
     * 是否初始化SDK
     */
    protected boolean isDidCallInitSDK;

    /**
     * 是否调用SDK登录接口
     */
    protected boolean isDidCallLogin;

    /**
     * 是否已经重新登陆过了, 防止出现死循环接口调用
     */
    private boolean reLogin;
    /**
     * Read once when the instance is built; it decides whether setRoleInfo throws on bad input or
     * only shows a toast.
     */
    protected final boolean isDebug = SDataCenter.getInstance().isDebug();

    /**
     * Time of the last accepted doAntiAddictionQuery call, used for its two-second throttle; zero
     * lets the first call through.
     */
    protected long mLastTimeOfCallAddictionMethod = 0;
    /**
     * 初始渠道SDK
     * <p>
     * 统一初始化信息
     *
     * @param activity activity.
     */
    @Override
    public void init(Activity activity) {
        // The base class runs first so getActivity returns the activity for every later step.
        super.init(activity);

        // A fresh random UUID is stored on each init, so every launch gets its own identifier in
        // the data center.
        SDataCenter.getInstance().setUuid(UUID.randomUUID().toString());

        // The splash adds a view and creates a Handler, so it must run on the UI thread; the
        // Handler then binds to the main looper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplash();
            }
        });

        // Device identifiers are requested only for non-overseas builds; they reach the data
        // center through the listener, so they may arrive after init returns.
        if(!SDataCenter.getInstance().isOverseas())
        {
            SDevicesHelper deviceHelper = new SDevicesHelper(activity);
            deviceHelper.getIDS(new IDListener() {
                @Override
                public void onResult(boolean supported, String oaid, String vaid, String aaid) {
                        SDataCenter.getInstance().setOaid(oaid);
                        SDataCenter.getInstance().setVaid(vaid);
                        SDataCenter.getInstance().setAaid(aaid);
                }
            });
        }

        // Loaded eagerly here; getPlatformSDKParams reloads it if release has nulled it.
        jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());

        // The pay callback address is the API base joined with the app short name, the "/pay/"
        // segment and this platform's key.
        callbackURL = SDataCenter.getInstance().getApiURL() + getAppInfo().shortName + "/pay/" + getPlatformKey();

        if (SDataCenter.getInstance().isDebug()) {
            SLog.i("现在正在使用调试模式");
        }

        // The subclass starts its channel SDK here and reports the outcome through
        // doInitSDKSuccess or doInitSDKFailure.
        initSDK();

        // 初始化请求缓存管理器
        SRequestCacheManager.getInstance().init(getActivity());

        // Cached requests start only after the cache manager was given the activity on the line
        // above.
        SRequestCacheManager.getInstance().startAll();
    }

    /**
     * Login.
     */
    @Override
    public void doLogin() {
        super.doLogin();
    }

    @Override
    public void setRoleInfo(Map<String, String> roleInfoMap) {
        super.setRoleInfo(roleInfoMap);
        // The role object is rebuilt from the map on every call, replacing any earlier role.
        roleInfo = new SRoleInfo(roleInfoMap);

        // Each failing check overwrites this message, so only the last failing check is reported;
        // a role with an empty name and a negative balance reports "balance < 0".
        String exception = null;

        if (getUser() == null) {
            exception = "userInfo is null";
        }

        if (roleInfoMap == null || roleInfo == null) {
            exception = "roleInfo is null";
        }
        if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
            exception = "roleId is empty";
        }
        if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
            exception = "roleName is empty";
        }
        if (roleInfo.roleLevel <= 0) {
            exception = "roleLevel <= 0";
        }
        if (roleInfo.roleVipLevel < 0) {
            exception = "roleVipLevel < 0";
        }
        if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
            exception = "zoneId is empty";
        }
        if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
            exception = "zoneName is empty";
        }
        if (0f > roleInfo.balance) {
            exception = "balance < 0";
        }

        // 角色是否是一创建的角色
        if (roleInfoMap.get("isNewRole") == null) {
            exception = "isNewRole is empty";
        } else {
            // 角色是否是一创建的角色
            int isNewRole = Integer.parseInt(roleInfoMap.get("isNewRole"));
            if (isNewRole != 0 && 1 != isNewRole) {
                exception = "isNewRole should be 0 or 1";
            }
        }

        // In debug builds a bad role stops the call with an exception; otherwise a toast shows the
        // message and the statistics and tracking below still run.
        if (exception != null) {
            if (isDebug) {
                throw new RuntimeException(exception);
            } else {
                SUtils.showToast(getActivity(), exception);
            }
        }

        // 发送信息数据给服务器
        Map<String, String> extendMap = new HashMap<>();
        if (roleInfo != null) {
            extendMap.put("level", "" + roleInfo.roleLevel);
            extendMap.put("isnew", roleInfo.isNewRole?"1":"0");
        }
        // Sent under the "role" label with level and new-role flag; sendStatisticsData adds role
        // and user fields on top.
        sendStatisticsData(LABEL_ROLE, extendMap);

        // 账号ID为空时上报进入游戏的角色
        if (TextUtils.isEmpty(SpadeSDKTrack.getInstance().getAccountId()))
        {
            SpadeSDKTrack.getInstance().enterGame(roleInfo.roleId);
        }
        // The ad module receives the raw map, not the parsed role object.
        SpadeSDKInternallyAd.getInstance().enterGame(roleInfoMap);
    }

    @Override
    public void onRoleLevelUpgrade(int roleLevel) {
        super.onRoleLevelUpgrade(roleLevel);
        // Only the cached role is updated; with no role set, the statistics still go out without
        // role fields.
        if (roleInfo != null) {
            roleInfo.roleLevel = roleLevel;
        }
        sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
    }

    @Override
    public void onRoleNameUpdate(String roleName) {
        super.onRoleNameUpdate(roleName);
        // Keeps the cached name current so later statistics and pay orders carry the new name.
        if (roleInfo != null) {
            roleInfo.roleName = roleName;
        }

        sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
    }

    @Override
    protected void release() {
        super.release();

        // Nulling the params forces getPlatformSDKParams to reload them if it is used after
        // release.
        jsonSDKParams = null;
        clearTempData();
    }

    @Override
    public final void setHoverButtonLocation(int location) {
        super.setHoverButtonLocation(location);
        // Kept in a field so subclasses can place their floating button when their SDK shows it.
        hoverButtonLocation = location;
    }

    @Override
    public Map<String, String> getCustomRequestParams() {
        // Returning null adds no extra request parameters; subclasses override to supply them.
        return null;
    }

    /**
     * 登录验证
     *
     * @param bundle bundle.
     */
    public final void doLoginVerify(Map<String, String> bundle) {
        // The handler runs the verification and reports back to onLoginVerifySuccess or
        // onLoginVerifyFailure on this instance.
        new SLoginVerifyHandler(getActivity(), bundle, this);
    }

    /**
     * 登录成功
     *
     * @param loginVerify loginVerify.
     */
    @Override
    public void onLoginVerifySuccess(SLoginVerify loginVerify) {
        // An answer that lacks a required user field has no account to log in.
        if (loginVerify.user == null) {
            onLoginVerifyFailure(SErrorPlatform.getLoginFailure());
            return;
        }
        // Storing the verification result is what later enables doAntiAddictionQuery, which
        // returns early while it is null.
        this.loginVerify = loginVerify;
        this.user = loginVerify.user;

        Map<String, String> map = this.user.getPropertys();
        // The holiday flag is added to the user property map passed with the login event.
        map.put("isHoliday", "" + loginVerify.isHoliday);

        // The channel's raw SDK JSON is passed through only for the app whose short name is
        // "dalsp".
        if (null != loginVerify.jsonSDK && SDataCenter.getInstance().getAppInfo().shortName.equals("dalsp")) {
            map.put("extend", loginVerify.jsonSDK.toString());
        }

        final String dirPath = getActivity().getExternalFilesDir(null) + "/SDownload/";
        // A downloaded update package left from an earlier run is deleted once login succeeds.
        SAPKUpdateHelper.deleteApk(dirPath + SDataCenter.getInstance().getAppInfo().shortName + "_update.apk");
        // Event 3 reports a successful login to the game with the user's properties.
        callback(3, map);

        SpadeSDKTrack.getInstance().login(user.userId);
    }

    /**
     * 登陆失败
     *
     * @param error error.
     */
    @Override
    public final void onLoginVerifyFailure(SError error) {
        // A timed-out token triggers one automatic doLogin; reLogin stays true until
        // clearTempData, so a second timeout in the same session shows the message and reports
        // event 4 instead of looping.
        if (error.code == SLoginVerify.LOGIN_TOKEN_TIME_OUT) {
            if (reLogin) {
                SUtils.showToast(getActivity(), error.message);
                callback(4, error != null ? error.getPropertys() : null);
            } else {
                doLogin();

                reLogin = true;
            }
        } else {
            callback(4, error != null ? error.getPropertys() : null);
        }
    }

    @Override
    public void onGameUpdate(SAppUpdateInfo appUpdateInfo) {
        // Event 12 forwards update details, or null when none were given.
        callback(12, appUpdateInfo != null ? appUpdateInfo.getPropertys() : null);
    }

    /**
     * 实名验证被取消
     */
    @Override
    public final void onActivateCanceled() {
        // Cancelling real-name activation is reported as a platform exit (event 9).
        doPlatformExit();
    }

    /**
     * 进入充值
     *
     * @param map map.
     */
    @Override
    public final void doPay(Map<String, String> map) {
        super.doPay(map);

        // Pay info is rebuilt from the map before validation, so it reflects the latest request
        // even when the checks reject it.
        payInfo = new SPayInfo(map);

        // As in setRoleInfo, later checks overwrite earlier ones; a request with zero price and no
        // role reports "roleInfo is null". Any failure reports event 8 and creates no order.
        String check = null;
        if (map == null) {
            check = "payInfo is null";
        }
        if (getUser() == null) {
            check = "userInfo is null";
        }
        if (0f >= payInfo.productPrice) {
            check = "productPrice <= 0";
        }
        if (payInfo.productCount <= 0) {
            check = "productCount <= 0";
        }
        if (payInfo.coinRate <= 0) {
            check = "coinRate <= 0";
        }
        if (payInfo.productId == null || payInfo.productId.length() <= 0) {
            check = "productId is empty";
        }
        if (roleInfo == null) {
            check = "roleInfo is null";
        }

        if (null != check) {
            doPayFailure(SErrorPlatform.getPayError(check));
            return;
        }

        Map<String, String> payParams = getCreatePayOrderParams();
        // The order handler reports back through onCreatePayOrderSuccess or
        // onCreatePayOrderFailure.
        new SPayOrderHandler(getActivity(), payParams, this);
    }

    /**
     * Builds the server order request from the cached user, role and pay info; subclasses may
     * override to add channel fields.
     */
    protected Map<String, String> getCreatePayOrderParams() {
        SMap<String, String> smap = new SMap<>();

        if (null != user) {
            smap.put("uid", user.userId);
        }

        if (null != roleInfo) {
            // The pay request's own zone wins; an empty or missing one falls back to the role's
            // zone.
            String psid = payInfo.zoneId;
            if (null == psid || psid.length() <= 0) {
                psid = roleInfo.zoneId;
            }
            smap.put("roleid", roleInfo.roleId);
            smap.put("rolename", roleInfo.roleName);
            smap.put("level", "" + roleInfo.roleLevel);
            smap.put("psid", psid);
            smap.put("psname", roleInfo.zoneName);
        }

        if (null != payInfo) {
            // The amount is unit price times count, so a price of 6 and a count of 2 send 12.
            smap.put("amount", "" + payInfo.productPrice * payInfo.productCount);
            smap.put("extinfo", payInfo.extendInfo);
            smap.put("paytype", "" + payInfo.productType);
            smap.put("cp_sku", payInfo.productId);
        }

        return smap.getMap();
    }

    @Override
    public final void onCreatePayOrderSuccess(SPayOrder payOrder) {
        // The server decides the route: a web pay URL opens in a web view, anything else goes to
        // the subclass's doPay.
        if (payOrder.isUseWebPay) {
            // web支付
            SUtils.openWebView(getActivity(), payOrder.webPayURL);
        } else {
            doPay(payOrder);
        }
    }

    @Override
    public void onCreatePayOrderFailure(SError error) {
        doPayFailure(error);

        // The failure is reported first, then a real-name rejection starts the anti-addiction flow
        // so the player can certify.
        if (error.code == SPayOrder.PAY_REAL_NAME) {
            doAntiAddictionQuery();
        }
    }

    public final void doLoginFailure(SError error) {
        callback(4, error != null ? error.getPropertys() : null);
    }

    /**
     * 登出成功回调
     */
    public final void doAccountSwitchLogoutSuccess() {
        // Tracking is logged out before the session data is cleared and event 5 is sent.
        SpadeSDKTrack.getInstance().logout();

        clearTempData();
        callback(5, null);
    }

    protected final void doAccountSwitchFailure(SError error) {
        callback(6, error != null ? error.getPropertys() : null);
    }

    public final void doPaySuccess() {
        callback(7, null);
    }

    public final void doPayFailure(SError error) {
        callback(8, error != null ? error.getPropertys() : null);
    }

    /**
     * 退出平台SDK回调
     */
    protected final void doPlatformExit() {
        callback(9, null);
    }

    /**
     * 退出游戏回调
     */
    protected final void doGameExit() {
        callback(10, null);
    }

    /**
     * 初始化渠道SDK成功回调
     */
    protected final void doInitSDKSuccess() {
        // 标记渠道SDK初始化成功
        isInitSucceed = true;
        // Only after the channel SDK is ready is the server init request sent; its answer arrives
        // in onInitSuccess or onInitFailed.
        SpadeSDKTrack.getInstance().track("platform_sdk_init_success");

        //发送init请求
        sendInitRequest();
    }

    /**
     * 初始化渠道SDK失败回调
     *
     * @param error 错误信息
     */
    protected final void doInitSDKFailure(SError error) {
        // 标记渠道SDK初始化失败
        isInitSucceed = false;

        // Event 2 is shared by channel SDK failure, server init failure and a forced update.
        callback(2, error != null ? error.getPropertys() : null);
    }

    /**
     * 执行防沉迷操作
     *
     */
    @Override
    public void doAntiAddictionQuery() {

        //两秒内不能连续调用本方法
        if(System.currentTimeMillis()-mLastTimeOfCallAddictionMethod<=2000)
        {
            // Calls within 2000 ms of the last accepted one are dropped; with the last call at
            // 1000 ms, a call at 2500 is ignored and one at 3001 goes through.
            SLog.d("doAntiAddictionQuery方法2s内连续点击");
            return;
        }
        // The timestamp is taken before the login check, so a call made before login still starts
        // a new two-second window.
        mLastTimeOfCallAddictionMethod = System.currentTimeMillis();

        super.doAntiAddictionQuery();

        // Without a login verification result there is nothing to query and nothing is reported.
        if(null==loginVerify)
        {
            return;
        }


        if(1== loginVerify.antiAddictionEnabledStatus)
        {

            // A non-zero real-name status from the login result is reported directly as event 13.
            if(0!= loginVerify.realNameStatus)
            {
                //  已经设置过防沉迷了
                doAntiAddictionQuerySuccess(loginVerify.realNameStatus);
            }
            else {

                // When the server asks for it, the built-in certification dialog collects the data
                // and its result string is parsed as the status.
                if(1== loginVerify.showCertification)
                {
                    //需要设置防沉迷

                    new SCertificationDialog(getActivity(), user.userId, new SCertificateListener() {
                        @Override
                        public void onSuccess(String result) {
                            doAntiAddictionQuerySuccess(Integer.parseInt(result));
                        }
                    }).show();
                }
                else {
                    //交由渠道处理防沉迷
                    doPlatformAntiAddiction();
                }
            }
        }
        else {

            // 防沉迷功能未开启
            doAntiAddictionQuerySuccess(2);
        }
    }

    /**
     * Event 13 carries the status under the "result" key.
     */
    public final void doAntiAddictionQuerySuccess(int status) {
        Map<String, String> params = new HashMap<>();
        params.put("result", status + "");
        callback(13, params);
    }
    

    protected final void doAntiAddictionQueryFailure(SError error) {
        callback(14, error != null ? error.getPropertys() : null);
    }

    /**
     * Event 100 carries the function name plus any extra entries from the bundle; a bundle key
     * "funcName" replaces the name.
     */
    protected final void doCallPlatformFuncCallback(String funcName, Map<String, String> bundle) {
        Map<String, String> param = new HashMap<>();
        param.put("funcName", funcName);

        if (null != bundle && bundle.size() > 0) {
            param.putAll(bundle);
        }
        callback(100, param);
    }

    private void sendInitRequest()
    {
        new SInitHandler(getActivity(),this);
    }

    @Override
    public void onInitSuccess(JSONObject initData, SAppUpdateInfo updateInfo)
    {
        // A forced update is reported as an init failure (event 2) with the update details;
        // otherwise event 1 carries the server init data when present.
        if (null != updateInfo && updateInfo.isForce) {
            // 有强制更新内容
            callback(2, updateInfo.getPropertys());
        } else {
            if (initData != null) {
                Map<String, String> map = new HashMap<>();
                map.put("init_data", initData.toString());
                callback(1, map);
            } else {
                callback(1, null);
            }
        }
    }

    @Override
    public void onInitFailed(SError error) {
        callback(2, error != null ? error.getPropertys() : null);
    }

    /**
     * 用户行为统计数据
     *
     * @param label         路径
     * @param extendUserMap 数据字段
     */
    private void sendStatisticsData(String label, Map<String, String> extendUserMap) {
        // 发送信息数据给服务器
        SMap<String, String> smap = new SMap<>(extendUserMap);
        // Role fields are added only when a role was set, and user fields only after login, so
        // early events carry fewer fields.
        if (roleInfo != null) {
            smap.put("roleid", roleInfo.roleId);
            smap.put("rolename", roleInfo.roleName);
            smap.put("psid", roleInfo.zoneId);
            smap.put("psname", roleInfo.zoneName);
            smap.put("rolelevel", "" + roleInfo.roleLevel);
        }
        if (user != null) {
            smap.put("uid", user.userId);
            smap.put("puid", user.platformUserId);
        }
        SAnalytics.sendData(getActivity(), label, smap.getMap());
    }

    /**
     * 获取应用信息
     *
     * @return 应用信息
     */
    protected final SAppInfo getAppInfo() {
        return SDataCenter.getInstance().getAppInfo();
    }

    /**
     * 获取用户信息
     * @return 用户信息
     */
    @Override
    public final Map<String, String> getUser() {
        // Returns null until a login has succeeded and after clearTempData.
        return null != user ? user.getPropertys() : null;
    }

    /**
     *  是否具有SDK自带的个人中心
     */
    @Override
    public boolean hasPlatformUserCenter() {
        // Defaults to false; subclasses whose channel SDK has its own user centre override this.
        return false;
    }

    /**
     * 初始化渠道SDK
     */
    protected abstract void initSDK();

    /**
     * Lazily reloads the params when release has nulled them.
     */
    protected JSONObject getPlatformSDKParams(){
        if(jsonSDKParams==null)
        {
            jsonSDKParams = SDataCenter.getInstance().getPlatformSDKParams(getActivity());
        }
        return jsonSDKParams;
    }

    /**
     * 进入充值
     *
     * @param payOrder 充值订单
     */
    protected abstract void doPay(SPayOrder payOrder);

    /**
     * 进行平台防沉迷查询
     */
    protected abstract void doPlatformAntiAddiction();

    /**
     * 清理使用过的临时数据
     */
    protected void clearTempData(){
        // Also resets reLogin, so the next session again gets one automatic retry on a token
        // timeout.
        loginVerify = null;
        user = null;
        roleInfo = null;
        payInfo = null;
        reLogin = false;
    }

    private void callback(int key,Map<String,String> data)
    {
        // Every event goes to the module registered for SIPlatformFinal, which delivers the
        // numbered key and data to the game.
        SModuleManager.getInstance().getModule(SIPlatformFinal.class)._callback(key,data);
    }

    private void showSplash()
    {
        ImageView mIVSplash = null;
        InputStream ins = null;
        try {
            // A missing splash asset only logs a warning and skips the splash.
            ins = getActivity().getAssets().open("SResources/splash.png");
        } catch (IOException e) {
            SLog.w("未放置闪屏图片");
        }

        if (ins != null) {
            final Bitmap bt = BitmapFactory.decodeStream(ins);
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mIVSplash= new ImageView(getActivity());
            mIVSplash.setImageBitmap(bt);
            // The splash is added over the existing content using the window's layout parameters.
            getActivity().addContentView(mIVSplash, getActivity().getWindow().getAttributes());
            mIVSplash.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final ImageView finalMIVSplash = mIVSplash;
            // The splash view is hidden, not removed, two seconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalMIVSplash.setVisibility(View.GONE);

                }
            }, 2000L);
        }
    }
}
