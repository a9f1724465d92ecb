/*
 * Drives one real-time transcription session over a WebSocket held by RealTimeAsrRequestWrapper
 * and relays its events to the caller's RealTimeTranscriptionCallback. start closes any current
 * connection, then opens a new one with the shared callback field. That callback forwards connect,
 * disconnect and failure events and parses each text frame into a RealTimeAsrResponse. sendAudio
 * and sendSilence Opus-encode PCM before sending, and sendPing keeps the link alive. Failed sends
 * are only logged, and the caller is not told.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.realtime;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.common.WebSocketResponseCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.RealTimeAsrResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.request.RealTimeAsrRequestWrapper;

/**
 * 实时转写仓库类，管理连接与数据流转
 *
 */
public class RealTimeTranscriptionRepository {
    private static final String TAG = "RealTimeTranscriptionRepository";
    public final RealTimeAsrRequestWrapper requestWrapper;
    /**
     * Every callback event is forwarded to this listener, so it must be non-null for as long as
     * the connection can deliver events.
     */
    public RealTimeTranscriptionCallback listener;
    public final WebSocketResponseCallback<RealTimeAsrResponse> callback =
        new WebSocketResponseCallback<RealTimeAsrResponse>() {
        @Override
        public boolean isAsResponse() {
            return true;
        }

        @Override
        public void onConnected() {
            VaLog.d(TAG, "onConnected");
            listener.onConnectionEstablished();
        }

        @Override
        public void onDisconnected() {
            VaLog.d(TAG, "onDisconnected");
            listener.onConnectionClosed();
        }

        @Override
        public void onFail() {
            VaLog.d(TAG, "onFail");
            listener.onError();
        }

        @Override
        public void onSuccess(RealTimeAsrResponse data) {

        }

        @Override
        public void onResult(String response) {
            // The parsed value is passed on even if GsonUtils returns null, so the listener
            // receives null for a frame that does not parse.
            RealTimeAsrResponse response1 = GsonUtils.fromJson(response, RealTimeAsrResponse.class);
            listener.onResult(response1);
        }
    };

    /**
     * 构造方法
     *
     * @param listener 调用方传入回调
     */
    public RealTimeTranscriptionRepository(RealTimeTranscriptionCallback listener) {
        this.listener = listener;
        requestWrapper = new RealTimeAsrRequestWrapper();
    }

    /**
     * 发送音频数据
     *
     * @param pcm 音频数据，pcm格式
     */
    public void sendAudio(byte[] pcm) {
        // The shared OpusLib instance encodes each PCM chunk before it is sent; a false from
        // sendData is only logged.
        byte[] audioData = OpusLib.getInstance().encodeAudio(pcm);
        if (!requestWrapper.sendData(audioData)) {
            VaLog.e(TAG, "data send failed");
        }
    }

    /**
     * 开启实时转写
     */
    public void start() {
        VaLog.d(TAG, "init");
        // Closing first means that calling start twice leaves one live connection rather than two.
        stop();
        requestWrapper.connect(callback, true);
    }

    /**
     * 发送静音数据
     */
    public void sendSilence() {
        // A fresh buffer of 1280 zero bytes goes through the same Opus path as real audio.
        byte[] audioData = OpusLib.getInstance().encodeAudio(
                new byte[1280]);
        if (!requestWrapper.sendData(audioData)) {
            VaLog.e(TAG, "data empty send failed");
        }
    }

    /**
     * 发送心跳维持
     */
    public void sendPing() {
        if (!requestWrapper.sendPing()) {
            VaLog.d(TAG, "send ping failed");
        }
    }


    /**
     * 关闭连接，结束实时转写
     */
    public void stop() {
        boolean isSuccess = requestWrapper.closeConnection();
        // A false result from closeConnection is not logged.
        if (isSuccess) {
            VaLog.d(TAG, "stopRecognize success");
        }
    }
}
