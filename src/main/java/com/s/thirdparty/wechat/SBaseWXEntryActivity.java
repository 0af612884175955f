/*
 * Receives WeChat callback intents and hands them to the shared SWXHandler, which passes requests
 * and responses on to its registered observers. SWXHandler.init must have run first, or getWXApi
 * returns null when an intent arrives.
 */
package com.s.thirdparty.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class SBaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private SWXHandler handler;

    public SBaseWXEntryActivity() {
        handler = SWXHandler.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent return the new intent; without it the original launch intent
        // would be handled again.
        setIntent(intent);
        handler.getWXApi().handleIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        handler.onReq(req);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        handler.onResp(resp);
        finish();
    }



}
