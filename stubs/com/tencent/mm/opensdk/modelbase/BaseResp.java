// Stand-in for the WeChat app's answer: errCode 0 is success.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
