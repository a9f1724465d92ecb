/*
 * Receives decoder callbacks and only logs them at error level, discarding any audio data or
 * format it is given. It can be registered where a decode listener is required but no decoded
 * output is consumed.
 */
package com.huawei.vassistant.commonservice.api.reader.pseudo;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.reader.listener.DecodeListener;

/**
 * PseudoDecoderListener，只打印日志的 DecodeListener
 */
public class PseudoDecoderListener implements DecodeListener {
    private static final String TAG = "RP_" + PseudoDecoderListener.class.getSimpleName();

    /**
     * onEnd 解码结束
     *
     */
    @Override
    public void onEnd(int streamType) {
        VaLog.error(TAG, "onEnd");
    }

    /**
     * onError 解码错误
     *
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        // This is the only callback here that logs its arguments, so the error code and message
        // are the only decoder details that reach the log.
        VaLog.error(TAG, "onError, errorCode:{}, errorMsg:{}", errorCode, errorMsg);
    }

    /**
     * 音频格式变化
     *
     */
    @Override
    public void onFormatChange(@NonNull MediaFormat format) {
        // The log text differs from the method name, so searching the log for "onFormatChange"
        // will not find this call.
        VaLog.error(TAG, "refreshMediaFormat");
    }

    /**
     * onResult 解码成功
     *
     */
    @Override
    public void onPartialResult(int streamType, byte[] audioData) {
        // The decoded bytes are dropped without being read, and the log says "onResult" rather
        // than the method name.
        VaLog.error(TAG, "onResult");
    }

    /**
     * onStart 开始
     */
    @Override
    public void onStart() {
        VaLog.error(TAG, "onStart");
    }
}
