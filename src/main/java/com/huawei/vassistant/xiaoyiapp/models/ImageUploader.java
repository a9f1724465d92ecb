/*
 * Uploads an image in two hops through the assistant SDK and reports the outcome to an
 * UploadCallback. uploadBitmap writes the bitmap to a temporary file on a background executor, and
 * startUpload then posts an upload-URL request. onObtainObsUrl parses the reply into a JSON object
 * holding url, headers and downloadUrl, and uploadToObs sends the file there. The OBS result
 * becomes either onSuccess, with a bean describing the remote file, or onFailed.
 * createUploadCallback supplies a callback that acts on only one result, gated by the waiting flag
 * of an UploadTimeoutProcessor.
 */
package com.huawei.vassistant.xiaoyiapp.models;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.cloud.FetchUrlResponseBean;
import com.huawei.vassistant.xiaoyiapp.bean.cloud.UploadBitmapRequestParamBean;
import com.huawei.vassistant.xiaoyiapp.bean.file.UploadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.util.UploadParamsUtil;
import com.huawei.vassistant.xiaoyiapp.util.UploadTimeoutProcessor;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {
    private static final String INVOKE = "getUploadUrl";
    private static final String TAG = "ImageUploader";

    /**
     * Builds a temp file path from "currentImage" and the GIF flag, and a file id made of a random
     * UUID followed by the current time in milliseconds. Saving and uploading then run as the
     * "uploadImageTask" executor task, off the caller's thread. An empty Optional leaves localPath
     * null, which startUpload reports as a failure.
     */
    public void uploadBitmap(Bitmap bitmap, UploadCallback uploadCallback,
                             boolean isFromGif) {
        Optional<String> tmpFilePath = BitmapUtil.createTempFile("currentImage", isFromGif);
        String localPath = tmpFilePath.orElse(null);
        String fileName = UUID.randomUUID().toString() + System.currentTimeMillis();
        AppExecutors.execute(() -> {
            saveAndUpload(bitmap, localPath, fileName, uploadCallback);
        }, "uploadImageTask");
    }

    /**
     * The bitmap is written to localPath before startUpload checks that the file exists.
     */
    private void saveAndUpload(Bitmap bitmap, String localPath, String fileName,
                               UploadCallback uploadCallback) {
        BitmapUtil.saveBitmapBytes(bitmap, localPath);
        startUpload(localPath, fileName, uploadCallback);
    }

    /**
     * upload image
     *
     * @param localFilePath path of image to be uploaded
     * @param fileId file id sent when obtaining the obs url
     * @param uploadCallback callback receiving the upload result
     */
    public void startUpload(String localFilePath, String fileId, UploadCallback uploadCallback) {
        // A missing path, or one that is not an existing regular file, fails before any request is
        // posted.
        if (TextUtils.isEmpty(localFilePath)) {
            uploadCallback.onFailed();
            return;
        }

        File file = new File(localFilePath);
        if (!file.exists() || !file.isFile()) {
            VaLog.error(TAG, "path is not a file");
            uploadCallback.onFailed();
            return;
        }

        // The reply arrives asynchronously in onObtainObsUrl, together with the same callback,
        // file id and path.
        Intent intent = buildUploadIntent(fileId, file);
        VaLog.d(TAG, "obtainObsUrl start {} {}", localFilePath, fileId);
        AppManager.SDK.postCrossComponent(intent, (VoicekitCallbackInfo voiceKitCallbackInfo) ->
                onObtainObsUrl(uploadCallback, fileId, localFilePath, voiceKitCallbackInfo));
    }

    /**
     * A missing callback info or content bundle fails at once. Otherwise, an empty or unparsable
     * operationResponse still reaches uploadToObs as an empty JSON object, where the missing url
     * triggers onFailed.
     */
    private void onObtainObsUrl(UploadCallback uploadCallback, String fileId,
                                String localFilePath, VoicekitCallbackInfo voiceKitCallbackInfo) {
        if (voiceKitCallbackInfo == null || voiceKitCallbackInfo.getContent() == null) {
            VaLog.i(TAG, "voiceKitCallbackInfo fail:content is null");
            uploadCallback.onFailed();
            return;
        }
        String operationResponse = SecureIntentUtil.safeGetStringFromBundle(voiceKitCallbackInfo.getContent(),
                "operationResponse");
        VaLog.d(TAG, "obtainObsUrl end fileId {}", fileId);
        JSONObject jsonObject = parseUploadResponse(operationResponse);
        uploadToObs(jsonObject, localFilePath, fileId, uploadCallback);
    }

    /**
     * parse upload response
     *
     * @param operationResponse operation response
     * @return json object after parsing
     */
    public JSONObject parseUploadResponse(String operationResponse) {
        if (TextUtils.isEmpty(operationResponse)) {
            return new JSONObject();
        }
        try {
            FetchUrlResponseBean fetchUrlResponseBean = GsonUtils
                    .fromJsonSanitized(operationResponse, FetchUrlResponseBean.class);
            if (fetchUrlResponseBean == null || fetchUrlResponseBean.result == null
                    || fetchUrlResponseBean.result.nspResponse == null) {
                VaLog.error(TAG, "parse failed, bean or result is null");
                return new JSONObject();
            }
            // Never returns null: each failure path above returns an empty JSONObject. The nested
            // nspResponse string is the document read for url, headers and downloadUrl.
            return new JSONObject(fetchUrlResponseBean.result.nspResponse);
        } catch (JSONException e) {
            VaLog.error(TAG, "parse jsonObject, json exception.");
            return new JSONObject();
        }
    }

    /**
     * Maps the SDK result code to the callback: 0 gives onSuccess with the bean built in
     * uploadToObs, and any other code gives onFailed.
     */
    private static void handleUploadInfo(UploadCallback uploadCallback, String fileId,
                                  UploadCardInfoBean uploadCardInfoBean, VoicekitCallbackInfo voicekitCallbackInfo) {
        int resultCode = voicekitCallbackInfo.getResultCode();
        if (resultCode != 0) {
            VaLog.d(TAG, "upload failed");
            uploadCallback.onFailed();
        } else {
            VaLog.d(TAG, "upload success field {}", fileId);
            uploadCallback.onSuccess(uploadCardInfoBean);
        }
    }

    /**
     * upload image to obs
     *
     * @param jsonObject json object contains obsUrl and headers
     * @param localFilePath path of image to be uploaded
     * @param fileId file id sent when obtaining the obs url
     * @param uploadCallback callback receiving the upload result
     */
    public void uploadToObs(JSONObject jsonObject, String localFilePath, String fileId,
                            UploadCallback uploadCallback) {
        if (jsonObject == null) {
            uploadCallback.onFailed();
            return;
        }

        String obsUrl = jsonObject.optString("url");
        if (TextUtils.isEmpty(obsUrl)) {
            VaLog.error(TAG, "doUploadToObs obsUrl is empty");
            uploadCallback.onFailed();
            return;
        }
        String headers = jsonObject.optString("headers");
        Map<String, String> params = GsonUtils.fromJsonSanitized(headers, HashMap.class);
        // md5 carries the OBS upload URL, remotePath the file id, fileSize the local file length,
        // and uploadUrl the downloadUrl from the reply. The callback from createUploadCallback
        // reads remotePath and fileSize.
        UploadCardInfoBean uploadCardInfoBean = new UploadCardInfoBean();
        uploadCardInfoBean.setMd5(obsUrl);
        uploadCardInfoBean.setRemotePath(fileId);
        uploadCardInfoBean.setFileSize((new File(localFilePath)).length());
        uploadCardInfoBean.setUploadUrl(jsonObject.optString("downloadUrl"));
        VaLog.d(TAG, "uploadDataToObs" + "  {} {}", localFilePath, fileId);
        AppManager.SDK.uploadDataToObs(obsUrl, params, localFilePath,
                (VoicekitCallbackInfo voicekitCallbackInfo) -> handleUploadInfo(uploadCallback, fileId,
                        uploadCardInfoBean, voicekitCallbackInfo));
    }

    /**
     * Matches the request built in uploadBitmapToCloud: key "getUploadUrl", the upper-cased token,
     * timestamp set to the file length in bytes and file name set to the id.
     */
    public Intent buildUploadIntent(String fileId, File file) {
        UploadBitmapRequestParamBean bean = new UploadBitmapRequestParamBean();
        bean.setKey(INVOKE);
        bean.setToken("hiVision".toUpperCase(Locale.ENGLISH));
        bean.setTimestamp(file.length());
        bean.setFileName(fileId);
        return UploadParamsUtil.buildUploadIntent(bean);
    }

    /**
     * The processor's waiting flag acts as a one-shot gate. The first result that arrives while it
     * is true clears it and is handled; any result after it is cleared, by a timeout or an earlier
     * result, is only logged.
     */
    public static UploadCallback createUploadCallback(UploadTimeoutProcessor uploadTimeoutProcessor) {
        return new UploadCallback() {
            @Override
            public void onSuccess(UploadCardInfoBean cardInfoBean) {
                VaLog.warn(TAG, "upload success");
                if (!uploadTimeoutProcessor.isWaiting()) {
                    VaLog.i(TAG, "image upload time out");
                    return;
                }
                uploadTimeoutProcessor.setWaiting(false);
                // On success, the SDK receives a voice event built from the remote file id and
                // size.
                VoiceEvent event = UploadParamsUtil.buildVoiceEvent(
                        cardInfoBean.getRemotePath(), cardInfoBean.getFileSize());
                AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(event));
            }

            @Override
            public void onFailed() {
                VaLog.i(TAG, "upload failed");
                if (!uploadTimeoutProcessor.isWaiting()) {
                    VaLog.i(TAG, "image upload time out");
                    return;
                }
                uploadTimeoutProcessor.setWaiting(false);
                // The failure toast is posted to the main handler, so showDetectFailedToast runs
                // there whichever thread delivered the result.
                AppExecutors.getMainHandler().post(ImageUploader::showDetectFailedToast);
            }
        };
    }

    private static void showDetectFailedToast() {
        ToastUtils.showToastRes(R.string.image_detect_failed);
    }

    /**
     * callback for the upload result
     */
    public interface UploadCallback {
        /**
         * Each failure branch in this class calls onFailed and returns, and handleUploadInfo calls
         * exactly one of the two methods.
         */
        void onSuccess(UploadCardInfoBean cardInfoBean);

        void onFailed();
    }
}
