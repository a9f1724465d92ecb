/*
 * Uploads the audio one part at a time, in a loop that alternates between the ASR server and an
 * object-storage upload. For each part, createRequestBean sends a "parts" command naming the next
 * part number, counted from 1. The server's reply is passed to uploadPart, which reads that part's
 * bytes from the file and sends them through obsUploadWrapper. Each upload success records the
 * returned object URL on the session. It then either repeats this step via handleCurrent or, once
 * the current part number equals the total set by the init step, moves on via handleNext. A
 * failure on either side reports a TranscriptionException through onError.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.handler;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.common.BaseRequestBean;
import com.huawei.vassistant.transcription.common.BaseResponseBean;
import com.huawei.vassistant.transcription.common.ResponseCallback;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.NonRealTimeAsrBaseHandler;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.TranscriptionException;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.MultipartInfo;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeAsrRequestBody;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.NonRealTimeResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.ObsResponse;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.bean.PartsResponseRectData;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.request.NonRealTimeAsrRequestWrapper;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.request.ObsUploadRequestWrapper;
import com.huawei.vassistant.transcription.util.FileUtil;

/**
 * Handles the parts step of a non-real-time ASR task: uploads the audio file part by part.
 */
public class PartsHandler extends NonRealTimeAsrBaseHandler {
    /**
     * One upload wrapper per handler, reused for every part of the file.
     */
    public final ObsUploadRequestWrapper obsUploadWrapper = new ObsUploadRequestWrapper();
    public PartsHandler(NonRealTimeAsrRequestWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public BaseRequestBean createRequestBean() {
        VaLog.d(getTAG(), "createRequestBean");
        if (mNonRealTimeAsrRequestSession == null) {
            VaLog.e(getTAG(),"createRequestBean, invalid session");
            return null;
        }

        NonRealTimeAsrRequestBody requestBody = new NonRealTimeAsrRequestBody();
        requestBody.setCommand("parts");
        requestBody.setSessionId(mNonRealTimeAsrRequestSession.getSessionId());
        requestBody.setToken(mNonRealTimeAsrRequestSession.getAuthorization());
        MultipartInfo multipartInfo = new MultipartInfo();
        // Part numbers sent to the server start at 1, one above the session's current part number,
        // which uploadPart uses as a 0-based index when it computes the byte offset.
        multipartInfo.setPartNum(mNonRealTimeAsrRequestSession.getCurrentPartNumber() + 1);
        requestBody.setMultipartInfo(multipartInfo);
        requestBody.setTaskId(mNonRealTimeAsrRequestSession.getTaskId());
        return requestBody;
    }

    @Override
    public ResponseCallback<NonRealTimeResponse> getResponseCallback() {
        VaLog.d(getTAG(), "getResponseCallback");
        return new ResponseCallback<NonRealTimeResponse>() {

            @Override
            public void onSuccess(NonRealTimeResponse data) {
                VaLog.d(getTAG(), "response onSuccess");
                // A reply without parseable part data is only logged and returns, so the loop
                // stops without any callback.
                PartsResponseRectData partsResponseRectData = getRetData(data, PartsResponseRectData.class);
                if (partsResponseRectData == null) {
                    VaLog.e(getTAG(), "response invalid PartsResponseRectData");
                    return;
                }
                uploadPart(partsResponseRectData);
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
        return "PartsHandler";
    }

    /**
     * Reads the slice of the audio file for the session's current part and uploads it using the
     * data from the parts reply. The callback built here decides whether the loop continues or
     * finishes.
     */
    public final void uploadPart(PartsResponseRectData data) {
        ResponseCallback<BaseResponseBean> callback = new ResponseCallback<BaseResponseBean>() {
            @Override
            public void onSuccess(BaseResponseBean data) {
                VaLog.d(getTAG(), "obs upload success");
                // Only an ObsResponse carries the object URL; any other success type is ignored,
                // and neither a handler step nor a callback follows.
                if (data instanceof ObsResponse) {
                    ObsResponse obsResponse = (ObsResponse) data;
                    mNonRealTimeAsrRequestSession.addPart(obsResponse.getObjectUrl());
                    // The check runs after addPart, so it compares the session as addPart left it.
                    // Equality with the total from the init step ends the loop.
                    if (mNonRealTimeAsrRequestSession.getCurrentPartNumber() == mNonRealTimeAsrRequestSession.getTotalPart()) {
                        handleNext(mNonRealTimeAsrRequestSession);
                    }
                    else {
                        handleCurrent(mNonRealTimeAsrRequestSession);
                    }
                }
            }

            @Override
            public boolean isAsResponse() {
                return true;
            }

            @Override
            public void onFail() {
                VaLog.d(getTAG(), "obs upload fail");
                mNonRealTimeTranscriptionResultCallback.onError(new TranscriptionException(),
                    GsonUtils.toJson(mNonRealTimeAsrRequestSession));
            }
        };

        // Example for a 12582912-byte file with 5242880-byte parts: indexes 0 and 1 start at
        // offsets 0 and 5242880 and each read a full part. Index 2 starts at 10485760. Since
        // 10485760 + 5242880 is not below the total, it reads only the remaining 2097152 bytes.
        long offsetByte = mNonRealTimeAsrRequestSession.getCurrentPartNumber() * mNonRealTimeAsrRequestSession.getSizePerPart();
        long totalSize = mNonRealTimeAsrRequestSession.getTotalSize();
        long needReadSize = (offsetByte + mNonRealTimeAsrRequestSession.getSizePerPart() < totalSize)? mNonRealTimeAsrRequestSession.getSizePerPart() : (totalSize - offsetByte);
        byte[] fileContent = FileUtil.readFile(mNonRealTimeAsrRequestSession.getAudioUri(), offsetByte, needReadSize);
        obsUploadWrapper.sendUpload(data, callback, fileContent);
    }
}
