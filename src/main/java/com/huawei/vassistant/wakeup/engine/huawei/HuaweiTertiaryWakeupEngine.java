/*
 * Runs a third-stage wakeup check on the audio held by the WakeupCombineController and reports the
 * verdict through a WakeupCallback. isAvailable lets callers gate this stage on the default wakeup
 * words being in use, on all dynamic resources being present, and on the native library existing
 * and being enabled. startRecognition2 rechecks the model resources and the wakeup-word setting,
 * then loads the native library, initialises the engine and runs recognition, stopping at the
 * first step that fails. Every early exit reports a fallback result of success with an empty path
 * and score, so a failure inside this stage never rejects a wakeup. destroy and stopRecognition
 * only log.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import com.huawei.hisi.wakeup.Kws3Engine;
import com.huawei.hisi.wakeup.Kws3ResultBean;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.wakeup.dynamic.DynamicResourceType;
import com.huawei.vassistant.phonebase.wakeup.dynamic.WakeUpDynamicResourceManager;
import com.huawei.vassistant.wakeup.combine.WakeupCombineController;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.uploader.UploadInfoExController;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 三重唤醒
 */
public class HuaweiTertiaryWakeupEngine {
    private static final String TAG = "HuaweiTertiaryWakeupEngine";

    /**
     * Shared by all instances and threads, so the default uncaught-exception handler is wrapped at
     * most once per process, however many engines call startRecognition2; compareAndSet lets only
     * the first caller install the wrapper.
     */
    private static final AtomicBoolean IS_HANDLER_INSTALLED = new AtomicBoolean(false);

    /**
     * Supplies the audio buffer that recognition reads, so it must be non-null by the time
     * startRecognition2 reaches the recognition step.
     */
    private final WakeupCombineController wakeupCombineController;

    public HuaweiTertiaryWakeupEngine (WakeupCombineController wakeupCombineController) {
        this.wakeupCombineController = wakeupCombineController;
    }

    /**
     * @param thread thread
     * @param throwable throwable
     */
    public static void logUncaughtException(Thread thread, Throwable throwable) {
        VaLog.error(TAG, "uncaughtException:{}", throwable.getClass());
    }

    /**
     * 释放资源
     */
    public void destroy() {
        VaLog.info(TAG, "destroy");
    }

    /**
     * Reports success with an empty path and score, so a missing model, custom wakeup words, a
     * library or init failure, or a null result all let the wakeup through.
     */
    private void notifyFallbackResult(String uuid, WakeupCallback wakeupCallback) {
        wakeupCallback.onResult(uuid, true, "", "");
    }

    /**
     * 三重唤醒是否可用
     *
     * @return 三重唤醒是否可用
     */
    public boolean isAvailable() {
        boolean isDefaultWakeupWords = isDefaultWakeupWords();
        boolean isAllResourceAvailable = WakeUpDynamicResourceManager.getInstance().checkAllResource();
        boolean isKws3SoExists = Kws3Engine.getInstance().isKws3SoExists();
        boolean isEnableKws3Engine = Kws3Engine.getInstance().isEnableKws3Engine();
        VaLog.info(TAG,
                "isAvailable:isDefaultWakeupWords:{},isAllResourceAvailable:{},isKws3SoExists:{},isEnableKws3Engine:{}",
                isDefaultWakeupWords, isAllResourceAvailable,
                isKws3SoExists, isEnableKws3Engine);
        // All four checks are evaluated and logged before they are combined, so one log line shows
        // every reason at once; for example, enabling custom wakeup words gives false even when
        // the resources and library are ready.
        return isDefaultWakeupWords && isAllResourceAvailable && isKws3SoExists
                && isEnableKws3Engine;
    }

    /**
     * Default words count as in use exactly when the sound-trigger type switch is off.
     */
    private boolean isDefaultWakeupWords() {
        return !SwitchManager.getInstance().isSoundTriggerTypeEnabled();
    }

    /**
     * Narrower than checkAllResource in isAvailable: it checks only these four resource types
     * (FST, language, ivector and engine config) and logs each result.
     */
    private boolean isModelExist() {
        boolean isFstAvailableResult = WakeUpDynamicResourceManager.getInstance()
                .isResourceAvailable(DynamicResourceType.FST_FILE);
        boolean isLangAvailableResult = WakeUpDynamicResourceManager.getInstance()
                .isResourceAvailable(DynamicResourceType.LANG_FILE);
        boolean isVectorAvailableResult = WakeUpDynamicResourceManager.getInstance()
                .isResourceAvailable(DynamicResourceType.IVECTOR_DM);
        boolean isKws3EngineCfgAvailableResult = WakeUpDynamicResourceManager.getInstance()
                .isResourceAvailable(DynamicResourceType.KWS3_ENGINE_CFG);
        VaLog.info(TAG, "isModelExist-> fst:{},lang:{},vector:{},isKws3EngineCfgExist:{}",
                isFstAvailableResult, isLangAvailableResult, isVectorAvailableResult,
                isKws3EngineCfgAvailableResult);

        // Non-short-circuit & gives true only if all four are available; because every value is
        // already computed above, it yields the same result as &&.
        return isFstAvailableResult & isLangAvailableResult & isVectorAvailableResult & isKws3EngineCfgAvailableResult;
    }

