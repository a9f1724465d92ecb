/*
 * Keeps the chat record for the current session and feeds each displayed card into it.
 * onChatRecordStart decides from the session code whether to drop the current record and open a
 * new one. addChatRecord turns a ViewEntry into a ChatRecordInfo, appends it, marks the record as
 * old, and hands the whole record to the factory after every single card.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.model;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordFactory;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.ChatRecordModel;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.Date;

/**
 * 聊天记录模型实现
 *
 */
public class RecordModelImpl implements ChatRecordModel {

    private static final String TAG = "RecordModelImpl";
    public ChatRecordFactory chatRecordFactory;
    public ChatRecord currentRecord;
    /**
     * Last session code seen; zero until the first onChatRecordStart.
     */
    public int sessionCode = 0;

    public RecordModelImpl(ChatRecordFactory chatRecordFactory){
        this.chatRecordFactory = chatRecordFactory;
    }

    public final void startChatRecord() {
        VaLog.debug(TAG, "doChatRecordStart");
        currentRecord = new ChatRecord();
        long nowTime = System.currentTimeMillis();
        // The id and the date are both milliseconds since the epoch, each read from the clock
        // separately.
        currentRecord.setChatRecordId(Long.toString(nowTime));
        Date date = new Date();
        currentRecord.setDate(date.getTime() + "");
    }

    @Override
    public void addChatRecord(ViewEntry viewEntry) {
        VaLog.d(TAG, "addChatRecord");
        // Cards that arrive before startChatRecord, or after onChatRecordEnd, are logged and
        // dropped.
        if (currentRecord == null) {
            VaLog.error(TAG, "addChatRecord chatRecord null");
            return;
        }
        if (viewEntry != null) {
            ChatRecordInfo chatRecordInfo = new ChatRecordInfo();
            chatRecordInfo.setCardType(viewEntry.getViewType());
            chatRecordInfo.setCardName(viewEntry.getTemplateName());
            chatRecordInfo.setCard(viewEntry.getCard());
            currentRecord.addChatRecordInfo(chatRecordInfo);
            // Any record that holds at least one card moves from STATE_NEW to STATE_OLD.
            currentRecord.setState(ChatRecord.STATE_OLD);
            // The same record object goes to the factory on every card, with one more card each
            // time.
            chatRecordFactory.addChatRecord(currentRecord);
        } else {
            VaLog.error(TAG, "addChatRecord, viewEntry is empty");
        }
    }

    @Override
    public void onChatRecordEnd() {
        VaLog.d(TAG, "onChatRecordEnd");
        // With no factory, ending is skipped, so the current record stays open.
        if (chatRecordFactory == null) {
            VaLog.error(TAG, "onChatRecordEnd error,chatRecordFactory null");
            return;
        }
        currentRecord = null;
    }

    @Override
    public void onChatRecordStart(int newSessionCode) {
        VaLog.d(TAG, "onChatRecordStart : {}", newSessionCode);
        // A code of 0 always opens a fresh record, even if the previous code was also 0.
        if (newSessionCode == 0) {
            onChatRecordEnd();
            startChatRecord();
        } else if (sessionCode != newSessionCode) {
            VaLog.debug(TAG, "end old session : {}", sessionCode);
            onChatRecordEnd();
            startChatRecord();
        } else {
            VaLog.debug(TAG, "onChatRecordStart sessionCode equals");
        }
        // Stored in every branch, so the next call compares against this code.
        sessionCode = newSessionCode;
    }
}
