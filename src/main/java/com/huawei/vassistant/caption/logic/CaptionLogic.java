/*
 * Runs live captioning. It starts audio capture, and when the first buffer that is not all zero
 * arrives it initializes the recognizer, then streams audio to it and relays results, errors and
 * events to a caller-supplied Callback. Work that changes state or touches the modules is posted
 * to a logic thread, and calls to the caller's Callback are posted to a separate callback thread.
 * status moves READY, STARTING, WORKING, and processStatus moves STOP, INIT, CONNECTING,
 * HAS_INIT_SUCCESS; destroyInternal resets both to READY and STOP.
 */
package com.huawei.vassistant.caption.logic;

import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.logic.acquisition.AcquisionCallbackInterface;
import com.huawei.vassistant.caption.logic.acquisition.CaptionAudioAcquisition;
import com.huawei.vassistant.caption.logic.acquisition.CaptionAudioSource;
import com.huawei.vassistant.caption.logic.process.CaptionAudioProcessor;
import com.huawei.vassistant.caption.logic.process.ProcessCallbackInterface;
import com.huawei.vassistant.caption.util.CaptionKeyUtils;
import com.huawei.vassistant.caption.util.CaptionLogicThread;
import com.huawei.vassistant.caption.util.CaptionUtil;

import java.util.Optional;

/**
 * 字幕逻辑主类
 *
 */
public class CaptionLogic {
    /**
     * 初始化模式
     */
    public enum InitMode {
        /**
         * 该模式下仅进行录音
         */
        ACQUISITION_ONLY,
        /**
         * 该模式下仅进行识别
         */
        PROCESSOR_ONLY,
        /**
         * 该模式下开始录音并识别
         */
        ALL;
    }

    /**
     * 当前字幕状态 READY：初始化与空闲 STARTING：开始中 WORKING：工作中
     */
    public enum CaptionStatus {
        /**
         * 初始化与空闲
         */
        READY,
        /**
         * 开始中
         */
        STARTING,
        /**
         * 工作中
         */
        WORKING
    }

    /**
     * 字幕处理状态
     */
    public enum CaptionProcessStatus {
        /**
         * Set by doInit; while in this state, audio buffers are dropped until one that is not all
         * zero triggers recognizer initialization.
         */
        INIT,
        /**
         * Recognizer initialization has been requested and onInit has not yet arrived; audio
         * buffers are dropped in this state.
         */
        CONNECTING,
        /**
         * Set in onInit; only in this state are audio buffers forwarded to the processor.
         */
        HAS_INIT_SUCCESS,
        /**
         * Initial state, also restored by destroyInternal; audio buffers are ignored.
         */
        STOP
    }

    /**
     * Stored by doInit; in the shown code it is only logged, in onInit.
     */
    public InitMode initMode;

    /**
     * 字幕参数
     */
    public CaptionParams captionParams;

    /**
     * 当前字幕工作状态
     */
    public CaptionStatus status = CaptionStatus.READY;

    /**
     * 当前字幕处理状态 STOP状态表示识别已停止或未开始
     */
    public CaptionProcessStatus processStatus = CaptionProcessStatus.STOP;

    /**
     * 音频获取模块
     */
    public CaptionAudioAcquisition audioAcquisition = new CaptionAudioAcquisition();

    /**
     * 音频处理模块
     */
    public CaptionAudioProcessor audioProcessor = new CaptionAudioProcessor(300000L);

    /**
     * 音频获取模块的回调
     */
    public AcquisionCallbackInterface acquisitionCallback = createAcquisitionCallback();

    /**
     * 音频处理模块的回调
     */
    public ProcessCallbackInterface processCallback = createProcessCallback();

    /**
     * 字幕逻辑回调
     */
    public CaptionLogic.Callback callback;

    /**
     * 传给音频获取模块的intent
     */
    public Intent intent;

