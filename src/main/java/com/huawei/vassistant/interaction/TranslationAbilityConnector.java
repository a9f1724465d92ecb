/*
 * Bridges the assistant to a remote translation service for both typed text and streamed speech,
 * and reports results, volume levels and errors through a replaceable TranslationInterface.
 * initEngine must run first: requests go out only after the service's onInit callback registers
 * the text and speech callbacks and sets ready. Audio passed to writeAudio2 is copied on a pool
 * thread and wrapped in a Message, which is either held in pendingMessages or sent straight to a
 * worker thread that cuts it into 640-byte chunks for the service; startTranslation and
 * stopListening flush that queue. Final speech results collect in pendingResults and are merged
 * into one result once listening has stopped and the service reports a finishing state, while a
 * seven-second main-thread timer turns a silent service into a cancel plus an error callback.
 */
package com.huawei.vassistant.interaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.sdkhiai.translate.bean.IDesTextBean;
import com.huawei.sdkhiai.translate.bean.OriTextBean;
import com.huawei.sdkhiai.translate.callback.InitCallback;
import com.huawei.sdkhiai.translate.callback.SpeechTranslationCallback;
import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate2.DesTextBean;
import com.huawei.sdkhiai.translate2.SpeechTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;
import com.huawei.sdkhiai.translate2.TranslationRemoteService;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.bean.TranslationModel;
import com.huawei.vassistant.common.util.TranslationInfo;
import com.huawei.vassistant.common.util.TranslationLanguage;
import com.huawei.vassistant.common.util.TranslationPrefs;
import com.huawei.vassistant.common.util.TranslationUtils;
import com.huawei.vassistant.porting.base.ITranslationResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Description: 翻译引擎能力连接管理
 */
public class TranslationAbilityConnector {
    /**
     * Largest number of bytes handed to the service in one writeAudio call; splitAudioChunks cuts
     * each received buffer into pieces of this size plus one shorter tail.
     */
    private static final int BATCH_SIZE = 640;

    /**
     * Handles only what == 0 messages, which startTimer posts with the timeout source in arg1 and
     * clearTimer removes; a message that survives its seven-second delay ends in onTimeout.
     */
    public Handler timerHandler;

    /**
     * Guards pendingMessages and handlingPending, and the interface read in updateVolume, so
     * enqueuing, flushing and clearing audio messages do not interleave.
     */
    public final Object lock;

    /**
     * Audio messages waiting for a flush; they are held whenever no flushed speech session is
     * running, so audio reaches the worker in write order.
     */
    public final LinkedBlockingQueue<Message> pendingMessages;

    /**
     * Set by the engine init callback and cleared by the uninit callback and by destroy; while
     * false, requests are not sent and the worker drops arriving audio.
     */
    public boolean ready;

    /**
     * True after a flush started by startTranslation, which lets enqueueMessage send new audio
     * directly; the flush done by stopListening and clearPending set it back to false.
     */
    public boolean handlingPending;

    /**
     * Starts as the logging-only PseudoTranslationInterface, so callbacks that arrive before
     * setTranslationInterface, or after destroy, need no null check.
     */
    public TranslationInterface translationInterface = new PseudoTranslationInterface();

    /**
     * Final speech results of the current session, filled by onSpeechResult and emptied by
     * startTranslation and by handlePartialResults after it merges them.
     */
    public final ArrayList<TranslationInfo> pendingResults = new ArrayList<>();

    /**
     * Marks that stopListening has already run for the current session; repeated stops then return
     * early, and handlePartialResults may deliver the merged result.
     */
    public boolean isRealStopListening;

    /**
     * Owns the looper of workerHandler; destroy quits it and sets it to null.
     */
    public HandlerThread workerThread;

    /**
     * Stays null if the worker thread yields no looper, in which case WriteAudioRunnable builds no
     * message and the audio is dropped.
     */
    public Handler workerHandler;

    /**
     * Created in initEngine; methods that use it without a check, such as registerTextCallback and
     * destroy, need initEngine to have been called first.
     */
    public TranslationRemoteService remoteService;

