// Stands in for the WeChat SDK command codes (com.tencent.mm.sdk.constants.ConstantsAPI), which Maven Central does not serve.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
