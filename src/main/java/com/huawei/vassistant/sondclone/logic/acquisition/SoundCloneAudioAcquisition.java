/*
 * Captures 16 kHz mono microphone audio through SimpleAudioRecordService on one shared reader
 * thread. Each buffer goes to the installed callback, and for type 2 it is also appended to a PCM
 * file for that task and index. startCapture installs the callback and initializes the service;
 * startRecording starts the service, opens the file and queues the read loop. stopRecording and
 * release set the stopped flag and stop or release the service. A generation counter makes sure
 * only the newest loop keeps reading.
 */
package com.huawei.vassistant.sondclone.logic.acquisition;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.record.SimpleAudioRecordService;
import com.huawei.vassistant.phonebase.util.PcmSaveUtil;
import com.huawei.vassistant.sondclone.constants.SoundCloneLogicConstants;
import com.huawei.vassistant.sondclone.logic.callback.AudioAcquisitionCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 声音采集接口类
 *
 */
public class SoundCloneAudioAcquisition {
    private static final String TAG = "SoundCloneAudioAcquisition";

    /**
     * Number of reads between debug log lines in readOnce.
     */
    private static final int BUFFER_WRITE_TIMES = 30;

    public SimpleAudioRecordService recordService;

    public AudioAcquisitionCallBack callBack;

    /**
     * The file for a type 2 recording, opened by openPcmFile and closed by stopRecording.
     */
    public FileOutputStream pcmOutputStream;

    /**
     * Volatile because the reader thread polls it while other threads set it in stopRecording and
     * release; startRecording resets it to false.
     */
    public volatile boolean stopped = false;

    /**
     * Incremented for each started read loop; an older loop exits once it no longer matches.
     */
    private final AtomicInteger loopGeneration = new AtomicInteger();

    /**
     * Counts reads since the last debug log line.
     */
    public AtomicInteger writeTimes = new AtomicInteger();

    /**
     * Static, so every instance shares one reader thread; queued loops run one after another, and
     * a new loop starts only once the previous one returns.
     */
    public static final ExecutorService readerExecutor
            = Executors.newSingleThreadExecutor(SoundCloneAudioAcquisition::newReaderThread);

    public static Thread newReaderThread(Runnable runnable) {
        return new Thread(runnable, "SoundCloneAudioAcquisition");
    }

