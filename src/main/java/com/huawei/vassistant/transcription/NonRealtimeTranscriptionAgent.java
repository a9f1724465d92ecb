package com.huawei.vassistant.transcription;

import com.google.gson.Gson;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.NonRealTimeTranscriptionRepository;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.NonRealTimeTranscriptionResultCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.TranscriptionException;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.DownloadResponseRectData;

/**
 * 非实时转写：提交录音文件、查询结果，结果经状态回调返回
 */
public class NonRealtimeTranscriptionAgent {
    private static final int CODE_ERROR = 400;

    private NonRealTimeTranscriptionRepository repository;

    private NonRealtimeTranscriptionStateCallback stateCallback;

    /**
     * 初始化
     *
     * @param isService 是否由服务调用
     * @param callback 状态回调
     */
    public void initialize(boolean isService, NonRealtimeTranscriptionStateCallback callback) {
        stateCallback = callback;
        repository = new NonRealTimeTranscriptionRepository();
        repository.setResultCallback(new NonRealTimeTranscriptionResultCallback() {
            @Override
            public void onError(TranscriptionException transcriptionException, String errMessage) {
                if (stateCallback != null) {
                    stateCallback.onError(CODE_ERROR, errMessage);
                }
            }

            @Override
            public void onResultBack(int code, DownloadResponseRectData data, String determinateResultString) {
                if (stateCallback != null) {
                    stateCallback.onResultProcessing(code,
                        data == null ? determinateResultString : new Gson().toJson(data));
                }
            }

            @Override
            public void onTranscriptionStart(String sessionString) {
                if (stateCallback != null) {
                    stateCallback.onStart(sessionString);
                }
            }

            @Override
            public void onTranscriptionSubmited(String sessionString) {
                if (stateCallback != null) {
                    stateCallback.onTranscriptionSubmited(sessionString);
                }
            }
        });
    }

    public void startTranscription(String audioUri, String audioName, String audioPath) {
        repository.startTranscription(audioUri, audioName, audioPath);
    }

    public void queryResult(String taskId) {
        repository.queryResult(taskId);
    }

    public void release() {
        if (repository != null) {
            repository.release();
        }
        stateCallback = null;
    }
}
