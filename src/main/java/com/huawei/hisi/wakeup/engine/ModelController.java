/*
 * Drives a multi-round voice re-enrollment on a wakeup engine. reEnrollment picks the engine,
 * starts a worker HandlerThread and posts an init message. After that, engine callbacks in
 * mWakeupListener and the worker's handleMessage hand control back and forth through messages.
 * Each round replays a recorded enroll_N.pcm file from the backup path and enrolls it, and a
 * commit follows the final round. The round counter, the isEnrolling and isRecording flags and the
 * engine are shared between callbacks and handler, and each outcome reaches the
 * ModelControllerListener through notifyListener together with isCloud.
 */
package com.huawei.hisi.wakeup.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Model train controller.
 */
public class ModelController {
    private static final Logger LOGGER = Logger.getLogger("ModelController");
    /**
     * Default number of enrollment rounds; handleEnrollTimes switches to ENROLL_TIMES_5.
     */
    private static final int ENROLL_TIMES_3 = 3;
    private static final int ENROLL_TIMES_5 = 5;

    /**
     * Worker handler message codes, chained as INIT, then START_AUDIO and START_ENROLL once per
     * round, then START_COMMIT and COMMIT_DONE, with ERROR possible from any step.
     */
    private static final int MSG_ENGINE_INIT = 0;
    private static final int MSG_ENGINE_START_AUDIO = 1;
    private static final int MSG_ENGINE_START_ENROLL = 2;
    private static final int MSG_ENGINE_START_COMMIT = 3;
    private static final int MSG_ENGINE_COMMIT_DONE = 4;
    private static final int MSG_ENGINE_ERROR = 5;

    /**
     * Count of rounds started; startEnroll increments it before calling the engine, so it is 1
     * during the first round and equals mEnrollTimes during the last.
     */
    private int mEnrollRound = 0;
    private String mReportPath;

    /**
     * Appended directly to enrollBackupPath, so that path has to end with a separator.
     */
    private static final String ENROLL_PHRASE = "enroll_phrase.txt";
    /**
     * Caps how many command strings are scanned or forwarded to the engine; entries past the
     * twentieth are ignored.
     */
    private static final int ENROLL_PARAM_MAX = 20;

    /**
     * Bound to the looper of the thread that constructs the controller; reEnrollment replaces it
     * with a handler on the worker thread, so messages posted afterwards are handled there in
     * order.
     */
    private Handler mHandler = new Handler();
    private HandlerThread mThread = null;
    private WakeupEngine mEngine = null;

    private WakeupEngineParams mParams = null;
    private ModelControllerListener mControllerListener = null;
    /**
     * Set by startEnroll and cleared in onEnrollmentComplete; while set, preProcessForReEnroll
     * refuses a second run.
     */
    private boolean isEnrolling = false;
    private boolean isReEnrollOK = false;
    /**
     * True between onStartAudio and onStopAudio; START_AUDIO is ignored while this or isEnrolling
     * is set.
     */
    private boolean isRecording = false;

    private int mEnrollTimes = ENROLL_TIMES_3;
    private boolean isCloud = false;

