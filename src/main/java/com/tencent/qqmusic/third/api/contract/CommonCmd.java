package com.tencent.qqmusic.third.api.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Commands that open the music app: start its process, or ask it to verify this caller (it answers
 * through callbackUrl).
 */
public class CommonCmd {
    private static final String TAG = "CommonCmd";

    public static boolean startQQMusicProcess(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.w(TAG, "music app not installed");
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(context, intent);
    }

    public static boolean verifyCallerIdentity(Context context, String appId, String packageName,
            String encryptString, String callbackUrl) {
        Uri uri = new Uri.Builder().scheme("qqmusic").authority("verify")
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("packageName", packageName)
                .appendQueryParameter("encryptString", encryptString)
                .appendQueryParameter("callbackUrl", callbackUrl).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(context, intent);
    }

    private static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "start failed: " + e.getClass().getSimpleName());
            return false;
        }
    }
}
