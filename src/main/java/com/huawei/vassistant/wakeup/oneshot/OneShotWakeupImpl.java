/*
 * Decides when recorded audio after a wakeup is streamed to the assistant service through
 * AssistantBinderManager, and when it is held back or dropped. create loads the two key-phrase
 * arrays and drive mode, and registers the detector, drive-mode and connection listeners. start
 * resets the per-session state. Each addBuffer call feeds the audio detector and, while a one-shot
 * was detected or drive mode is on, wraps the buffer in an AudioRunnable queued in pendingAudio.
 * flushPendingAudio posts the queue to the main thread only after the service has reported
 * onOneShotStart and notifyWakeupFinished has run. pendingAudio is shared across threads and is
 * only touched while holding this object's lock.
 */
package com.huawei.vassistant.wakeup.oneshot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.phoneaction.oneshot.OneShotListenerInterface;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.wakeup.R;
import com.huawei.vassistant.wakeup.connection.AssistantConnection;
import com.huawei.vassistant.wakeup.oneshot.dector.AudioDetectorImpl;
import com.huawei.vassistant.wakeup.oneshot.dector.AudioDetectorInterface;
import com.huawei.vassistant.wakeup.oneshot.dector.OneShotDetector;
import com.huawei.vassistant.wakeup.oneshot.listener.OnDetectorListener;
import com.huawei.vassistant.wakeup.scene.SceneManager;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupInfoParser;
import com.huawei.wakeup.service.binder.AssistantBinderManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 一句话功能实现类
 */
public class OneShotWakeupImpl implements OneShotInterface, OnDetectorListener {
    private static final String TAG = "OneShotWakeupImpl";

    /**
     * Receives the cancel and end callbacks; it is set to null by destroy, and both callers check
     * for null first.
     */
    public OneShotInterface.RecognizeListener recognizeListener;

    /**
     * Never null, because setKeyPhrase maps null to an empty string; getWakeupWord hides it while
     * the phrase is marked unsupported.
     */
    public String wakeupWord = "";

    public boolean driveMode = false;

    public VaEventListener driveModeListener;

    /**
     * True only between the service's onOneShotStart callback and the next disconnect or
     * resetState; flushing audio and stopping the service both require it.
     */
    public boolean oneShotStarted = false;

    /**
     * Seeded from OneShotDetector.shouldDetectWakeup by resetState and then overwritten by
     * onDetectResult; it is read when each AudioRunnable runs, not when it is queued.
     */
    public boolean oneShotDetected;

    /**
     * The three key-phrase flags are set only by setKeyPhrase and cleared by resetState, so a
     * phrase set before start or reset is forgotten.
     */
    public boolean noKeyPhrase = false;

    public boolean keyPhraseMatched = false;

    public boolean keyPhraseUnsupported = false;

    /**
     * Set by notifyWakeupFinished or cancelRecognize; queued audio is not posted until it is true.
     */
    public boolean wakeupFinished = false;

    public String[] combineKeyPhrases;

    /**
     * Runnables posted here run in order on the main thread; resetState removes every post not yet
     * run, so those chunks are never sent.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final OneShotAudio oneShotAudio = new OneShotAudio();

    /**
     * One AudioRunnable per buffer passed to addBuffer, in arrival order; notifyWakeupFinished
     * trims it by that count.
     */
    public List<AudioRunnable> pendingAudio = new ArrayList<>();

    public AudioDetectorInterface audioDetector = new AudioDetectorImpl();

    public OneShotListenerInterface oneShotListener;

    public String[] todoKeyPhrases;

    /**
     * Binder callbacks from the assistant service hold this object only weakly, so once it has
     * been collected each callback does nothing.
     */
    public static class OneShotListenerImpl extends OneShotListenerInterface.Stub {
        // 内部类使用弱引用，避免内存泄露
        private final WeakReference<OneShotWakeupImpl> mRef;

        public OneShotListenerImpl(OneShotWakeupImpl oneShotWakeup) {
            mRef = new WeakReference<>(oneShotWakeup);
        }

        @Override
        public void onOneShotStart() {
            Logger.info(TAG, "receive onOneShotStart");
            Optional.ofNullable(mRef.get()).ifPresent(OneShotWakeupImpl::onOneShotStart2);
        }

