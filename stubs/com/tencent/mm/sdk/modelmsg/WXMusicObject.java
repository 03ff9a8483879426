// Stands in for the WeChat SDK media object com.tencent.mm.sdk.modelmsg.WXMusicObject, which Maven Central does not serve.
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
    /** The page that plays the music. */
    public String musicUrl;
    /** The audio stream itself. */
    public String musicDataUrl;
}
