/*
 * Runs a three-sample keyword enrollment on top of the shared engine wrapper singleton. create
 * registers this engine's speech and enroll callbacks and initializes the wrapper in enrollment
 * mode. Each startEnroll then opens audio and records the next sample, keeping count in enrollPos.
 * EnrollListenerEx handles each sample's result: success moves toward the third sample, failure
 * rolls the count back and passes the error code on, and a committed enrollment starts PCM
 * processing in the background.
 */
package com.huawei.vassistant.wakeup.engine.huawei;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.wakeup.engine.EnrollEngineInterface;
import com.huawei.vassistant.wakeup.uploader.UploadManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupPcmProcess;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class HuaweiEnrollEngine extends BaseHuaweiEnrollEngine implements EnrollEngineInterface {
    private static final String TAG = "HuaweiEnrollEngine";
    /**
     * create registers this callback with the wrapper under this class's TAG.
     */
    public final BaseHuaweiEngineWrapper.SpeechListener mSpeechCallback
            = new BaseSpeechListenerEx();
    /**
     * Built in the constructor with the creating context, which the listener holds only through a
     * weak reference.
     */
    public final HuaweiEngineWrapper.EnrollListener enrollCallback;

    public HuaweiEnrollEngine(Context context) {
        super(context);
        this.enrollCallback = new EnrollListenerEx(context);
    }

    /**
     * activateEnroll
     *
     * @param start start
     */
    @Override
    public void activateEnroll(boolean start) {
        // The enrollment audio parameter is sent only when the manufacturer check passes; on other
        // devices this method does nothing.
        if (!PropertyUtil.isHonorManufacturer()) {
            return;
        }
        Optional<AudioManager> audioManagerOptional =
                ClassUtil.castNonNullToOptional(curContext.getSystemService(Context.AUDIO_SERVICE),
                        AudioManager.class);
        Logger.info(TAG, "activateEnroll:" + start);
        // The audio service is cast into an Optional, so a missing or differently typed service
        // skips the call.
        audioManagerOptional.ifPresent(audioManager -> setEnrollParameter(start, audioManager));
    }

    public static void setEnrollParameter(boolean start, AudioManager audioManager) {
        // Sends "wakeup_enroll=true" or "wakeup_enroll=false" as a key-value audio parameter.
        audioManager.setParameters("wakeup_enroll=" + start);
    }

    /**
     * startEnroll
     */
    @Override
    public void startEnroll() {
        if (engineWrapper == null) {
            return;
        }
        activateEnroll(true);
        engineWrapper.startAudio();
        // onStart fires only before the first sample, while enrollPos is still 0.
        if (enrollPos == 0 && enrollListener != null) {
            enrollListener.onStart();
        }
        // The counter moves up before the call, so attempts are numbered 1, 2 and 3, and the third
        // one (enrollPos == 3) is flagged as the last.
        ++enrollPos;
        engineWrapper.startEnrollment(curContext, isFirstEnroll, enrollPos,
                enrollPos == 3);
        // After this, later startEnroll calls leave the wrapper's report path as the first call
        // set it.
        isFirstEnroll = false;
    }

    /**
     * create
     *
     * @param context      context
     * @param speechSceneRule speechSceneRule
     * @param country      country
     */
    @Override
    public void create(Context context, String speechSceneRule, String country) {
        Logger.debug(TAG, "create with country " + country);
        if (engineWrapper != null) {
            Logger.error(TAG, "engine already created!");
            return;
        }

        // An empty scene rule with a listener present reports ready and leaves engineWrapper null,
        // so later startEnroll calls return early.
        if (TextUtils.isEmpty(speechSceneRule) && enrollListener != null) {
            Logger.info(TAG, "keyPhrase is null");
            enrollListener.onReady();
            return;
        }
        engineWrapper = HuaweiEngineWrapper.getInstance();
        HuaweiEngineWrapper.getInstance().addSpeechListener(TAG, mSpeechCallback);
        engineWrapper.setEnrollListener(enrollCallback);
        engineWrapper.init(context, speechSceneRule, country, true);
    }

    @Override
    public void initEvaluatorEnvironment(Context context) {
        HuaweiEngineWrapper.getInstance().initEvaluatorEnvironment(context);
    }

    /**
     * getVersion
     *
     * @param context context
     * @return version
     */
    @Override
    public String getVersion(Context context) {
        String version = "";
        if (engineWrapper != null) {
            version = engineWrapper.getVersion(context);
        }
        return version;
    }

    public class EnrollListenerEx implements HuaweiEngineWrapper.EnrollListener {
        public final WeakReference<Context> contextRef;

        public EnrollListenerEx(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onReport(String eventInfo) {
            // Reports are uploaded with the engine's current context, not the one held through the
            // weak reference.
            UploadManager.getInstance().onReport(curContext, eventInfo);
        }

        /**
         * onEnrollmentComplete
         *
         * @param succ
         * @param errCode  errCode
         * @param enrollInfo
         */
        @Override
        public void onEnrollmentComplete(boolean succ, int errCode, String enrollInfo) {
            Logger.info(TAG, "onEnrollmentComplete succ:" + succ + ", errCode:" + errCode
                    + ", enrollInfo: " + enrollInfo);
            // After every sample, success or failure, audio and the enrollment audio parameter are
            // stopped; startEnroll turns them on again.
            if (engineWrapper != null) {
                activateEnroll(false);
                engineWrapper.stopAudio();
            }
            if (enrollListener != null) {
                enrollListener.onReportEvent(enrollInfo);
            }
            // On success the third sample ends the session with onEnd and then onDone(true, 0.0F);
            // earlier samples report their position and ask for the next one.
            if (succ) {
                if (enrollPos == 3 && enrollListener != null) {
                    enrollListener.onEnd();
                    enrollListener.onDone(true, 0.0F);
                } else if (enrollListener != null) {
                    enrollListener.onPartial(enrollPos);
                    needNextEnroll();
                }
            } else {
                // A failed sample undoes the increment from startEnroll, so the retry reuses the
                // same position: a failure at 2 sets it back to 1, and the next startEnroll
                // records sample 2 again. The error is handled only while the weakly held context
                // is still reachable.
                if (enrollPos > 0) {
                    --enrollPos;
                }
                Optional.ofNullable(contextRef.get()).ifPresent(c -> handleEnrollError(errCode, c));
            }
        }

        public final void handleEnrollError(int errCode, Context context) {
            handleErrCode(context, errCode);
        }

        @Override
        public void onCommitEnrollmentComplete() {
            Logger.info(TAG, "onCommitEnrollmentComplete");
            if (enrollListener != null) {
                enrollListener.onCommitCompleted();
            }
            // PCM processing runs on the shared multi pool, after the listener has been told the
            // commit completed.
            AppExecutors.multiPool.execute(EnrollListenerEx::enablePcmProcessing, "processPcm");
        }

        public static void enablePcmProcessing() {
            WakeupPcmProcess.processPcmFiles(true);
            AppManager.BaseStorage.appShareKvPrimary.getBoolean("pcm_huks", true);
        }
    }
}
