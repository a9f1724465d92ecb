/*
 * Wraps one vendor WakeupEngine and fans its callbacks out to registered listeners. The engine
 * field starts null, and getVersion creates it lazily if nothing else has set it; each method that
 * drives the engine first checks isWakeupEngineNull and returns quietly when there is none. Engine
 * callbacks arrive in an AbsWakeupEngineListenerEx subclass, which sends speech and audio events
 * through the static dispatch methods to every SpeechListener in the map, and routes enrollment
 * results and phrase detections to the single enroll or wakeup listener held by the wrapper.
 * Re-enrollment results come back through ModelControllerListenerImpl to a ReEnrollmentListener.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;

import com.huawei.hisi.wakeup.engine.ModelControllerListener;
import com.huawei.hisi.wakeup.engine.WakeupEngine;
import com.huawei.hisi.wakeup.engine.WakeupEngineListener;
import com.huawei.hisi.wakeup.engine.WakeupEngineParams;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.wakeup.engine.ReEnrollmentListener;
import com.huawei.vassistant.wakeup.engine.param.ReEnrollCloneParam;
import com.huawei.vassistant.wakeup.engine.param.ReEnrollParam;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.RecordDataProcessor;
import com.huawei.vassistant.wakeup.util.WakeupSettings;
import com.huawei.vassistant.wakeup.util.WakeupUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 华为唤醒引擎封装类的抽象基类 完成抽象接口方法的默认实现
 */
public abstract class BaseHuaweiEngineWrapper implements WakeupEngineWrapperInterface {
    private static final String TAG = "HuaweiEngineWrapper";
    /**
     * Package-private so code in this package can assign it; it may be null, which each
     * engine-calling method tolerates by returning early.
     */
    WakeupEngine wakeupEngine;
    HuaweiEngineWrapper.WakeupListener wakeupListener;
    HuaweiEngineWrapper.EnrollListener enrollListener;
    /**
     * Keyed by the caller's tag, so registering again with the same tag replaces the earlier
     * listener. A ConcurrentHashMap lets listeners be added or removed while a dispatch loop
     * iterates, without ConcurrentModificationException, and it rejects null tags or listeners.
     */
    ConcurrentHashMap<String, SpeechListener> speechListenerMap = new ConcurrentHashMap<>();
    /**
     * Passed as the phrase to the wakeup listener on each detection; it is read at callback time,
     * so listeners see whatever value it holds when the engine fires.
     */
    String curKeyPhrase;

    /**
     * The notify methods call listeners in map order and catch nothing, so a listener that throws
     * stops the remaining ones from being called.
     */
    private void notifyError(int errorCode) {
        for (SpeechListener listener : speechListenerMap.values()) {
            listener.onError(errorCode);
        }
    }

    /**
     * Stops calling listeners once one returns true, because the || short-circuits: with three
     * listeners where the second visited returns true, the third is skipped and true is returned.
     * Visit order follows the hash map, not registration order, and an empty map returns false.
     */
    private boolean notifyOnBuffer(byte[] buffer, boolean isLastBlock) {
        boolean bRet = false;
        for (Map.Entry<String, SpeechListener> entry : speechListenerMap.entrySet()) {
            if (bRet || entry.getValue().onBuffer(buffer, isLastBlock)) {
                bRet = true;
            }
        }
        return bRet;
    }

    private void notifyOnEndOfSpeech() {
        for (SpeechListener listener : speechListenerMap.values()) {
            listener.onEndOfSpeech();
        }
    }

    private void notifyEnergyLevel(int energyLevel) {
        for (SpeechListener listener : speechListenerMap.values()) {
            listener.onEnergyLevel(energyLevel);
        }
    }

    private void notifyEnrollAudioBuffer(byte[] buffer) {
        for (SpeechListener listener : speechListenerMap.values()) {
            listener.onEnrollAudioBuffer(buffer);
        }
    }

    private void notifyInit(boolean enrollmentIsComplete, int percentProgress) {
        for (SpeechListener listener : speechListenerMap.values()) {
            listener.onInit(enrollmentIsComplete, percentProgress);
        }
    }

    private void notifyOnStartAudio() {
        for (SpeechListener listener : speechListenerMap.values()) {
            listener.onStartAudio();
        }
    }

