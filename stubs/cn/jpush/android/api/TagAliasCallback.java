// Stands in for the JPush tag callback (cn.jpush.android.api.TagAliasCallback), which Maven Central does not serve.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 means the tags were set. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
