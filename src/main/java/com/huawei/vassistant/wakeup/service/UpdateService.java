/*
 * Android service that silently re-enrolls the wake-up model when a newer model version exists, or
 * rebuilds it from cloned audio passed in the start intent. onStartCommand throttles repeated
 * starts, loads the stored SilenceUpdateParam, then runs startCloneUpdate or checkAndStartUpdate.
 * Both paths bind the sound trigger service to get an IWakeupInteraction and give
 * reEnrollmentListener to the engine wrapper. When the engine finishes, onUpdateFinished records
 * and reports the result, loads the model into the DSP or disables wake-up on a final failed step,
 * saves the parameters and stops the service.
 */
package com.huawei.vassistant.wakeup.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.commonservice.impl.powerkit.HuaweiPowerKitServiceImpl;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.WakeupConfig;
import com.huawei.vassistant.phonebase.util.WakeupStateManager;
import com.huawei.vassistant.wakeup.IWakeupInteraction;
import com.huawei.vassistant.wakeup.engine.ReEnrollmentListener;
import com.huawei.vassistant.wakeup.engine.WakeupEngineFactory;
import com.huawei.vassistant.wakeup.engine.huawei.WakeupEngineWrapperInterface;
import com.huawei.vassistant.wakeup.engine.param.ReEnrollCloneParam;
import com.huawei.vassistant.wakeup.engine.param.ReEnrollParam;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.update.SilenceUpdateParam;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;
import com.huawei.ziri.service.IWakeupInterfacePool;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 静默升级服务
 */
public class UpdateService extends SafeService {
    private static final String TAG = "UpdateService";
    /**
     * Four minutes in milliseconds (240000). A start command arriving within this span of the last
     * accepted start does not begin a new update.
     */
    private static final long DEFAULT_UPDATE_INTERVAL = 4 * 60 * 1000L;
    /**
     * 179 seconds in milliseconds; the duration requested from the power kit in applyForResource.
     */
    private static final long DEFAULT_BINDING_TIME_SINK_TIME = 179L * 1000;
    /**
     * Index passed to IWakeupInterfacePool.getInterface to fetch the IWakeupInteraction binder.
     */
    private static final int UNBOUND_SERVICE = 1;
    private static final int RE_ENROLLMENT = 2;
    private static final int DEFINE_STEP_ZERO = 0;
    private static final int DEFINE_STEP_ONE = 1;
    private static final int DEFINE_STEP_TWO = 2;
    /**
     * Retry step at or above which a failed update counts as final and wake-up is switched off;
     * see isFinalStep.
     */
    private static final int DEFINE_STEP_FIVE = 5;
    private static final int UPDATE_SUCCESS_CODE = 0;
    private static final int DISABLE = 0;
    private static final int RE_ENROLL_FAILED = 0;
    /**
     * Stored as the re-enroll state when an update is needed but both the main and the external
     * wake-up are off.
     */
    private static final int RE_ENROLL_SKIPPED = 2;
    private static final String KEY_RETRY_NUM = "key_retry_step";
    private static final String BOOT_KEY = "is_from_boot";
    private static final String SILENCE_UPDATE_KEY = "key_silence_param";
    private static final String KEY_COUNTRY_MODEL_PATH = "country_model_path";
    private static final String KEY_CLONE_INFO = "cloneInfo";
    private static final String KEY_OLD_WAKEUP_WORDS = "oldDeviceWakeupPhrase";
    private static final String KEY_CLONE_OLD_SOUND_TRIGGER_TYPE = "oldSoundtriggerType";
    private static final String KEY_USER_DEFINED_TRIGGER_WORD = "oneshot_user_defined_trigger_word";
    private static final String ONESHOT_ENROLL_KEY = "oneshot_soundtrigger_enrolled";
    private static final String HIAI_BUSI_SILENCE_UPDATE_KEY = "com.huawei.vassistant";
    private static final int HIAI_BUSI_SILENCE_UPDATE_LEVEL = 1;
    private static final String HIAI_BUSI_SILENCE_UPDATE_REASON = "user-vassistant";
    /**
     * Time of the last start that passed the throttle and busy checks. onDestroy sets it to zero,
     * so the first start after a restart is never throttled.
     */
    public long latestUpdateTime;
    public IWakeupInteraction wakeupInteraction;
    public PowerKitService powerKitService = new HuaweiPowerKitServiceImpl();
    public WakeupEngineWrapperInterface engineWrapper;
    /**
     * Retry step read from the start intent, zero by default; it drives isFinalStep and
     * updateWakeupState.
     */
    public int currentStep;
    /**
     * Decides whether the original country model path is passed to the engine and to
     * updateCurrentWakeupModel, and is handed to asyncDeleteOutdatedModels.
     */
    public boolean isLocalUpdated;
    public String countryModelPath;
    public ServiceConnection serviceConnection;
    public SilenceUpdateParam silenceParam;
    /**
     * True when the ROM version equals the one recorded last time; while true, the update result,
     * times and versions in silenceParam keep their recorded values.
     */
    public boolean isUpdateSkipped;
    /**
     * Set while an engine re-enrollment runs. Another start command in that time only records a
     * result and returns.
     */
    public boolean updating = false;
    public boolean bootTriggered;

