package com.huawei.hiscenario.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Every jump writes the caller tag into the "from" extra, changing the intent passed in.
 */
public class IntentJumpUtil {
    public static void jumpForResult(Fragment fragment, String str, Intent intent, int i) {
        intent.putExtra("from", str);
        SafeIntentUtils.safeStartActivityForResult(fragment, intent, i);
    }

    public static void jumpModalActivityForResult(Activity activity, String str, Intent intent, int i) {
        intent.putExtra("from", str);
        SafeIntentUtils.safeStartModalActivityForResult(activity, intent, i);
    }

    public static void jumpStart(Context context, String str, Intent intent, boolean z) {
        intent.putExtra("from", str);
        if (z) {
            SafeIntentUtils.safeStartActivityWithAnim(context, intent);
        } else {
            SafeIntentUtils.safeStartActivity(context, intent);
        }
    }

    public static boolean jumpForResult(Context context, String str, Intent intent, int i, boolean z) {
        intent.putExtra("from", str);
        if (context instanceof Application) {
            // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000). Without it an Application context
            // cannot start an activity.
            intent.addFlags(268435456);
        }
        // Only an Activity can receive a result. Other contexts start normally, so i is unused and
        // no result comes back. Activity starts always return true.
        if (context instanceof Activity) {
            if (z) {
                SafeIntentUtils.safeStartActivityForResultWithAnim((Activity) context, intent, i);
            } else {
                SafeIntentUtils.safeStartActivityForResult((Activity) context, intent, i);
            }
            return true;
        } else if (z) {
            return SafeIntentUtils.safeStartActivityWithAnim(context, intent);
        } else {
            return SafeIntentUtils.safeStartActivity(context, intent);
        }
    }

    public static void jumpModalActivityForResult(Fragment fragment, String str, Intent intent,
                                                  int i) {
        intent.putExtra("from", str);
        SafeIntentUtils.safeStartModalActivityForResult(fragment, intent, i);
    }
}
