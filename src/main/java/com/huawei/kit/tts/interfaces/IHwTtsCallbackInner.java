/*
 * Callback contract for text-to-speech, covering lifecycle and progress events keyed by utterance
 * ID, streamed audio bytes, PCM saving, reporting of total and downloaded size, and setting of the
 * server URL.
 */
package com.huawei.kit.tts.interfaces;

public interface IHwTtsCallbackInner {
    void onError(String utteranceId, String error);

    void onFinish(String utteranceId);

    void onProgress(String utteranceId, byte[] audioData, int progress);

    void onSpeechFinish(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechStart(String utteranceId);

    void onStart(String utteranceId);

    void savePcmFile(String utteranceId, byte[] pcmData);

    void setPcmTotalSize(int totalSize);

    void setSizeDownload(long size);

    void setTtsServerUrl(String url);
}
