/* Stand-in for the phone maker's framework extension IntentEx (com.huawei.android.content); no registry serves it. */
package com.huawei.android.content;

public class IntentEx {
    public static String getActionCallPrivileged() {
        return "android.intent.action.CALL_PRIVILEGED";
    }
}