    private void notifyOnStartOfSpeech() {
        for (SpeechListener listener : speechListenerMap.values()) {
            listener.onStartOfSpeech();
        }
    }

    private void notifyOnStopAudio() {
        for (SpeechListener listener : speechListenerMap.values()) {
            listener.onStopAudio();
        }
    }

    /**
     * These static methods are the entry points the listener class uses; each forwards to the
     * matching private notify method on the given wrapper.
     */
    public static boolean dispatchOnBuffer(BaseHuaweiEngineWrapper baseHuaweiEngineWrapper,
        byte[] buffer, boolean isLastBlock) {
        return baseHuaweiEngineWrapper.notifyOnBuffer(buffer, isLastBlock);
    }

    public static void dispatchOnEndOfSpeech(BaseHuaweiEngineWrapper baseHuaweiEngineWrapper) {
        baseHuaweiEngineWrapper.notifyOnEndOfSpeech();
    }

    public static void dispatchEnergyLevel(BaseHuaweiEngineWrapper baseHuaweiEngineWrapper,
        int energyLevel) {
        baseHuaweiEngineWrapper.notifyEnergyLevel(energyLevel);
    }

    public static void dispatchEnrollAudioBuffer(BaseHuaweiEngineWrapper baseHuaweiEngineWrapper,
        byte[] buffer) {
        baseHuaweiEngineWrapper.notifyEnrollAudioBuffer(buffer);
    }

    public static void dispatchError(BaseHuaweiEngineWrapper baseHuaweiEngineWrapper,
        int errorCode) {
        baseHuaweiEngineWrapper.notifyError(errorCode);
    }

    public static void dispatchInit(BaseHuaweiEngineWrapper baseHuaweiEngineWrapper,
        boolean enrollmentIsComplete, int percentProgress) {
        baseHuaweiEngineWrapper.notifyInit(enrollmentIsComplete, percentProgress);
    }

    public static void dispatchOnStartAudio(BaseHuaweiEngineWrapper baseHuaweiEngineWrapper) {
        baseHuaweiEngineWrapper.notifyOnStartAudio();
    }

    public static void dispatchOnStartOfSpeech(BaseHuaweiEngineWrapper baseHuaweiEngineWrapper) {
        baseHuaweiEngineWrapper.notifyOnStartOfSpeech();
    }

    public static void dispatchOnStopAudio(BaseHuaweiEngineWrapper baseHuaweiEngineWrapper) {
        baseHuaweiEngineWrapper.notifyOnStopAudio();
    }

    public void addSpeechListener(String className, SpeechListener speechListener) {
        Logger.info(TAG, "addSpeechListener tag : " + className + speechListenerMap.size());
        speechListenerMap.put(className, speechListener);
    }

    public void cancelEnrollment() {
        Logger.info(TAG, "cancelEnrollment");
        if(isWakeupEngineNull())
        {
            return;
        }
        wakeupEngine.cancelEnrollment();
    }

    public void cancelRecognition() {
        Logger.info(TAG, "cancelRecognition");
        if(isWakeupEngineNull())
        {
            return;
        }
        wakeupEngine.cancelRecognition();
    }

    public void clearReEnrollTmpDir(Context context) {
        try {
            // FileUtil.clearDirectory is reached only when the directory exists; a missing
            // directory only logs a warning.
            File tmpFile = new File(WakeupUtils.getTmpPath(context, false, true));
            if (tmpFile.exists()) {
                FileUtil.clearDirectory(tmpFile, null);
            } else {
                Logger.warn(TAG, "tmpFile does not exists");
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "IllegalArgumentException");
        }
    }

    public void commitEnrollment() {
        Logger.info(TAG, "commitEnrollment");
        if(isWakeupEngineNull())
        {
            return;
        }
        wakeupEngine.commitEnrollment();
    }

