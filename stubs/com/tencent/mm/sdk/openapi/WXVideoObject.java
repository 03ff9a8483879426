// Stands in for com.tencent.mm.sdk.openapi.WXVideoObject, the older WeChat SDK layout that some callers import;
// it is the same object as com.tencent.mm.sdk.modelmsg.WXVideoObject.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject extends com.tencent.mm.sdk.modelmsg.WXVideoObject {
}
