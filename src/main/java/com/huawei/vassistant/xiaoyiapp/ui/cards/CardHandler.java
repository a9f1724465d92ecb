/*
 * Turns one or more file card info beans into a single UiConversationCard and posts it to the UI
 * units over the message bus. sendCardToUi gets the card cached in cardMap under the first bean's
 * name, or creates it there. Then, for each bean in turn, it sets the card id and template name
 * and merges that bean's fields into the card's template data, appending one file entry per bean.
 * The cache entry is then removed by card id and the card is dispatched, either as a fresh display
 * or as an update of a card already shown.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.bean.file.BaseCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.file.UploadCardInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件卡片的处理类
 *
 */
public class CardHandler {

    private static final String TAG = "CardHandler";

    /**
     * Cards being assembled, keyed by bean name; sendCardToUi removes an entry under the card's id
     * once the card has been filled, so beans sent together share one card.
     */
    public final HashMap<String, UiConversationCard> cardMap;

    /**
     * Used by fillTemplateData to resolve upload Uris when telling gif images from other pictures.
     */
    public final Context context;

    /**
     *  CardHandler构造方法
     *
     * @param context 上下文
     */
    public CardHandler(Context context) {
        cardMap = new HashMap<>();
        this.context = context;
    }

    @NonNull
    public final void appendFileEntry(BaseCardInfoBean bean, UiConversationCard.TemplateData data) {
        // The bean's modified-time value is parsed as a JSON list of HistoryFileEntry; only its
        // first element is appended below.
        List<HistoryFileEntry> newEntries = GsonUtils.fromJsonSanitizedWithType(bean.getModifiedTime(),
                new TypeToken<List<HistoryFileEntry>>() {
                }.getType());
        // Existing entries come from the card's fileList data value; when parsing yields null the
        // list starts empty.
        List<HistoryFileEntry> fileList = GsonUtils.fromJsonSanitizedWithType(data.getDataMap()
                .get("fileList"), new TypeToken<List<HistoryFileEntry>>() {
        }.getType());
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        if (newEntries != null && newEntries.size() > 0) {
            fileList.add(newEntries.get(0));
        }
        // The list is written back as JSON, so each call grows it by at most one: a stored list of
        // 2 plus 3 new entries becomes 3.
        data.getDataMap().put("fileList", GsonUtils.toJson(fileList));
    }

    @NonNull
    public final UiConversationCard.TemplateData getTemplateDataOrEmpty(UiConversationCard card) {
        UiConversationCard.TemplateData data = card.getTemplateData();
        return data == null ? new UiConversationCard.TemplateData() : data;
    }

    @Nullable
    public final UiConversationCard getOrCreateCard(BaseCardInfoBean bean) {
        UiConversationCard card = new UiConversationCard();

        if (cardMap.get(bean.getName()) != null) {
            card = cardMap.get(bean.getName());
        } else {
            cardMap.put(bean.getName(), card);
        }
        return card;
    }

