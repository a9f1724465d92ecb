/*
 * Packages file-related events for the voice SDK and redraws the upload-cancel card. The abort
 * path and each notify method build a Header in the "File" namespace with an event name, attach a
 * JsonObject payload, wrap the pair in a VoiceEvent and pass its Gson JSON to
 * AppManager.SDK.updateVoiceEvent. abortUpload reads and then clears shared MemoryCache entries,
 * and it depends on sendFileAbortCard running before the "fileAbortCard" entry is removed.
 * notifyFileContent also reports the shared link through SummaryReportUtils.
 */
package com.huawei.vassistant.xiaoyiapp.summary.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.stream.StreamingText;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.service.api.summary.DocProcessService;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.xiaoyiapp.util.SummaryReportUtils;

/**
 * 总结事件工具类
 */
public class SummaryEventUtil {

    private static final String TAG = "SummaryEventUtil";

    /**
     * 取消文档分析
     *
     * @param userInput 用户输入
     */
    public static void abortUpload(String userInput) {
        DocProcessService docProcessService = VoiceRouter.getService(DocProcessService.class);
        DocBean bean = docProcessService.currentDocBean(userInput);
        // Aborts only a document that has an id and is still in flight; an uploaded or broken
        // document, or no current document, leaves everything untouched.
        if (bean != null && !TextUtils.isEmpty(bean.getDocId()) && !bean.isUploaded() && !bean.isBroken()) {
            // Must run before the cache removals below, because sendFileAbortCard reads the
            // "fileAbortCard" entry from MemoryCache.
            sendFileAbortCard();
            // 删除相关
            MemoryCache.remove("analysisState");
            MemoryCache.remove("fileAbortCard");
            // The document service receives the result code 16 before the FileAbort event goes
            // out.
            docProcessService.handleUploadResult(bean, 16, userInput);

            Header header = new Header();
            header.setNamespace("File");
            header.setName("FileAbort");
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);

            JsonObject object = new JsonObject();
            object.addProperty("fileId", bean.getDocId());
            // Falls back to an empty string when no task id has been cached.
            object.addProperty("taskId", MemoryCache.get("taskId", ""));
            Payload payload = new Payload();
            payload.setJsonObject(object);
            headerPayload.setPayload(payload);

            VoiceEvent voiceEvent = new VoiceEvent();
            voiceEvent.getEvents().add(headerPayload);

            String json = GsonUtils.toJson(voiceEvent);
            // The FileAbort event carries the document id and the cached task id.
            AppManager.SDK.updateVoiceEvent(json);
        }
    }

    /**
     * 通过语音事件通知文件内容
     *
     * @param contentType 内容类型
     * @param content 内容
     * @param link 链接
     */
    public static void notifyFileContent(String contentType, String content, String link) {
        VaLog.d(TAG, "notifyFileContent:{}", contentType);
        Header header = new Header();
        header.setNamespace("File");
        header.setName("FileContent");

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);

        JsonObject object = new JsonObject();
        object.addProperty("contentType", contentType);
        object.addProperty("content", content);
        object.addProperty("link", link);
        Payload payload = new Payload();
        payload.setJsonObject(object);
        headerPayload.setPayload(payload);

        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        String json = GsonUtils.toJson(voiceEvent);
        AppManager.SDK.updateVoiceEvent(json);
        // Status 2 marks empty content and 1 marks non-empty content; for contentType "text" with
        // empty content the report call becomes reportShareUrl(4, link, 2), and any other type
        // uses 2 as the first argument.
        int status = TextUtils.isEmpty(content) ? 2 : 1;
        SummaryReportUtils.reportShareUrl(("text".equals(contentType) ? 4 : 2), link, status);
    }

    /**
     * 通过语音事件通知文件信息
     *
     * @param bean 文件对象
     */
    public static void notifyFileInfo(@NonNull DocBean bean) {
        VaLog.verbose(TAG, "notifyFileInfo bean:{}", bean);
        Header header = new Header();
        header.setNamespace("File");
        header.setName("FileInfo");

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);

        JsonObject object = new JsonObject();
        object.addProperty("fileId", bean.getDocId());
        object.addProperty("fileName", bean.getFileName());
        object.addProperty("fileType", bean.getDocType());
        object.addProperty("fileSize", bean.getFileSize());
        object.addProperty("existFileId", bean.getExistFileId());
        object.addProperty("isHitCache", bean.isHitCache());
        object.addProperty("fileUrl", bean.getFileUrl());
        // True when the soft keyboard is not showing, which is read as the user having spoken
        // rather than typed.
        object.addProperty("userVoiceInput", !AppManager.RECOGNIZE.isSoftInputShow());
        int refQa = VoiceSession.getRefQaMode();
        // Any non-zero reference mode from VoiceSession is sent as true.
        object.addProperty("isRefQaMode", refQa != 0);
        Payload payload = new Payload();
        payload.setJsonObject(object);
        headerPayload.setPayload(payload);

        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        String json = GsonUtils.toJson(voiceEvent);
        AppManager.SDK.updateVoiceEvent(json);
    }

    /**
     * 通过语音事件通知链接信息
     *
     * @param url 链接地址
     */
    public static void notifyUrlInfo(String url) {
        Header header = new Header();
        header.setNamespace("File");
        header.setName("UrlInfo");

        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);

        JsonObject object = new JsonObject();
        object.addProperty("url", url);
        Payload payload = new Payload();
        payload.setJsonObject(object);
        headerPayload.setPayload(payload);

        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        String json = GsonUtils.toJson(voiceEvent);
        AppManager.SDK.updateVoiceEvent(json);
    }

    /**
     * 发送上传取消卡片
     */
    public static void sendFileAbortCard() {
        // Returns without posting when no cached text exists or when it has no streaming id.
        StreamingText text = MemoryCache.get("fileAbortCard", new StreamingText());
        if (text == null || TextUtils.isEmpty(text.getStreamingTextId())) {
            return;
        }
        VaLog.d(TAG, "sendFileAbortCard");
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("StreamTextCard");
        // Reuses the cached streaming text id as the card id, and copies its text, flags and step
        // info into the template data.
        card.setId(text.getStreamingTextId());
        card.setTemplateAttrs(new UiConversationCard.TemplateAttrs());

        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setKeyValue("streamingText", text.getStreamingText());
        templateData.setKeyValue("isFinal", String.valueOf(text.isFinal()));
        templateData.setKeyValue("isStart", String.valueOf(text.isStart()));
        // retInfo and onlineAnalysis are added only when present, so absent values are left out of
        // the template data instead of becoming the string "null".
        if (text.getRetInfo() != null) {
            templateData.setKeyValue("retInfo", String.valueOf(text.getRetInfo()));
        }
        if (text.getOnlineAnalysis() != null) {
            templateData.setKeyValue("onlineAnalysis", String.valueOf(text.getOnlineAnalysis()));
        }
        templateData.setKeyValue("stepInfo", text.getStepInfo());
        card.setTemplateData(templateData);
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(card);
        // The same payload goes to both the voice UI unit and the app unit.
        VaMessageBus.post(PhoneUnitName.VOICE_UI,
                new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayload));
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP,
                new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayload));
    }
}
