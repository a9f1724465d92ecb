/*
 * Starts a task by measuring the local audio file, splitting it into fixed 5 MiB parts and sending
 * an "init" command that describes the split, then storing the task id the server returns.
 * createRequestBean records the part count, part size and total size on the shared session, where
 * the parts step later reads them to compute byte offsets, so it has to run before that step. On a
 * valid response the task id is set on the session and the session is passed to handleNext. A
 * failed request reports a TranscriptionException with the session JSON through onError.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.handler;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.common.BaseRequestBean;
import com.huawei.vassistant.transcription.common.ResponseCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.NonRealTimeAsrBaseHandler;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.TranscriptionException;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.InitResponseRectData;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.MultipartInfo;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeAsrRequestBody;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.request.NonRealTimeAsrRequestWrapper;
import com.huawei.vassistant.transcription.util.FileUtil;

/**
 * Handles the init step of a non-real-time ASR task: splits the audio file into parts and requests a task id.
 */
public class InitHandler extends NonRealTimeAsrBaseHandler {
    public InitHandler(NonRealTimeAsrRequestWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public BaseRequestBean createRequestBean() {
        // Returns null instead of a request when there is no session to read the audio URI and
        // token from.
        if (mNonRealTimeAsrRequestSession == null) {
            VaLog.e(getTAG(),"createRequestBean, invalid session");
            return null;
        }
        long fileSize = FileUtil.getFileSize(mNonRealTimeAsrRequestSession.getAudioUri());
        int partTotalNumber;
        // The part count is the ceiling of fileSize over 5242880 bytes. A 12582912-byte file
        // leaves a remainder of 2097152, so it gets 2 + 1 = 3 parts. Exactly 10485760 bytes
        // divides evenly into 2 parts, and an empty file gives 0.
        if (fileSize % (5 * 1024 * 1024) == 0) {
            partTotalNumber = (int)(fileSize / (5 * 1024 * 1024));
        }
        else {
            // The division is already long integer division, so Math.floor leaves its value
            // unchanged and the + 1 counts the trailing partial part.
            partTotalNumber =  (int) Math.floor(fileSize / (5 * 1024 * 1024)) + 1;
        }
        VaLog.d(getTAG(),"partTotalNumber: " + partTotalNumber + " filesize: " + fileSize);
        mNonRealTimeAsrRequestSession.setTotalPart(partTotalNumber);
        mNonRealTimeAsrRequestSession.setSizePerPart(5 * 1024 * 1024);
        mNonRealTimeAsrRequestSession.setTotalSize(fileSize);

        NonRealTimeAsrRequestBody requestBody = new NonRealTimeAsrRequestBody();
        requestBody.setToken(mNonRealTimeAsrRequestSession.getAuthorization());
        requestBody.setCommand("init");
        requestBody.setSessionId(mNonRealTimeAsrRequestSession.getSessionId());
        MultipartInfo multipartInfo = new MultipartInfo();
        multipartInfo.setPartTotalSize(fileSize);
        multipartInfo.setPartTotalNum(partTotalNumber);
        multipartInfo.setPartSize(5 * 1024 * 1024);
        requestBody.setMultipartInfo(multipartInfo);
        requestBody.setBusinessType("recorder_v2_next");
        // The format is chosen only from the URI suffix: a name ending in .m4a is sent as m4a and
        // anything else as pcm.
        requestBody.setAudioFormat (mNonRealTimeAsrRequestSession.getAudioUri().endsWith(".m4a")? "m4a" : "pcm");
        return requestBody;
    }

    @Override
    public ResponseCallback<NonRealTimeResponse> getResponseCallback() {
        VaLog.d(getTAG(),"getResponseCallback");
        return new ResponseCallback<NonRealTimeResponse>() {

            @Override
            public void onSuccess(NonRealTimeResponse data) {
                VaLog.d(getTAG(), "response onSuccess");
                InitResponseRectData initResponseRectData = getRetData(data, InitResponseRectData.class);
                // A response that yields no InitResponseRectData is only logged and returns, so no
                // callback reports anything for this step.
                if (initResponseRectData == null) {
                    VaLog.e(getTAG(), "response invalid initResponseRectData");
                    return;
                }

                if (mNonRealTimeAsrRequestSession == null || initResponseRectData.getTaskId().isEmpty()) {
                    VaLog.e(getTAG(), "response invalid AsrTaskId");
                    return;
                }
                // The task id stored here is what the parts, upload and download requests later
                // send.
                mNonRealTimeAsrRequestSession.setTaskId(initResponseRectData.getTaskId());
                handleNext(mNonRealTimeAsrRequestSession);
            }

            @Override
            public boolean isAsResponse() {
                return true;
            }

            @Override
            public void onFail() {
                VaLog.d(getTAG(), "response onFail");
                mNonRealTimeTranscriptionResultCallback.onError(new TranscriptionException(),
                    GsonUtils.toJson(mNonRealTimeAsrRequestSession));
            }
        };
    }

    @Override
    public String getTAG() {
        return "InitHandler";
    }
}
