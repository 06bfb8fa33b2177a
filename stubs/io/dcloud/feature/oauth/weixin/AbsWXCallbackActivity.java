// Stand-in for the WeChat sign-in callback page of the uni-app host (a sign-in service, not
// rebuilt): it logs the Intent it was opened with and finishes.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public abstract class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AbsWXCallbackActivity", "onCreate: " + getIntent());
        finish();
    }
}
