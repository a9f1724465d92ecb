/*
 * Reads and writes wake-up settings and performs wake-up side effects. The one-shot switch is kept
 * in secureKv as 1 or 0, enrollment is a flag in appShareKvPrimary combined with
 * EngineUtils.isConfigExist, and the simplified wake-up switch and enrollment flags are booleans
 * in appSharePrefsKv. refreshOneShotText turns the switch off when enrollment is incomplete before
 * choosing the on or off label. The remaining helpers set the audio scene parameter, start the
 * wake-up service, and hand the prompt-volume setting to a worker thread.
 */
package com.huawei.vassistant.voiceui.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.platform.ui.common.util.EngineUtils;
import com.huawei.vassistant.platform.ui.common.util.HiCarBusinessUtil;
import com.huawei.vassistant.voiceui.R;

import java.util.Arrays;
import java.util.List;

public class WakeupUtils {

    private static final String TAG = "WakeupUtils";

    /**
     * Confidence values 1, 2 and 3 count as low; 0, the default when the extra is missing, does
     * not.
     */
    public static final List<Integer> LOW_CONFIDENCE_LEVELS = Arrays.asList(1, 2, 3);

    /**
     * Always returns false.
     */
    public static boolean isWakeupDisabled() {
        return false;
    }

    /**
     * 判断是否支持一句唤醒
     *
     * @return 是否支持一句唤醒
     */
    public static boolean isSoundTriggerEnabled() {
        // Only the stored value 1 counts as on; refreshOneShotText instead treats any non-zero
        // value as on.
        return AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0) == 1;
    }

    /**
     * Turns the one-shot wakeup on or off (the flag isSoundTriggerEnabled reads).
     */
    public static void setWakeupSwitch(boolean enable) {
        AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", enable ? 1 : 0);
    }

    /**
     * The wake word is fixed where the product does not support a custom one.
     */
    public static boolean isFixedTriggerWord() {
        return !PropertyUtil.isCustomWakeupSupported();
    }

    /**
     * 该方法用来判断是否设置好一句唤醒，设置了一句唤醒，返回true
     * @return true已设置 : false未设置
     */
    public static boolean isWakeUpEnrolled() {
        // Both the stored enrollment flag and the engine configuration must exist for this to
        // return true.
        boolean isSetEnrolled = (AppManager.BaseStorage.appShareKvPrimary.getInt(
                "oneshot_soundtrigger_enrolled", 0)
                == 1);
        boolean isDspConfigExist = EngineUtils.isConfigExist();
        VaLog.d(TAG, "isWakeUpEnrolled isSetEnrolled:{},isDspConfigExist:{}", isSetEnrolled, isDspConfigExist);
        return isSetEnrolled && EngineUtils.isConfigExist();
    }

    public static boolean isSimplifyEnrolled() {
        boolean isSetEnrolled = AppManager.BaseStorage.appSharePrefsKv
            .getBoolean("key_simplify_enrolled", false);
        VaLog.d(TAG, "isSimplifyWakeupOn:{} ", isSetEnrolled);
        return isSetEnrolled;
    }

    public static boolean isSimplifyWakeupOn() {
        boolean isSimplifyWakeupOn = AppManager.BaseStorage.appSharePrefsKv
            .getBoolean("key_simplify_switch", false);
        VaLog.d(TAG, "isSimplifyWakeupOn:{} ", isSimplifyWakeupOn);
        return isSimplifyWakeupOn;
    }

    public static void setSimplifySwitch(boolean v) {
        AppManager.BaseStorage.appSharePrefsKv.set("key_simplify_switch", v);
    }

    public static void setSimplifyEnrolled(boolean v) {
        AppManager.BaseStorage.appSharePrefsKv.set("key_simplify_enrolled", v);
    }

    public static String refreshOneShotText() {
        VaLog.verbose(TAG, "refreshOneShotSetting");
        String onStatus = "";
        // E.g. the switch is stored as 1 but no configuration exists: it is written back as 0 and
        // the "off" label is returned.
        if (!WakeupUtils.isWakeUpEnrolled()) {
            //一句唤醒未注册时需要更改hw_soundtrigger_enabled的状态为关闭
            VaLog.warn(TAG, "refreshOneShotSetting set soundTrigger to close");
            AppManager.BaseStorage.secureKv.set("hw_soundtrigger_enabled", 0);
        }
        boolean isOn  = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0) != 0;

        Context context = AppConfig.getAppContext();
        // 获取状态字符串，包括“已打开”和“已关闭”
        String onText = context.getResources().getString(R.string.switch_on_text);
        if (isOn) {
            onStatus = onText;
        } else {
            onStatus = context.getResources().getString(R.string.switch_off_text);
        }
        return onStatus;
    }

    public static void switchScene(Context context, boolean isDriveMode, boolean isPcMode) {
        if (context == null) {
            VaLog.d(TAG, "null context");
            return;
        }
        if (HiCarBusinessUtil.isHiCarRunning()) {
            VaLog.d(TAG, "hicar is running, do not switch scene");
            return;
        }
        String scene = "multicmd_scene=wakeup";
        // When both modes are true, PC mode wins because it is assigned last.
        if (isDriveMode) {
            scene = "multicmd_scene=drivemode";
        }
        if (isPcMode) {
            scene = "multicmd_scene=pcoffice";
        }
        VaLog.d(TAG, "isPcMode: {}, isDriveMode: {}, scene: {}", isPcMode, isDriveMode, scene);
        Object audioService = context.getSystemService(Context.AUDIO_SERVICE);
        // The scene string is applied as an audio parameter only when the service really is an
        // AudioManager.
        if (audioService instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) audioService;
            audioManager.setParameters(scene);
        }
    }

    public static void startWakeUpService() {
        VaLog.d(TAG, "startWakeUpService");
        Intent intent = new Intent("com.huawei.wakeup.services.WakeupService");
        // The package is set explicitly, so the intent resolves only to that package's service.
        intent.setPackage("com.huawei.vassistant");
        AmsUtil.startServiceSafely(AppConfig.getAppContext(), intent, "WakeupUtils");
    }

    public static void playDing() {
        float volume = 0.3F;
        // Only sets SoundProxy's preset volume to 0.3; nothing else is called here.
        SoundProxy.getInstance().setPresetVolume(volume);
    }

    public static boolean isLowConfidenceWakeup(Intent intent) {
        if (intent == null) {
            VaLog.d(TAG, "isLowConfidenceWakeup intent is null");
            return false;
        }
        boolean isInstallRedWeLink = PackageUtil.isAppInstalled2(AppConfig.getAppContext(), "com.huawei.works");
        VaLog.d(TAG, "isLowConfidenceWakeup is install redWeLink: {}", isInstallRedWeLink);
        // Without com.huawei.works installed the result is always false, whatever the confidence.
        if (!isInstallRedWeLink) {
            return false;
        }
        // E.g. vprConfidence 2 returns true, while a missing extra reads as 0 and returns false.
        int wakeupConfidence = intent.getIntExtra("vprConfidence", 0);
        VaLog.d(TAG, "isLowConfidenceWakeup vprConfidence: {}", wakeupConfidence);
        return LOW_CONFIDENCE_LEVELS.contains(wakeupConfidence);
    }

    /**
     * 播放唤醒提示音，远场唤醒时不播放
     */
    public static void playDingIfLowConfidence(Intent intent) {
        if (intent == null) {
            VaLog.d(TAG, "playDingIfLowConfidenceWakeup intent is null");
            return;
        }
        // Only the farField extra is read here; the wake-up confidence is not checked.
        boolean isFarField = intent.getBooleanExtra("farField", false);
        if (isFarField) {
            VaLog.d(TAG, "playDingIfLowConfidenceWakeup isFarField");
            return;
        }
        // 默认播放音频
        AppExecutors.multiPool.execute(WakeupUtils::playDing, "playDing");
        VaLog.d(TAG, "playDingIfLowConfidenceWakeup playDing by volume: {}", 0.3F);
    }

}
