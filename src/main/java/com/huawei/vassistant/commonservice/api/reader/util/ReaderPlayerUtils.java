/*
 * Builds 16-bit PCM AudioTracks from a MediaFormat and adjusts an existing track's playback rate
 * to match a decoded sample rate. The legacy stream type is kept in one static field that every
 * caller shares. createAudioTrack reads that field, and setStreamType changes it for tracks
 * created later. Failures are logged and turned into an empty Optional or ignored instead of
 * thrown.
 */
package com.huawei.vassistant.commonservice.api.reader.util;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * reader player utils
 */
public class ReaderPlayerUtils {
    /**
     * ErrorCode
     *
     */
    public static class ErrorCode {
        /**
         * Two distinct negative codes, one for the TTS path and one for the decode path, kept
         * apart from the non-negative constants in ReaderConsts.
         */
        public static final int ERROR_TTS = -1000;
        public static final int ERROR_DECODE = -1001;
    }

    private static final String TAG = "RP_" + ReaderPlayerUtils.class.getSimpleName();

    /**
     * Static and shared by all callers. It defaults to the music stream until setStreamType is
     * called.
     */
    private static int streamType = AudioManager.STREAM_MUSIC;

    private ReaderPlayerUtils() {}

    /**
     * 创建声音播放器
     */
    public static Optional<AudioTrack> createAudioTrack(@NonNull MediaFormat mediaFormat) {
        // Defaults are 16 kHz and one channel when the format lacks those keys. For example, an
        // empty format gives a mono 16000 Hz track.
        int sampleRate = ReaderConsts.SAMPLE_RATE_16K;
        if (mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        int channelCount = 1;
        if (mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        // Any channel count other than 1 maps to stereo, so a 6-channel format still gets a
        // two-channel mask.
        int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // Despite its name, this holds the PCM 16-bit encoding constant, which is then passed to
        // getMinBufferSize as the encoding.
        int byteRate = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize;
        try {
            bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, byteRate);
            VaLog.d(TAG, "createAudioTrack rate={}, origin buffer size={}", sampleRate, bufferSize);
            // Uses four times the platform minimum. For example, a minimum of 1920 bytes gives a
            // 7680-byte buffer. If getMinBufferSize reports an error as a negative value, the
            // result stays negative and the builder's IllegalArgumentException is caught below.
            bufferSize = bufferSize * 4;
            VaLog.d(TAG, "new bufferSize: {}", bufferSize);
            streamType = getStreamType();
            return Optional.of(new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA).setLegacyStreamType(streamType)
                    .build())
                .setAudioFormat(new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(sampleRate)
                    .setChannelMask(channelConfig).build())
                .setBufferSizeInBytes(bufferSize)
                .build());
        } catch (UnsupportedOperationException | IllegalArgumentException exception) {
            // Only the exception class is logged, and the caller receives Optional.empty().
            VaLog.error(TAG, "createAudioTrack exception:{}", exception.getClass());
        }
        return Optional.empty();
    }

    public static int getStreamType() {
        return streamType;
    }

    public static void setStreamType(int streamType) {
        ReaderPlayerUtils.streamType = streamType;
    }

    /**
     * 更新匹配 音频格式
     *
     */
    public static void updateFormat(AudioTrack audioTrack, int sampleRate) {
        // A null track is ignored, so callers need no null check.
        if (audioTrack == null) {
            return;
        }
        try {
            int playSampleRate = audioTrack.getPlaybackRate();
            // setPlaybackRate is only called when the rates differ. For example, a track playing
            // at 16000 that receives 24000 data is set to 24000, while a second call with 24000
            // does nothing.
            if (sampleRate != playSampleRate) {
                audioTrack.setPlaybackRate(sampleRate);
            }
        } catch (IllegalStateException illegalState) {
            VaLog.error(TAG, "getPlaybackRate error");
        }
    }
}
