/*
 * Starts and stops BetaLogService through static calls. startLogging tags its intent with the
 * logcat command, which the service passes to its module controller. stopLogging sends no command
 * and only asks for the service to stop.
 */
package com.huawei.betalog;

import android.content.Context;
import android.content.Intent;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;

/**
 * beta log controller
 *
 */
public class BetaController {
    /**
     * command name
     */
    public static final String COMMAND_NAME = "command_name";

    private static final String TAG = "BetaController";

    private BetaController() {
    }

    /**
     * beta log start
     * 
     * @param context context
     */
    public static void startLogging(Context context) {
        VaLog.d(TAG, "startLogging");
        if (context == null) {
            return;
        }
        // The command goes under COMMAND_NAME, the same key BetaLogService.onStartCommand reads
        // back.
        Intent intent = new Intent(context, BetaLogService.class);
        intent.putExtra(COMMAND_NAME, "command_logcat");
        // The service start is always wrapped between beforeStartService and afterStartService for
        // the assistant package, in that order.
        SystemManagerUtil.beforeStartService("com.huawei.vassistant");
        AmsUtil.startServiceSafely(context, intent, TAG);
        SystemManagerUtil.afterStartService("com.huawei.vassistant");
    }

    /**
     * stop logging
     * 
     * @param context context
     */
    public static void stopLogging(Context context) {
        VaLog.d(TAG, "stopLogging");
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BetaLogService.class);
        AmsUtil.stopServiceSafely(context, intent, TAG);
    }
}
