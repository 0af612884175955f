// Stand-in for the QQ app's share entry: QQ is not installed here, so the share is checked as QQ
// would check it (app id, title and link present) and answered at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onError(new UiError(-1, "no app id"));
        } else if (TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
            listener.onError(new UiError(-6, "title and targetUrl are required"));
        } else {
            listener.onComplete(null);
        }
    }
}
