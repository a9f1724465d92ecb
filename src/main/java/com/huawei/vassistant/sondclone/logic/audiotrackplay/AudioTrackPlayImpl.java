/*
 * Plays back recorded PCM clips at 16 kHz mono 16-bit, the format the recorder captures. init or
 * play creates the AudioTrack, and play starts it and sets the playing flag. playFile opens a clip
 * and streams it into the track on a background thread while the flag stays true. release stops
 * and frees the track, closes the open stream and clears the flag, which ends a running stream
 * loop.
 */
package com.huawei.vassistant.sondclone.logic.audiotrackplay;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.sondclone.constants.SoundCloneLogicConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 声音克隆 录音播放
 */
public class AudioTrackPlayImpl {
    private static final String TAG = "AudioTrackPlayImpl";
    private static final int SAMPLE_RATE = 16000;
    /**
     * Static and single-threaded, so playFile jobs from every instance run one after another, and
     * a second clip starts only when the previous loop ends.
     */
    public static final ExecutorService playExecutor = Executors.newSingleThreadExecutor(
            r -> new Thread(r, TAG));
    public AudioTrack audioTrack;
    public FileInputStream fileInputStream;
    /**
     * The streaming loop checks this after each read. It must be true before playFile's job
     * starts, or the loop quits after its first read without writing anything.
     */
    public boolean playing = false;

    /**
     * 初始化
     */
    public void init() {
        audioTrack = createAudioTrack().orElse(null);
    }

    /**
     * play
     */
    public void play() {
        // Creates the track lazily if init was not called or failed. When creation fails again,
        // play does nothing and playing stays false.
        if (audioTrack == null) {
            audioTrack = createAudioTrack().orElse(null);
        }
        if (audioTrack != null) {
            audioTrack.play();
            playing = true;
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Track and stream are handled in separate try blocks, so a failure while stopping the
        // track still lets the stream close and the flag reset.
        try {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "audioTrack release error");
        }
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (IOException e) {
            VaLog.error(TAG, "fileInputStream close error");
        }
        // Clearing the flag makes the streaming loop exit at its next check.
        playing = false;
    }

    /**
     * playFile
     * @param id id
     * @param number number
     */
    public void playFile(String id, int number) {
        // 得到pcm音频数据
        File file = new File(SoundCloneLogicConstants.PCM_DIR_PATH + id,
                "SoundRecorder" + "_" + number + ".pcm");
        // The clip is SoundRecorder_<number>.pcm in the directory PCM_DIR_PATH + id, e.g. id "u1"
        // and number 3 give SoundRecorder_3.pcm inside PCM_DIR_PATH + "u1". A missing file is
        // logged and the method returns.
        if (!file.exists()) {
            VaLog.error(TAG, "file is not exits");
            return;
        }
        // 得到缓冲区大小
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        int sizeInBytes = AudioTrack.getMinBufferSize(SAMPLE_RATE, channelConfig, encoding);
        // Each read fills at most one minimum track buffer, and this single array is reused by the
        // background job for every read.
        byte[] buffer = new byte[sizeInBytes];
        // 播放
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            VaLog.error(TAG, "FileNotFoundException");
        }
        // The stream is copied to a local so the job closes the one opened here even if the field
        // is later replaced; try-with-resources closes it when the loop ends.
        FileInputStream stream = fileInputStream;
        playExecutor.execute(() -> {
            try (FileInputStream input = stream) {
                int readSize;
                // Stops at end of file, when read returns -1, or once playing turns false. If
                // release closes the stream first, read throws, and that is caught below.
                while ((readSize = input.read(buffer)) >= 0 && playing) {
                    // audioTrack is read into a local on each pass because release can null the
                    // field from another thread.
                    AudioTrack track = audioTrack;
                    if (track != null) {
                        track.write(buffer, 0, readSize);
                    }
                }
            } catch (IOException | IllegalStateException e) {
                VaLog.error(TAG, "play error");
            }
        });
    }

    /**
     * Builds a media-usage track on the music stream with the minimum buffer for the format. The
     * builder throws IllegalArgumentException or UnsupportedOperationException for an unsupported
     * setup, which becomes an empty Optional.
     */
    public final Optional<AudioTrack> createAudioTrack() {
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int sizeInBytes = AudioTrack.getMinBufferSize(SAMPLE_RATE, channelConfig, encoding);
        try {
            // 指定流的类型
            AudioTrack audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(SAMPLE_RATE)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build())
                    .setBufferSizeInBytes(sizeInBytes)
                    .build();
            return Optional.of(audioTrack);
        } catch (IllegalArgumentException | UnsupportedOperationException e) {
            VaLog.error(TAG, "createAudioRecord error");
            return Optional.empty();
        }
    }
}
