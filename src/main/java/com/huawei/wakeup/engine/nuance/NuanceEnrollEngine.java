/*
 * Runs voice enrollment of a key phrase on the shared NuanceEngineWrapper instance. create
 * registers the speech and enroll listeners and initializes the wrapper in enrollment mode. Each
 * startEnroll then records one utterance, and mEnrollPos counts up to ENROLL_TIMES, with the final
 * utterance flagged as the last. The wrapper's callbacks report each result. After a partial
 * success, the next utterance starts on its own once recording has stopped. commitEnroll, or
 * destroy followed by the abort callback, ends the session.
 */
package com.huawei.wakeup.engine.nuance;

import com.huawei.bd.Reporter;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.prefs.WakeupSettings;
import com.huawei.vassistant.util.EngineUtils;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.wakeup.engine.EnrollProgressListener;
import com.huawei.wakeup.engine.IEnrollEngine;
import com.huawei.wakeup.engine.ReEnrollmentListener;
import com.huawei.wakeup.engine.VAPhraseConstants;
import com.huawei.wakeup.engine.VolumeChangeListener;
import com.ixnotec.audio.source.MxeTriggerRecoderSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.elvis.elvis.EnrollmentErrorType;
import com.ixnotec.engine.GenerateBlobAction;
import com.ixnotec.engine.ReEnrollmentAction;

import java.util.List;

/**
 * Nuance Recognizer engine
 *
 */

public class NuanceEnrollEngine implements IEnrollEngine {
    /**
     * Also serves as the key under which the speech listener is added to and removed from the
     * wrapper.
     */
    private static final String TAG = "NuanceEnrollEngine";

    private static final String MXE_ENROLL_AUDIO_NAME = "MxE_Enroll_Audio";

    /**
     * The utterances per session. startEnroll uses it to flag the last utterance, and the enroll
     * listener uses it to detect completion.
     */
    private static final int ENROLL_TIMES = 3;

    /**
     * Set to null by doRelease. After that, checkWakeupPhrase returns -1, getVersion returns null,
     * and startEnroll, updateModel and generateBlob do nothing.
     */
    private NuanceEngineWrapper mEngineWrapper;

    private EnrollProgressListener mProgressListener;

    private ReEnrollmentListener mReEnrollmentListener;

    private VolumeChangeListener mVolumeChangeListener;

    /**
     * Holds the phrase after the Chinese mapping in create. A repeat create with the same phrase
     * is skipped.
     */
    private String mKeyPhrase;

    /**
     * The 1-based position of the current utterance, 0 outside a session. startEnroll raises it, a
     * failed utterance lowers it so the slot is retried, and commitEnroll and doRelease reset it.
     */
    private int mEnrollPos;

    //标识注册是否在提交中
    private boolean mIsCommitting;

    /**
     * Gives the enrollment PCM save path only on log-security or beta builds, and null otherwise.
     * The result is passed straight to startEnrollment.
     */
    private static String getPcmPatth() {
        if (VAssistantConfig.isLogSecurityInfo() || VAssistantConfig.isBetaVersion()) {
            return VAUtils.getPcmPath("/enroll");
        }
        return null;
    }

    @Override
    public void setProgressListener(EnrollProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @Override
    public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
        mVolumeChangeListener = volumeChangeListener;
    }

