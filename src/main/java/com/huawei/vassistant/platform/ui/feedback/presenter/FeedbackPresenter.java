/*
 * Drives a feedback screen: it fetches initial form data, submits feedback with an optional
 * compressed log, and loads appeal and forbid states, all through cross-component requests that
 * first obtain an access token. Every async callback turns its outcome into a Message for
 * `handler`, so `FeedbackContract.View` is only ever called on the main looper. Log submission is
 * a chain. `generateUploadedLogFile` builds and trims the file on a background pool and sets
 * `destPath`. `submitFeedbackContent` sends the form. Only after that reply does `uploadDataToObs`
 * send the file to the returned URL with the returned headers. `destPath` and
 * `curLogFileGenerator` are the state shared across these steps.
 */
package com.huawei.vassistant.platform.ui.feedback.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.secure.android.common.encrypt.hash.FileSHA256;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedBackLogEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackCategoryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackHisroryEntity;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.logfile.LogFileGenerator;
import com.huawei.vassistant.platform.ui.feedback.util.FeedbackModelManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPresenter implements FeedbackContract.Presenter {
    private static final String TAG = "FeedbackPresenter";

    /**
     * File name of the generated log archive, joined under the `files` folder of the app data
     * directory by `createDestPath`.
     */
    private static final String UPLOADED_LOG_NAME = "log.zip";

    private static final String OPERATION_RESPONSE = "operationResponse";

    private static final String OPERATION_RESULT = "operationResult";

    private static final String FILE_PATH_NAME = "files";

    /**
     * Absolute path of the log archive. It is written by `createDestPath` on the pool thread and
     * read later, when the submit reply arrives, to pick the file to upload. A log upload
     * therefore relies on `generateUploadedLogFile` having set it first.
     */
    private String destPath;

    private FeedbackContract.View feedbackView;

    /**
     * Message codes for `handler`, each mapped to one view call. UPLOADING, CALLBACK_SUCCESS and
     * CALLBACK_FAIL belong to submission, and the others deliver fetched data or states.
     */
    private static final int UPLOADING = 5;

    private static final int GENERATE_LOG = 1;

    private static final int CALLBACK_SUCCESS = 2;

    private static final int CALLBACK_FAIL = 3;

    private static final int SEND_PROBLEM_LIST = 4;

    private static final int REPLY_FLAG = 6;

    private static final int SEND_SECOND_PROBLEM_LIST = 7;

    private static final int SEND_FORBID_STATE = 8;

    private static final int SEND_APPEAL_STATE = 9;

    /**
     * Upper bound on the archive size, 55 × 1024 × 1024 = 57,671,680 bytes; larger files are cut
     * down until they fit.
     */
    private static final int MAX_LOG_SIZE = 55 * 1024 * 1024;

    /**
     * Generator of the current log, kept so that a successful submit can call `clear()` on it from
     * the main thread.
     */
    private LogFileGenerator curLogFileGenerator;

    /**
     * Bound to the main looper, so any thread may post here and the view calls below always run on
     * the UI thread. Each case checks the type of `msg.obj` before casting, so a message carrying
     * the wrong type is dropped silently.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            VaLog.d(TAG, "handleMessage {}", msg.what);
            // With no view attached, every message is discarded, including success and failure
            // results.
            if (feedbackView == null) {
                return;
            }

            switch (msg.what) {
                case UPLOADING:
                    feedbackView.showUploadingView();
                    break;
                case GENERATE_LOG:
                    if (msg.obj instanceof FeedBackLogEntity) {
                        FeedBackLogEntity entity = (FeedBackLogEntity) msg.obj;
                        feedbackView.showNoWifiDialog(entity.getLogSize(), entity.getSha256());
                    }
                    break;
                case CALLBACK_SUCCESS:
                    // Runs on every success, including submits without logs and appeals, as long
                    // as a generator was stored earlier.
                    if (curLogFileGenerator != null) {
                        curLogFileGenerator.clear();
                    }
                    // Plain success messages carry no object and give an empty string; only the
                    // appeal path passes a toast text here.
                    String resp = msg.obj instanceof String ? String.valueOf(msg.obj) : "";
                    feedbackView.submitSuccess(resp);
                    break;
                case CALLBACK_FAIL:
                    // `arg1` tells the view where the failure happened. It is 1 for failures after
                    // the form was accepted and while handling the log upload, and 0 for auth
                    // failures or a non-zero result from the submit request.
                    feedbackView.submitFail(msg.arg1);
                    break;
                case SEND_PROBLEM_LIST:
                    if (msg.obj instanceof String[]) {
                        String[] problems = (String[]) msg.obj;
                        feedbackView.getProblems(problems);
                    }
                    break;
                case REPLY_FLAG:
                    if (msg.obj instanceof String) {
                        feedbackView.updateNewReplyDot(String.valueOf(msg.obj));
                    }
                    break;
                case SEND_SECOND_PROBLEM_LIST:
                    if (msg.obj instanceof FeedbackCategoryEntity) {
                        FeedbackCategoryEntity entity = (FeedbackCategoryEntity) msg.obj;
                        feedbackView.getSecondCategory(entity);
                    }
                    break;
                case SEND_FORBID_STATE:
                    if (msg.obj instanceof Boolean) {
                        feedbackView.updateForbidState((Boolean) msg.obj);
                    }
                    break;
                case SEND_APPEAL_STATE:
                    if (msg.obj instanceof String) {
                        feedbackView.updateAppealState((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public FeedbackPresenter(FeedbackContract.View feedbackView) {
        this.feedbackView = feedbackView;
    }

    @Override
    public void start() {
        VaLog.verbose(TAG, "start");
    }

    @Override
    public void getInitialData(Intent intent, Activity activity) {
        VaLog.d(TAG, "getInitialData");
        // Auth failure is only logged here, so the view gets no initial data and no error message.
        HmsListener listener = new HmsListener() {
            @Override
            public void onFail() {
                VaLog.verbose(TAG, "getuid onFail");
            }

            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> optional) {
                if (optional.isPresent()) {
                    Intent intentWithAuth = getIntentWithAuth(optional.get(), intent);
                    // The same intent is sent with the uid, token and auth version added; the
                    // reply JSON is parsed only when the result code is 0.
                    AppManager.SDK.postCrossComponent(intentWithAuth, voicekitCallbackInfo -> {
                        if (voicekitCallbackInfo == null) {
                            VaLog.error(TAG, "getInitialData voicekitCallbackInfo is null");
                            return;
                        }
                        int resultCode = voicekitCallbackInfo.getResultCode();
                        VaLog.verbose(TAG, "resultCode is {}", resultCode);
                        String operationResponse = parseCallbackBundle(voicekitCallbackInfo.getContent());
                        VaLog.verbose(TAG, "operationResponse:{}", operationResponse);
                        if (resultCode != 0) {
                            return;
                        }
                        parseJson(operationResponse);
                    });
                }
            }
        };
        // With an Activity, the token request goes through `AuthUtils`, presumably so it can use
        // the Activity context; without one, it falls back to the delegate with the application
        // context.
        if (activity != null) {
            AuthUtils.requestAccessInfoAsync(activity, listener);
        } else {
            InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(AppConfig.getAppContext(), listener);
        }
    }

    /**
     * Mutates the given intent in place and returns that same instance, so the caller's intent
     * also carries the credentials afterwards.
     */
    private Intent getIntentWithAuth(AuthHuaweiIdConversion huaweiIdConversion, Intent intent) {
        intent.putExtra("uid", huaweiIdConversion.getUid());
        intent.putExtra("huaweiAT", huaweiIdConversion.getAccessToken());
        intent.putExtra("authVer", 1);
        return intent;
    }

    @Override
    public void submitFeedbackContent(Intent intent, boolean uploadLogs, boolean isAppeal) {
        VaLog.d(TAG, "submitFeedbackContent");
        // Posted before the token request so the uploading view shows at once, even when auth is
        // slow or fails.
        handler.sendEmptyMessage(UPLOADING);
        // Always uses the application context, and every exit path posts exactly one
        // CALLBACK_SUCCESS or CALLBACK_FAIL, unless the log upload is started, in which case its
        // own callback posts the result.
        InternalHmsDelegateUtil.getInstance().requestAccessInfoAsynchronous(AppConfig.getAppContext(), new HmsListener() {
            @Override
            public void onFail() {
                VaLog.verbose(TAG, "requestAccessInfoAsynchronous onFail");
                handler.obtainMessage(CALLBACK_FAIL, 0, 0).sendToTarget();
            }

            @Override
            public void onSuccess(Optional<AuthHuaweiIdConversion> optional) {
                if (optional.isPresent()) {
                    Intent intentWithAuth = getIntentWithAuth(optional.get(), intent);
                    AppManager.SDK.postCrossComponent(intentWithAuth, voicekitCallbackInfo -> {
                        if (voicekitCallbackInfo == null) {
                            VaLog.error(TAG, "submitFeedbackContent voicekitCallbackInfo is null");
                            handler.obtainMessage(CALLBACK_FAIL, 0, 0).sendToTarget();
                            return;
                        }
                        int resultCode = voicekitCallbackInfo.getResultCode();
                        String operationResponse = parseCallbackBundle(voicekitCallbackInfo.getContent());
                        VaLog.verbose(TAG, "resultCode: {} operationResponse: {}", resultCode, operationResponse);
                        if (resultCode != 0) {
                            handler.obtainMessage(CALLBACK_FAIL, 0, 0).sendToTarget();
                            return;
                        }
                        // Appeal is checked first, so `uploadLogs` is ignored for appeals. A plain
                        // submit with no log finishes here with an empty success message.
                        if (isAppeal) {
                            handleAppealToast(operationResponse);
                            return;
                        } else if (!uploadLogs) {
                            handler.sendEmptyMessage(CALLBACK_SUCCESS);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(operationResponse);
                            VaLog.verbose(TAG, "jsonObject:{}", jsonObject);
                            // `operationResult` is itself a JSON string nested inside the
                            // response, so it is parsed a second time to reach the upload URL and
                            // headers.
                            if (jsonObject.has(OPERATION_RESULT)) {
                                String operationResult = jsonObject.getString(OPERATION_RESULT);
                                JSONObject resultObject = new JSONObject(operationResult);
                                // Passes the field `destPath`, set by the last `createDestPath`
                                // call, as the file to send.
                                uploadDataToObs(resultObject, destPath);
                            } else {
                                VaLog.i(TAG, "operation response has no operation result");
                                // The form was accepted but no upload target came back, so the
                                // failure is reported with `arg1` = 1.
                                handler.obtainMessage(CALLBACK_FAIL, 1, 0).sendToTarget();
                            }
                        } catch (JSONException e) {
                            VaLog.error(TAG, "operation response parse error, JSONException");
                            handler.obtainMessage(CALLBACK_FAIL, 1, 0).sendToTarget();
                        }
                    });
                } else {
                    VaLog.i(TAG, "requestAccessInfoAsynchronous auth result is empty");
                    // An empty auth result counts as a failure, unlike `getInitialData`, which
                    // ignores it.
                    handler.obtainMessage(CALLBACK_FAIL, 0, 0).sendToTarget();
                }
            }
        });
    }

    /**
     * Returns the `operationResponse` string of the bundle. A null bundle gives "", and an empty
     * string makes later `new JSONObject` calls throw, which the callers treat as a parse failure.
     */
    private String parseCallbackBundle(Bundle bundle) {
        return Optional.ofNullable(bundle)
            .map(content -> content.getString(OPERATION_RESPONSE)).orElse("");
    }

    /**
     * Validates the upload target and starts the transfer. Every failure path here reports
     * CALLBACK_FAIL with `arg1` = 1; on success, the result comes later from
     * `uploadDataToObsCallback`.
     */
    private void uploadDataToObs(JSONObject uploadInfoJson, String destPath) {
        if (uploadInfoJson.has("uploadUrl")) {
            try {
                String uploadUrl = uploadInfoJson.getString("uploadUrl");
                // `getJSONArray` throws if `uploadHeaders` is missing or not an array, which ends
                // in the catch below as a failure.
                Map<String, String> uploadHeaders = parseHeaderMap(uploadInfoJson.getJSONArray("uploadHeaders").toString());
                // An empty URL or a header map with no entries stops the upload. A header parse
                // error also lands here, because `parseHeaderMap` returns what it collected before
                // the error.
                if (TextUtils.isEmpty(uploadUrl) || uploadHeaders.size() == 0) {
                    VaLog.i(TAG, "invalid params to upload data to OBS");
                    handler.obtainMessage(CALLBACK_FAIL, 1, 0).sendToTarget();
                    return;
                }
                // Opens a task that `uploadDataToObsCallback` closes with the same name as its
                // first step.
                AppAdapter.getInstance().onTaskBegin("uploadDataToObs");
                AppManager.SDK.uploadDataToObs(
                    uploadUrl,
                    uploadHeaders,
                    destPath,
                    voicekitCallbackInfo -> uploadDataToObsCallback(destPath, voicekitCallbackInfo));
            } catch (JSONException jsonException) {
                VaLog.error(TAG, "uploadDataToObs has JSONException");
                handler.obtainMessage(CALLBACK_FAIL, 1, 0).sendToTarget();
            }
        } else {
            VaLog.i(TAG, "no upload url to upload data to OBS");
            handler.obtainMessage(CALLBACK_FAIL, 1, 0).sendToTarget();
        }
    }

    /**
     * Builds a name-to-value map from an array of objects with `name` and `value` keys; a later
     * duplicate name overwrites an earlier one. On a JSON error it stops and keeps earlier
     * entries; for example, `[{"name":"a","value":"b"},{"name":"c"}]` yields `{a=b}`.
     */
    private Map<String, String> parseHeaderMap(String headerString) {
        Map<String, String> result = new ArrayMap<>();
        try {
            JSONArray headers = new JSONArray(headerString);
            VaLog.verbose(TAG, "uploadHeaders length:{}", headers.length());
            for (int i = 0; i < headers.length(); i++) {
                JSONObject headerObject = headers.getJSONObject(i);
                VaLog.verbose(TAG, "header:{}", headerObject);
                result.put(headerObject.getString("name"), headerObject.getString("value"));
            }
        } catch (JSONException e) {
            VaLog.error(TAG, "parseHeaderMap has JSONException");
        }
        return result;
    }

    /**
     * Closes the upload task, deletes the local archive, then reports success only when the result
     * code is 0. A null callback info returns early, before the file is deleted.
     */
    private void uploadDataToObsCallback(String destPath, VoicekitCallbackInfo voicekitCallbackInfo) {
        AppAdapter.getInstance().onTaskEnd("uploadDataToObs");
        if (voicekitCallbackInfo == null) {
            VaLog.error(TAG, "uploadDataToObs voicekitCallbackInfo is null ");
            handler.obtainMessage(CALLBACK_FAIL, 1, 0).sendToTarget();
            return;
        }
        int resultCode = voicekitCallbackInfo.getResultCode();
        VaLog.verbose(TAG, "resultCode is {}", resultCode);
        Bundle bundle = voicekitCallbackInfo.getContent();
        String operationResponse = parseCallbackBundle(bundle);
        VaLog.verbose(TAG, "operationResponse:{}", operationResponse);
        // The archive is removed whether the upload succeeded or failed, so a retry must generate
        // the file again.
        File logFile = new File(destPath);
        if (logFile.exists()) {
            boolean isDeleted = logFile.delete();
            VaLog.verbose(TAG, "delete log result is {}", isDeleted);
        }
        if (resultCode == 0) {
            handler.sendEmptyMessage(CALLBACK_SUCCESS);
        } else {
            handler.obtainMessage(CALLBACK_FAIL, 1, 0).sendToTarget();
        }
    }

    /**
     * Reads the initial-data reply. It posts the reply flag, then either the category entity or
     * the flat problem list. Any JSON error aborts the rest silently, so the view may get the flag
     * but no list.
     */
    private void parseJson(String operationResponse) {
        try {
            JSONObject jsonObject = new JSONObject(operationResponse);
            VaLog.verbose(TAG, "jsonObject:{}", jsonObject);
            if (jsonObject.has(OPERATION_RESULT)) {
                String operationResult = jsonObject.getString(OPERATION_RESULT);
                JSONObject resultObject = new JSONObject(operationResult);
                // `getString` throws when `feedbackReplyFlag` is missing, so a reply without it
                // delivers nothing to the view.
                String feedbackReplyFlag = resultObject.getString("feedbackReplyFlag");
                handleReplyFlag(feedbackReplyFlag);
                // `feedbackTypeConfig` is required even when the category list is used instead; if
                // it is missing, neither list is sent.
                JSONArray array = resultObject.getJSONArray("feedbackTypeConfig");
                String categoryListString = resultObject.optString("feedbackCatetoryList");
                // A non-empty `feedbackCatetoryList` (key spelled as the server sends it) takes
                // priority, and the whole `operationResult` is then mapped to the category entity.
                if (!TextUtils.isEmpty(categoryListString)) {
                    handleCategoryArray(operationResult);
                } else {
                    handleProblemArray(array);
                }
            }
        } catch (JSONException jsonException) {
            VaLog.error(TAG, "operation response parse error, JSONException");
        }
    }

    private void handleReplyFlag(String flag) {
        Message message = Message.obtain();
        message.what = REPLY_FLAG;
        message.obj = flag;
        handler.sendMessage(message);
    }

    /**
     * Deserializes the full result object, not only the category field, and posts it even if the
     * mapping returns null; the handler's instanceof check then drops a null.
     */
    private void handleCategoryArray(String operationResult) {
        FeedbackCategoryEntity categoryEntity = GsonUtils.fromJsonSanitized(operationResult, FeedbackCategoryEntity.class);
        Message message = Message.obtain();
        message.what = SEND_SECOND_PROBLEM_LIST;
        message.obj = categoryEntity;
        handler.sendMessage(message);
    }

    /**
     * A null or empty array posts nothing, so the view keeps its previous problem list.
     */
    private void handleProblemArray(JSONArray array) {
        if (array != null && array.length() > 0) {
            String[] problems = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                try {
                    // If an element cannot be read, its slot stays null while the rest of the
                    // array is still sent.
                    problems[i] = array.get(i).toString();
                } catch (JSONException jsonException) {
                    VaLog.error(TAG, "showProblemTypeDialog has JSONException");
                }
            }
            Message message = Message.obtain();
            message.what = SEND_PROBLEM_LIST;
            message.obj = problems;
            handler.sendMessage(message);
        }
    }

    @Override
    public void generateUploadedLogFile(final FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean, LogFileGenerator curLogFileGenerator) {
        // All file work runs on the single-thread pool. The submit calls made from here then go
        // async again and report back through `handler`.
        AppExecutors.singlePool.execute(() -> {
            VaLog.d(TAG, "generateUploadedLogFile");
            // If no destination path can be built, the feedback is still sent, just without a log.
            boolean isCreated = createDestPath();
            if (!isCreated) {
                submitFeedbackContent(FeedbackModelManager.getInstance().sendFeedbackData(AppConfig.getAppContext(),
                    feedbackView != null ? feedbackView.getModelType() : null, feedbackBean), false, false);
                return;
            }
            // Stored only once a path exists, so the success handler clears the generator that
            // wrote this archive.
            this.curLogFileGenerator = curLogFileGenerator;
            curLogFileGenerator.generate(destPath);
            File logFile = new File(destPath);
            VaLog.verbose(TAG, "logSize is {}", logFile.length());
            // Trim the log until it fits the upload size limit.
            while (logFile.length() > MAX_LOG_SIZE) {
                // For example, a 60 MB archive exceeds 57,671,680 bytes, so `cut` runs and the
                // size is read again until it is at or below the limit.
                curLogFileGenerator.cut(destPath);
                VaLog.verbose(TAG, "logSize is {}", logFile.length());
            }
            VaLog.d(TAG, "generateLogFile end");
            // An empty archive is treated as no log, and the feedback is sent without one.
            if (logFile.length() == 0) {
                submitFeedbackContent(FeedbackModelManager.getInstance().sendFeedbackData(AppConfig.getAppContext(),
                    feedbackView != null ? feedbackView.getModelType() : null, feedbackBean), false, false);
                return;
            }
            // The security level is applied before the network check, so the file gets it on both
            // the Wi-Fi and non-Wi-Fi paths.
            HwSfpPolicyUtil.setSecurityLevelS2(logFile.getPath());
            // Off Wi-Fi, nothing is sent here. The view gets the log size and hash to show its
            // no-Wi-Fi dialog instead.
            if (!AppUtil.isWifiNetworkValid(AppConfig.getAppContext())) {
                sendGenerateLogMessage(logFile);
                return;
            }
            prepareSubmitFeedbackContent(logFile, feedbackBean);
        }, "uploadLogRunable");
    }

    /**
     * Creates the `files` folder under the app data directory if needed; a failed `mkdir` is only
     * logged. It returns false only when the canonical path cannot be resolved, and otherwise sets
     * `destPath`.
     */
    private boolean createDestPath() {
        File dir = new File(AppConfig.getAppContext().getDataDir() + File.separator + FILE_PATH_NAME);
        if (!dir.exists()) {
            VaLog.verbose(TAG, "isDirMaked: {}", dir.mkdir());
        }
        try {
            destPath = dir.getCanonicalPath() + File.separator + UPLOADED_LOG_NAME;
            return true;
        } catch (IOException ioe) {
            VaLog.error(TAG, "createDestPath has IOException");
            return false;
        }
    }

    /**
     * Hashes the file on the calling thread, which is the pool thread here, and posts the size and
     * SHA-256 hash to the view.
     */
    private void sendGenerateLogMessage(File logFile) {
        if (logFile == null) {
            VaLog.i(TAG, "sendGenerateLogMessage logFile is null");
            return;
        }
        Message message = Message.obtain();
        FeedBackLogEntity entity = new FeedBackLogEntity();
        entity.setLogSize(logFile.length());
        entity.setSha256(FileSHA256.fileSHA256Encrypt(logFile));
        message.what = GENERATE_LOG;
        message.obj = entity;
        handler.sendMessage(message);
    }

    /**
     * Writes the archive's length and SHA-256 hash into the bean before building the request, so
     * the server gets both with the form. It then submits with `uploadLogs` set to true.
     */
    private void prepareSubmitFeedbackContent(File logFile, FeedbackEntity.EventsBean.PayloadBean.FeedbackBean feedbackBean) {
        String sha256 = FileSHA256.fileSHA256Encrypt(logFile);
        feedbackBean.setLogsLength(logFile.length());
        feedbackBean.setFileSha256(sha256);
        submitFeedbackContent(FeedbackModelManager.getInstance().sendFeedbackData(AppConfig.getAppContext(),
            feedbackView != null ? feedbackView.getModelType() : null, feedbackBean), true, false);
    }

    @Override
    public void getAppealHistoryList(FeedbackModelType modelType) {
        VaLog.d(TAG, "getAppealHistoryList");
        // Builds the appeal history query with arguments "0", 1 and "APPEAL", and the token is
        // added once it arrives.
        Intent operationInfo = FeedbackModelManager.getInstance().getHistoryList("0", 1, "APPEAL", modelType);
        FeedbackModelManager.getInstance().getHuaweiAt(new FeedbackModelManager.HmsHuaweiATListener() {
            @Override
            public void onSuccess(Intent intent) {
                // `putExtras` merges the token extras into `operationInfo` and returns that same
                // intent.
                Intent intentWithAuth = operationInfo.putExtras(intent);
                getAppealList(intentWithAuth);
            }

            @Override
            public void onFail() {
                VaLog.error(TAG, "getAppealHistoryList onFail");
                handleAppealState("");
            }
        });
    }

    /**
     * Reduces the reply to one status string. "" means the request or parsing failed, "EMPTY"
     * means no appeal record exists, and anything else is the `processStatus` of the first record.
     */
    private void getAppealList(Intent intentWithAuth) {
        AppManager.SDK.postCrossComponent(intentWithAuth, voicekitCallbackInfo -> {
            if (voicekitCallbackInfo == null || voicekitCallbackInfo.getContent() == null) {
                VaLog.i(TAG, "getAppealList is empty");
                handleAppealState("");
                return;
            }
            int resultCode = voicekitCallbackInfo.getResultCode();
            String operationResponse = SecureIntentUtil.safeGetStringFromBundle(voicekitCallbackInfo.getContent(), "operationResponse");
            VaLog.verbose(TAG, "getAppealList: {} {}", resultCode, operationResponse);
            if (TextUtils.isEmpty(operationResponse)) {
                VaLog.i(TAG, "getAppealList operationResponse is empty");
                handleAppealState("");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(operationResponse);
                String errorCode = jsonObject.optString("errorCode");
                // The outcome is decided by `errorCode` inside the JSON, not by the callback
                // result code, which is only logged.
                if (TextUtils.equals(errorCode, "0")) {
                    String operationResult = jsonObject.optString(OPERATION_RESULT);
                    VaLog.verbose(TAG, "operationResult: {}", operationResult);
                    FeedbackHisroryEntity.OperationResultBean resultBean = GsonUtils.fromJsonSanitized(operationResult, FeedbackHisroryEntity.OperationResultBean.class);
                    if (resultBean == null || CollectionUtil.isEmpty(resultBean.getFeedbackList())) {
                        VaLog.i(TAG, "getAppealList resultBean is empty");
                        handleAppealState("EMPTY");
                        return;
                    }
                    // Only the first record in the list counts; a null first record is reported as
                    // "EMPTY".
                    FeedbackHisroryEntity.OperationResultBean.FeedbackListBean listBean = resultBean.getFeedbackList().get(0);
                    String processStatus = listBean != null ? listBean.getProcessStatus() : "EMPTY";
                    handleAppealState(processStatus);
                } else {
                    handleAppealState("");
                }
            } catch (JSONException jsonException) {
                VaLog.error(TAG, "getAppealList JSONException");
                handleAppealState("");
            }
        });
    }

    private void handleAppealState(String processStatus) {
        Message message = Message.obtain();
        message.what = SEND_APPEAL_STATE;
        message.obj = processStatus;
        handler.sendMessage(message);
    }

    /**
     * Pulls the `toast` text out of the nested `operationResult`. When that field is missing,
     * `optString` returns "", `new JSONObject("")` throws, and the toast stays empty.
     */
    private void handleAppealToast(String operationResponse) {
        String toast = "";
        try {
            JSONObject jsonObject = new JSONObject(operationResponse);
            VaLog.verbose(TAG, "handleAppealToast jsonObject:{}", jsonObject);
            String operationResult = jsonObject.optString(OPERATION_RESULT);
            JSONObject res = new JSONObject(operationResult);
            toast = res.optString("toast");
        } catch (JSONException jsonException) {
            VaLog.error(TAG, "handleAppealToast JSONException");
        }
        // A success message is posted even after a parse error, because the appeal request itself
        // already returned result code 0.
        Message message = Message.obtain();
        message.what = CALLBACK_SUCCESS;
        message.obj = toast;
        handler.sendMessage(message);
    }

    @Override
    public void getUserForbidInfo(FeedbackModelType modelType) {
        VaLog.d(TAG, "getUserForbidInfo");
        // Builds the forbid query for the given model type, and the token is merged in on success,
        // just as for the appeal list.
        Intent operationInfo = FeedbackModelManager.getInstance().getUserForbidInfo(modelType);
        FeedbackModelManager.getInstance().getHuaweiAt(new FeedbackModelManager.HmsHuaweiATListener() {
            @Override
            public void onSuccess(Intent intent) {
                Intent intentWithAuth = operationInfo.putExtras(intent);
                getForbidInfo(intentWithAuth);
            }

            @Override
            public void onFail() {
                VaLog.error(TAG, "getUserForbidInfo onFail");
                handleForbidState(false);
            }
        });
    }

    /**
     * Every failure, empty reply, non-zero `retCode` or missing `data` counts as not forbidden, so
     * the view only shows the forbidden state on an explicit positive answer.
     */
    private void getForbidInfo(Intent intentWithAuth) {
        AppManager.SDK.postCrossComponent(intentWithAuth, voicekitCallbackInfo -> {
            if (voicekitCallbackInfo == null || voicekitCallbackInfo.getContent() == null) {
                VaLog.i(TAG, "getForbidInfo is empty");
                handleForbidState(false);
                return;
            }
            int resultCode = voicekitCallbackInfo.getResultCode();
            String operationResponse = SecureIntentUtil.safeGetStringFromBundle(voicekitCallbackInfo.getContent(), "operationResponse");
            VaLog.verbose(TAG, "getForbidInfo: {} {}", resultCode, operationResponse);
            if (TextUtils.isEmpty(operationResponse)) {
                VaLog.i(TAG, "getForbidInfo operationResponse is empty");
                handleForbidState(false);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(operationResponse);
                // This reply uses `retCode` and `data`, unlike the appeal list, which uses
                // `errorCode` and `operationResult`.
                String errorCode = jsonObject.optString("retCode");
                if (TextUtils.equals(errorCode, "0")) {
                    String data = jsonObject.optString("data");
                    VaLog.verbose(TAG, "data: {}", data);
                    if (TextUtils.isEmpty(data)) {
                        VaLog.i(TAG, "getForbidInfo data is empty");
                        handleForbidState(false);
                        return;
                    }
                    FeedbackHisroryEntity.BlackListUserInfo blackListUserInfo = GsonUtils.fromJsonSanitized(data, FeedbackHisroryEntity.BlackListUserInfo.class);
                    // A null mapping result counts as not forbidden.
                    handleForbidState(blackListUserInfo != null && blackListUserInfo.isForbidden());
                } else {
                    handleForbidState(false);
                }
            } catch (JSONException jsonException) {
                VaLog.error(TAG, "getAppealList JSONException");
                handleForbidState(false);
            }
        });
    }

    /**
     * The boolean is autoboxed into `msg.obj`, and the handler's `Boolean` check relies on that.
     */
    private void handleForbidState(boolean isForbidden) {
        Message message = Message.obtain();
        message.what = SEND_FORBID_STATE;
        message.obj = isForbidden;
        handler.sendMessage(message);
    }
}
