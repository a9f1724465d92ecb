/*
 * Sends the "upload" command that submits the already uploaded parts for transcription, with the
 * session's record attached as the tags of the multipart info. On success the session is passed to
 * handleNext and the listener is told the transcription was submitted. A failed request, or a
 * success with no session, reports a TranscriptionException through onError. The content of the
 * response is not read.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.handler;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.common.BaseRequestBean;
import com.huawei.vassistant.transcription.common.ResponseCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.NonRealTimeAsrBaseHandler;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.TranscriptionException;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.MultipartInfo;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeAsrRequestBody;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.request.NonRealTimeAsrRequestWrapper;

/**
 * Handles the upload step of a non-real-time ASR task: submits the uploaded audio for transcription.
 */
public class UploadHandler extends NonRealTimeAsrBaseHandler {
    public UploadHandler(NonRealTimeAsrRequestWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public BaseRequestBean createRequestBean() {
        VaLog.d(getTAG(), "createRequestBean");
        // Returns null instead of a request when there is no session to take the ids and token
        // from.
        if (mNonRealTimeAsrRequestSession == null) {
            VaLog.e(getTAG(),"createRequestBean, invalid session");
            return null;
        }

        NonRealTimeAsrRequestBody requestBody = new NonRealTimeAsrRequestBody();
        requestBody.setCommand("upload");
        requestBody.setSessionId(mNonRealTimeAsrRequestSession.getSessionId());
        requestBody.setTaskId(mNonRealTimeAsrRequestSession.getTaskId());
        requestBody.setToken(mNonRealTimeAsrRequestSession.getAuthorization());
        MultipartInfo multipartInfo = new MultipartInfo();
        // The only multipart field filled here is tags, taken from getRecord(); part counts and
        // sizes were already sent by the earlier steps.
        multipartInfo.setTags(mNonRealTimeAsrRequestSession.getRecord());
        requestBody.setMultipartInfo(multipartInfo);
        return requestBody;
    }

    @Override
    public ResponseCallback<NonRealTimeResponse> getResponseCallback() {
        return new ResponseCallback<NonRealTimeResponse>() {

            @Override
            public void onSuccess(NonRealTimeResponse data) {
                VaLog.d(getTAG(), "response onSuccess");
                // The JSON is taken before handleNext runs, so the submitted notice carries the
                // session as it was when this response arrived, not any change the next step
                // makes.
                String sessionJsonData = GsonUtils.toJson(mNonRealTimeAsrRequestSession);
                VaLog.d(getTAG(), "sessionString to onTranscriptionSubmited");
                if (mNonRealTimeAsrRequestSession != null) {
                    // handleNext is called before onTranscriptionSubmited, so the session is
                    // passed on before the listener hears of the submission.
                    handleNext(mNonRealTimeAsrRequestSession);
                    mNonRealTimeTranscriptionResultCallback.onTranscriptionSubmited(sessionJsonData);
                }
                else {
                    mNonRealTimeTranscriptionResultCallback.onError(new TranscriptionException(), sessionJsonData);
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
                mNonRealTimeTranscriptionResultCallback.onError(new TranscriptionException(), sessionJsonData);
            }
        };
    }

    @Override
    public String getTAG() {
        return "UploadHandler";
    }
}
