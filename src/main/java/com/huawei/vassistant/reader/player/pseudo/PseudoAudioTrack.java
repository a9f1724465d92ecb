/*
 * Extends AudioTrack, but flush, pause, play and stop only log a warning, and write reports -1
 * without taking any bytes. Only release reaches the real AudioTrack, which frees the native track
 * built by the superclass constructor. The no-argument constructor builds that track from default
 * attributes and format, a 1024-byte buffer, streaming mode and a newly generated session id. The
 * object can then be handed to code that needs a track while no sound is produced.
 */
package com.huawei.vassistant.reader.player.pseudo;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import androidx.annotation.NonNull;

import com.huawei.vassistant.phonebase.util.VaLog;

/**
 * AudioTrack的伪实现
 * 提供AudioTrack接口的默认实现
 */
public class PseudoAudioTrack extends AudioTrack {
    private static final String TAG = "RP_PAT";

    /**
     * 构造函数
     * 使用默认的音频属性和格式创建实例
     */
    public PseudoAudioTrack() {
        // Default builders plus AUDIO_SESSION_ID_GENERATE let the framework pick the format
        // details and session, and the superclass can still throw IllegalArgumentException if it
        // rejects them.
        this(new AudioAttributes.Builder().build(), new AudioFormat.Builder().build(), 1024,
                AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
    }

    /**
     * 构造函数
     * @param attributes 音频属性
     * @param format 音频格式
     * @param bufferSizeInBytes 缓冲区大小(字节)
     * @param mode 播放模式
     * @param sessionId 会话ID
     */
    public PseudoAudioTrack(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes, int mode,
                            int sessionId) throws IllegalArgumentException {
        super(attributes, format, bufferSizeInBytes, mode, sessionId);
    }

    /**
     * 刷新音频缓冲区
     */
    @Override
    public void flush() {
        VaLog.warn(TAG, "flush");
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() throws IllegalStateException {
        VaLog.warn(TAG, "pause");
    }

    /**
     * 开始播放
     */
    @Override
    public void play() throws IllegalStateException {
        VaLog.warn(TAG, "play");
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        VaLog.warn(TAG, "release");
        // Unlike the other overrides, this forwards to the superclass so the native resources are
        // actually released.
        super.release();
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() throws IllegalStateException {
        VaLog.warn(TAG, "stop");
    }

    /**
     * 写入音频数据
     * @param bytes 音频数据
     * @param offsetInBytes 偏移量(字节)
     * @param sizeInBytes 大小(字节)
     * @return 写入的字节数
     */
    @Override
    public int write(@NonNull byte[] bytes, int offsetInBytes, int sizeInBytes) {
        // Every call returns -1 whatever the input, so callers that check the result see a failed
        // write and nothing is buffered.
        return -1;
    }
}
