/*
 * Parses a pay-order response into an order number, a server id, and the SDK pay code and web-pay
 * settings. These are read only when code is 0 and a data object exists.
 */
package com.s.plugin.platform.entity;

import com.s.core.entity.SHttpEntityBase;

import org.json.JSONException;
import org.json.JSONObject;

public final class SPayOrder extends SHttpEntityBase {
    public static final int PAY_CLOSED = 30010;
    public static final int PAY_REAL_NAME = 30104;

    public String orderId;
    public String title;
    public String customServerId;

    public String payCode;
    public String webPayURL;
    public boolean isUseWebPay;

    public JSONObject jsonSDK;

    public SPayOrder(String respondData) {
        super(respondData);

        // The catch covers a null jsonResponse, so title then stays null instead of the
        // constructor failing.
        try {
            title = jsonResponse.optString("title", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (0 == code && jsonData != null) {
            try {
                // If orderno is missing, customServerId is also skipped, because it sits in the
                // same try.
                orderId = jsonData.getString("orderno");
                customServerId = jsonData.optString("sid", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonData.has("sdk")) {
                jsonSDK = jsonData.optJSONObject("sdk");
                if (jsonSDK != null) {
                    payCode = jsonSDK.optString("code", "");
                    webPayURL = jsonSDK.optString("web_pay_url", "");
                    // Web pay is used only when use_web_pay equals 1.
                    isUseWebPay = 1 == jsonSDK.optInt("use_web_pay", 0) && webPayURL != null;
                }
            }
        }
    }
}
