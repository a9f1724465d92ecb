/*
 * Builds one error-level log line for an Intent that failed to start. printError joins the caller
 * name, an Intent summary from parseInfo and a reason in a StringBuilder. Each piece is skipped
 * when empty, and Intent fields and the reason are dropped when 64 characters or longer.
 */
package com.huawei.meetime.api.helper;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class CaasLogHelper {
    private static final String TAG = CaasLogHelper.class.getName();

    private static final String SPLITTER = "|";

    /**
     * Exclusive upper bound on the length of any action, package, component or reason text copied
     * into the log; longer values are omitted entirely, not truncated.
     */
    private static final int MAX_DATA = 64;

    private static final int EXPECTED_BUFFER_DATA = 256;

    private CaasLogHelper() {
    }

    /**
     * Appends action, package and short-form component in that order. Each is prefixed by its name
     * and preceded by "|" whenever the builder already holds text.
     */
    private static void parseInfo(Intent intent, StringBuilder stringBuilder) {
        if (intent == null || stringBuilder == null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.length() < MAX_DATA) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(SPLITTER);
            }
            stringBuilder.append("action=").append(action);
        }
        String packageName = intent.getPackage();
        if (!TextUtils.isEmpty(packageName) && packageName.length() < MAX_DATA) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(SPLITTER);
            }
            stringBuilder.append("package=").append(packageName);
        }
        ComponentName componentName = intent.getComponent();
        if (componentName != null && componentName.toShortString().length() < MAX_DATA) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(SPLITTER);
            }
            stringBuilder.append("component=").append(componentName.toShortString());
        }
    }

    /**
     * print error.
     *
     * @param caller caller className
     * @param intent intent
     * @param reason reason
     */
    public static void printError(String caller, Intent intent, String reason) {
        StringBuilder stringBuilder = new StringBuilder(EXPECTED_BUFFER_DATA);
        if (!TextUtils.isEmpty(caller)) {
            stringBuilder.append(caller).append(" | ");
        }
        if (intent != null) {
            stringBuilder.append("intent=[");
            parseInfo(intent, stringBuilder);
            stringBuilder.append("] | ");
        }
        stringBuilder.append("start failed due to ");
        // With caller "Foo", no Intent and reason "timeout", the line reads "Foo | start failed
        // due to timeout". A null or over-long reason leaves the line ending after "due to ".
        if (!TextUtils.isEmpty(reason) && reason.length() < MAX_DATA) {
            stringBuilder.append(reason);
        }
        Log.e(TAG, stringBuilder.toString());
    }
}
