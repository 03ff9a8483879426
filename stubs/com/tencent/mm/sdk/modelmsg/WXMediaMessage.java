// Stands in for the WeChat SDK message body (com.tencent.mm.sdk.modelmsg.WXMediaMessage), which Maven Central does not serve.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** The shared content: a web page, music or video object. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
