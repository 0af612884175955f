/*
 * Keeps one process-wide WeChat API and a list of observers for callback requests and responses.
 * init stores the app id and creates and registers the IWXAPI once; a later call with a different
 * id is logged and ignored. SBaseWXEntryActivity forwards callbacks to onReq and onResp, which
 * pass each one to every observer in registration order.
 */
package com.s.thirdparty.wechat;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SWXHandler {
    private static final String TAG = SWXHandler.class.getSimpleName();
    private static SWXHandler instance;

    private IWXAPI wxApi;
    private String wxAppId;
    private List<IWXAPIEventHandler> eventHandlers;

    public SWXHandler() {
        this.eventHandlers = new ArrayList<>();
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }
    public String getWxAppId(){
        return wxAppId;
    }

    public static SWXHandler getInstance() {
        if (null == instance) {
            instance = new SWXHandler();
        }
        return instance;
    }

    public void init(Context context, String wxAppId) {
        // A null stored id marks the first init; a matching id passes through, and the API is not
        // created again because wxApi already exists.
        if (null != this.wxAppId && !this.wxAppId.equals(wxAppId)) {
            Log.e(TAG, "微信AppId与上次的不一致");
            return;
        }
        this.wxAppId = wxAppId;
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
            wxApi.registerApp(wxAppId);//注册app到微信
        }
    }

    public void addObserver(IWXAPIEventHandler wxapIEventHandler) {
        // The contains check keeps each observer in the list only once, so adding it twice still
        // yields a single callback per event.
        if (!eventHandlers.contains(wxapIEventHandler)) {
            eventHandlers.add(wxapIEventHandler);
        }
    }

    public void removeObserver(IWXAPIEventHandler wxapIEventHandler) {
        if (eventHandlers.contains(wxapIEventHandler)) {
            eventHandlers.remove(wxapIEventHandler);
        }
    }

    public void removeAllObservers() {
        eventHandlers.clear();
    }

    public void onReq(BaseReq baseReq) {
        Iterator<IWXAPIEventHandler> iterator = eventHandlers.iterator();
        while (iterator.hasNext()) {
            iterator.next().onReq(baseReq);
        }
    }

    public void onResp(BaseResp baseResp) {
        Iterator<IWXAPIEventHandler> iterator = eventHandlers.iterator();
        while (iterator.hasNext()) {
            iterator.next().onResp(baseResp);
        }
    }

}