    /**
     * Starts with a placeholder callback that only logs, so events that arrive before init still
     * have a callback to go to.
     */
    public CaptionLogic() {
        this.callback = createPseudoCallback();
    }

    /**
     * Read only when doInit calls audioAcquisition.init, so a new intent takes effect on the next
     * init.
     */
    public final void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setCaptionParams(CaptionParams captionParams) {
        this.captionParams = captionParams;
    }

    /**
     * post intent
     *
     * @param intent intent
     */
    public void postIntent(Intent intent) {
        // Posted to the logic thread so the write is queued in order with doInit tasks posted
        // there.
        CaptionLogicThread.CaptionLogic.LOGIC_THREAD.runOnLogicThread(() -> CaptionLogic.this.setIntent(intent));
    }

    /**
     * Called while fields are initialized; each handler reads the callback field when its task
     * runs, so a callback set later by doInit is the one notified.
     */
    public final AcquisionCallbackInterface createAcquisitionCallback() {
        return new AcquisionCallbackInterface() {
            @Override
            public void onStart(boolean success) {
                CaptionLogicThread.CaptionLogicCallback.CALLBACK_THREAD.runOnLogicThread(() -> {
                    // Success is reported as event code 3, and failure as ERR_ACQUISITION.
                    if (success) {
                        callback.onEvent(3);
                    } else {
                        callback.onError(Callback.ERR_ACQUISITION, "acquisition onStart fail");
                    }
                });
            }

            @Override
            public void onResult(byte[] data) {
                CaptionLogicThread.CaptionLogic.LOGIC_THREAD.runOnLogicThread(() -> {
                    // The change to CONNECTING makes sure initAbility runs once. Later buffers are
                    // discarded until onInit sets HAS_INIT_SUCCESS.
                    if (processStatus == CaptionProcessStatus.INIT && !CaptionUtil.isAllZero(data)) {
                        processStatus = CaptionProcessStatus.CONNECTING;
                        audioProcessor.initAbility(captionParams, processCallback);
                        VaLog.d("CaptionLogic", "createAcquisitionCallback onResult audioProcess init");
                    } else if (processStatus == CaptionProcessStatus.HAS_INIT_SUCCESS) {
                        audioProcessor.processAudio(data);
                    }
                });
            }

            @Override
            public void onError(AcquisionCallbackInterface.ErrorType errorType, String errorMsg) {
                CaptionLogicThread.CaptionLogicCallback.CALLBACK_THREAD.runOnLogicThread(() -> {
                    VaLog.error("CaptionLogic", "captionAudioAcquisition onError with errorType= {}", errorType);
                    Optional.ofNullable(callback)
                        .ifPresent(captionLogicCallback -> captionLogicCallback.onError(Callback.ERR_ACQUISITION, errorMsg));
                });
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onConfigChange(boolean isStopSaveAudio) {
                CaptionLogicThread.CaptionLogic.LOGIC_THREAD.runOnLogicThread(() -> {
                    VaLog.d("CaptionLogic", "isStopSaveAudio: {}", isStopSaveAudio);
                    // The start marker is sent only when saving has not been stopped and
                    // captioning is allowed at this moment; otherwise the stop marker is sent.
                    audioProcessor.updateConfig(!isStopSaveAudio && CaptionUtil.isCaptionAllowedNow()
                        ? "--startExperiencePlan--" : "--stopExperiencePlan--");
                });
            }
        };
    }

    public final ProcessCallbackInterface createProcessCallback() {
        return new ProcessCallbackInterface() {
            @Override
            public void onStart(boolean success) {

            }

            @Override
            public void onResult(CaptionAsrResultBean captionResultBean) {
                // Final recognition text, delivered with isPartial false.
                CaptionLogicThread.CaptionLogicCallback.CALLBACK_THREAD
                    .runOnLogicThread(() -> callback.onCaptionContent(captionResultBean, false));
            }

            @Override
            public void onError(ProcessCallbackInterface.ErrorType errorType, String errorMsg) {
                CaptionLogicThread.CaptionLogicCallback.CALLBACK_THREAD.runOnLogicThread(() -> {
                    VaLog.error("CaptionLogic", "AudioProcess onError in createProcessCallback");
                    callback.onError(Callback.ERR_PROCESSOR, errorMsg);
                });
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onInit() {
                // Runs on the logic thread, so audio tasks queued after it see HAS_INIT_SUCCESS
                // and start forwarding buffers.
                CaptionLogicThread.CaptionLogic.LOGIC_THREAD.runOnLogicThread(() -> {
                    VaLog.d("CaptionLogic", "onInit processor init success, initMode= {}", CaptionLogic.this.initMode);
                    // Recognition is started and event 9 is sent before the states change to
                    // WORKING and HAS_INIT_SUCCESS.
                    audioProcessor.startRecognize();
                    callback.onEvent(9);
                    status = CaptionStatus.WORKING;
                    processStatus = CaptionProcessStatus.HAS_INIT_SUCCESS;
                });
            }

            @Override
            public void onPartialResult(CaptionAsrResultBean captionResultBean) {
                // Intermediate text, delivered with isPartial true.
                CaptionLogicThread.CaptionLogicCallback.CALLBACK_THREAD
                    .runOnLogicThread(() -> callback.onCaptionContent(captionResultBean, true));
            }

            @Override
            public void onEvent(int event) {
                CaptionLogicThread.CaptionLogicCallback.CALLBACK_THREAD
                        .runOnLogicThread(() -> callback.onEvent(event));
            }
        };
    }

    /**
     * Placeholder used until a real callback is supplied; each of its methods only logs an error.
     */
    public final Callback createPseudoCallback() {
        return new Callback() {
            @Override
            public void onCaptionContent(CaptionAsrResultBean captionResultBean, boolean isPartial) {
                VaLog.error("CaptionLogic", "unexpected method call onCaptionContent");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                VaLog.error("CaptionLogic", "unexpected method call onError");
            }

            @Override
            public void onEvent(int event) {
                VaLog.error("CaptionLogic", "unexpected method call onEvent");
            }
        };
    }

    /**
     * 返回当前字幕工作状态
     *
     * @return 状态
     */
    public CaptionStatus getStatus() {
        return status;
    }

    /**
     * 初始化本模块
     */
    public void init(CaptionParams captionParams, InitMode initMode, Callback captionLogicCallback) {
        // Passes true, so the teardown that doInit posts will send event 7.
        initInternal(captionParams, initMode, captionLogicCallback, true);
    }

    public void initInternal(CaptionParams captionParams, InitMode initMode,
            Callback captionLogicCallback, boolean callbackIfNeed) {
        // Returns without notifying any callback.
        if (CaptionUtil.isInWindowsCastMode()) {
            VaLog.error("CaptionLogic", "in windows cast mode not init");
            return;
        }
        // The CALL and VO_IP sources need the stored flag key_is_allow_calling_mode, which
        // defaults to false. The rejection happens on the caller's thread, before any task is
        // posted.
        if ((captionParams.getCaptionAudioSource() == CaptionAudioSource.CALL
            || captionParams.getCaptionAudioSource() == CaptionAudioSource.VO_IP)
            && !CaptionKeyUtils.getBoolean(AppConfig.getAppContext(), "key_is_allow_calling_mode",
            false)) {
            VaLog.i("CaptionLogic", "calling mode switch off");
            // The error goes to the captionLogicCallback passed in, or to the callback already
            // held when none is passed.
            (captionLogicCallback != null ? captionLogicCallback : this.callback)
                .onError(Callback.ERR_CALL_OTHER, "callingModeSwitchOff");
            return;
        }
        // Everything else is done by doInit on the logic thread.
        CaptionLogicThread.CaptionLogic.LOGIC_THREAD
            .runOnLogicThread(() -> doInit(initMode, captionParams, captionLogicCallback, callbackIfNeed));

    }

    /**
     * 返回此时的captionPrams
     *
     * @return CaptionPrams
     */
    public CaptionParams getCaptionParams() {
        return captionParams;
    }

    /**
     * 停止且销毁此模块
     */
    public final void destroyInternal(boolean callbackDestroy) {
        // Releases capture first, then the processor, then resets both states; callbackDestroy
        // decides whether event 7 reaches the current callback.
        VaLog.d("CaptionLogic", "destroy");
        destroyAcquisition();
        destroyProcessor();
        status = CaptionStatus.READY;
        processStatus = CaptionProcessStatus.STOP;
        if (callbackDestroy) {
            callback.onEvent(7);
        }
    }

    /**
     * Stops the capture before releasing it.
     */
    public static void releaseAcquisition(CaptionAudioAcquisition captionAudioAcquisition) {
        captionAudioAcquisition.stop();
        captionAudioAcquisition.release();
    }

    public final void postDestroy(boolean callbackDestroy) {
        CaptionLogicThread.CaptionLogic.LOGIC_THREAD.runOnLogicThread(() -> CaptionLogic.this.destroyInternal(callbackDestroy));
    }

    /**
     * Asynchronous: the teardown runs later on the logic thread and sends event 7.
     */
    public void destroy() {
        postDestroy(true);
    }

    public final void doInit(InitMode initMode, CaptionParams captionParams, Callback captionLogicCallback, boolean callbackDestroy) {
        VaLog.d("CaptionLogic", "init caption logic initMode= {}", initMode);
        // Params and mode are saved first, so the acquisition callback later uses these params to
        // initialize the recognizer.
        this.captionParams = captionParams;
        this.initMode = initMode;
        // A null argument keeps the current callback: the placeholder, or one from an earlier
        // init.
        if (captionLogicCallback == null) {
            VaLog.i("CaptionLogic", "Encounter null captionLogicCallback, will use pseudo instead");
        } else {
            this.callback = captionLogicCallback;
        }
        // Posts a teardown of both modules to the logic thread; callbackDestroy decides whether it
        // sends event 7.
        postDestroy(callbackDestroy);
        // STARTING stays set until the recognizer reports onInit, which sets WORKING.
        status = CaptionStatus.STARTING;
        processStatus = CaptionProcessStatus.INIT;
        // Capture is started with the intent saved by setIntent or postIntent; its buffers arrive
        // through acquisitionCallback.onResult.
        audioAcquisition.init(this.captionParams, acquisitionCallback, intent);
        audioAcquisition.startRecording();
    }

    public final void destroyAcquisition() {
        VaLog.d("CaptionLogic", "destroyAcquisition");
        // A null module is skipped; otherwise it is stopped, then released.
        Optional.ofNullable(audioAcquisition).ifPresent(CaptionLogic::releaseAcquisition);
    }

    public final void destroyProcessor() {
        VaLog.d("CaptionLogic", "destroyProcessor");
        // A null processor is skipped.
        Optional.ofNullable(audioProcessor).ifPresent(CaptionAudioProcessor::release);
    }

    /**
     * callback event
     *
     */
    public interface Callback {
        /**
         * error from acquisition
         *
         */
        int ERR_ACQUISITION = 1;

        /**
         * error from processor
         *
         */
        int ERR_PROCESSOR = 2;

        /**
         * error from call or other
         *
         */
        int ERR_CALL_OTHER = 3;

        /**
         * on error callback
         *
         * @param errorCode error code
         * @param errorMsg  error message
         */
        void onError(int errorCode, String errorMsg);

        /**
         * text for caption face
         *
         * @param captionResultBean text for caption face
         * @param isPartialResult partial result flag
         */
        void onCaptionContent(CaptionAsrResultBean captionResultBean, boolean isPartialResult);

        /**
         * caption event
         *
         * @param event caption face | close caption face | process init success
         */
        void onEvent(int event);
    }
}
