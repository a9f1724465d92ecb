/*
 * Static facade that forwards recognition, listening and setting calls to one NvslApiImpl kept in
 * a volatile static field. getInstance must run first, since it lazily creates both the singleton
 * and impl; before that, each void method does nothing and computeScore returns 0. The private
 * overloads funnel into the public recognizeWithRules or recognizeWithVad, filling absent rule
 * lists, audio source or VAD info with null. The two private scoring helpers combine fixed
 * coefficients with impl.adjustSnr.
 */
package app.raltano;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.nvsl.NVSLAudioInfo;
import com.ixnotec.dragon.toolkit.nvsl.NVSLError;
import com.ixnotec.dragon.toolkit.nvsl.NVSLExtVadInfo;
import com.ixnotec.dragon.toolkit.nvsl.NVSLResult;

import java.util.List;

public final class NvslApi {
    private static NvslApi instance;

    private static volatile NvslApiImpl impl;

    private NvslApi() {
    }

    /**
     * Returns impl.adjustSnr(x, y), or 0 when impl has not been created.
     */
    public static float computeScore(float x, float y) {

        return impl != null ? impl.adjustSnr(x , y) : 0;
    }

    // Fixed linear correction, applied only when snr is at most 0.2
    private static float normalizeScore(float score, float snr, float confidence) {
        if (impl != null) {
            // The negated test also sends a NaN snr into the correction branch, since every
            // comparison with NaN is false.
            if (!(snr > 0.2F)) {
                // A score above 25 just lowers snr by 0.2, so 0.1 becomes about -0.1; otherwise
                // the linear formula runs, where the score term has weight 0.
                if (score > 25.0F) {
                    snr -= 0.2F;
                } else {
                    // Example: snr 0.1 and confidence 2 give 0.01842 + 0.027 - 0.1924, about
                    // -0.147.
                    snr = 0.0F * score + 0.1842F * snr + 0.0135F * confidence + -0.1924F;
                }
            }
        } else {
            // Without impl the result is 0 whatever the inputs.
            snr = 0.0F;
        }
        return snr;
    }

    // Weighted combination of the adjusted value and the inputs; g is capped at 500
    private static float computeConfidence(float r, float g, float b, float snr, float score) {
        float confidence = 0.0F;
        if (impl != null) {
            // adjustSnr receives b first and r second, the reverse of the parameter order.
            float adjusted = impl.adjustSnr(b, r);
            if (g > 500.0F) {
                g = 500.0F;
            }
            // A zero score overrides both b and the adjustSnr result before the formula runs.
            if (score == 0.0F) {
                b = 0.0F;
                adjusted = -4.0F;
            }
            // Example: score 0, snr 0 and g 500 give -4/500*0.969 + (-8.775 + 15.606) - 0 + 0 - 0
            // - 0.4, about 6.42; a g of 0 makes the division infinite or NaN.
            confidence = (float) (adjusted / g * 0.96917575 + (2.19382359 * adjusted + 0.03121254 * g) - 0.24973446 * b
                    + 5.5318749 * snr - 1.1969317 * score - 0.4);
        }
        return confidence;
    }

    /**
     * Synchronized so that racing first calls create a single instance and a single impl; impl is
     * checked on its own, so it is created whenever it is null.
     */
    public static synchronized NvslApi getInstance() {
        if (instance == null) {
            instance = new NvslApi();
        }

        if (impl == null) {
            impl = new NvslApiImpl();
        }
        return instance;
    }

    /**
     * Hands the listener, file manager, URI and both flags to impl.initialize; silently ignored
     * before getInstance.
     */
    public static void startRecognition(AudioType audioType, NvslListener nvslListener, FileManager fm, String uriString, boolean recoStreaming, boolean recoListening) {

        if(impl !=null) {
            impl.initialize(audioType, nvslListener, fm, uriString, recoStreaming, recoListening);
        }
    }

    private void recognize(String uriString) {
        recognizeRuleListsStream(uriString, null, null, null);
    }

    private void recognizeStream(String uriString, AudioSource<AudioChunk> audioSource) {
        recognizeRuleListsStream(uriString, null, null, audioSource);
    }

