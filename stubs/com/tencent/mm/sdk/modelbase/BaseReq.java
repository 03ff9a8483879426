// Stands in for the WeChat SDK request base (com.tencent.mm.sdk.modelbase.BaseReq), which Maven Central does not serve.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Identifies one request; the reply carries it back. */
    public String transaction;

    public abstract int getType();
}
