/*
 * Validates a document, asks another component over the assistant SDK for an upload destination,
 * then uploads the file to object storage, reporting each outcome to the presenter as an integer
 * code. uploadDoc runs prepareDocument first, which fills the bean's name, size and digest and
 * sets isDocPrepared; only when that passes does it post the URL request and start a 25-second
 * timer. The two async callbacks and the timer share the bean: if the timer fires first it marks
 * the bean broken and both callbacks then return without reporting. Failures are reported, not
 * retried.
 */
package com.huawei.vassistant.xiaoyiapp.models;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;
import com.huawei.secure.android.common.encrypt.hash.FileSHA256;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.xiaoyiapp.bean.doc.DocBean;
import com.huawei.vassistant.xiaoyiapp.bean.doc.DocUrlResponseBean;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.DocProcessPresenter;
import com.huawei.vassistant.xiaoyiapp.util.ClipDataUtil;
import com.huawei.vassistant.xiaoyiapp.util.DocumentUtil;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * upload or download document model
 *
 */
public class DocProcessModelImpl implements DocProcessModel {

    private static final String TAG = "DocProcessModelImpl";
    private static final String NAMESPACE = "File";
    private static final String HEADER = "header";
    private static final String PAYLOAD = "payload";
    private static final String EVENTS = "events";

    /**
     * Compared with File.length(): 5 * 1024 * 1024 = 5242880 bytes, and a file of exactly that
     * size still passes.
     */
    private static final int DOC_MAX_SIZE_5MB = 5 * 1024 * 1024;
    /**
     * Used as both total time and tick interval; only onFinish does any work.
     */
    private static final long COUNTDOWN_TIME = 25 * 1000;

    @NonNull
    public final DocProcessPresenter presenter;
    public CountDownTimer countDownTimer;
    /**
     * Written only by prepareDocument and read by uploadDoc right after it to decide whether to go
     * on.
     */
    private boolean isDocPrepared;

    public DocProcessModelImpl(@NonNull DocProcessPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * upload document with doc analysis params.
     *
     * @param docBean param of doc analysis file to upload.
     */
    @Override
    public void uploadDoc(DocBean docBean) {
        // The timer starts after the request is posted and spans both the URL request and the
        // storage upload.
        prepareDocument(docBean);
        if (!isDocPrepared) {
            return;
        }
        requestUploadUrl(docBean);
        startUpload(docBean);
    }

    @Override
    public void cancelCountDownTimer() {
        // Nulling the field lets later calls see that no timer is pending.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void downloadDoc(DocBean docBean) {
        VaLog.debug(TAG, "current not support downloadDoc");
    }

    @Override
    public void cancelUpload(DocBean docBean) {
        if (docBean == null) {
            return;
        }
        ClipDataUtil.l();
    }

    public final void prepareDocument(DocBean fileBean) {
        // Reset first so that every early return below leaves uploadDoc stopped.
        isDocPrepared = false;
        if (fileBean == null || TextUtils.isEmpty(fileBean.getDocId())
                || TextUtils.isEmpty(fileBean.getFileType())) {
            presenter.handleUploadResult(fileBean, 2);
            return;
        }

        // A Uri counts only when present and accepted by the security check; otherwise a non-empty
        // path is required, and with neither the result is 2.
        boolean isContentUri = fileBean.getUri() != null && SecurityComponentUtils.isValidUri(fileBean.getUri());
        if (!isContentUri && TextUtils.isEmpty(fileBean.getFilePath())) {
            presenter.handleUploadResult(fileBean, 2);
            return;
        }

        // When a usable content Uri is present, its resolved path replaces any path set earlier.
        if (isContentUri) {
            String path = DocumentUtil.e(AppConfig.getAppContext(), fileBean.getUri());
            if (TextUtils.isEmpty(path)) {
                presenter.handleUploadResult(fileBean, 2);
                return;
            }
            fileBean.setFilePath(path);
        }

        // Only PDFs are checked against the extension: type application/pdf with path
        // /x/report.PDF passes after lower-casing, while /x/report.txt reports 1.
        if ("application/pdf".equals(fileBean.getFileType())
                && !fileBean.getFilePath().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            presenter.handleUploadResult(fileBean, 1);
            return;
        }

        // Name, size and digest are set before the existence check, so they are filled even when
        // the result is 2; File.length() gives 0 for a missing file.
        File file = new File(fileBean.getFilePath());
        fileBean.setFileName(file.getName());
        fileBean.setFileSize(file.length());
        fileBean.setSha256(FileSHA256.fileSHA256Encrypt(file));
        if (file.exists() && file.canRead()) {
            // Strictly greater than the limit: 5242881 bytes reports 3, while 5242880 passes and
            // reports -1.
            if (file.length() > DOC_MAX_SIZE_5MB) {
                presenter.handleUploadResult(fileBean, 3);
                return;
            }
            // doc validate pass, proceed.
            isDocPrepared = true;
            presenter.handleUploadResult(fileBean, -1);
        } else {
            presenter.handleUploadResult(fileBean, 2);
        }
    }

    public final void requestUploadUrl(DocBean docAnalysisBean) {
        // Without a network the request is not sent and the presenter gets 15.
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            presenter.handleUploadResult(docAnalysisBean, 15);
            return;
        }
        Intent intentParams = buildUploadParams(docAnalysisBean);
        // The reply arrives in onDownloadCallback with the same bean, which carries state between
        // the steps.
        AppManager.SDK.postCrossComponent(intentParams, info -> onDownloadCallback(docAnalysisBean, info));
    }