        @Override
        public void onOneShotStop() {
            Logger.info(TAG, "receive onOneShotStop");
            Optional.ofNullable(mRef.get()).ifPresent(OneShotWakeupImpl::endRecognize);
        }

        @Override
        public void onOneShotCancel() {
            Logger.info(TAG, "receive onOneShotCancel");
            Optional.ofNullable(mRef.get()).ifPresent(OneShotWakeupImpl::cancelRecognize);
        }
    }

    /**
     * Splits one buffer into copies of at most 640 bytes; for example, 1500 bytes become chunks of
     * 640, 640 and 220.
     */
    public class AudioRunnable implements Runnable {
        // 每块音频数据最大长度为640
        private static final int BUFFER_SIZE = 640;
        public final List<byte[]> chunks = new ArrayList<>(2);

        public AudioRunnable(byte[] buffer) {
            int length = buffer.length;
            int offset = 0;
            while (length > 0) {
                int currentSize = Math.min(length, BUFFER_SIZE);
                byte[] bytes = new byte[currentSize];
                System.arraycopy(buffer, offset, bytes, 0, currentSize);
                chunks.add(bytes);
                length -= currentSize;
                offset += currentSize;
            }
        }

        @Override
        public void run() {
            sendAudioChunks();
        }

        /**
         * A chunk is written when a one-shot was detected or the key phrase matched, and otherwise
         * only once oneShotAudio reports its boundary reached. The offset grows for every chunk,
         * written or not, so that boundary check follows the total byte position.
         */
        public final void sendAudioChunks() {
            for (byte[] chunk : chunks) {
                if (oneShotDetected || keyPhraseMatched) {
                    AssistantBinderManager.getInstance().writeAudio(chunk);
                } else if (oneShotAudio.isBoundaryReached()) {
                    AssistantBinderManager.getInstance().writeAudio(chunk);
                }
                oneShotAudio.currentOffset += chunk.length;
            }
        }

    }

    @Override
    public void create(Context context, RecognizeListener recognizeListener) {
        // With a null context nothing is registered, so later detector results and service
        // callbacks never reach this object.
        if (context == null) {
            Logger.error(TAG, "create with null context ");
            return;
        }
        Logger.info(TAG, "create");
        combineKeyPhrases = context.getResources().getStringArray(R.array.oneshot_combine_keyphrase);
        todoKeyPhrases = context.getResources().getStringArray(R.array.oneshot_todo_keyphrase);
        // 记录一句话注册的监听器
        this.recognizeListener = recognizeListener;
        // 记录驾驶模式
        driveMode = SwitchManager.getInstance().isDriveModeEnabled();
        OneShotDetector.getInstance().setDriveMode(driveMode);
        // 更新场景状态信息
        SceneManager.getInstance().applyCurrentScene(context);
        // 注册驾驶模式变化事件监听器
        registerDriveModeObserver(context);
        // 注册一句话检测结果监听器
        OneShotDetector.getInstance().registerListener(this);
        // 注册小艺服务的监听器，接收onConnected事件，连接成功后注册startOneShotListener
        AssistantConnection.getInstance().addListener("OneShotWakeupImpl", new AssistantConnection.Listener() {
            @Override
            public void onConnected() {
                // 启动OneShot监听器
                Logger.info(TAG, "startOneShot");
                // Each connect registers the same cached stub returned by getOneShotListener.
                AssistantBinderManager.getInstance().startOneShotListener(getOneShotListener());
            }

            @Override
            public void onDisConnected() {
                // Until the service sends onOneShotStart again, flushPendingAudio keeps audio
                // queued.
                oneShotStarted = false;
            }

            @Override
            public void onUnbind() {
                Logger.debug(TAG, "onUnbind");
            }
        });
    }

    @Override
    public void setKeyPhrase(String keyphrase) {
        wakeupWord = Optional.ofNullable(keyphrase).orElse("");
        if (TextUtils.isEmpty(keyphrase)) {
            noKeyPhrase = true;
            return;
        }
        if (!PropertyUtil.isSupportHotWords()) {
            Logger.warn(TAG, "not support hotWord");
            keyPhraseUnsupported = true;
            return;
        }
        // 是否支持小艺一句话唤醒词
        if (combineKeyPhrases != null) {
            for (String kp : combineKeyPhrases) {
                if (TextUtils.equals(kp, keyphrase)) {
                    keyPhraseMatched = true;
                    return;
                }
            }
        }
        // 是否是待支持的一句话唤醒词
        if (todoKeyPhrases != null) {
            for (String kp : todoKeyPhrases) {
                if (TextUtils.equals(kp, keyphrase)) {
                    keyPhraseUnsupported = true;
                    return;
                }
            }
        }
    }