    /**
     * The callbacks only update flags and log; each event that advances the flow posts a message
     * so the next step runs on mHandler's thread.
     */
    private WakeupEngineListener mWakeupListener = new WakeupEngineListener() {
        @Override
        public boolean onBuffer(byte[] buffer, boolean finish) {
            return false;
        }

        @Override
        public void onCommitEnrollmentComplete(boolean success) {
            if (success) {
                LOGGER.log(Level.INFO, "onCommitEnrollmentComplete success,isCloud:" + isCloud);

                // Read by the COMMIT_DONE handler, which maps true to 0 and false to -19.
                isReEnrollOK = true;
            } else {
                LOGGER.log(Level.INFO, "onCommitEnrollmentComplete failed,isCloud:" + isCloud);
                isReEnrollOK = false;
            }
            mHandler.obtainMessage(MSG_ENGINE_COMMIT_DONE).sendToTarget();
        }

        @Override
        public void onEndOfSpeech() {
            LOGGER.log(Level.INFO, "onEndOfSpeech");
        }

        @Override
        public void onEnergyLevel(int energylevel) {
        }

        @Override
        public void onEnrollAudioBuffer(byte[] buffer) {
            LOGGER.log(Level.INFO, "onEnrollAudioBuffer");
        }

        @Override
        public void onEnrollReport(String result) {
        }

        @Override
        public void onEnrollmentComplete(boolean success, int errCode, String reportPath) {
            LOGGER.log(Level.INFO, "onEnrollmentComplete");
            if (success) {
                // isEnrolling is cleared here on success and in the failure branch, which lets
                // the next MSG_ENGINE_START_AUDIO go through.
                isEnrolling = false;
                // With three rounds, the third startEnroll makes mEnrollRound 3, so this
                // completion triggers the commit; after rounds one and two the next audio is
                // requested instead.
                if (mEnrollRound == mEnrollTimes) {
                    mHandler.obtainMessage(MSG_ENGINE_START_COMMIT).sendToTarget();
                } else {
                    // This request is dropped if recording is still marked active; onStopAudio
                    // then posts another START_AUDIO, which proceeds.
                    mHandler.obtainMessage(MSG_ENGINE_START_AUDIO).sendToTarget();
                }
            } else {
                LOGGER.log(Level.INFO, "onEnrollmentComplete fail, errCode: " + errCode);
                isEnrolling = false;
                // arg1 carries the engine error code through to notifyListener unchanged.
                mHandler.obtainMessage(MSG_ENGINE_ERROR, errCode, 0).sendToTarget();
            }
        }

        @Override
        public void onError(int errorCode) {
            LOGGER.log(Level.SEVERE, "onError: " + errorCode);
            mHandler.obtainMessage(MSG_ENGINE_ERROR, errorCode, 0).sendToTarget();
        }

        @Override
        public void onInit(boolean success, int errCode) {
            LOGGER.log(Level.INFO, "onInit succ: " + success + ", errCode: " + errCode);
            if (success) {
                // A successful init begins round one by asking for audio.
                mHandler.obtainMessage(MSG_ENGINE_START_AUDIO).sendToTarget();
            } else {
                mHandler.obtainMessage(MSG_ENGINE_ERROR, errCode, 0).sendToTarget();
            }
        }

        @Override
        public void onPhraseDetected(boolean success) {
            LOGGER.log(Level.INFO, "onPhraseDetected succ = " + success);
        }

        @Override
        public void onPhraseDetected(boolean success, String asr) {
            String result = asr == null ? "is null" : "size is " + asr.length();
            LOGGER.log(Level.INFO, "onPhraseDetected succ = " + success + "; asrResult " + result);
        }

        @Override
        public void onPhraseEvaluation(boolean successful, int errCode) {
            LOGGER.log(Level.INFO, "onPhraseEvaluation");
        }

        @Override
        public void onStartAudio() {
            LOGGER.log(Level.INFO, "onStartAudio");
            isRecording = true;
            // Enrollment starts only after audio is running, so startEnroll follows startAudio in
            // every round.
            mHandler.obtainMessage(MSG_ENGINE_START_ENROLL).sendToTarget();
        }

        @Override
        public void onStartOfSpeech() {
            LOGGER.log(Level.INFO, "onStartOfSpeech");
        }

        @Override
        public void onStopAudio() {
            LOGGER.log(Level.INFO, "onStopAudio");
            isRecording = false;
            mHandler.obtainMessage(MSG_ENGINE_START_AUDIO).sendToTarget();
        }

        @Override
        public void onWakeupReport(String result) {
        }
    };

    /**
     * Constructed method.
     *
     * @param params engine params
     */
    public ModelController(WakeupEngineParams params) {
        mParams = params;
    }

    /**
     * Returns true when one of the first twenty entries equals feature exactly, skipping null or
     * empty entries; {"cloud=true"} matches "cloud=true", while "cloud=TRUE" would not. The array
     * itself must not be null.
     */
    private boolean checkFeatureIsOn(String[] params, String feature) {
        int count = Math.min(params.length, ENROLL_PARAM_MAX);
        for (int i = 0; i < count; i++) {
            if (params[i] == null || params[i].isEmpty()) {
                continue;
            }
            if (params[i].equals(feature)) {
                return true;
            }
        }
        return false;
    }

