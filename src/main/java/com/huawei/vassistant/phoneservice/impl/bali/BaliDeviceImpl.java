/*
 * Detects the dual-display sub-screen state and a square screen, and launches assistant activities
 * onto that sub-screen. The two show methods pass a fixed activity class name to
 * startActivityOnSubScreen. That method does nothing unless isBaliSubScreenShowing is true and the
 * launcher provider URI passes SecurityComponentUtils.isTrustedProvider. It then asks that content
 * provider, through ContentResolver.call, to start the activity with a new-task flag. Failures are
 * only logged, so callers get no signal of whether the activity started.
 */
package com.huawei.vassistant.phoneservice.impl.bali;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;

/**
 * BaliDeviceService impl for baliActivity
 *
*/
@Router(target = BaliDeviceService.class)
public class BaliDeviceImpl implements BaliDeviceService {
    private static final String KEY_RESULT = "result";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_CLASS_NAME = "className";
    private static final String KEY_ACTIVITY_FLAG = "activityFlag";

    /**
     * The provider receives the package name, class name and launch flag in a Bundle; its "result"
     * entry is read only for the debug log.
     */
    public final void startActivityOnSubScreen(String className) {
        if (!isBaliSubScreenShowing()) {
            VaLog.d("BaliDeviceImpl", "showBailActivity not on bali");
            return;
        }
        Uri loginUri = Uri.parse("content://com.huawei.watch.home.ActivityLauncher");
        // Returns early when the check rejects the URI, so no provider call is made.
        if (!SecurityComponentUtils.isTrustedProvider(loginUri)) {
            VaLog.i("BaliDeviceImpl", "showBailActivity uri invalid");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PACKAGE_NAME, "com.huawei.vassistant");
        bundle.putString(KEY_CLASS_NAME, className);
        bundle.putInt(KEY_ACTIVITY_FLAG, Intent.FLAG_ACTIVITY_NEW_TASK);
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        try {
            Bundle ret = resolver.call(loginUri, "StartActivityOnAssistantScreen", null, bundle);
            VaLog.debug("BaliDeviceImpl", "result {}", SecureIntentUtil.getSecureBundleString(ret, KEY_RESULT));
        } catch (IllegalArgumentException e) {
            VaLog.error("BaliDeviceImpl", "error unknown authority");
        }
    }

    @Override
    public boolean isBaliSubScreenShowing() {
        // Both conditions must hold; a single-display device is rejected before the display mode
        // is read.
        return PhoneScreenUtil.isDualDisplayDevice()
                && PhoneScreenUtil.getDisplayMode() == 3;
    }

    @Override
    public boolean isSquareScreen(Activity activity) {
        int width = ScreenSizeUtil.getRealScreenWidth(activity);
        int height = ScreenSizeUtil.getRealScreenHeight(activity);
        VaLog.debug("BaliDeviceImpl", "isSquareScreen {} {}", width, height);
        // Matches only an exact real size of 480 by 480 pixels; any other square, such as 720 by
        // 720, returns false.
        return width == 480 && height == 480;
    }

    @Override
    public void showBaliSubScreenText() {
        VaLog.d("BaliDeviceImpl", "showBaliSubScreenText");
        startActivityOnSubScreen("com.huawei.vassistant.voiceui.mainui.floatmic.BaliTipsActivity");
    }

    @Override
    public void showBaliSubScreenVoiceBall() {
        VaLog.d("BaliDeviceImpl", "showBaliSubScreenVoiceBall");
        startActivityOnSubScreen("com.huawei.vassistant.voiceui.mainui.floatmic.BaliScreenActivity");
    }
}
