/*
 * Builds the request data for uploading an image file. One path makes a VoiceEvent carrying a
 * File/FileInfo header and payload for the voice platform. The other makes an Intent whose
 * OperationMsg extra is a JSON string with the same header and payload in an events array, plus
 * device, locale and time fields. Every payload gives the file type as jpeg. buildUploadIntent
 * reaches the JSON through buildFileInfoOperation, which calls addCommonUploadProperties.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.xiaoyiapp.bean.cloud.UploadBitmapRequestParamBean;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 上传图片参数构建工具类
 */
public class UploadParamsUtil {
    /**
     * buildVoiceEvent
     *
     * @param fileId fileId
     * @param fileSize fileSize
     * @return VoiceEvent
     */
    public static VoiceEvent buildVoiceEvent(String fileId, long fileSize) {
        VoiceEvent voiceEvent = new VoiceEvent();
        // The same payload is added twice: the events copy leaves out userVoiceInput and the
        // contexts copy carries it.
        voiceEvent.getEvents().add(buildFileInfoHeaderPayload(fileSize, fileId, false));
        voiceEvent.getContexts().add(buildFileInfoHeaderPayload(fileSize, fileId, true));
        return voiceEvent;
    }

    public static HeaderPayload buildFileInfoHeaderPayload(long fileSize, String fileId, boolean isContext) {
        HeaderPayload headerPayload = new HeaderPayload();
        Header header = new Header();
        header.setNamespace("File");
        header.setName("FileInfo");
        headerPayload.setHeader(header);
        Payload payload = new Payload();
        JsonObject jsonObject = payload.getJsonObject();
        jsonObject.addProperty("fileId", fileId);
        jsonObject.addProperty("fileType", "jpeg");
        jsonObject.addProperty("fileSize", fileSize);
        // True when the session's ref QA mode is any non-zero value.
        jsonObject.addProperty("isRefQaMode", VoiceSession.getRefQaMode() != 0);
        if (isContext) {
            // True when the soft keyboard is not showing, read at the moment the payload is built.
            jsonObject.addProperty("userVoiceInput", !AppManager.RECOGNIZE.isSoftInputShow());
        }
        payload.setJsonObject(jsonObject);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * addCommonUploadProperties
     *
     * @param fileId   fileId
     * @param fileSize fileSize
     * @param body     body
     */
    public static void addCommonUploadProperties(String fileId, long fileSize, JsonObject body) {
        // All values are read at call time; time is the current epoch milliseconds. fileId and
        // fileSize are written again here as imageId and imageSize.
        body.addProperty("deviceUdid", DeviceUtil.getCompatUdid());
        body.addProperty("deviceName", DeviceUtil.getDeviceModel());
        body.addProperty("romVer", PropertyUtil.getBuildVersion());
        body.addProperty("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        body.addProperty("time", System.currentTimeMillis());
        body.addProperty("language", Locale.getDefault().getLanguage());
        body.addProperty("category", "getFileUploadInfo");
        body.addProperty("imageId", fileId);
        body.addProperty("imageSize", fileSize);
    }

    public static JsonObject buildFileInfoOperation(String fileId, long fileSize) {
        JsonObject headerObject = new JsonObject();
        headerObject.addProperty("namespace", "File");
        headerObject.addProperty("name", "FileInfo");
        JsonObject payloadObject = new JsonObject();
        payloadObject.addProperty("fileId", fileId);
        payloadObject.addProperty("fileType", "jpeg");
        payloadObject.addProperty("fileSize", fileSize);
        JsonObject eventObject = new JsonObject();
        eventObject.add("header", headerObject);
        eventObject.add("payload", payloadObject);
        JsonArray events = new JsonArray();
        events.add(eventObject);
        // The returned object has the shape
        // {"events":[{"header":{"namespace":"File","name":"FileInfo"},"payload":{...}}]}. The
        // common fields are then added at its top level.
        JsonObject operationMsg = new JsonObject();
        operationMsg.add("events", events);
        JsonObject body = new JsonObject();
        body.add("operationInfo", operationMsg);
        addCommonUploadProperties(fileId, fileSize, operationMsg);
        return operationMsg;
    }

    /**
     * 构建参数
     *
     * @param bean UploadBitmapRequestParamBean
     * @return intent
     */
    public static Intent buildUploadIntent(UploadBitmapRequestParamBean bean) {
        VaLog.verbose("UploadParamsUtil", "getUploadParams");
        Intent param = new Intent();
        // The message name comes from the bean key and the receiver from the bean token; sender
        // and event are fixed.
        param.putExtra("messageName", bean.getKey());
        param.putExtra("sender", "hiVoiceApp");
        param.putExtra("receiver", bean.getToken());
        param.putExtra("event", "postFile");
        String fileId = bean.getFileName();
        // The bean's timestamp goes into the fileSize slot, so in the JSON it appears as both
        // fileSize and imageSize.
        long imageSize = bean.getTimestamp();
        param.putExtra("OperationMsg", GsonUtils.toJson(buildFileInfoOperation(fileId, imageSize)));
        return param;
    }
}