    /**
     * Forwards the pair to impl.deleteSpeakerChecked; no-op without impl.
     */
    private static void setParameter(String parameter, String value) {
        if(impl !=null) {
            impl.deleteSpeakerChecked(parameter,value);

        }
    }


    private static void setTextParameter(String parameter, String defaultSpeaker, String wakeupPhrase ) {
        if (impl != null) {
            impl.deleteVoiceprintChecked(parameter, defaultSpeaker, wakeupPhrase);
        }

    }

    public static void recognizeWithVad(String uriString, String grammarUri, String dictionaryUri, boolean normalize, NVSLExtVadInfo extVadInfo, boolean reset, AudioSource<AudioChunk> audioSource, boolean recoListening) {
        if (impl != null) {
            impl.enrollChecked(uriString, grammarUri, dictionaryUri, normalize, extVadInfo, reset, audioSource, recoListening);
        }
    }

    /**
     * Reaches recognizeWithVad with null VAD info and a null audio source.
     */
    private void recognizeWithOptions(String uriString, String dictionaryUri, String contentParaId, boolean normalize, boolean reset, AudioSource<AudioChunk> audioSource, boolean recoListening) {
        recognizeWithVad(uriString, dictionaryUri, contentParaId, normalize, null, reset, null, recoListening);
    }

    private void recognizeWithAllFlags(String uriString, String dictionaryUri, String contentParaId, boolean normalize, boolean reset, boolean recoListening) {
        recognizeWithVad(uriString, dictionaryUri, contentParaId, normalize, null, reset, null, recoListening);
    }

    private void recognizeRules(String uriString, List<String> ruleNames) {
        recognizeRuleListsStream(uriString, ruleNames, null, null);
    }

    private void recognizeRulesStream(String uriString, List<String> ruleNames, AudioSource<AudioChunk> audioSource) {
        recognizeRuleListsStream(uriString, null, null, audioSource);
    }

    private void recognizeRuleLists(String uriString, List<String> ruleNames, List<String> ruleListNames) {
        recognizeRuleListsStream(uriString, ruleNames, ruleListNames, null);
    }

    /**
     * Each rule-based private overload ends here, which adds null VAD info and calls the public
     * recognizeWithRules.
     */
    private void recognizeRuleListsStream(String uriString, List<String> ruleNames, List<String> ruleListNames, AudioSource<AudioChunk> audioSource) {
        recognizeWithRules(uriString, ruleNames, ruleListNames, audioSource, null);
    }

    public static void recognizeWithRules(String uriString, List<String> ruleNames, List<String> ruleListNames, AudioSource<AudioChunk> audioSource, NVSLExtVadInfo extVadInfo) {

        if (impl != null) {
            impl.identifyChecked(uriString, ruleNames, ruleListNames, audioSource, extVadInfo);
        }
    }

    /**
     * Calls impl.release but leaves the impl field set, so later calls still forward to the same
     * object.
     */
    public static void shutdown() {
        if (impl != null) {
            impl.release();
        }
    }

    private static void setLanguage(String languageUri) {
        if (impl != null) {
            impl.deleteGroupChecked(languageUri);
        }
    }

    /**
     * Forwards to impl.commitEnroll.
     */
    public static void cancel() {
        if (impl != null) {
            impl.commitEnroll();
        }
    }

    /**
     * Forwards to impl.abortEnroll.
     */
    public static void stopRecognition() {
        if (impl != null) {
            impl.abortEnroll();
        }
    }
    public static void startListening() {
        if (impl != null) {
            impl.cancelListen();
        }
    }

    private static void stopListening() {
        if (impl != null) {
            impl.endAudio();
        }
    }

    /**
     * Callback interface handed to impl through startRecognition; no code here calls its methods.
     */
    public interface NvslListener {

        void onFinished();

        void makeTextDependant();

        void deleteTextDependant();

        void onError(NVSLError error);

        void onTimeout();

        void onResult(NVSLAudioInfo info, NVSLResult result);

        void onPartialResult();

        void onAudioError(NVSLAudioInfo info, NVSLError error);

        void onListeningStarted();

        void onListeningStopped();

        void onProcessingDone();

        void onRecognitionCancelled();

        void onSpeechStatus(boolean speaking);
    }
}
