// Stand-in for the channel SDK's PayCallback.
package com.xiniu.sdk.callback;

public interface PayCallback {
    void onSuccess();
    void onFail(String msg);
    void onCancel();
}
