/*
 * Wraps one shared wakeup engine and one model controller, which serve both keyword enrollment and
 * continuous recognition. init releases any previous engine and builds parameters from the current
 * model path. It then prepares the engine either for enrollment, creating its working directories
 * first, or for recognition, with one-shot, asset config, sensitivity and silence-update settings.
 * Enrollment and recognition run through startEnrollment, startRecognition and initRecognition,
 * and engine callbacks go to the enroll or wakeup listener held by the base class. release either
 * tears the engine down or rebuilds it for recognition, while re-enrollment runs through the
 * separately owned ModelController.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hisi.wakeup.engine.ModelController;
import com.huawei.hisi.wakeup.engine.ModelControllerListener;
import com.huawei.hisi.wakeup.engine.WakeupEngine;
import com.huawei.hisi.wakeup.engine.WakeupEngineListener;
import com.huawei.hisi.wakeup.engine.WakeupEngineParams;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.wakeup.engine.param.ReEnrollCloneParam;
import com.huawei.vassistant.wakeup.oneshot.dector.OneShotDetector;
import com.huawei.vassistant.wakeup.scene.SceneManager;
import com.huawei.vassistant.wakeup.update.SilenceUpdateManager;
import com.huawei.vassistant.wakeup.update.SilenceUpdateParam;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RegionWakeupSettings;
import com.huawei.vassistant.wakeup.util.RegionWakeupUtils;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class HuaweiEngineWrapper extends BaseHuaweiEngineWrapper {
    private static final String TAG = "HuaweiEngineWrapper";
    /**
     * Count of fixed configuration entries (language, area, cloud) that reEnrollmentSilenced
     * passes; it sizes both the list and the array that list becomes.
     */
    private static final int REENROLL_PARAM_NUM = 3;
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls get the
     * same instance.
     */
    private static HuaweiEngineWrapper huaweiEngineWrapper;

    /**
     * True when the current engine was initialized for enrollment; release reads it to decide
     * whether to rebuild a recognition engine.
     */
    private boolean isForEnroll;
    /**
     * Re-enrollment controller, kept apart from wakeupEngine; each re-enrollment call replaces it,
     * and release releases it and clears its temp directory.
     */
    private ModelController controller;

    /**
     * Every engine this wrapper creates reuses this one listener instance, so callbacks always
     * reach the current enroll and wakeup listener fields.
     */
    private final WakeupEngineListener wakeupEngineListener = new WakeupEngineListenerEx();

    private HuaweiEngineWrapper() {
    }

    /**
     * getInstance
     *
     * @return HuaweiEngineWrapper
     */
    public static synchronized HuaweiEngineWrapper getInstance() {
        if (huaweiEngineWrapper == null) {
            huaweiEngineWrapper = new HuaweiEngineWrapper();
        }
        return huaweiEngineWrapper;
    }

    /**
     * init
     *
     * @param curKeyPhrase curKeyPhrase
     * @param isEnroll     isEnroll
     */
    @Override
    public void init(Context context, String curKeyPhrase, String area, boolean isEnroll) {
        Logger.info(TAG, "init, isEnroll:" + isEnroll);
        // The previous engine is released before a new one is made; if creation then fails,
        // wakeupEngine is left null while curKeyPhrase and isForEnroll keep their old values.
        if (wakeupEngine != null) {
            wakeupEngine.release();
        }
        WakeupEngineParams params =
                WakeupUtils.getEngineParams(context, isEnroll, false, curKeyPhrase,
                        WakeupUtils.getCurrentModel().getPath());
        wakeupEngine = WakeupUtils.createWakeupEngine(params, context);
        if (wakeupEngine == null) {
            return;
        }
        this.curKeyPhrase = curKeyPhrase;
        this.isForEnroll = isEnroll;
        wakeupEngine.setContext(context);
        wakeupEngine.setListener(wakeupEngineListener);
        wakeupEngine.setParameter("language=zh");
        wakeupEngine.setParameter("area=" + area);
        int result;
        if (isEnroll) {
            // On the enrollment path every working directory is created before the engine is
            // initialized for enrollment.
            initFiles(context);
            result = wakeupEngine.initForEnrollment(params);
        } else {
            // Becomes "Oneshot=true" or "Oneshot=false" depending on whether the detector supports
            // the current model.
            wakeupEngine.setParameter("Oneshot="
                    + OneShotDetector.getInstance().isSupportedModel());
            // The bundled wakeup.json asset is read as UTF-8 text and passed whole as a single
            // parameter string.
            String wakeupParam = FileUtil.readAssetAsString(context, "wakeup.json", "UTF-8");
            wakeupEngine.setParameter(wakeupParam);
            result = wakeupEngine.initForRecognition(params);
            // Sensitivity is applied after initForRecognition, through setParameter, which drops
            // it if the engine is null.
            initSensitivity(context);
            // Silence-update settings load asynchronously, so init can return before they reach
            // SilenceUpdateManager.
            initSilenceParam();
        }
        Logger.info(TAG, "init result:" + result);
    }

    /**
     * initEvaluatorEnvironment
     *
     * @param context context
     */
    public void initEvaluatorEnvironment(Context context) {
        // Builds a throwaway enrollment-mode engine with an empty key phrase and keeps it in a
        // local, so the shared wakeupEngine is left as it was; it is released right after its
        // context is set.
        String keyPhrase = "";
        WakeupEngineParams params = WakeupUtils.getEngineParams(context, true, false, keyPhrase,
                WakeupUtils.getCurrentModel().getPath());
        WakeupEngine engine = WakeupUtils.createWakeupEngine(params, context);
        if (engine == null) {
            return;
        }
        engine.setContext(context);
        engine.release();
    }

    /**
     * Creates the base, enroll backup, AP FST, DSP, voiceprint, report and temp directories; init
     * calls it only on the enrollment path.
     */
    private void initFiles(Context context) {
        Logger.info(TAG, "initFiles");
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getWakeupBasePath(context));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getEnrollBackupPath(context));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getApFstPath(context));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getDspPath(context));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getVprRecognizePath(context));
        RegionWakeupUtils.ensureDirExists(RegionWakeupUtils.getWakeUpReportPath(context));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getTmpPath(context, true, false));
    }

    private void initSilenceParam() {
        // Runs on a priority executor: it reads the stored JSON under key_silence_param, parses it
        // with the sanitizing Gson helper and passes the result to SilenceUpdateManager.
        AppExecutors.executePriority2(() -> {
            String paramStr = AppManager.BaseStorage.appShareKvPrimary.getString("key_silence_param");
            Logger.debug(TAG, "silenceParam:" + paramStr);
            SilenceUpdateParam param = GsonUtils.fromJsonSanitized(paramStr, SilenceUpdateParam.class);
            SilenceUpdateManager.getInstance().setUpdateParam(param);
        }, TAG);
    }

    /**
     * initSensitivity
     *
     * @param context context
     */
    private void initSensitivity(Context context) {
        int result;
        // Maps the region wakeup config to an engine sensitivity level: 0 gives 1, 2 gives 3, and
        // any other value, for example 1, gives 2, sent as "sensibility:2".
        int wakeupConfig = RegionWakeupSettings.getWakeupConfig(context);
        switch (wakeupConfig) {
            case 0:
                result = 1;
                break;
            case 2:
                result = 3;
                break;
            default:
                result = 2;
                break;
        }
        setParameter("sensibility:" + result);
    }

    /**
     * setParameter
     *
     * @param param param
     */
    @Override
    public void setParameter(String param) {
        Logger.info(TAG, "setParameter:" + param);
        // Calls made before init or after release are logged and dropped.
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.setParameter(param);
    }

    /**
     * startEnrollment
     *
     * @param context        context
     * @param isFirstEnroll  isfirstEnroll
     * @param curEnrollCount curEnrollCount
     */
    public void startEnrollment(Context context, boolean isFirstEnroll, int curEnrollCount, boolean isLastEnroll) {
        Logger.info(TAG, "startEnrollment " + curEnrollCount + ", isFirstEnroll:" + isFirstEnroll + ", isLast:" + isLastEnroll);
        if (isWakeupEngineNull()) {
            return;
        }
        // The report path is set only on the first enrollment attempt and stays for the later
        // ones; it is the report directory when the user experience plan is on, otherwise an empty
        // string.
        if (isFirstEnroll) {
            wakeupEngine.setReportPath(PrivacyHelper.isUserExperiencePlanOn() ? RegionWakeupUtils.getWakeUpReportPath(context) : "");
        }
        // isLastEnroll tells the engine this sample completes the set; HuaweiEnrollEngine passes
        // true on the third attempt.
        wakeupEngine.startEnrollment(isLastEnroll);
    }

    /**
     * startRecognition
     */
    public void startRecognition(Context context) {
        Logger.info(TAG, "startRecognition");
        if (isWakeupEngineNull()) {
            return;
        }
        // Unlike enrollment, the report path is set again on every start, so a change to the user
        // experience plan takes effect at the next recognition start.
        wakeupEngine.setReportPath(PrivacyHelper.isUserExperiencePlanOn() ? RegionWakeupUtils.getWakeUpReportPath(context) : "");
        wakeupEngine.startRecognition();
    }

    /**
     * Applies per-session settings to an engine that is already initialized: voiceprint checking
     * is closed when region wakeup is disabled, and the scene comes from getWakeupScene.
     */
    public void initRecognition(Context context) {
        Logger.info(TAG, "initRecognition");
        if (isWakeupEngineNull()) {
            return;
        }
        boolean vprStatus = !RegionWakeupUtils.isWakeupEnabled(context);
        int scene = getWakeupScene();
        Logger.info(TAG, "set scene: " + scene + ", close vpr: " + vprStatus);
        wakeupEngine.setVprStatus(vprStatus);
        wakeupEngine.setScene(scene);
    }

    public boolean isHisiSupportOneShot() {
        if (isWakeupEngineNull()) {
            return false;
        }
        // The answer comes from a static engine query, but the method still returns false while no
        // engine instance exists.
        return WakeupEngine.getOneshotAlways();
    }

    @Override
    public void release(Context context) {
        Logger.info(TAG, "release, speech listeners empty: " + speechListenerMap.isEmpty() + "  " + isForEnroll);
        // With no speech listeners left, the engine is released and nulled. If listeners remain
        // after an enrollment session, it is replaced by a recognition engine for the stored
        // trigger phrase. A recognition engine that still has listeners is kept as it is.
        if (speechListenerMap.isEmpty()) {
            if (wakeupEngine != null) {
                wakeupEngine.release();
                wakeupEngine = null;
            }
        } else if (isForEnroll) {
            if (wakeupEngine != null) {
                wakeupEngine.release();
            }
            curKeyPhrase = WakeupSettings.getTriggerPhrase();
            WakeupEngineParams params =
                    WakeupUtils.getEngineParams(context, false, false, WakeupSettings.getTriggerPhrase(),
                            WakeupUtils.getCurrentModel().getPath());
            wakeupEngine = WakeupUtils.createWakeupEngine(params, context);
            if (wakeupEngine != null) {
                wakeupEngine.setContext(context);
                wakeupEngine.setListener(wakeupEngineListener);
                // Only sensitivity is applied again after this initForRecognition.
                wakeupEngine.initForRecognition(params);
                initSensitivity(context);
            }
        } else {
            Logger.warn(TAG, "not enroll engine");
        }
        // The re-enrollment controller is released on every call, whichever branch ran above, and
        // its temp directory is cleared afterwards.
        if (controller != null) {
            Logger.info(TAG, "release mController");
            controller.release();
            controller = null;
            clearReEnrollTmpDir(context);
        }
    }

    public List<String> getCloneFileList(Context context) {
        // Replaces the shared engine with a fresh recognition engine for the stored trigger
        // phrase, then asks it for the files to clone; the new engine stays in wakeupEngine
        // afterwards.
        WakeupEngineParams params = WakeupUtils.buildWakeupEngineParams(context, false, false,
                WakeupSettings.getTriggerPhrase(), WakeupUtils.getCurrentModel().getPath());
        if (wakeupEngine != null) {
            wakeupEngine.release();
        }
        wakeupEngine = WakeupUtils.createWakeupEngine(params, context);
        if (wakeupEngine == null) {
            return new ArrayList<>();
        }
        wakeupEngine.initForRecognition(params);
        VaLog.d(TAG, "getCloneFileList");
        List<String> cloneFileList = wakeupEngine.getCloneFileList();
        VaLog.info(TAG, "wakeupEngine cloneFileList:{}", String.join(", ", cloneFileList));
        // The sound-trigger type defaults to 1 when unset; only type 2 turns on the fallback
        // below.
        int soundTriggerType = AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_type", 1);
        VaLog.d(TAG, "soundtrigger Type:{}", soundTriggerType);
        // When the engine reports no files and the type is 2, the method instead returns every
        // file found recursively under the enrollment backup directory, as absolute paths.
        if (cloneFileList.isEmpty() && soundTriggerType == 2) {
            cloneFileList = FileUtil.listFilesRecursive(WakeupUtils.getEnrollBackupPath(context)).stream()
                    .map(File::getAbsolutePath).collect(Collectors.toList());
            VaLog.info(TAG, "custom wakeup and cloneFileList is empty, manual get cloneFileList:", String.join(", ", cloneFileList));
        }
        return cloneFileList;
    }

    @Override
    public void reEnrollmentWithClone(ReEnrollCloneParam reEnrollParam) {
        Context context = reEnrollParam.getContext();
        // Both temp variants and all working directories are created before the controller starts.
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getTmpPath(context, false, true));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getTmpPath(context, true, false));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getWakeupBasePath(context));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getEnrollBackupPath(context));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getDspPath(context));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getVprRecognizePath(context));
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getApFstPath(context));
        RegionWakeupUtils.ensureDirExists(RegionWakeupUtils.getWakeUpReportPath(context));
        // The trigger phrase is stored as the model name before re-enrollment starts, so it has
        // already changed by the time the controller reports a result.
        WakeupSettings.setTriggerPhrase(reEnrollParam.getModelName());
        WakeupEngineParams params = WakeupUtils.buildWakeupEngineParams(context, false, true,
                reEnrollParam.getModelName(), reEnrollParam.getLocalModelPath());
        // Only one controller is kept; the previous one is released before it is replaced.
        if (controller != null) {
            controller.release();
        }
        controller = new ModelController(params);
        ModelControllerListener listener = new ModelControllerListenerImpl(context, reEnrollParam.getListener());
        controller.setListener(listener);
        String appWakeupVersion = WakeupUtils.getAppWakeupVersion(context);
        String romWakeupVersion = WakeupUtils.getRomWakeupVersion();
        Logger.info(TAG, "appVersion:" + appWakeupVersion + "  romVersion:" + romWakeupVersion);
        // 传入配置信息
        List<String> paramList = new ArrayList<>(Arrays.asList(reEnrollParam.getAudioFiles()));
        paramList.add("language=zh");
        paramList.add("area=" + reEnrollParam.getCountry());
        paramList.add("cloud=false");
        // The report directory is used only when the user experience plan is on; otherwise an
        // empty path is passed.
        controller.setReportPath(PrivacyHelper.isUserExperiencePlanOn() ? RegionWakeupUtils.getWakeUpReportPath(context) : "");
        // The last argument pairs the app-side and ROM-side wakeup versions, in that order.
        controller.reEnrollment(params, context, WakeupUtils.IS_DEBUG_VERSION,
                paramList.toArray(new String[paramList.size()]),
                new String[] {appWakeupVersion, romWakeupVersion});
    }

    /**
     * Silent re-enrollment variant: the caller supplies the engine params and the controller
     * listener, and only the temp directory is created here.
     */
    @Override
    public void reEnrollmentSilenced(Context context, String area, boolean isCloud,
                                     WakeupEngineParams params, ModelControllerListener listener) {
        RegionWakeupUtils.ensureDirExists(WakeupUtils.getTmpPath(context, false, true));
        if (controller != null) {
            Logger.info(TAG, "release enroll controller!");
            controller.release();
        }
        controller = new ModelController(params);
        controller.setListener(listener);
        // 传入配置信息
        List<String> paramList = new ArrayList<>(REENROLL_PARAM_NUM);
        paramList.add("language=zh");
        paramList.add("area=" + area);
        // isCloud becomes "cloud=true" or "cloud=false".
        paramList.add("cloud=" + (isCloud ? "true" : "false"));

        String appWakeupVersion = WakeupUtils.getAppWakeupVersion(context);
        String romWakeupVersion = WakeupUtils.getRomWakeupVersion();
        Logger.info(TAG, "appVersion:" + appWakeupVersion + "  romVersion:" + romWakeupVersion);
        controller.reEnrollment(params, context, WakeupUtils.IS_DEBUG_VERSION,
                paramList.toArray(new String[REENROLL_PARAM_NUM]),
                new String[] {appWakeupVersion, romWakeupVersion});
    }

    public String getParameter(String key) {
        // Returns an empty string rather than null while no engine exists.
        if (isWakeupEngineNull()) {
            return "";
        }
        return wakeupEngine.getParameter(key);
    }

    public int getCloudPcm(String pcmPath, ByteArrayOutputStream pcmContent) {
        if (isWakeupEngineNull()) {
            // -1 signals that no engine is available; any other value comes from the engine.
            return -1;
        }
        return wakeupEngine.GetCloudPcm(pcmPath, pcmContent);
    }

    public int decryptPcmFile(Context context, String pcmPath, ByteArrayOutputStream pcmContent) {
        // Unlike getCloudPcm, a missing engine is created here on demand as a recognition engine
        // for the stored trigger phrase and kept in wakeupEngine afterwards; -1 is returned only
        // if creation fails.
        if (wakeupEngine == null) {
            Logger.info(TAG, "wakeupEngine is null");
            WakeupEngineParams params =
                    WakeupUtils.getEngineParams(context, false, false, WakeupSettings.getTriggerPhrase(),
                            WakeupUtils.getCurrentModel().getPath());
            wakeupEngine = WakeupUtils.createWakeupEngine(params, context);
            if (wakeupEngine == null) {
                return -1;
            }
            wakeupEngine.initForRecognition(params);
        }
        Logger.info(TAG, "DecryptPcmFile");
        return wakeupEngine.DecryptPcmFile(pcmPath, pcmContent);
    }

    /**
     * Maps the SceneManager scene name to an ordinal of the engine's scene enum: "drivemode" and
     * "pcoffice" get their own scenes, and any other name, including null, falls back to the plain
     * wakeup scene.
     */
    private int getWakeupScene() {
        String scene = SceneManager.getInstance().getCurrentScene();
        if (TextUtils.equals(scene, "drivemode")) {
            return WakeupEngine.MULTI_SCENE_TYPE.DRVMODE_SCENE.ordinal();
        } else if (TextUtils.equals(scene, "pcoffice")) {
            return WakeupEngine.MULTI_SCENE_TYPE.PCOFFICE_SCENE.ordinal();
        } else {
            return WakeupEngine.MULTI_SCENE_TYPE.WAKEUP_SCENE.ordinal();
        }
    }

    /**
     * 监听华为唤醒SDK的识别结果和上报/更新结果
     */
    public class WakeupEngineListenerEx extends AbsWakeupEngineListenerEx {
        /**
         * Each report goes only to the listener for its mode; a report that arrives while that
         * listener is null is dropped.
         */
        @Override
        public void onEnrollReport(String report) {
            if (enrollListener != null) {
                enrollListener.onReport(report);
            }
        }

        @Override
        public void onWakeupReport(String report) {
            if (wakeupListener != null) {
                wakeupListener.onReport(report);
            }
        }
    }

    /**
     * 识别监听
     */
    public interface WakeupListener extends BaseWakeupListener {
        /**
         * Receives the wakeup reports that WakeupEngineListenerEx.onWakeupReport forwards.
         */
        void onReport(String report);
    }

    /**
     * 注册过程的上报回调
     */
    public interface EnrollListener extends BaseEnrollListener {
        /**
         * Receives the enrollment reports that WakeupEngineListenerEx.onEnrollReport forwards.
         */
        void onReport(String report);
    }
}