    public final void scheduleTimeout(DocBean docBean) {
        cancelCountDownTimer();
        // Any earlier timer is cancelled first, so this model keeps at most one pending timeout.
        countDownTimer = new CountDownTimer(COUNTDOWN_TIME, COUNTDOWN_TIME) {
            @Override
            public void onFinish() {
                // Times out only a bean neither analyzed nor already broken: it becomes broken
                // with both other flags cleared and reports 11, and the broken flag makes both
                // callbacks ignore any late reply.
                if (docBean != null && !docBean.isAnalyzed() && !docBean.isBroken()) {
                    VaLog.debug(TAG, "upload document timeout");
                    docBean.setBroken(true);
                    docBean.setUploaded(false);
                    docBean.setAnalyzed(false);
                    presenter.handleUploadResult(docBean, 11);
                } else {
                    // When analysis has finished or the bean is already broken, the timer only
                    // releases its reference.
                    countDownTimer = null;
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
    }

    public final void startUpload(DocBean docAnalysisBean) {
        scheduleTimeout(docAnalysisBean);
        // scheduleTimeout only builds the timer; counting begins with start().
        countDownTimer.start();
    }

    /**
     * Addresses the message to receiver CGS as event postFile, and adds the account uid and access
     * token from the HMS service beside the serialized request.
     */
    public final Intent buildUploadParams(DocBean docBean) {
        VaLog.debug(TAG, "getUploadParams");
        Intent intent = new Intent();
        intent.putExtra("messageName", "getUploadUrlByCGS");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "CGS");
        intent.putExtra("event", "postFile");
        intent.putExtra("OperationMsg", GsonUtils.e(buildUploadRequest(docBean)));
        intent.putExtra("uid", VoiceRouter.createService(HmsService.class).getAccount().getUid());
        intent.putExtra("huaweiAT", VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
        return intent;
    }

    /**
     * Builds operationInfo as {events: [{header: {namespace: File, name: FileInfo}, payload:
     * {...}}]} and then adds the device fields directly to operationInfo, which is what gets
     * returned.
     */
    public final JsonObject buildUploadRequest(DocBean docBean) {
        JsonObject headerParams = new JsonObject();
        headerParams.addProperty("namespace", NAMESPACE);
        headerParams.addProperty("name", "FileInfo");

        JsonObject payloadParams = new JsonObject();
        payloadParams.addProperty("fileId", docBean.getDocId());
        payloadParams.addProperty("fileType", docBean.getFileType());
        payloadParams.addProperty("fileSize", docBean.getFileSize());
        payloadParams.addProperty("fileSha256", docBean.getSha256());
        // True when the soft keyboard is not shown.
        payloadParams.addProperty("userVoiceInput", !AppManager.RECOGNIZE.isSoftInputShow());

        JsonObject event = new JsonObject();
        event.add(HEADER, headerParams);
        event.add(PAYLOAD, payloadParams);

        JsonArray events = new JsonArray();
        events.add(event);

        JsonObject operationInfo = new JsonObject();
        operationInfo.add(EVENTS, events);

        JsonObject paramsContainer = new JsonObject();
        paramsContainer.add("operationInfo", operationInfo);

        addDeviceInfo(operationInfo);
        return operationInfo;
    }

    public final void addDeviceInfo(JsonObject params) {
        params.addProperty("deviceUdid", DeviceUtil.getCompatUdid());
        params.addProperty("deviceName", DeviceUtil.getDeviceModel());
        params.addProperty("romVer", PropertyUtil.g());
        // Short, non-daylight display name of the default zone; time is the send moment in epoch
        // milliseconds.
        params.addProperty("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        params.addProperty("time", System.currentTimeMillis());
        params.addProperty("language", Locale.getDefault().getLanguage());
        params.addProperty("category", "getFileUploadInfo");
    }

    private void onDownloadCallback(DocBean docAnalysisBean, VoicekitCallbackInfo callbackInfo) {
        // Stops silently once the timer has marked the bean broken; otherwise missing callback
        // content, an empty operationResponse or unparsable JSON each report 12.
        if (docAnalysisBean.isBroken()) {
            return;
        }
        if (callbackInfo == null || callbackInfo.getContent() == null) {
            presenter.handleUploadResult(docAnalysisBean, 12);
            return;
        }
        String response = callbackInfo.getContent().getString("operationResponse");
        VaLog.debug(TAG, "requestDownload response:{}", response);
        if (TextUtils.isEmpty(response)) {
            presenter.handleUploadResult(docAnalysisBean, 12);
            return;
        }
        DocUrlResponseBean docUrlResponseBean = GsonUtils.fromJsonSanitized(response, DocUrlResponseBean.class);
        if (docUrlResponseBean == null) {
            presenter.handleUploadResult(docAnalysisBean, 12);
            return;
        }
        VaLog.d(TAG, "requestDownload retCode:{}, errorMsg:{}", docUrlResponseBean.c(), docUrlResponseBean.a());
        // A retCode that cannot be parsed becomes 0 and falls through; only 50406 and 50401 report
        // 13.
        int code = NumberUtil.parseIntOrDefault(docUrlResponseBean.c(), 0);
        if (code == 50406 || code == 50401) {
            presenter.handleUploadResult(docAnalysisBean, 13);
            return;
        }
        // The nested response is JSON text held by the outer bean; its b() must be non-empty and
        // a() non-null, or the result is 12.
        DocUrlResponseBean.NspResponse nspResponse = GsonUtils.fromJsonSanitized(
                docUrlResponseBean.b(), DocUrlResponseBean.NspResponse.class);
        if (nspResponse == null || TextUtils.isEmpty(nspResponse.b()) || nspResponse.a() == null) {
            presenter.handleUploadResult(docAnalysisBean, 12);
            return;
        }
        // Code 0 is reported before the storage upload starts, so the presenter learns of the
        // destination before the transfer ends.
        presenter.handleUploadResult(docAnalysisBean, 0);
        uploadToObs(nspResponse, docAnalysisBean);
    }

    public final void uploadToObs(DocUrlResponseBean.NspResponse nspResponse, DocBean docBean) {
        AppManager.SDK.uploadDataToObs(
                nspResponse.b(), nspResponse.a(), docBean.getFilePath(), info -> onUploadCallback(docBean, info));
    }

    private void onUploadCallback(DocBean docBean, VoicekitCallbackInfo callbackInfo) {
        VaLog.debug(TAG, "doUpload callbackInfo:{}, isBroken:{}", callbackInfo, docBean.isBroken());
        // Drops a reply that arrives after the timeout marked the bean broken.
        if (docBean.isBroken()) {
            return;
        }
        // A missing content or any non-zero result code reports 14; success sets uploaded and
        // reports 10.
        if (callbackInfo == null || callbackInfo.getContent() == null
                || callbackInfo.getResultCode() != 0) {
            presenter.handleUploadResult(docBean, 14);
            return;
        }
        docBean.setUploaded(true);
        presenter.handleUploadResult(docBean, 10);
    }
}
