package com.huawei.fastapp.messagechannel.channel.transparentactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.fastapp.messagechannel.sdk.platform.PlatformUtils;
import com.huawei.vassistant.base.util.security.SignatureUtils;

/**
 * Invisible activity whose lifecycle is reported to TransparentActivityManager
 *
 */
public class TransparentActivity extends Activity {
    private static final String TAG = "TransparentActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window never takes focus or touch input, and touches outside it go to the windows
        // behind.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The package that launched this activity is checked; a caller that fails the check
        // finishes at once and is never reported to the manager.
        if (!PlatformUtils.isTrustedHost(this, SignatureUtils.getActivityCallerPackage(this), false)) {
            finish();
            return;
        }
        TransparentActivityManager.getInstance().onActivityLaunch(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TransparentActivityManager.getInstance().onActivityDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a running instance is relaunched, it is reported again as a new launch.
        TransparentActivityManager.getInstance().onActivityLaunch(this);
    }
}