    @Override
    public String getVersion(Context context) {
        // The parameters are built before the null check, from the current trigger phrase and
        // model path with flags true and false.
        WakeupEngineParams params = WakeupUtils.getEngineParams(context, true,
                false, WakeupSettings.getTriggerPhrase(),
                WakeupUtils.getCurrentModel().getPath());
        if (wakeupEngine == null) {
            // The engine created here stays in the field, so later control calls on this wrapper
            // use it too.
            wakeupEngine = WakeupUtils.createWakeupEngine(params, context);
        }
        if (isWakeupEngineNull()) {
            // An empty string means no engine could be created.
            return "";
        }
        return wakeupEngine.getModelInfo(params);
    }

    public abstract void init(Context context, String model1Path, String model2Path, boolean useDsp);

    /**
     * Shared guard for the engine calls; it logs an error each time it finds no engine, letting
     * callers return instead of throwing.
     */
    public boolean isWakeupEngineNull()
    {
        if(wakeupEngine == null)
        {
            Logger.error(TAG, "mWakeupEngine is null");
            return true;
        }
        return false;
    }

    /**
     * Subclasses perform the actual re-enrollment; the public overload below supplies its
     * arguments.
     */
    public abstract void reEnrollmentSilenced(Context context, String path, boolean useDSP, WakeupEngineParams params, ModelControllerListener modelControllerListener);

    /**
     * 外部传入了克隆场景参数，底层暂时不支持
     *
     * @param cloneParam 参数
     */
    @Override
    public void reEnrollmentWithClone(ReEnrollCloneParam cloneParam) {
    }

    @Override
    public void reEnrollmentSilenced(ReEnrollParam reEnrollParam) {
        Logger.info(TAG, "start reEnrollment");
        // Unlike getVersion, the flags here are false and true, and the model path comes from the
        // request's local model path.
        WakeupEngineParams engineParams = WakeupUtils.getEngineParams(reEnrollParam.getContext(),
                false, true, WakeupSettings.getTriggerPhrase(),
                reEnrollParam.getLocalModelPath());
        // The request's country goes in the path position and DSP use is fixed to false; the
        // outcome reaches the request's listener through ModelControllerListenerImpl.
        reEnrollmentSilenced(reEnrollParam.getContext(),
                reEnrollParam.getCountry(), false, engineParams,
                new ModelControllerListenerImpl(reEnrollParam.getContext(), reEnrollParam.getListener()));
    }

    public abstract void release(Context context);

    /**
     * Removing a tag that is not registered does nothing.
     */
    public void removeSpeechListener(String tag) {
        Logger.info(TAG, "removeSpeechListener tag : " + tag + speechListenerMap.size());
        speechListenerMap.remove(tag);
    }

    public void setAsrExecStatus(boolean isASRRunning) {
        Logger.info(TAG, "setAsrExecStatus:" + isASRRunning);
        if(isWakeupEngineNull())
        {
            return;
        }
        wakeupEngine.setAsrExecStatus(isASRRunning);
    }

    /**
     * Only one enroll listener is kept; setting another replaces it, and null turns enrollment
     * callbacks off.
     */
    public void setEnrollListener(HuaweiEngineWrapper.EnrollListener enrollListener) {
        this.enrollListener = enrollListener;
    }

    public void setParameter(String str) {
        Logger.info(TAG, "setParameter:" + str);
        if(isWakeupEngineNull())
        {
            return;
        }
        wakeupEngine.setParameter(str);
    }

    /**
     * Only one wakeup listener is kept; null turns phrase detection callbacks off.
     */
    public void setWakeupListener(HuaweiEngineWrapper.WakeupListener wakeupListener) {
        this.wakeupListener = wakeupListener;
    }

    /**
     * The three startAudio overloads forward a PCM path, an audio session id or nothing to the
     * engine's matching overload.
     */
    public void startAudio(String pcmPath) {
        Logger.info(TAG, "startAudio from pcm");
        if(isWakeupEngineNull())
        {
            return;
        }
        wakeupEngine.startAudio(pcmPath);
    }

    public void stopAudio() {
        Logger.info(TAG, "stopAudio");
        if(isWakeupEngineNull())
        {
            return;
        }
        wakeupEngine.stopAudio();
    }

    public void startAudio(int sessionId) {
        Logger.info(TAG, "startAudio with session:" + sessionId);
        if(isWakeupEngineNull())
        {
            return;
        }
        wakeupEngine.startAudio(sessionId);
    }

