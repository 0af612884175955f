// Stand-in for the WeChat app's web page share request and its answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public String title;
        public String webpageUrl;
        public byte[] thumbData;
    }

    public static class Resp extends BaseResp {
    }
}
