/*
 * Starts activities so that a failed launch is logged rather than thrown, and can pair a launch
 * with fixed enter transitions. Context and Activity launches go through the secure library's
 * IntentUtils, whose boolean result is checked and logged. Fragment launches call
 * startActivityForResult directly inside try/catch. The animated variants launch first and only
 * then call overridePendingTransition, because Android applies a pending transition only to the
 * start that precedes it. The modal variants pick a right slide or an upward slide from the screen
 * type, and call ScreenUtils.setScreenShot only on the upward path.
 */
package com.huawei.hiscenario.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

public class SafeIntentUtils {
    /**
     * Each call builds a new SafeIntent around the given intent, and the caller reads extras
     * through that wrapper; nothing is cached.
     */
    public static SafeIntent getSafeIntent(Intent intent) {
        return new SafeIntent(intent);
    }

    public static boolean safeStartActivity(Context context, Intent intent) {
        // A null context is logged and rejected with false before it can reach the library call.
        if (context == null) {
            FastLogger.error("context is null Start Activity Failed");
            return false;
        } else {
            // The library reports a failed start as false instead of throwing, and that same value
            // is returned so the caller can react to it.
            final boolean result = IntentUtils.safeStartActivity(context, intent);
            if (!result) {
                FastLogger.error("Start Activity Failed");
            }
            return result;
        }
    }

    public static void safeStartActivityForResult(Activity context, Intent intent, int requestCode) {
        // The outcome is only logged, so callers of this overload cannot tell whether the activity
        // actually started.
        final boolean result = IntentUtils.safeStartActivityForResultStatic(context, intent, requestCode);
        if (!result) {
            FastLogger.error("Start Activity Failed");
        }
    }

    /**
     * safeStartActivityForResultWithAnim 使用放电的左右滑入动画，通用页面使用
     *
     * @param context     上下文
     * @param intent      新页面的intent
     * @param requestCode 请求码
     */
    public static void safeStartActivityForResultWithAnim(Activity context, Intent intent, int requestCode) {
        safeStartActivityForResult(context, intent, requestCode);
        // The slide-in transition is applied whether or not the launch succeeded, because the void
        // overload above reports nothing back.
        context.overridePendingTransition(R.anim.hiscenario_activity_slide_right_in,
            R.anim.hiscenario_activity_anim_no);
    }

    public static boolean safeStartActivityWithAnim(Context context, Intent intent) {
        final boolean result = IntentUtils.safeStartActivity(context, intent);
        // Only an Activity can override its pending transition, so an application or service
        // context still launches but without animation. Here the transition is set before the
        // failure is logged.
        if (context instanceof Activity) {
            ((Activity) FindBugs.cast(context)).overridePendingTransition(R.anim.hiscenario_activity_slide_right_in,
                R.anim.hiscenario_activity_anim_no);
        }
        if (!result) {
            FastLogger.error("Start Activity Failed");
        }
        return result;
    }

    /**
     * safeStartModalActivityForResult 使用气泡的上下滑入动画，气泡使用
     *
     * @param context     上下文
     * @param intent      新页面的intent
     * @param requestCode 请求码
     */
    public static void safeStartModalActivityForResult(Activity context, Intent intent, int requestCode) {
        safeStartActivityForResult(context, intent, requestCode);

        // The right slide is used for the normal screen type, for the case matched by
        // DensityUtils.isPadLandscapeMagic, and when isWiseScenario holds. Every other screen type
        // gets the upward bubble slide. An exit animation of 0 leaves the current activity without
        // an exit animation.
        if (new AutoScreenColumn(context).getScreenType() == ScreenType.SCREEN_NORMAL || DensityUtils.isPadLandscapeMagic(context) || AppUtils.isWiseScenario(AppUtils.getAppContext())) {
            context.overridePendingTransition(R.anim.hiscenario_activity_slide_right_in, 0);
        } else {
            context.overridePendingTransition(R.anim.hiscenario_slide_up, 0);
            // ScreenUtils.setScreenShot receives the launching activity only on the upward-slide
            // path.
            ScreenUtils.setScreenShot(context);
        }
    }

    public static void safeStartActivityForResult(Activity context, Intent intent, int requestCode, Bundle bundle) {
        final boolean result = IntentUtils.safeStartActivityForResultStatic(context, intent, requestCode, bundle);
        if (!result) {
            FastLogger.error("Start Activity Failed");
        }

    }

    /**
     * The Fragment overloads bypass IntentUtils. ActivityNotFoundException and any other exception
     * are caught and logged separately, so a failure never reaches the caller.
     */
    public static void safeStartActivityForResult(Fragment fragment, Intent intent, int requestCode, Bundle bundle) {
        try {
            fragment.startActivityForResult(intent, requestCode, bundle);
        } catch (android.content.ActivityNotFoundException ex) {
            FastLogger.error("ActivityNotFoundException occurred.");
        } catch (Exception ex) {
            FastLogger.error("Exception occurred.");
        }
    }

    public static void safeStartActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (android.content.ActivityNotFoundException ex) {
            FastLogger.error("ActivityNotFoundException occurred.");
        } catch (Exception ex) {
            FastLogger.error("Exception occurred.");
        }
    }

    /**
     * safeStartModalActivityForResult 使用气泡的上下滑入动画，气泡使用
     *
     * @param fragment    fragment
     * @param intent      新页面的intent
     * @param requestCode 请求码
     */
    public static void safeStartModalActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        safeStartActivityForResult(fragment, intent, requestCode);
        // The fragment must be attached, since requireActivity throws when it is not, and this
        // call sits outside the try/catch of the launch.
        if (new AutoScreenColumn(fragment.getContext()).getScreenType() == ScreenType.SCREEN_NORMAL ||
            DensityUtils.isPadLandscapeMagic(fragment.getContext()) ||
            AppUtils.isWiseScenario(AppUtils.getAppContext())) {
            fragment.requireActivity().overridePendingTransition(R.anim.hiscenario_activity_slide_right_in, 0);
        } else {
            fragment.requireActivity().overridePendingTransition(R.anim.hiscenario_slide_up, 0);
            ScreenUtils.setScreenShot(fragment.getActivity());
        }
    }

}
