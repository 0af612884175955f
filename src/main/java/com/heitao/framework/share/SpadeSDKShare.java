/*
 * A singleton share module that sends a link, with a title and a thumbnail, to QQ or WeChat and
 * reports the outcome through SModule's _callback. init has to run first, as SpadeSDK.init does.
 * It keeps the activity that hosts the QQ share, sets up both handlers from the "platform"
 * settings, and registers this object with the WeChat handler. QQ outcomes arrive in the
 * IUiListener made for each share. WeChat outcomes arrive later and separately, through onResp. So
 * a caller waiting on the listener cannot tell from doShare's return which kind of outcome will
 * follow.
 */
package com.heitao.framework.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.s.core.common.SDataCenter;
import com.s.core.module.SModule;
import com.s.plugin.share.entity.SShareError;
import com.s.thirdparty.qq.SQQHandler;
import com.s.thirdparty.wechat.SWXHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The share module: type 100 shares to QQ, 102 to WeChat. A result reaches the listener as code 0
 * with the socialId, or code 1 with the share error.
 */
public final class SpadeSDKShare extends SModule implements IWXAPIEventHandler {
    /**
     * The value of doShare's type argument that selects QQ, also sent back as socialId.
     */
    public static final int SOCIAL_QQ = 100;
    /**
     * The value of doShare's type argument that selects WeChat, also sent back as socialId.
     */
    public static final int SOCIAL_WECHAT = 102;
    private static SpadeSDKShare instance;
    /**
     * Set by init before the settings check, so it is kept even when the handlers are not set up.
     * It stays null if init never ran.
     */
    private Activity activity;

    public static SpadeSDKShare getInstance() {
        if (instance == null) {
            instance = new SpadeSDKShare();
        }
        return instance;
    }

    @Override
    protected int getTag() {
        return MODULE_SHARE;
    }

    /** Sets up QQ and WeChat with the app ids of the platform settings. */
    public void init(Activity activity) {
        this.activity = activity;
        // When the settings file cannot be read, readSettings gives an empty object, so this is
        // null too.
        JSONObject params = SDataCenter.getInstance().getPlatformSDKParams(activity);
        // Without settings, neither handler is initialised and this object is not registered for
        // WeChat answers.
        if (params == null) {
            return;
        }
        // optString gives an empty string when the key is missing, so the handler is still
        // initialised, with that empty id.
        SQQHandler.getInstance().init(activity, params.optString("qq_app_id"));
        SWXHandler.getInstance().init(activity, params.optString("wx_app_id"));
        // Needed for onResp to receive WeChat's answers; without it a WeChat share never reaches
        // the listener.
        SWXHandler.getInstance().addObserver(this);
    }

    /** params: title, linkURL and thumbImageLocalPath. */
    public void doShare(Map<String, Object> params, int type) {
        // The casts throw ClassCastException if a value is not a String; a missing key gives null.
        String title = (String) params.get("title");
        String link = (String) params.get("linkURL");
        String image = (String) params.get("thumbImageLocalPath");
        if (type == SOCIAL_QQ) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("targetUrl", link);
            bundle.putString("imageLocalUrl", image);
            // The outcome comes back on one of the three listener methods below.
            SQQHandler.getInstance().getTencent().shareToQQ(activity, bundle, new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    shareSuccess(SOCIAL_QQ);
                }

                @Override
                public void onError(UiError error) {
                    _callback(1, SShareError.getShareFailure(error.errorMessage).getPropertys());
                }

                @Override
                public void onCancel() {
                    // A cancel is reported as code 1 too, told apart from a failure only by the
                    // SShareError properties.
                    _callback(1, SShareError.getShareCancel().getPropertys());
                }
            });
        } else if (type == SOCIAL_WECHAT) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current millisecond makes the transaction id differ between shares sent at
            // different times.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.title = title;
            req.webpageUrl = link;
            // Null when there is no image or it cannot be decoded, so the request is sent without
            // a thumbnail.
            req.thumbData = thumb(image);
            // No callback here; the outcome arrives through onResp once WeChat answers.
            SWXHandler.getInstance().getWXApi().sendReq(req);
        } else {
            // Any other type reports a failure, e.g. type 101 gives code 1 with "unsupported share
            // type 101".
            _callback(1, SShareError.getShareFailure("unsupported share type " + type).getPropertys());
        }
    }

    /** The picture, scaled to a 120 px JPEG thumbnail; null when it cannot be read. */
    private static byte[] thumb(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always scaled to exactly 120 by 120 whatever the source shape, so a 640x480 picture is
        // squeezed horizontally, then saved as JPEG at quality 80.
        Bitmap.createScaledBitmap(bitmap, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private void shareSuccess(int socialId) {
        Map<String, String> result = new HashMap<>();
        // The id goes out as text, "100" or "102".
        result.put("socialId", "" + socialId);
        _callback(0, result);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // WeChat's errCode 0 means OK. Every other code, a user cancel included, is reported as a
        // failure carrying errStr, unlike QQ, which has its own cancel result.
        if (resp.errCode == 0) {
            shareSuccess(SOCIAL_WECHAT);
        } else {
            _callback(1, SShareError.getShareFailure(resp.errStr).getPropertys());
        }
    }
}
