/*
 * Drives one-shot recognition, in which speech that directly follows the wake word is streamed to
 * the assistant without a second wake-up. create loads the key-phrase arrays, reads the drive-mode
 * switch and subscribes to drive-mode events. Once the assistant connection is up, it starts
 * one-shot with a callback stub. Audio from onAudioData (drive mode only) is split into chunks and
 * held in pendingRunnables until the assistant reports the start. It is then posted to the main
 * thread and sent. checkHotWord sets the flags that decide whether chunks are sent, and resetState
 * clears the queue, the posted work and all flags when recognition stops or drive mode ends.
 */
package com.huawei.vassistant.wakeup.oneshot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.phoneaction.oneshot.OneShotListenerInterface;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.wakeup.R;
import com.huawei.vassistant.wakeup.connection.AssistantConnection;
import com.huawei.vassistant.wakeup.scene.SceneManager;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.Logger;
import com.huawei.vassistant.wakeup.util.WakeupInfoParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 免唤醒功能辅助类
 *
 */
public class OneShotHelper {
    private static final String TAG = "OneShotHelper";
    /**
     * Largest chunk size in bytes that each audio send carries.
     */
    private static final int AUDIO_MAX_SIZE = 640;
    /**
     * Set by checkHotWord and returned by getHotWord unless the word is ignored.
     */
    public String hotWordContent = "";
    public boolean isDriveMode = false;
    public boolean oneShotStarted = false;
    /**
     * The flags below are set by checkHotWord and cleared only by resetState, so a reset is needed
     * before checking the next wake word.
     */
    public boolean emptyWord = false;
    public boolean keyPhraseMatched = false;
    public boolean ignored = false;
    public String[] combineKeyPhrases;
    public String[] todoKeyPhrases;
    public VaEventListener driveModeListener;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public RecognizeListener recognizeListener;
    public OneShotAudio oneShotAudio = new OneShotAudio();
    /**
     * Guarded by this object's monitor, since audio arrives on one thread while the start callback
     * can arrive on another.
     */
    public List<AudioRunnable> pendingRunnables = new ArrayList<>();
    public OneShotListenerInterface listenerInterface;

    /**
     * 语音识别流程状态监听
     *
     */
    public interface RecognizeListener {
        /**
         * 语音识别结束,解除免唤醒监听
         */
        void onRecognizeEnd();
    }

    /**
     * The stub holds the helper only weakly, so callbacks arriving after the helper is collected
     * are dropped.
     */
    private static class OneShotListenerImpl extends OneShotListenerInterface.Stub {
        public WeakReference<OneShotHelper> mRef;

        public OneShotListenerImpl(OneShotHelper oneShotHelper) {
            this.mRef = new WeakReference<>(oneShotHelper);
        }

        @Override
        public void onOneShotStart() {
            Logger.info(TAG, "receive onOneShotStart");
            Optional.ofNullable(mRef.get()).ifPresent(OneShotHelper::handleOneShotStart);
        }

        @Override
        public void onOneShotStop() {
            Logger.info(TAG, "receive onOneShotStop");
            Optional.ofNullable(mRef.get()).ifPresent(OneShotHelper::handleOneShotStop);
        }
    }

    /**
     * 创建初始化
     *
     * @param context 上下文
     * @param listener 语音识别状态监听
     */
    public void create(Context context, RecognizeListener listener) {
        // A null context leaves the key phrases, listener and connection callback unset, so
        // one-shot never starts.
        if (context == null) {
            Logger.error(TAG, "create with null context ");
            return;
        }
        Logger.info(TAG, "create");

        combineKeyPhrases = context.getResources().getStringArray(R.array.oneshot_combine_keyphrase);
        todoKeyPhrases = context.getResources().getStringArray(R.array.oneshot_todo_keyphrase);
        this.recognizeListener = listener;

        isDriveMode = SwitchManager.getInstance().isDriveModeEnabled();

        SceneManager.getInstance().refreshScene(context);
        registerDriveModeObserver(context);

        AssistantConnection.getInstance().registerListener(TAG, new AssistantConnection.Listener() {
            @Override
            public void onConnected() {
                Logger.info(TAG, "startOneShot");
                // Each (re)connection starts one-shot again with the same lazily created stub.
                AssistantConnection.getInstance().startOneShot(getListener());
            }

            @Override
            public void onDisConnected() {
                // After a disconnect, new audio is queued again until the next start callback.
                OneShotHelper.this.oneShotStarted = false;
            }
        });
    }

