/*
 * Decides whether the assistant may run its alarm scene without a wake word, and holds the state
 * for that scene and its ring tone. isNoWakeupSceneAllowed needs three things: a stored clock
 * switch that is on, a zero code from checkNoWakeupSceneSupport, and a false result from the
 * IaUtils running check. checkNoWakeupSceneSupport looks at the device, the clock app's metadata,
 * SDK readiness and NLU/ASR capability. The scene flag is kept in SECURE_KV, while the ring-tone
 * playing and requesting flags live only in MemoryCache. The clock switch is an int in the app's
 * multi-process SharedPreferences, where -1 means nothing is stored, and it is copied over once
 * from the older key-value store.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.messenger.NoWakeUpService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.util.Optional;
import java.util.UUID;

/**
 * 无唤醒场景工具类
 */

public class NoWakeupUtil {

    private static final String TAG = "NoWakeupUtil";

    private static final String RINGTONE_REQUESTING_KEY = "xiaoyiRingTone_requesting";

    private static final String RINGTONE_TTS_MODE_KEY = "voiceRingTone_ttsMode";

    private static final String RINGTONE_STATE_KEY = "xiaoyiRingTone_state";

    private static final String NOWAKEUPSCENE_STATE_KEY = "nowakeupscene_state";

    private static final String NOWAKEUP_CLOCK_SWITH_KEY = "nowakeup_clock_switch";

    /**
     * Value of the stored switch int that means on; saveNowakeSwitch writes 1 or 0, and -1 means
     * nothing has been stored yet.
     */
    private static final int NOWAKEUP_CLOCK_SWITCH_ON = 1;

    /**
     * Used both as the intent extra key and as the tag passed to AmsUtil.startServiceSafely.
     */
    private static final String DO_INTERRUPT = "doInterrupt";

    /**
     * 仅仅判断isNlu/isAsr支持
     *
     **/
    public static boolean isNluAsrSupported() {
        String nluVersion;
        String asrVersion;
        // Each engine first asks IaUtils for the TRIGGER_ALARM feature and falls back to a version
        // check only when the feature is absent; both engines must pass. For example, if the NLU
        // feature is absent but its version matches, and the ASR feature is present, the result is
        // true.
        boolean isNluSupport = IaUtils
                .isFeatureSupported("NLU", "TRIGGER_ALARM");
        if (!isNluSupport) {
            nluVersion = AppManager.SDK.getVersionInfo("nlu");
            VaLog.verbose(TAG, "nluVersion {}", nluVersion);
            // Exact string equality with one version; any other string, or null, leaves NLU
            // unsupported.
            isNluSupport = TextUtils.equals(nluVersion, "1000030203");
        }
        boolean isAsrSupport = IaUtils
                .isFeatureSupported("ASR", "TRIGGER_ALARM");
        if (!isAsrSupport) {
            asrVersion = AppManager.SDK.getVersionInfo("asr");
            VaLog.verbose(TAG, "asrVersion {}", asrVersion);
            isAsrSupport = TextUtils.equals(asrVersion, "1000017301");
        }
        VaLog.d(TAG, "isNluSupport:{} isAsrSupport:{}", isNluSupport, isAsrSupport);
        return isNluSupport && isAsrSupport;
    }

    /**
     * 判断无唤醒场景开关是否开
     *
     **/
    public static boolean isNoWakeupSceneAllowed() {
        if (!isNoWakeupClockOn()) {
            VaLog.d(TAG, "isNoWakeupClock off");
            return false;
        }

        // Any nonzero code (-1, -2, -3 or -5) disallows the scene; which code it was is not passed
        // on.
        int nowakeupSceneSupport = checkNoWakeupSceneSupport();
        if (nowakeupSceneSupport != 0) {
            VaLog.d(TAG, "checkSupportNoWakeupScene fail");
            return false;
        }

        if (IaUtils.isHiCarRunning()) {
            VaLog.d(TAG, "hicar is running");
            return false;
        }

        return true;
    }

