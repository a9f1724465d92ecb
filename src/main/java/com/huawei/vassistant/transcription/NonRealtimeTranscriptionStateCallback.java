package com.huawei.vassistant.transcription;

/**
 * 非实时转写状态回调
 */
public interface NonRealtimeTranscriptionStateCallback {
    void onError(int code, String message);

    void onResultProcessing(int code, String message);

    void onStart(String taskId);

    void onTranscriptionSubmited(String audioPath);
}
