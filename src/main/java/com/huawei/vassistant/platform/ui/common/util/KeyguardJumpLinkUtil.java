/*
 * Starts activities from the assistant while taking the lock screen into account. When the device
 * is unlocked, intents go straight to startActivitySafely. When it is locked, packages on the
 * allow list get launch flags and start over the lock screen. Any other intent first moves the
 * floating voice UI behind the lock screen, cancels speech and recognition, and asks the lock base
 * activity to dismiss the keyguard. That intent starts only after dismissal succeeds.
 * startActivitySafely is where every path ends: it adds NEW_TASK for intents not aimed at this app
 * and logs launch failures instead of throwing.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 跳转复用方法
 *
 */
public class KeyguardJumpLinkUtil {
    private static final String TAG = "KeyguardJumpLinkUtil";
    /**
     * Holds the two lock-screen packages that may be opened without unlocking; Arrays.asList gives
     * a fixed-size list.
     */
    public static List<String> allowedPackages =
        Arrays.asList(PackageNameConst.LOCKSCREEN_PACKAGE, PackageNameConst.LOCKSCREEN_SUB_PACKAGE);

    /**
     * 启动activity 有任务栈
     *
     * @param context Context
     * @param intent Intent
     */
    public static void startActivityOrNewTask(Context context, Intent intent) {
        startActivitySafely(context, intent);
    }

    /**
     * dismissKeyguardAndExitVoiceUi
     *
     * @param listener 观察者
     */
    public static void dismissKeyguardAndExitVoiceUi(DismissKeyguardUtil.KeyguardDismissListener listener) {
        // The voice UI is moved behind the lock screen and speech and recognition are cancelled
        // before dismissal is requested.
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.MOVE_FLOAT_VIEW_TO_BEHIND_OF_LOCK_SCREEN);
        PhoneAiProvider sdkProvider = AppManager.SDK;
        sdkProvider.cancelSpeak();
        sdkProvider.cancelRecognizeAndBusiness();
        dismissKeyguardUseFsActivity(listener);
    }

    /**
     * 使用LockBaseActivity来解锁
     *
     * @param listener 观察者
     */
    public static void dismissKeyguardUseFsActivity(DismissKeyguardUtil.KeyguardDismissListener listener) {
        VaLog.debug(TAG, "disMissKeyguardUseFsActivity with listener");
        Optional<AbstractLockBaseActivity> lockBaseActivity = IaActivityManager.getInstance().getLockBaseActivity();
        // When no lock base activity is registered, null is passed on to DismissKeyguardUtil.
        DismissKeyguardUtil.dismissKeyguard(lockBaseActivity.orElse(null), listener);
    }

    /**
     * 如果在锁屏态，去复用解锁页面，非锁屏态直接回调成功
     *
     * @param listener 观察者
     */
    public static void dismissKeyguardIfLocked(DismissKeyguardUtil.KeyguardDismissListener listener) {
        // When the device is not locked, the listener's success callback runs at once on the
        // calling thread.
        if (KeyguardUtil.checkKeyguardLocked()) {
            dismissKeyguardUseFsActivity(listener);
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onDismissSucceeded();
    }

    /**
     * 针对锁屏允许的包名白名单
     *
     * @param packageName 包名
     * @return 设置
     */
    public static boolean isAllowedPackage(String packageName) {
        // A null or unlisted package name gives false.
        if (allowedPackages.contains(packageName)) {
            return true;
        }
        return false;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            // 当前包不用 FLAG_ACTIVITY_NEW_TASK
            if (!TextUtils.equals(intent.getPackage(), AppConfig.getAppContext().getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "ActivityNotFoundException");
        } catch (SecurityException e) {
            VaLog.error(TAG, "not have the permission for the app");
        }
    }

    /**
     * 指定需要打开的包
     *
     * @param context context
     * @param intent intent
     * @param packageName packageName
     */
    public static void startActivityForPackage(Context context, Intent intent, String packageName) {
        if (context == null || intent == null) {
            VaLog.debug(TAG, "invalid args!");
            return;
        }
        VaLog.debug(TAG, "startActivity: {}", intent);

        if (KeyguardUtil.checkKeyguardLocked()) {
            if (isAllowedPackage(packageName)) {
                // The allowed package is started over the lock screen; CLEAR_TASK and CLEAR_TOP
                // drop whatever that task already held, and EXCLUDE_FROM_RECENTS keeps it out of
                // the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }

                startActivitySafely(context, intent);
            } else {
                // A package that is not allowed must wait for the keyguard to be dismissed before
                // it starts.
                dismissKeyguardThenStart(context, intent);
            }
        } else {
            startActivitySafely(context, intent);
        }
    }

    /**
     * 启动页面
     *
     * @param context context
     * @param intent intent
     */
    public static void startActivityKeyguardAware(Context context, Intent intent) {
        if (context == null || intent == null) {
            VaLog.error(TAG, "invalid args!");
            return;
        }
        VaLog.debug(TAG, "startActivity: {}", intent);
        if (KeyguardUtil.checkKeyguardLocked()) {
            dismissKeyguardThenStart(context, intent);
        } else {
            startActivitySafely(context, intent);
        }
    }

    public static void dismissKeyguardThenStart(Context context, Intent intent) {
        DismissKeyguardUtil.KeyguardDismissListener listener = new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissCancelled() {
                VaLog.error(TAG, "onDismissCancelled");
            }

            @Override
            public void onDismissError() {
                VaLog.error(TAG, "onDismissError");
            }

            @Override
            public void onDismissSucceeded() {
                VaLog.info(TAG, "onDismissSucceeded");
                // The intent starts only on success; after a cancel or an error it is dropped with
                // just a log line.
                startActivityOrNewTask(context, intent);
                // Once the activity is started, the voice UI is asked to leave half-screen mode.
                VaMessageBus.askEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            }
        };
        dismissKeyguardAndExitVoiceUi(listener);
    }

}
