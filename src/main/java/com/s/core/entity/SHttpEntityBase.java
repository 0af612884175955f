package com.s.core.entity;

import org.json.JSONObject;

/**
 * An API answer {"code":0,"msg":"","data":{...}}; code 0 is success. A body that is not JSON
 * gives code -1 with the body as message.
 */
public class SHttpEntityBase extends SEntityBase {
    public JSONObject jsonResponse;
    public JSONObject jsonData;
    public int code = -1;
    public String message = "";
    public boolean success;

    public SHttpEntityBase(String data) {
        try {
            jsonResponse = new JSONObject(data);
            code = jsonResponse.optInt("code", -1);
            message = jsonResponse.optString("msg", "");
            jsonData = jsonResponse.optJSONObject("data");
        } catch (Exception e) {
            message = "" + data;
        }
        success = 0 == code;
    }
}
