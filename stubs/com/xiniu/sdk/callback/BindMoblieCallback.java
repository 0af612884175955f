// Stand-in for the channel SDK's BindMoblieCallback.
package com.xiniu.sdk.callback;

public interface BindMoblieCallback {
    void onBind(String phoneNumber);
}
