// Stand-in for the channel SDK's AntiAddictionCallback.
package com.xiniu.sdk.callback;

public interface AntiAddictionCallback {
    void onResult(String tips);
}
