/*
 * Callback that takes a result code and a string map of result data.
 */
package com.heitao.framework;

import java.util.Map;

public interface SpadeSDKListener {
    void onCallBack(int code, Map<String, String> data);
}
