/*
 * Starts a transcription and later fetches its result by building chains of step handlers that
 * share one request wrapper and one result callback. startTranscription creates a new session,
 * reports it as JSON through onTranscriptionStart, then runs the init, parts and upload chain on
 * it. queryResult takes such a JSON string back, rebuilds the session and runs the download step
 * alone.
 */
package com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.handler.DownloadHandler;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.handler.InitHandler;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.handler.PartsHandler;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.handler.UploadHandler;
import com.huawei.vassistant.transcription.repository.longspeechasr.nonrealtime.request.NonRealTimeAsrRequestWrapper;

public class NonRealTimeTranscriptionRepository {
    public NonRealTimeAsrRequestWrapper requestWrapper = new NonRealTimeAsrRequestWrapper();

    public NonRealTimeTranscriptionResultCallback resultCallback;

    /**
     * Each handler copies resultCallback when it is built, so setResultCallback has to come first;
     * later changes do not reach handlers already created.
     */
    public final NonRealTimeAsrBaseHandler createDownloadHandler() {
        NonRealTimeAsrBaseHandler nonRealTimeAsrBaseHandler = new DownloadHandler(requestWrapper);
        nonRealTimeAsrBaseHandler.setResultCallback(resultCallback);
        return nonRealTimeAsrBaseHandler;
    }

    public final NonRealTimeAsrBaseHandler createInitChain() {
        NonRealTimeAsrBaseHandler nonRealTimeAsrBaseHandler = new InitHandler(requestWrapper);
        NonRealTimeAsrBaseHandler partsHandler = new PartsHandler(requestWrapper);
        NonRealTimeAsrBaseHandler uploadHandler = new UploadHandler(requestWrapper);
        nonRealTimeAsrBaseHandler.setResultCallback(resultCallback);
        partsHandler.setResultCallback(resultCallback);
        uploadHandler.setResultCallback(resultCallback);
        // setNext returns its argument, so this links init to parts and parts to upload; the init
        // handler returned is the head of the chain.
        nonRealTimeAsrBaseHandler.setNext(partsHandler).setNext(uploadHandler);
        return nonRealTimeAsrBaseHandler;
    }

    public void setResultCallback(NonRealTimeTranscriptionResultCallback nonRealTimeTranscriptionResultCallback) {
        resultCallback = nonRealTimeTranscriptionResultCallback;
    }

    public void queryResult(String sessionString) {
        VaLog.i("NonRealTimeTranscriptionRepository", "queryResult sessionString: " + sessionString);
        NonRealTimeAsrRequestSession requestSession = GsonUtils.fromJsonSanitized(sessionString, NonRealTimeAsrRequestSession.class);
        // Null when parsing yields nothing; the download step is then not started and the callback
        // is not told.
        if (requestSession == null) {
            VaLog.e("NonRealTimeTranscriptionRepository", "invalid session");
            return;
        }
        createDownloadHandler().handleCurrent(requestSession);
    }

    /**
     * Handlers created earlier keep their own references to the wrapper and callback, so clearing
     * these fields does not change them.
     */
    public void release() {
        requestWrapper = null;
        resultCallback = null;
    }

    public void startTranscription(String resourceUri, String saveUri, String audioPath) {
        NonRealTimeAsrRequestSession nonRealTimeAsrRequestSession = new NonRealTimeAsrRequestSession();
        nonRealTimeAsrRequestSession.setAudioUri(resourceUri);
        nonRealTimeAsrRequestSession.setAudioPath(audioPath);
        nonRealTimeAsrRequestSession.setResultSaveUri(saveUri);
        // Serialized before any step has set the task id or part data, so the string holds the
        // session id, URIs and initial counters; this is the form queryResult expects later.
        String sessionString = GsonUtils.toJson(nonRealTimeAsrRequestSession);
        VaLog.i("NonRealTimeTranscriptionRepository", "sessionString: " + sessionString);
        // resultCallback is dereferenced directly here, so it must be set before this call.
        resultCallback.onTranscriptionStart(sessionString);
        createInitChain().handleCurrent(nonRealTimeAsrRequestSession);
    }
}
