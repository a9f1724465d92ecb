/*
 * Asks the system to dismiss the lock screen in one of two ways. If the caller is the top
 * activity, it uses KeyguardManager directly. Otherwise it starts DisMissKeyGuardActivity and
 * stores the listener in a static field that getDismissListener returns. The other methods talk to
 * a keyguard content provider whose URI comes from ProductService and is checked with
 * SecurityComponentUtils first. Through it they suspend fingerprint, trigger face recognition, and
 * read the trust and face-unlock states. Face-unlock enablement is read from secure settings for
 * user 0. tryDismissKeyguard combines these: it picks a dismissal path and may start face
 * recognition.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.huawei.android.provider.SettingsEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.DisMissKeyGuardActivity;

import huawei.android.hardware.fingerprint.FingerprintManagerEx;

/**
 * 尝试下键盘的工具类
 */
public class DismissKeyguardUtil {
    private static final String LOG_TAG = "DismissKeyguardUtil";
    /**
     * Holds the listener from the most recent dismissKeyguard call and exposes it through
     * getDismissListener. Nothing in this class clears it. dismissKeyguardWithActivity does not
     * set it.
     */
    public static KeyguardDismissListener dismissListener;

    /**
     * 设置keyguard的结果监听
     */
    public abstract static class KeyguardDismissListener {
        /**
         * 取消解锁
         */
        public void onDismissCancelled() {
        }

        /**
         * 解锁成功
         */
        public void onDismissSucceeded() {
        }

        /**
         * 解锁失败
         */
        public void onDismissError() {
        }
    }

