/*
 * Adapts a shared phrase-spotting engine wrapper to the IWakeupEngine interface. create() takes
 * the singleton wrapper, registers a speech listener and a spotting-result listener under a tag,
 * and initializes the wrapper with the current trigger phrase and language. Each start variant
 * builds an audio source (a file, an audio session, or buffers pushed through putBuffer) and hands
 * it to the wrapper. The session variant also requests a one-shot spot. If initialization has not
 * yet reported back, that request is parked in mOneshotPending and replayed by onInit. Spotting
 * results go to the sound-trigger listener, after which the one-shot is cancelled; destroy()
 * undoes create() and clears the initialized state.
 */
package com.huawei.wakeup.engine.nuance;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.prefs.WakeupSettings;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.wakeup.engine.BufferListener;
import com.huawei.wakeup.engine.IWakeupEngine;
import com.huawei.wakeup.engine.SoundTriggerListener;
import com.ixnotec.audio.source.ExternalAudioRecorderSource;
import com.ixnotec.audio.source.MxeTriggerRecoderSource;
import com.ixnotec.audio.source.XSpeedStreamingFileRecorderSource;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.engine.NuancePhraseSpotterResult;

import java.nio.ByteBuffer;

public class NuanceWakeupEngine implements IWakeupEngine {
    private static final String TAG = "NuanceWakeupEngine";

    /**
     * Null before create() and after destroy(); every wrapper call in this class checks it first.
     */
    private NuanceEngineWrapper mEngineWrapper;
    /**
     * Set only by start(); putBuffer() feeds it and does nothing while it is null.
     */
    private ExternalAudioRecorderSource mRecorderBufferSource;
    private SoundTriggerListener mSoundTriggerListener;
    private String mTag;
    /**
     * Set by onInit whatever its success flag is, and cleared by destroy().
     */
    private boolean mIsInitialized;
    /**
     * Set when start(int) runs before onInit has fired, and consumed by onInit.
     */
    private boolean mOneshotPending;
    private BufferListener mBufferListener;

    /**
     * Returns a wakeup dump path only in log-security or beta builds; otherwise null, and that
     * null is what oneShot receives.
     */
    private static String getPcmPath() {
        String pcmPath = null;
        if (VAssistantConfig.isLogSecurityInfo() || VAssistantConfig.isBetaVersion()) {
            pcmPath = VAUtils.getPcmPath("/wakeup");
        }
        return pcmPath;
    }

    private void reportBigData(int code, String msg) {
        Reporter.e(VAssistantConfig.getAppContext(), code, msg);
    }