    private void handleEnrollTimes(boolean isCloneSupport) {
        // Five rounds are used only if the caller asks for them and the engine reports support,
        // and the engine is told through the "five_enroll" parameter.
        if ((isCloneSupport == true) && (mEngine.getSupportFiveEnroll() == true)) {
            mEngine.setParameter("five_enroll");
            mEnrollTimes = ENROLL_TIMES_5;
        }
    }

    private boolean initEngine(boolean isClone, String[] params) {
        // init engine
        LOGGER.log(Level.INFO, "init wakeup engine");
        // Clone enrollment skips the phrase file; otherwise a missing or unreadable phrase aborts
        // init.
        if (isClone != true && !readWakeupPhrase()) {
            LOGGER.log(Level.SEVERE, "read wakeup phrase fail");
            return false;
        }
        // Fixed capture format: 16-bit mono PCM at 16 kHz with a 1280-byte minimum buffer.
        mParams.bitsPerSample = 16;
        mParams.sampleChannels = 1;
        mParams.sampleRate = 16000;
        mParams.minBufSize = 1280;
        mEngine.setListener(mWakeupListener);
        int paramsSize = Math.min(params.length, ENROLL_PARAM_MAX);
        for (int i = 0; i < paramsSize; i++) {
            // Caller commands are forwarded first, and "reEnroll" is always added after them.
            mEngine.setParameter(params[i]);
        }
        mEngine.setParameter("reEnroll");
        // A non-zero return counts as failure; on success the path stored by setReportPath is
        // handed on, which is still null if it was never set.
        if (mEngine.initForEnrollment(mParams) != 0) {
            LOGGER.log(Level.INFO, "init for enrollment fail");
            return false;
        } else {
            mEngine.setReportPath(mReportPath);
        }
        return true;
    }

    private void notifyListener(int errCode) {
        if (mControllerListener != null) {
            mControllerListener.onReEnrollComplete(errCode, isCloud);
        }
    }

    /**
     * Returns false when a run is already in progress or no engine is obtained; otherwise gives
     * the engine the context and sets isCloud from a "cloud=true" command. rom is used as two
     * version strings only when it has exactly two entries, and any other length uses "0000.0000"
     * for both.
     */
    private boolean preProcessForReEnroll(WakeupEngineParams engineParams, Context context,
        boolean isVoice, String[] params, String[] rom) {
        if (isEnrolling) {
            LOGGER.log(Level.WARNING, "reEnrollment is already running, return directly");
            return false;
        }
        // get wakeup engine
        if (rom.length == 2) {
            mEngine = WakeupEngine.getInstance(engineParams, isVoice, rom[0], rom[1]);
        } else {
            mEngine = WakeupEngine.getInstance(engineParams, isVoice, "0000.0000",
                "0000.0000");
        }

        if (mEngine == null) {
            LOGGER.log(Level.WARNING, "wakeup engine is null");
            return false;
        }
        mEngine.setContext(context);
        handleEnrollTimes(false);
        isCloud = checkFeatureIsOn(params, "cloud=true");
        return true;
    }

