package com.huawei.vassistant.commonservice.api.reader.listener;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

/**
 * 解码调用监听接口
 *
 */
public interface DecodeListener {
    /**
     * 解码开始时调用
     */
    void onStart();

    /**
     * 解码结束时调用
     *
     * @param mode mode
     */
    void onEnd(int mode);

    /**
     * 解码数据片段回调
     *
     * @param status status
     * @param data data
     */
    void onPartialResult(int status, byte[] data);

    /**
     * 解码错误回调
     *
     * @param mode mode
     * @param message message
     */
    void onError(int mode, String message);

    /**
     * 音频数据格式更新
     *
     * @param format format
     */
    void onFormatChange(@NonNull MediaFormat format);
}
