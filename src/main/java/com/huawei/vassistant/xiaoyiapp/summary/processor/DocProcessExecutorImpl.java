/*
 * Prepares a shared document and uploads it in stages, reporting each stage's result code to
 * DocProcessService.handleUploadResult. uploadDoc runs preProcess to check the document and fill
 * in its path, name, size and SHA-256, checks the network, posts a cross-component request built
 * from that file info, then starts a timeout timer. The reply goes to handleDownloadResponse,
 * which either records a cache hit or passes the returned URL and headers to uploadToObs, whose
 * callback reports the final upload result. The document's broken and uploaded flags are shared by
 * these callbacks and the timer task; once broken, the upload callbacks return without reporting.
 * preDownload is a separate path that reads a file over a connection supplied by the caller.
 */
package com.huawei.vassistant.xiaoyiapp.summary.processor;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.secure.android.common.encrypt.hash.FileSHA256;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.service.api.summary.DocProcessService;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.doc.DocUrlResponseBean;
import com.huawei.vassistant.xiaoyiapp.summary.api.DocProcessExecutor;
import com.huawei.vassistant.xiaoyiapp.summary.util.DocParseUtil;
import com.huawei.vassistant.xiaoyiapp.summary.util.SummaryEventUtil;
import com.huawei.vassistant.xiaoyiapp.util.DocAccessUtil;
import com.huawei.vassistant.xiaoyiapp.util.DownloadFileCallback;
import com.huawei.vassistant.xiaoyiapp.util.ShareReceiverUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one timer and task at a time, both guarded by the instance lock, so an instance tracks
 * only its most recently scheduled upload timeout.
 */
public class DocProcessExecutorImpl implements DocProcessExecutor {
    private static final String TAG = "DocProcessExecutorImpl";
    /**
     * Repeat period of the timeout task, in milliseconds.
     */
    private static final int MILLIS = 1000;
    /**
     * Current timeout task; a running task compares itself with this field to find out whether a
     * newer schedule has replaced it.
     */
    public TimerTask timerTask;
    /**
     * Timer that runs timerTask; it is replaced on each scheduleTimeout and set to null on cancel.
     */
    public Timer countDownTimer;

    @Override
    public void preDownload(DocBean doc, @NonNull HttpURLConnection conn, String sessionId) {
        // With no document there is nothing to download, so the caller's connection is closed
        // here.
        if (doc == null) {
            Optional.of(conn).ifPresent(HttpURLConnection::disconnect);
            return;
        }
        // Before forwarding, the callback copies the resolved path and name into the document, so
        // the service receives them together with the result code.
        DownloadFileCallback downloadFileCallback = new DownloadFileCallback() {
            @Override
            public void onDownloadStart(int code, String url, String realPath) {
                // On code -11, which is logged as a null path, the file URL is sent as html
                // content with empty text and a failure toast is shown; the service is not called.
                if (code == -11) {
                    VaLog.error(TAG, "parseFileUrl null path");
                    SummaryEventUtil.notifyFileContent("html", "", doc.getFileUrl());
                    ToastUtils.showToastRes(R.string.toast_file_download_fail);
                    return;
                }
                doc.setRealPath(realPath);
                // The name field receives this callback's url argument.
                doc.setFileName(url);
                VoiceRouter.createService(DocProcessService.class).handlePreDownloadResult(doc, code, sessionId);
            }

            @Override
            public void onDownloadResult(int code, String fileName, String realPath) {
                // Any code other than -13 shows the failure toast. The result is forwarded only
                // while the document is not broken.
                if (code != -13) {
                    ToastUtils.showToastRes(R.string.toast_file_download_fail);
                }
                if (doc.isBroken()) {
                    return;
                }
                VoiceRouter.createService(DocProcessService.class).handlePreDownloadResult(doc, code, sessionId);
            }
        };
        // The third argument is passed as null; results come back through the callback above.
        DocAccessUtil.downloadFile(doc.getFileUrl(), conn, null, downloadFileCallback);
    }

    /**
     * Sends the file at the document's real path to the URL with the headers from the
     * upload-address reply. handleDownloadResponse calls this only after checking that both are
     * present. The service is looked up once, before the call, and the callback reuses that
     * instance.
     */
    public final void uploadToObs(DocUrlResponseBean.NspResponse nspResponse, DocBean doc, String sessionId) {
        DocProcessService docProcessService = VoiceRouter.createService(DocProcessService.class);
        AppManager.SDK.uploadDataToObs(nspResponse.getUrl(), nspResponse.getHeaders(), doc.getRealPath(), (info) -> {
            handleUploadCallback(doc, docProcessService, sessionId, info);
        });
    }

