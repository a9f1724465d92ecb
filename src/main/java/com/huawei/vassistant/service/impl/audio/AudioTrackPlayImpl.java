/*
 * Plays raw 16-bit mono PCM from a file through one AudioTrack kept in a field. init or the first
 * play builds the track, and play sets the playing flag. writeData opens the file and queues it on
 * a static single-thread executor, where runStream publishes the stream and streamAudio copies
 * chunks into the track while the flag holds. release, possibly from another thread, frees the
 * track, closes the published stream and clears the flag, which ends any running copy.
 */
package com.huawei.vassistant.service.impl.audio;

import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.audio.AudioTrackService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Router(target = AudioTrackService.class, saveType = "SAVE_FACTORY")
public class AudioTrackPlayImpl implements AudioTrackService {
    private static final String TAG = "AudioTrackPlayImpl";
    public FileInputStream fileInputStream;
    public AudioTrack audioTrack;
    /**
     * Checked by streamAudio after each read, so chunks read before play or after release are
     * dropped, not written.
     */
    public boolean playing = false;
    /**
     * Used for both track and buffer sizing; at 16000 mono 16-bit samples, one second of audio is
     * 16000 × 2 = 32000 bytes.
     */
    public int sampleRate = 16000;

    /**
     * Shared by all instances, so writeData requests from any of them run one at a time in
     * submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(
            AudioTrackPlayImpl::newThread);

    public static Thread newThread(Runnable aRunnable) {
        return new Thread(aRunnable, TAG);
    }

    /**
     * Builds a streaming track at the current sampleRate with the platform's minimum buffer for
     * mono 16-bit PCM; a builder rejection is logged and returned as an empty Optional.
     */
    public final Optional<AudioTrack> createAudioTrack(int audioType) {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            return Optional.of(new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setLegacyStreamType(audioType)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(sampleRate)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build())
                    .setBufferSizeInBytes(bufferSize)
                    .build());
        } catch (IllegalArgumentException | UnsupportedOperationException exception) {
            VaLog.error(TAG, "createAudioRecord error");
            return Optional.empty();
        }
    }

    @Override
    public void init(int audioType, int audioSampleRate) {
        sampleRate = audioSampleRate;
        audioTrack = createAudioTrack(audioType).orElse(null);
    }

    @Override
    public void play() {
        // Without a prior init, or after release, the track is built for STREAM_MUSIC at the
        // stored rate.
        if (audioTrack == null) {
            audioTrack = createAudioTrack(AudioManager.STREAM_MUSIC).orElse(null);
        }
        try {
            if (audioTrack != null) {
                audioTrack.play();
                playing = true;
            }
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "play IllegalStateException");
        }
    }

    /**
     * Keeps the last output device whose type matches, and returns empty when none matches or the
     * AudioManager service is unavailable.
     */
    public final Optional<AudioDeviceInfo> findDeviceByType(int audioDeviceType) {
        AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            return Optional.empty();
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        AudioDeviceInfo deviceInfo = null;
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == audioDeviceType) {
                deviceInfo = device;
            }
        }

        if (deviceInfo == null) {
            return Optional.empty();
        }
        return Optional.of(deviceInfo);
    }

    @Override
    public void play(int audioDeviceType) {
        if (audioTrack == null) {
            audioTrack = createAudioTrack(AudioManager.STREAM_MUSIC).orElse(null);
        }
        try {
            if (audioTrack != null) {
                // A null device clears any preferred device, so the track uses default routing.
                audioTrack.setPreferredDevice(findDeviceByType(audioDeviceType).orElse(null));
                audioTrack.play();
                playing = true;
            }
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "play audioDeviceType IllegalStateException");
        }
    }

    @Override
    public void release() {
        VaLog.info(TAG, "release");
        try {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (IllegalStateException exception) {
            VaLog.error(TAG, "audioTrack release error");
        }

        try {
            if (fileInputStream != null) {
                // Closing the stream that the executor reads makes its next read throw, which ends
                // streamAudio without calling onFinish.
                fileInputStream.close();
            }
        } catch (IOException exception) {
            VaLog.error(TAG, "fileInputStream close error");
        }
        playing = false;
    }

    public final void streamAudio(byte[] buffer, Callback callback) {
        try {
            int length;
            while ((length = fileInputStream.read(buffer)) >= 0 && playing) {
                // read the field once, release() may clear it from another thread
                AudioTrack track = audioTrack;
                if (track != null) {
                    track.write(buffer, 0, length);
                }
            }
            // A further read returns -1 only at end of file, so a copy stopped by a cleared flag
            // skips onFinish; a 64000-byte file with a 32000-byte buffer takes two writes and two
            // -1 reads, then finishes.
            if (fileInputStream.read(buffer) == -1 && callback != null) {
                callback.onFinish();
            }
        } catch (IOException | IllegalStateException ignore) {
            VaLog.error(TAG, "play error");
        }
    }

    @Override
    public void writeData(String parentPath, String childPath, Callback callback) {
        File file = new File(parentPath, childPath);
        if (!file.exists()) {
            VaLog.error(TAG, "file is not exits");
            return;
        }
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        byte[] buffer = new byte[bufferSize];
        FileInputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException fileNotFoundException) {
            VaLog.error(TAG, "FileNotFoundException");
            return;
        }
        // The file is opened on the caller's thread, so a missing file fails there; reading and
        // playback run later on the executor.
        executor.execute(() -> runStream(stream, buffer, callback));
    }

    private void runStream(FileInputStream stream, byte[] buffer, Callback callback) {
        // Publishing the stream lets release close it; the finally block closes it whether the
        // copy ended normally or not.
        fileInputStream = stream;
        try {
            streamAudio(buffer, callback);
        } finally {
            try {
                stream.close();
            } catch (IOException exception) {
                VaLog.error(TAG, "fileInputStream close error");
            }
        }
    }

    @Override
    public int getPlayState() {
        if (audioTrack == null) {
            // -1 means no track exists; other values are AudioTrack play-state constants.
            return -1;
        }
        return audioTrack.getPlayState();
    }
}
