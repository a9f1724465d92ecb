/*
 * Builds the searchGate request that asks for an image upload address, parses the cloud reply into
 * upload details, and runs the decode-save-upload sequence for images. buildUploadIntent wraps
 * buildUploadMessage, which joins the nested body from buildNspRequestBody with a device
 * description. parseUploadResponse turns the first result of the reply into a JSONObject with url,
 * headers and downloadUrl. uploadBitmapInfo and decodeFileAndUpload decode each Uri on the calling
 * thread, pick a temp path and a unique name, then hand the blocking file write and the inherited
 * startUpload call to AppExecutors, in that order.
 */
package com.huawei.vassistant.xiaoyiapp.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.bean.BitmapInfo;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.bean.share.ObtainObsRsp;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于上传至searchGate OBS
 *
 */
public class ImageUploaderToSearchGateObs extends ImageUploader {
    private static final String TAG = "ImageUploaderToSearchGateObs";

    /**
     * Static and stateless; it returns a one-element array shaped as
     * [{"type":"nsp_pic","request":{"nspRequest":[{"fileId":fileName,"objectContentLength":fileSize}]}}].
     */
    @NonNull
    public static JsonArray buildNspRequestBody(String fileName, long fileSize) {
        JsonObject nspRequestObject = new JsonObject();
        nspRequestObject.addProperty("fileId", fileName);
        nspRequestObject.addProperty("objectContentLength", fileSize);
        JsonArray nspRequestArray = new JsonArray();
        nspRequestArray.add(nspRequestObject);

        JsonObject requestBody = new JsonObject();
        requestBody.add("nspRequest", nspRequestArray);

        JsonObject body = new JsonObject();
        body.addProperty("type", "nsp_pic");
        body.add("request", requestBody);

        JsonArray bodyRight = new JsonArray();
        bodyRight.add(body);
        return bodyRight;
    }

    /**
     * buildUploadIntent
     *
     * @param fileName fileName
     * @param cacheFile cacheFile
     * @return Intent
     */
    @Override
    public Intent buildUploadIntent(String fileName, File cacheFile) {

        Intent intent = new Intent();
        intent.putExtra("messageName", "getUploadUrlBySearchGate");
        intent.putExtra("sender", "hiVoiceApp");
        intent.putExtra("receiver", "searchGate");
        // File.length() gives the cache file's size in bytes, or 0 if the file does not exist; the
        // same fileName becomes both fileId and the message's sn.
        intent.putExtra("OperationMsg", GsonUtils.toJson(buildUploadMessage(fileName, cacheFile.length())));
        return intent;
    }