    public TranslationAbilityConnector(final Context context) {
        VaLog.debug("TranslationAbilityConnector", "TranslationAbilityConnector constructor");
        // The timer lives on the main looper, so onTimeout, and the cancel and error callbacks it
        // makes, run on the main thread.
        this.timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    onTimeout(msg.arg1);
                }
            }
        };
        this.lock = new Object();
        synchronized (this.lock) {
            this.pendingMessages = new LinkedBlockingQueue<>();
        }
        this.ready = false;
        // A dedicated thread keeps chunking and writing audio off the caller's thread and handles
        // messages one at a time in arrival order.
        this.workerThread = new HandlerThread("TranslationAbilityConnector");
        this.workerThread.start();
        Looper tLooper = this.workerThread.getLooper();
        if (tLooper == null) {
            VaLog.error("TranslationAbilityConnector", "looper is null");
        } else {
            this.workerHandler = new Handler(tLooper) {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    byte[] audio = null;
                    if (bundle == null) {
                        VaLog.i("TranslationAbilityConnector", "Bundle bundle is null!");
                        return;
                    }
                    // Audio that reaches the worker before init succeeds, or after destroy or
                    // uninit, is discarded rather than kept for later.
                    if (!ready) {
                        VaLog.i("TranslationAbilityConnector", "AI Engine is not init success, end request.");
                        return;
                    }
                    // A failure while reading the byte array leaves audio null, so the check below
                    // drops the message.
                    try {
                        audio = bundle.getByteArray("data");
                    } catch (ArrayIndexOutOfBoundsException e) {
                        VaLog.error("TranslationAbilityConnector", "ArrayIndexOutOfBoundsException");
                    }
                    if (audio == null) {
                        return;
                    }
                    // For example, a 1500-byte buffer becomes chunks of 640, 640 and 220 bytes,
                    // each converted by TranslationLanguage.transformBytes before it is written;
                    // remoteService is checked again for each chunk.
                    List<byte[]> result = splitAudioChunks(audio);
                    if (result.size() > 0) {
                        for (byte[] buffer : result) {
                            if (remoteService != null) {
                                remoteService.writeAudio(TranslationLanguage.transformBytes(buffer));
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * 判断AI Engine是否初始化成功
     *
     * @return boolean
     */
    public boolean isReady() {
        // True from a successful onInit until onUnInit or destroy.
        return ready;
    }

    /**
     * Description: 翻译接口默认实现类
     */
    public static class PseudoTranslationInterface implements TranslationInterface {
        /**
         * Each callback of this default only logs an error, so a callback that arrives while no
         * real interface is set shows up in the log and goes nowhere else.
         */
        @Override
        public void onInitResult(boolean result) {
            VaLog.error("TranslationAbilityConnector", "onInitResult unexpected method call");
        }

        @Override
        public void onNotifyVolumeChange(int volume) {

            VaLog.error("TranslationAbilityConnector", "onNotifyVolumeChange unexpected method call");
        }

        @Override
        public void onVoiceStateChanged(int state) {
            VaLog.error("TranslationAbilityConnector", "onVoiceStateChanged unexpected method call");
        }

        @Override
        public void onTranslationResult(TranslationInfo translationInfo) {
            VaLog.error("TranslationAbilityConnector", "onTranslationResult unexpected method call");
        }

        @Override
        public void onError(int errorCode) {
            VaLog.error("TranslationAbilityConnector", "onError unexpected method call");
        }
    }

    /**
     * Drops every queued audio message and sets handlingPending to false, so audio written
     * afterwards is held until the next startTranslation flush instead of reaching the worker;
     * clearPendingTaskAsync runs it on the pool.
     */
    public final void clearPending() {
        synchronized (lock) {
            handlingPending = false;
            if (!pendingMessages.isEmpty()) {
                pendingMessages.clear();
            }
        }
    }

    /**
     * Handles the service's answer to a text request. Code 200 means success; any other code
     * reports error 25 to the interface, the same code a text-request timeout uses.
     */
    public final void onTextResponse(TextTranslationResponse response) {
        int errorCode = response.getErrorCode();
        VaLog.d("TranslationAbilityConnector", "text time:{}, error code:{}", response.getDuration(), errorCode);
        if (errorCode == 200) {
            // Translated pieces are joined without separators, so "Good " and "morning" become
            // "Good morning"; a null list gives an empty string.
            StringBuilder desTxtBuilder = new StringBuilder();
            if (response.getDesTexts() != null) {
                for (DesTextBean desText : response.getDesTexts()) {
                    desTxtBuilder.append(desText.getDesText());
                }
            }
            String desTxtStr = desTxtBuilder.toString();
            VaLog.debug("TranslationAbilityConnector", "text result: {}", desTxtStr);
            StringBuilder oriTxtBuilder = new StringBuilder();
            if (response.getRequest() != null && response.getRequest().getOriTexts() != null) {
                for (String oriText : response.getRequest().getOriTexts()) {
                    oriTxtBuilder.append(oriText);
                }
            }
            String oriTxtStr = oriTxtBuilder.toString();
            // Without the echoed request, the source language falls back to the one saved in
            // TranslationPrefs, the same value startTextTranslation used.
            String oriLanguage = response.getRequest() != null ? response.getRequest().getOriLanguage()
                : TranslationLanguage.getLanguageTag(TranslationPrefs.getOriLanguageIndex());
            onTextTranslationResult(oriLanguage, response.getDesLanguage(), oriTxtStr, desTxtStr);
        } else {
            this.translationInterface.onError(25);
        }
    }

    /**
     * Decides whether an audio message is held or sent to the worker now. Outside a flushed
     * session it is queued. During one it is sent directly only when the queue is empty, so a new
     * message never overtakes one still queued. All of this runs under lock, which
     * HandlePendingRunnable also holds while draining.
     */
    public final void enqueueMessage(Message message) {
        synchronized (lock) {
            if (!handlingPending) {
                pendingMessages.offer(message);
            } else {
                if (!pendingMessages.isEmpty()) {
                    pendingMessages.offer(message);
                } else {
                    message.sendToTarget();
                }
            }
        }
    }

    /**
     * Estimates the loudness of the raw buffer on the caller's thread. The bytes are turned into
     * shorts, the variance is taken over buffer.length / 2 samples (320 for a 640-byte buffer),
     * and TranslationUtils maps it to the level passed to onNotifyVolumeChange.
     */
    public final void updateVolume(byte[] buffer) {
        short[] slFileBuffer = TranslationUtils.byteToShort(buffer, 2);
        float fVariance = TranslationUtils.calcVariance(slFileBuffer, buffer.length / 2);
        synchronized (lock) {
            if (translationInterface != null) {
                translationInterface.onNotifyVolumeChange(TranslationUtils.getVolumeLevel(fVariance));
            }
        }
    }

    /**
     * Runs on the AppExecutors pool for each writeAudio2 call and turns one audio buffer into a
     * worker message.
     */
    public class WriteAudioRunnable implements Runnable {
        public byte[] audio;

        public int length;

        public WriteAudioRunnable(byte[] bytes, int len) {
            this.audio = bytes;
            this.length = len;
        }

        @Override
        public void run() {
            Bundle bd = new Bundle();
            // The message carries its own array holding the first length bytes, stored under the
            // "data" key that the worker reads.
            byte[] sub = new byte[length];
            System.arraycopy(audio, 0, sub, 0, this.length);
            bd.putByteArray("data", sub);
            if (TranslationAbilityConnector.this.workerHandler != null) {
                Message message = TranslationAbilityConnector.this.workerHandler.obtainMessage();
                // arg1 records the byte count; the worker itself reads only the bundle.
                message.arg1 = this.length;
                message.setData(bd);
                TranslationAbilityConnector.this.enqueueMessage(message);
            }
        }
    }

    /**
     * Flushes pendingMessages to the worker in queue order. With stop false, handlingPending stays
     * true afterwards, so enqueueMessage sends later audio straight through; with stop true it
     * ends false, so audio written after stopListening is held again.
     */
    public class HandlePendingRunnable implements Runnable {
        public boolean stopRequested;

        public HandlePendingRunnable(boolean stop) {
            this.stopRequested = stop;
        }

        @Override
        public void run() {
            // Holding lock through the whole drain keeps enqueueMessage from sending a new message
            // to the worker ahead of older queued ones.
            synchronized (TranslationAbilityConnector.this.lock) {
                TranslationAbilityConnector.this.handlingPending = true;
                while (!TranslationAbilityConnector.this.pendingMessages.isEmpty()) {
                    Message message = TranslationAbilityConnector.this.pendingMessages.poll();
                    if (message != null) {
                        message.sendToTarget();
                    }
                }
                if (this.stopRequested) {
                    TranslationAbilityConnector.this.handlingPending = false;
                }
            }
        }
    }

    /**
     * 翻译结果
     *
     * @param oriLanguage 原始语言
     * @param desLanguage 翻译语言
     * @param srcSeq      原文
     * @param destSeq     翻译结果
     */
    public void onTextTranslationResult(String oriLanguage, String desLanguage, String srcSeq, String destSeq) {
        // Builds a text result (style 1) and delivers it at once; unlike speech results, it does
        // not pass through pendingResults. The timer started by startTextTranslation is cleared
        // first, so it cannot also fire an error.
        VaLog.d("TranslationAbilityConnector", "onTextTranslationResult");
        try {
            clearTimer();
            TranslationInfo translationInfo = new TranslationInfo();
            translationInfo.setOriTxt(srcSeq);
            translationInfo.setDesTxt(destSeq);
            translationInfo.setOriLanguage(TranslationLanguage.indexOfLanguage(oriLanguage));
            translationInfo.setDesLanguage(TranslationLanguage.indexOfLanguage(desLanguage));
            translationInfo.setTranslationStyle(1);
            // The TTS role comes from the destination language saved in preferences, not from the
            // desLanguage argument.
            translationInfo.setTtsRole(TranslationLanguage.getLanguageTag(TranslationPrefs.getDesLanguageIndex()));
            this.translationInterface.onTranslationResult(translationInfo);
        } catch (StringIndexOutOfBoundsException e) {
            // A StringIndexOutOfBoundsException while building the result is reported as error 19.
            this.translationInterface.onError(19);
        }
    }

    /**
     * Keeps only responses whose final type equals "final"; other types, including null, are
     * ignored. A kept response is joined into one TranslationInfo of style 0 and appended to
     * pendingResults, and any pending timeout is removed once a final result exists. Nothing is
     * delivered here; handlePartialResults does that.
     */
    public final void onSpeechResult(SpeechTranslationResponse response) {
        String finalType = response.getFinalType();
        if (finalType == null) {
            return;
        }
        if (TextUtils.equals(finalType, "final")) {
            StringBuilder desTxtBuilder = new StringBuilder();
            if (response.getDesTexts() != null) {
                for (IDesTextBean desText : response.getDesTexts()) {
                    desTxtBuilder.append(desText.getDesText());
                }
            }
            StringBuilder oriTxtBuilder = new StringBuilder();
            if (response.getRequest() != null && response.getRequest().getOriTexts() != null) {
                for (OriTextBean oriText : response.getRequest().getOriTexts()) {
                    oriTxtBuilder.append(oriText.getOriText());
                }
            }
            ITranslationResponse respTest = new ITranslationResponse();
            respTest.setOriLanguage(response.getOriLanguage());
            respTest.setDesLanguage(response.getDesLanguage());

            clearTimer();
            TranslationInfo translationInfo = new TranslationInfo();
            translationInfo.setOriTxt(oriTxtBuilder.toString());
            translationInfo.setDesTxt(desTxtBuilder.toString());
            translationInfo.setOriLanguage(TranslationLanguage.indexOfLanguage(response.getOriLanguage()));
            translationInfo.setDesLanguage(TranslationLanguage.indexOfLanguage(response.getDesLanguage()));
            // Speech results take the TTS role from the service's destination language, whereas
            // text results take it from preferences.
            translationInfo.setTtsRole(response.getDesLanguage());
            translationInfo.setTranslationStyle(0);
            this.pendingResults.add(translationInfo);
            VaLog.debug("TranslationAbilityConnector", "added finalType text:{}", translationInfo);
        }
    }

    /**
     * 设置翻译后端接口
     *
     * @param translationInterface {@link TranslationInterface}
     */
    public void setTranslationInterface(TranslationInterface translationInterface) {
        // A null argument is ignored and the current interface is kept.
        if (translationInterface != null) {
            this.translationInterface = translationInterface;
        }
    }

    public final void registerTextCallback() {
        // Routes text responses to onTextResponse, so remoteService must already exist.
        remoteService.setTextCallback(this::onTextResponse);
    }

    public final void registerSpeechCallback() {
        // Code 200 passes a response to onSpeechResult, and any other code goes straight to
        // onError with the service's own code. States 1 and 2 trigger handlePartialResults, which
        // delivers only after stopListening has run.
        remoteService.setSpeechCallback(new SpeechTranslationCallback<SpeechTranslationResponse>() {
            @Override
            public void onResult(SpeechTranslationResponse response) {
                int errorCode = response.getErrorCode();
                VaLog.d("TranslationAbilityConnector", "VoiceCallback errorCode:{} FinalType:{}", errorCode,
                    response.getFinalType());
                if (errorCode == 200) {
                    onSpeechResult(response);
                } else {
                    translationInterface.onError(errorCode);
                }
            }

            @Override
            public void onTranslationState(int status) {
                VaLog.d("TranslationAbilityConnector", "onTranslationState :{}", status);
                if (status == 2 || status == 1) {
                    handlePartialResults();
                }
            }

            @Override
            public void onTTSStart(int sampleRate) {}

            @Override
            public void onTTSFrame(byte[] data, int length) {

            }

            @Override
            public void onTTSEnd() {

            }
        });
    }

    /**
     * 开始文本翻译
     *
     * @param oriText 原文
     */
    public void startTextTranslation(String oriText) {
        VaLog.debug("TranslationAbilityConnector",
            "startTextTranslationListening: input text : {}", oriText);
        VaLog.d("TranslationAbilityConnector", "startTextTranslationListening:" + "model={}",
            TranslationPrefs.getMultiModeModel());

        // The timer starts even when the engine is not ready. In that case no request goes out,
        // and seven seconds later onTimeout(1) cancels and reports error 25 if no speech results
        // are pending.
        startTimer(1);

        TextTranslationRequest request = new TextTranslationRequest(TranslationLanguage.getLanguageTag(
            TranslationPrefs.getOriLanguageIndex()), TranslationLanguage.getLanguageTag(
            TranslationPrefs.getDesLanguageIndex()));
        request.addOriTexts(oriText);
        if (ready) {
            try {
                // An exception from the service is only logged; the running timer then reports the
                // failure as a timeout.
                remoteService.translation(request);
            } catch (Exception e) {
                VaLog.error("TranslationAbilityConnector", "startTextTranslationListening Exception");
            }
        }
    }

    public final void startTimer(int source) {
        // Restarts the single timeout: any earlier one is removed, then a what == 0 message
        // carrying source in arg1 is posted for 7000 ms. Source 0 comes from stopListening and 1
        // from startTextTranslation, and onTimeout maps them to errors 9 and 25.
        VaLog.d("TranslationAbilityConnector", "startTimer {}", source);
        clearTimer();
        Message message = timerHandler.obtainMessage(0, source, 0);
        timerHandler.sendMessageDelayed(message, 7000);
    }

    /**
     * 开始语音翻译
     *
     * @param translationModel 语音翻译模型
     */
    public void startTranslation(TranslationModel translationModel) {
        if (translationModel == null) {
            VaLog.error("TranslationAbilityConnector", "TranslationModel is null");
            return;
        }
        VaTrace.logDebug("TranslationAbilityConnector", "startTranslation model:{}", translationModel);

        // Resets per-session state: results from an earlier session and the stop flag are cleared,
        // and any running timeout is removed.
        this.pendingResults.clear();
        this.isRealStopListening = false;
        clearTimer();
        if (ready) {
            try {
                SpeechTranslationRequest request = new SpeechTranslationRequest();
                request.setSrcLang(TranslationLanguage.getLanguageCode(translationModel.oriIndex));
                request.setDstLang(TranslationLanguage.getLanguageTag(translationModel.desIndex));
                request.setNeedAudio(true);
                request.setRequestType(0);
                remoteService.startTranslation(request);
            } catch (Exception e) {
                VaLog.error("TranslationAbilityConnector", "stopTranslation IllegalStateException");
            }
        }
        // Runs even when the engine is not ready or the request failed: held audio is flushed and
        // later audio is sent directly, where the worker drops it while ready is false.
        handlePending(false);
    }

    /**
     * 停止录音
     */
    public void stopListening() {
        VaLog.d("TranslationAbilityConnector", "stopListening");
        // The timeout is restarted on every call, including repeated calls that return early; if
        // no final result arrives within seven seconds, onTimeout(0) cancels and reports error 9.
        startTimer(0);
        if (this.isRealStopListening) {
            VaLog.i("TranslationAbilityConnector", "is stop");
            return;
        }
        this.isRealStopListening = true;
        // The flush runs on the pool and ends with handlingPending false, so audio written after
        // the stop is held rather than sent.
        handlePending(true);
        if (ready) {
            try {
                remoteService.stopTranslation();
            } catch (IllegalStateException ile) {
                VaLog.error("TranslationAbilityConnector", "stopTranslation Exception");
            }
        }
    }

    /**
     * 输入音频流
     *
     * @param audio 音频
     */
    public void writeAudio2(byte[] audio) {
        // The copy and the enqueue happen on the pool, while the volume is computed on the calling
        // thread; a null audio array throws here.
        AppExecutors.multiPool.execute(new WriteAudioRunnable(audio, audio.length), "Translation-writeAudio");
        updateVolume(audio);
    }

    /**
     * 取消翻译
     */
    public void cancelListening() {
        VaLog.d("TranslationAbilityConnector", "Base cancelListening");
        // Also called by onTimeout before it reports its error; the held audio is emptied on the
        // pool, not on this thread.
        clearTimer();
        clearPendingTaskAsync();
        if (ready) {
            remoteService.cancel(1);
        }
    }

    public final void clearPendingTaskAsync() {
        AppExecutors.multiPool.execute(() -> clearPending(), "clearPendingTask");
    }

    public final void clearTimer() {
        VaLog.d("TranslationAbilityConnector", "clearTimer");
        this.timerHandler.removeMessages(0);
    }

    /**
     * 资源回收
     */
    public void destroy() {
        VaLog.d("TranslationAbilityConnector", "destroy");
        // Swapping in the default interface first means callbacks arriving during teardown are
        // only logged.
        this.translationInterface = new PseudoTranslationInterface();
        clearPendingTaskAsync();
        this.ready = false;
        if (this.workerThread != null) {
            // quitSafely lets messages that are already due be handled before the worker ends;
            // because ready is already false, their audio is dropped.
            this.workerThread.quitSafely();
            this.workerThread = null;
        }
        remoteService.destroy();
    }

    /**
     * Copies the bytes into consecutive chunks of BATCH_SIZE, plus a shorter final chunk when the
     * length is not a multiple. An empty array gives an empty list, and 1280 bytes give exactly
     * two chunks with no tail.
     */
    public final List<byte[]> splitAudioChunks(byte[] bytes) {
        List<byte[]> batches = new ArrayList<byte[]>();
        int batchCount = bytes.length / BATCH_SIZE;

        for (int i = 0; i < batchCount; i++) {
            byte[] buff = new byte[BATCH_SIZE];
            for (int j = 0; j < BATCH_SIZE; j++) {
                buff[j] = bytes[i * BATCH_SIZE + j];
            }
            batches.add(buff);
        }

        if (batchCount * BATCH_SIZE < bytes.length) {
            int remaining = bytes.length - batchCount * BATCH_SIZE;
            byte[] buff = new byte[remaining];
            for (int i = 0; i < remaining; i++) {
                buff[i] = bytes[i + batchCount * BATCH_SIZE];
            }
            batches.add(buff);
        }
        return batches;
    }

    public final void handlePending(boolean requested) {
        // Schedules a HandlePendingRunnable on the pool; a true argument marks the final flush
        // made by stopListening.
        AppExecutors.multiPool.execute(new HandlePendingRunnable(requested), "handlePendingTask");
    }

    public final void handlePartialResults() {
        // Merges pendingResults into one style-0 result once stopListening has run; before that it
        // does nothing and results keep accumulating. Texts are joined in arrival order, so "Hi "
        // and "there" give "Hi there", while the languages and TTS role come from the last
        // non-null item. With an empty list, a result with empty texts is still delivered.
        VaLog.d("TranslationAbilityConnector", "handlePartialResults, isRealStopListening = {}", isRealStopListening);
        if (this.isRealStopListening) {
            clearTimer();
            VaLog.d("TranslationAbilityConnector", "handlePartialResults do handle");
            TranslationInfo resultInfo = new TranslationInfo();
            resultInfo.setOriTxt("");
            resultInfo.setDesTxt("");
            resultInfo.setTranslationStyle(0);
            for (TranslationInfo item : this.pendingResults) {
                if (item != null) {
                    resultInfo.setOriTxt(resultInfo.getOriTxt() + item.getOriTxt());
                    resultInfo.setDesTxt(resultInfo.getDesTxt() + item.getDesTxt());
                    resultInfo.setOriLanguage(item.getOriLanguage());
                    resultInfo.setDesLanguage(item.getDesLanguage());
                    resultInfo.setTtsRole(item.getTtsRole());
                }
            }
            this.pendingResults.clear();
            this.translationInterface.onTranslationResult(resultInfo);
        }
    }

    public final void onTimeout(int type) {
        // Existing final results take precedence: they go to handlePartialResults and no error is
        // raised. Otherwise listening is cancelled, and type 0 reports error 9 while any other
        // type reports error 25.
        VaLog.d("TranslationAbilityConnector", "time out");
        if (!this.pendingResults.isEmpty()) {
            VaLog.d("TranslationAbilityConnector", "has results, not time out");
            handlePartialResults();
            return;
        }
        cancelListening();
        if (type == 0) {
            this.translationInterface.onError(9);
        } else {
            this.translationInterface.onError(25);
        }
    }

    /**
     * 引擎初始化
     */
    public void initEngine() {
        // Until onInit arrives, ready stays false, so requests made in the meantime are skipped.
        remoteService = new TranslationRemoteService(AppConfig.getAppContext());
        remoteService.init(new InitCallback() {
            @Override
            public void onInit() {
                VaTrace.logDebug("TranslationAbilityConnector", "onInit");
                // Callbacks are registered before ready is set, so the first response already has
                // a handler. An IllegalStateException here is only logged, and onInitResult(true)
                // is then not called.
                try {
                    registerTextCallback();
                    registerSpeechCallback();
                    ready = true;
                    if (remoteService != null) {
                        remoteService.support(0);
                        remoteService.support(4);
                        remoteService.support(1);
                    }
                    translationInterface.onInitResult(true);
                } catch (IllegalStateException ise) {
                    VaLog.debug("TranslationAbilityConnector", "AITranslationEngine init fail ");
                }
            }

            @Override
            public void onUnInit(int resultCode) {
                VaTrace.logDebug("TranslationAbilityConnector", "onUnInit {}", resultCode);
                // Losing the service clears ready, so later requests and arriving audio are
                // dropped until onInit runs again.
                ready = false;
                translationInterface.onInitResult(false);
            }
        }, TranslationUtils.generateInitIntent());
    }
}
