/*
 * Connects image cards to cloud storage for a presenter. It builds upload beans from picked
 * images, uploads a local image in two hops, and turns downloaded card payloads into saved history
 * images or files. An upload first posts an upload-URL request through the SDK. The reply's
 * operationResponse is parsed into a URL and a header map, the file at the bean's sessionId is
 * sent to OBS, and success emits a voice event with the remote name and size. The upload bean is
 * shared by the two SDK callbacks and a 10-second timeout task: its finished and cancelled flags
 * record which callbacks arrived, and its createTime string marks a settled outcome so late
 * replies are dropped. Outcomes reach the presenter as numeric status codes.
 */
package com.huawei.vassistant.xiaoyiapp.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.VoicekitCallbackInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.db.HistoryDatabase;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.cloud.FetchUrlResponseBean;
import com.huawei.vassistant.xiaoyiapp.bean.cloud.UploadBitmapRequestParamBean;
import com.huawei.vassistant.xiaoyiapp.bean.file.BaseCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.file.UploadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.CardTypeEnum;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenter;
import com.huawei.vassistant.xiaoyiapp.util.FileUtil;
import com.huawei.vassistant.xiaoyiapp.util.ObsHttpClient;
import com.huawei.vassistant.xiaoyiapp.util.UploadParamsUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageProcessModelImpl implements ImageProcessModel {
    private static final String TAG = "ImageProcessModelImpl";

    private Context context;

    private final ImageProcessPresenter presenter;

    /**
     * Single decoded resource bitmap, reused by loadResourceBitmap for as long as it has not been
     * recycled.
     */
    private Bitmap cachedBitmap;

    /**
     * The OBS HTTP client singleton is initialised on construction, before any download can be
     * enqueued through it.
     */
    public ImageProcessModelImpl(Context context, ImageProcessPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        ObsHttpClient.getInstance().initClient();
    }

    /**
     * Fills an UploadCardInfoBean for a picked image, storing values in several bean fields that
     * later steps read back.
     */
    @Override
    public UploadCardInfoBean getUploadCardInfoBean(Uri data, String path, Bitmap bitmap) {
        // The throwaway conversation card supplies only a fresh card id. The bean name is a random
        // UUID with the current time in milliseconds appended.
        UiConversationCard conversationCard = new UiConversationCard();
        UploadCardInfoBean bean = new UploadCardInfoBean(conversationCard.getId(),
                "ThumbnailMessageCard", UUID.randomUUID().toString() + System.currentTimeMillis());
        // modifiedTime receives the JSON list of history entries written for the thumbnail and the
        // original image. The bean's thumbnail is set along the way.
        bean.setModifiedTime(buildThumbnailJson(bitmap, bean, true));
        // md5 holds the source Uri as a string ("null" for a null Uri, per String.valueOf).
        // sessionId holds the local file path that uploadBitmapToCloud later checks and uploads.
        bean.setMd5(String.valueOf(data));
        bean.setSessionId(path);
        // authToken records the content type: "gif" when BitmapUtil recognises the Uri as a GIF,
        // otherwise "pic".
        String contentType = BitmapUtil.isGifUri(context, data) ? "gif" : "pic";
        bean.setAuthToken(contentType);
        // chunkCount and uploadedChunks hold the bitmap width and height, for example 1080 and
        // 1920 for a portrait photo, or 0 and 0 when no bitmap is given.
        bean.setChunkCount(bitmap != null ? bitmap.getWidth() : 0);
        bean.setUploadedChunks(bitmap != null ? bitmap.getHeight() : 0);
        bean.setStatus(-1);
        return bean;
    }

    /**
     * Emits the voice event carrying the remote file name and size after a successful OBS upload.
     */
    private void sendVoiceEvent(long fileSize, String path) {
        VoiceEvent event = UploadParamsUtil.buildVoiceEvent(path, fileSize);
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(event));
    }

    /**
     * Second upload hop: sends the local file named by sessionId to the parsed URL with the parsed
     * headers. Returns Void so it can end the Function handed to handleNspUploadResult.
     */
    private Void doUpload(Pair<String, Map<String, String>> uploadParams, long fileSize,
            UploadCardInfoBean bean, String path) {
        VaLog.warn(TAG, "doUpload, path: {}, uploadParams: {}", bean.getSessionId(), uploadParams);
        AppManager.SDK.uploadDataToObs(uploadParams.first, uploadParams.second,
                bean.getSessionId(), (VoicekitCallbackInfo info) -> handleObsUploadResult(bean,
                        path, fileSize, info));
        return null;
    }

    /**
     * Returns the cached bitmap while it is non-null and not recycled; otherwise decodes resId
     * into the cache. The only caller passes the festival background, so one field serves every
     * call. If decoding throws IllegalArgumentException, the cache value is returned as it stands,
     * which may be null.
     */
    private Bitmap loadResourceBitmap(int resId) {
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            return cachedBitmap;
        }
        try {
            // 从资源文件加载图片
            cachedBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (IllegalArgumentException e) {
            VaLog.d(TAG, "IllegalArgumentException");
        }
        return cachedBitmap;
    }

    /**
     * Null guard shared by both SDK callbacks. A missing callback or content bundle reports status
     * 7 and returns false so the caller stops.
     */
    private boolean checkCallbackInfo(VoicekitCallbackInfo info, UploadCardInfoBean bean, String itemId) {
        if (info == null || info.getContent() == null) {
            VaLog.i(TAG, "doVoiceKitRequest fail:CallbackInfo is null or content is null");
            presenter.handleUploadResult(bean, false, itemId, 7);
            return false;
        }
        return true;
    }

    private void handleObsUploadResult(UploadCardInfoBean bean, String path,
            long fileSize, VoicekitCallbackInfo info) {
        // Marks that the OBS callback has arrived; onUploadTimeout stands down only once this flag
        // and the NSP flag are both set.
        bean.setCancelled(true);
        // checkCallbackInfo runs first, so a missing payload is reported even after a timeout. A
        // createTime of "fail" means onUploadTimeout already reported status 8, and the late
        // result is dropped.
        if (!checkCallbackInfo(info, bean, path) || "fail".equals(bean.getCreateTime())) {
            VaLog.i(TAG, "upload to obs timeout");
            return;
        }
        // A createTime of "success" means the outcome is already settled, so a repeated callback
        // does nothing.
        if ("success".equals(bean.getCreateTime())) {
            VaLog.i(TAG, "redundant response");
            return;
        }
        // A non-zero SDK result code reports status 6; only code 0 counts as a finished upload.
        if (info.getResultCode() != 0) {
            VaLog.i(TAG, "doVoiceKitRequest fail:resultCode is {} for {}",
                    info.getResultCode(), "upload to obs");
            presenter.handleUploadResult(bean, false, path, 6);
            return;
        }
        // The voice event follows the presenter's success report and uses remotePath as the file
        // name and the size measured in uploadBitmapToCloud.
        presenter.handleUploadResult(bean, true, path, 0);
        sendVoiceEvent(fileSize, bean.getRemotePath());
    }

    private void handleNspUploadResult(UploadCardInfoBean bean, String path,
            Function<String, Void> extra, VoicekitCallbackInfo info) {
        // Marks that the upload-URL callback has arrived. The guards below run in the same order
        // as in handleObsUploadResult.
        bean.setFinished(true);
        if (!checkCallbackInfo(info, bean, path) || "fail".equals(bean.getCreateTime())) {
            VaLog.i(TAG, "upload to nsp timeout");
            return;
        }
        if ("success".equals(bean.getCreateTime())) {
            VaLog.i(TAG, "redundant response");
            return;
        }
        // operationResponse carries the upload-URL reply JSON. A null or empty value reports
        // status 5, and no OBS upload starts.
        String operationResponse = info.getContent().getString("operationResponse");
        if (operationResponse == null || operationResponse.isEmpty()) {
            VaLog.i(TAG, "doVoiceKitRequest fail:operationResponse is empty");
            presenter.handleUploadResult(bean, false, path, 5);
            return;
        }
        // With a null extra the failure is only logged, so the presenter hears of this upload only
        // from the timeout task.
        if (extra == null) {
            VaLog.error(TAG, "extra function is null");
        } else {
            VaLog.warn(TAG, "operation response: {}", operationResponse);
            extra.apply(operationResponse);
        }
    }

    /**
     * Runs 10 seconds after uploadBitmapToCloud starts and does nothing once both callbacks have
     * arrived. Otherwise it acts only while createTime is the empty string: it sets "fail", so
     * later callbacks are dropped, and reports status 8.
     */
    private void onUploadTimeout(UploadCardInfoBean bean, String path) {
        if (bean.isFinished() && bean.isCancelled()) {
            return;
        }
        if ("".equals(bean.getCreateTime())) {
            VaLog.warn(TAG, "upload picture timeout");
            bean.setCreateTime("fail");
            presenter.handleUploadResult(bean, false, path, 8);
        }
    }

    /**
     * Continuation run with the upload-URL reply. A parse failure passes a pair of nulls on to
     * doUpload unchanged.
     */
    private Void doUploadWithResponse(long fileSize, UploadCardInfoBean bean, String path,
            String loadUrlResponse) {
        Pair<String, Map<String, String>> uploadParams = parseFetchUrlResponse(loadUrlResponse);
        return doUpload(uploadParams, fileSize, bean, path);
    }

    /**
     * The reply wraps a second JSON document in result.nspResponse. For nspResponse
     * {"url":"u","headers":{"k":"v"}}, optString turns the headers object into its JSON text,
     * which is read into a map, giving ("u", {k=v}). An empty reply, a missing level or a
     * JSONException gives (null, null); a missing url gives "".
     */
    private static Pair<String, Map<String, String>> parseFetchUrlResponse(String loadUrlResponse) {
        if (TextUtils.isEmpty(loadUrlResponse)) {
            return new Pair<>(null, null);
        }
        try {
            FetchUrlResponseBean fetchUrlResponseBean = GsonUtils
                    .fromJsonSanitized(loadUrlResponse, FetchUrlResponseBean.class);
            if (fetchUrlResponseBean == null || fetchUrlResponseBean.result == null
                    || fetchUrlResponseBean.result.nspResponse == null) {
                VaLog.error(TAG, "parse failed, bean or result is null");
                return new Pair<>(null, null);
            }
            JSONObject jsonObject = new JSONObject(fetchUrlResponseBean.result.nspResponse);
            String headers = jsonObject.optString("headers");
            Map<String, String> headerMap = GsonUtils.fromJsonSanitized(headers, HashMap.class);
            return new Pair<>(jsonObject.optString("url", ""), headerMap);
        } catch (JSONException e) {
            VaLog.error(TAG, "parse jsonObject, json exception.");
            return new Pair<>(null, null);
        }
    }

    /**
     * First upload hop: posts the upload-URL request across components, and the reply goes to
     * handleNspUploadResult together with the continuation.
     */
    private void postUploadRequest(Intent intent, Function<String, Void> extra,
            UploadCardInfoBean bean, String path) {
        AppManager.SDK.postCrossComponent(intent, (VoicekitCallbackInfo info) -> {
            handleNspUploadResult(bean, path, extra, info);
        });
    }

    /**
     * Scales the image to thumbnail_default_size, attaches the thumbnail to the bean, saves both
     * images to chat history and returns the saved entries as JSON.
     */
    private String buildThumbnailJson(Bitmap bitmap, BaseCardInfoBean bean, Boolean isUserCard) {
        Bitmap thumbnailBitmap = BitmapUtil.scaleBitmap(bitmap, context.getResources()
                .getDimensionPixelOffset(R.dimen.thumbnail_default_size));
        bean.setThumbnail(thumbnailBitmap);
        return GsonUtils.toJson(saveCardImages(bean, bitmap, thumbnailBitmap, isUserCard));
    }

    /**
     * The temporary conversation card takes the bean name as its id, so the saved files are filed
     * under that name.
     */
    private List<HistoryFileEntry> saveCardImages(BaseCardInfoBean bean,
            Bitmap originalBitmap, Bitmap thumbnailBitmap, Boolean isUserCard) {
        List<HistoryFileEntry> result;
        UiConversationCard conversationCard = new UiConversationCard();
        conversationCard.setId(bean.getName());
        // User cards are saved asynchronously as thumbnail plus original. Download cards also pass
        // their raw content bytes, and any other card saves only the two bitmaps.
        if (isUserCard) {
            result = VoiceRouter.createService(ChatHistoryAdapter.class)
                    .saveImageAsync(conversationCard, thumbnailBitmap, originalBitmap);

        } else if (bean instanceof DownloadCardInfoBean) {
            result = VoiceRouter.createService(ChatHistoryAdapter.class)
                    .saveImage(conversationCard,
                            Collections.singletonList(thumbnailBitmap),
                            Collections.singletonList(originalBitmap),
                            Collections.singletonList(
                                    ((DownloadCardInfoBean) bean).getContent()));
        } else {
            result = VoiceRouter.createService(ChatHistoryAdapter.class)
                    .saveImage(conversationCard,
                            Collections.singletonList(thumbnailBitmap),
                            Collections.singletonList(originalBitmap));
        }
        // Every saved thumbnail and HD image path is labelled before the entries are returned.
        applySecurityLevels(result);
        return result;
    }

    /**
     * Saves the text held in token as a history file named after the bean.
     */
    private List<HistoryFileEntry> saveCardFile(DownloadCardInfoBean bean) {
        return VoiceRouter.createService(ChatHistoryAdapter.class)
                .saveFile(Collections.singletonList(bean.getToken()), bean.getName());
    }

    /**
     * path acts as the card-type tag that chooses how each downloaded bean is stored. In every
     * branch, modifiedTime receives the JSON of the saved entries.
     */
    @Override
    public void updateDownloadCardInfoBean(DownloadCardInfoBean... beans) {
        VaLog.d(TAG, "updateDownloadCardInfoBean");
        for (DownloadCardInfoBean bean : beans) {
            String tag = bean.getPath();
            if (TextUtils.equals(tag, "ImageCard")) {
                Bitmap sendUrlBitmap = decodeCardBitmap(bean);
                bean.setModifiedTime(buildThumbnailJson(sendUrlBitmap, bean, false));
                continue;
            }
            if (TextUtils.equals(tag, "SpringFestivalCard")
                    || TextUtils.equals(tag, "GridImageCard")) {
                Bitmap originalBitmap = decodeCardBitmap(bean);
                // Festival cards are merged with the background resource; size holds the card type
                // name compared here.
                if (TextUtils.equals(bean.getSize(), CardTypeEnum.FESTIVAL_CARD.getTypeName())) {
                    Bitmap bgBitmap = loadResourceBitmap(R.drawable.bg_festival_card_2025_snake);
                    originalBitmap = BitmapUtil.mergeBitmaps(originalBitmap, bgBitmap);
                }
                Bitmap thumbnailBitmap = BitmapUtil.scaleBitmap(originalBitmap,
                        context.getResources().getDimensionPixelOffset(R.dimen.thumbnail_default_size));
                // Item ids must be set before updateGreetingCardToHistory, which keys its database
                // updates on them.
                List<HistoryFileEntry> result = saveCardImages(bean, originalBitmap, thumbnailBitmap, false);
                result = setItemIds(result, bean);
                bean.setModifiedTime(GsonUtils.toJson(result));
                updateGreetingCardToHistory(result);

            } else {
                // Any other tag is treated as a file card: its text is saved as a file, and
                // fileName receives the formatted size of the first saved file.
                List<HistoryFileEntry> result = saveCardFile(bean);
                bean.setModifiedTime(GsonUtils.toJson(result));
                bean.setFileName(FileUtil.formatFileSize(FileUtil.getFileSize(FileUtil.getFirstFilePath(result))));
            }
        }
    }

    /**
     * Sets every entry's itemId to the bean's savePath and returns the same list. For a bean that
     * is not a DownloadCardInfoBean, the list comes back unchanged.
     */
    private List<HistoryFileEntry> setItemIds(List<HistoryFileEntry> list, BaseCardInfoBean bean) {
        for (int i = 0; i < list.size(); i++) {
            HistoryFileEntry entry = list.get(i);
            if (bean instanceof DownloadCardInfoBean) {
                entry.setItemId(((DownloadCardInfoBean) bean).getSavePath());
            }
        }
        return list;
    }

    private void applySecurityLevels(List<HistoryFileEntry> result) {
        if (!CollectionUtil.isEmpty(result)) {
            result.forEach(entry -> markFilesSecure(entry));
        }
    }

    /**
     * Applies level "S3" with flag 0 to the thumbnail and HD image paths, skipping either path
     * when it is null or empty.
     */
    private static void markFilesSecure(HistoryFileEntry entry) {
        if (!TextUtils.isEmpty(entry.getThumbnail())) {
            HwSfpPolicyUtil.setSecurityLevel(entry.getThumbnail(), "S3", 0);
        }
        if (!TextUtils.isEmpty(entry.getHdImg())) {
            HwSfpPolicyUtil.setSecurityLevel(entry.getHdImg(), "S3", 0);
        }
    }

    /**
     * Writes each entry's thumbnail and HD image paths into the greeting card row whose id is the
     * entry's itemId.
     */
    private void updateGreetingCardToHistory(List<HistoryFileEntry> result) {
        VaLog.d(TAG, "updateGreetingCardInfoToHistory");
        for (int i = 0; i < result.size(); i++) {
            HistoryFileEntry entry = result.get(i);
            HistoryDatabase.getInstance().getHistoryGreetingCardDao().updateThumbnailPath(entry.getItemId(), entry.getThumbnail());
            HistoryDatabase.getInstance().getHistoryGreetingCardDao().updateHdImagePath(entry.getItemId(), entry.getHdImg());
        }
    }

    /**
     * BitmapFactory returns null when the bytes do not decode as an image.
     */
    private Bitmap decodeCardBitmap(DownloadCardInfoBean bean) {
        byte[] imageBytes = bean.getContent();
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * Validates the local file, arms the timeout and starts the first upload hop. sessionId is the
     * local path and remotePath is the remote file name.
     */
    @Override
    public void uploadBitmapToCloud(UploadCardInfoBean bean, String path) {
        VaLog.d(TAG, "uploadBitmapToCloud");
        String filePath = bean.getSessionId();
        String fileName = bean.getRemotePath();
        // A missing or empty path, or one that is not an existing regular file, reports status 9
        // before any request or timeout is scheduled.
        if (filePath == null || filePath.isEmpty()) {
            VaLog.error(TAG, "path is invalid");
            presenter.handleUploadResult(bean, false, path, 9);
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            VaLog.error(TAG, "path is not a file");
            presenter.handleUploadResult(bean, false, path, 9);
            return;
        }
        // The timeout is armed before the request is posted, so it covers both hops. It fires
        // after 10000 ms however the upload goes.
        AppExecutors.executeDelayed(() -> {
            onUploadTimeout(bean, path);
        }, 10000L, "upload timeout");
        long fileSize = file.length();
        bean.setFileSize(fileSize);

        UploadBitmapRequestParamBean requestBean = new UploadBitmapRequestParamBean();
        requestBean.setKey("getUploadUrl");
        requestBean.setToken("hiVision".toUpperCase(Locale.ENGLISH));
        // The request's timestamp field carries the file size in bytes, and the token is the
        // English upper-case form of the literal.
        requestBean.setTimestamp(fileSize);
        requestBean.setFileName(fileName);

        // Runs once the upload URL arrives and hands the reply to the OBS hop, closing over the
        // same bean, path and size.
        Function<String, Void> extraFunc = loadUrlResponse -> {
            return doUploadWithResponse(fileSize, bean, path, loadUrlResponse);
        };
        Intent intent = UploadParamsUtil.buildUploadIntent(requestBean);
        postUploadRequest(intent, extraFunc, bean, path);
    }

    /**
     * Reports status 0 for a missing URL, a transport failure or an unreadable body, 2 for an
     * unsuccessful response or a missing body, and 1 on success.
     */
    @Override
    public void downloadFileFromCloud(DownloadCardInfoBean bean, String path) {
        VaLog.warn(TAG, "downloadFileFromCloud");
        // 空判断处理
        if (TextUtils.isEmpty(bean.getShareUrl())) {
            VaLog.warn(TAG, "url is null or empty");
            presenter.handleDownloadResultAndRefreshUi(0, path, bean);
            return;
        }
        ObsHttpClient.getInstance().enqueueGet(bean.getShareUrl(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException ioException) {
                VaLog.warn(TAG, "download failed");
                presenter.handleDownloadResultAndRefreshUi(0, path, bean);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // isEnabled picks the storage: the body as text into token, which saveCardFile
                // uses, or as raw bytes into content, which decodeCardBitmap uses.
                if ((response.body() != null) && response.isSuccessful()) {
                    try {
                        if (bean.isEnabled()) {
                            bean.setToken(response.body().string());
                        } else {
                            bean.setContent(response.body().bytes());
                        }
                    } catch (IOException e) {
                        VaLog.warn(TAG, "read response body failed");
                        presenter.handleDownloadResultAndRefreshUi(0, path, bean);
                        return;
                    }
                    // Only the success status is posted to the main handler; the other statuses
                    // are reported from the thread that runs this callback.
                    AppExecutors.getMainHandler().post(() -> notifyDownloadSuccess(path, bean));
                } else {
                    VaLog.warn(TAG, "response is empty or is failed");
                    // The body is closed here because this path never reads it.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    presenter.handleDownloadResultAndRefreshUi(2, path, bean);
                }
            }

            private void notifyDownloadSuccess(String path, DownloadCardInfoBean bean) {
                presenter.handleDownloadResultAndRefreshUi(1, path, bean);
            }
        });
    }

}
