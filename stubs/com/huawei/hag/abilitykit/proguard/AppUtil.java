// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.AppUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class AppUtil {
    public static android.content.Context appContext;

    public static android.content.Context getContext() {
        return null;
    }

    public static void runOnUiThread(Runnable p0) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(p0);
    }
}
