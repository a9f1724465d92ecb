package com.huawei.vassistant.xiaoyiapp.util;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * doc util
 *
 */
public class DocCardUtil {

    /**
     * Writes the file fields as {"cardParams": {...}} under the "cardInfo" key as one JSON string.
     * isHandled is always true, and statusCode is passed through unchanged.
     */
    public static void fillCardInfo(UiConversationCard.TemplateData templateData, DocBean fileInfo, int statusCode) {
        JSONObject cardParams = new JSONObject();
        try {
            cardParams.put("fileName", fileInfo.getFileName());
            cardParams.put("fileSize", fileInfo.getFileSize());
            cardParams.put("fileType", fileInfo.getDocType());
            cardParams.put("filePath", fileInfo.getRealPath());
            cardParams.put("statusCode", statusCode);
            cardParams.put("isHandled", true);
            cardParams.put("fileId", fileInfo.getDocId());
            cardParams.put("fileUrl", fileInfo.getFileUrl());
            cardParams.put("sourceFileId", fileInfo.getSourceFileId());
        } catch (JSONException ex) {
            VaLog.e("DocCardUtil", "sendDownloadCard error");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardParams", cardParams);
        } catch (JSONException exc) {
            VaLog.e("DocCardUtil", "cardParams JSONException");
        }
        templateData.setKeyValue("cardInfo", jsonObject.toString());
    }

    /**
     * Only a path starting with ChatConstants.DIALOG_FILES_DIR_PATH gets a "fileList" entry. An
     * empty path, or a path anywhere else, leaves dataMap untouched.
     */
    public static void putFileList(Map<String, String> dataMap, String cardId, String filePath) {
        if (!TextUtils.isEmpty(filePath) && filePath.startsWith(ChatConstants.DIALOG_FILES_DIR_PATH)) {
            HistoryFileEntry entry = new HistoryFileEntry();
            entry.setCardId(cardId);
            entry.setType(1);
            entry.setFile(filePath);
            // The list always holds exactly one entry, which Gson serializes into a JSON array
            // string.
            List<HistoryFileEntry> entryList = new ArrayList<>();
            entryList.add(entry);
            dataMap.put("fileList", GsonUtils.toJson(entryList));
        }
    }

    /**
     * Convert FileDownloadCardViewEntry to DocBean
     */
    public static DocBean toDocBean(FileDownloadCardViewEntry entry) {
        // The constructor takes id, type and path. The entry's title becomes the file name, and
        // the numeric create time is stored as its decimal string, so 42 becomes "42".
        DocBean docInfo = new DocBean(entry.getFileId(), entry.getFileType(), entry.getFilePath());
        docInfo.setFileName(entry.getTitle());
        docInfo.setFileSize(entry.getFileSize());
        docInfo.setCreateTime(String.valueOf(entry.getCreateTime()));
        docInfo.setFileUrl(entry.getFileUrl());
        docInfo.setSourceFileId(entry.getSourceFileId());
        return docInfo;
    }

    /**
     * Sends a document card to the voice UI and to the app.
     *
     */
    public static void sendDocCard(DocBean fileInfo, String id, int statusCode, VaEventInterface event, String target) {
        // Both docId and fileName must be non-empty; otherwise nothing is built or posted.
        if (TextUtils.isEmpty(fileInfo.getDocId()) || TextUtils.isEmpty(fileInfo.getFileName())) {
            VaLog.e("DocCardUtil", "sendCardToUi empty file");
            return;
        }
        UiConversationCard docCard = new UiConversationCard();
        docCard.setTemplateName("DocumentTranslateCard");
        docCard.setId(id);
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        fillCardInfo(templateData, fileInfo, statusCode);
        // The docId doubles as the history entry's card id.
        putFileList(templateData.getDataMap(), fileInfo.getDocId(), fileInfo.getRealPath());
        // A bean without a create time gets the current epoch milliseconds, so every posted card
        // carries "create_time".
        if (!TextUtils.isEmpty(fileInfo.getCreateTime())) {
            templateData.setKeyValue("create_time", fileInfo.getCreateTime());
        } else {
            templateData.setKeyValue("create_time", String.valueOf(System.currentTimeMillis()));
        }
        docCard.setTemplateData(templateData);
        UiConversationCard.TemplateAttrs template = new UiConversationCard.TemplateAttrs();
        // The docId also serves as the card title id.
        template.setCardTitleId(fileInfo.getDocId());
        docCard.setTemplateAttrs(template);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(docCard);
        // The same payload object goes to the voice UI as CARD_DISPLAY and to the app unit under
        // the caller's event.
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CARD_DISPLAY, payload));
        VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(event, payload));
    }
}