    /**
     * Checks RECORD_AUDIO against the assistant's application context.
     */
    public final boolean hasRecordPermission() {
        return IAssistantConfig.getInstance().getAppContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public final void closeOutputStream() {
        if (pcmOutputStream == null) {
            return;
        }
        try {
            pcmOutputStream.close();
        } catch (IOException e) {
            VaLog.info(TAG, "FileOutputStream close error");
        }
    }

    /**
     * The directory is PCM_DIR_PATH with taskId appended directly, and mkdir creates only that
     * last level; SoundCloneLogic.savePcmFile plays from the same directory.
     */
    public final void openPcmFile(String taskId, int index) {
        File fileDir = new File(SoundCloneLogicConstants.PCM_DIR_PATH + taskId);
        if (!fileDir.exists() && !fileDir.mkdir()) {
            VaLog.error(TAG, "file create error");
            return;
        }
        pcmOutputStream = PcmSaveUtil.createPcmFileStream(fileDir, "SoundRecorder_" + index)
                .orElse(null);
    }

    /**
     * Stops the recording and closes its file before the service itself is released.
     */
    public void stopAndRelease() {
        stopRecording();
        release();
    }
    /**
     * 开启录音模块采集数据
     *
     * @param callback 音频数据回调
     */
    public void startCapture(AudioAcquisitionCallBack callback) {
        this.callBack = callback;
        // Without RECORD_AUDIO, the callback gets error 1 and no service is obtained.
        if (!hasRecordPermission()) {
            this.callBack.onError(1);
            return;
        }
        // An existing service is stopped, its file closed and the service released before a new
        // one is obtained, so a single recorder stays open.
        if (recordService != null) {
            stopRecording();
            release();
        }
        // Only initializes the service; reading starts in startRecording.
        recordService = VoiceRouter.getService(SimpleAudioRecordService.class);
        recordService.init(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                AudioFormat.CHANNEL_IN_MONO, 16000);
    }

    /**
     * Runs on the caller's thread with the current generation, so it reads until stopped or until
     * the next startRecording raises the generation.
     */
    public final void readLoop(int type) {
        readLoop(type, loopGeneration.get());
    }

    private void readLoop(int type, int generation) {
        VaLog.info(TAG, "start reading record data");
        // Ends when stopped is set, when a newer startRecording has raised loopGeneration, or when
        // a read fails; it sleeps 20 ms between reads.
        while (!stopped && generation == loopGeneration.get()) {
            if (!readOnce(type)) {
                break;
            }
            SystemClock.sleep(20);
        }
    }

    /**
     * Returns false, which ends the loop, when there is no service or readData returns nothing.
     */
    public final boolean readOnce(int type) {
        if (recordService == null) {
            return false;
        }
        Optional<byte[]> result = recordService.readData();
        if (!result.isPresent()) {
            VaLog.error(TAG, "Error occurred while reading data, size is negative");
            return false;
        }
        // Read into a local once, so the null check and the call use the same callback even if
        // startCapture replaces it in the meantime.
        AudioAcquisitionCallBack callback = callBack;
        if (callback != null) {
            callback.onResult(result.get(), type);
        }
        // Logs one buffer size every 30 reads, then resets the counter.
        if (writeTimes.incrementAndGet() >= BUFFER_WRITE_TIMES) {
            VaLog.debug(TAG, "writePcmAudioData size: {}", result.get().length);
            writeTimes.set(0);
        }
        // Only normal recordings (type 2) are appended to the PCM file; noise buffers go only to
        // the callback.
        if (type == 2) {
            writePcm(result.get());
        }
        return true;
    }

    /**
     * 开启录音模块
     *
     * @param type 录音类型
     */
    public void startRecording(int type, String taskId, int index) {
        // Obtains and initializes a service when startCapture has not done so.
        if (recordService == null) {
            this.recordService = VoiceRouter.getService(SimpleAudioRecordService.class);
            this.recordService.init(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                    AudioFormat.CHANNEL_IN_MONO, 16000);
        }
        boolean recordResult = this.recordService.startRecording(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                AudioFormat.CHANNEL_IN_MONO, 16000);
        // For type 2, the file SoundRecorder_<index> is opened under the task's directory before
        // the start result is checked.
        if (type == 2) {
            openPcmFile(taskId, index);
        }
        if (!recordResult) {
            VaLog.error(TAG, "start recoding failed");
            return;
        }
        // The new generation makes any running loop exit at its next check. Because the executor
        // has one thread, this loop waits in the queue until that older loop returns.
        int generation = loopGeneration.incrementAndGet();
        stopped = false;
        readerExecutor.execute(() -> readLoop(type, generation));
    }

    /**
     * 释放录音接口类资源
     */
    public void release() {
        // Setting stopped first lets the read loop exit at its next check.
        stopped = true;
        Optional.ofNullable(recordService).ifPresent(SimpleAudioRecordService::release);
    }

    public void stopRecording() {
        // The flag is set before the file closes and the service stops; the service is kept so
        // startRecording can reuse it.
        stopped = true;
        closeOutputStream();
        Optional.ofNullable(recordService).ifPresent(SimpleAudioRecordService::stopRecord);
    }

    /**
     * Nothing is written when no file is open, as with noise recordings; write errors are logged
     * and the buffer is dropped.
     */
    public final void writePcm(byte[] bytes) {
        if (pcmOutputStream == null) {
            return;
        }
        try {
            pcmOutputStream.write(bytes);
        } catch (IOException e) {
            VaLog.error(TAG, "write error");
        }
    }


}
