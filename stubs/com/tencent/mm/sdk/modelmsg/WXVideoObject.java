// Stands in for the WeChat SDK media object com.tencent.mm.sdk.modelmsg.WXVideoObject, which Maven Central does not serve.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
