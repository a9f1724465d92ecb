/*
 * Adapts the AsrEngine to the Recognizer interface. initRecognitionEngine stores the caller's
 * listener, requests an ASR resource update, then starts engine init with resource and lexicon
 * paths. The engine answers through the inner LocalAsrEngineListener; on a successful init it sets
 * the audio-source parameter and forwards onInit. Each startRecognize cancels any running session
 * before starting a new one with the scenario JSON. Final results and errors are relayed to the
 * stored listener, and each forwarded result is followed by onEnd.
 */
package com.huawei.vassistant.callcontrol.recognizer;

import android.content.Intent;

import com.huawei.hisi.speech.asr.AsrEngine;
import com.huawei.hisi.speech.asr.AsrEngineListener;
import com.huawei.hisi.speech.asr.BaseLocalAsrResourcesUpdater;
import com.huawei.hisi.speech.asr.LocalAsrResourcesUpdateManager;
import com.huawei.vassistant.base.util.VaLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地识别代理类
 *
 */
public class LocalRecognizer implements Recognizer {
    private static final String TAG = "LocalRecognizer";

    public AsrEngine asrEngine;

    public AsrEngineListener engineListener;

    public RecognitionListener listener;

    /**
     * Read only by getEngineParams during a successful onInit, so a change made after the engine
     * has initialised is not applied.
     */
    public String audioSourceType = "recorder";

    public LocalRecognizer() {
        VaLog.debug(TAG, "LocalRecognizer construct");
        engineListener = new LocalAsrEngineListener();
        asrEngine = new AsrEngine();
    }

    /**
     * Builds the per-session start JSON, e.g. scenarioType 3 gives {"scenario_type":3}. A
     * JSONException is only logged, and the object built so far is still returned.
     */
    public final String getStartListeningJson(int scenarioType) {
        VaLog.debug(TAG, "getStartListeningJson:{}", scenarioType);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scenario_type", scenarioType);
        } catch (JSONException exp) {
            VaLog.i(TAG, "set initEngine params exp: ");
        }
        return jsonObject.toString();
    }

    /**
     * Builds the parameter JSON applied through setParameter after init; with the default field
     * value it gives {"audio_source_type":"recorder"}.
     */
    public final String getEngineParams() {
        VaLog.debug(TAG, "getEngineParams");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("audio_source_type", audioSourceType);
        } catch (JSONException exp) {
            VaLog.error(TAG, "JSONException");
        }
        return jsonObject.toString();
    }

    @Override
    public void initRecognitionEngine(RecognitionListener listener) {
        VaLog.debug(TAG, "initRecognitionEngine");
        setListener(listener);
        // The update is requested before initEngine, which reads the resource directory through
        // generateInitJson.
        LocalAsrResourcesUpdateManager.getInstance().updateAsrResources();
        // The outcome arrives through engineListener.onInit, and that is where the stored listener
        // learns whether the engine is ready.
        asrEngine.initEngine(engineListener, generateInitJson());
    }

    @Override
    public void setListener(RecognitionListener listener) {
        this.listener = listener;
    }

    @Override
    public void startRecognize(int scenarioType) {
        VaLog.debug(TAG, "startRecognize");
        // Cancelling first, with the same call stopRecognize makes, keeps a previous session from
        // staying active when a new one starts.
        resetAsrEngine();
        asrEngine.startRecognize(getStartListeningJson(scenarioType));
    }

    @Override
    public void stopRecognize() {
        VaLog.debug(TAG, "stopRecognize");
        asrEngine.cancelRecognize();
    }

    @Override
    public void writeAudio(byte[] buffer, int offset, int length) {
        VaLog.debug(TAG, "writeAudio");
        asrEngine.writeAudio(buffer, offset, length);
    }

    public void resetAsrEngine() {
        VaLog.debug(TAG, "resetAsrEngine");
        asrEngine.cancelRecognize();
    }

    @Override
    public void destroy() {
        VaLog.debug(TAG, "destroy");
        asrEngine.destroyEngine();
    }

    /**
     * Builds the init JSON from the local ASR resource directory: for directory dir, res_path
     * becomes dir/asr/res/ and lexicon_path becomes dir/asr/lexicon/.
     */
    public final String generateInitJson() {
        VaLog.debug(TAG, "generateInitJson");
        JSONObject initEngineConfig = new JSONObject();
        try {
            String localAsrResourceDirectory = BaseLocalAsrResourcesUpdater.getLocalAsrResourceDirectory();
            VaLog.debug(TAG, "localAsrResourceDirectory:{}", localAsrResourceDirectory);
            initEngineConfig.put("res_path", localAsrResourceDirectory + "/asr/res/");
            initEngineConfig.put("lexicon_path", localAsrResourceDirectory + "/asr/lexicon/");
        } catch (JSONException exp) {
            VaLog.error(TAG, "generateInitJson JSONException");
        }
        return initEngineConfig.toString();
    }

    /**
     * 本地识别引擎监听器
     */
    public class LocalAsrEngineListener implements AsrEngineListener {
        /**
         * On failure it returns after logging, so engine parameters are not set and the listener's
         * onInit is not called. On success parameters are applied before the listener is told.
         */
        @Override
        public void onInit(boolean result, int errCode) {
            VaLog.error(TAG, "onInit: isSuccess = {}, errCode = {}", result, errCode);
            if (!result) {
                return;
            }
            if (asrEngine != null) {
                asrEngine.setParameter(getEngineParams());
            }
            if (listener != null) {
                listener.onInit();
            }
        }

        @Override
        public void onRecognizeComplete() {
            VaLog.debug(TAG, "onRecognizeComplete");
        }

        /**
         * Lexicon update outcomes are ignored.
         */
        @Override
        public void onLexiconUpdated(boolean result, int errCode) {
        }

        /**
         * Errors go through the single-argument onError; this class never calls the two-argument
         * overload.
         */
        @Override
        public void onError(int type) {
            if (listener != null) {
                listener.onError(type);
            }
        }

        @Override
        public void onBuffer(byte[] buffer) {
            VaLog.debug(TAG, "onBuffer");
        }

        @Override
        public void onRMSChanged(int value) {
            VaLog.debug(TAG, "onRMSChanged:{}", value);
        }

        @Override
        public void onRecordStart() {
            VaLog.debug(TAG, "onRecordStart");
        }

        @Override
        public void onRecordStop() {
            VaLog.debug(TAG, "onRecordStop");
        }

        @Override
        public void onSpeechStart() {
            VaLog.debug(TAG, "onSpeechStart");
        }

        @Override
        public void onSpeechStop() {
            VaLog.debug(TAG, "onSpeechStop");
        }

        /**
         * Partial results are only logged, so listeners see only the final result.
         */
        @Override
        public void onPartialResult(String s) {
            VaLog.debug(TAG, "onPartialResult:{}", s);
        }

        /**
         * The final result is delivered and the session is then closed with onEnd carrying an
         * empty Intent; nothing is forwarded when no listener is set.
         */
        @Override
        public void onResult(String s) {
            VaLog.debug(TAG, "onResult:{}", s);
            if (listener != null) {
                listener.onResult(s);
                listener.onEnd(new Intent());
            }
        }
    }
}
