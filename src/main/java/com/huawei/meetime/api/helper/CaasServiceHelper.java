/*
 * Static wrappers around Context.bindService and Context.startService that log and swallow the
 * platform's security, state and argument exceptions. Callers get a false result or a plain return
 * instead of a thrown error. The class keeps no state, so each call stands on its own.
 */
package com.huawei.meetime.api.helper;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.util.Log;

/**
 * caaS service helper
 */
public class CaasServiceHelper {
    private static final String TAG = CaasServiceHelper.class.getSimpleName();
    public static final String ACTION_HICALL_SERVICE = "com.huawei.hwvoipservice.IHwVoipManager";

    /**
     * 绑定服务
     *
     * @param context    context
     * @param intent     intent
     * @param connection connection
     * @return 绑定结果
     */
    public static boolean bindService(Context context, Intent intent, ServiceConnection connection) {
        // Stays false if bindService throws, so each of the three caught exceptions reaches the
        // caller only as false.
        boolean result = false;
        try {
            // BIND_AUTO_CREATE lets the system create the bound service if it is not running yet.
            result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "bindService result: " + result);
        } catch (SecurityException securityException) {
            Log.e(TAG, "bindService fail, SecurityException");
        } catch (IllegalStateException illegalStateException) {
            Log.e(TAG, "bindService fail, IllegalStateException");
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, "bindService fail, IllegalArgumentException");
        }
        return result;
    }

    /**
     * startService
     *
     * @param context   context
     * @param intent    intent
     * @param clientTag client tag
     */
    public static void startService(Context context, Intent intent, String clientTag) {
        String serviceTag = TAG;
        if (!TextUtils.isEmpty(clientTag)) {
            // Adding the client tag shows the caller in the logs; for example clientTag "call"
            // gives the tag "CaasServiceHelper-call".
            serviceTag = TAG + "-" + clientTag;
        }
        // A null context or intent is only logged; nothing is started and nothing is thrown.
        if (context == null || intent == null) {
            Log.d(serviceTag, "startService failed due to illegal state");
            return;
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException illegalState) {
            Log.d(serviceTag, "startService failed due to illegal state");
        } catch (SecurityException securityState) {
            Log.d(serviceTag, "startService failed due to no permissions");
        }
    }
}
