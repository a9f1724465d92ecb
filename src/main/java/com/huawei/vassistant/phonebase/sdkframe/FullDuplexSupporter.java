/*
 * Decides whether a voice session may run in full-duplex mode and tracks whether one is running.
 * The static checks form a chain: isDeviceFullDuplexCapable covers device properties,
 * isMatchFullDuplex adds current conditions such as audio, Bluetooth, drive mode and network, and
 * isFullDuplexSupported further requires the continue-conversation switch. The shared instance
 * from getInstance holds the isInFullDuplex flag, which recognizeVoiceFullDuplex sets before
 * handing the intent to the provider and which finishFullDuplex clears, also when
 * isContinueFullDuplex finds it false.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import android.content.Intent;
import android.media.AudioManager;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.sdkframe.AiProviderInterface;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.util.EmuiUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;

import java.util.Optional;

/**
 * 支持全双工状态
 */
public class FullDuplexSupporter {
    private static final String TAG = "FullDuplexSupporter";

    /**
     * Volatile, so a write from one thread is visible to threads reading it later; it is not
     * updated atomically with any other state.
     */
    public volatile boolean isInFullDuplex = false;

    public FullDuplexSupporter(){}

    /**
     * INSTANCE is created when the holder class is first used, normally on the first getInstance
     * call, and JVM class initialisation creates it once.
     */
    public static class SingletonHolder {
        public static final FullDuplexSupporter INSTANCE = new FullDuplexSupporter();

        public static FullDuplexSupporter getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    /**
     * 获取方法
     */
    public static FullDuplexSupporter getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 判断该状态是否符合全双工条件
     *
     * @param isAudioPlaying 音频是否播放判断
     * @return 是否符合全双工条件
     */
    public static boolean isMatchFullDuplex(boolean isAudioPlaying) {
        // 不支持全双工的设备
        if (!isDeviceFullDuplexCapable()) {
            return false;
        }
        // 免唤醒场景下，不支持全双工
        if (NoWakeupUtil.isNoWakeupSceneEnabled()) {
            VaLog.i(TAG, "isMatchFullDuplex:In No Wakeup Scene)");
            return false;
        }
        // 当前设备有音频播放时，不支持全双工
        if (isAudioPlaying) {
            VaLog.i(TAG, "isMatchFullDuplex: Audio is playing");
            return false;
        }
        // 当前设备链接有蓝牙 暂时不支持全双工
        if (VoiceRouter.createService(QueryBtDevice.class).isBluetoothActive()) {
            VaLog.i(TAG, "isMatchFullDuplex: Connect Bluetooth");
            return false;
        }
        // 驾驶模式下 暂时不支持全双工
        if (IaUtils.isDriveModeOn()) {
            VaLog.i(TAG, "isMatchFullDuplex: In Drive Mode");
            return false;
        }
        // 当前设备无网络 不支持全双工
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.i(TAG, "isMatchFullDuplex: Network Invailable");
            return false;
        }
        // Reached only when every check above passed; each check returns false at once, so later
        // checks such as the Bluetooth lookup and the network query run only when the earlier ones
        // pass.
        VaLog.d(TAG, "isMatchFullDuplex: true");
        return true;
    }

    /**
     * 判断该状态是否满足全双工条件
     *
     * @param isAudioPlaying 音频是否播放判断
     * @return 是否满足全双工条件
     */
    public static boolean isFullDuplexSupported(boolean isAudioPlaying) {
        // Because of &&, the continue switch is read only when isMatchFullDuplex returns true.
        boolean isSupportFullDuplex = isMatchFullDuplex(isAudioPlaying) && VaSettingUtil.isContinueSwitchOn();
        VaLog.d(TAG, "isSupportFullDuplex:{}", isSupportFullDuplex);
        return isSupportFullDuplex;
    }

