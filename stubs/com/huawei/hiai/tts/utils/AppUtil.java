// Stand-in for the maker's HiAI TTS SDK AppUtil: package name and version name of the app the SDK
// runs in (the context given to TtsSharedProperty.doInit); empty before that.
package com.huawei.hiai.tts.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    public static String getAppPackageName() {
        Context context = TtsSharedProperty.getInstance().getContext();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppVersionName() {
        Context context = TtsSharedProperty.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
