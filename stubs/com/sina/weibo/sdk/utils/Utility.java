// Stands in for the Sina Weibo SDK helpers (com.sina.weibo.sdk.utils.Utility), which Maven Central does not serve.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    /** A new random id, 32 hex digits. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
