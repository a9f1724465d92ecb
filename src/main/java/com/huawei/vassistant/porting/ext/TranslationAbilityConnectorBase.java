/*
 * Base for connectors that drive a translation engine and report to a TranslationInterface.
 * Messages passed to offerData wait in a queue until handlePendingTask marks listening as really
 * started and replays them in order; clearPendingTask drops them instead. Final voice fragments
 * collect in translationResults, and handleResults joins them into one result once
 * isRealStopListening is set, while text results are sent at once. startTimer posts a delayed
 * timeout message; any result clears it, and otherwise handleTimeOut flushes the collected
 * fragments or cancels and reports an error.
 */
package com.huawei.vassistant.porting.ext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.vassistant.porting.base.ITranslationResponse;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.interaction.TranslationInterface;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 翻译能力连接器基类实现
 *
 */
public abstract class TranslationAbilityConnectorBase {
    public static final String TAG = "TranslationPorting_TranslationAbilityConnectorBase";

    /**
     * The "what" code of the timeout message; clearTimer removes every pending message that has
     * this code.
     */
    public static final int MSG_TIME_OUT = 0;

    /**
     * Sent as arg1 of the timeout message; handleTimeOut reports error 9 for TIME_OUT_SPEECH and
     * 25 for any other value.
     */
    public static final int TIME_OUT_SPEECH = 0;

    public static final int TIME_OUT_TEXT = 1;

    /**
     * onAudioReceive scales the amplitude by VOLUME_INT / VOLUME_FLOAT, caps the result at
     * VOLUME_MAX and turns anything below VOLUME_MIN into 0.
     */
    public static final int VOLUME_MAX = 100;

    public static final int VOLUME_MIN = 5;

    /**
     * Bytes per 16-bit sample; dividing the byte count by it gives the sample count.
     */
    public static final int HALF = 2;

    public static final int VOLUME_INT = 100;

    public static final float VOLUME_FLOAT = 5000f;

    /**
     * Delay in milliseconds between startTimer and the timeout firing.
     */
    public static final int TIME_LIMIT = 7000;

    // 需要翻译模块回调方法实现者
    public TranslationInterface translationListener = new PseudoTranslationInterface();

