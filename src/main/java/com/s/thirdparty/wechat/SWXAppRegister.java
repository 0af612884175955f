/*
 * For each broadcast received, creates an IWXAPI for the app id held by the SWXHandler singleton
 * and registers that id, so SWXHandler.init must already have set it.
 */
package com.s.thirdparty.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 动态注册WXAPI
 */
public class SWXAppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String appId = SWXHandler.getInstance().getWxAppId();
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
    }
}