    public void startAudio() {
        Logger.info(TAG, "startAudio");
        if (isWakeupEngineNull()) {
            return;
        }
        wakeupEngine.startAudio();
    }

    /**
     * speechlister 默认实现
     */
    public interface SpeechListener {
        /**
         * onError
         * @param errorCode errorCode
         */
        default void onError(int errorCode) {
            // Each default only logs a warning, so implementers override just the callbacks they
            // need.
            Logger.warn(TAG, "default onError");
        }

        /**
         * onBuffer
         * @param buffer buffer
         * @param isLastBlock isLastBlock
         * @return boolean
         */
        default boolean onBuffer(byte[] buffer, boolean isLastBlock) {
            // Returning false means a listener that does not override onBuffer never halts the
            // dispatch in notifyOnBuffer.
            return false;
        }

        /**
         * onEndOfSpeech
         */
        default void onEndOfSpeech() {
            Logger.warn(TAG, "default onEndOfSpeech");
        }

        /**
         * onEnergyLevel
         * @param energyLevel energyLevel
         */
        default void onEnergyLevel(int energyLevel) {
            Logger.warn(TAG, "default onEnergyLevel");
        }

        /**
         * onEnrollAudioBuffer
         * @param buffer buffer
         */
        default void onEnrollAudioBuffer(byte[] buffer) {
            Logger.warn(TAG, "default onEnrollAudioBuffer");
        }

        /**
         * onInit
         * @param enrollmentIsComplete enrollmentIsComplete
         * @param percentProgress percentProgress
         */
        default void onInit(boolean enrollmentIsComplete, int percentProgress) {
            Logger.warn(TAG, "default onInit");
        }

        /**
         * onStartAudio
         */
        default void onStartAudio() {
            Logger.warn(TAG, "default onStartAudio");
        }

        /**
         * onStartOfSpeech
         */
        default void onStartOfSpeech() {
            Logger.warn(TAG, "default onStartOfSpeech");
        }

        /**
         * onStopAudio()
         */
        default void onStopAudio() {
            Logger.warn(TAG, "default onStopAudio");
        }
    }

    /**
     * 华为唤醒引擎Listener的抽象子类
     */
    public abstract class AbsWakeupEngineListenerEx implements WakeupEngineListener {
        /**
         * Inner, non-static class, so each instance is tied to the wrapper that created it and
         * every callback acts on that wrapper's listeners. The engine's second flag is forwarded
         * unchanged in the isLastBlock position.
         */
        @Override
        public boolean onBuffer(byte[] audioBuf, boolean biFirstCrossHistory) {
            return dispatchOnBuffer(BaseHuaweiEngineWrapper.this, audioBuf, biFirstCrossHistory);
        }

        @Override
        public void onCommitEnrollmentComplete(boolean enrollmentIsComplete) {
            // Reading the field once into a local means the null check and the call use the same
            // reference even if the listener is replaced concurrently; the engine's completion
            // flag is not passed on.
            BaseEnrollListener listener = BaseHuaweiEngineWrapper.this.enrollListener;
            if (listener != null) {
                listener.onCommitEnrollmentComplete();
            }
        }

        @Override
        public void onEndOfSpeech() {
            dispatchOnEndOfSpeech(BaseHuaweiEngineWrapper.this);
        }

        @Override
        public void onEnergyLevel(int energyLevelIn) {
            // The raw engine level is normalized before fan-out, so speech listeners only see the
            // processed value.
            int energyLevel = RecordDataProcessor.normalizeEnergyLevel(energyLevelIn);
            dispatchEnergyLevel(BaseHuaweiEngineWrapper.this, energyLevel);
        }

        @Override
        public void onEnrollAudioBuffer(byte[] buffer) {
            dispatchEnrollAudioBuffer(BaseHuaweiEngineWrapper.this, buffer);
        }

        @Override
        public void onEnrollmentComplete(boolean enrollmentIsComplete, int percentProgress,
                                         String reportString) {
            BaseEnrollListener listener = BaseHuaweiEngineWrapper.this.enrollListener;
            if (listener != null) {
                // The arguments pass through in order, into the listener's isRetry, enrollCount
                // and enrollEvent parameters.
                listener.onEnrollmentComplete(enrollmentIsComplete, percentProgress, reportString);
            }
        }

