// Stands in for the JPush activity base (cn.jpush.android.api.InstrumentedActivity), which Maven Central does not serve.
// It reports resume and pause to JPushInterface, as its subclasses rely on.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
