/*
 * Callback through which the transcription flow reports its events: a start with the session JSON,
 * a submission, a result with its code and data, or an error with a message.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime;

import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.DownloadResponseRectData;

public interface NonRealTimeTranscriptionResultCallback {
    void onError(TranscriptionException transcriptionException, String errMessage);

    void onResultBack(int code, DownloadResponseRectData downloadResponseRectData, String determinateResultString);

    void onTranscriptionStart(String sessionString);

    void onTranscriptionSubmited(String sessionString);
}
