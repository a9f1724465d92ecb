/*
 * Launches apps by package name in three ways. launchAppWithIntent builds a launcher intent with
 * an explicit component from DmVaUtils, and hands off to launchSecureApp when the keyguard is
 * locked and secure. launchSecureApp uses the secure start action, or the secure still-image
 * camera action for the camera. startAppByPackage uses the package manager's launch intent and
 * picks a display on dual-display devices. Each path sets exit type "1" before startActivity and
 * returns false on a caught failure.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;

/**
 * 启动应用Util类
 *
 **/
public class OpenAppUtil {
    private static final String TAG = "OpenAppUtil";

    /**
     * 通过Intent启动应用
     *
     **/
    public static boolean launchAppWithIntent(String packageName, String clockTabIndex, @Nullable Intent intent) {
        if (KeyguardUtil.isLockedAndSecure()) {
            return launchSecureApp(packageName, clockTabIndex);
        }

        try {
            CommonOperationReport.setExitType("1");
            // A caller's intent is changed in place: its action becomes MAIN, and the launcher
            // category, flags and component set below apply to it.
            Intent finalIntent = (intent != null) ? intent : new Intent();
            finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finalIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            finalIntent.setAction(Intent.ACTION_MAIN);
            finalIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            if (PackageNameConst.CAMERA_PACKAGE.equals(packageName)) {
                // Only the camera also gets SINGLE_TOP.
                finalIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            // 支持打开对应闹钟的TAB页
            RegionIaUtils.putClockTabExtra(finalIntent, clockTabIndex);
            String activityName = DmVaUtils.getActivityNameByPackageName(packageName);
            VaLog.verbose(TAG, "pkgName={}, activityName={}", packageName, activityName);
            finalIntent.setComponent(new ComponentName(packageName, activityName));
            AppConfig.getAppContext().startActivity(finalIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "ActivityNotFoundException: {}", packageName);
            return false;
        } catch (SecurityException e) {
            VaLog.error(TAG, "Permission Denial");
            return false;
        }
    }

    public static boolean launchSecureApp(String packageName, String clockTabIndex) {
        Intent intent = new Intent("android.security.action.START_APP_SECURE")
                .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .setPackage(packageName);

        // For the camera only the action changes; the secure flags and the package stay.
        if (TextUtils.equals(packageName, PackageNameConst.CAMERA_PACKAGE)) {
            // 支持锁屏情况下打开相机
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        }

        // 支持打开对应闹钟的TAB页
        RegionIaUtils.putClockTabExtra(intent, clockTabIndex);
        try {
            CommonOperationReport.setExitType("1");
            AppConfig.getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "openApp: ActivityNotFoundException");
            return false;
        }
    }

    /**
     * Start app by package
     *
     * @param context context
     * @param packageName packageName
     * @param intent intent
     */
    public static boolean startAppByPackage(Context context, String packageName,
                                            @Nullable Intent intent) {
        VaLog.verbose(TAG, "startAppByPackageName packageName is {}", packageName);
        // A null context or an empty package name returns false before any intent is built.
        if (context == null || TextUtils.isEmpty(packageName)) {
            VaLog.error(TAG, "open app failed for context = {}; packageName = {}", context, packageName);
            return false;
        }
        Bundle animOptions = new Bundle();
        // Dual-display devices get launchDisplayId: the default display, or the dual display id
        // while the Bali sub screen is showing. Other devices pass an empty options bundle.
        if (PhoneScreenUtil.isDualDisplayDevice()) {
            int mainId = Display.DEFAULT_DISPLAY;
            if (VoiceRouter.createService(BaliDeviceService.class).isBaliSubScreenShowing()) {
                mainId = PhoneScreenUtil.getDualDisplayId();
            }
            animOptions.putInt("android.activity.launchDisplayId", mainId);
            VaLog.d(TAG, "set display id {}", mainId);
        }
        // A caller's intent is used as given apart from NEW_TASK; otherwise
        // getLaunchIntentForPackage returns null for a package with no launcher activity or one
        // that is not installed, and that ends in false.
        if (intent == null) {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                VaLog.error(TAG, "open app failed for pm == null");
                return false;
            }
            intent = pm.getLaunchIntentForPackage(packageName);
        }
        if (intent == null) {
            VaLog.error(TAG, "open app failed for intent is null");
            return false;
        }
        // NEW_TASK is needed because the start goes through the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CommonOperationReport.setExitType("1");
            // The application context of the passed context starts the activity, with animOptions
            // carrying any display choice.
            context.getApplicationContext().startActivity(intent, animOptions);
            return true;
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "ActivityNotFoundException");
            return false;
        }
    }
}
