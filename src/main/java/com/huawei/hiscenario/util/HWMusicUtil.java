/*
 * Decides whether a local-song action can be offered and then launches the chosen music app with a
 * song id. The decision checks which of two music packages is installed with the expected
 * signatures, and whether its version is at least the version the item requires. The public
 * support checks record the chosen package in a shared static field. jump2HWMusic reads that field
 * to target its intent, so a check should run before the jump. When an item is not supported, it
 * gets a disable description for the reasons that have one. The two overload pairs differ only in
 * the item type they accept.
 */
package com.huawei.hiscenario.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppHashUtil;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hms.ui.SafeIntent;

public class HWMusicUtil {
    public static final String PACKAGE_NAME_NEW = "com.huawei.music";
    public static final String PACKAGE_NAME_OLD = "com.android.mediacenter";
    public static ScenarioAction hwMusicAction = null;
    /**
     * Holds the package chosen by the last support check. It is null before any check, and becomes
     * empty when an installed app fails the version test. Checks that return earlier leave the
     * previous value in place.
     */
    private static String supportHwLocalMusicPKGName = null;

    public static boolean isSupportHwLocalMusic(CreateCapabilityBean item, Context context) {
        // An item with no required version is never supported. This early return skips the install
        // check and leaves the chosen package unchanged.
        if (TextUtils.isEmpty(item.getVersion())) {
            return false;
        }
        String[] signatures = AppHashUtil.HUAWEI_APP_MUSIC_SIGNATURE;
        boolean hasNew = AppUtils.isApkInstalled(PACKAGE_NAME_NEW, signatures);
        boolean hasOld = AppUtils.isApkInstalled(PACKAGE_NAME_OLD, signatures);
        if (!hasNew && !hasOld) {
            item.setDisableDesc(context.getString(R.string.hiscenario_action_local_music_not_installed));
            return false;
        }
        // The newer package is tried first, so it wins when both packages qualify. The older one
        // is used only as a fallback, for example when the newer app is below the required version
        // but the older one meets it.
        if (hasNew && isSupportHwLocalMusic(item, PACKAGE_NAME_NEW, context)) {
            supportHwLocalMusicPKGName = PACKAGE_NAME_NEW;
            return true;
        }
        if (hasOld && isSupportHwLocalMusic(item, PACKAGE_NAME_OLD, context)) {
            supportHwLocalMusicPKGName = PACKAGE_NAME_OLD;
            return true;
        }
        // An installed app whose version is too low or cannot be read ends up here. Clearing the
        // package makes a later jump send an intent with no target package.
        supportHwLocalMusicPKGName = "";
        return false;
    }

    public static void jump2HWMusic(String lyricId, Fragment fragment, Activity activity) {
        // Either host is enough. If both are given, the fragment is used.
        if (fragment == null && activity == null) {
            FastLogger.error("stop jump2HWMusic cause context is null");
        } else {
            // The toast is shown before the launch is attempted.
            ToastHelper.showToast(R.string.hiscenario_redirect_to_hwMusic);
            jump2HWMusicDirectly(lyricId, fragment, activity);
        }
    }

    private static void jump2HWMusicDirectly(String lyricId, Fragment fragment, Activity activity) {
        SafeIntent musicIntent = new SafeIntent(new Intent());
        musicIntent.setAction("com.huawei.music.LOCAL_SONG");
        musicIntent.addCategory("android.intent.category.DEFAULT");
        musicIntent.putExtra("intent_scenario", "SMART_PLAY_LOCAL_SONG");
        musicIntent.putExtra("intent_contentId", lyricId);
        // Without a chosen package, the intent is matched by action and category alone, so any app
        // that declares this action can receive it.
        if (!TextUtils.isEmpty(supportHwLocalMusicPKGName)) {
            musicIntent.setPackage(supportHwLocalMusicPKGName);
        }

        // Both hosts use request code 1001, so any result handler must match that value.
        if (fragment == null) {
            SafeIntentUtils.safeStartActivityForResult(activity, musicIntent,
                    1001);
        } else {
            SafeIntentUtils.safeStartActivityForResult(fragment, musicIntent,
                    1001);
        }
    }

    /**
     * Follows the same flow as the CreateCapabilityBean overload, for system capability items.
     * Both overloads write the same shared package field.
     */
    public static boolean isSupportHwLocalMusic(SystemCapabilityInfo item, Context context) {
        if (TextUtils.isEmpty(item.getVersion())) {
            return false;
        }
        String[] signatures = AppHashUtil.HUAWEI_APP_MUSIC_SIGNATURE;
        boolean hasNew = AppUtils.isApkInstalled(PACKAGE_NAME_NEW, signatures);
        boolean hasOld = AppUtils.isApkInstalled(PACKAGE_NAME_OLD, signatures);
        if (!hasNew && !hasOld) {
            item.setDisableDesc(context.getString(R.string.hiscenario_action_local_music_not_installed));
            return false;
        }
        if (hasNew && isSupportHwLocalMusic(item, PACKAGE_NAME_NEW, context)) {
            supportHwLocalMusicPKGName = PACKAGE_NAME_NEW;
            return true;
        }
        if (hasOld && isSupportHwLocalMusic(item, PACKAGE_NAME_OLD, context)) {
            supportHwLocalMusicPKGName = PACKAGE_NAME_OLD;
            return true;
        }
        supportHwLocalMusicPKGName = "";
        return false;
    }

    /**
     * Fails without a disable description when the version name cannot be read. Only a version
     * below the required one sets the error text, and an equal version passes.
     */
    private static boolean isSupportHwLocalMusic(CreateCapabilityBean item, String pkgName,
                                                 Context context) {
        String appVersion = AppUtils.getAppVersionName(context, pkgName);
        if (TextUtils.isEmpty(appVersion)) {
            return false;
        }
        if (AppUtils.compareVersion(appVersion, item.getVersion()) < 0) {
            item.setDisableDesc(context.getString(R.string.hiscenario_action_local_music_error));
            return false;
        }
        return true;
    }

    /**
     * Applies the same version test to SystemCapabilityInfo items.
     */
    private static boolean isSupportHwLocalMusic(SystemCapabilityInfo item, String pkgName,
                                                 Context context) {
        String appVersion = AppUtils.getAppVersionName(context, pkgName);
        if (TextUtils.isEmpty(appVersion)) {
            return false;
        }
        if (AppUtils.compareVersion(appVersion, item.getVersion()) < 0) {
            item.setDisableDesc(context.getString(R.string.hiscenario_action_local_music_error));
            return false;
        }
        return true;
    }
}
