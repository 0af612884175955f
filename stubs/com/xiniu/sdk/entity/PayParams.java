// Stand-in for the channel SDK's pay request.
package com.xiniu.sdk.entity;

public class PayParams {
    public String amount;
    public String productId;
    public String productName;
    public String productDesc;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleVipLevel;
    public String zoneId;
    public String zoneName;
    public String ordernoApp;
    public String extra;
}
