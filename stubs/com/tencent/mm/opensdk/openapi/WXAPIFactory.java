// Stand-in for the WeChat app: WeChat is not installed here, so a share request is checked as
// WeChat would check it (registered app id, link present, thumbnail under 32 KB) and answered the
// way WeChat answers, by starting the app's <package>.wxapi.WXEntryActivity with the result.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    static final String EXTRA_CODE = "wx_resp_code";
    static final String EXTRA_MSG = "wx_resp_msg";
    static final String EXTRA_TRANSACTION = "wx_resp_transaction";

    /**
     * checkSignature is ignored in this stub.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = TextUtils.isEmpty(id) ? null : id;
                return registered != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                int code = 0;
                String msg = "";
                if (registered == null) {
                    code = -1;
                    msg = "app not registered";
                } else if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    if (TextUtils.isEmpty(share.webpageUrl)) {
                        code = -3;
                        msg = "webpageUrl is required";
                    } else if (share.thumbData != null && share.thumbData.length > 32 * 1024) {
                        code = -3;
                        msg = "thumbData is over 32 KB";
                    }
                }
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_CODE, code).putExtra(EXTRA_MSG, msg).putExtra(EXTRA_TRANSACTION, req.transaction);
                context.startActivity(intent);
                // Always true here, even when the request fails its checks; the real sendReq
                // returns false for a request whose arguments don't pass.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_CODE, -1);
                resp.errStr = intent.getStringExtra(EXTRA_MSG);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
