/*
 * Encodes raw audio chunks with the Opus library and passes them to a speech-recognition ability.
 * It forwards the ability's events to a ProcessCallbackInterface through one bridge callback. The
 * expected call order is: construct, initAbility, startRecognize, processAudio for each chunk,
 * then release. Across processAudio calls it keeps three timestamps in fields: one to throttle its
 * logs, one for the last non-zero chunk and one for the last zero-data report. When audio stays
 * silent, or no ability exists, for longer than timeoutMillis, it sends an error report and a
 * callback event, and repeats them at a fixed interval.
 */
package com.huawei.vassistant.caption.logic.process;

import android.content.Intent;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.logic.CaptionParams;
import com.huawei.vassistant.caption.logic.ability.AsrAbilityCallback;
import com.huawei.vassistant.caption.logic.ability.AsrAbilityFactory;
import com.huawei.vassistant.caption.logic.ability.AsrAbilityInterface;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.util.CaptionUtil;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class CaptionAudioProcessor {

    private static final String TAG = "CaptionAudioProcessor";

    /**
     * Minimum gap in milliseconds between two zero-data reports once the silence timeout has been
     * reached.
     */
    private static final int TIMEOUT_MAX = 10000;

    /**
     * Throttle interval in milliseconds shared by the zero-data and normal-data debug logs through
     * lastLogTime.
     */
    private static final int ZERO_AUDIO_TIMEOUT = 2000;

    /**
     * Number of recognizeAudio calls between two verbose size logs.
     */
    private static final int MIN_SIZE = 30;

    /**
     * How long, in milliseconds, audio may stay all-zero (or the ability stay missing) before
     * processAudio reports it.
     */
    public long timeoutMillis;

    public AsrAbilityInterface asrAbility;

    public AsrAbilityCallback asrCallback = null;

    public ProcessCallbackInterface processCallback;

    /**
     * Wall-clock time of the last non-zero chunk; 0 means none since construction or release, and
     * processAudio then seeds it with the first silent chunk's time.
     */
    public long lastNonZeroDataTime = 0L;

    /**
     * 0 means no zero-data report has been sent yet in this session.
     */
    public long lastZeroDataReportTime = 0L;

    public long lastLogTime = 0L;

    public AtomicInteger audioCounter = new AtomicInteger();

    public CaptionAudioProcessor(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;

        // The bridge is built once and reads processCallback when each event arrives, so a
        // callback set later by initAbility still receives events.
        asrCallback = createAsrCallback();
    }

    public final AsrAbilityCallback createAsrCallback() {
        return new AsrAbilityCallback() {
            @Override
            public void onError(ErrorType errorType, String message) {
                if (processCallback != null) {
                    processCallback.onError(ProcessCallbackInterface.ErrorType.ENGINE_INIT_FAILED, message);
                }
            }

            @Override
            public void onInit() {
                if (processCallback != null) {
                    processCallback.onInit();
                }
            }

            @Override
            public void onPartialResult(CaptionAsrResultBean data) {
                if (processCallback != null) {
                    processCallback.onPartialResult(data);
                }
            }

            @Override
            public void onResult(CaptionAsrResultBean data) {
                if (processCallback != null) {
                    processCallback.onResult(data);
                }
            }
        };
    }

    public void initAbility(CaptionParams param, ProcessCallbackInterface processCallback) {
        // A null argument leaves the previous processCallback in place (null on first use), and in
        // that case the bridge drops every event.
        if (processCallback == null) {
            VaLog.i(TAG, "encounter null callback, will use default pseudo callback instead.");
        } else {
            this.processCallback = processCallback;
        }
        // The encoder is initialised before the ability is created because processAudio encodes
        // every chunk with it.
        OpusLib.getInstance().initLibrary();

        // 创建语音识别对象
        asrAbility = AsrAbilityFactory.createAbility(param, asrCallback);
        VaLog.d(TAG, "init");
    }

    public void updateConfig(String key) {
        // Does nothing until initAbility has set an ability.
        Optional.ofNullable(asrAbility).ifPresent(asrAbility -> sendConfigChange(key, asrAbility));
    }

    public void processAudio(byte[] data) {
        // Chunks that arrive before initAbility are handled like silence, so a missing engine also
        // counts toward the zero-data timeout.
        if (asrAbility == null || CaptionUtil.isAllZero(data)) {
            if (System.currentTimeMillis() - lastLogTime >= ZERO_AUDIO_TIMEOUT) {
                VaLog.d(TAG, "processAudioData zero data " + (asrAbility == null));
                lastLogTime = System.currentTimeMillis();
            }

            // With no earlier non-zero chunk, the timeout is measured from the first silent chunk
            // rather than from epoch 0.
            if (lastNonZeroDataTime == 0) {
                lastNonZeroDataTime = System.currentTimeMillis();
            }
            // 距离上次非空数据超过 @timeoutMillis 则认为为空数据超时，需要上报
            if (System.currentTimeMillis() - lastNonZeroDataTime >= timeoutMillis) {
                // 距离上次上报超过 @TIMEOUT_MAX 再次上报
                if (lastZeroDataReportTime == 0 || System.currentTimeMillis() - lastZeroDataReportTime >= TIMEOUT_MAX) {
                    // Example with timeoutMillis 5000 and silence from t=0: the first report fires
                    // at t=5000, the next at t=15000, then every 10000 ms until a non-zero chunk
                    // resets lastNonZeroDataTime.
                    VaLog.warn(TAG, "report timeout for zerodata: {}", System.currentTimeMillis() - lastNonZeroDataTime);
                    lastZeroDataReportTime = System.currentTimeMillis();
                    AiSubtitleReportUtils.reportError(String.valueOf(2));
                    Optional.ofNullable(processCallback).ifPresent(CaptionAudioProcessor::notifyZeroDataEvent);
                }
            }
        } else {
            // Only the silence timer is reset here; the report timer is kept, so a later silence
            // reports again only after both limits pass.
            lastNonZeroDataTime = System.currentTimeMillis();
        }

        // Silent chunks are still encoded and sent, so the engine keeps receiving a continuous
        // stream.
        byte[] opus = OpusLib.getInstance().encodeAudio(data);
        if (opus == null) {
            VaLog.warn(TAG, "processAudioData opus is null");
            // A failed encode drops only this chunk; later chunks are processed normally.
            return;
        }
        // This log shares lastLogTime with the zero-data log, so at most one of the two appears
        // per 2000 ms.
        if (System.currentTimeMillis() - lastLogTime >= ZERO_AUDIO_TIMEOUT) {
            VaLog.d(TAG, "processAudioData normal");
            lastLogTime = System.currentTimeMillis();
        }
        Optional.ofNullable(asrAbility).ifPresent(ability -> recognizeAudio(opus, ability));
    }

    public void release() {
        VaLog.d(TAG, "release");
        if (asrAbility != null) {
            asrAbility.destroy();
        }
        OpusLib.getInstance().destroyLibrary();
        // Clearing both timestamps makes the next session measure silence from its own first
        // chunk.
        lastNonZeroDataTime = 0;
        lastZeroDataReportTime = 0;
    }

    public void startRecognize() {
        VaLog.d(TAG, "start asrAbility: {}", asrAbility);
        if (asrAbility != null) {
            // Skipped until initAbility has created an ability.
            asrAbility.prepareRecognize(new Intent());
        }
    }

    public final void recognizeAudio(byte[] data, AsrAbilityInterface asrAbility) {
        // The counter reaches 30 on the 30th call, which logs that chunk's size and restarts the
        // count at 0, so there is one log per 30 chunks.
        if (audioCounter.incrementAndGet() >= MIN_SIZE) {
            VaLog.verbose(TAG, "processAudioData size: {}", data.length);
            audioCounter.set(0);
        }
        asrAbility.recognize(data);
    }

    public static void notifyZeroDataEvent(ProcessCallbackInterface processCallback) {
        // processAudio calls this once for each zero-data timeout report.
        processCallback.onEvent(4);
    }

    public static ProcessCallbackInterface getProcessCallback(CaptionAudioProcessor captionAudioProcessor) {
        // Returns the field as it is, which is null until initAbility receives a non-null
        // callback.
        return captionAudioProcessor.processCallback;
    }

    public static void sendConfigChange(String key, AsrAbilityInterface asrAbility) {
        asrAbility.notifyConfigChange(key);
    }
}