    public long updateStartTime;
    /**
     * Engine callback: every re-enrollment started here, whether clone-based or version-based,
     * ends in onUpdateFinished.
     */
    public ReEnrollmentListener reEnrollmentListener =
            (resultCode, keyPhraseListInfo, modelPath, isCountryModel) -> {
                onUpdateFinished(resultCode, keyPhraseListInfo, modelPath, isCountryModel);
        };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate() enter");
        super.onCreate();
        bootTriggered = false;
        // Monitoring stays off while this service exists and is released in onDestroy.
        SwitchManager.getInstance().setMonitoringEnabled(false);
        // If no engine wrapper can be created, engineWrapper stays null and every start command
        // stops the service at once.
        WakeupEngineFactory.createEngineWrapper().ifPresent(wakeupEngineWrapperInterface ->
                setEngineWrapper(wakeupEngineWrapperInterface));
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        super.onDestroy();
        bootTriggered = false;
        latestUpdateTime = 0L;
        // Unbinding here releases the sound trigger connection even if onUpdateFinished never ran.
        unbindWakeupService();
        SwitchManager.getInstance().releaseMonitoring();
    }

    /**
     * 开始启动检测升级服务
     *
     * @param intent  intent
     * @param flags   flags
     * @param startId startId
     * @return int
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand -> latest update time:"
                + latestUpdateTime
                + "  current time:"
                + System.currentTimeMillis());
        // With no intent or engine there is nothing to do. START_NOT_STICKY means the system does
        // not recreate the service after it is killed.
        if (intent == null || engineWrapper == null) {
            Logger.error(TAG, "intent or engine is null");
            stopSelf();
            return START_NOT_STICKY;
        }
        // 重试步骤，默认为0
        currentStep = SecureIntentUtil.safeGetIntExtra(intent, KEY_RETRY_NUM, DEFINE_STEP_ZERO);
        // A boot start sets bootTriggered. This makes updateFromBoot be recorded as "0" and
        // suppresses the step-one wake-up state notice.
        if (SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, BOOT_KEY, false)) {
            Logger.info(TAG, "wakeup boot complete");
            bootTriggered = true;
        }
        // 实现时长差值，用来判断是否在4分钟之内
        long diffTime = Math.abs(System.currentTimeMillis() - latestUpdateTime);

        // Math.abs also catches a clock moved backwards. For example, last update at 100000 ms and
        // now 250000 ms gives 150000 < 240000, so only the step-one state notice is sent.
        if (diffTime < DEFAULT_UPDATE_INTERVAL) {
            updateWakeupState(DEFINE_STEP_ONE);
            return START_NOT_STICKY;
        }

        String silenceParamJson = AppManager.BaseStorage.appShareKvPrimary.getString(SILENCE_UPDATE_KEY);
        Logger.debug(TAG, "silenceParam:" + silenceParamJson);
        // Missing or unparsable stored JSON gives null, which is replaced by empty parameters so
        // the later setters have an object.
        silenceParam = GsonUtils.fromJsonSanitized(silenceParamJson, SilenceUpdateParam.class);
        if (silenceParam == null) {
            silenceParam = new SilenceUpdateParam();
        }

        // The rejected start stores code 2 as the update result, subject to isUpdateSkipped, and
        // saves the parameters; the running update is left alone.
        if (updating) {
            Logger.error(TAG, "updating now, ignore");

            recordUpdateResult(RE_ENROLLMENT);
            recordEndTime();
            AppManager.BaseStorage.appShareKvPrimary
                    .set(SILENCE_UPDATE_KEY, GsonUtils.toJson(silenceParam));
            return START_NOT_STICKY;
        }
        // May be null; it feeds the in-app version lookup and the local model path.
        countryModelPath = SecureIntentUtil.safeGetStringExtraOrNull(intent, KEY_COUNTRY_MODEL_PATH);

        // 有克隆信息时走克隆升级
        if (SecureIntentUtil.safeHasExtra(intent, KEY_CLONE_INFO)) {
            // The clone extra takes precedence even if its array is empty; in that case
            // startCloneUpdate returns false and the service stops.
            updating = startCloneUpdate(this, intent);
        } else {
            updating = checkAndStartUpdate(this);
        }
        // When nothing started, the service stops now; otherwise onUpdateFinished stops it.
        if (!updating) {
            stopSelf();
        }
        latestUpdateTime = System.currentTimeMillis();


        return START_NOT_STICKY;
    }

    /**
     * Called through reEnrollmentListener. It releases the power-kit resource and records and
     * reports resultCode. On success with a phrase list, it disables each wake-up whose previous
     * phrase is missing from the new list, then loads the model into the DSP. A failure at the
     * final step disables both wake-ups; earlier failures leave wake-up on for a retry. It then
     * saves the parameters, deletes clone audio and outdated models, and clears the update flags.
     */
    public final void onUpdateFinished(int resultCode, List keyPhraseListInfo, String modelPath,
            boolean isCountryModel) {
        Logger.info(TAG, "onFinished, resultCode:" + resultCode + ", isCountryModel:" + isCountryModel);
        powerKitService.unApplyForResourceUse(HIAI_BUSI_SILENCE_UPDATE_KEY, HIAI_BUSI_SILENCE_UPDATE_LEVEL,
                HIAI_BUSI_SILENCE_UPDATE_REASON);

        recordSilenceResult(resultCode);
        reportUpdateResult(resultCode);

        Context context = getApplicationContext();
        //升级出错且不是最后一步时不关闭唤醒
        if (resultCode == UPDATE_SUCCESS_CODE && keyPhraseListInfo != null) {
            String oldKeyPhrase = WakeupSettings.getTriggerPhrase();
            String oldExternalKeyPhrase = WakeupSettings.getExternalTriggerPhrase();
            // For example, if the old phrase was set and the new list lacks it, only the internal
            // wake-up is turned off; the model is still loaded below.
            if (!TextUtils.isEmpty(oldKeyPhrase) && !keyPhraseListInfo.contains(oldKeyPhrase)) {
                Logger.warn(TAG, "update keyPhrase failed");
                SwitchManager.getInstance().setSoundTriggerEnabled(false);
                RegionWakeupSettings.setOneshotReenrollOk(RE_ENROLL_FAILED);
            }
            if (!TextUtils.isEmpty(oldExternalKeyPhrase) && !keyPhraseListInfo.contains(oldExternalKeyPhrase)) {
                Logger.warn(TAG, "update external keyPhrase failed");
                RegionWakeupSettings.setOneshotExternalSoundtriggerEnabled(DISABLE);
                RegionWakeupSettings.setOneshotExternalReenrollOk(RE_ENROLL_FAILED);
            }
            loadModelToDsp(context, modelPath);
        } else if (isFinalStep()) {
            SwitchManager.getInstance().setSoundTriggerEnabled(false);
            RegionWakeupSettings.setOneshotExternalSoundtriggerEnabled(DISABLE);
            RegionWakeupSettings.setOneshotReenrollOk(RE_ENROLL_FAILED);
            RegionWakeupSettings.setOneshotExternalReenrollOk(RE_ENROLL_FAILED);
            WakeupUtils.activateSoundTrigger(false);
            updateWakeupState(DEFINE_STEP_TWO);
        } else {
            Logger.info(TAG, "should not close wakeup!");
        }

        AppManager.BaseStorage.appShareKvPrimary
            .set(SILENCE_UPDATE_KEY, GsonUtils.toJson(silenceParam));

        // The clone audio file is deleted after every finish, whether it succeeded or not.
        FileUtil.deleteFileOrDirectory(RegionWakeupUtils.getCloneAudioFilePath(context));

        WakeupUtils.asyncDeleteOutdatedModels(isLocalUpdated);
        // Clearing updating lets the next start command begin a new update instead of being
        // rejected.
        updating = false;
        isUpdateSkipped = false;
        stopSelf();
    }

    public boolean isFinalStep() {
        Logger.info(TAG, "current step:" + currentStep);
        // For example, currentStep 4 is not final; 5 or more is.
        return currentStep >= DEFINE_STEP_FIVE;
    }

    public final void unbindWakeupService() {
        if (serviceConnection != null) {
            // Set to null so a later bindWakeupService creates a new connection instead of
            // returning early.
            WakeupUtils.unbindSoundTriggerService(this, serviceConnection);
            serviceConnection = null;
        }
        wakeupInteraction = null;
    }

    public final void applyForResource() {
        powerKitService.applyForResourceUse(HIAI_BUSI_SILENCE_UPDATE_KEY, DEFAULT_BINDING_TIME_SINK_TIME,
                HIAI_BUSI_SILENCE_UPDATE_REASON);
    }

    public final void updateWakeupState(int state) {
        Logger.info(TAG, "update state:" + state + "  " + currentStep);
        // Step one is notified only on retry step one of a run not started by boot; step two only
        // once the final step is reached.
        if (currentStep == DEFINE_STEP_ONE && !bootTriggered && state == DEFINE_STEP_ONE) {
            WakeupStateManager.getInstance().notifyWakeupState(state);
        } else if (isFinalStep() && state == DEFINE_STEP_TWO) {
            WakeupStateManager.getInstance().notifyWakeupState(state);
        }
    }

    public final void reportUpdateResult(int updateResult) {
        // LinkedHashMap keeps the keys in start, end, result order in the report.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("startTs", String.valueOf(updateStartTime));
        params.put("endTs", String.valueOf(System.currentTimeMillis()));
        params.put("updateResult", String.valueOf(updateResult));
        ReportUtils.reportWithMap(66207, params);
    }

    public final void recordUpdateResult(int updateResult) {
        // While the ROM version is unchanged, the result stored by the first attempt on that ROM
        // version is kept.
        if (!isUpdateSkipped) {
            silenceParam.setUpdateResult(updateResult + "");
        }
    }

    public final void recordEndTime() {
        if (!isUpdateSkipped) {
            silenceParam.setEndUpdateTime(System.currentTimeMillis() + "");
        }
    }

    public final void recordSilenceResult(int resultCode) {
        if (silenceParam == null) {
            silenceParam = new SilenceUpdateParam();
        }
        silenceParam.setUpdateLatestResult(resultCode + "");
        // updateFromBoot is "0" for a boot-started run and "1" otherwise.
        silenceParam.setUpdateFromBoot(bootTriggered ? "0" : "1");
        // The latest result is always updated; the end time and the update result follow the
        // isUpdateSkipped rule.
        recordEndTime();
        recordUpdateResult(resultCode);
    }

    public final boolean checkAndStartUpdate(Context context) {
        // The ROM config is read without a country path; the in-app config uses countryModelPath.
        String romVersion = WakeupUtils.getWakeupConfig(false, "");
        int romModelVersion = WakeupConfig.parseModelVersion(romVersion);

        String appVersion = WakeupUtils.getWakeupConfig(true, countryModelPath);
        int appModelVersion = WakeupConfig.parseModelVersion(appVersion);

        String oldVersion = WakeupSettings.getEngineElvisVersion();
        int oldVersionInfo = WakeupConfig.parseModelVersion(oldVersion);

        Logger.info(TAG,
                "oldVersion:"
                        + oldVersionInfo
                        + " newAppVersion:"
                        + appModelVersion
                        + "  newRomVersion:"
                        + romModelVersion);

        // For example, old 5, app 4, ROM 5: nothing is newer, so no update runs.
        if (oldVersionInfo >= appModelVersion && oldVersionInfo >= romModelVersion) {
            return false; // 已是最新版本，不进行升级
        }

        // Only when the in-app model is newer than both the enrolled and the ROM model can local
        // enrollment be chosen, and only if the platform and engine type checks pass.
        if (appModelVersion > oldVersionInfo
                && appModelVersion > romModelVersion) {
            // 应用内模型版本最新时，判断是否使用本地模型升级
            isLocalUpdated = RomVersionUtil.isHarmonyOsAtLeast31()
                    && IaUtils.getEngineType2() == 3;
        }

        // Without a local update, an update needs a newer ROM model. For example, old 5, app 6,
        // ROM 5 with local enrollment unavailable returns false.
        if (!isLocalUpdated && romModelVersion <= oldVersionInfo) {
            return false;
        }

        Logger.info(TAG, "isLocalUpdated:" + isLocalUpdated);

        // With both the main and the external wake-up off, no re-enrollment starts and the skipped
        // state is recorded.
        if (!SwitchManager.getInstance().isSoundTriggerOn()
                && !RegionWakeupSettings.isOneshotExternalSoundtriggerEnabled()) {
            Logger.warn(TAG, "wakeup is off");
            RegionWakeupSettings.setOneshotReenrollOk(RE_ENROLL_SKIPPED);
            return false;
        }

        // Binding starts before re-enrollment. If the binder is still not connected when the
        // engine finishes, loadModelToDsp returns without enrolling.
        bindWakeupService();
        startReEnroll(context, romVersion, appVersion, oldVersion);
        return true;
    }

    public final void loadModelToDsp(Context context, String newModelPath) {
        Logger.info(TAG, "startLoadToDsp");
        byte[] modelData = RegionWakeupUtils.readDspFile(newModelPath);
        // Without model bytes or a connected interaction nothing changes, including the stored
        // model path and version.
        if (modelData.length <= 0 || wakeupInteraction == null) {
            Logger.error(TAG, "no data or null binder");
            return;
        }
        // A local update passes the original country model path; otherwise the path is empty.
        String originalModelPath = isLocalUpdated ? WakeupUtils.getModelPathOrDefault(countryModelPath) : "";
        WakeupUtils.updateCurrentWakeupModel(originalModelPath);
        WakeupSettings.setEnrolledModelFilePath(newModelPath);
        String version = getEngineVersion(context);
        // This stored version is the enrolled version that checkAndStartUpdate compares against
        // next time.
        WakeupSettings.setEngineElvisVersion(version);
        try {
            wakeupInteraction.doEnroll(modelData);
            // Marks one-shot as enrolled only after doEnroll returns without a RemoteException.
            AppManager.BaseStorage.appShareKvPrimary.set(ONESHOT_ENROLL_KEY, 1);
            // Recognition is restarted only when some wake-up is still on, so that it picks up the
            // new model.
            if (SwitchManager.getInstance().isSoundTriggerOn()
                    || RegionWakeupSettings.isOneshotExternalSoundtriggerEnabled()) {
                wakeupInteraction.stopRecognition();
                wakeupInteraction.startRecognition(true);
                WakeupStateManager.getInstance().stopNotificationService();
            }
        } catch (RemoteException e) {
            Logger.error(TAG, "startLoadToDsp RemoteException");
        }
    }

    public final void startReEnroll(Context context, String romVersion,
                               String appVersion, String oldVersion) {
        if (engineWrapper != null) {
            updateWakeupState(DEFINE_STEP_ONE);
            // recordStartParams may replace silenceParam when the ROM version changed, so it must
            // run before the parameters are saved below.
            recordStartParams(romVersion, appVersion, oldVersion);
            updateStartTime = System.currentTimeMillis();
            String originModelPath = isLocalUpdated ? WakeupUtils.getModelPathOrDefault(countryModelPath) : "";
            // 静默更新中传入国家码
            ReEnrollParam param = new ReEnrollParam.Builder().childBuilder().context(context).country("CN")
                    .localModelPath(originModelPath).listener(reEnrollmentListener).build();
            // Asynchronous; completion comes back through reEnrollmentListener to
            // onUpdateFinished.
            engineWrapper.reEnrollmentSilenced(param);
            AppManager.BaseStorage.appShareKvPrimary.set(SILENCE_UPDATE_KEY, GsonUtils.toJson(silenceParam));
            // Registers applyForResource as the sink callback, then initializes the power kit;
            // onUpdateFinished releases the resource.
            powerKitService.addSinkPowerKitCallback(this::applyForResource);
            powerKitService.init();
        }
    }

    public final void recordStartParams(String romVersion, String appVersion, String oldVersion) {
        checkRomVersion(romVersion);
        if (!isUpdateSkipped) {
            silenceParam.setWakeupAppVersion(appVersion);
            silenceParam.setWakeupEnrolledVersion(oldVersion);
            silenceParam.setStartUpdateTime(System.currentTimeMillis() + "");
        }
        silenceParam.setUpdateFromBoot(bootTriggered ? "0" : "1");
    }

    public final void setEngineWrapper(WakeupEngineWrapperInterface engine) {
        this.engineWrapper = engine;
    }

    public final void checkRomVersion(String romVersion) {
        String lastRomVersion = silenceParam.getWakeupRomVersion();
        if (TextUtils.equals(romVersion, lastRomVersion)) {
            isUpdateSkipped = true;
        } else {
            isUpdateSkipped = false;
            // A new ROM version resets all recorded parameters and saves the empty set. The new
            // ROM version is set only in memory and reaches storage on the next save.
            silenceParam = new SilenceUpdateParam();
            AppManager.BaseStorage.appShareKvPrimary
                    .set(SILENCE_UPDATE_KEY,
                            GsonUtils.toJson(silenceParam));
            silenceParam.setWakeupRomVersion(romVersion);
        }
    }

    public final String getEngineVersion(Context context) {
        return engineWrapper != null ? engineWrapper.getVersion(context) : "";
    }

    public final void bindWakeupService() {
        // Only one connection exists at a time; a repeat call while bound keeps the existing one.
        if (serviceConnection != null) {
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger.info(TAG, "onServiceConnected");
                IWakeupInterfacePool wakeupInterfacePool = IWakeupInterfacePool.Stub.asInterface(service);
                if (wakeupInterfacePool == null) {
                    Logger.error(TAG, "no WakeupInterfacePool");
                    return;
                }
                onPoolConnected(wakeupInterfacePool);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.info(TAG, "onServiceDisconnected");
                // On disconnect the interaction is cleared, so DSP loading is skipped until the
                // service reconnects.
                setWakeupInteraction(null);
            }

            public final void onPoolConnected(IWakeupInterfacePool wakeupInterfacePool) {
                try {
                    IBinder binder = wakeupInterfacePool.getInterface(UNBOUND_SERVICE);
                    if (binder == null) {
                        Logger.error(TAG, "null interface with 1");
                        return;
                    }
                    setWakeupInteraction(IWakeupInteraction.Stub.asInterface(binder));
                    Logger.info(TAG, "got interface " + getWakeupInteraction());
                } catch (RemoteException e) {
                    Logger.error(TAG, "RemoteException: getInterface with 1");
                }
            }
        };
        WakeupUtils.bindSoundTriggerService(this, serviceConnection);
    }

    /**
     * Starts a clone re-enrollment from the old device's audio files and wake-up phrase found in
     * the intent. It returns false, which stops the service, when either is missing.
     */
    public final boolean startCloneUpdate(Context context, Intent intent) {
        String[] cloneInfo = null;
        try {
            cloneInfo = SecureIntentUtil.safeGetStringArrayExtra(intent,
                KEY_CLONE_INFO, null);
        } catch (ArrayIndexOutOfBoundsException e) {
            // A malformed array extra is treated like a missing one.
            VaLog.error(TAG, "ArrayIndexOutOfBoundsException");
        }
        if (cloneInfo == null || cloneInfo.length <= 0) {
            return false;
        }
        String wakeupPhrase = SecureIntentUtil
            .safeGetStringExtraOrNull(intent, KEY_OLD_WAKEUP_WORDS);
        if (TextUtils.isEmpty(wakeupPhrase)) {
            VaLog.debug(TAG, "clone wakeupPhrase is empty");
            return false;
        }
        int cloneSoundTriggerType = SecureIntentUtil
            .safeGetIntExtra(intent, KEY_CLONE_OLD_SOUND_TRIGGER_TYPE, 1);
        boolean isSoundTriggerSet = WakeupSettings.setHwSoundTriggerType(cloneSoundTriggerType);
        VaLog.info(TAG, "updateModeOfCloneInfo wakeupPhrase: {},cloneSoundTriggerType:{}, isSoundTriggerSet:{}",
            AnonymizeUtils.anonymizeByHalf(wakeupPhrase),
            cloneSoundTriggerType, isSoundTriggerSet);

        // 唤醒类型为2时保存自定义唤醒词
        if (cloneSoundTriggerType == 2) {
            AppManager.BaseStorage.appShareKvPrimary.set(KEY_USER_DEFINED_TRIGGER_WORD, wakeupPhrase);
            VaLog.info(TAG, "updateModeOfCloneInfo set [{}] to [{}]", KEY_USER_DEFINED_TRIGGER_WORD,
                AnonymizeUtils.anonymizeByHalf(wakeupPhrase));
        }

        bindWakeupService();
        if (engineWrapper != null) {
            ReEnrollCloneParam param = ((ReEnrollCloneParam.Builder) new ReEnrollCloneParam
                .Builder().childBuilder()
                .audioFiles(cloneInfo)
                .modelName(wakeupPhrase)
                .context(context)
                .country("CN")
                .localModelPath(WakeupUtils.getCurrentModel().getPath())
                .listener(reEnrollmentListener))
                .build();
            engineWrapper.reEnrollmentWithClone(param);
        }
        return true;
    }


    private void setWakeupInteraction(IWakeupInteraction wakeupInteraction) {
        this.wakeupInteraction = wakeupInteraction;
    }

    private IWakeupInteraction getWakeupInteraction() {
        return wakeupInteraction;
    }
}