    /**
     * Ignores replies once the document is broken, for example after the timeout task has fired. A
     * missing reply, missing content or a nonzero result code reports 14. Success clears the
     * existing file id and the cache flag, marks the document uploaded and reports 10. Marking it
     * uploaded also makes a pending timeout task cancel the timer on its next tick.
     */
    public static void handleUploadCallback(DocBean doc, DocProcessService docProcessService, String sessionId,
        VoicekitCallbackInfo info) {
        VaLog.debug(TAG, "doUpload callbackInfo:{}, isBroken:{}", info, doc.isBroken());
        if (doc.isBroken()) {
            return;
        }
        if (info == null || info.getContent() == null || info.getResultCode() != 0) {
            docProcessService.handleUploadResult(doc, 14, sessionId);
            return;
        }
        doc.setExistFileId("");
        doc.setHitCache(false);
        doc.setUploaded(true);
        docProcessService.handleUploadResult(doc, 10, sessionId);
    }

    @Override
    public synchronized void cancelCountDownTimer(String sessionId) {
        Optional.ofNullable(countDownTimer).ifPresent(Timer::cancel);
        countDownTimer = null;
        if (timerTask != null) {
            timerTask = null;
        }
    }

    @Override
    public void cancelUpload(DocBean doc, String sessionId) {
        // The document only guards against null; the abort itself is keyed by the session id.
        if (doc == null) {
            return;
        }
        SummaryEventUtil.abortUpload(sessionId);
    }

    /**
     * Builds {events:[{header:{namespace:File,name:FileInfo},payload:{…}}]} from the fields that
     * preProcess filled in, then adds device fields at the top level of the same object, which is
     * returned.
     */
    public final JsonObject buildOperationInfo(DocBean docBean) {
        JsonObject header = new JsonObject();
        header.addProperty("namespace", "File");
        header.addProperty("name", "FileInfo");
        JsonObject payload = new JsonObject();
        payload.addProperty("fileId", docBean.getDocId());
        payload.addProperty("fileType", docBean.getDocType());
        payload.addProperty("fileSize", docBean.getFileSize());
        payload.addProperty("fileSha256", docBean.getFileSha256());
        payload.addProperty("fileName", docBean.getFileName());
        payload.addProperty("existFileId", docBean.getExistFileId());
        payload.addProperty("isHitCache", docBean.isHitCache());
        payload.addProperty("fileUrl", docBean.getFileUrl());
        // True whenever the recognizer reports that the soft input is not showing.
        payload.addProperty("userVoiceInput", !AppManager.RECOGNIZE.isSoftInputShow());
        JsonObject event = new JsonObject();
        event.add("header", header);
        event.add("payload", payload);
        JsonArray eventArray = new JsonArray();
        eventArray.add(event);
        JsonObject operationInfo = new JsonObject();
        operationInfo.add("events", eventArray);
        new JsonObject().add("operationInfo", operationInfo);
        addDeviceInfo(operationInfo);
        return operationInfo;
    }

