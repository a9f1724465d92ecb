/*
 * Starts activities for fragments, activities or plain contexts. Each method first puts a "from"
 * extra naming the caller onto the given intent, then hands the launch to SafeIntentUtils. The
 * variants differ in the host type, and in whether they ask for a result, a modal start or an
 * animation.
 */
package com.huawei.hiscenario.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class IntentJumpUtil {
    /**
     * Changes the caller's own intent: the "from" extra overwrites any earlier value under that
     * key.
     */
    public static void jumpForResult(Fragment fragment, String from, Intent intent, int requestCode) {
        intent.putExtra("from", from);
        SafeIntentUtils.safeStartActivityForResult(fragment, intent, requestCode);
    }

    /**
     * Activity form of the modal start, with the same "from" stamping.
     */
    public static void jumpModalActivityForResult(Activity activity, String from, Intent intent, int requestCode) {
        intent.putExtra("from", from);
        SafeIntentUtils.safeStartModalActivityForResult(activity, intent, requestCode);
    }

    /**
     * Starts without asking for a result. withAnim chooses the animated start.
     */
    public static void jumpStart(Context context, String from, Intent intent, boolean withAnim) {
        intent.putExtra("from", from);
        if (withAnim) {
            SafeIntentUtils.safeStartActivityWithAnim(context, intent);
        } else {
            SafeIntentUtils.safeStartActivity(context, intent);
        }
    }

    public static boolean jumpForResult(Context context, String from, Intent intent, int requestCode, boolean withAnim) {
        intent.putExtra("from", from);
        if (context instanceof Application) {
            // Without FLAG_ACTIVITY_NEW_TASK an Application context cannot start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only an Activity can receive a result. Other contexts start normally, so requestCode is
        // unused and no result comes back. Activity starts always return true.
        if (context instanceof Activity) {
            // withAnim chooses the animated form of the same result-returning start.
            if (withAnim) {
                SafeIntentUtils.safeStartActivityForResultWithAnim((Activity) context, intent, requestCode);
            } else {
                SafeIntentUtils.safeStartActivityForResult((Activity) context, intent, requestCode);
            }
            return true;
        } else if (withAnim) {
            // For a non-Activity context, the result is whatever SafeIntentUtils reports for the
            // start.
            return SafeIntentUtils.safeStartActivityWithAnim(context, intent);
        } else {
            return SafeIntentUtils.safeStartActivity(context, intent);
        }
    }

    /**
     * Fragment form of the modal start. It modifies the intent exactly as the Activity form does.
     */
    public static void jumpModalActivityForResult(Fragment fragment, String from, Intent intent,
                                                  int requestCode) {
        intent.putExtra("from", from);
        SafeIntentUtils.safeStartModalActivityForResult(fragment, intent, requestCode);
    }
}
