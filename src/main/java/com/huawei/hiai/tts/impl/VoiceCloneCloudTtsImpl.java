/*
 * Forwards voice-clone cloud requests and two streaming detections (noise and recording) to an
 * AsClient, running every client call as a task queued on mAsClientThread. Each public request
 * method checks its Intent with ParamsVerify and queues a task that tags the extras with a
 * messageName and calls doVoiceClone or doVoiceCloneWs, so it returns before the request is sent.
 * HTTP outcomes come back through mAsClientCallback into handleResponse, which parses a
 * ModelResult, and sendCloneCallback routes it by messageName to the matching IHwTTsModelCallback
 * method. WebSocket detections report through AsWebSocketListener, and the shared flag
 * mIsCallbackOnMessage suppresses later result callbacks once onMessage or a stop method has
 * delivered one. init must run first, because it starts the thread and queues creation of the
 * client, and queued tasks do nothing while mAsClient is null.
 */
package com.huawei.hiai.tts.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiai.tts.HandlerThreadImpl;
import com.huawei.hiai.tts.constants.ParamsVerify;
import com.huawei.hiai.tts.network.AsClient;
import com.huawei.hiai.tts.utils.GsonUtil;
import com.huawei.hiai.tts.utils.TLog;
import com.huawei.tts.voiceclone.bean.BaseCorpusGroup;
import com.huawei.tts.voiceclone.bean.CorpusDataBean;
import com.huawei.tts.voiceclone.bean.EnhancedCorpus;
import com.huawei.tts.voiceclone.bean.JsonRootBean;
import com.huawei.tts.voiceclone.bean.ModelResult;
import com.huawei.tts.voiceclone.interfaces.IHwTTsModelCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class VoiceCloneCloudTtsImpl {

    private static final String TAG = "VoiceCloneCloudTtsImpl";

    /**
     * Priority handed to initHandlerThread when init starts the client thread.
     */
    private static final int THREAD_PRIORITY = -20;

    private static final int INVALID_TEXT_IDX = -1;

    private static final String REQUEST_ID = "requestId";

    /**
     * These names are written under the messageName extra; the two detect names steer
     * AsWebSocketListener's callbacks, while the rest select a branch in sendCloneCallback.
     */
    private static final String TRAIN_RECORD_DETECT = "trainRecordDetect";

    private static final String TRAIN_NOISE_DETECT = "trainNoiseDetect";

    private static final String TRAIN_MODEL_DELETE = "trainModelDelete";

    private static final String TRAIN_MODEL_QUERY = "trainModelQuery";

    /**
     * queryModel sends this name rather than TRAIN_MODEL_QUERY, and sendCloneCallback routes both
     * names to onModelQuery.
     */
    private static final String TRAIN_MODEL_QUERY_V2 = "trainModelQueryV2";

    private static final String TRAIN_MODEL_GET_CORPUS = "trainModelGetCorpus";

    private static final String TRAIN_MODEL_INVITE = "trainModelInvite";

    private static final String TRAIN_ENHANCED_COMMIT = "trainEnhancedCommit";

    /**
     * Never set by this class itself; it reaches the server and sendCloneCallback only when a
     * caller supplies it as messageName to commitEnhanceTask.
     */
    private static final String TRAIN_ENHANCED_COMMIT_GPU = "trainEnhancedCommitGpu";

    private static final String TRAIN_TASK_COMMIT = "trainTaskCommit";

    /**
     * Like the enhanced GPU name, this is only used when a caller passes it as messageName to
     * commitTask; onError and sendCloneCallback both treat it like TRAIN_TASK_COMMIT.
     */
    private static final String TRAIN_TASK_COMMIT_GPU = "trainTaskCommitGpu";

    private static final String TRAIN_MODEL_UPDATE = "trainModelUpdate";

    private static final String TRAIN_TASK_CREATE = "trainTaskCreate";

    private static final String SYNTHESIS_MODEL_LOAD = "synthesisModelLoad";

    private static final String SYNTHESIS_MODEL_UNLOAD = "synthesisModelUnload";

    /**
     * Used only to construct AsClient inside init's queued task.
     */
    private final Context mContext;

    /**
     * Created lazily by init and read or written only inside tasks run on mAsClientThread, so each
     * request task sees whatever the earlier init task produced.
     */
    private AsClient mAsClient;

    /**
     * Receives all results; sendCloneCallback and onError skip their calls when it is null.
     */
    private final IHwTTsModelCallback mHwTtsModelCallback;

    private final HandlerThreadImpl mAsClientThread = new HandlerThreadImpl();

    /**
     * Extras from the latest init call, passed as the first argument to every doVoiceClone and
     * doVoiceCloneWs request.
     */
    private Bundle mInitParams;

    /**
     * AsClient reports HTTP outcomes here; successful or failed responses go to handleResponse,
     * while transport errors only reach the app for task commits.
     */
    private final AsClient.AsClientCallback mAsClientCallback = new AsClient.AsClientCallback() {
        public void onError(int errorCode, String errorMsg, String messageName, String utteranceId) {
            TLog.e(TAG, "onError utteranceId: " + utteranceId + ", messageName: " + messageName + ", errorCode: " + errorCode
                    + ", errorMessage: " + errorMsg);
            // Only CPU or GPU task commits are surfaced on error, with an empty Intent so no
            // estimateLeftTime is present; every other messageName is only logged.
            if ((TextUtils.equals(TRAIN_TASK_COMMIT, messageName) || TextUtils.equals(TRAIN_TASK_COMMIT_GPU, messageName))
                    && mHwTtsModelCallback != null) {
                mHwTtsModelCallback.onTaskCommit(errorCode, errorMsg, new Intent());
            }
        }

        public void onResponse(Response response, String messageName, String utteranceId) {
            handleResponse(response, messageName);
        }
    };

    /**
     * Passes 100L to releaseHandlerThread; mAsClient and mInitParams are not cleared here.
     */
    public void release() {
        TLog.i(TAG, "release");
        mAsClientThread.releaseHandlerThread(100L);
    }

    /**
     * Every AsClient call goes through this so network work runs on the client thread, not on the
     * caller's thread.
     */
    private void executeInAsClientThread(Runnable runnable) {
        if (mAsClientThread != null) {
            mAsClientThread.execute(runnable);
        }
    }

    /**
     * Only stores the context and callback; the thread and client are set up by init.
     */
    public VoiceCloneCloudTtsImpl(Context context, IHwTTsModelCallback callback) {
        TLog.i(TAG, "VoiceCloneService create");
        mHwTtsModelCallback = callback;
        mContext = context;
    }

    /**
     * Returns the verifier's code unchanged on failure and 100 otherwise, before AsClient exists.
     * A second init keeps the first client, built with the first extras, because creation is
     * skipped when mAsClient is set, yet mInitParams is replaced by the newest extras.
     */
    public int init(Intent intent) {
        int ret = ParamsVerify.verifyCloudInitParams(intent);
        if (ret != 100) {
            return ret;
        }
        // 初始化asClientThread线程
        mAsClientThread.initHandlerThread(TAG, THREAD_PRIORITY);
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient == null) {
                mAsClient = new AsClient(mContext, mAsClientCallback, intent.getExtras());
            }
        });
        // Assigned on the caller's thread after the creation task is queued; requests queued later
        // read it when they run.
        mInitParams = intent.getExtras();
        return 100;
    }

    /**
     * Rejects a failed verification with its own code and an empty text with -409; otherwise
     * queues opening a WebSocket whose extras also carry the text to detect under textContent.
     */
    public int startRecordDetect(String text, Intent intent) {
        TLog.i(TAG, "startRecordDetect");
        int ret = ParamsVerify.verifyStartRecordDetect(intent);
        if (ret != 100) {
            return ret;
        }

        if (TextUtils.isEmpty(text)) {
            TLog.e(TAG, "startRecordDetect text is empty ");
            return -409;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent.getExtras();
                extras.putString("messageName", TRAIN_RECORD_DETECT);
                extras.putString("textContent", text);
                // Building a new listener resets mIsCallbackOnMessage, so this detection can
                // report a result even if an earlier one already did.
                mAsClient.doVoiceCloneWs(mInitParams, extras, new AsWebSocketListener(TRAIN_RECORD_DETECT));
            }
        });
        return 100;
    }

    /**
     * Unlike the other requests it skips parameter checks and sends a fresh Bundle holding only
     * messageName, so it always returns 100.
     */
    public int startNoiseDetect() {
        TLog.i(TAG, "startNoiseDetect");
        executeInAsClientThread(() -> {
            if (mAsClient != null) {
                Bundle extras = new Bundle();
                extras.putString("messageName", TRAIN_NOISE_DETECT);
                mAsClient.doVoiceCloneWs(mInitParams, extras, new AsWebSocketListener(TRAIN_NOISE_DETECT));
            }
        });

        return 100;
    }

    /**
     * Sends the bytes over the current socket as queued; there is no empty-buffer or index check
     * here, unlike writeRecordDetect.
     */
    public void writeNoisePcm(byte[] data, int idx) {
        executeInAsClientThread(() -> {
            if (mAsClient != null) {
                mAsClient.webSocketSend(data);
            }
        });
    }

    /**
     * Sends the end marker; if sending fails and no result was delivered yet, reports -414 through
     * onNoiseDetectResult and sets the flag. The check and set share the instance lock with
     * onMessage, so a failed send and a server message cannot both deliver a result.
     */
    public void stopNoiseDetect() {
        TLog.i(TAG, "stopNoiseDetect");
        executeInAsClientThread(() -> {
            if (mAsClient != null) {
                boolean isSuccess = mAsClient.webSocketSend("--end--");
                synchronized (VoiceCloneCloudTtsImpl.this) {
                    if (!isSuccess && !mIsCallbackOnMessage) {
                        mHwTtsModelCallback.onNoiseDetectResult(-414, "websocket closed");
                        mIsCallbackOnMessage = true;
                    }
                }
                TLog.e(TAG, "stopNoiseDetect isSuccess:" + isSuccess + " mIsCallbackOnMessage:" + mIsCallbackOnMessage
                        + " errorCode:-414 errorMsg:websocket closed");
            }
        });
    }

    /**
     * Null or empty buffers and any call with idx 0 are dropped before anything is queued, e.g. a
     * 3200-byte buffer with idx 0 is never sent.
     */
    public void writeRecordDetect(byte[] data, int idx) {
        if (data == null || data.length == 0 || idx == 0) {
            TLog.e(TAG, "writeRecordDetect buff is null or length 0");
            return;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                mAsClient.webSocketSend(data);
            }
        });
    }

    public void stopRecordDetect() {
        TLog.i(TAG, "stopRecordDetect");
        executeInAsClientThread(() -> {
            if (mAsClient != null) {
                // Same end-marker check as stopNoiseDetect, but it reports -415 through
                // onRecordingResult.
                boolean isSuccess = mAsClient.webSocketSend("--end--");
                synchronized (VoiceCloneCloudTtsImpl.this) {
                    if (!isSuccess && !mIsCallbackOnMessage) {
                        mHwTtsModelCallback.onRecordingResult(-415, "websocket closed");
                        mIsCallbackOnMessage = true;
                    }
                }
                TLog.e(TAG, "stopRecordDetect isSuccess:" + isSuccess + " mIsCallbackOnMessage:" + mIsCallbackOnMessage
                        + " errorCode:-415 errorMsg:websocket closed");
            }
        });
    }

    /**
     * Checked with the same verifier as loadModel and unloadModel.
     */
    public int deleteModel(Intent intent) {
        TLog.i(TAG, "deleteModel");
        int ret = ParamsVerify.verifyLoadModelParams(intent);
        if (ret != 100) {
            return ret;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent.getExtras();
                extras.putString("messageName", TRAIN_MODEL_DELETE);
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    /**
     * The reply is routed through the TRAIN_MODEL_QUERY_V2 case to onModelQuery.
     */
    public int queryModel(Intent intent) {
        TLog.i(TAG, "queryModel");
        int ret = ParamsVerify.verifyQueryModelParams(intent);
        if (ret != 100) {
            return ret;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent.getExtras();
                extras.putString("messageName", TRAIN_MODEL_QUERY_V2);
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    /**
     * No verification; a null Intent or one without extras is replaced by an empty Bundle, so the
     * request always carries at least messageName.
     */
    public int getCorpus(Intent intent) {
        TLog.i(TAG, "getCorpus");
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent != null ? intent.getExtras() : null;
                if (null == extras) {
                    extras = new Bundle();
                }
                extras.putString("messageName", TRAIN_MODEL_GET_CORPUS);
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    public int inviteModel(Intent intent) {
        TLog.i(TAG, "inviteModel");
        int ret = ParamsVerify.verifyInviteModelParams(intent);
        if (ret != 100) {
            return ret;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent.getExtras();
                extras.putString("messageName", TRAIN_MODEL_INVITE);
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    /**
     * The caller may choose the messageName (such as the GPU variant); a missing or
     * whitespace-only name, e.g. "  ", trims to empty and falls back to TRAIN_ENHANCED_COMMIT. A
     * name other than the two enhanced-commit names falls to the default branch of
     * sendCloneCallback and is only logged.
     */
    public int commitEnhanceTask(Intent intent) {
        TLog.i(TAG, "commitEnhanceTask");
        int ret = ParamsVerify.verifyCommitEnhanceTask(intent);
        if (ret != 100) {
            return ret;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent.getExtras();
                String messageName = extras.getString("messageName");
                if (messageName == null || TextUtils.isEmpty(messageName.trim())) {
                    messageName = TRAIN_ENHANCED_COMMIT;
                }
                extras.putString("messageName", messageName);
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    /**
     * Same message-name rule as commitEnhanceTask with TRAIN_TASK_COMMIT as the fallback; results
     * and transport errors arrive through onTaskCommit.
     */
    public int commitTask(Intent intent) {
        TLog.i(TAG, "commitTask");
        int ret = ParamsVerify.verifyCommitTaskParams(intent);
        if (ret != 100) {
            return ret;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent.getExtras();
                String messageName = extras.getString("messageName");
                if (messageName == null || TextUtils.isEmpty(messageName.trim())) {
                    messageName = TRAIN_TASK_COMMIT;
                }
                extras.putString("messageName", messageName);
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    /**
     * Result arrives through onTaskCreate with the task and model ids taken from the reply.
     */
    public int createTask(Intent intent) {
        TLog.i(TAG, "createTask");
        int ret = ParamsVerify.verifyCreateTaskParams(intent);
        if (ret != 100) {
            return ret;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent.getExtras();
                extras.putString("messageName", TRAIN_TASK_CREATE);
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    public int updateModel(Intent intent) {
        TLog.i(TAG, "updateModel");
        int ret = ParamsVerify.verifyUpdateModelParams(intent);
        if (ret != 100) {
            return ret;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent.getExtras();
                extras.putString("messageName", TRAIN_MODEL_UPDATE);
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    /**
     * Extras are fetched and tagged before the null check, unlike the other requests; nothing is
     * sent when mAsClient is null either way.
     */
    public int loadModel(Intent intent) {
        TLog.i(TAG, "loadModel");
        int ret = ParamsVerify.verifyLoadModelParams(intent);
        if (ret != 100) {
            return ret;
        }
        executeInAsClientThread(() -> {
            Bundle extras = intent.getExtras();
            extras.putString("messageName", SYNTHESIS_MODEL_LOAD);
            if (mAsClient != null) {
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    public int unloadModel(Intent intent) {
        TLog.i(TAG, "unloadModel");
        int ret = ParamsVerify.verifyLoadModelParams(intent);
        if (ret != 100) {
            return ret;
        }
        executeInAsClientThread(() -> {
            // 云侧
            if (mAsClient != null) {
                Bundle extras = intent.getExtras();
                extras.putString("messageName", SYNTHESIS_MODEL_UNLOAD);
                mAsClient.doVoiceClone(mInitParams, extras);
            }
        });
        return 100;
    }

    /**
     * Maps a parsed reply, or a synthetic error from getCallbackInfo, to the single callback for
     * its messageName; unknown names are logged and dropped.
     */
    private void sendCloneCallback(String messageName, ModelResult modelResult) {
        if (mHwTtsModelCallback == null || modelResult == null) {
            TLog.e(TAG, "sendCloneCallback mHwTtsModelCallback or modelResult is null");
            return;
        }
        int resultCode = modelResult.getResultCode();
        String resultMsg = modelResult.getResultMsg();
        TLog.d(TAG, "messageName = " + messageName + " resultCode = " + resultCode + " resultMsg = " + resultMsg);
        switch (messageName) {
            case TRAIN_MODEL_QUERY: {
                mHwTtsModelCallback.onModelQuery(resultCode, resultMsg, modelResult.getModels());
                break;
            }
            case TRAIN_MODEL_QUERY_V2: {
                mHwTtsModelCallback.onModelQuery(resultCode, resultMsg, modelResult.getModels());
                break;
            }
            case TRAIN_MODEL_DELETE: {
                mHwTtsModelCallback.onModelDelete(resultCode, resultMsg);
                break;
            }
            case TRAIN_MODEL_GET_CORPUS: {
                // The corpus arrives as a JSON string and is expanded by respToCorpusData; an
                // empty string gives an empty list.
                mHwTtsModelCallback.onModelGetCorpus(resultCode, resultMsg, respToCorpusData(modelResult.getCorpusData()));
                break;
            }
            case TRAIN_MODEL_INVITE: {
                mHwTtsModelCallback.onModelInvite(resultCode, resultMsg, modelResult.getInviteUrl(), modelResult.getInviteTitle(),
                        modelResult.getInviteDescription());
                break;
            }
            // Both commit variants wrap estimateLeftTime in a new Intent so the callback shape
            // matches the error path in onError.
            case TRAIN_TASK_COMMIT: {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("estimateLeftTime", modelResult.getEstimateLeftTime());
                mHwTtsModelCallback.onTaskCommit(resultCode, resultMsg, returnIntent);
                break;
            }
            case TRAIN_TASK_COMMIT_GPU: {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("estimateLeftTime", modelResult.getEstimateLeftTime());
                mHwTtsModelCallback.onTaskCommit(resultCode, resultMsg, returnIntent);
                break;
            }
            case TRAIN_TASK_CREATE: {
                mHwTtsModelCallback.onTaskCreate(resultCode, resultMsg, modelResult.getTaskId(), modelResult.getModelId());
                break;
            }
            case TRAIN_MODEL_UPDATE: {
                mHwTtsModelCallback.onModelUpdate(resultCode, resultMsg);
                break;
            }
            case TRAIN_ENHANCED_COMMIT: {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("estimateLeftTime", modelResult.getEstimateLeftTime());
                mHwTtsModelCallback.onEnhanceTaskCommit(resultCode, resultMsg, returnIntent);
                break;
            }
            case TRAIN_ENHANCED_COMMIT_GPU: {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("estimateLeftTime", modelResult.getEstimateLeftTime());
                mHwTtsModelCallback.onEnhanceTaskCommit(resultCode, resultMsg, returnIntent);
                break;
            }
            case SYNTHESIS_MODEL_LOAD: {
                mHwTtsModelCallback.onModelLoad(resultCode, resultMsg);
                break;
            }
            case SYNTHESIS_MODEL_UNLOAD: {
                mHwTtsModelCallback.onModelUnload(resultCode, resultMsg);
                break;
            }
            default:
                TLog.w(TAG, "onCloneResultCode unSupport messageName: " + messageName);
                break;
        }
    }

    /**
     * Turns every outcome into one sendCloneCallback call: a null response gives -1, a non-2xx
     * status gives the HTTP code itself, an empty body keeps the status code, a null parse gives
     * 10005, an IOException gives -1 and a JSON syntax error gives 10006. For example a 404 reply
     * yields resultCode 404 with message "getCloneResponseInner | resp code: 404".
     */
    private void handleResponse(Response response, String messageName) {
        if (response == null) {
            sendCloneCallback(messageName, getCallbackInfo(-1, "invalid"));
            return;
        }
        try {
            int responseCode = response.code();
            if (!response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // The error body is read once, only for logging, before the callback.
                    TLog.i(TAG, "error response: " + responseBody.string());
                }
                sendCloneCallback(messageName,
                        getCallbackInfo(responseCode, "getCloneResponseInner | resp code: " + responseCode));
                return;
            }
            // 调用成功时
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                sendCloneCallback(messageName,
                        getCallbackInfo(responseCode, "getCloneResponseInner | resp body is null"));
                return;
            }
            // The body can only be read once, so the string is kept for both logging and parsing.
            String respResult = responseBody.string();
            TLog.d(TAG, "respResult = " + respResult);
            ModelResult modelResult = GsonUtil.fromJson(respResult, ModelResult.class);
            if (modelResult == null) {
                sendCloneCallback(messageName, getCallbackInfo(10005, "parseJson to modelResult is null"));
            } else {
                sendCloneCallback(messageName, modelResult);
            }
        } catch (IOException e) {
            TLog.d(TAG, "getCloneResponseInner IOException: " + e.getMessage());
            TLog.e(TAG, "handleResponse IOException");
            sendCloneCallback(messageName, getCallbackInfo(-1, e.toString()));
        } catch (JsonSyntaxException jsonException) {
            TLog.e(TAG, "getCloneResponseInner JSONException");
            sendCloneCallback(messageName, getCallbackInfo(10006, jsonException.toString()));
        } finally {
            // response需要调用close
            response.close();
        }
    }

    /**
     * Builds a ModelResult carrying only the given code and message; sendCloneCallback reads just
     * those two for the error paths.
     */
    private ModelResult getCallbackInfo(int code, String errMsg) {

        ModelResult callbackInfo = new ModelResult();
        callbackInfo.setResultCode(code);
        callbackInfo.setResultMsg(errMsg);
        JsonObject errEvent = new JsonObject();
        errEvent.addProperty("resultCode", code);
        errEvent.addProperty("resultMsg", errMsg);
        return callbackInfo;
    }

    // 将语料数据字符串转换成List
    private List<JsonRootBean> respToCorpusData(String resultStr) {
        if (TextUtils.isEmpty(resultStr)) {
            return Collections.emptyList();
        }
        try {
            List<JsonRootBean> corpusDataList = new ArrayList<>();
            JsonRootBean corpusData = new JsonRootBean();
            JsonObject jsonObject = GsonUtil.fromJson(resultStr, JsonObject.class);
            if (jsonObject.has("cloneVersion")) {
                CorpusDataBean corpusDataBean = GsonUtil.fromJson(resultStr, CorpusDataBean.class);
                if (corpusDataBean != null) {
                    corpusData.setEffectiveAudioNum(corpusDataBean.getEffectiveAudioNum());
                    corpusData.setCloneVersion(corpusDataBean.getCloneVersion());
                    corpusData.setDefaultIcon(corpusDataBean.getDefaultIcon());
                    List<BaseCorpusGroup> corpusGroups = new ArrayList<>();
                    BaseCorpusGroup baseCorpusGroup = new BaseCorpusGroup();
                    baseCorpusGroup.setCorpusData(corpusDataBean.getBaseCorpus());
                    corpusGroups.add(baseCorpusGroup);

                    corpusData.setBaseCorpusGroup(corpusGroups);
                    List enhancedCorpusGroups = new ArrayList<>();

                    BaseCorpusGroup enhancedCorpus = new EnhancedCorpus();
                    enhancedCorpus.setCorpusData(corpusDataBean.getEnhancedCorpus());
                    enhancedCorpusGroups.add(enhancedCorpus);

                    corpusData.setEnhancedCorpus(enhancedCorpusGroups);
                }
            } else {
                // Replaces the pre-built empty bean; a null parse is filtered out below, leaving
                // an empty list.
                corpusData = GsonUtil.fromJson(resultStr, JsonRootBean.class);
            }

            if (corpusData != null) {
                corpusDataList.add(corpusData);
            }
            return corpusDataList;
        } catch (JsonSyntaxException jsex) {
            TLog.e(TAG, "getCorpusData JsonSyntaxException occur");
            return Collections.emptyList();
        }
    }

    // 噪音检测与录音检测的WebSocket回调类
    public class AsWebSocketListener extends WebSocketListener {

        private String messageName;

        /**
         * Private, so only this class starts streams; the flag reset runs when the start task
         * executes on the client thread.
         */
        private AsWebSocketListener(String messageName) {
            this.messageName = messageName;
            mIsCallbackOnMessage = false;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            TLog.i(TAG, "onOpen ");
            if (TRAIN_NOISE_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onNoiseDetect(0, TRAIN_NOISE_DETECT + " success");
            } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onRecording(0, TRAIN_RECORD_DETECT + " success");
            } else {
                TLog.i(TAG, "onOpen do nothing");
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            TLog.i(TAG, "onMessage: " + text);
            try {
                ModelResult modelResult = GsonUtil.fromJson(text, ModelResult.class);
                int resultCode = modelResult.getResultCode();
                String resultMsg = modelResult.getResultMsg();
                synchronized (VoiceCloneCloudTtsImpl.this) {
                    if (mIsCallbackOnMessage) {
                        TLog.i(TAG, "onMessage result already delivered");
                    } else if (TRAIN_NOISE_DETECT.equals(messageName)) {
                        mHwTtsModelCallback.onNoiseDetectResult(resultCode, resultMsg);
                        mIsCallbackOnMessage = true;
                    } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                        mHwTtsModelCallback.onRecordingResult(resultCode, resultMsg);
                        mIsCallbackOnMessage = true;
                    } else {
                        TLog.i(TAG, "onMessage do nothing");
                    }
                }
            } catch (JsonSyntaxException e) {
                TLog.e(TAG, "onMessage JSONException: " + e.getMessage());
            } finally {
                webSocket.close(1000, "close old webSocket");
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            TLog.e(TAG, "onFailure = " + t.getMessage());
            TLog.e(TAG, "onFailure1 = " + Arrays.toString(t.getStackTrace()));
            if (response != null) {
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        TLog.i(TAG, "response = " + responseBody.string());
                    }
                } catch (IOException e) {
                    TLog.d(TAG, "onFailure IOException: " + e.getMessage());
                    TLog.e(TAG, "AsWebSocketListener onFailure IOException");
                }
            }
            if (mIsCallbackOnMessage) {
                return;
            }
            if (TRAIN_NOISE_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onNoiseDetectResult(-414, t.toString());
            } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onRecordingResult(-415, t.toString());
            } else {
                TLog.i(TAG, "onFailure do nothing");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            TLog.e(TAG, "--- onClosing ---" + code + " : " + reason);
            if (mIsCallbackOnMessage) {
                return;
            }
            if (TRAIN_NOISE_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onNoiseDetectResult(-414, "websocket onClosing " + reason);
            } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onRecordingResult(-415, "websocket onClosing " + reason);
            } else {
                TLog.i(TAG, "onClosing do nothing");
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            TLog.e(TAG, "--- onClosed ---" + code + " : " + reason);
            if (mIsCallbackOnMessage) {
                return;
            }
            if (TRAIN_NOISE_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onNoiseDetectResult(-414, "websocket onClosed " + reason);
            } else if (TRAIN_RECORD_DETECT.equals(messageName)) {
                mHwTtsModelCallback.onRecordingResult(-415, "websocket onClosed " + reason);
            } else {
                TLog.i(TAG, "onClosed do nothing");
            }
        }
    }

    /**
     * A single flag for both detection types, so only the most recently started stream is tracked;
     * set by onMessage and the stop methods, reset by each new listener.
     */
    private boolean mIsCallbackOnMessage = false;
}
