// Stand-in for the channel SDK's InitCallback.
package com.xiniu.sdk.callback;

public interface InitCallback {
    void onSuccess();
    void onFail(int code, String msg);
}