    // 延时任务，防止因没有翻译结果等待回复导致的长时间等待
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the timeout type that startTimer put into the message.
            int type = msg.arg1;
            if (msg.what == MSG_TIME_OUT) {
                handleTimeOut(type);
            }
        }
    };

    /**
     * While false, offerData queues messages instead of sending them; handlePendingTask sets it
     * and ClearPendingRunnable resets it.
     */
    public boolean isRealStartListening;

    /**
     * handleResults does nothing while this is false, so fragments keep accumulating until it is
     * set.
     */
    public boolean isRealStopListening;

    // 多线程保护锁
    public final Object lock = new Object();

    // 翻译结果片段
    public ArrayList<TranslationInfo> translationResults = new ArrayList<>();

    // 语音开启过程中，屏蔽异步操作顺序的队列
    public LinkedBlockingQueue<Message> pendingTasks;

    public TranslationAbilityConnectorBase(Context context) {
        synchronized (lock) {
            pendingTasks = new LinkedBlockingQueue<>();
        }
    }

    public abstract void initialize();

    /**
     * 释放回调并清空待处理任务
     */
    public void destroy() {
        // The stub listener makes late callbacks only log, instead of reaching a listener that has
        // been released.
        translationListener = new PseudoTranslationInterface();
        clearPendingTask();
    }

    public abstract void setListener(TranslationInterface listener);

    public void startTextTranslationListening(String text) {
        VaLog.debug(TAG, "startTextTranslationListening: input text : {}", text);
        VaLog.info(TAG, "startTextTranslationListening:model=" + TranslationPrefs.f());
    }

    public void startTranslation(TranslationModel model) {
        VaLog.info(TAG, "startTranslation model:" + model);

        // Drops fragments from a previous session so they are not joined into the new result.
        translationResults.clear();

        isRealStopListening = false;

        // Cancels any timeout still pending from an earlier request.
        clearTimer();
    }

    public abstract void writeAudio(byte[] audio);

    /**
     * Reads each pair of bytes as one little-endian signed 16-bit sample; for example, the bytes
     * 0x34, 0x12 give 0x1234 (4660). It expects an even byte count, because with an odd count the
     * last getShort reads past the buffer and throws.
     */
    private short[] byteToShort(byte[] audioData, int bufferSize) {
        short[] shortData = new short[bufferSize / 2];
        ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(audioData);
        int layer = 0;
        for (int i = 0; i < bufferSize; i += 2) {
            shortData[layer] = byteBuffer.getShort(i);
            layer++;
        }
        return shortData;
    }

    /**
     * Returns the standard deviation: the mean of the samples, then the mean squared distance from
     * it, then the square root. For example, samples 100 and -100 give a mean of 0, a variance of
     * 10000 and a result of 100. A length of 0 gives NaN.
     */
    private float calcVariance(short[] shortData, int length) {
        float average = 0f;
        float variance = 0f;
        for (int i = 0; i < length; i++) {
            average += shortData[i];
        }
        average /= length;
        for (int i = 0; i < length; i++) {
            variance += (shortData[i] - average) * (shortData[i] - average);
        }
        variance /= length;
        variance = (float) Math.sqrt(variance);
        return variance;
    }

    private void clearPendingTask() {
        // The clear runs on the pool, so the caller never waits for lock, but messages may still
        // be queued when this returns.
        PlatformAppMgr.Tools.threadPool.execute(new ClearPendingRunnable(), "clearPendingTask");
    }

    private void clearTimer() {
        VaLog.info(TAG, "clearTimer");
        handler.removeMessages(MSG_TIME_OUT);
    }

    /**
     * 超时时执行
     *
     * @param type 超时原因
     */
    private void handleTimeOut(int type) {
        VaLog.info(TAG, "time out");

        // Collected fragments count as an answer and go to handleResults instead of raising an
        // error; if isRealStopListening is still false, nothing is sent and the timer is not
        // restarted.
        if (!translationResults.isEmpty()) {
            VaLog.info(TAG, "has results, not time out");

            handleResults();

            return;
        }

        // Listening is cancelled before the error is reported, so the timer and queue are cleared
        // first.
        cancelListening();
        if (type == TIME_OUT_SPEECH) {
            translationListener.onError(9);
        } else {
            translationListener.onError(25);
        }
    }

    private class ClearPendingRunnable implements Runnable {
        @Override
        public void run() {
            // Resetting the flag makes later offerData calls queue again; the queued messages are
            // discarded without being sent.
            synchronized (lock) {
                isRealStartListening = false;
                if (!pendingTasks.isEmpty()) {
                    pendingTasks.clear();
                }
            }
        }
    }

    /**
     * 取消语音监听
     */
    public void cancelListening() {
        VaLog.info(TAG, "Base cancelListening");

        clearTimer();

        clearPendingTask();
    }

    /**
     * 停止监听
     */
    public abstract void stopListening();

    /**
     * 按顺序发送排队中的消息
     *
     * @param isStopAfterHandle 处理完所有消息后是否属于停止监听状态
     */
    public void handlePendingTask(boolean isStopAfterHandle) {
        PlatformAppMgr.Tools.threadPool.execute(new HandlePendingRunnable(isStopAfterHandle), "handlePendingTask");
    }

    private class HandlePendingRunnable implements Runnable {
        public boolean isStopAfterHandle;

        public HandlePendingRunnable(boolean isStopAfterHandle) {
            this.isStopAfterHandle = isStopAfterHandle;
        }

        @Override
        public void run() {
            // Holding lock for the whole replay blocks offerData, so a new message cannot be sent
            // ahead of the queued ones; it is sent only after the queue is empty.
            synchronized (lock) {
                isRealStartListening = true;

                while (!pendingTasks.isEmpty()) {
                    Message msg = pendingTasks.poll();
                    if (msg != null) {
                        msg.sendToTarget();
                    }
                }

                // When set, listening ends right after the replay, so later messages queue again.
                if (isStopAfterHandle) {
                    isRealStartListening = false;
                }
            }
        }
    }

    /**
     * 停止监听，返回部分识别结果
     */
    public void handleResults() {
        VaLog.info(TAG, "handlePartialResults, isRealStopListening = " + isRealStopListening);

        // Fragments are held until listening has really stopped, so a partial sentence is not
        // reported mid-stream.
        if (!isRealStopListening) {
            return;
        }

        VaLog.info(TAG, "handlePartialResults do handle");

        TranslationInfo results = new TranslationInfo();
        results.setOriTxt("");
        results.setDesTxt("");
        results.setTranslationStyle(0);
        // Joins the fragments in order, taking the languages and TTS role of the last non-null
        // fragment. For example, "Hello " and "world" give the source text "Hello world". With no
        // fragments, an empty result is still sent.
        for (TranslationInfo item : translationResults) {
            if (item != null) {
                results.setOriTxt(results.getOriTxt() + item.getOriTxt());
                results.setDesTxt(results.getDesTxt() + item.getDesTxt());
                results.setOriLanguage(item.getOriLanguage());
                results.setDesLanguage(item.getDesLanguage());
                results.setTtsRole(item.getTtsRole());
            }
        }

        // Cleared before the callback so the same fragments cannot be joined twice.
        translationResults.clear();
        translationListener.onTranslationResult(results);
    }

    public abstract void setCallbacks();

    /**
     * 存储翻译的结果
     *
     * @param msg 翻译结果
     */
    public void offerData(Message msg) {
        synchronized (lock) {
            // Not yet started: the message is queued. Started but the queue is not empty: it is
            // queued behind the others to keep the order. Started and empty: it is sent at once.
            if (!isRealStartListening) {
                pendingTasks.offer(msg);
            } else if (!pendingTasks.isEmpty()) {
                pendingTasks.offer(msg);
            } else {
                msg.sendToTarget();
            }
        }
    }

    /**
     * 回调处理音频数据
     *
     * @param data 音频数据
     */
    public void onAudioReceive(byte[] data) {
        int bufferReadResult = data.length;
        short[] shortBuffer = byteToShort(data, bufferReadResult);
        // Passes the sample count, which is half the byte count.
        float x = calcVariance(shortBuffer, bufferReadResult / HALF);

        synchronized (lock) {
            // Worked values: 2500 gives 2500 / 5000 * 100 = 50; 6000 gives 120, capped to 100; 200
            // gives 4, which is below VOLUME_MIN, so 0. NaN from empty data casts to 0.
            int volume = (int) (x / VOLUME_FLOAT * VOLUME_INT);
            volume = volume > VOLUME_MAX ? VOLUME_MAX : volume;
            volume = volume < VOLUME_MIN ? 0 : volume;
            translationListener.onNotifyVolumeChange(volume);
        }
    }

    /**
     * 文本翻译结果回调
     *
     * @param originalLanguage   源语言
     * @param translateLanguage 目标语言
     * @param originalText       源文本
     * @param translateText      目标文本
     */
    public void onTextTranslationResult(String originalLanguage, String translateLanguage, String originalText,
                                        String translateText) {
        VaLog.info(TAG, "onTextTranslationResult");
        try {
            clearTimer();

            TranslationInfo results = new TranslationInfo();
            results.setOriTxt(originalText);
            results.setDesTxt(translateText);

            results.setOriLanguage(TranslationLanguage.b(originalLanguage));
            results.setDesLanguage(TranslationLanguage.b(translateLanguage));
            // Style 1 marks a text result; voice fragments use 0.
            results.setTranslationStyle(1);
            results.setTtsRole(TranslationLanguage.b(TranslationPrefs.a()));

            translationListener.onTranslationResult(results);
        } catch (StringIndexOutOfBoundsException e) {
            translationListener.onError(19);
        }
    }

    // 实时翻译结果回调
    public void onVoiceTranslateResult(ITranslationResponse response, String sourceText, String translateText) {
        VaLog.info(TAG, "onVoiceTranslateResult");

        clearTimer();

        TranslationInfo results = new TranslationInfo();
        results.setOriTxt(sourceText);
        results.setDesTxt(translateText);

        results.setOriLanguage(TranslationLanguage.b(response.getOriLanguage()));
        results.setDesLanguage(TranslationLanguage.b(response.getDesLanguage()));
        // The TTS role is the response's target language as received, without
        // TranslationLanguage.b, unlike the two language fields.
        results.setTtsRole(response.getDesLanguage());
        results.setTranslationStyle(0);
        // Fragments accumulate here until handleResults sends them.
        translationResults.add(results);
        VaLog.debug(TAG, "added finalType text:{}", results);

        // When both IaUtils checks pass, the flush is left to a later handleResults call, such as
        // the timeout; otherwise the fragment is flushed now, which still depends on
        // isRealStopListening.
        if (!(IaUtils.m() && IaUtils.b("com.huawei.hiai"))) {
            handleResults();
        }
    }

    /**
     * 启动响应计时器
     *
     * @param type 等待回应的类型
     */
    public void startTimer(int type) {
        VaLog.info(TAG, "startTimer " + type);

        // Clearing first keeps at most one timeout pending, so a second call restarts the 7000 ms
        // wait.
        clearTimer();

        Message msg = handler.obtainMessage(MSG_TIME_OUT, type, 0);
        handler.sendMessageDelayed(msg, TIME_LIMIT);
    }

    /**
     * Listener in place before setListener and after destroy; each callback only logs an error.
     */
    private static class PseudoTranslationInterface implements TranslationInterface {
        @Override
        public void onInitResult(boolean isInitSuccess) {
            VaLog.error(TAG, "onInitResult unexpected method call");
        }

        @Override
        public void onError(int code) {
            VaLog.error(TAG, "onError unexpected method call");
        }

        @Override
        public void onNotifyVolumeChange(int volume) {
            VaLog.error(TAG, "onNotifyVolumeChange unexpected method call");
        }

        @Override
        public void onTranslationResult(TranslationInfo results) {
            VaLog.error(TAG, "onTranslationResult unexpected method call");
        }

        @Override
        public void onVoiceStateChanged(int state) {
            VaLog.error(TAG, "onVoiceStateChanged unexpected method call");
        }
    }

    public abstract boolean isInitialized();
}