    /**
     * Adds device and locale fields next to events: time is epoch milliseconds, the time zone is
     * the short display name without daylight saving, and language is the locale's language code.
     * Category fixes the request kind as getFileUploadInfo.
     */
    public final void addDeviceInfo(JsonObject operationInfo) {
        String id = DeviceUtil.getCompatUdid();
        operationInfo.addProperty("deviceUdid", id);
        operationInfo.addProperty("deviceName", DeviceUtil.getDeviceModel());
        operationInfo.addProperty("romVer", PropertyUtil.getBuildVersion());
        operationInfo.addProperty("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        operationInfo.addProperty("time", System.currentTimeMillis());
        operationInfo.addProperty("language", Locale.getDefault().getLanguage());
        operationInfo.addProperty("category", "getFileUploadInfo");
    }

    /**
     * Packs the routing fields, the operation info serialized to a JSON string, and the account
     * uid and access token into an Intent for postUploadRequest. getAccount() is called once for
     * each of the two account fields.
     */
    public final Intent buildUploadIntent(DocBean docBean) {
        VaLog.debug(TAG, "getUploadParams");
        Intent intent = new Intent();
        intent.putExtra("messageName", "getUploadUrlByCGS");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "CGS");
        intent.putExtra("event", "postFile");
        JsonObject operationInfo = buildOperationInfo(docBean);
        intent.putExtra("OperationMsg", GsonUtils.toJson(operationInfo));
        intent.putExtra("uid", VoiceRouter.createService(HmsService.class).getAccount().getUid());
        intent.putExtra("huaweiAT", VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
        return intent;
    }

    /**
     * Cancels any previous timer first, so only the newest task can act. Trace: the first run
     * comes 125000 ms after scheduling, then one every 1000 ms. A run cancels the timer if the
     * document is null, uploaded or broken; otherwise it marks the document broken and reports 11,
     * and the next tick then finds it broken and cancels.
     */
    public final synchronized void scheduleTimeout(DocBean doc, String sessionId) {
        cancelCountDownTimer(sessionId);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (DocProcessExecutorImpl.this) {
                    // A task that a newer schedule has replaced cancels only itself and leaves the
                    // current timer alone.
                    if (timerTask != this) {
                        cancel();
                        return;
                    }
                    if (doc == null || doc.isUploaded() || doc.isBroken()) {
                        cancelCountDownTimer(sessionId);
                        return;
                    }
                }
                VaLog.debug(TAG, "upload document timeout");
                // Marking the document broken before reporting 11 makes later upload replies, and
                // this task's next tick, return early.
                doc.setBroken(true);
                doc.setUploaded(false);
                DocProcessService docProcessService = VoiceRouter.createService(DocProcessService.class);
                docProcessService.handleUploadResult(doc, 11, sessionId);
            }
        };
        countDownTimer = new Timer();
        // first check after 125 s, then every second until cancelled
        countDownTimer.schedule(timerTask, 125000L, MILLIS);
    }

    /**
     * Handles the reply to the upload-address request. A missing reply or content, empty
     * operationResponse text, or JSON that does not parse reports 12. A retCode of 50406 or 50401
     * reports 13. retCode is parsed with a default of 0, so a missing or non-numeric value falls
     * through to the upload path.
     */
    public final void handleDownloadResponse(DocBean doc, DocProcessService docProcessService, String sessionId,
        VoicekitCallbackInfo info) {
        if (doc.isBroken()) {
            return;
        }
        if (info == null || info.getContent() == null) {
            docProcessService.handleUploadResult(doc, 12, sessionId);
            return;
        }
        String operationResponse = info.getContent().getString("operationResponse");
        VaLog.debug(TAG, "requestDownload response:{}", operationResponse);
        if (TextUtils.isEmpty(operationResponse)) {
            docProcessService.handleUploadResult(doc, 12, sessionId);
            return;
        }
        DocUrlResponseBean retBean = GsonUtils.fromJsonSanitized(operationResponse, DocUrlResponseBean.class);
        if (retBean == null) {
            docProcessService.handleUploadResult(doc, 12, sessionId);
            return;
        }
        VaLog.info(TAG, "requestDownload retCode:{}, errorMsg:{}", retBean.getRetCode(), retBean.getErrorMsg());
        int retCode = NumberUtil.parseIntOrDefault(retBean.getRetCode(), 0);
        if (retCode == 50406 || retCode == 50401) {
            docProcessService.handleUploadResult(doc, 13, sessionId);
            return;
        }
        // the server already holds this file
        if (retCode == 50407) {
            doc.setUploaded(true);
            // The existing file id, when there is one, replaces the document id.
            if (!TextUtils.isEmpty(doc.getExistFileId())) {
                doc.setDocId(doc.getExistFileId());
            }
            doc.setHitCache(true);
            // The file info event is sent before 100 is reported, with hitCache already set to
            // true.
            SummaryEventUtil.notifyFileInfo(doc);
            docProcessService.handleUploadResult(doc, 100, sessionId);
            return;
        }
        // nspResponse is itself a JSON string inside the reply and is parsed a second time. It
        // must yield a URL and headers, or 12 is reported.
        DocUrlResponseBean.NspResponse nspResponse = GsonUtils.fromJsonSanitized(retBean.getNspResponse(),
                DocUrlResponseBean.NspResponse.class);
        if (nspResponse == null || TextUtils.isEmpty(nspResponse.getUrl()) || nspResponse.getHeaders() == null) {
            docProcessService.handleUploadResult(doc, 12, sessionId);
            return;
        }
        // Code 0 is reported before the upload starts, so the service hears that the address step
        // passed before uploadToObs's callback reports 10 or 14.
        docProcessService.handleUploadResult(doc, 0, sessionId);
        uploadToObs(nspResponse, doc, sessionId);
    }

    /**
     * Returns true when the caller may go on to the network request, after reporting -1. Each
     * false return has already reported 2 or 3, except a null document, which reports nothing. A
     * document that already has an existing file id also returns true with -1, but skips the path,
     * size and hash steps.
     */
    public final boolean preProcess(DocBean doc, String sessionId) {
        if (doc == null) {
            VaLog.warn(TAG, "preProcess null");
            return false;
        }
        DocProcessService docProcessService = VoiceRouter.createService(DocProcessService.class);
        if (TextUtils.isEmpty(doc.getDocId()) || TextUtils.isEmpty(doc.getDocType())) {
            VaLog.warn(TAG, "preProcess getDocId or getDocType is Empty");
            docProcessService.handleUploadResult(doc, 2, sessionId);
            return false;
        }
        if (!TextUtils.isEmpty(doc.getExistFileId())) {
            VaLog.warn(TAG, "preProcess getExistFileId not Empty");
            docProcessService.handleUploadResult(doc, -1, sessionId);
            return true;
        }
        // Fails here only when there is neither a valid URI nor a real path.
        if ((doc.getDocUri() == null || !ShareReceiverUtil.isValidUri(doc.getDocUri()))
                && TextUtils.isEmpty(doc.getRealPath())) {
            VaLog.warn(TAG, "preProcess getDocUri or isValidUri or getRealPath is exception");
            docProcessService.handleUploadResult(doc, 2, sessionId);
            return false;
        }
        // A valid URI takes precedence: its size is checked first, and the path resolved from it
        // overwrites any real path already set.
        if (doc.getDocUri() != null && ShareReceiverUtil.isValidUri(doc.getDocUri())) {
            long fileSize = DocParseUtil.getFileSize(AppConfig.getAppContext(), doc.getDocUri());
            VaLog.info(TAG, "fileSizeFromUri: {}", fileSize);
            if (DocParseUtil.isFileOverSize(fileSize, doc.getDocType())) {
                docProcessService.handleUploadResult(doc, 3, sessionId);
                return false;
            }
            String realPath = DocAccessUtil.getPathFromUri(AppConfig.getAppContext(), doc.getDocUri());
            if (TextUtils.isEmpty(realPath)) {
                VaLog.warn(TAG, "preProcess realPath is exception");
                docProcessService.handleUploadResult(doc, 2, sessionId);
                return false;
            }
            doc.setRealPath(realPath);
        }
        // The path must be non-empty and free of ../ segments before it is opened.
        if (TextUtils.isEmpty(doc.getRealPath()) || doc.getRealPath().contains("../")) {
            docProcessService.handleUploadResult(doc, 2, sessionId);
            VaLog.warn(TAG, "preProcess getRealPath or getRealPath contains is exception");
            return false;
        }
        // Name, size and SHA-256 set here are the values buildOperationInfo later sends in the
        // payload.
        File file = new File(doc.getRealPath());
        doc.setFileName(file.getName());
        doc.setFileSize(file.length());
        doc.setFileSha256(FileSHA256.fileSHA256Encrypt(file));
        if (!file.exists() || !file.canRead()) {
            docProcessService.handleUploadResult(doc, 2, sessionId);
            return false;
        }
        // An oversized file is deleted at the real path before 3 is reported.
        if (DocParseUtil.isFileOverSize(file.length(), doc.getDocType())) {
            FileUtil.deleteFileOrDirectory(doc.getRealPath());
            docProcessService.handleUploadResult(doc, 3, sessionId);
            return false;
        }
        docProcessService.handleUploadResult(doc, -1, sessionId);
        return true;
    }

    /**
     * The request's reply goes through the callback to handleDownloadResponse, with the service
     * looked up once beforehand.
     */
    public final void postUploadRequest(DocBean doc, String sessionId) {
        Intent intent = buildUploadIntent(doc);
        DocProcessService docProcessService = VoiceRouter.createService(DocProcessService.class);
        AppManager.SDK.postCrossComponent(intent, (info) -> {
            handleDownloadResponse(doc, docProcessService, sessionId, info);
        });
    }

    /**
     * Thin wrapper over scheduleTimeout.
     */
    public final void beginUploadTimeout(DocBean doc, String sessionId) {
        scheduleTimeout(doc, sessionId);
    }

    @Override
    public void downloadDoc(DocBean doc, String sessionId) {
        VaLog.debug(TAG, "current not support downloadDoc");
    }

    @Override
    public void uploadDoc(DocBean doc, String sessionId) {
        if (!preProcess(doc, sessionId)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VoiceRouter.createService(DocProcessService.class)
                    .handleUploadResult(doc, 15, sessionId);
            return;
        }
        postUploadRequest(doc, sessionId);
        beginUploadTimeout(doc, sessionId);
    }
}
