// Stand-in for the maker's HiSilicon wake-up SDK CodecSource: records the microphone (stock AudioRecord,
// 16 kHz 16-bit mono, voice recognition input) on a worker thread and hands each buffer to the
// listener; a recorder that cannot start or read reports -5.
package com.huawei.hisi.wakeup.audiosource;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

public class CodecSource implements AudioSource {
    private static final int SAMPLE_RATE = 16000;
    private static final int DEFAULT_BUFFER_SIZE = 640;

    private final int bufferSize;
    private volatile AudioSourceListener listener;
    private volatile boolean running;

    public CodecSource() {
        this(0, DEFAULT_BUFFER_SIZE);
    }

    /** sessionId: the audio session the caller opened; the recorder here uses its own session. */
    public CodecSource(int sessionId, int bufferSize) {
        this.bufferSize = bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE;
    }

    @Override
    public void setListener(AudioSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        running = true;
        new Thread(this::record, "CodecSource").start();
    }

    private void record() {
        AudioSourceListener current = listener;
        if (current == null) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, bufferSize * 2));
        } catch (IllegalArgumentException | SecurityException e) {
            current.onError(-5);
            return;
        }
        try {
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                current.onError(-5);
                return;
            }
            recorder.startRecording();
            current.onStart();
            byte[] buffer = new byte[bufferSize];
            while (running) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read < 0) {
                    current.onError(-5);
                    return;
                }
                current.onBuffer(Arrays.copyOf(buffer, read), false);
            }
            recorder.stop();
            current.onStop();
        } catch (IllegalStateException e) {
            current.onError(-5);
        } finally {
            recorder.release();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void release() {
        running = false;
        listener = null;
    }
}