    @Override
    public boolean isKeyPhraseSupported() {
        return !keyPhraseUnsupported;
    }

    /**
     * noKeyPhrase表示无关键词，keyPhraseMatched表示匹配一句话关键词
     *
     * @return 当前方式是否需要录音
     */
    @Override
    public boolean isNeedRecording() {
        // True with no key phrase or with a matched one, and false for an unsupported phrase or
        // one in neither list.
        return keyPhraseMatched || noKeyPhrase;
    }

    @Override
    public void start() {
        resetState();
        audioDetector.onAudioStart();
    }

    @Override
    public void addBuffer(byte[] buffer) {
        // The detector sees every buffer, including null or empty ones, before the active check;
        // EnergyDetectorEngine ignores null or empty input.
        audioDetector.onAudioBuffer(buffer);
        // 没有进行检测时不给小艺发送数据
        if (!isOneShotActive()) {
            return;
        }
        if (buffer == null || buffer.length <= 0) {
            return;
        }
        // The service path gets the buffer only while a one-shot is detected or drive mode is on;
        // AudioRunnable copies it into chunks.
        oneShotAudio.onAudioData(buffer);
        enqueueAudio(buffer);
    }

    @Override
    public void stop() {
        audioDetector.onAudioStop();
        // The service is told to stop only if it had started and this session needs recording.
        if (!oneShotStarted) {
            return;
        }
        if (!isNeedRecording()) {
            return;
        }
        Logger.warn(TAG, "stopOneShot when timeout");
        AssistantBinderManager.getInstance().stopOneShot();
    }

    @Override
    public void parseKeyPhraseBoundary(String keywordInfo) {
        if (keywordInfo == null) {
            return;
        }
        // A null keywordInfo leaves the existing boundary untouched.
        WakeupInfoParser parser = new WakeupInfoParser(keywordInfo);
        oneShotAudio.setBoundaryIfUnset(parser.getBeginFrame(), parser.getEndFrame());
    }

    @Override
    public String getWakeupWord() {
        // 不支持使用的唤醒词解析结果为空
        return keyPhraseUnsupported ? "" : wakeupWord;
    }

    @Override
    public void destroy() {
        Logger.info(TAG, "destroy");
        // Removes the connection listener and clears every listener on the OneShotDetector
        // singleton, not only this one. resetState also drops queued and already-posted audio.
        AssistantConnection.getInstance().removeListener("OneShotWakeupImpl");
        OneShotDetector.getInstance().clearListeners();
        unregisterDriveModeObserver();
        resetState();
        recognizeListener = null;
        oneShotListener = null;
    }

    @Override
    public boolean isOneShot() {
        return oneShotDetected;
    }

    @Override
    public void notifyWakeupFinished(boolean succeed, int offset) {
        Logger.info(TAG, "notifyWakeupFinished:" + succeed + "  frame:" + offset);
        // In drive mode this only marks the wakeup as finished, and the queue is neither trimmed
        // nor cleared.
        wakeupFinished = true;
        if (driveMode) {
            return;
        }
        synchronized (this) {
            if (!succeed) {
                pendingAudio.clear();
            } else {
                int size = pendingAudio.size();
                Logger.info(TAG, "notifyWakeupFinished size:" + size);
                // offset counts queued buffers, not bytes. With 10 queued and offset 4, the first
                // 4 are dropped and 6 remain; with offset -1 or offset of at least 10, all are
                // kept. Nothing is flushed here: the kept audio goes out on the next enqueueAudio
                // or onOneShotStart.
                if (size > offset && offset != -1) {
                    pendingAudio.subList(0, offset).clear();
                }
            }
        }
    }

    @Override
    public boolean isDriveMode() {
        return driveMode;
    }

    @Override
    public void onDetectResult(boolean result) {
        oneShotDetected = result;
        // A negative result drops queued audio, and isOneShotActive then stops further queuing
        // unless drive mode is on.
        if (!oneShotDetected) {
            synchronized (this) {
                pendingAudio.clear();
            }
        }
    }

