/*
 * Launches a view intent for a deeplink URL passed in the "deeplink" extra, restricted to one
 * music package, from a window that takes no focus or touches. onCreate checks the intent and
 * fires the launch, finishing at once on any failure. The skipNextResume flag then lets the first
 * onResume pass, and any later resume or any stop finishes the activity, so it does not stay
 * behind the opened app.
 */
package com.huawei.vassistant.phoneaction.music.huawei;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.secure.android.common.activity.SafeActivity;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PackageNameConst;

/**
 * Transparent activity that opens a deeplink in the music app, invisible to the user.
 *
 */
public class HuaweiMusicTransparentActivity extends SafeActivity {
    private static final String TAG = "HuaweiMusicTransparentActivity";

    public boolean skipNextResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags are added before super.onCreate so the window never takes focus or
        // input and touches pass through to what lies underneath.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        super.onCreate(savedInstanceState);
        VaLog.d(TAG, "onCreate");
        // Set before the checks below so the onResume that follows a successful launch does not
        // finish the activity straight away.
        skipNextResume = true;
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        // When the extras fail this check, the activity closes without launching anything.
        if (!SecureIntentUtil.safeGetBundleBoolean(bundle)) {
            finish();
            return;
        }
        final String url = SecureIntentUtil.safeGetStringExtraOrNull(intent, "deeplink");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        VaLog.i(TAG, "url:{}", url);
        String packageName = PackageNameConst.HUAWEI_MUSIC_PACKAGE_NAME;
        try {
            Intent jumpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            jumpIntent.setPackage(packageName);
            startActivity(jumpIntent);
        } catch (ActivityNotFoundException | SecurityException e) {
            VaLog.e(TAG, "activity not found");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.d(TAG, "onResume");
        // Example: onCreate sets the flag to true, the first resume clears it and returns; a
        // second resume, such as the user coming back, reaches finish.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.d(TAG, "onStop");
        finish();
    }
}
