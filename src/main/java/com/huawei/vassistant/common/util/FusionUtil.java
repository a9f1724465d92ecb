/*
 * Sends float-view commands to the fusion content provider through ContentResolver.call. Both
 * methods follow the same path: they return early when FeatureCustUtil.isXiaoyiApp is set or when
 * the ":homepage" process is not running, then call the provider with a method name and no
 * argument or extras. An IllegalArgumentException from the call is logged and swallowed rather
 * than thrown.
 */
package com.huawei.vassistant.common.util;

import android.net.Uri;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;

public class FusionUtil {
    public static final Uri fusionUri = Uri.parse("content://com.huawei.vassistant.fusion");

    /**
     * sendRemoveFloat
     */
    public static void sendRemoveFloatView() {
        VaLog.d("FusionUtil", "sendRemoveFloat");
        if (FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        // Because of this check, nothing is sent while the homepage process is down, so the
        // command is dropped rather than queued.
        if (!AmsUtil.isProcessRunning("com.huawei.vassistant:homepage")) {
            VaLog.d("FusionUtil", "sendRemoveFloat no process");
            return;
        }
        try {
            // The Bundle that call returns is ignored.
            AppConfig.getAppContext().getContentResolver().call(fusionUri, "REMOVE_FLOAT_VIEW",
                    null, null);
        } catch (IllegalArgumentException exception) {
            VaLog.e("FusionUtil", "IllegalArgumentException");
        }
    }

    /**
     * start float view
     */
    public static void sendStartFloatView() {
        VaLog.d("FusionUtil", "sendStartFloatView");
        if (FeatureCustUtil.isXiaoyiApp) {
            return;
        }
        if (!AmsUtil.isProcessRunning("com.huawei.vassistant:homepage")) {
            VaLog.d("FusionUtil", "sendStartFloatView no process");
            return;
        }
        try {
            AppConfig.getAppContext().getContentResolver().call(fusionUri, "START_FLOAT_VIEW_COMPLETE",
                    null, null);
        } catch (IllegalArgumentException e) {
            VaLog.e("FusionUtil", "IllegalArgumentException");
        }
    }
}
