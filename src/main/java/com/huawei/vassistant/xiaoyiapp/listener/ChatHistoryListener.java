/*
 * Saves displayed cards as encrypted chat-history records, and deletes a record when a card is
 * removed. onReceive hands each event to eventConsumer. Five display and update event types go
 * through onCardDisplayMessage to handleDisplayPayload, which drops cards that isHistoryExcluded
 * rejects. The rest go to saveHistoryRecord on a background executor, which builds the entry with
 * buildHistoryEntry and stores it, plus any attached file list, through ChatHistoryAdapter.
 * Handlers are registered in the instance initializer, so each instance can dispatch as soon as it
 * is constructed.
 */
package com.huawei.vassistant.xiaoyiapp.listener;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.ShaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.agent.AgentChatHeaderViewEntry;
import com.huawei.vassistant.platform.ui.util.EvaluateUtils;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.xiaoyiapp.XiaoYiAppEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public class ChatHistoryListener implements VaEventListener {
    private static final String TAG = "ChatHistoryListener";

    /**
     * Stored as the content text whenever no hash is computed, for example for HumanMsgCard cards
     * or cards without template data.
     */
    private static final String HISTORY_REDUNDANT_CONTENT = "empty_content_holder"; // 历史记录 空内容placeholder

    /**
     * Maps event type strings to handlers; filled by registerEventHandlers and read by onReceive.
     */
    public final SwitchConsumer<VaMessage> eventConsumer = new SwitchConsumer<>();

    /**
     * cardNamesWithoutHistory
     * 不落盘持久化的卡片
     */
    public final Set<String> cardNamesWithoutHistory = new HashSet<>();

    {
        // Template names listed here are never persisted; isHistoryExcluded checks this set before
        // any save is scheduled.
        cardNamesWithoutHistory.add("EvaluateCard");
        cardNamesWithoutHistory.add("ChatRecordDateMsgCard");
        cardNamesWithoutHistory.add("appAgdCard");
        cardNamesWithoutHistory.add("appAdsCard");
        cardNamesWithoutHistory.add("LoadingAnimCard");
        // Runs inside the initializer after eventConsumer's field initializer, which appears
        // earlier in the class, so the consumer already exists when handlers are registered.
        registerEventHandlers();
    }

    /**
     * generateChatHistory
     *
     * @param message 本地事件消息
     */
    private void onCardDisplayMessage(VaMessage message) {
        VaLog.debug(TAG, "generateChatHistory");
        // Messages that carry no DisplayCardPayload are ignored without logging.
        message.findPayload(DisplayCardPayload.class).ifPresent(payload -> handleDisplayPayload(message, payload));
    }

    private void registerEventHandlers() {
        // The display and update event types all share the same save path; only REMOVE_CARD maps
        // to deletion.
        eventConsumer.register(VaEvent.CARD_DISPLAY.type(), this::onCardDisplayMessage);
        eventConsumer.register(XiaoYiAppEvent.UPDATE_AND_SAVE_HISTORY.type(), this::onCardDisplayMessage);
        eventConsumer.register(XiaoYiAppEvent.UPDATE_HISTORY.type(), this::onCardDisplayMessage);
        eventConsumer.register(FloatUiEvent.UPDATE_CARD_DATA.type(), this::onCardDisplayMessage);
        eventConsumer.register("REFRESH_CARD_DATA", this::onCardDisplayMessage);
        eventConsumer.register(PhoneEvent.REMOVE_CARD.type(), this::removeHistoryRecord);
    }

    /**
     * Returns the raw "fileList" entry from the data map, or null when it is absent;
     * saveHistoryRecord passes it to parseFileList.
     */
    public static String getFileListField(UiConversationCard.TemplateData templateData) {
        Object fileListObj = templateData.getDataMap().get("fileList");
        return (String) fileListObj;
    }

    public static String getDisplayText(UiConversationCard.TemplateData templateData) {
        String streamingText = templateData.getValue("streamingText");
        // Prefers a non-empty streamingText value, for example streamingText "abc" gives "abc",
        // while null or empty streamingText falls back to getText().
        return TextUtils.isEmpty(streamingText) ? templateData.getText() : streamingText;
    }

    public static String getForbidHistoryFlag(Map fields) {
        Object forbidFlag = fields.get("cardForbidHistory");
        // Returned as a string; isHistoryExcluded feeds it to Boolean.parseBoolean, so only "true"
        // in any letter case excludes a card.
        return (String) forbidFlag;
    }

    private void removeHistoryRecord(VaMessage message) {
        String cardid = message.findPayload(String.class).orElse("");
        VaLog.debug(TAG, "remove history cardid: {}", cardid);
        // The delete is scoped to the current account's uid hash, the same value buildHistoryEntry
        // stores in each record.
        VoiceRouter.createService(ChatHistoryAdapter.class).delete(cardid, VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
    }

    /**
     * computeContentHash
     * 计算内容sha
     *
     * @param card 卡片
     * @return contentMark, 内容sha
     */
    public final String computeContentHash(UiConversationCard card) {
        String contentMark = HISTORY_REDUNDANT_CONTENT;
        // User message cards skip hashing and always get the placeholder.
        if ("HumanMsgCard".equals(card.getTemplateName())) {
            return contentMark;
        }
        // Hashes the display text with SHA-256; a null template data or null display text leaves
        // the Optional empty, so the placeholder is kept.
        contentMark = Optional.ofNullable(card.getTemplateData()).map(data -> getDisplayText(data)).map(ShaUtils::encryptSha256).orElse(contentMark);
        return contentMark;
    }

    /**
     * isHistoryExcluded
     * 检查是否不进行历史记录落盘
     *
     * @param card 卡片
     */
    public final boolean isHistoryExcluded(UiConversationCard card) {
        // A null card counts as excluded, so handleDisplayPayload never schedules a save for it.
        if (card == null) {
            return true;
        }
        if (cardNamesWithoutHistory.contains(card.getTemplateName())) {
            return true;
        }
        // A missing attrs object, fields map or flag falls back to "false", so the card is kept.
        return Boolean.parseBoolean(Optional.of(card).map(UiConversationCard::getTemplateAttrs).map(UiConversationCard.TemplateAttrs::getFields)
                .map(fields -> getForbidHistoryFlag(fields)).orElse(Boolean.FALSE.toString()));
    }

    /**
     * parseFileList
     * 解析 fileList 字段列表
     *
     * @param fileListString 文件列表json
     * @return 文件列表
     */
    public final List parseFileList(String fileListString) {
        // Gson parses the JSON into a list of HistoryFileEntry through the type token; the list is
        // handed to addFileRecord.
        return (List) GsonUtils.fromJsonSanitizedWithType(fileListString, new TypeToken<List<HistoryFileEntry>>() {}.getType());
    }

    /**
     * saveHistoryRecord
     * 存储历史记录
     */
    public final void saveHistoryRecord(UiConversationCard card, VaMessage message) {
        HistoryCardEntry entry;
        try {
            // Any runtime failure while serializing, encrypting or reading the account aborts the
            // whole save, so neither the welcome-card cleanup nor any record write happens.
            entry = buildHistoryEntry(card, message.getHeader());
        } catch (RuntimeException e) {
            VaLog.error(TAG, "Gson error");
            return;
        }
        // Welcome cards replace earlier ones: rows of the given type for the same agent and uid
        // hash are deleted before the new entry is added, and the returned count is only logged.
        if (AgentChatHeaderViewEntry.isWelcomeCard(card)) {
            // 每次都保存新的推荐卡片，要去掉旧的推荐卡片
            int delCnt = VoiceRouter.createService(ChatHistoryAdapter.class).
                    deleteCardsByType(entry.getAgentId(), entry.getUidHash(), 220);
            VaLog.info(TAG, "delete old QUERY_RECOMMEND_CARD_ID, count:{}", delCnt);
        }
        ChatHistoryAdapter adapter = VoiceRouter.createService(ChatHistoryAdapter.class);
        // The card record is added first; file records follow only when the template data holds a
        // fileList string that parses to a list.
        adapter.addRecord(entry);
        Optional.of(card).map(UiConversationCard::getTemplateData).map(template -> getFileListField(template)).map(fileList -> parseFileList(fileList)).ifPresent(adapter::addFileRecord);
    }

    @Override
    public void onReceive(VaMessage message) {
        // Only registered event types are logged; every message is still passed to dispatch.
        if (eventConsumer.contains(message.getEvent().type())) {
            VaLog.debug(TAG, "start process: {}", message.getEvent().type());
        }
        eventConsumer.dispatch(message.getEvent().type(), message);
    }

    public final void handleDisplayPayload(VaMessage message, DisplayCardPayload payload) {
        UiConversationCard card = payload.getCard();
        if (isHistoryExcluded(card)) {
            return;
        }
        // Exclusion is checked on the caller's thread, while building and storing the entry run
        // later on the priority-2 executor with the captured card and message.
        AppExecutors.executePriority2(() -> saveHistoryRecord(card, message), "add history");
    }

    /**
     * 构造历史记录实例
     */
    public final HistoryCardEntry buildHistoryEntry(UiConversationCard card, VaMessage.Header header) {
        HistoryCardEntry entry = new HistoryCardEntry();
        // Keeping the card's own id lets a later REMOVE_CARD with that id delete this record;
        // cards without an id get a random UUID.
        if (!TextUtils.isEmpty(card.getId())) {
            entry.setId(card.getId());
        } else {
            entry.setId(UUID.randomUUID().toString());
        }
        // The dialog id is the session id, or a random UUID when it is empty, plus "-" and the
        // dialog type, for example session "s1" with type 2 gives "s1-2".
        entry.setDialogId((TextUtils.isEmpty(header.getSessionId()) ? UUID.randomUUID().toString() : header.getSessionId()) + "-" + header.getDialogType());
        // Source is 0 for user cards and 1 for every other card.
        if (EvaluateUtils.isUserCard(card.getTemplateName())) {
            entry.setSource(0);
        } else {
            entry.setSource(1);
        }
        entry.setAgentId(header.getAgentId());
        entry.setName(card.getTemplateName());
        entry.setType(CardTemplateFactory.getInstance().getTemplateId(card.getTemplateName()));
        // Welcome cards get create time 0 and a fresh "<uuid>-0" dialog id, replacing the value
        // set above.
        if (AgentChatHeaderViewEntry.isWelcomeCard(card)) {
            entry.setCreateTime(0L);
            entry.setDialogId(UUID.randomUUID().toString() + "-0");
        } else {
            entry.setCreateTime(header.getTimestamp());
        }
        // The whole card is stored as AES-GCM-encrypted JSON, while contentText holds only the
        // hash or placeholder from computeContentHash.
        entry.setContent(AesGcmAlg.encrypt(GsonUtils.toJson(card)));
        entry.setUidHash(VoiceRouter.createService(HmsService.class).getAccount().getUidHash());
        entry.setContentText(computeContentHash(card));
        return entry;
    }
}
