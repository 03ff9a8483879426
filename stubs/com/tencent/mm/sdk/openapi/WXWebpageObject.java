// Stands in for com.tencent.mm.sdk.openapi.WXWebpageObject, the older WeChat SDK layout that some callers import;
// it is the same object as com.tencent.mm.sdk.modelmsg.WXWebpageObject.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject extends com.tencent.mm.sdk.modelmsg.WXWebpageObject {
}