    /**
     * onStartAudio and onStopAudio use mBufferListener without a null check, so setBufferListener
     * must be called before audio starts.
     */
    private NuanceEngineWrapper.SpeechListener mSpeechListener = new NuanceEngineWrapper.SpeechListener() {

        @Override
        public void onStartAudio() {
            mBufferListener.onStartBuffer();
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onStopAudio() {
            mBufferListener.onStopBuffer();
        }

        @Override
        public void onStartOfSpeech() {
        }

        @Override
        public void onRelease() {
            VALog.i(TAG, "onRelease() called with: ");
        }

        @Override
        public void onVolume(int volume) {

        }

        @Override
        public void onVolume(byte[] buffer) {

        }

        @Override
        public void onInit(boolean res) {
            VALog.i(TAG, "onInit() called with: success = [" + res + "]");
            mIsInitialized = true;
            // Replays a one-shot deferred by start(int), using the same phrase lookup and
            // arguments that start(int) uses directly.
            if (mEngineWrapper != null && mOneshotPending) {
                String oneshotPhase = EngineUtils.getTriggerPhrase(WakeupSettings.getTriggerType(),
                        WakeupSettings.getLanguageType());
                mEngineWrapper.oneShot(oneshotPhase, -1.5f,
                        getPcmPath(), true);
                // Cleared so that a later onInit does not start the same one-shot again.
                mOneshotPending = false;
            }
        }

        @Override
        public void onConflictAudio() {

        }
    };

    private NuanceEngineWrapper.AuthenticListener mAuthenticListener = new NuanceEngineWrapper.AuthenticListener() {
        @Override
        public void onPhraseSpotted(NuancePhraseSpotterResult result) {
            if (VAssistantConfig.isBetaVersion() || VAssistantConfig.isLogSecurityInfo()) {
                VALog.i(TAG, "onPhraseSpotted " + result);
            }
            // A wakeup counts only when both checks pass; its four scores are then reported under
            // separate codes before the listener hears of it. On rejection the listener gets false
            // and the result's full string instead of a phrase.
            if (result.isVoconWakeupPassed() && result.isVBPassed()) {
                int dspscore = result.getMxEScore();
                int apscore = result.getVoconScore();
                float vbScore = result.getNewScore();
                float snr = result.getVoconSnr();
                String phraseSpotted = result.getVoconPhrase();
                reportBigData(70, "" + dspscore);
                reportBigData(71, "" + apscore);
                reportBigData(72, "" + vbScore);
                reportBigData(74, "" + snr);
                mSoundTriggerListener.onWakeup(true, phraseSpotted, result.getPhraseSpotterAudioFilePath());
            } else {
                mSoundTriggerListener.onWakeup(false, result.toString(), result.getPhraseSpotterAudioFilePath());
            }
            // Runs after every result, accepted or not, so each oneShot yields at most one
            // callback.
            if (mEngineWrapper != null) {
                mEngineWrapper.cancelOneShot();
            }
        }

        @Override
        public void onPhraseDetected(AudioSource<AudioChunk> pcmSource) {
            VALog.i(TAG, "onPhraseDetected");
        }
    };

    /**
     * Sensitivity is not configurable for this engine; the call is only logged.
     * @param param the sensitivity value
     */
    @Override
    public void setSensitivityParameter(String param) {
        VALog.d(TAG, "setSensitivityParameter empty ");
    }

    @Override
    public void setSoundTriggerListener(SoundTriggerListener listener) {
        mSoundTriggerListener = listener;
    }

    @Override
    public void setBufferListener(BufferListener listener) {
        mBufferListener = listener;
    }

    @Override
    public void create(int languageType, int phraseType, String tag) {
        // mTag is kept from the create() call that registered the listeners, so destroy() removes
        // the listener under that tag.
        if (mEngineWrapper != null) {
            VALog.e(TAG, "engine already created!");
        } else {
            mTag = tag;
            mEngineWrapper = NuanceEngineWrapper.getInstance();
            mEngineWrapper.addSpeechListener(tag, mSpeechListener);
            mEngineWrapper.addAuthenticListener(mAuthenticListener, tag);
			// Init uses the stored trigger phrase, while oneShot derives its phrase from the
			// trigger type and language type.
			String triggerPhrase = WakeupSettings.getTriggerPhrase();
            mEngineWrapper.init(triggerPhrase, EngineUtils.getWakeupLanguage(), false);
        }
    }

    @Override
    public void destroy() {
        if (mEngineWrapper != null) {
            // Cancels any running one-shot before detaching the listener and releasing the
            // wrapper.
            mEngineWrapper.cancelOneShot();
            mEngineWrapper.removeSpeechListener(mTag);
            mEngineWrapper.release();
            mEngineWrapper = null;
            // Reset so that start(int) after a new create() defers its one-shot until that
            // instance's onInit.
            mIsInitialized = false;
        }
    }

    /**
     * start XSpeedStreamingFileRecorderSource
     * @param path the audio file to stream
     */
    @Override
    public void start(String path) {
        VALog.d(TAG, "start() called with: path = [" + path + "]");
        XSpeedStreamingFileRecorderSource source = new XSpeedStreamingFileRecorderSource(AudioType.PCM_16k, path);
        processStart(source);
    }

    @Override
    public void start(int audioSession) {
        VALog.d(TAG, "start() called with: session = [" + audioSession + "]");
        MxeTriggerRecoderSource source = new MxeTriggerRecoderSource(AudioType.PCM_16k, audioSession);
        // Open-loop logging is enabled only in log-security builds.
        if (VAssistantConfig.isLogSecurityInfo()) {
            source.setOpenLoopLog(true, null);
        }
        processStart(source);
        // Fires the one-shot at once if init already finished; otherwise onInit fires it later.
        if (mIsInitialized && mEngineWrapper != null) {
            mEngineWrapper.oneShot(EngineUtils.getTriggerPhrase(WakeupSettings.getTriggerType(),
                    WakeupSettings.getLanguageType()), -1.5f, getPcmPath(), true);
        } else {
            mOneshotPending = true;
        }
    }

    @Override
    public void start() {
        VALog.d(TAG, "start()");
        mRecorderBufferSource = new ExternalAudioRecorderSource(AudioType.PCM_16k);
        processStart(mRecorderBufferSource);
    }


    @Override
    public void putBuffer(ByteBuffer buffer) {
        if (mRecorderBufferSource != null) {
            // Feeds the whole backing array up to capacity, whatever the position or limit, so the
            // buffer must be array-backed; a null buffer is passed on as null with length -1.
            if (buffer != null) {
                mRecorderBufferSource.feedAudioBuffer(buffer.array(), buffer.capacity());
            } else {
                mRecorderBufferSource.feedAudioBuffer(null, -1);
            }
        }
    }

    @Override
    public void stopOneshot() {
        if (mEngineWrapper != null) {
            mEngineWrapper.cancelOneShot();
        }
    }

    /**
     * Silently does nothing when create() has not run, so start calls before create have no
     * effect.
     */
    private void processStart(RecorderSource<AudioChunk> source) {
        if (null != mEngineWrapper) {
            mEngineWrapper.preStartAudio(source);
        }
    }

}