    /**
     * 通过activity请求解除锁屏
     *
     * @param activityInstance  activityInstance
     * @param listener listener
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void dismissKeyguardWithActivity(
            Activity activityInstance,
            KeyguardDismissListener listener) {
        // A null activity or a missing KeyguardManager returns without calling the listener, so
        // the caller gets no outcome at all.
        VaLog.d(LOG_TAG, "dismissKeyGuard with activity");
        if (activityInstance == null) {
            VaLog.d(LOG_TAG, "activity is null");
            return;
        }
        KeyguardManager keyguardManager = ClassUtil.castToOptional(activityInstance
                .getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class)
                .orElse(null);
        if (keyguardManager == null) {
            return;
        }
        // Each system callback is forwarded to the listener if one was given. The listener is held
        // only by this callback, not by the static field.
        keyguardManager.requestDismissKeyguard(activityInstance,
                new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                        if (listener != null) {
                            listener.onDismissCancelled();
                        }
                    }

                    @Override
                    public void onDismissError() {
                        super.onDismissError();
                        if (listener != null) {
                            listener.onDismissError();
                        }
                    }

                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        if (listener != null) {
                            listener.onDismissSucceeded();
                        }
                    }
                });
    }

    /**
     * 拉起DisMissKeyGuardActivity尝试下键盘
     *
     * @param context context
     * @param listener listener
     */
    public static void dismissKeyguard(Context context, KeyguardDismissListener listener) {
        VaLog.log(LOG_TAG, "disMissKeyguard with listener");
        // The listener is stored before the null-context check, so even a call that fails here
        // replaces any earlier listener.
        dismissListener = listener;
        if (context == null) {
            VaLog.error(LOG_TAG, "dismissKeyguard null context");
            return;
        }
        try {
            // Confirms that the helper activity class can be loaded. If it cannot, the
            // ClassNotFoundException is logged and nothing starts.
            Class.forName("com.huawei.vassistant.platform.ui.mainui.activity"
                    + ".DisMissKeyGuardActivity");
            Intent intentActivity = new Intent(context, DisMissKeyGuardActivity.class);
            // NEW_TASK is needed because the context may be the application context, as in
            // tryDismissKeyguard, and starting an activity from a non-activity context requires
            // it.
            intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentActivity);
        } catch (ActivityNotFoundException | ClassNotFoundException exp) {
            VaLog.error(LOG_TAG, "dismissKeyguard activity not found");
        }
    }

    /**
     * 更新指纹解锁状态
     *
     * @param status 指纹命令
     */
    public static void updateFingerprintState(int status) {
        VaLog.d(LOG_TAG, "updateFingerPrint: {}", status);
        // A command of 1 is refused while the screen is not interactive, and nothing is sent
        // anywhere.
        if (status == 1 && !IaUtils.isScreenInteractive()) {
            VaLog.error(LOG_TAG, "do not disable finger when screen of");
            return;
        }
        // Below Harmony 2.0 the framework call is made directly. Execution still continues to the
        // provider call below, so both paths run on those versions.
        if (!RomVersionUtil.isHarmonyVersionAtLeast200()) {
            VaLog.d(LOG_TAG, "is below Harmony os 2.0");
            FingerprintManagerEx.suspendAuthentication(status);
        }

        // Provider calls go only to a URI that passes isTrustedProvider. Otherwise the method logs
        // and returns.
        Uri configCloudUri = Uri.parse(VoiceRouter.getService(ProductService.class).getKeyGuardUri());
        if (!SecurityComponentUtils.isTrustedProvider(configCloudUri)) {
            VaLog.i(LOG_TAG, "updateFingerPrint uri invalid");
            return;
        }
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        Bundle extras = new Bundle();
        // The provider receives this app's package literal and the raw status as "command".
        extras.putString("packageName", "com.huawei.vassistant");
        extras.putInt("command", status);
        try {
            // Argument and security errors from the provider are logged and swallowed, so the
            // caller cannot tell whether the update took effect.
            contentResolver.call(configCloudUri,
                    "updateFingerPrint", null, extras);
        } catch (IllegalArgumentException exp) {
            VaLog.error(LOG_TAG, "updateFingerPrint illeagal argument exception");
        } catch (SecurityException exp) {
            VaLog.error(LOG_TAG, "updateFingerPrint securitiy exception");
        }
    }

    /**
     * doKeyguardFaceRecognize trigger face recognize
     */
    public static void startKeyguardFaceRecognize() {
        VaLog.d(LOG_TAG, "doKeyguardFaceRecognize");
        // The URI is checked the same way as in updateFingerprintState. The request carries a
        // fixed reason string.
        Uri configCloudUri = Uri.parse(VoiceRouter.getService(ProductService.class).getKeyGuardUri());
        if (!SecurityComponentUtils.isTrustedProvider(configCloudUri)) {
            VaLog.i(LOG_TAG, "doKeyguardFaceRecognize uri invalid");
            return;
        }
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        Bundle extras = new Bundle();
        extras.putString("packageName", "com.huawei.vassistant");
        extras.putString("reason", "IntelligentAssistant");
        try {
            contentResolver.call(configCloudUri,
                    "doKeyguardFaceRecognize", null, extras);
        } catch (IllegalArgumentException exp) {
            VaLog.error(LOG_TAG, "doKeyguardFaceRecognize illeagal argument exception");
        } catch (SecurityException exp) {
            VaLog.error(LOG_TAG, "doKeyguardFaceRecognize securitiy exception");
        }
    }

    /**
     * 检测是否在trust状态
     *
     * @return 是否处于trust状态
     */
    public static boolean getTrustUnlockState() {
        VaLog.d(LOG_TAG, "getTrustUnlockState");
        // An untrusted URI, a null reply, a provider exception, or a missing "trustStatus" key all
        // yield false.
        Uri configCloudUri = Uri.parse(VoiceRouter.getService(ProductService.class).getKeyGuardUri());
        if (!SecurityComponentUtils.isTrustedProvider(configCloudUri)) {
            VaLog.i(LOG_TAG, "getTrustUnlockState uri invalid");
            return false;
        }
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        boolean isTrustUnlock = false;
        Bundle args = new Bundle();
        try {
            Bundle bundle = contentResolver.call(configCloudUri,
                    "getTrustStatus", null, args);
            if (bundle == null) {
                VaLog.d(LOG_TAG, "bundle is null when get trust unlock state");
                return false;
            }
            isTrustUnlock = bundle.getBoolean("trustStatus", false);
        } catch (IllegalArgumentException exp) {
            VaLog.error(LOG_TAG, "getTrustUnlockState illeagal argument exception");
        } catch (SecurityException exp) {
            VaLog.error(LOG_TAG, "getTrustUnlockState securitiy exception");
        }
        return isTrustUnlock;
    }

    /**
     * 获取人脸解锁状态，无法获取时为255
     *
     * @return 人脸解锁状态
     */
    public static int getFaceUnlockState() {
        VaLog.d(LOG_TAG, "getFaceUnlockState");
        // 255 is the value returned when no state can be read. It covers an untrusted URI, a null
        // bundle, an exception, or a missing "keyguardState" key.
        Uri configCloudUri = Uri.parse(VoiceRouter.getService(ProductService.class).getKeyGuardUri());
        if (!SecurityComponentUtils.isTrustedProvider(configCloudUri)) {
            VaLog.i(LOG_TAG, "getFaceUnlockState uri invalid");
            return 255;
        }
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        int keyguardStateReason = 255;
        try {
            Bundle bundle = contentResolver.call(configCloudUri,
                    "findKeyguardState", null, null);
            if (bundle == null) {
                VaLog.d(LOG_TAG, "bundle is null when get face unlock state");
                return keyguardStateReason;
            }
            // The current value, 255, is passed as the default, so a reply without the key still
            // reports 255.
            keyguardStateReason = bundle.getInt("keyguardState", keyguardStateReason);
        } catch (IllegalArgumentException exp) {
            VaLog.error(LOG_TAG, "getFaceUnlockState illeagal argument exception");
        } catch (SecurityException exp) {
            VaLog.error(LOG_TAG, "getFaceUnlockState securitiy exception");
        }
        VaLog.d(LOG_TAG, "get face unlock state is: {}", keyguardStateReason);
        return keyguardStateReason;
    }

    /**
     * 检查Face是否可用
     *
     * @return 状态为0或2时为true
     */
    public static boolean isFaceUnlockAvailable() {
        // Only states 0 and 2 count as available. For example, a provider reply of 2 gives true,
        // while the 255 fallback gives false.
        int state = getFaceUnlockState();
        return state == 0
                || state == 2;
    }

    /**
     * 检查Face是否启用
     *
     * @return 是否启用人脸解锁
     */
    public static boolean isFaceUnlockEnabled() {
        // Checks run in order and stop at the first one that decides: a user that is neither owner
        // nor system gives false, super power-save gives false, and face bound to the lock being 0
        // gives false.
        if (!IaUtils.isOwnerOrSystemUser()) {
            VaLog.d(LOG_TAG, "The current user is not main user");
            return false;
        }
        if (DeviceUtil.isSuperPowerSaveMode()) {
            VaLog.d(LOG_TAG, "Current mode is super power saving mode");
            return false;
        }
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        // All secure settings are read for user 0 with default 0, so a setting that is absent
        // counts as off.
        if (SettingsEx.Secure.getIntForUser(resolver, "face_bind_with_lock", 0,
                0) == 0) {
            VaLog.d(LOG_TAG, "No face keyguard with lock setting");
            return false;
        }

        // Either unlock style set to 1 is enough to return true.
        if (SettingsEx.Secure.getIntForUser(resolver, "face_recognize_unlock", 0,
                0) == 1) {
            VaLog.d(LOG_TAG, "Face recognize unlock setting");
            return true;
        }

        if (SettingsEx.Secure.getIntForUser(resolver, "face_recognize_slide_unlock",
                0, 0) == 1) {
            VaLog.d(LOG_TAG, "Face recognize slide unlock setting");
            return true;
        }
        VaLog.d(LOG_TAG, "isFaceDetectEnabled false");
        return false;
    }

    /**
     * isTrustUnlocked
     *
     * @return 是否处于trust状态
     */
    public static boolean isTrustUnlocked() {
        // Logs the state read by getTrustUnlockState and returns it.
        boolean isTrustUnlocked = getTrustUnlockState();
        VaLog.d(LOG_TAG, "isTrustUnlocked = {}", isTrustUnlocked);
        return isTrustUnlocked;
    }

    /**
     * triggerFaceRecognizeIfEnabled
     */
    public static void triggerFaceRecognizeIfEnabled() {
        // Starts face recognition only when the enablement checks pass.
        if (!isFaceUnlockEnabled()) {
            return;
        }
        startKeyguardFaceRecognize();
    }

    /**
     * 尝试解锁键盘
     *
     * @param activity 当前activity
     * @param listener 解锁监听器
     */
    public static void tryDismissKeyguard(Activity activity, KeyguardDismissListener listener) {
        // The activity itself is used only when its canonical class name equals the top activity's
        // class name. A null or background activity falls back to the helper-activity path through
        // the application context.
        String topActivity = AmsUtil.getTopActivityClassName();
        if (activity == null || !TextUtils.equals(activity.getClass().getCanonicalName(),
                topActivity)) {
            dismissKeyguard(AppConfig.getAppContext(), listener);
        } else {
            // The soft keyboard is hidden before the in-place dismissal request.
            InputMethodUtil.hideSoftInputFromWindow(activity, 0);
            dismissKeyguardWithActivity(activity, listener);
        }
        // Face recognition is also kicked off when face unlock is enabled but the provider state
        // is not 0 or 2. The triggering call repeats the enablement check.
        if (isFaceUnlockEnabled() && !isFaceUnlockAvailable()) {
            triggerFaceRecognizeIfEnabled();
        }
    }

    /**
     * getDismissListener
     *
     * @return 当前解锁监听器
     */
    public static KeyguardDismissListener getDismissListener() {
        // Returns the listener most recently passed to dismissKeyguard, which may be null.
        return dismissListener;
    }
}
