/*
 * Base for voice-enrollment engines that drive a shared engine wrapper and follow its audio
 * lifecycle through the inner speech listener. Start and stop callbacks keep the flags for audio
 * end, pending release, pending next attempt and commit in progress, and the other methods read
 * them. Destroying while audio is still running only marks a release, which onStopAudio later
 * posts to the handler. A further attempt queued by needNextEnroll likewise waits until audio has
 * ended, so a new recording never overlaps the previous one.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.vassistant.wakeup.engine.BaseEnrollEngineInterface;
import com.huawei.vassistant.wakeup.engine.EnrollProgressListener;
import com.huawei.vassistant.wakeup.engine.VolumeChangeListener;
import com.huawei.vassistant.wakeup.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * enroll engine base
 */
public abstract class BaseHuaweiEnrollEngine implements BaseEnrollEngineInterface {
    private static final String TAG = "HuaweiEnrollEngine";

    private static final int MSG_RELEASE = 0;

    private static final int ASR_FAILED = -23;

    private static final int ASR_NOT_MATCH = -12;

    private static final int E_NWAKEUP_DIFFRENT_PERSON = -29; // 声纹注册失败

    HuaweiEngineWrapper engineWrapper;

    int enrollPos;

    EnrollProgressListener enrollListener;

    boolean isFirstEnroll = true;

    Context curContext;

    private boolean isAudioEnd = true;

    private boolean isNeedRelease;

    private boolean isNextEnrollNeeded;

    private boolean isCommitting;

    private VolumeChangeListener volumeListener;

    private Handler handler;

    public BaseHuaweiEnrollEngine(Context context) {
        curContext = context;
        // The handler holds no Looper argument, so its messages and posted runnables run on the
        // thread that built this engine.
        handler = new HanderEx(context);
    }

    /**
     * Keeps the context only weakly, so a queued release message does not keep it alive; if it has
     * been collected, the release is skipped.
     */
    public class HanderEx extends Handler {
        public WeakReference<Context> contextRef;

