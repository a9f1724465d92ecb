/*
 * Keyguard helpers that work in two ways. Dismissal happens either directly through
 * KeyguardManager for a given activity, or by launching DisMissKeyGuardActivity after storing the
 * listener where it reads it. The state queries and requests go through ContentResolver.call on
 * the lock-state provider. They return a fixed default when the provider is refused, the bundle is
 * null, or an IllegalArgumentException or SecurityException is caught. isFaceUnlockEnabled instead
 * reads secure settings for user 0. isFaceUnlockAvailable and isTrustUnlocked wrap the provider
 * queries.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.huawei.android.provider.SettingsEx;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.DisMissKeyGuardActivity;

import huawei.android.hardware.fingerprint.FingerprintManagerEx;

/**
 * KeyGuard 解锁的工具类
 */
public class DismissKeyguardUtil {
    private static final String TAG = "DismissKeyguardUtil";

    /**
     * Content provider queried by every lock-state call below; each call first checks it with
     * isTrustedProvider.
     */
    public static final Uri lockStateUri = Uri.parse("content://com.huawei.keyguard.LockState");

    /**
     * 解锁屏监听器
     */
    public abstract static class KeyguardDismissListener
        extends com.huawei.vassistant.phonebase.util.DismissKeyguardUtil.KeyguardDismissListener {
        /**
         * 解锁成功
         */
        public void onDismissSucceeded() {
        }

        /**
         * 取消解锁
         */
        public void onDismissCancelled() {
        }

        /**
         * 解锁错误
         */
        public void onDismissError() {
        }
    }

    /**
     * 通过activity解锁keyguard
     *
     * @param activity the activity
     * @param dismissListener  the dismiss callback
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void dismissKeyguardWithActivity(Activity activity, KeyguardDismissListener dismissListener) {
        VaLog.info(TAG, "dismissKeyGuard with activity");
        if (activity == null) {
            VaLog.info(TAG, "activity is null");
            return;
        }
        // ClassUtil.cast gives empty when the service is not a KeyguardManager. In that case no
        // dismiss is requested and the listener is never called.
        KeyguardManager keyguardManager = ClassUtil.cast(
                activity.getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class).orElse(null);
        if (keyguardManager == null) {
            return;
        }

        // requestDismissKeyguard needs API 26, matching the annotation. Each outcome runs the
        // platform default first and is then forwarded to dismissListener; a null listener just
        // drops it.
        keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
            /**
             * 取消解锁屏
             */
            @Override
            public void onDismissCancelled() {
                super.onDismissCancelled();
                if (dismissListener != null) {
                    dismissListener.onDismissCancelled();
                }
            }

            /**
             * 解锁屏错误
             */
            @Override
            public void onDismissError() {
                super.onDismissError();
                if (dismissListener != null) {
                    dismissListener.onDismissError();
                }
            }