    /**
     * 检查无唤醒场景是否支持
     *
     **/
    public static int checkNoWakeupSceneSupport() {
        // Return codes: -1 means the chip check failed, -3 means the clock metadata is missing or
        // lacks the flag, -5 means the SDK frame was not ready in time, -2 means NLU or ASR is
        // unsupported, and 0 means supported. The cheap checks run first, so a failure returns
        // before a session is created or a wait begins.
        if (!SysPropUtil.isKirin990OrAbove()) {
            VaLog.error(TAG, "below 990");
            return -1;
        }

        Optional<Bundle> optionalBundle = PackageUtil
                .getAppMetaData(PackageNameConst.DESKCLOCK_RESOLVED);
        if (!optionalBundle.isPresent()) {
            VaLog.i(TAG, "meta data is null");
            return -3;
        }

        // Bundle.getBoolean returns false for an absent key, so a missing flag counts as
        // unsupported.
        boolean isSupportNowakeupGlobal = optionalBundle.get().getBoolean(
                "is_support_nowakeup");
        VaLog.verbose(TAG, "NOWAKEUP_ALARM_KEY: {}", isSupportNowakeupGlobal);
        if (!isSupportNowakeupGlobal) {
            VaLog.i(TAG, "clock not support");
            return -3;
        }

        // 离线进程中开离线会话，否则等待SDK框架就绪
        if (IaUtils.isOfflineProcess()) {
            // In the offline process a kit frame is created synchronously instead of waiting for
            // one, before the version queries below.
            startOfflineSession();
        } else {
            // Polls AppManager.SDK.isSdkFrameReady through IaUtils.waitForCondition with the
            // arguments 50 and 5; a false result returns -5 before isNluAsrSupported is reached.
            boolean isSdkInited = IaUtils.waitForCondition(
                    () -> AppManager.SDK.isSdkFrameReady(), 50,
                    5);
            if (!isSdkInited) {
                return -5;
            }
        }

        if (!isNluAsrSupported()) {
            VaLog.i(TAG, "nlu or asr not support");
            return -2;
        }

        return 0;
    }

    /**
     * 重置无唤醒场景及铃声状态
     *
     **/
    public static void resetNoWakeupState() {
        // Clears the persisted scene flag and the in-memory ring-tone flag; each setter also
        // reports false through ReportUtils.updateOfflineSwitch.
        setNoWakeupSceneState(false);
        setRingToneState(false);
    }

    /**
     * 启动离线流程
     *
     **/
    public static void startOfflineSession() {
        // A fresh random id is stored in BusinessSession and put in the intent, so the session and
        // the kit frame carry the same id.
        String id = UUID.randomUUID().toString();
        BusinessSession.setSessionId(id);
        Intent intent = AppManager.SDK.buildSdkIntent();
        intent.putExtra("isOffline", true);
        intent.putExtra("sessionId", id);
        AppManager.SDK.setSdkPara(intent).createKitFrameSync(null);
    }

    /**
     * 按需打断无唤醒场景
     *
     **/
    public static void interruptRingToneIfNeeded(boolean doInterrupt) {
        VaLog.d(TAG, "doInterruptIfNeed {}", doInterrupt);
        if (!doInterrupt) {
            return;
        }

        if (!isNoWakeupSceneEnabled()) {
            return;
        }

        // 如果走到无唤醒场景，但此时在彩信铃初始化状态（铃声正在播的，此时不能Interrupt）
        if (!AppManager.SDK.isSdkReady() && isRingTonePlaying()) {
            VaLog.d(TAG, "xiaoyiringtone init, noneed Interrupt");
            return;
        }

        // The service start runs on AppExecutors rather than on the caller's thread.
        AppExecutors.execute(NoWakeupUtil::startInterruptService, "doInterruptIfNeed");
    }

    /**
     * 获取闹钟无唤醒开关状态
     *
     **/
    public static int getNowakeSwitchState() {
        // The result is -1 both when getSharedPreferences yields null and when the key is absent,
        // which sends isNoWakeupClockOn down its legacy path.
        return Optional.ofNullable(
                        AppConfig.getAppContext().getSharedPreferences(
                                AppConfig.getAppContext().getPackageName(), Context.MODE_MULTI_PROCESS))
                .map(NoWakeupUtil::readNowakeSwitch).orElse(-1);
    }

    /**
     * 判断闹钟无唤醒开关是否开启
     *
     **/
    public static boolean isNoWakeupClockOn() {
        int sp = getNowakeSwitchState();
        VaLog.d(TAG, "NowakeSwitchState sp value {}", sp);
        // A stored 1 gives true and a stored 0 gives false; only -1 falls through to the old
        // store.
        if (sp != -1) {
            return sp == NOWAKEUP_CLOCK_SWITCH_ON;
        }

        // sp中未记录状态时，从旧的keyvalue存储读取
        boolean isOldState = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY
                .getBooleanAndSet(NOWAKEUP_CLOCK_SWITH_KEY, false);
        // The old value defaults to false when absent, and it is saved below as 1 or 0.
        VaLog.d(TAG, "NowakeSwitchState old state {}", isOldState);

        // 保存下状态，下次走上面
        saveNowakeSwitchState(isOldState);

        return isOldState;
    }

    /**
     * 判断彩信铃铃声是否正在请求
     *
     **/
    public static boolean isRingToneRequesting() {
        return MemoryCache.get(RINGTONE_REQUESTING_KEY, false);
    }

    /**
     * 获取彩信铃状态
     *
     **/
    public static boolean isRingTonePlaying() {
        boolean isRingTone = MemoryCache.get(RINGTONE_STATE_KEY, false);
        VaLog.d(TAG, "getRingToneState {}", isRingTone);
        return isRingTone;
    }

