// Stands in for com.tencent.mm.sdk.openapi.WXMusicObject, the older WeChat SDK layout that some callers import;
// it is the same object as com.tencent.mm.sdk.modelmsg.WXMusicObject.
package com.tencent.mm.sdk.openapi;

public class WXMusicObject extends com.tencent.mm.sdk.modelmsg.WXMusicObject {
}
