/*
 * Records call or recognition audio at 16 kHz through a SimpleAudioRecordService and saves it to a
 * PCM file, passing the buffers to an AudioAcquisitionCallBack in the connected state. Calls must
 * come in order: init stores the parameters, creates the service and opens the file; start begins
 * capture and queues readLoop on the shared worker thread; stop and release end the loop through
 * isStopped; stopWriteFile closes the file. The worker thread and the caller's thread share the
 * service, the file stream and the volatile flag.
 */
package com.huawei.vassistant.callassistant.acquisition;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.os.SystemClock;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.bean.RecordParametersBean;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.api.record.SimpleAudioRecordService;
import com.huawei.vassistant.phonebase.util.PcmSaveUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 录音数据采集类
 *
 */
public class CallRecordingAcquisition {
    private static final String TAG = "CallRecordingAcquisition";

    /**
     * One static worker thread shared by every instance, so read loops queued by different
     * instances run one after another, never in parallel.
     */
    public static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor(
                    r -> new Thread(r, "CallAssistant-" + TAG));

    public AudioAcquisitionCallBack callBack;

    public FileOutputStream mFileOutputStream;

    public RecordParametersBean parameters;

    public RecordSource recordSource;

    /**
     * Set by stop and release on the caller's thread and read by readLoop on the worker thread;
     * volatile makes the change visible to the loop.
     */
    public volatile boolean isStopped = false;

    public SimpleAudioRecordService recordService;

    public final boolean hasRecordPermission() {
        return AppConfig.getAppContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates only the last directory level of path, and if that fails the stream field keeps its
     * old value. An empty Optional from the save utility leaves the field null, and writeToFile
     * then skips every write.
     */
    public final void openOutputFile(String path, String fileName) {
        File file = new File(path);
        if (!file.exists() && !file.mkdir()) {
            VaLog.error(TAG, "file create error");
            return;
        }
        mFileOutputStream = (FileOutputStream) PcmSaveUtil.createPcmFileStream(file,
                fileName).orElse(null);
    }

    /**
     * 启动录音
     *
     * @param params 录音参数
     * @param callBack 回调接口
     */
    public void init(RecordParametersBean params, AudioAcquisitionCallBack callBack) {
        VaTrace.logDebug(TAG, "init");
        this.callBack = callBack;
        this.parameters = params;
        // The callback and parameters are stored even without record permission, but no service is
        // created, so a later start returns at once.
        if (!hasRecordPermission()) {
            return;
        }
        // A second init tears down the previous service first; release sets isStopped, so the flag
        // is cleared again after it.
        if (recordService != null) {
            stop();
            release();
        }
        isStopped = false;
        recordService = VoiceRouter.createService(SimpleAudioRecordService.class);
        this.recordSource = params.getSource();
        int channel = AudioFormat.CHANNEL_IN_MONO;
        if (CallAssistantUtil.isConnectedState(recordSource.getAudioSource())) {
            channel = AudioFormat.CHANNEL_OUT_STEREO;
        }
        recordService.init(recordSource.getAudioSource(), channel, 16000);
        // A file that is already open is kept across re-init; the bean's title is used as the
        // directory and its content as the file name.
        if (mFileOutputStream == null) {
            openOutputFile(params.getTitle(), params.getContent());
        }
    }

    public final void readLoop() {
        VaLog.info(TAG, "start reading record data");
        // Ends when stop or release sets the flag, or when a read fails or finds no service; about
        // 20 ms pass between reads.
        while (!isStopped && readAndWriteOnce()) {
            SystemClock.sleep(20);
        }
        VaLog.info(TAG, "finish reading record data");
    }

    /**
     * Synchronized with release, so release cannot null the service in the middle of a read.
     */
    public final synchronized boolean readAndWriteOnce() {
        if (recordService == null || recordSource == null) {
            return false;
        }
        boolean isDoubleSource =
                CallAssistantUtil.isConnectedState(recordSource.getAudioSource());
        List<byte[]> recordData = recordService.readDataInList(isDoubleSource);
        if (recordData.size() == 0) {
            VaLog.error(TAG, "Error occurred while reading data, size is negative");
            return false;
        }
        // Outside the connected state only the first buffer goes to the file and the callback is
        // not called; in that state every buffer list goes to the callback.
        if (!CallAssistantUtil.isConnectedState(parameters.getSource().getAudioSource())) {
            writeToFile(recordData.get(0));
        } else {
            // with three buffers, the third one is written to the file
            if (recordData.size() == 3) {
                writeToFile(recordData.get(2));
            }
            callBack.onResult(recordData);
        }
        return true;
    }

    /**
     * 释放录音
     */
    public synchronized void release() {
        VaTrace.logDebug(TAG, "release");
        isStopped = true;
        Optional.ofNullable(recordService).ifPresent(SimpleAudioRecordService::release);
        recordService = null;
    }

    /**
     * 启动录音
     */
    public void start() {
        // Needs a successful init; the channel is chosen the same way init chose it, and the read
        // loop is queued only after recording has started.
        if (recordService == null || recordSource == null) {
            return;
        }
        int audioSource = recordSource.getAudioSource();
        boolean isDoubleSource = CallAssistantUtil.isConnectedState(recordSource.getAudioSource());
        int channel = isDoubleSource ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_IN_MONO;
        if (!recordService.startRecording(audioSource, channel, 16000)) {
            VaLog.error(TAG, "start recoding failed");
            return;
        }
        VaLog.info(TAG, "start recording successfully");
        EXECUTOR.execute(this::readLoop);
    }

    /**
     * 停止录音
     */
    public void stop() {
        VaTrace.logDebug(TAG, "stop");
        // Only stops capture; the service and the output file stay open until release and
        // stopWriteFile are called.
        isStopped = true;
        Optional.ofNullable(recordService).ifPresent(SimpleAudioRecordService::stopRecord);
    }

    /**
     * 停止写文件
     */
    public void stopWriteFile() {
        VaLog.info(TAG, "stopWriteFile");
        if (mFileOutputStream != null) {
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                VaLog.info(TAG, "mFileOutputStream close error");
            }
        }
        // Cleared even when close fails, so later writeToFile calls do nothing.
        mFileOutputStream = null;
    }

    public final void writeToFile(byte[] data) {
        if (mFileOutputStream == null) {
            return;
        }
        try {
            // Write errors are logged and swallowed, so the read loop keeps running.
            mFileOutputStream.write(data);
        } catch (IOException e) {
            VaLog.error(TAG, "write error");
        }
    }
}