    /**
     * Cloud api uri -> obs info
     * @param response cloud返回信息
     * @return JsonObject
     */
    @Override
    public JSONObject parseUploadResponse(String response) {
        // A null or empty response returns null, the same result as a parse failure, so callers
        // see one failure value.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            ObtainObsRsp rsp = GsonUtils.fromJsonSanitized(response, ObtainObsRsp.class);
            // The result list must be non-null and non-empty, since element 0 is read next.
            if (rsp == null || rsp.data == null || rsp.data.result == null
                    || CollectionUtil.isEmpty(rsp.data.result)) {
                VaLog.error(TAG, "parse failed, bean or result is null");
                return null;
            }

            // Only the first result is used; any further entries in the list are ignored.
            ObtainObsRsp.Result result = rsp.data.result.get(0);

            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so a missing url, headerInfo or
            // downloadUrl is absent from the returned object rather than stored as null.
            jsonObject.put("url", result.url);
            jsonObject.put("headers", result.headerInfo);
            jsonObject.put("downloadUrl", result.downloadUrl);
            return jsonObject;
        } catch (JSONException e) {
            VaLog.error(TAG, "parse jsonObject, json exception.");
            return null;
        }
    }

    /**
     * Adds the device fields to the body; sn is set to fileName, so the request and the uploaded
     * file carry the same identifier.
     */
    public final Object buildUploadMessage(String fileName, long fileSize) {
        JsonArray body = buildNspRequestBody(fileName, fileSize);

        JsonObject device = new JsonObject();
        device.addProperty("appVersion", AppUtil.getVassistantVersionName());
        device.addProperty("deviceBrand", SysPropUtil.getBrand());
        device.addProperty("deviceId", DeviceUtil.getUdid());
        device.addProperty("deviceType", IaUtils.getDeviceTypeName().toUpperCase());
        device.addProperty("deviceManufacturer", Build.MANUFACTURER);
        device.addProperty("deviceModelName", PropertyUtil.getDeviceModelName());
        device.addProperty("deviceName", DeviceUtil.getDeviceModel());
        device.addProperty("packageName", "com.huawei.vassistant");

        JsonObject operationMsg = new JsonObject();
        operationMsg.add("body", body);
        operationMsg.add("device", device);
        operationMsg.addProperty("sn", fileName);
        return operationMsg;
    }

    /**
     * The bitmap bytes are written to filePath before startUpload, so the upload reads the
     * finished file; both steps block and run on the executor thread from decodeAndUploadImage.
     */
    public final void saveBitmapThenUpload(Bitmap bitmap, String filePath, String fileName, ImageUploader.UploadCallback callback) {
        BitmapUtil.saveBitmapBytes(bitmap, filePath);
        startUpload(filePath, fileName, callback);
    }

    /**
     * Only decoding and temp-path creation run on the caller's thread. If createTempFile yields
     * nothing, filePath is null and is passed on unchanged to the background task.
     */
    public final void decodeAndUploadImage(
        Context context,
        boolean lowerLimitCompression,
        BitmapInfo bitmapInfo,
        UploadCallback callback,
        Uri uri
    ) {
        VaLog.debug(TAG, "decodeFile start");
        // 从uri路径获取bitmap
        Bitmap bitmap = BitmapUtil.decodeBitmapFromUri(uri, context);
        // 生成缓存文件
        String filePath = BitmapUtil.createTempFile("currentImage", lowerLimitCompression)
            .orElse(null);
        // 生成UUID
        String fileName = UUID.randomUUID().toString() + System.currentTimeMillis();
        // The fileName is recorded in bitmapInfo's params with an empty value before the upload is
        // scheduled, so the key exists even while the upload is still running.
        bitmapInfo.getParams().put(fileName, "");
        VaLog.debug(TAG, "decodeFile end");
        // The task name is TAG plus the Uri, giving each Uri's upload its own label.
        AppExecutors.execute(() -> saveBitmapThenUpload(bitmap, filePath, fileName, callback), TAG + uri);
    }

    /**
     * Same steps as saveBitmapThenUpload and also blocking; it runs asynchronously only because
     * decodeFileAndUpload submits it to the executor.
     */
    public final void saveBitmapThenUploadAsync(Bitmap bitmap, String filePath, String fileName, ImageUploader.UploadCallback callback) {
        BitmapUtil.saveBitmapBytes(bitmap, filePath);
        startUpload(filePath, fileName, callback);
    }

    /**
     * Works like decodeAndUploadImage, but it always passes true for the compression flag and
     * records the fileName in no BitmapInfo.
     */
    public void decodeFileAndUpload(Context context, Uri uri, UploadCallback callback) {
        VaLog.debug(TAG, "decodeFile start");
        // 从uri路径获取bitmap
        Bitmap bitmap = BitmapUtil.decodeBitmapFromUri(uri, context);
        // 生成缓存文件
        String filePath = BitmapUtil.createTempFile("currentImage", true)
            .orElse(null);
        // 生成UUID
        String fileName = UUID.randomUUID().toString() + System.currentTimeMillis();
        VaLog.debug(TAG, "decodeFile end");
        AppExecutors.execute(() -> saveBitmapThenUploadAsync(bitmap, filePath, fileName, callback), TAG + uri);
    }

    /**
     * A null bitmapInfo only logs and returns without calling the callback. Each Uri is decoded
     * one after another on this thread and gets its own background upload, so uploads may finish
     * in any order.
     */
    public void uploadBitmapInfo(Context context, BitmapInfo bitmapInfo, UploadCallback callback, boolean lowerLimitCompression) {
        if (bitmapInfo == null) {
            VaLog.error(TAG, "upload bitmapInfo is null");
            return;
        }
        VaLog.debug(TAG, "upload uri: {}", GsonUtils.toJson(bitmapInfo.getUris()));
        bitmapInfo.getUris().forEach(uri -> decodeAndUploadImage(context, lowerLimitCompression, bitmapInfo, callback, uri));
    }
}
