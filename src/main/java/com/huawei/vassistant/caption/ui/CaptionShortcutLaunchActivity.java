/*
 * Acts as a pass-through for the shortcut: it finishes in onCreate, and onDestroy starts the
 * transparent-status-bar caption launch with entry source "shortcut". The other lifecycle
 * overrides only log.
 */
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
        // Hides the navigation bar for the brief moment this activity is visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        VaLog.debug(TAG, "onCreate");
        finish();
    }

    @Override
    public void onDestroy() {
        VaLog.debug(TAG, "onDestroy");
        // Uses the application context because this activity is being torn down. The launch is
        // skipped if captions are already running.
        CaptionLaunchActivity.launchTransparentStatusBarActivity(AppConfig.getAppContext(), "shortcut");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        VaLog.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        VaLog.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        VaLog.debug(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        VaLog.debug(TAG, "onStop");
        super.onStop();
    }
}
