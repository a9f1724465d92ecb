/*
 * Turns stored card JSON into ChatRecordInfo lists and accepts two layouts. getChatRecordInfoList
 * first parses the new layout. If the first item comes back with no card, it reparses the same
 * text as ChatRecordInfoOld and converts it with convertOldRecordInfo. That conversion maps each
 * old question or answer into a card of type 1 or 2, each with a single-text template built by
 * buildUiConversationCard.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.util;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfo;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfoOld;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录卡片信息格式转换类
 *
 */
public class ChatRecordInfoUtil {
    private static final String TAG = "ChatRecordInfoUtil";

    /**
     * These template names go into both the card name and the card's own template name for
     * converted items.
     */
    private static final String TEMPLATE_REQUEST = "HumanMsgCard";
    private static final String TEMPLATE_RESPONSE = "RobotMsgCard";

    // old version gson
    public static final Type chatRecordInfoOldListType
            = new TypeToken<List<ChatRecordInfoOld>>() {
    }.getType();

    // new version gson
    public static final Type chatRecordInfoListType
            = new TypeToken<List<ChatRecordInfo>>() {
    }.getType();

    /**
     * 将旧版聊天记录卡片信息转换为新版格式。
     * 旧版卡片类型mInfoType：0[问句]/1[答句]，mInfo为聊天卡片内容
     */
    public static List<ChatRecordInfo> convertOldRecordInfo(List<ChatRecordInfoOld> oldItems) {
        // A null or empty input gives a new empty list, never null.
        if (oldItems == null || oldItems.isEmpty()) {
            VaLog.i(TAG, "convertOldRecordInfo oldItems is null or empty!");
            return new ArrayList<>();
        }
        List<ChatRecordInfo> newItems = new ArrayList<>();
        for (ChatRecordInfoOld oldItem : oldItems) {
            String info = oldItem.getInfo();
            int infoType = oldItem.getInfoType();
            ChatRecordInfo newItem;
            switch (infoType) {
                case ChatRecordInfoOld.INFO_TYPE_REQUEST:
                    newItem = new ChatRecordInfo();
                    // Question cards become type 1. HistoryViewEntry.buildViewEntries shows type 1
                    // as a plain ViewEntry.
                    newItem.setCardType(1);
                    newItem.setCardName(TEMPLATE_REQUEST);
                    newItem.setCard(buildUiConversationCard(TEMPLATE_REQUEST, info));
                    break;
                case ChatRecordInfoOld.INFO_TYPE_RESPONSE:
                    newItem = new ChatRecordInfo();
                    // Answer cards become type 2. buildViewEntries shows type 2 as a
                    // RobotMsgCardEntry.
                    newItem.setCardType(2);
                    newItem.setCardName(TEMPLATE_RESPONSE);
                    newItem.setCard(buildUiConversationCard(TEMPLATE_RESPONSE, info));
                    break;
                // Any other type is logged and dropped, so the output can be shorter than the
                // input.
                default:
                    newItem = null;
                    VaLog.i(TAG, "convertOldRecordInfo unsupported type: {}", infoType);
                    break;
            }
            if (newItem != null) {
                newItems.add(newItem);
            }
        }
        return newItems;
    }

    /**
     * Wraps plain text in a card whose template data holds only that text.
     */
    public static UiConversationCard buildUiConversationCard(String templateName, String info) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(templateName);
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(info);
        card.setTemplateData(data);
        return card;
    }

    /**
     * 解析聊天记录卡片信息json，兼容旧版格式
     *
     * @param chatRecordInfoJson 卡片记录信息
     * @return 转换后的列表
     */
    public static List<ChatRecordInfo> getChatRecordInfoList(String chatRecordInfoJson) {
        // Null or empty JSON gives an empty list without touching Gson.
        if (TextUtils.isEmpty(chatRecordInfoJson)) {
            return new ArrayList<>();
        }
        try {
            List<ChatRecordInfo> newItems = ChatRecordManager.getGson()
                    .fromJson(chatRecordInfoJson, chatRecordInfoListType);
            // Only the first element is checked. If it has a card, later elements are kept as they
            // are, even ones with a null card.
            if (newItems != null && !newItems.isEmpty() &&
                    newItems.get(0).getCard() == null) {
                VaLog.d(TAG, "adapter to old chatRecordInfo");
                List<ChatRecordInfoOld> oldItems = ChatRecordManager.getGson()
                        .fromJson(chatRecordInfoJson, chatRecordInfoOldListType);
                // The old list is converted, so this branch can return fewer items than the first
                // parse.
                newItems = convertOldRecordInfo(oldItems);
            }
            return newItems;
        } catch (JsonSyntaxException e) {
            VaLog.error(TAG, "getChatRecordInfoList gson from json error");
        }
        return new ArrayList<>();
    }
}
