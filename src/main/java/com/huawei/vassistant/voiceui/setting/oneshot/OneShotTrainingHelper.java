/*
 * Runs one-shot wake-word enrollment. It binds to an enrollment service, forwards calls to it, and
 * turns the service's binder callbacks into messages on a main-thread Handler that calls a
 * OneShotTrainingListener. initTraining creates the progress and volume stubs, may prepare
 * voice-guide playback, and binds. initEnrollEngine attaches the stubs and starts the engine, or
 * sets initDelayed so the connection callback does it later. partialStep is shared:
 * initEnrollEngine resets it, and the progress callbacks set and read it. release detaches the
 * stubs, unbinds and drops pending messages.
 */
package com.huawei.vassistant.voiceui.setting.oneshot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.commonservice.media.MediaManagerListener;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CountryUtil;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.RegionVoiceGuideUtils;
import com.huawei.vassistant.platform.ui.setting.WakeupSettings;
import com.huawei.enroll.service.IEnroll;
import com.huawei.enroll.service.IVolumeChangeListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class OneShotTrainingHelper {
    private static final String TAG = "VaOneShotTrainingActivity Helper";
    /**
     * Holds the last status from onPartial and is reset to 0 by initEnrollEngine. onStart treats 0
     * as the first round, delaying the start message and enabling the mic.
     */
    public int partialStep;
    public OneShotTrainingListener listener;
    public GuideMediaManager guideMediaManager;
    public IEnroll enrollService;
    /**
     * Set when initEnrollEngine runs before the service connects. onServiceConnected then repeats
     * the init with the wake word captured at bind time and clears this flag.
     */
    public boolean initDelayed;
    public OneShotEnrollProgressListener enrollProgressListener;
    public OneShotVolumeChangeListener volumeChangeListener;
    public ServiceConnection serviceConnection;
    /**
     * Holds the result of bindService. release unbinds only while this is true and then clears it,
     * so a second release does not unbind again.
     */
    public boolean serviceBound;
    /**
     * Runs on the main looper, so listener callbacks happen on the UI thread whatever thread the
     * stubs are called on. Message codes are 1 start, 2 volume, 3 partial step, 4 success, 5
     * failure, 6 low score, 7 end, 8 local commit stored, 9 engine ready and 10 commit completed.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listener.onTrainingStatusStart();
                    break;
                case 2:
                    listener.onProcessVolumeChanged(msg);
                    break;
                case 3:
                    listener.onTrainingStatusPartial(msg);
                    break;
                case 4:
                    listener.onTrainingStatusDone();
                    break;
                case 5:
                    listener.onTrainingStatusFail(msg);
                    break;
                case 6:
                    // Only a Float payload is forwarded. onDone boxes its float score into
                    // msg.obj, and a payload of any other type is dropped without a callback.
                    Object obj = msg.obj;
                    if (obj instanceof Float) {
                        float score = (float) obj;
                        listener.onTrainingStatusLowScore(score);
                    }
                    break;
                case 7:
                    listener.onTrainingStatusEnd();
                    break;
                case 8:
                    listener.onLoadEnd();
                    break;
                case 9:
                    // Ready is first reported as engine initialised (true), pairing with the
                    // onEngineInit(false) call made when initEnrollEngine starts.
                    listener.onEngineInit(true);
                    listener.onTrainingStatusReady();
                    break;
                case 10:
                    listener.onCommitCompleted();
                    break;
                default:
                    VaLog.error(TAG, "enter default");
                    break;
            }
        }
    };

    public OneShotTrainingHelper(OneShotTrainingListener listener) {
        this.listener = listener;
    }

    public final void bindEnrollService(Context context, String oldWakeWord) {
        VaLog.debug(TAG, "bindEnrollService");
        // Binds only while no service interface is held. The wake word is stored in the connection
        // so a deferred engine init can use it.
        if (enrollService == null) {
            Intent intent = new Intent("com.huawei.wakeup.services.ENROLL_SERVICE");
            // Restricting the intent to one package makes it explicit, which bindService requires
            // on recent Android versions.
            intent.setPackage("com.huawei.vassistant");

            // The connection holds only a weak reference, so a binding that outlives the screen
            // does not keep this helper alive.
            serviceConnection = new MyServiceConnection(context, oldWakeWord, new WeakReference<OneShotTrainingHelper>(this));
            // BIND_AUTO_CREATE starts the service if needed. The returned flag only says binding
            // began; the interface arrives later in onServiceConnected.
            serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            VaLog.info(TAG, "bindEnrollService={}", serviceBound);
        }
    }

    /**
     * Does nothing until the service is connected.
     */
    public void commitReenroll() {
        if (enrollService != null) {
            try {
                enrollService.commitEnroll();
            } catch (RemoteException e) {
                VaLog.error(TAG, "commitEnroll RemoteException");
            }
            // The success flag, the tip reset and message 8 come after the catch, so they still
            // happen when commitEnroll throws RemoteException.
            AppManager.BaseStorage.appShareKvPrimary.set("oneshot_reenroll_ok", 1);
            WakeupSettings.setUserClickTips(false);
            mainHandler.sendEmptyMessage(8);
        }
    }

    /**
     * The stubs are created before binding so they exist when initEnrollEngine attaches them,
     * whether it is called directly or from onServiceConnected.
     */
    public void initTraining(int requestCode, String oldWakeWord, Context context, MediaManagerListener mediaManagerListener) {
        enrollProgressListener = new OneShotEnrollProgressListener(this.mainHandler, this);
        volumeChangeListener = new OneShotVolumeChangeListener(this.mainHandler);
        if (RegionVoiceGuideUtils.isGuideSupported()) {
            initGuideMediaManager(requestCode, mediaManagerListener);
        }
        bindEnrollService(context, oldWakeWord);
    }

    public void release(Context context) {
        if (enrollService != null) {
            try {
                // Detaching the stubs first stops the service from calling back into a helper that
                // is being torn down.
                enrollService.setProgressListener(null);
                enrollService.setVolumeChangeListener(null);
            } catch (RemoteException e) {
                VaLog.error(TAG, "RemoteException");
            }
        }
        if (serviceBound && serviceConnection != null) {
            VaLog.info(TAG, "safely unbindService");
            AmsUtil.unbindServiceSafely(context, serviceConnection);
            serviceBound = false;
        }
        if (enrollProgressListener != null) {
            enrollProgressListener = null;
        }
        if (volumeChangeListener != null) {
            volumeChangeListener = null;
        }
        // Drops queued and delayed messages, such as the 300 ms start message, so no listener
        // callback runs after release.
        mainHandler.removeCallbacksAndMessages(null);
        releaseGuideMediaManager();
    }

    public void destroyEnrollEngine() {
        try {
            if (enrollService != null) {
                enrollService.destroyEnrollEngine();
            }
        } catch (RemoteException e) {
            VaLog.error(TAG, "destroyEnrollEngine RemoteException");
        }
    }

    public final void releaseGuideMediaManager() {
        if (guideMediaManager != null) {
            guideMediaManager.stop();
            guideMediaManager.release();
            guideMediaManager = null;
        }
    }

    public void initEnrollEngine(Context context, String oldWakeWord) {
        VaLog.info(TAG, "initEnrollEngine:{}", enrollService);
        // Resetting the step makes the next onStart treat the round as the first one.
        partialStep = 0;
        if (enrollService != null) {
            try {
                enrollService.setProgressListener(enrollProgressListener);
                enrollService.setVolumeChangeListener(volumeChangeListener);
                // Reports that initialisation has begun; message 9 later reports it finished.
                listener.onEngineInit(false);
                // Two specific displayed wake phrases, one of them only under the IaUtils device
                // check, are rewritten to another spelling before reaching the engine. Any other
                // word passes through unchanged.
                if (IaUtils.isHonorDevice() && "你好 YOYO".equals(oldWakeWord)) {
                    oldWakeWord = "你好悠悠";
                } else if ("Hey, Celia".equals(oldWakeWord)) {
                    oldWakeWord = "heycelia";
                }
                // The region code comes from the default locale's country through CountryUtil and
                // is sent with the app package name.
                String countryIso = Locale.getDefault().getCountry();
                String region = CountryUtil.getRegionCode(context, countryIso);
                String packageName = AppConfig.getAppContext().getPackageName();
                enrollService.initEnrollEngine(oldWakeWord, region, packageName);
            } catch (RemoteException e) {
                VaLog.error(TAG, "initEnrollEngine RemoteException");
            }
        } else {
            // The service is not connected yet, so this defers; onServiceConnected repeats the
            // call.
            initDelayed = true;
        }
    }

    /**
     * Called only when region voice guides are supported, so every guide method must allow a null
     * manager.
     */
    public final void initGuideMediaManager(int requestCode, MediaManagerListener mMediaManagerListener) {
        VaLog.info(TAG, "initGuideMediaManager type = {}", requestCode);
        guideMediaManager = GuideMediaManager.createWithStreamType(true, RegionVoiceGuideUtils.getTtsStreamType());
        guideMediaManager.setMediaManagerListener(mMediaManagerListener);
    }

    public void pauseEngine() {
        if (enrollService != null) {
            try {
                enrollService.pauseEngine();
            } catch (RemoteException e) {
                VaLog.error(TAG, "pauseEngine RemoteException");
            }
        }
    }

    /**
     * Maps a position to a guide file under the region guide path. 0 and 4000 pick a tablet or
     * phone variant, and any unlisted value only logs. Steps 1 and 2 also append 0 to the caller's
     * list; calling with 1 then 2 on an empty list leaves [0, 0].
     */
    public void playStepVoiceGuide(int position, List<Integer> voiceCountdownPlayList) {
        VaLog.info(TAG, "playStepVoiceGuide={}", position);
        if (guideMediaManager == null) {
            VaLog.error(TAG, "playStepVoiceGuide media player is null");
            return;
        }
        switch (position) {
            case -1:
                guideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuideFilePath("03.mp3"));
                break;
            case 0:
                guideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuideFilePath(IaUtils.isTabletDevice() ? "04_2.mp3" : "04_1.mp3"));
                break;
            case 1:
                guideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuideFilePath("05.mp3"));
                voiceCountdownPlayList.add(0);
                break;
            case 2:
                guideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuideFilePath("06.mp3"));
                voiceCountdownPlayList.add(0);
                break;
            case 100:
                guideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuideFilePath("10_1.mp3"));
                break;
            case 4000:
                guideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuideFilePath(IaUtils.isTabletDevice() ? "10_3.mp3" : "10_4.mp3"));
                break;
            case 10000:
                guideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuideFilePath("10_5.mp3"));
                break;
            case 7000:
                guideMediaManager.start(RegionVoiceGuideUtils.getVoiceGuideFilePath("10_2.mp3"));
                break;
            default:
                VaLog.info(TAG, "invalid step");
                break;
        }
    }

    public void resumeEngine() {
        if (enrollService != null) {
            try {
                enrollService.resumeEngine();
            } catch (RemoteException e) {
                VaLog.error(TAG, "resumeEngine RemoteException");
            }
        }
    }

    public void startEnroll() {
        if (enrollService != null) {
            try {
                // AEC on the shared audio manager is switched off before enrollment starts and is
                // not switched back on in this class.
                HiVoiceAudioManager.getInstance().setAecOn(false);
                enrollService.startEnroll();
            } catch (RemoteException e) {
                VaLog.error(TAG, "initMicView RemoteException");
            }
        }
    }

    public void startRecognize() {
        if (enrollService != null) {
            try {
                enrollService.startRecognize();
            } catch (RemoteException e) {
                VaLog.error(TAG, "startRecognize RemoteException");
            }
        }
    }

    public final void stopRecognize(boolean flag) {
        if (enrollService != null) {
            try {
                enrollService.stopRecognize(flag);
            } catch (RemoteException e) {
                VaLog.error(TAG, "stopRecognize RemoteException");
            }
        }
    }

    public void stopVoiceGuide() {
        if (guideMediaManager != null && guideMediaManager.isPlaying()) {
            guideMediaManager.stop();
        }
    }

    /**
     * Unlike stopVoiceGuide, this calls stopAndWait, and only while something is playing.
     */
    public void pauseVoiceGuide() {
        if (guideMediaManager != null && guideMediaManager.isPlaying()) {
            guideMediaManager.stopAndWait();
        }
    }

    /**
     * Keeps the context and wake word given at bind time for a deferred engine init.
     */
    public static class MyServiceConnection implements ServiceConnection {
        public WeakReference<OneShotTrainingHelper> helperRef;
        public Context context;
        public String wakeWord;

        public MyServiceConnection(Context context, String wake, WeakReference<OneShotTrainingHelper> helperRef) {
            this.wakeWord = wake;
            this.context = context;
            this.helperRef = helperRef;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            OneShotTrainingHelper helper = helperRef.get();
            if (helper != null) {
                VaLog.info(TAG, "onServiceConnected mEnrollEngineConnection");
                // asInterface returns null for a null binder, hence the check below.
                helper.enrollService = IEnroll.Stub.asInterface(service);
                if (helper.enrollService != null) {
                    // On connect, recognition is stopped and the engine resumed before any
                    // deferred init runs.
                    helper.stopRecognize(true);
                    helper.resumeEngine();
                    if (helper.initDelayed) {
                        VaLog.debug(TAG, "initEnrollEngine:isInitDelay");
                        helper.initEnrollEngine(context, wakeWord);
                        helper.initDelayed = false;
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.info(TAG, "onServiceDisconnected");
            OneShotTrainingHelper helper = helperRef.get();
            if (helper != null) {
                helper.destroyEnrollEngine();
                // Clearing the interface turns every wrapper method into a no-op and lets
                // bindEnrollService bind again.
                helper.enrollService = null;
            }
        }
    }

    /**
     * Binder callback stub that only posts messages to the main handler. Handler and helper are
     * held weakly, so a service still holding the stub does not keep them alive, and callbacks
     * after collection are dropped.
     */
    public static class OneShotEnrollProgressListener extends OneShotEnrollListener {
        private WeakReference<Handler> mHandler;
        private WeakReference<OneShotTrainingHelper> helper;

        @Override
        public void onStart() throws RemoteException {
            super.onStart();
            Handler handler = mHandler.get();
            OneShotTrainingHelper oneshot = helper.get();
            if (handler != null) {
                // On the first round (partialStep 0) the start message is delayed 300 ms while the
                // mic becomes clickable at once. Later rounds, or a collected helper, post it
                // immediately.
                if (oneshot != null && oneshot.partialStep == 0) {
                    handler.sendEmptyMessageDelayed(1, 300);
                    oneshot.listener.onMicClickable();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }

        @Override
        public void onPartial(int status) throws RemoteException {
            super.onPartial(status);
            Handler handler = mHandler.get();
            OneShotTrainingHelper oneshot = helper.get();
            if (oneshot != null) {
                // Recorded before posting, so a following onStart sees the new step.
                oneshot.partialStep = status;
            }
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = status;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onDone(boolean isSuccess, float score) throws RemoteException {
            super.onDone(isSuccess, score);
            Handler handler = mHandler.get();
            if (handler != null) {
                if (isSuccess) {
                    handler.sendEmptyMessage(4);
                } else {
                    // obtainMessage boxes the float score into a Float, which is the type case 6
                    // checks for.
                    handler.obtainMessage(6, score).sendToTarget();
                }
            }
        }

        @Override
        public void onEnd() throws RemoteException {
            super.onEnd();
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.obtainMessage(7).sendToTarget();
            }
        }

        @Override
        public void onFailed(int errorId) throws RemoteException {
            super.onFailed(errorId);
            Handler handler = mHandler.get();
            if (handler != null) {
                // errorId is boxed as an Integer in msg.obj for onTrainingStatusFail.
                handler.obtainMessage(5, errorId).sendToTarget();
            }
        }

        @Override
        public void onReady() throws RemoteException {
            super.onReady();
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.sendEmptyMessage(9);
            }
        }

        @Override
        public void onCommitCompleted() throws RemoteException {
            super.onCommitCompleted();
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.obtainMessage(10).sendToTarget();
            }
        }

        private OneShotEnrollProgressListener(Handler handler, OneShotTrainingHelper helper) {
            this.mHandler = new WeakReference<Handler>(handler);
            this.helper = new WeakReference<OneShotTrainingHelper>(helper);
        }
    }

    /**
     * Forwards each volume value as message 2 with the level boxed in msg.obj, holding the handler
     * only weakly.
     */
    public static class OneShotVolumeChangeListener extends IVolumeChangeListener.Stub {
        private WeakReference<Handler> mHandler;

        @Override
        public void onVolume(int volume) throws RemoteException {
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.obtainMessage(2, volume).sendToTarget();
            }
        }

        private OneShotVolumeChangeListener(Handler handler) {
            this.mHandler = new WeakReference<Handler>(handler);
        }
    }
}
