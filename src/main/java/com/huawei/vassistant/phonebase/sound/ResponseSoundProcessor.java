/*
 * Synthesizes response sounds to files by sending text to the SDK's text-to-speech one segment at
 * a time and writing the returned audio bytes into that segment's file. beginProcess resets state,
 * prepareFiles builds the target files and arms a timeout, and speakCurrent opens the current file
 * and starts speech. TTS callbacks then reach writeData and handleDataFinish through the
 * registered event listener; these advance currentIndex and post the next segment on the main
 * thread until all are done. In custom mode each bean's text goes to its own file in the current
 * tone; otherwise one text is spoken once per tone color. Every ending path reports through
 * ResponseProcessorManager.
 */
package com.huawei.vassistant.phonebase.sound;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.ResponseSoundUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.service.impl.reader.player.VaEventListenerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

class ResponseSoundProcessor extends BaseTtsListener {
    private static final String TAG = "ResponseSoundProcessor";

    /**
     * One Intent is reused for all segments: the constructor sets the fixed TTS options, and
     * speakCurrent overwrites the per-segment extras before each call.
     */
    public Intent intent = new Intent();

    // tts监听
    public VaEventListenerImpl eventListener = new VaEventListenerImpl(this, "");

    // Handler for run in ui thread
    public Handler handler = new Handler(Looper.getMainLooper());

    public String currentFileName;

    public String text = "";

    // 本次将要合成的片段
    public List<File> tempFiles = new ArrayList<>();

    // 合成完成后删除的旧资源文件
    public List<File> resultFiles = new ArrayList<>();

    // 当前正在合成
    public Sink currentSink;

    /**
     * Wraps currentSink; when null, writeData, handleDataFinish and handleError abort the run
     * instead of writing.
     */
    public BufferedSink bufferedSink;

    /**
     * Position in tempFiles and, in custom mode, in beans; outside custom mode it also picks the
     * tone color.
     */
    public int currentIndex;

    public int sourceToneId;

    /**
     * Guards changes to tempFiles and resultFiles, which the timeout and stopProcess also clear.
     */
    public final Object lock = new Object();

    public List<ResponseSoundBean> beans;

    /**
     * Chooses the file layout, spoken text, tone and segment count; each start method sets it
     * before beginProcess.
     */
    public boolean customMode = false;

    public boolean processing;

    public ResponseSoundProcessor() {
        // 设置tts参数
        intent.putExtra("synthesisMode", 1);
        // 设置tts合成模式，小艺朗读
        intent.putExtra("ttsMode", 3);
        // Tts客户端的唯一ID，包名，用于重入，取消，流控
        intent.putExtra("clientId", "NORTH_INTERFACE_TTS_SDK_CLOUD");
    }

    /**
     * 开启下一个语音片段
     */
    public final void startNextSegment() {
        speakCurrent();
    }

    public final void notifyResult(boolean success) {
        ResponseProcessorManager.getInstance().notifySynthesisResult(success, currentIndex, currentFileName);
    }

    public final void notifyErrorCallback() {
        ResponseProcessorManager.getInstance().notifySynthesisResult(false, currentIndex, "");
    }

    public final void speakCurrent() {
        openCurrentSink();
        // When no file exists for the index, openCurrentSink has already reported failure, so
        // nothing is spoken.
        if (!getCurrentFile().isPresent()) {
            return;
        }
        eventListener.setSessionId(currentFileName);
        intent.putExtra("utteranceId", currentFileName);
        intent.putExtra("toneColor", getCurrentToneColor());
        intent.putExtra("audioFormat", 1);
        intent.putExtra("style", "interaction-oral");
        PhoneAiProvider provider = AppManager.SDK;
        // While the SDK is already speaking, nothing is sent and no callback comes for this
        // segment; the run then ends only through the timeout or stopProcess.
        if (!provider.isSpeaking()) {
            AppManager.BaseStorage.agentSoundShareKv.set("key_my_setting_response", getCurrentToneColor());
            provider.textToSpeak(getSpeechText(), intent);
        }
    }

    public void startWithToneId(int sourceToneId, List<ResponseSoundBean> beans, String text) {
        customMode = false;
        beginProcess(sourceToneId, beans, text);
    }

    public void startCustomBeans(int toneId, List<ResponseSoundBean> beans) {
        customMode = true;
        beginProcess(toneId, beans, "");
    }

    public final void beginProcess(int sourceToneId,
                              List<ResponseSoundBean> beans, String text) {
        // Registered before speaking so TTS callbacks for the first segment reach this object.
        VaMessageBus.registerListener(VaUnitName.SERVICE, eventListener);
        this.text = text;
        currentIndex = 0;
        this.sourceToneId = sourceToneId;
        this.beans = beans;
        processing = true;
        synchronized (lock) {
            // Both lists are cleared before prepareFiles refills them, so files from an earlier
            // run are not reused.
            tempFiles.clear();
            resultFiles.clear();
        }
        prepareFiles();
        speakCurrent();
    }

