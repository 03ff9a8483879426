// Stands in for com.tencent.mm.sdk.openapi.WXMediaMessage, the older WeChat SDK layout that some callers import;
// it is the same message as com.tencent.mm.sdk.modelmsg.WXMediaMessage.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage extends com.tencent.mm.sdk.modelmsg.WXMediaMessage {
    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        super(mediaObject);
    }
}