    /**
     * Stores only the first line of the phrase file in mParams.wakeupPhrase; an empty file yields
     * null yet still returns true. The finally block closes whichever streams were opened when an
     * exception cuts the read short.
     */
    private boolean readWakeupPhrase() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        boolean ret = false;
        try {
            fis = new FileInputStream(mParams.enrollBackupPath + ENROLL_PHRASE);
            isr = new InputStreamReader(fis, "utf-8");
            br = new BufferedReader(isr);
            mParams.wakeupPhrase = br.readLine();
            br.close();
            isr.close();
            fis.close();
            ret = true;
            LOGGER.log(Level.INFO, "wakeup phrase: " + mParams.wakeupPhrase);
        } catch (FileNotFoundException e) {
            LOGGER.log(Level.SEVERE, "wakeup phrase txt not found!");
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "read wakeup phrase fail!");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.WARNING, "IOException");
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.WARNING, "IOException");
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.WARNING, "IOException");
                }
            }
        }
        return ret;
    }

    /**
     * Marks enrollment active, advances the round and tells the engine whether this is the final
     * one; with three rounds the flag passed is false, false, true.
     */
    private int startEnroll() {
        LOGGER.log(Level.INFO, "start enroll");
        isEnrolling = true;
        ++mEnrollRound;
        return mEngine.startEnrollment(mEnrollRound == mEnrollTimes);
    }

    @Override
    public void finalize() throws Throwable {
        release();
    }

    /**
     * Starts re-enrollment on a worker thread.
     *
     * @param params engine params
     * @param cmds   wakeup commands
     */
    public void reEnrollment(WakeupEngineParams params, Context context, boolean isVoice, String[] cmds, String[] rom) {
        // Reports -22 before any thread is created.
        if (!preProcessForReEnroll(params, context, isVoice, cmds, rom)) {
            notifyListener(-22);
            return;
        }
        // Computed once and captured by the handler for the INIT step.
        final boolean isClone = checkFeatureIsOn(cmds, "clone=true");
        // Resets the count so a new run starts again at enroll_1.pcm.
        mEnrollRound = 0;
        mThread = new HandlerThread("reEnrollmentThread");
        mThread.start();
        // Every state-machine step and every listener notification from here on runs on this
        // worker thread.
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ENGINE_INIT:
                        // On failure -3 is reported; on success nothing more happens here, and the
                        // next step waits for onInit.
                        if (!initEngine(isClone, cmds)) {
                            notifyListener(-3);
                        }
                        break;
                    case MSG_ENGINE_START_AUDIO:
                        if (isEnrolling || isRecording) {
                            break;
                        }
                        // Stops requests beyond the last round; at round count 0 the file read is
                        // enroll_1.pcm.
                        if (mEnrollRound < mEnrollTimes) {
                            LOGGER.log(Level.INFO, "start read pcm");
                            mEngine.startAudio(mParams.enrollBackupPath + "enroll_"
                                + (mEnrollRound + 1) + ".pcm");
                        }
                        break;
                    case MSG_ENGINE_START_ENROLL:
                        // A non-zero start result is reported as -20; otherwise
                        // onEnrollmentComplete continues the chain.
                        if (startEnroll() != 0) {
                            notifyListener(-20);
                        }
                        break;
                    case MSG_ENGINE_START_COMMIT:
                        LOGGER.log(Level.INFO, "start commit");
                        // A commit call that fails at once gives -18; a failed asynchronous result
                        // arrives through COMMIT_DONE as -19.
                        if (mEngine.commitEnrollment() != 0) {
                            notifyListener(-18);
                        }
                        break;
                    case MSG_ENGINE_COMMIT_DONE:
                        LOGGER.log(Level.INFO, "commit done");
                        int errCode = isReEnrollOK == true ? 0 : -19;
                        notifyListener(errCode);
                        break;
                    case MSG_ENGINE_ERROR:
                        LOGGER.log(Level.INFO, "enroll error");
                        notifyListener(msg.arg1);
                        break;
                    default:
                        LOGGER.log(Level.INFO, "invalid msg: " + msg.what);
                        break;
                }
            }
        };
        // Starts the chain; nothing is done on the engine until the worker processes this message.
        mHandler.obtainMessage(MSG_ENGINE_INIT).sendToTarget();
    }

    /**
     * release engine.
     */
    public void release() {
        // Stops audio and cancels enrollment before releasing the engine, then quits the worker
        // looper, which discards messages still queued.
        if (mEngine != null) {
            mEngine.stopAudio();
            mEngine.cancelEnrollment();
            mEngine.release();
        }
        LOGGER.log(Level.INFO, "quit thread ");
        if (mThread != null) {
            mThread.quit();
        }
    }

    /**
     * Set report path.
     *
     * @param reportPath path
     */
    public void setReportPath(String reportPath) {
        LOGGER.log(Level.INFO, "set Report Path enter:");
        // Only stored here; initEngine passes it to the engine, so it has to be set before the
        // init step runs.
        mReportPath = reportPath;
    }

    /**
     * Set listener.
     *
     * @param listener listener
     */
    public void setListener(ModelControllerListener listener) {
        // May be null, in which case notifyListener drops every result.
        mControllerListener = listener;
    }
}
