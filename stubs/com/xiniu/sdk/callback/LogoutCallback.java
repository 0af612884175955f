// Stand-in for the channel SDK's LogoutCallback.
package com.xiniu.sdk.callback;

public interface LogoutCallback {
    void onLogout();
}
