package com.huawei.vassistant.caption.ui;

import android.os.Bundle;
import android.view.View;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * caption shortcut launch activity
 *
 */
public class CaptionShortcutLaunchActivity extends SafeActivity {
    private static final String TAG = "CaptionShortcutLaunchActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        VaLog.a(TAG, "onCreate");
        finish();
    }

    @Override
    public void onDestroy() {
        VaLog.a(TAG, "onDestroy");
        CaptionLaunchActivity.launchTransparentStatusBarActivity(AppConfig.a(), "shortcut");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        VaLog.a(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        VaLog.a(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        VaLog.a(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        VaLog.a(TAG, "onStop");
        super.onStop();
    }
}