    public final void deleteTempFiles() {
        synchronized (lock) {
            // Custom mode deletes only the file being written and keeps beans already finished;
            // the other mode deletes every temp file of the run.
            if (customMode) {
                getCurrentFile().ifPresent(FileUtil::deleteFile);
            } else {
                deleteFiles(tempFiles);
            }
        }
    }

    public final void deleteFiles(List<File> files) {
        for (File file : files) {
            FileUtil.deleteFile(file);
        }
    }

    public void stopProcess() {
        VaLog.debug(TAG, "finishProcess:{}", processing);
        // Only a run still in progress is aborted and reported as failed; the listener, pending
        // handler tasks and temp list are cleared in either case.
        if (processing) {
            abortProcess();
        }
        VaMessageBus.unregisterListener(VaUnitName.SERVICE, eventListener);
        handler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            tempFiles.clear();
        }
    }

    @Override
    public void onTtsDataFinish(String utteranceId) {
        super.onTtsDataFinish(utteranceId);
        VaLog.d(TAG, "onTtsDataFinish:{}", AnonymizeUtils.anonymizeByHalf(utteranceId));
        handleDataFinish();
    }

    @Override
    public void onTtsDataProgress(String utteranceId, byte[] data, int progress) {
        super.onTtsDataProgress(utteranceId, data, progress);
        writeData(data);
    }

    @Override
    public void onTtsError(int code, String errorCode, String errorMsg) {
        super.onTtsError(code, errorCode, errorMsg);
        VaLog.error(TAG, "onTtsError");
        handleError();
    }

    // 语音播放文本按照当前文件索引，取SoundBean类中对应text
    public final String getSpeechText() {
        return customMode ? ResponseSoundUtil.getResponseSoundText(currentIndex, beans) : text;
    }

    // 若配置定制化回答语音，播放当前音色，否则取当前音色音标对应音色
    public final int getCurrentToneColor() {
        return customMode ? ToneUtils.getCurrentToneColor("1")
            : ResponseSoundUtil.getCurrentToneByIndex(currentIndex);
    }

    // 若配置定制化回答语音，语音总长度为配置语音数，无定制化则为音色数
    public final int getTotalCount() {
        // Example: five custom beans give five segments; outside custom mode, four tone colors
        // give four segments.
        return (customMode ? beans : ToneUtils.toneColors).size();
    }

    public final Optional<File> getCurrentFile() {
        // Empty once currentIndex reaches the list size; for example, with three files, index 3
        // gives empty.
        return (currentIndex < tempFiles.size()) ? Optional.of(tempFiles.get(currentIndex)) : Optional.empty();
    }

    public final void openCurrentSink() {
        Optional<File> optionalFile = getCurrentFile();
        if (!optionalFile.isPresent()) {
            VaLog.i(TAG, "file not exist!");
            handler.removeCallbacksAndMessages(null);
            ResponseProcessorManager.getInstance()
                    .notifySynthesisResult(false, currentIndex, "");
            return;
        }
        File file = optionalFile.get();
        currentFileName = file.getName();

        // 创建写文件的流，对每个audioToBuffer进行写入
        try {
            // If opening throws, the error is only logged and bufferedSink keeps its previous
            // value.
            currentSink = Okio.sink(file);
            if (currentSink != null) {
                bufferedSink = Okio.buffer(currentSink);
            }
        } catch (FileNotFoundException e) {
            VaLog.error(TAG, "sink FileNotFoundException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "sink IllegalArgumentException");
        }
    }

    /**
     * Cancels pending segment and timeout tasks before posting the failure, so no later step of
     * this run can still fire.
     */
    public final void abortProcess() {
        VaLog.i(TAG, "bufferedSink is null!");
        closeSinkQuietly();
        deleteTempFiles();
        processing = false;
        handler.removeCallbacksAndMessages(null);
        handler.post(this::notifyFailed);
    }

    private void closeSinkQuietly() {
        if (bufferedSink == null) {
            return;
        }
        try {
            bufferedSink.close();
        } catch (IOException e) {
            VaLog.error(TAG, "close sink IOException");
        }
    }

    /**
     * 某句合成完毕
     */
    public final void handleDataFinish() {
        if (bufferedSink == null) {
            abortProcess();
            return;
        }
        boolean success = true;
        try {
            // 清空缓存数组, 关闭文件输出流
            bufferedSink.flush();
            bufferedSink.close();
        } catch (IOException e) {
            VaLog.error(TAG, "OnTtsDataFinish IOException");
            closeSinkQuietly();
            deleteTempFiles();
            success = false;
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "OnTtsDataFinish IllegalStateException");
            deleteTempFiles();
            success = false;
        }
        if (success && customMode) {
            // The bean is looked up before currentIndex is incremented, so the recorded bean
            // matches the file just closed.
            ResponseSoundBean bean = ResponseSoundUtil.getResponseSoundAt(currentIndex, beans);
            ResponseProcessorManager.getInstance().addSoundToDefaultTone(bean);
        }

        currentIndex++;
        // success and currentIndex not reach total
        if (success && (currentIndex < getTotalCount())) {
            // Sink fields are cleared so the next segment starts with no open stream; the next
            // segment is posted rather than called, so this callback returns first.
            currentFileName = "";
            currentSink = null;
            bufferedSink = null;
            handler.post(this::startNextSegment);
        }
        // Example with three segments: finishing index 2 makes currentIndex 3, so the run ends in
        // success, while finishing index 0 makes it 1 and only posts the next segment. Removing
        // handler callbacks here also cancels the timeout.
        if (!success || (currentIndex == getTotalCount())) {
            processing = false;
            VaMessageBus.unregisterListener(VaUnitName.SERVICE, eventListener);
            handler.removeCallbacksAndMessages(null);
            boolean result = success;
            handler.post(() -> notifyResult(result));
        }
        // Old resource files are deleted only after every segment has succeeded, so a failed run
        // leaves them in place.
        if (success && (currentIndex == getTotalCount())) {
            synchronized (lock) {
                // 删除资源文件
                deleteFiles(resultFiles);
            }
        }
    }

    public final void writeData(byte[] audioData) {
        if (bufferedSink == null) {
            abortProcess();
            return;
        }
        try {
            // An I/O write failure ends the run in the same way as a TTS error.
            bufferedSink.write(audioData);
        } catch (IOException e) {
            VaLog.error(TAG, "onTtsDataProgress IOException");
            handleError();
        } catch (IllegalStateException e) {
            // An IllegalStateException only deletes the temp files; processing stays true and no
            // result is posted here.
            VaLog.error(TAG, "onTtsDataProgress IllegalStateException");
            deleteTempFiles();
        }
    }

    public final void handleError() {
        currentFileName = "";
        // 清空缓存数组, 关闭文件输出流
        if (bufferedSink == null) {
            abortProcess();
            return;
        }
        try {
            bufferedSink.close();
        } catch (IOException e) {
            VaLog.error(TAG, "OnTtsError IOException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "OnTtsError IllegalStateException");
        }
        deleteTempFiles();
        // Ends the run like the failure path of handleDataFinish, but reports an empty file name.
        processing = false;
        VaMessageBus.unregisterListener(VaUnitName.SERVICE, eventListener);
        handler.removeCallbacksAndMessages(null);
        // 上报合成状态
        handler.post(this::notifyErrorCallback);
    }

    public final void prepareFiles() {
        if (customMode) {
            int toneId = ToneUtils.getCurrentToneColor("1");
            synchronized (lock) {
                // 定制soundfile
                for (ResponseSoundBean bean : beans) {
                    File file = ResponseSoundUtil.getOrCreateSoundFile(toneId, bean.getFileName());
                    tempFiles.add(file);
                    HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
                }
            }
        } else {
            // 合成临时文件
            String fileName = ResponseSoundUtil.formatCurrentTime() + ".mp3";
            synchronized (lock) {
                for (int toneId : ToneUtils.toneColors) {
                    File file = ResponseSoundUtil.getOrCreateSoundFile(toneId, fileName);
                    tempFiles.add(file);
                    HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
                }
            }
            // 合成资源文件
            if (sourceToneId != -1) {
                // When sourceToneId is not -1, unused tones are cleaned up first. Then one
                // resource file per remaining tone color is queued for deletion after success.
                ResponseProcessorManager.getInstance().cleanupUnusedTones();
                ResponseSoundBean bean = ResponseSoundUtil.getResponseSoundAt(sourceToneId, beans);
                synchronized (lock) {
                    for (int toneId : ToneUtils.toneColors) {
                        resultFiles.add(ResponseSoundUtil.getResponseSoundFile(bean, toneId));
                    }
                }
            }
        }
        handler.removeCallbacksAndMessages(null);
        // Arms one timeout for the whole run at 1500 ms per tone color, so four tones give 6000
        // ms. The delay depends on the tone count even in custom mode, and earlier tasks are
        // removed first.
        handler.postDelayed(new TaskRunnable(), ToneUtils.toneColors.size() * 1500L);
    }

    public final void notifyFailed() {
        ResponseProcessorManager.getInstance()
                .notifySynthesisResult(false, currentIndex, "");
    }

    // 任务到达时长上限
    public class TaskRunnable implements Runnable {
        /**
         * Reads currentIndex when it runs, so the reported index is the segment reached at
         * timeout.
         */
        public final void notifyTimeout() {
            ResponseProcessorManager.getInstance()
                .notifySynthesisResult(false, currentIndex, "");
        }

        @Override
        public void run() {
            // On timeout, closes the sink, deletes the temp files, ends the run, clears both file
            // lists and reports failure.
            closeSinkQuietly();
            deleteTempFiles();
            processing = false;
            VaMessageBus.unregisterListener(VaUnitName.SERVICE, eventListener);
            synchronized (lock) {
                tempFiles.clear();
                resultFiles.clear();
            }
            // 上报合成状态
            handler.post(this::notifyTimeout);
        }
    }
}
