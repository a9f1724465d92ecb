/*
 * Asks the server for the finished transcript of a task and reports the outcome through the
 * session's result callback. createRequestBean builds a "download" command from the session's id,
 * task id and token. The response callback turns the server's error code into a status for
 * onResultBack: 100 with no data when the code is 100, 200 with the assembled text data when it is
 * 0, and 400 for any other code or a failed request. On 200 the transcript is also written as JSON
 * to the session's result save URI before the callback fires.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.handler;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.common.BaseRequestBean;
import com.huawei.vassistant.transcription.common.ResponseCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.NonRealTimeAsrBaseHandler;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.DownloadResponseRectData;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeAsrRequestBody;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.request.NonRealTimeAsrRequestWrapper;
import com.huawei.vassistant.transcription.ui.recyclerview.TranscriptionResult;
import com.huawei.vassistant.transcription.util.PersistingData;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the download step of a non-real-time ASR task.
 */
public class DownloadHandler extends NonRealTimeAsrBaseHandler {
    public DownloadHandler(NonRealTimeAsrRequestWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public BaseRequestBean createRequestBean() {
        VaLog.d(getTAG(), "createRequestBean");
        // Without a session there is no id, task id or token to send, so the method returns null
        // instead of a request.
        if (mNonRealTimeAsrRequestSession == null) {
            VaLog.e(getTAG(),"createRequestBean, invalid session");
            return null;
        }

        NonRealTimeAsrRequestBody requestBody = new NonRealTimeAsrRequestBody();
        requestBody.setCommand("download");
        requestBody.setSessionId(mNonRealTimeAsrRequestSession.getSessionId());
        requestBody.setTaskId(mNonRealTimeAsrRequestSession.getTaskId());
        requestBody.setToken(mNonRealTimeAsrRequestSession.getAuthorization());
        return requestBody;
    }

    @Override
    public ResponseCallback<NonRealTimeResponse> getResponseCallback() {
        return new ResponseCallback<NonRealTimeResponse>() {

            @Override
            public void onSuccess(NonRealTimeResponse data) {
                VaLog.d(getTAG(), "response onSuccess");
                // Serialized once before branching, so every status below hands the listener the
                // same snapshot of the session.
                String sessionJsonData = GsonUtils.toJson(mNonRealTimeAsrRequestSession);
                // Code 100 is logged as waiting for the result and passed on as status 100 with no
                // data.
                if(data.getErrorCode() == 100) {
                    VaLog.d(getTAG(), "wait for result");
                    mNonRealTimeTranscriptionResultCallback.onResultBack(100, null, sessionJsonData);
                }
                else if (data.getErrorCode() == 0) {
                    // Collects each context's retData, in the order the server returned them, into
                    // one list that becomes the results of a new DownloadResponseRectData.
                    List retDataList = new ArrayList<>();
                    data.getContexts().forEach(item -> retDataList.add(item.getRetData()));
                    DownloadResponseRectData downloadResponseRectData = new DownloadResponseRectData();
                    downloadResponseRectData.setResults(retDataList);

                    TranscriptionResult transcriptionResult = new TranscriptionResult();
                    // The same results are turned into records and wrapped as the speaking content
                    // of a TranscriptionResult, so the saved file and the data given to the
                    // callback come from one list.
                    transcriptionResult.setSpeakingContent(PersistingData.createRecords(downloadResponseRectData));
                    String transcriptionResultJson = GsonUtils.toJson(transcriptionResult);

                    // save transcriptionResultJson to file
                    PersistingData.saveResultToFile(mNonRealTimeAsrRequestSession.getResultSaveUri(), transcriptionResultJson);

                    // saveResultToFile has already returned by this point, so a listener reacting
                    // to status 200 runs after the write.
                    mNonRealTimeTranscriptionResultCallback.onResultBack(200, downloadResponseRectData, sessionJsonData);
                }
                else {
                    mNonRealTimeTranscriptionResultCallback.onResultBack(400, null, sessionJsonData);
                }
            }

            @Override
            public boolean isAsResponse() {
                return true;
            }

            @Override
            public void onFail() {
                VaLog.d(getTAG(), "response onFail");
                String sessionJsonData = GsonUtils.toJson(mNonRealTimeAsrRequestSession);
                // A failed request is reported with the same 400 status and null data as an
                // unexpected error code.
                mNonRealTimeTranscriptionResultCallback.onResultBack(400, null, sessionJsonData);
            }
        };
    }

    @Override
    public String getTAG() {
        return "DownloadHandler";
    }
}
