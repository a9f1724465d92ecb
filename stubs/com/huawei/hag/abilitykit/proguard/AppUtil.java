// Stand-in for the maker's HAG ability kit AppUtil: the kit's application context (set by KitSdkManager,
// else the app's own) and posting work to the main thread.
package com.huawei.hag.abilitykit.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.base.util.AppConfig;

public class AppUtil {
    public static Context appContext;

    public static Context getContext() {
        return appContext != null ? appContext : AppConfig.getAppContext();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
