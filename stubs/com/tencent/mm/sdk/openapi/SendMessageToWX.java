// Stands in for com.tencent.mm.sdk.openapi.SendMessageToWX, the older WeChat SDK layout that some callers import;
// it is the same request as com.tencent.mm.sdk.modelmsg.SendMessageToWX.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req extends com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req {
    }
}