            /**
             * 解锁屏成功
             */
            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                if (dismissListener != null) {
                    dismissListener.onDismissSucceeded();
                }
            }
        });
    }

    /**
     * 解锁屏
     *
     * @param context          the context
     * @param dismissListener the dismiss callback
     */
    public static void dismissKeyguard(Context context, KeyguardDismissListener dismissListener) {
        VaLog.debug(TAG, "disMissKeyguard with listener");
        // The listener is stored where DisMissKeyGuardActivity reads it before the start, so it can find
        // it when created. It is stored even when the context is null and nothing is launched.
        com.huawei.vassistant.phonebase.util.DismissKeyguardUtil.dismissListener = dismissListener;
        // With a context, the activity is started in a new task, so any context type works. A
        // missing activity is only logged at debug level.
        if (context != null) {
            Intent intent = new Intent(context, DisMissKeyGuardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VaLog.debug(TAG, "activity not found");
            }
        }
    }

    /**
     * 获取脸部解锁状态
     *
     * @return state
     */
    public static int getFaceUnlockState() {
        if (!SecurityComponentUtils.isTrustedProvider(lockStateUri)) {
            VaLog.warn(TAG, "getFaceUnlockState uri invalid");
            // 0xff is returned on every failure path: a refused provider, a null bundle, a missing
            // keyguardState key, or a caught exception.
            return 0xff;
        }
        Context context = AppConfig.getAppContext();
        int state = 0xff;
        try {
            Bundle bundle = context.getContentResolver().call(lockStateUri, "findKeyguardState", null, null);
            if (bundle == null) {
                VaLog.info(TAG, "bundle is null when get face unlock state");
                return state;
            }
            // The provider's value is returned as is. isFaceUnlockAvailable treats only 0 and 2 as
            // usable.
            state = bundle.getInt("keyguardState", 0xff);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "getFaceUnlockState illeagal argument exception");
        } catch (SecurityException e) {
            VaLog.error(TAG, "getFaceUnlockState securitiy exception");
        }
        VaLog.info(TAG, "get face unlock state is " + state);
        return state;
    }

    /**
     * 获取trust解锁状态
     *
     * @return state
     */
    public static boolean getTrustUnlockState() {
        if (!SecurityComponentUtils.isTrustedProvider(lockStateUri)) {
            VaLog.warn(TAG, "getTrustUnlockState uri invalid");
            return false;
        }
        Context context = AppConfig.getAppContext();
        boolean state = false;
        try {
            // Unlike the face query, an empty Bundle is passed as extras. false is the result on
            // every failure path.
            Bundle bundle = context.getContentResolver().call(lockStateUri, "getTrustStatus",
                    null, new Bundle());
            if (bundle == null) {
                VaLog.info(TAG, "bundle is null when get trust unlock state");
                return state;
            }
            state = bundle.getBoolean("trustStatus", false);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "getTrustUnlockState illeagal argument exception");
        } catch (SecurityException e) {
            VaLog.error(TAG, "getTrustUnlockState securitiy exception");
        }
        return state;
    }

    /**
     * 脸部解锁是否开启
     *
     * @return true is open
     */
    public static boolean isFaceUnlockEnabled() {
        // The user and power-save checks run before any setting is read, so a secondary user gets
        // false without a settings lookup.
        if (!IaUtils.isOwnerOrSystemUser()) {
            VaLog.info(TAG, "The current user is not main user");
            return false;
        }

        if (DeviceUtil.isSuperPowerSaveMode()) {
            VaLog.info(TAG, "Current mode is super power saving mode");
            return false;
        }

        Context context = AppConfig.getAppContext();
        ContentResolver cr = context.getContentResolver();
        // All three settings are read for user 0 with default 0. Face binding must be on, and then
        // either unlock setting equal to 1 enables it. For example, bind=1, unlock=0, slide=1
        // returns true, while bind=0 returns false whatever the other two are.
        int intForUser = SettingsEx.Secure.getIntForUser(cr, "face_bind_with_lock", 0, 0);
        if (intForUser == 0) {
            VaLog.info(TAG, "No face keyguard with lock setting");
            return false;
        }

        intForUser = SettingsEx.Secure.getIntForUser(cr, "face_recognize_unlock", 0, 0);
        if (intForUser == 1) {
            VaLog.info(TAG, "Face recognize unlock setting");
            return true;
        }

        intForUser = SettingsEx.Secure.getIntForUser(cr, "face_recognize_slide_unlock", 0, 0);
        if (intForUser == 1) {
            VaLog.info(TAG, "Face recognize slide unlock setting");
            return true;
        }
        VaLog.info(TAG, "isFaceDetectEnabled false");
        return false;
    }

    /**
     * 脸部解锁是否可用
     *
     * @return true if can use
     */
    public static boolean isFaceUnlockAvailable() {
        int state = getFaceUnlockState();
        // The 0xff failure value, like any state other than 0 or 2, counts as unavailable.
        return state == 0 || state == 2;
    }

    /**
     * 是否处于trust解锁状态
     *
     * @return true if trust unlocked
     */
    public static boolean isTrustUnlocked() {
        boolean state = getTrustUnlockState();
        VaLog.info(TAG, "isTrustUnlocked = " + state);
        return state;
    }

    /**
     * Requests recognition only when isFaceUnlockEnabled passes; availability from
     * getFaceUnlockState is not checked.
     */
    public static void doFaceRecognizeIfEnabled() {
        if (!isFaceUnlockEnabled()) {
            return;
        }
        requestKeyguardFaceRecognize();
    }

    /**
     * 申请脸部识别
     */
    public static void requestKeyguardFaceRecognize() {
        VaLog.info(TAG, "doKeyguardFaceRecognize");
        if (!SecurityComponentUtils.isTrustedProvider(lockStateUri)) {
            VaLog.warn(TAG, "doKeyguardFaceRecognize uri invalid");
            return;
        }
        Context context = AppConfig.getAppContext();
        Bundle bundle = new Bundle();
        // The caller package and a reason string travel as extras. The bundle returned by the call
        // is discarded, so success is not observed here.
        bundle.putString("packageName", "com.huawei.vassistant");
        bundle.putString("reason", "IntelligentAssistant");
        try {
            context.getContentResolver().call(lockStateUri, "doKeyguardFaceRecognize", null, bundle);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "doKeyguardFaceRecognize illeagal argument exception");
        } catch (SecurityException e) {
            VaLog.error(TAG, "doKeyguardFaceRecognize securitiy exception");
        }
    }

    /**
     * 更新指纹状态
     *
     * @param command the command
     */
    public static void updateFingerPrintState(int command) {
        VaLog.info(TAG, "updateFingerPrint:" + command);
        // Command 1 is refused while the screen is not interactive, before either path below runs.
        if (command == 1 && !IaUtils.isScreenInteractive()) {
            VaLog.error(TAG, "do not disable finger when screen of");
            return;
        }
        // Below the ROM version threshold, authentication is also suspended directly. The provider
        // call below still runs on every version when the provider passes the check.
        if (!RomVersionUtil.isHarmonyVersionAtLeast200()) {
            VaLog.info(TAG, "is below Harmony os 2.0");
            FingerprintManagerEx.suspendAuthentication(command);
        }
        if (!SecurityComponentUtils.isTrustedProvider(lockStateUri)) {
            VaLog.warn(TAG, "updateFingerPrint uri invalid");
            return;
        }
        Context context = AppConfig.getAppContext();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", "com.huawei.vassistant");
        // The command is forwarded unchanged with the caller package.
        bundle.putInt("command", command);
        try {
            context.getContentResolver().call(lockStateUri, "updateFingerPrint", null, bundle);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "updateFingerPrint illeagal argument exception");
        } catch (SecurityException e) {
            VaLog.error(TAG, "updateFingerPrint securitiy exception");
        }
    }
}
