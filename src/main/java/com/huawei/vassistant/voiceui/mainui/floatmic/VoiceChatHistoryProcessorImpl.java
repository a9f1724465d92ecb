/*
 * Builds a chat history from UI messages handled in the background. Card-display payloads are
 * turned into view entries by a CardTemplateFactory and stored in a ChatRecordManager. A
 * NEWSESSION control message starts a new record. Both helpers are set up in the instance
 * initializer, so a record is already started before the first message arrives.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.phonebase.api.UiMsgBackgroundProcessorInterface;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;

import java.util.HashMap;
import java.util.Map;

public class VoiceChatHistoryProcessorImpl implements UiMsgBackgroundProcessorInterface {
    private static final String TAG = "VoiceChatHistoryProcessorImpl";

    public CardTemplateFactory cardTemplateFactory;

    public ChatRecordManager chatRecordManager = new ChatRecordManager();

    {
        // Runs before any constructor body: the record manager is initialised and a record
        // started, then the factory is created with a null argument and its templates loaded.
        chatRecordManager.init(0);
        chatRecordManager.onChatRecordStart(0);
        cardTemplateFactory = new CardTemplateFactory(null);
        cardTemplateFactory.initTemplates();
    }

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        // An empty type or a null payload is logged and ignored.
        if (TextUtils.isEmpty(msgType) || uiPayload == null) {
            VaLog.info(TAG, "msgType or uiPayload is null");
            return;
        }
        if (UiMessageType.CONTROL.getName().equals(msgType)) {
            handleControlMessage(uiPayload.getContent());
        }
        if (UiMessageType.CARD_DISPLAY.getName().equals(msgType)) {
            generateChatHistory(uiPayload);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean isUiLoop() {
        return false;
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // Returns a new empty map on every call, so no message type is listed here.
        return new HashMap<>();
    }

    public final void generateChatHistory(UiPayload payload) {
        VaLog.info(TAG, "generateChatHistory");
        // Other payload classes only log a warning; when createViewEntry yields an empty Optional,
        // nothing is stored.
        if (payload instanceof DisplayCardPayload) {
            UiConversationCard card = ((DisplayCardPayload) payload).getCard();
            cardTemplateFactory.createViewEntry(card)
                    .ifPresent(this::addChatRecord);
        } else {
            VaLog.warn(TAG, "unexpected payload type");
        }
    }

    public final void addChatRecord(ViewEntry entry) {
        VaLog.info(TAG, "addChatRecord");
        if (entry == null) {
            VaLog.warn(TAG, "addChatRecord entry null return;");
            return;
        }
        if (chatRecordManager == null) {
            VaLog.warn(TAG, "chatRecordManager is null");
            return;
        }
        // Only entries of view type 1 or 2 are recorded; every other type is silently dropped.
        if (entry.getViewType() == 1 || entry.getViewType() == 2) {
            chatRecordManager.addChatRecord(entry);
        }
    }

    public final void handleControlMessage(String message) {
        // The match ignores case; all other control contents leave the record untouched.
        if ("NEWSESSION".equalsIgnoreCase(message)) {
            VaLog.warn(TAG, "new session");
            if (chatRecordManager != null) {
                chatRecordManager.onChatRecordStart(0);
            }
        }
    }
}
