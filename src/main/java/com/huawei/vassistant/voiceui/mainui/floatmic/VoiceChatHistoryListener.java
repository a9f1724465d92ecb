/*
 * Builds a chat record from conversation cards. onReceive dispatches each message by event type to
 * one of two handlers. The control handler restarts the record when it sees a "NEWSESSION"
 * payload. The card handler turns a DisplayCardPayload into a ViewEntry through
 * CardTemplateFactory and stores it. Both handlers do nothing while the call assistant is running.
 * The constructor starts the record and registers the handlers, so messages are recorded from
 * construction on.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;

import java.util.Optional;

public class VoiceChatHistoryListener implements VaEventListener {
    private static final String TAG = "VoiceChatHistoryListener";
    /**
     * Maps event types to handlers; only CONTROL and CARD_DISPLAY are registered, in
     * registerListeners.
     */
    private SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();
    private ChatRecordManager chatRecordManager;
    private CardTemplateFactory cardTemplateFactory;

    public VoiceChatHistoryListener() {
        chatRecordManager = new ChatRecordManager();
        chatRecordManager.initFactory();
        // Starts the record with argument 0, the same call made on each NEWSESSION control
        // message.
        chatRecordManager.onChatRecordStart(0);
        cardTemplateFactory = CardTemplateFactory.getInstance();
        registerListeners();
    }

    @Override
    public void onReceive(VaMessage message) {
        // Dispatch is keyed by the event's type, matching the keys used in registerListeners.
        messageConsumer.dispatch(message.getEvent().type(), message);
    }

    @Override
    public void onResponse(VaMessage message) {

    }

    private void handleControlMessage(VaMessage message) {
        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.i(TAG, "handleControlMsg is in CallAssistant");
            return;
        }
        VaLog.i(TAG, "handleControlMsg");
        Optional<UiPayload> uiPayloadOptional = message.findPayload(UiPayload.class);
        if (!uiPayloadOptional.isPresent()) {
            VaLog.i(TAG, "optionalUiPayload is null");
            return;
        }
        UiPayload uiPayload = uiPayloadOptional.get();
        // Matched ignoring case, so "NewSession" also restarts the record; a null content never
        // matches.
        if ("NEWSESSION".equalsIgnoreCase(uiPayload.getContent())) {
            VaLog.i(TAG, "new session");
            if (chatRecordManager != null) {
                chatRecordManager.onChatRecordStart(0);
            }
        }
    }

    private void registerListeners() {
        this.messageConsumer.register(VaEvent.CONTROL.type(), this::handleControlMessage);
        this.messageConsumer.register(VaEvent.CARD_DISPLAY.type(), this::generateChatHistory);
    }

    private void addChatRecord(ViewEntry entry) {
        VaLog.d(TAG, "addChatRecord");
        if (entry == null) {
            VaLog.i(TAG, "addChatRecord entry null return;");
            return;
        }
        if (chatRecordManager == null) {
            VaLog.i(TAG, "chatRecordManager is null");
            return;
        }
        // Only entries of view type 1 or 2 are stored; all others are dropped.
        if (entry.getViewType() == 1
                || entry.getViewType() == 2) {
            chatRecordManager.addChatRecord(entry);
        }
    }

    private void generateChatHistory(VaMessage message) {
        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.i(TAG, "generateChatHistory is in CallAssistant");
            return;
        }
        VaLog.d(TAG, "generateChatHistory");
        Optional<UiPayload> uiPayloadOptional = message.findPayload(UiPayload.class);
        if (!uiPayloadOptional.isPresent()) {
            VaLog.i(TAG, "optionalUiPayload is null");
            return;
        }
        UiPayload uiPayload = uiPayloadOptional.get();
        // Other UiPayload types reach the log only and are not recorded.
        if (uiPayload instanceof DisplayCardPayload) {
            UiConversationCard card = ((DisplayCardPayload) uiPayload).getCard();
            // Stream cards with empty text are skipped so no blank record is added.
            if (isEmptyStreamCard(card)) {
                return;
            }
            // The factory may return an empty Optional, in which case nothing is recorded.
            cardTemplateFactory.getTemplateViewEntry(card)
                    .ifPresent(this::onChatEntryReady);
        } else {
            VaLog.i(TAG, "unexpected payload type");
        }
    }

    private boolean isEmptyStreamCard(UiConversationCard card) {
        // Only StreamTextCard cards can count as empty; a card without template data is not empty
        // and still goes to the factory.
        if (!"StreamTextCard".equals(card.getTemplateName())) {
            return false;
        }
        if (card.getTemplateData() == null) {
            return false;
        }
        return TextUtils.isEmpty(card.getTemplateData().getValue("streamingText"));
    }

    private void onChatEntryReady(ViewEntry entry) {
        addChatRecord(entry);
    }
}