    /**
     * 启动识别
     *
     * @param uuid uuid
     * @param getWakeupWord getWakeupWord
     * @param wakeupCallback wakeupCallback
     */
    public void startRecognition2(String uuid, String getWakeupWord, WakeupCallback wakeupCallback) {
        // The process-wide default handler is wrapped once; uncaught exceptions are logged by their
        // class and then passed on to the handler that was installed before.
        if (IS_HANDLER_INSTALLED.compareAndSet(false, true)) {
            // Captured before the default handler is replaced, so the wrapper can delegate to it;
            // if no handler was set, the exception is only logged.
            Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                HuaweiTertiaryWakeupEngine.logUncaughtException(thread, throwable);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            });
        }
        // Cheap configuration checks run before the native library is loaded and initialised, and
        // each failure returns right after reporting, so every path shown invokes the callback
        // exactly once per call.
        boolean isModelExist = isModelExist();
        if (!isModelExist) {
            VaLog.warn(TAG, "model not exist!");
            notifyFallbackResult(uuid, wakeupCallback);
            return;
        }

        VaLog.debug(TAG, "start:wakeupId:{},getWakeupWord:{}", uuid, getWakeupWord);
        boolean isDefaultWakeupWords = isDefaultWakeupWords();
        if (!isDefaultWakeupWords) {
            VaLog.warn(TAG, "not default wakeupWords!");
            notifyFallbackResult(uuid, wakeupCallback);
            return;
        }

        long soStartTime = System.currentTimeMillis();
        // The returned status is only logged; whether loading succeeded is decided by
        // isSoLoadSuccess below.
        int soLoadStatus = Kws3Engine.getInstance().loadSo();
        VaLog.info(TAG, "[TertiaryWakeupDump] load so result:{}, cost:{}", soLoadStatus,
                System.currentTimeMillis() - soStartTime);
        if (!Kws3Engine.getInstance().isSoLoadSuccess()) {
            notifyFallbackResult(uuid, wakeupCallback);
            VaLog.error(TAG, "so load failed!");
            return;
        }

        long initStartTime = System.currentTimeMillis();
        int initResult = Kws3Engine.getInstance().initEngine();
        VaLog.info(TAG, "[TertiaryWakeupDump] initEngine result:{}, cost:{}", initResult,
                System.currentTimeMillis() - initStartTime);
        // Any nonzero init result, not only negative ones, is treated as failure.
        if (initResult != 0) {
            notifyFallbackResult(uuid, wakeupCallback);
            VaLog.info(TAG, "engine init failed!", initResult);
            return;
        }

        long recStartTime = System.currentTimeMillis();
        // Recognition reads the controller's current audio data and returns its result bean
        // directly; timings for the load, init and recognition steps are logged under the
        // TertiaryWakeupDump prefix.
        Kws3ResultBean kws3ResultBean = Kws3Engine.getInstance()
                .startRecognition(wakeupCombineController.getAudioData());
        VaLog.info(TAG, "[TertiaryWakeupDump] startRecognition cost:{}",
                System.currentTimeMillis() - recStartTime);
        if (kws3ResultBean == null) {
            notifyFallbackResult(uuid, wakeupCallback);
            return;
        }

        // Final results of 1, -1 and -9999 all count as a wakeup; any other value, for example 0,
        // reports failure.
        boolean isWakeupSuccess = (kws3ResultBean.getFinalResult() == 1) ||
                (kws3ResultBean.getFinalResult() == -1) ||
                (kws3ResultBean.getFinalResult() == -9999);
        // Records the verdict against this uuid for upload, as the string "true" or "false".
        UploadInfoExController.setErrorCode(uuid, String.valueOf(isWakeupSuccess));
        VaLog.info(TAG, "startRecognize result:{}, isWakeupSuccess:{}",
                kws3ResultBean.getFinalResult(), isWakeupSuccess);
        Kws3ResultBean.RecognitionInfo result = kws3ResultBean.getRecognitionInfo();
        // Without recognition info the verdict is still reported, but with an empty path and
        // score.
        if (result == null) {
            wakeupCallback.onResult(uuid, isWakeupSuccess, "", "");
        } else {
            wakeupCallback.onResult(uuid, isWakeupSuccess, result.getPathContext(),
                    result.getScore());
        }
    }

    /**
     * 停止识别
     */
    public void stopRecognition() {
        VaLog.info(TAG, "stopRecognize");
    }

    /**
     * 唤醒回调
     */
    public interface WakeupCallback {
        /**
         * 唤醒回调
         *
         * @param wakeupId    唤醒id
         * @param result  是否唤醒
         * @param path 发音加密串
         * @param socre 分数
         */
        void onResult(String wakeupId, boolean result, String path, String socre);
    }

}