        @Override
        public void onError(int errorCode) {
            dispatchError(BaseHuaweiEngineWrapper.this, errorCode);
        }

        @Override
        public void onInit(boolean enrollmentIsComplete, int percentProgress) {
            dispatchInit(BaseHuaweiEngineWrapper.this, enrollmentIsComplete, percentProgress);
        }

        @Override
        public void onPhraseDetected(boolean isPhraseDetected) {
            BaseHuaweiEngineWrapper wrapper = BaseHuaweiEngineWrapper.this;
            BaseWakeupListener listener = wrapper.wakeupListener;
            if (listener != null) {
                // This engine callback carries no report, so the wakeup listener receives null as
                // the event and must handle it.
                listener.onPhraseDetected(isPhraseDetected, curKeyPhrase, null);
            }
        }

        @Override
        public void onPhraseDetected(boolean isPhraseDetected, String report) {
            BaseHuaweiEngineWrapper wrapper = BaseHuaweiEngineWrapper.this;
            BaseWakeupListener listener = wrapper.wakeupListener;
            if (listener != null) {
                listener.onPhraseDetected(isPhraseDetected, curKeyPhrase, report);
            }
        }

        @Override
        public void onPhraseEvaluation(boolean isKeyPhrase, int typeAndScore) {

        }

        /**
         * Subclasses must handle the enroll and wakeup report strings; nothing in this class
         * forwards them.
         */
        @Override
        public abstract void onEnrollReport(String report);

        @Override
        public abstract void onWakeupReport(String report);

        @Override
        public void onStartAudio() {
            dispatchOnStartAudio(BaseHuaweiEngineWrapper.this);
        }

        @Override
        public void onStartOfSpeech() {
            dispatchOnStartOfSpeech(BaseHuaweiEngineWrapper.this);
        }

        @Override
        public void onStopAudio() {
            dispatchOnStopAudio(BaseHuaweiEngineWrapper.this);
        }
    }

    /**
     * BaseEnrollListener
     */
    public interface BaseEnrollListener {
        void onCommitEnrollmentComplete();

        void onEnrollmentComplete(boolean isRetry, int enrollCount, String enrollEvent);
    }

    /**
     * BaseWakeupListener
     */
    public interface BaseWakeupListener {
        void onPhraseDetected(boolean isPhraseDetected, String curKeyPhrase, String wakeupEvent);
    }

    /**
     * 唤醒引擎的ModelControllerListener实现
     */
    public class ModelControllerListenerImpl implements ModelControllerListener {
        /**
         * Public and mutable; notifyReEnrollFinished reads it once and skips the call when it is
         * null.
         */
        public ReEnrollmentListener listener;
        public WeakReference<Context> contextRef;

        public ModelControllerListenerImpl(Context context, ReEnrollmentListener listener) {
            // Held weakly so a pending re-enrollment does not keep the context alive; if it has
            // been collected when the result arrives, the result is only logged and the listener
            // is never called.
            contextRef = new WeakReference<>(context);
            this.listener = listener;
        }

        @Override
        public void onReEnrollComplete(int resultCode, boolean needSaveWakeupResult) {
            Logger.info(TAG, "onReEnrollComplete resultCode:" + resultCode + ", isCountryModel:"
                    + needSaveWakeupResult + ", context:" + contextRef.get());
            Optional.ofNullable(contextRef.get())
                    .ifPresent(context -> notifyReEnrollFinished(resultCode, needSaveWakeupResult, context));
        }

        public final void notifyReEnrollFinished(int resultCode, boolean needSaveWakeupResult,
                                            Context context) {
            // The word list always holds exactly one entry: the trigger phrase current when the
            // result arrives, not when re-enrollment started.
            List<String> tmpWords = new ArrayList<>();
            tmpWords.add(WakeupSettings.getTriggerPhrase());
            ReEnrollmentListener reEnrollmentListener = listener;
            if (reEnrollmentListener != null) {
                // The config path is resolved from the context at completion time, not when the
                // request was made.
                reEnrollmentListener.onFinished(resultCode, tmpWords,
                        WakeupUtils.getDspWakeupConfigPath(context), needSaveWakeupResult);
            }
        }
    }
}
