// Stands in for the Tencent MTA statistics service (com.tencent.stat.StatService), which Maven Central does not serve.
// Nothing is reported anywhere: every call does nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public final class StatService {
    private StatService() {
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
    }

    public static void trackCustomEvent(Context context, String event, String... args) {
    }

    public static void trackEndPage(Context context, String page) {
    }
}