    public final void onOneShotStart2() {
        // Called from the binder stub. Marks the service as started and sends whatever is already
        // queued if the wakeup has finished.
        Logger.info(TAG, "onOneShotStart, " + pendingAudio.size());
        oneShotStarted = true;
        flushPendingAudio();
    }

    public final OneShotListenerInterface getOneShotListener() {
        // Created once and reused, so every reconnect registers the same stub object.
        if (oneShotListener == null) {
            oneShotListener = new OneShotListenerImpl(this);
        }
        return oneShotListener;
    }

    public final void cancelRecognize() {
        if (recognizeListener == null) {
            return;
        }
        // 驾驶模式下不取消
        if (driveMode) {
            return;
        }
        synchronized (this) {
            pendingAudio.clear();
        }
        wakeupFinished = true;
        recognizeListener.onRecognizeCancel();
    }

    /**
     * 一次检测结束调用
     */
    public final void endRecognize() {
        // State is reset before the listener is told, so by the time onRecognizeEnd runs the queue
        // and flags are already cleared.
        resetState();
        if (recognizeListener != null) {
            recognizeListener.onRecognizeEnd();
        }
    }

    public final void enqueueAudio(byte[] audio) {
        // The buffer is added under the lock, then flushPendingAudio takes the lock again to
        // decide whether to post.
        synchronized (this) {
            pendingAudio.add(new AudioRunnable(audio));
        }
        flushPendingAudio();
    }

    public final void registerDriveModeObserver(Context context) {
        Logger.info(TAG, "registerDriveModeObserver");
        // The lambda keeps the context passed to create, for the scene update after each
        // drive-mode event.
        if (driveModeListener == null) {
            driveModeListener = message -> onDriveModeEvent(context, message);
        }
        SwitchManager.getInstance().registerListener(driveModeListener);
    }

    public final void unregisterDriveModeObserver() {
        Logger.info(TAG, "unRegisterDriveModeObserver");
        SwitchManager.getInstance().unregisterListener(driveModeListener);
        driveModeListener = null;
    }

    /**
     * 检测到驾驶模式的切换调用
     *
     * @param context 上下文
     * @param vaMessage 事件
     */
    public final void onDriveModeEvent(Context context, VaMessage vaMessage) {
        // Leaving drive mode resets all session state, which drops queued audio. The scene is
        // reapplied after every event, including event types not matched here.
        switch (PhoneEvent.findEvent(vaMessage.getEvent().type())) {
            case ENTER_DRIVEMODE:
                Logger.info(TAG, "receive enter driveMode");
                driveMode = true;
                // 通知唤醒引擎进入驾驶模式
                OneShotDetector.getInstance().setDriveMode(true);
                break;
            case EXIT_DRIVEMODE:
                Logger.info(TAG, "receive exit driveMode");
                driveMode = false;
                OneShotDetector.getInstance().setDriveMode(false);
                resetState();
                break;
            default:
                break;
        }
        SceneManager.getInstance().applyCurrentScene(context);
    }

    public final boolean isOneShotActive() {
        // Drive mode alone is enough to queue audio, even when no one-shot was detected.
        return oneShotDetected || driveMode;
    }

    public final void resetState() {
        synchronized (this) {
            pendingAudio.clear();
        }
        mainHandler.removeCallbacksAndMessages(null);
        oneShotStarted = false;
        noKeyPhrase = false;
        keyPhraseMatched = false;
        keyPhraseUnsupported = false;
        wakeupFinished = false;
        // oneShotDetected restarts from the detector's current shouldDetectWakeup value instead of
        // false.
        oneShotDetected = OneShotDetector.getInstance().shouldDetectWakeup();
        oneShotAudio.reset();
    }

    public final void flushPendingAudio() {
        synchronized (this) {
            // Posting needs a non-empty queue, a started service and a finished wakeup; otherwise
            // audio stays queued for a later call. Runnables are posted in order and the list is
            // cleared under the same lock, so none is posted twice.
            if (pendingAudio.isEmpty() || !oneShotStarted) {
                return;
            }
            if (!wakeupFinished) {
                return;
            }
            for (Runnable runnable : pendingAudio) {
                mainHandler.post(runnable);
            }
            pendingAudio.clear();
        }
    }
}
