/*
 * Holds one lazily created Tencent SDK instance per process. init creates it from the app id on
 * the first call and ignores later calls, even ones with a different id, so getTencent returns
 * null until init has run.
 */
package com.s.thirdparty.qq;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class SQQHandler {
    private static SQQHandler instance;

    private Tencent tencent;

    public Tencent getTencent() {
        return tencent;
    }

    public static SQQHandler getInstance() {
        if (null == instance) {
            instance = new SQQHandler();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        if (null == tencent) {
            tencent = Tencent.createInstance(appId, context);
        }
    }

}