    private NuanceEngineWrapper.SpeechListener mSpeechListener = new NuanceEngineWrapper.SpeechListener() {
        @Override
        public void onInit(boolean success) {
            VALog.i(TAG, "onInit success : " + success);
            // A failed init is only logged, so onReady is never sent for it.
            if (success && mProgressListener != null) {
                mProgressListener.onReady();
            }
        }

        @Override
        public void onRelease() {
            VALog.i(TAG, "onRelease");
        }

        @Override
        public void onStartAudio() {
            VALog.i(TAG, "onStartAudio");
            // While recording is active, checkStartEnroll will not begin another utterance.
            mIsAudioEnd = false;
        }

        @Override
        public void onStopAudio() {
            VALog.i(TAG, "onStopAudio");
            mIsAudioEnd = true;
            // Starts a queued next utterance now that the previous recording has stopped.
            checkStartEnroll();
        }

        @Override
        public void onConflictAudio() {
            VALog.i(TAG, "onConflictAudio");
            if (mProgressListener != null) {
                // A microphone conflict is reported as code 0, which equals
                // VAPhraseConstants.ERROR_MIC_CONFLICT.
                mProgressListener.onFailed(0);
            }
        }

        @Override
        public void onStartOfSpeech() {
            VALog.i(TAG, "onStartOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            VALog.i(TAG, "onEndOfSpeech");
        }

        @Override
        public void onVolume(int volume) {
            VALog.d(TAG, "onVolume volume : " + volume);
            if (mVolumeChangeListener != null) {
                mVolumeChangeListener.onVolume(volume);
            }
        }

        @Override
        public void onVolume(byte[] volume) {
            VALog.d(TAG, "onVolume volume");
            if (mVolumeChangeListener != null) {
                mVolumeChangeListener.onVolume(volume);
            }
        }
    };

    private NuanceEngineWrapper.EnrollListener mEnrollListener = new NuanceEngineWrapper.EnrollListener() {

        // Records whether any utterance in the session failed, so the completion report is "N". It
        // is reset only when a full success is reported.
        private boolean mIsOnerrorWhenEnroll = false;

        @Override
        public void onEnrollmentComplete(boolean mxeEnrollSuccess, boolean nvslEnrollSuccess,
                EnrollmentErrorType error) {
            VALog.i(TAG, "onEnrollmentComplete mxeEnrollSuccess = ["
                    + mxeEnrollSuccess + "], " + "nvslEnrollSuccess = [" + nvslEnrollSuccess
                    + "], " + "errorType = [" + error + "]" + " mEnrollPos : " + mEnrollPos);
            //单次注册失败
            if (!nvslEnrollSuccess) {
                mIsOnerrorWhenEnroll = true;
                Reporter.e(VAssistantConfig.getAppContext(), 76, "enroll error");
                // Lowering the position makes the next startEnroll reuse the same slot. For
                // example, a failed 2nd utterance takes the position from 2 to 1, and the retry
                // raises it back to 2. The guard keeps the position from going below 0.
                if (mEnrollPos > 0) {
                    mEnrollPos--;
                }

                if (mProgressListener != null) {
                    // Only nvslEnrollSuccess decides success or failure here; mxeEnrollSuccess is
                    // only logged.
                    mProgressListener.onFailed(convertToEnrollErrorCode(error));
                }
            }
            // 单次注册成功
            else if (mEnrollPos > 0 && mEnrollPos < ENROLL_TIMES) {
                // Positions 1 and 2 are partial successes, and onPartial receives how many
                // utterances are done. The next utterance is queued only when a progress listener
                // is set.
                if (mProgressListener != null) {
                    mProgressListener.onPartial(mEnrollPos);
                    //标记准备下次注册，录音结束后开始下次注册
                    mNeedNextEnrollment = true;
                    // Starts the next utterance at once if audio has already stopped. Otherwise
                    // onStopAudio starts it later.
                    checkStartEnroll();
                }
            }
            // 三次注册全部成功
            else if (mEnrollPos == ENROLL_TIMES) {
                // The third success stores the wrapper's version in WakeupSettings, sends the
                // session report, then calls onEnd and onDone with a fixed volume of 0.0f.
                if (mEngineWrapper != null) {
                    String elvisVersion = mEngineWrapper.getElvisVersion();
                    WakeupSettings.setElvisVersion(elvisVersion);
                }

                if (mIsOnerrorWhenEnroll) {
                    mIsOnerrorWhenEnroll = false;
                    Reporter.e(VAssistantConfig.getAppContext(), 75, "N");
                } else {
                    Reporter.e(VAssistantConfig.getAppContext(), 75, "Y");
                }

                if (mProgressListener != null) {
                    mProgressListener.onEnd();
                    mProgressListener.onDone(true, 0.0f);
                }
            }
        }

        /**
         * 取消注册完成，释放引擎
         */
        @Override
        public void onAbortEnrollmentComplete() {
            VALog.i(TAG, "onAbortEnrollmentComplete");
            // This callback follows the abort that destroy issues mid-session, so the engine is
            // released only after the wrapper confirms the abort.
            doRelease();
        }

        @Override
        public void onCommitEnrollmentComplete() {
            VALog.i(TAG, "onCommitEnrollmentComplete");
            if (mEngineWrapper != null) {
                String elvisVersion = mEngineWrapper.getElvisVersion();
                WakeupSettings.setElvisVersion(elvisVersion);
            }
            if (mProgressListener != null) {
                mProgressListener.onCommitCompleted(true);
            }
            // Clearing the flag lets commitEnroll run again.
            mIsCommitting = false;
        }
    };

    private ReEnrollmentAction.ReEnrollmentActionListener mReEnrollmentActionListener =
            new ReEnrollmentAction.ReEnrollmentActionListener() {
        @Override
        public void onFinished(boolean success, List<String> keyPhrases, String result) {
            // This listener is only passed by updateModel, which stores mReEnrollmentListener
            // first. Audio-quality callbacks are ignored.
            mReEnrollmentListener.onFinished(success, keyPhrases, result);
        }

        @Override
        public void onAudioQualityChecked(String audioId, boolean goodQuality) {
        }
    };

    //标记audio录音状态，如果处于录音中，则不进行后续操作
    private boolean mIsAudioEnd = true;

    //标记是否进行下次注册
    private boolean mNeedNextEnrollment = false;

    public NuanceEnrollEngine() {
        // The wrapper is fetched here so checkWakeupPhrase, getVersion, updateModel and
        // generateBlob can run before create.
        mEngineWrapper = NuanceEngineWrapper.getInstance();
    }

    @Override
    public void create(String keyPhrase, int languageType) {
        VALog.d(TAG, "create keyPhrase = [" + keyPhrase + "], languageType = [" + languageType + "]");

        // The fixed Chinese phrase is replaced by its engine spelling before the comparison and
        // init below.
        if (keyPhrase != null && keyPhrase.equals(VAPhraseConstants.KEYPHRASE_CN)) {
            keyPhrase = VAPhraseConstants.KEYPHRASE_CN_FOR_NUANCE;
        }

        // Skips a repeat init for the same phrase. After destroy the wrapper is null, so a later
        // create initializes again.
        if (mEngineWrapper != null && mKeyPhrase != null && mKeyPhrase.equals(keyPhrase)) {
            VALog.e(TAG, "engine already created!");
            return;
        }

        mKeyPhrase = keyPhrase;
        mEngineWrapper = NuanceEngineWrapper.getInstance();
        // 建立语音监听
        mEngineWrapper.addSpeechListener(TAG, mSpeechListener);
        // 建立注册监听
        mEngineWrapper.setEnrollListener(mEnrollListener);
        mIsCommitting = false;
        // The language comes from EngineUtils.getWakeupLanguage(); languageType is only logged.
        mEngineWrapper.init(keyPhrase, EngineUtils.getWakeupLanguage(), true /* isEnroll */);
    }

    @Override
    public int checkWakeupPhrase(String keyPhrase) {
        VALog.d(TAG, "checkWakeupPhrase: " + keyPhrase);
        return mEngineWrapper != null ? mEngineWrapper.checkWakeupPhrase(keyPhrase) : -1;
    }

    @Override
    public void destroy() {
        VALog.i(TAG, "destroy mEnrollPos : " + mEnrollPos);
        if (mEngineWrapper == null) {
            VALog.i(TAG, "engine not created before!");
            return;
        }

        // Mid-session, the enrollment is cancelled and aborted, and the release waits for
        // onAbortEnrollmentComplete. Outside a session, the engine is released at once.
        if (mEnrollPos > 0) {
            mEngineWrapper.cancelEnrollment();
            mEngineWrapper.abortEnrollment();
        }
        // 未在注册过程中，直接释放引擎
        else {
            doRelease();
        }

        // Cleared even mid-session, so the enroll callbacks that arrive later reach no progress
        // listener.
        mProgressListener = null;
    }

    private void doRelease() {
        // Resets the session, unregisters the speech listener under TAG, releases the wrapper and
        // drops it, so a later create initializes from scratch.
        mEnrollPos = 0;
        if (mEngineWrapper != null) {
            mEngineWrapper.removeSpeechListener(TAG);
            mEngineWrapper.release();
            mEngineWrapper = null;
        }
    }

    @Override
    public void startEnroll() {
        VALog.i(TAG, "startEnroll");

        // A new recording source is built for each utterance and handed to preStartAudio before
        // that utterance's enrollment starts.
        MxeTriggerRecoderSource source = new MxeTriggerRecoderSource(
                6, AudioType.PCM_16k, 0, 0);

        if (VAssistantConfig.isLogSecurityInfo()) {
            source.setOpenLoopLog(true, null);
        }

        if (mEngineWrapper != null) {
            mEngineWrapper.preStartAudio(source);
            // onStart is sent only for the first utterance of a session.
            if (mEnrollPos == 0 && mProgressListener != null) {
                mProgressListener.onStart();
            }

            // The position is raised before the check, so positions 1 and 2 are sent as not last
            // and position 3 as the last utterance.
            mEnrollPos++;
            if (mEnrollPos != ENROLL_TIMES) {
                mEngineWrapper.startEnrollment(mKeyPhrase, false /* isLastUtterance */, getPcmPatth());
            } else {
                mEngineWrapper.startEnrollment(mKeyPhrase, true /* isLastUtterance */, getPcmPatth());
            }
        }
    }

    @Override
    public void commitEnroll() {
        VALog.i(TAG, "commitEnroll mIsCommitting : " + mIsCommitting);
        // Ignores repeat commits until onCommitEnrollmentComplete. Resetting mEnrollPos makes a
        // later destroy release the engine directly instead of aborting.
        if (!mIsCommitting) {
            mIsCommitting = true;
            mEnrollPos = 0;
            mEngineWrapper.commitEnrollment();
        }
    }

    @Override
    public void cancelEnroll() {
    }

    /**
     * Maps the engine's error type to a VAPhraseConstants code. Several types share one code, and
     * any type not listed maps to ERROR_UNKNOWN.
     */
    private int convertToEnrollErrorCode(EnrollmentErrorType enrollmentErrorType) {
        int errcode;

        switch (enrollmentErrorType) {
            case ERROR_UTTERANCE_INCONSISTENT:
            case ERROR_AUDIO_INCONSISTENT:
                errcode = VAPhraseConstants.ERROR_NOT_MATCH;
                break;

            case ERROR_TOO_NOISY:
                errcode = VAPhraseConstants.ERROR_TOO_NOISY;
                break;

            case ERROR_TOO_LOUD:
                errcode = VAPhraseConstants.ERROR_TOO_LOUD;
                break;

            // Both weak and ambiguous utterances are reported as too silent.
            case ERROR_TOO_WEAK:
            case ERROR_UTTERANCE_AMBIGUOUS:
                errcode = VAPhraseConstants.ERROR_TOO_SILENCE;
                break;

            case ERROR_NO_INPUT:
                errcode = VAPhraseConstants.ERROR_NO_INPUT;
                break;

            case ERROR_POOR_MIC:
            case ERROR_AUDIO_FRAMES_DROPPED:
            case ERROR_AUDIO_CHECK_ERROR:
                errcode = VAPhraseConstants.ERROR_POOR_RECORDING;
                break;

            case ERROR_AUDIO_TOO_SHORT:
            case ERROR_SPEECH_TOO_SHORT:
                errcode = VAPhraseConstants.ERROR_TOO_SHORT;
                break;

            case ERROR_SPEECH_TOO_LONG:
            case ERROR_AUDIO_TOO_LONG:
                errcode = VAPhraseConstants.ERROR_TOO_LONG;
                break;

            case ERROR_NVSL_JSON_FILE_ERROR:
                errcode = VAPhraseConstants.ERROR_JSON_ERROR;
                break;

            default:
                errcode = VAPhraseConstants.ERROR_UNKNOWN;
                break;
        }

        return errcode;
    }

    @Override
    public void updateModel(int languageType, ReEnrollmentListener reEnrollmentListener) {
        // The listener is stored before the call so mReEnrollmentActionListener can forward the
        // result.
        mReEnrollmentListener = reEnrollmentListener;
        if (mEngineWrapper != null) {
            mEngineWrapper.reEnrollmentWithBackupAudio(languageType, mReEnrollmentActionListener);
        }
    }

    @Override
    public void generateBlob(int languageType, List<String> keyPhrase,
                             GenerateBlobAction.GenerateBlobActionListener generateBlobActionListener) {
        if (mEngineWrapper != null) {
            // Does nothing without a wrapper, so the blob listener is then never called.
            mEngineWrapper.generateBlob(languageType, keyPhrase, generateBlobActionListener);
        }
    }

    @Override
    public String getVersion() {
        return mEngineWrapper != null ? mEngineWrapper.getElvisVersion() : null;
    }

    public void checkStartEnroll() {
        // Both conditions must hold: the previous recording has stopped and a partial success
        // queued the next utterance. Clearing the flag before startEnroll keeps a second stop
        // event from starting an extra utterance.
        if (mIsAudioEnd && mNeedNextEnrollment) {
            mNeedNextEnrollment = false;
            startEnroll();
        }
    }

    @Override
    public void setSensitivityParameter(String parameter) {
        // The sensitivity value is ignored; the method only logs.
        VALog.i(TAG, "setSensitivityParameter empty !!");
    }

}