    /**
     * 判断当前设备是否支持全双工
     *
     * @return 判断当前设备是否匹配全双工的条件
     */
    public static boolean isDeviceFullDuplexCapable() {
        // 消费者小艺不支持全双工
        if (FeatureCustUtil.isXiaoyiApp) {
            return false;
        }
        // 平板设备不支持全双工
        if (IaUtils.isTabletDevice()) {
            VaLog.i(TAG, "isSupportFullDuplexPhone: Device is pad");
            return false;
        }
        // 系统不满足支持条件
        if (!EmuiUtil.isSystemSupported()) {
            VaLog.i(TAG, "isSupportFullDuplexPhone");
            return false;
        }

        // The AudioManager parameter must be exactly the string "2"; a missing AudioManager or a
        // null parameter leaves the Optional empty and counts as false, as does any other value.
        // The one-element array carries the result into the log call as its argument list.
        Object[] objects = new Object[1];

        objects[0] =  Optional.ofNullable(AppConfig.getAppContext().getSystemService(AudioManager.class))
        .map(FullDuplexSupporter::getAsrSreVersion)
        .map("2"::equals)
        .orElse(false);

        boolean isAecSupport = (boolean) objects[0];
        VaLog.d(TAG, "isAecSupport fullDuplex: {}", objects);
        if (!isAecSupport) {
            return false;
        }
        // 如果设备不支持新中断，则不支持全双工
        if (!PropertyUtil.isSupportNewInterrupt()) {
            VaLog.i(TAG, "isSupportFullDuplexPhone: Device not support interrupt");
            return false;
        }
        VaLog.d(TAG, "isSupportFullDuplexPhone: true");
        return true;
    }

    /**
     * The key is passed straight to AudioManager.getParameters; a null result is treated as
     * unsupported by the Optional chain above.
     */
    public static String getAsrSreVersion(AudioManager audioManager) {
        return audioManager.getParameters("ASR_SRE_VERSION");
    }

    /**
     * 结束全双工状态
     */
    public void finishFullDuplex() {
        VaLog.d(TAG, "finishFullDuplex");
        isInFullDuplex = false;
    }

    /**
     * 检查设备当前状态是否满足连续会话的需求
     *
     * @return 设备当前状态是否可以继续进行全双工会话
     */
    public boolean isContinueFullDuplex() {
        // The flag is never set here; when it is already false it is cleared again and the finish
        // log is written on each such call.
        boolean result = isInFullDuplex();
        VaLog.d(TAG, "isContinueFullDuplex:{}", result);
        if (!result) {
            finishFullDuplex();
        }
        return result;
    }

    /**
     * 查询设备当前是否处于全双工状态
     *
     * @return 设备当前是否处于全双工状态
     */
    public boolean isInFullDuplex() {
        VaLog.d(TAG, "isInFullDuplex:{}", isInFullDuplex);
        return isInFullDuplex;
    }

    /**
     * 发起多轮会话
     *
     * @param intent intent 请求参数对象
     * @param phoneAiProvider sdk api
     */
    public void recognizeVoiceFullDuplex(Intent intent, AiProviderInterface phoneAiProvider) {
        // A null intent returns before the flag is set, so the current state is left unchanged.
        if (intent == null) {
            VaLog.i(TAG, "recognizeVoiceFullDuplex intent is null");
            return;
        }
        VaLog.d(TAG, "recognizeVoiceFullDuplex");
        // The flag is set before the provider call, so isInFullDuplex reads true even if that call
        // throws.
        isInFullDuplex = true;
        intent.putExtra("self_record", true);
        String continueListenTime = VaSettingUtil.getContinueListenTime();
        VaLog.d(TAG, "recognizeVoiceFullDuplex continueListenTime: {}", continueListenTime);

        // The invalid-intention timeout is the continue-listen setting string from VaSettingUtil,
        // while the directives-finished timeout is always the fixed string "5000".
        intent.putExtra("fullDuplexInvalidIntentionsTimeOut", continueListenTime);
        intent.putExtra("fullDuplexDirectivesFinishedTimeOut", "5000");
        phoneAiProvider.recognizeVoiceFullDuplex(intent);
    }
}
