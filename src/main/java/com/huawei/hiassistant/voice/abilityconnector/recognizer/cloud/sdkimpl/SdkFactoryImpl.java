package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Audio side of the cloud client: written audio (Opus-encoded when asked) goes into the stream of
 * the current recording and into a backup that a resend replays. The audio travels as it is: no
 * audio cipher stands in this tree, so the "encrypted" body is a fresh stream of the backup.
 */
public class SdkFactoryImpl implements SdkFactory {
    private static final String TAG = "SdkFactoryImpl";

    private final AudioInputImpl audioInput = new AudioInputImpl();

    private volatile boolean isNeedOpus;

    private volatile boolean isOemLong;

    @Override
    public void setNeedOpus(boolean needOpus) {
        isNeedOpus = needOpus;
    }

    @Override
    public void setOemLong(boolean isOemLong) {
        this.isOemLong = isOemLong;
    }

    /**
     * Audio that fails to encode is dropped.
     */
    @Override
    public void writeAudio(byte[] audioData) {
        byte[] data = isNeedOpus ? encodeOpus(audioData) : audioData;
        if (data != null) {
            audioInput.writeAudioBuffer(data);
        }
    }

    @Override
    public byte[] encodeOpus(byte[] data) {
        return data == null ? null : OpusLib.getInstance().encodeAudio(data);
    }

    @Override
    public void stopAudioInput() {
        audioInput.stopRecord();
    }

    @Override
    public void clearLibraryEngine() {
        OpusLib.getInstance().destroyLibrary();
    }

    @Override
    public void startVoiceRecognize() {
        KitLog.info(TAG, "startVoiceRecognize oemLong=" + isOemLong);
        audioInput.startRecord();
    }

    @Override
    public void clean() {
        audioInput.stopRecord();
        audioInput.clearBackupAudioData();
    }

    @Override
    public Optional<StreamRequestBody2> encryptStreamRequestBody() {
        return audioInput.encryptStreamRequestBody();
    }

    @Override
    public AudioInput getAudioInput() {
        return audioInput;
    }

    @Override
    public void clearBackupAudioData() {
        audioInput.clearBackupAudioData();
    }

    /**
     * One recording at a time; its listener hears each new stream and the stop.
     */
    private static class AudioInputImpl implements AudioInput {
        private final List<byte[]> backup = new ArrayList<>();

        private AudioInputListener listener;

        private StreamRequestBody2 stream;

        @Override
        public synchronized void registerAudioInputListener(AudioInputListener listener) {
            this.listener = listener;
        }

        @Override
        public void startRecord() {
            StreamRequestBody2 body = new StreamRequestBody2();
            AudioInputListener current;
            synchronized (this) {
                stopWriteTo();
                stream = body;
                current = listener;
            }
            if (current != null) {
                current.onStartRecord(body);
            }
        }

        @Override
        public void stopRecord() {
            AudioInputListener current;
            synchronized (this) {
                if (stream == null) {
                    return;
                }
                stopWriteTo();
                current = listener;
            }
            if (current != null) {
                current.onStopRecord();
            }
        }

        @Override
        public synchronized void stopWriteTo() {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        }

        @Override
        public synchronized void writeAudioBuffer(byte[] audio) {
            if (stream != null) {
                stream.write(audio);
                backup.add(audio);
            }
        }

        @Override
        public synchronized void clearBackupAudioData() {
            backup.clear();
        }

        @Override
        public synchronized boolean isInputWorking() {
            return stream != null;
        }

        /**
         * A new stream holding the backup; while recording it also takes the audio still to come.
         */
        @Override
        public synchronized Optional<StreamRequestBody2> encryptStreamRequestBody() {
            StreamRequestBody2 body = new StreamRequestBody2();
            backup.forEach(body::write);
            if (stream != null) {
                stream.close();
                stream = body;
            } else {
                body.close();
            }
            return Optional.of(body);
        }
    }
}