    /**
     * build彩信铃tts intent
     *
     **/
    public static Intent buildRingToneIntent() {
        // The TTS mode extra 2 is set when the stored mode is LOCAL or when TTS supports the
        // supportHuanyuEngine feature; otherwise the intent keeps whatever buildTtsIntent gave it.
        // An unset mode reads as CLOUD_IF_LOW_MOS_ELSE_LOCAL.
        Intent intent = AppManager.SDK.buildTtsIntent();
        String mode = AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getString(RINGTONE_TTS_MODE_KEY, "CLOUD_IF_LOW_MOS_ELSE_LOCAL");
        if (TextUtils.equals(mode, "LOCAL") || IaUtils
                .isFeatureSupported("TTS", "supportHuanyuEngine")) {
            intent.putExtra("ttsMode", 2);
        }
        return intent;
    }

    /**
     * 判断无唤醒场景是否被启用
     *
     * @return 结果状态
     */
    public static boolean isNoWakeupSceneEnabled() {
        return AppManager.BaseStorage.SECURE_KV.getBoolean(NOWAKEUPSCENE_STATE_KEY, false);
    }

    /**
     * 离线进程时结束当前进程
     *
     **/
    public static void restartProcessIfNeeded() {
        // Kills the current process only in the offline process; elsewhere it does nothing.
        if (IaUtils.isOfflineProcess()) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
    }

    /**
     * Called on the executor from interruptRingToneIfNeeded. Class.forName loads NoWakeUpService
     * before the intent is built; if the class is missing, the method only logs and starts
     * nothing.
     */
    public static void startInterruptService() {
        try {
            // 确认服务类存在并完成初始化
            Class.forName("com.huawei.vassistant.messenger.NoWakeUpService");
            Intent intent = new Intent(AppConfig.getAppContext(), NoWakeUpService.class);
            intent.putExtra(DO_INTERRUPT, true);
            AmsUtil.startServiceSafely(AppConfig.getAppContext(), intent, DO_INTERRUPT);
        } catch (ClassNotFoundException e) {
            VaLog.i(TAG, "ClassNotFoundException");
        }
    }

    /**
     * Returns -1 when the key is absent, which keeps "not stored" apart from a stored 0 or 1.
     */
    public static Integer readNowakeSwitch(SharedPreferences prefs) {
        return prefs.getInt(NOWAKEUP_CLOCK_SWITH_KEY, -1);
    }

    public static void saveNowakeSwitch(boolean state, SharedPreferences prefs) {
        VaLog.d(TAG, "setNowakeSwitch {}", state);
        // commit writes synchronously before it returns, so a later getNowakeSwitchState reads the
        // new value.
        prefs.edit().putInt(NOWAKEUP_CLOCK_SWITH_KEY, state ? 1 : 0).commit();
    }

    /**
     * Set nowake scene state
     *
     **/
    public static void setNoWakeupSceneState(boolean doReady) {
        // Persisted in SECURE_KV, so it outlives the process, unlike the MemoryCache ring-tone
        // flags.
        AppManager.BaseStorage.SECURE_KV.set(NOWAKEUPSCENE_STATE_KEY, doReady);
        ReportUtils.updateOfflineSwitch(doReady);
    }

    /**
     * Save nowake switch state
     *
     **/
    public static void saveNowakeSwitchState(boolean state) {
        Optional.ofNullable(AppConfig.getAppContext().getSharedPreferences(
                        AppConfig.getAppContext().getPackageName(), Context.MODE_MULTI_PROCESS))
                .ifPresent(prefs -> saveNowakeSwitch(state, prefs));
    }

    /**
     * 设置彩信铃铃声是否正在请求
     *
     **/
    public static void setRingToneRequesting(boolean doRing) {
        // Memory only; after a process restart isRingToneRequesting reads false.
        MemoryCache.put(RINGTONE_REQUESTING_KEY, doRing);
    }

    /**
     * Set ring tone state
     *
     **/
    public static void setRingToneState(boolean doRing) {
        VaLog.d(TAG, "setRingToneState {}", doRing);
        // Memory only, so a new process reads false; each call also reports doRing through
        // updateOfflineSwitch.
        MemoryCache.put(RINGTONE_STATE_KEY, doRing);
        ReportUtils.updateOfflineSwitch(doRing);
    }

    /**
     * Set ring tone tts mode
     *
     **/
    public static void setRingToneTtsMode(String ttsMode) {
        // Only the two known modes are stored as given; any other value, including null, is stored
        // as the default. For example, "CLOUD" becomes CLOUD_IF_LOW_MOS_ELSE_LOCAL.
        if (TextUtils.equals(ttsMode, "LOCAL") || TextUtils
                .equals(ttsMode, "CLOUD_IF_LOW_MOS_ELSE_LOCAL")) {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(RINGTONE_TTS_MODE_KEY, ttsMode);
        } else {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV
                    .set(RINGTONE_TTS_MODE_KEY, "CLOUD_IF_LOW_MOS_ELSE_LOCAL");
        }
    }
}
