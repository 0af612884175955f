// Stand-in for the channel SDK's LoginCallback.
package com.xiniu.sdk.callback;

public interface LoginCallback {
    void onSuccess(String uid, String timestamp, String sign, String phoneNum);
    void onFail(int errCode, String msg);
    void onCancel();
}