    /**
     * 启动免唤醒识别
     */
    public final void handleOneShotStart() {
        Logger.info(TAG, "onOneShotStart, " + pendingRunnables.size());
        // The flag is set before flushing, so audio queued before the start is posted now.
        oneShotStarted = true;
        flushPendingAudio();
    }

    /**
     * 停止免唤醒识别
     */
    public final void handleOneShotStop() {
        resetState();
        RecognizeListener listener = recognizeListener;
        if (listener != null) {
            // The listener is read into a local first because destroy may clear the field from
            // another thread.
            listener.onRecognizeEnd();
        }
    }

    /**
     * 重置当前免唤醒状态
     */
    public void reset() {
        resetState();
    }

    public final void resetState() {
        synchronized (this) {
            pendingRunnables.clear();
        }
        // A null token removes every posted AudioRunnable, so audio not yet sent is dropped.
        mainHandler.removeCallbacksAndMessages(null);
        oneShotStarted = false;
        emptyWord = false;
        keyPhraseMatched = false;
        ignored = false;
        oneShotAudio.reset();
    }

    /**
     * 停止当前免唤醒文本识别
     * 用以处理唤醒后无输入超时的情况
     */
    public void stopOnTimeout() {
        // The stop is only sent when recognition is running and the wake word matched a combine
        // phrase or was empty.
        if (!oneShotStarted) {
            return;
        }
        if (!isMatched()) {
            return;
        }
        Logger.warn(TAG, "stopOneShot when timeout");
        AssistantConnection.getInstance().stopOneShot();
    }

    /**
     * 取消免唤醒唤醒词监听
     */
    public void destroy() {
        Logger.info(TAG, "destroy");
        AssistantConnection.getInstance().unregisterListener(TAG);
        unregisterDriveModeObserver();
        resetState();
        recognizeListener = null;
        listenerInterface = null;
    }

    /**
     * 获取当前设置唤醒词是否支持免唤醒
     *
     * @return 可支持免唤醒返回 true
     */
    public boolean isSupported() {
        return !ignored;
    }

    /**
     * 获取当前识别出的唤醒词文本
     *
     * @return 唤醒词文本，不支持免唤醒时返回空字符串
     */
    public String getHotWord() {
        return ignored ? "" : hotWordContent;
    }

    /**
     * 获取当前唤醒词是否命中组合关键词或为空
     *
     * @return 命中组合关键词或唤醒词为空时返回 true
     */
    public boolean isMatched() {
        return keyPhraseMatched || emptyWord;
    }

    public boolean isDriveMode() {
        return isDriveMode;
    }

    /**
     * 检查当前唤醒词是否支持免唤醒
     *
     * @param hotWord 唤醒词文本
     */
    public void checkHotWord(String hotWord) {
        // A null word is stored as an empty string.
        this.hotWordContent = Optional.ofNullable(hotWord).orElse("");
        if (TextUtils.isEmpty(hotWord)) {
            emptyWord = true;
            return;
        }

        if (!PropertyUtil.isHotWordSupported()) {
            Logger.warn(TAG, "not support hotWord");
            ignored = true;
            return;
        }

        if (combineKeyPhrases != null) {
            for (String keyPhrase : combineKeyPhrases) {
                if (TextUtils.equals(keyPhrase, hotWord)) {
                    keyPhraseMatched = true;
                    return;
                }
            }
        }

        if (todoKeyPhrases != null) {
            for (String keyPhrase : todoKeyPhrases) {
                if (TextUtils.equals(keyPhrase, hotWord)) {
                    ignored = true;
                    return;
                }
            }
        }
    }

    /**
     * 流式传递录音数据
     * 若为驾驶模式下,则处理相应录音数据
     *
     * @param buffer 音频数据
     */
    public void onAudioData(byte[] buffer) {
        // Outside drive mode, audio is neither cached nor sent.
        if (!isDriveMode) {
            return;
        }

        if (buffer != null && buffer.length > 0) {
            // Each buffer is cached before it is queued, so the cache holds it even if it is never
            // sent.
            oneShotAudio.cacheAudio(buffer);
            enqueueAudio(buffer);
        }
    }