    /**
     * Updates go as UPDATE_CARD_DATA to both the voice UI and the app unit so whichever shows the
     * card refreshes it; new cards go only to the app unit as CARD_DISPLAY. Both carry sessionId
     * as the agent id.
     */
    public final void dispatchCard(UiConversationCard card, boolean isUpdate, String sessionId) {
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        if (isUpdate) {
            List<VaUnitNameInterface> uiNames = Arrays.asList(PhoneUnitName.VOICE_UI,
                    PhoneUnitName.XIAO_YI_APP);
            VaBus.postToUnits(uiNames, new VaMessage(FloatUiEvent.UPDATE_CARD_DATA, payload)
                    .setAgentId(sessionId));
        } else {
            VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(VaEvent.CARD_DISPLAY, payload)
                    .setAgentId(sessionId));
        }
    }

    /**
     * 卡片发送事件
     *
     * @param isUpdate 是否更新
     * @param sessionId 数字人id
     * @param beans 卡片实例
     */
    public void sendCardToUi(boolean isUpdate, String sessionId, BaseCardInfoBean... beans) {
        // Null or empty varargs only log and send nothing.
        if (beans == null || beans.length == 0) {
            VaLog.debug(TAG, "bean array is null or empty");
            return;
        }
        // 多个卡片信息使用同一个卡片对象
        VaLog.debug(TAG, "sendCardToUi {}", beans[0].getName());
        // Only the first bean's name picks the card; later beans overwrite its id and template
        // name in order, so the last bean with a non-null name decides the id.
        UiConversationCard card = getOrCreateCard(beans[0]);
        for (BaseCardInfoBean bean : beans) {
            setCardId(card, bean);
            setTemplateName(card, bean);
            fillTemplateData(card, bean, isUpdate);
        }
        // Dropping the cache entry means a later call with the same name starts a new card; if the
        // final id differs from beans[0]'s name, the entry under that name stays.
        cardMap.remove(card.getId());
        dispatchCard(card, isUpdate, sessionId);
        // A newly shown card also tells the app unit to hide its float-window chips; updates leave
        // them as they are.
        if (!isUpdate) {
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent("RM_FLOATWINDOW_HIDE_CHIPS");
            VaMessageBus.post(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(VaEvent.CONTROL, uiPayload).setAgentId(sessionId));
        }
    }

    public final void setCardId(UiConversationCard card, BaseCardInfoBean bean) {
        // A null name leaves the card's current id untouched.
        if (bean.getName() != null) {
            card.setId(bean.getName());
        }
    }

    public final void fillTemplateData(UiConversationCard card, BaseCardInfoBean cardInfo,
        boolean isUpdate) {
        // Reuses the card's existing template data so values set for earlier beans in the same
        // call remain, while each bean gets its own new data map.
        UiConversationCard.TemplateData data = getTemplateDataOrEmpty(card);
        Map<String, String> cardData = new ArrayMap<>();
        VaLog.debug(TAG, "setTemplateData {}", cardInfo.getCreateTime());
        // The create-time value is stored under is_load_success.
        cardData.put("is_load_success", cardInfo.getCreateTime());
        if (cardInfo instanceof UploadCardInfoBean) {
            UploadCardInfoBean info = (UploadCardInfoBean) cardInfo;
            cardData.put("nsp_object_id", info.getRemotePath());
            cardData.put("path", info.getSessionId());
            // The thumbnail is added to the picture list even when the md5 value is null.
            data.addPicList(cardInfo.getThumbnail());
            if (info.getMd5() != null) {
                // The md5 value is used as a content Uri: it decides gif versus pic and is stored
                // as uri, chunk count and uploaded chunks become width and height, and the session
                // id is saved in shared preferences under mostRecentUploadImageUri.
                Uri uri = Uri.parse(info.getMd5());
                if (BitmapUtil.isGifUri(context, uri)) {
                    cardData.put("type", "gif");
                } else {
                    cardData.put("type", "pic");
                }
                cardData.put("width", String.valueOf(info.getChunkCount()));
                cardData.put("height", String.valueOf(info.getUploadedChunks()));
                cardData.put("uri", info.getMd5());
                AppManager.BaseStorage.appSharePrefsKv.set("mostRecentUploadImageUri", info.getSessionId());
            }
        }
        if (cardInfo instanceof DownloadCardInfoBean) {
            DownloadCardInfoBean downloadInfo = (DownloadCardInfoBean) cardInfo;
            // A path of ExcelCard, which setTemplateName also made the template name, stores the
            // share url as ExcelId; any other path stores it as ImageId.
            if (TextUtils.equals(cardInfo.getPath(), "ExcelCard")) {
                data.setKeyValue("ExcelId", downloadInfo.getShareUrl());
            }
            else {
                data.setKeyValue("ImageId", downloadInfo.getShareUrl());
            }
            // The file fields come from differently named getters: savePath as fileName, fileName
            // as fileSize, mimeType as createTime and size as fileType.
            cardData.put("downloading", "false");
            cardData.put("fileName", downloadInfo.getSavePath());
            cardData.put("fileSize", downloadInfo.getFileName());
            cardData.put("createTime", downloadInfo.getMimeType());
            cardData.put("fileType", downloadInfo.getSize());
        }
        data.setDataList(cardData);
        // Updates take create_time from the bean's card id; new cards stamp the current time in
        // epoch milliseconds.
        if (isUpdate) {
            data.setKeyValue("create_time", cardInfo.getCardId());
        } else {
            data.setKeyValue("create_time", String.valueOf(System.currentTimeMillis()));
        }
        // Each bean appends one file entry, so three beans add up to three entries to fileList;
        // the data is then attached to the card, which matters when getTemplateDataOrEmpty
        // returned a new object.
        appendFileEntry(cardInfo, data);
        card.setTemplateData(data);
    }

    /**
     * The bean's path doubles as the template name, the same value fillTemplateData compares
     * against ExcelCard.
     */
    public final void setTemplateName(UiConversationCard card, BaseCardInfoBean bean) {
        card.setTemplateName(bean.getPath());
    }

}