        public HanderEx(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RELEASE) {
                Optional.ofNullable(contextRef.get()).ifPresent(
                        (context) -> releaseEngine(BaseHuaweiEnrollEngine.this, context)
                );
            }
        }
    }

    @Override
    public abstract void create(Context context, String path, String word);

    @Override
    public void setProgressListener(EnrollProgressListener listener) {
        enrollListener = listener;
    }

    @Override
    public abstract void startEnroll();

    @Override
    public void commitEnroll() {
        Logger.info(TAG, "commitEnroll isCommitting: " + isCommitting);
        // Repeated commits are ignored until the next onStartAudio clears isCommitting, so the
        // wrapper is committed at most once per recording.
        if (!isCommitting) {
            isCommitting = true;
            isFirstEnroll = true;
            enrollPos = 0;
            if (engineWrapper != null) {
                engineWrapper.commitEnrollment();
            }
        }
    }

    @Override
    public void cancelEnroll() {
    }

    @Override
    public int checkWakeupPhrase(String word) {
        int result = 0;
        // Lengths count trimmed UTF-16 chars: null or "abc" gives 2 (too short), a seven-char
        // phrase gives 3 (too long), and four to six chars give 0.
        if (word == null || word.trim().length() < 4) {
            result = 2;
        } else if (word.trim().length() > 6) {
            result = 3;
        }
        Logger.info(TAG, "checkWakeupPhrase::" + result);
        return result;
    }

    public void activateEnroll(boolean bool) {
        Logger.debug(TAG, "empty activateEnroll");
    }

    @Override
    public void destroy(Context context) {
        Logger.info(TAG, "destroy, enrollPos is " + enrollPos);
        if (engineWrapper == null) {
            Logger.warn(TAG, "engine not exist");
            return;
        }
        // Marking the release before stopping audio lets onStopAudio finish the release if audio
        // stops later.
        isNeedRelease = true;
        // Audio is stopped and enrollment cancelled only when an attempt has already begun, that
        // is when enrollPos is above zero.
        if (enrollPos > 0) {
            activateEnroll(false);
            engineWrapper.stopAudio();
            engineWrapper.cancelEnrollment();
        }
        Logger.info(TAG, "destroy, isAudioEnd: " + isAudioEnd);
        // If audio is still running, release is deferred until onStopAudio posts MSG_RELEASE.
        if (isAudioEnd) {
            doRelease(context);
        }
        volumeListener = null;
    }

    @Override
    public void setVolumeChangeListener(VolumeChangeListener listener) {
        volumeListener = listener;
    }

    /**
     * enroll engine listener
     */
    public class BaseSpeechListenerEx implements BaseHuaweiEngineWrapper.SpeechListener {
        @Override
        public void onStartAudio() {
            Logger.info(TAG, "onStartAudio");
            isAudioEnd = false;
            // A new recording allows commitEnroll to run again.
            isCommitting = false;
        }

        @Override
        public void onStopAudio() {
            Logger.info(TAG, "onStopAudio: " + isNeedRelease);
            isAudioEnd = true;
            // A pending release wins over a pending next attempt, which is then not started here.
            if (isNeedRelease) {
                handler.obtainMessage(MSG_RELEASE).sendToTarget();
                isNeedRelease = false;
            } else {
                startNextEnrollIfDue();
            }
        }

        @Override
        public void onEnrollAudioBuffer(byte[] audio) {
            if (volumeListener != null) {
                volumeListener.onVolume(audio);
            }
        }

        @Override
        public void onInit(boolean success, int status) {
            Logger.info(TAG, "onInit success: " + success + ", errCode: " + status);
            // Failed init only logs; the listener hears nothing.
            if (enrollListener != null && success) {
                enrollListener.onReady();
            }
        }

        @Override
        public void onError(int errCode) {
            Logger.error(TAG, "onError errCode: " + errCode);
        }

        @Override
        public void onEnergyLevel(int level) {
            if (volumeListener != null) {
                volumeListener.onVolume(level);
            }
        }
    }

    // Releases the engine once audio has stopped, posted via the handler
    /**
     * After a successful attempt that is not the last, the next one starts once its recording has stopped.
     */
    void needNextEnroll() {
        // Covers both orders: if audio has already ended the attempt is posted now, otherwise
        // onStopAudio posts it.
        isNextEnrollNeeded = true;
        startNextEnrollIfDue();
    }

    private void startNextEnrollIfDue() {
        // Both conditions must hold, so whichever of needNextEnroll or onStopAudio comes last
        // starts the attempt, and clearing the flag stops a second start.
        if (isAudioEnd && isNextEnrollNeeded) {
            isNextEnrollNeeded = false;
            // Posting runs startEnroll on the handler's thread after the current callback returns,
            // not inside it.
            handler.post(this::startEnroll);
        }
    }

    protected static void releaseEngine(BaseHuaweiEnrollEngine baseEnrollEngine, Context context) {
        baseEnrollEngine.doRelease(context);
    }

    private void doRelease(Context context) {
        Logger.info(TAG, "doRelease");
        // After the first call engineWrapper is null, so later calls do nothing; the reset fields
        // let a later create start from the first attempt.
        if (engineWrapper != null) {
            engineWrapper.removeSpeechListener(TAG);
            engineWrapper.setEnrollListener(null);
            engineWrapper.release(context);
            isAudioEnd = true;
            isNeedRelease = false;
            isFirstEnroll = true;
            enrollPos = 0;
            engineWrapper = null;
            enrollListener = null;
        }
    }

    public void handleErrCode(Context context, int ret) {
        if (enrollListener == null) {
            Logger.warn(TAG, "progress listener is null");
            return;
        }
        // Translates engine return codes into listener failure codes; for example -23 or -12 gives
        // 13, -29 gives 14, and any code not listed, such as -1, gives 7.
        if (ret == -5) {
            enrollListener.onFailed(context, 11);
        } else if (ret == -13) {
            enrollListener.onFailed(context, 5);
        } else if (ret == -15) {
            enrollListener.onFailed(context, 4);
        } else if (ret == -16) {
            enrollListener.onFailed(context, 10);
        } else if (ret == ASR_FAILED || ret == ASR_NOT_MATCH) {
            enrollListener.onFailed(context, 13);
        } else if (ret == E_NWAKEUP_DIFFRENT_PERSON) {
            enrollListener.onFailed(context, 14);
        } else {
            enrollListener.onFailed(context, 7);
        }
    }
}