    public final void enqueueAudio(byte[] buffer) {
        synchronized (this) {
            pendingRunnables.add(new AudioRunnable(buffer));
        }

        // Without a start yet, the flush does nothing and the buffer waits in the queue.
        flushPendingAudio();
    }

    /**
     * 清空录音数据队列
     * Runnable包含了录音数据
     */
    public final void flushPendingAudio() {
        synchronized (this) {
            if (pendingRunnables.isEmpty() || !oneShotStarted) {
                return;
            }
            for (Runnable runnable : pendingRunnables) {
                // Posting keeps the order in which buffers arrived, and all sending happens on the
                // main thread.
                mainHandler.post(runnable);
            }
            pendingRunnables.clear();
        }
    }

    /**
     * 传递唤醒信息
     *
     * @param jsonStr 唤醒信息
     */
    public void onWakeupInfo(String jsonStr) {
        if (jsonStr != null) {
            WakeupInfoParser parser = new WakeupInfoParser(jsonStr);
            // The wake-up start and wake word from the JSON are handed to the audio cache; null
            // input is ignored.
            oneShotAudio.setWakeupInfo(parser.getWakeupStart(), parser.getWakeupWord());
        }
    }

    public final OneShotListenerInterface getListener() {
        // A single stub is created and reused until destroy clears it.
        if (listenerInterface == null) {
            listenerInterface = new OneShotListenerImpl(this);
        }
        return listenerInterface;
    }

    public final void registerDriveModeObserver(Context context) {
        Logger.info(TAG, "registerDriveModeObserver");

        // The listener is built once, but subscribe runs on every call.
        if (driveModeListener == null) {
            driveModeListener = (message -> {
                PhoneEvent phoneEvent = PhoneEvent.findEvent(message.getEvent().type());
                switch (phoneEvent) {
                    case ENTER_DRIVEMODE:
                        Logger.info(TAG, "receive enter driveMode");
                        isDriveMode = true;
                        break;
                    case EXIT_DRIVEMODE:
                        Logger.info(TAG, "receive exit driveMode");
                        isDriveMode = false;
                        // Leaving drive mode also drops queued audio and clears the match flags.
                        resetState();
                        break;
                    default:
                        break;
                }
                // The scene is refreshed after every event this listener receives, not only
                // drive-mode changes.
                SceneManager.getInstance().refreshScene(context);
            });
        }
        VaMessageBus.subscribe(PhoneUnitName.WAKEUP, driveModeListener);
    }

    public final void unregisterDriveModeObserver() {
        Logger.info(TAG, "unRegisterDriveModeObserver");
        VaMessageBus.unsubscribe(PhoneUnitName.WAKEUP, driveModeListener);
        driveModeListener = null;
    }

    private class AudioRunnable implements Runnable {
        public List<byte[]> chunks = new ArrayList<>(2);

        public AudioRunnable(byte[] data) {
            // The split copies data into chunks of at most 640 bytes, so 1500 bytes become 640,
            // 640 and 220; an empty array yields no chunks.
            int offset = 0;
            int length = data.length;

            while (length > 0) {
                byte[] buffer = new byte[Math.min(length, AUDIO_MAX_SIZE)];
                System.arraycopy(data, offset, buffer, 0, buffer.length);
                chunks.add(buffer);

                offset += buffer.length;
                length -= buffer.length;
            }
        }

        @Override
        public void run() {
            sendChunks();
        }

        public final void sendChunks() {
            for (byte[] buffer : chunks) {
                // A combine-phrase match sends every chunk; otherwise the audio cache decides per
                // chunk.
                if (keyPhraseMatched) {
                    AssistantConnection.getInstance().sendAudio(buffer);
                } else if (oneShotAudio.canSendAudio()) {
                    AssistantConnection.getInstance().sendAudio(buffer);
                }

                /* 发送的音频流需要进行数据记录 */
                oneShotAudio.sentLength += buffer.length;
            }
        }
    }
}
