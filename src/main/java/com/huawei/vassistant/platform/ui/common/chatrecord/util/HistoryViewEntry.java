/*
 * Builds the display entries for chat history loaded page by page. addRecords reverses each page,
 * turns every record's JSON into card entries, drops records that are not older than the given
 * first-card time, and puts a date entry before each record's cards. Each page is placed in front
 * of viewEntries, and recordCount grows by the page size, which getRecordLimit exposes. The first
 * record that is shown passes its card timestamp to firstCardTimeListener. shouldLoadMore and
 * getLoadType read recordCount and the finished flag, which callers set with setFinished.
 */
package com.huawei.vassistant.platform.ui.common.chatrecord.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.FriendlyDate;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.AnimateStatusInfo;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.RobotMsgCardEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryViewEntry {
    /**
     * Upper bound checked by shouldLoadMore.
     */
    private static final int MAX_HISTORY_LOAD_RECORDS = 20;

    private static final String TEMPLATE_DATE = "ChatRecordDateMsgCard";

    private static final String TAG = "HistoryViewEntry";

    /**
     * Every page added so far, with the latest page first.
     */
    public List<ViewEntry> viewEntries = new ArrayList<>(0);

    public FriendlyDate friendlyDate;

    public AnimateStatusInfo animateStatusInfo;

    public ViewEntry dateEntry;

    /**
     * Counts every record received, including records that were skipped or cut off by the break in
     * addRecords.
     */
    public int recordCount = 0;

    public boolean finished = false;

    public FirstCardTimeUpdateListener firstCardTimeListener;

    public interface FirstCardTimeUpdateListener {
        /**
         * 卡片更新(返回时间)
         *
         * @param timestamp 更新时间戳
         */
        void onUpdate(long timestamp);
    }

    public HistoryViewEntry(Context context) {
        friendlyDate = new FriendlyDate(context);
        // Every date entry and history entry built here shares this one status object.
        animateStatusInfo = new AnimateStatusInfo();
        animateStatusInfo.setStatus(2);
        // Date entries use view type 3. This one carries the time the object was built.
        dateEntry = new ViewEntry(3, TEMPLATE_DATE);
        dateEntry.setCard(buildDateCard(friendlyDate.getFriendlyDateTime(new java.util.Date())));
        dateEntry.setAnimateStatusInfo(animateStatusInfo);
    }

    public final void addDateEntry(List<ViewEntry> viewEntries, ChatRecord chatRecord) {
        ViewEntry lastDateEntry = new ViewEntry(3, TEMPLATE_DATE);
        // Records whose date gives no friendly text get no date entry; their cards are still added
        // by addRecords.
        String dateString = friendlyDate.getFriendlyText(chatRecord.getDate());
        VaLog.debug(TAG, "friendlyText: {}", dateString);
        if (!TextUtils.isEmpty(dateString)) {
            lastDateEntry.setCard(buildDateCard(dateString));
            lastDateEntry.setAnimateStatusInfo(animateStatusInfo);
            viewEntries.add(lastDateEntry);
        }
    }

    /**
     * 添加更早的聊天记录，用于分页加载
     *
     * @param records 当前加载的聊天记录信息
     * @param firstCardTime 当前卡片时间
     * @return LoadEntrys
     */
    public LoadEntrys addRecords(List<ChatRecord> records, long firstCardTime) {
        if (records == null || records.isEmpty()) {
            VaLog.error(TAG, "addRecords records null return");
            return null;
        }
        VaLog.debug(TAG, "addRecords size :{}", records.size());
        List<ViewEntry> entries = new ArrayList<>(0);
        // Reverses the caller's list in place.
        Collections.reverse(records);
        boolean hasSetFirstTime = false;
        for (ChatRecord record : records) {
            VaLog.debug(TAG, "getChatRecordId :{}", record.getChatRecordId());
            VaLog.debug(TAG, "getState :{}", record.getState());
            List<ChatRecordInfo> chatRecordInfos =
                    ChatRecordInfoUtil.getChatRecordInfoList(record.getContent());
            if (chatRecordInfos == null || chatRecordInfos.isEmpty()) {
                VaLog.error(TAG, "getChatRecordInfoList chatRecordInfos null return");
                // An empty record stops the rest of this page, but recordCount still grows by the
                // full page size.
                break;
            }
            List<ViewEntry> viewEntries = buildViewEntries(record, chatRecordInfos);
            if (viewEntries == null || viewEntries.isEmpty()) {
                continue;
            }
            // 仅添加早于当前卡片时间的聊天记录
            if (!isNeedDisplay(viewEntries, firstCardTime)) {
                continue;
            }
            // Only the first record with a parsable card id reports a time. If none parses, later
            // records keep trying.
            if (!hasSetFirstTime) {
                VaLog.d(TAG, "hasSetFirstTime false");
                hasSetFirstTime = updateFirstCardTime(viewEntries);
            }
            addDateEntry(entries, record);
            entries.addAll(viewEntries);
        }
        LoadEntrys loadEntrys = new LoadEntrys();
        // A page is the first page only when no records were counted before it.
        if (recordCount == 0) {
            loadEntrys.setFirstPage(true);
        } else {
            loadEntrys.setFirstPage(false);
        }
        VaLog.d(TAG, "add history.size : {}", entries.size());
        // Grows by records received, not entries shown. For example, a page of 5 records with 2
        // skipped still adds 5.
        recordCount += records.size();
        loadEntrys.setEntries(entries);
        // The caller's LoadEntrys holds only this page; viewEntries gets the page plus everything
        // before it.
        prependEntries(entries);
        return loadEntrys;
    }

    public final UiConversationCard buildDateCard(String friendlyText) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(TEMPLATE_DATE);
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(friendlyText);
        card.setTemplateData(data);
        return card;
    }

    public int getLoadType() {
        // Returns 2 once finished, otherwise 1.
        return finished ? 2 : 1;
    }

    public ViewEntry getDateEntry() {
        return dateEntry;
    }

    public int getRecordLimit() {
        VaLog.debug(TAG, "getRecordLimit currentLimit :{}", recordCount);
        return recordCount;
    }

    public int getMaxRecords() {
        return MAX_HISTORY_LOAD_RECORDS;
    }

    /**
     * The new page goes in front. For example, existing [C] and page [A, B] become [A, B, C].
     */
    public final void prependEntries(List<ViewEntry> viewEntries) {
        List<ViewEntry> newEntries = new ArrayList<>(0);
        newEntries.addAll(viewEntries);
        newEntries.addAll(this.viewEntries);
        this.viewEntries.clear();
        this.viewEntries.addAll(newEntries);
    }

    public final List<ViewEntry> buildViewEntries(ChatRecord chatRecord,
        List<ChatRecordInfo> chatRecordInfos) {
        if (chatRecordInfos == null || chatRecordInfos.isEmpty()) {
            VaLog.error(TAG, "getViewEntryList chatRecordInfos null return");
            return new ArrayList<>();
        }
        List<ViewEntry> viewEntries = new ArrayList<>(0);
        // The index i is stored as chatRecordInfoId, so it depends on the card order in the stored
        // JSON.
        for (int i = 0; i < chatRecordInfos.size(); i++) {
            ChatRecordInfo chatRecordInfo = chatRecordInfos.get(i);
            int cardType = chatRecordInfo.getCardType();
            String cardName = chatRecordInfo.getCardName();
            ViewEntry viewEntry;
            switch (cardType) {
                case 1:
                    viewEntry = new ViewEntry(cardType, cardName);
                    break;
                case 2:
                    viewEntry = new RobotMsgCardEntry(cardType, cardName);
                    break;
                default:
                    viewEntry = null;
                    VaLog.error(TAG, "getViewEntryList ChatRecordInfo not support: {}", cardType);
                    break;
            }
            if (viewEntry != null) {
                viewEntry.setCard(chatRecordInfo.getCard());
                viewEntry.setHistory(true);
                // History cards are marked as history and disabled, and all share the same status
                // object.
                viewEntry.setEnabled(false);
                viewEntry.setAnimateStatusInfo(animateStatusInfo);
                Map<String, String> entryPropertyMap = new HashMap<>();
                entryPropertyMap.put("sessionId", chatRecord.getChatRecordId());
                entryPropertyMap.put("chatRecordInfoId", String.valueOf(i));
                // The check state comes from the global "isSelectAll" flag, false by default, and
                // is read anew for each card.
                boolean isSelectAll = MemoryCache.get("isSelectAll", Boolean.FALSE);
                entryPropertyMap.put("isChecked", String.valueOf(isSelectAll));
                viewEntry.setEntryPropertyMap(entryPropertyMap);
                viewEntries.add(viewEntry);
            }
        }
        return viewEntries;
    }

    public boolean hasLoadedRecords() {
        return recordCount > 0 && !finished;
    }

    /**
     * 判断聊天记录是否需要显示
     *
     * @param entries entries
     * @param currentCardGenerateTimestamp 当前卡片时间戳
     * @return boolean
     */
    public final boolean isNeedDisplay(List<ViewEntry> entries, long currentCardGenerateTimestamp) {
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        // 未指定当前卡片时间戳时全部显示
        if (currentCardGenerateTimestamp == 0) {
            return true;
        }
        long recordTime;
        for (ViewEntry entry : entries) {
            // Cards with no card, no id, or an id that is not a number are ignored. If every card
            // is ignored, the record is shown.
            if (entry.getCard() == null) {
                continue;
            }
            if (TextUtils.isEmpty(entry.getCard().getId())) {
                VaLog.i(TAG, "isNeedDisplay, no id");
                continue;
            }
            try {
                recordTime = Long.parseLong(entry.getCard().getId());
                VaLog.debug(TAG, "recordTime: {}", recordTime);
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "isNeedDisplay, NumberFormatException");
                continue;
            }
            // 若当前record的时间在当前一条显示聊天记录卡片之后，则禁止在主对话页显示
            if (recordTime >= currentCardGenerateTimestamp) {
                VaLog.debug(TAG, "ban display, recordTime = {}, currentCardGenerateTimestamp = {}",
                    recordTime, currentCardGenerateTimestamp);
                return false;
            }
        }
        return true;
    }

    public boolean shouldLoadMore() {
        // Uses <=, so loading continues at exactly 20 and stops at 21 or more, or once finished.
        return !finished && recordCount <= MAX_HISTORY_LOAD_RECORDS;
    }

    public void clearEntries() {
        if (viewEntries != null) {
            viewEntries.clear();
        }
    }

    public void setFirstCardTimeListener(FirstCardTimeUpdateListener firstCardTimeListener) {
        this.firstCardTimeListener = firstCardTimeListener;
    }

    /**
     * Stops at the first card with a numeric id. It returns true even when no listener is set.
     */
    public final boolean updateFirstCardTime(List<ViewEntry> entries) {
        long firstCardTime;
        for (ViewEntry entry : entries) {
            if (entry.getCard() == null) {
                VaLog.i(TAG, "updateFirstCardTime, no card");
                continue;
            }
            if (TextUtils.isEmpty(entry.getCard().getId())) {
                VaLog.i(TAG, "updateFirstCardTime, no id");
                continue;
            }
            try {
                firstCardTime = Long.parseLong(entry.getCard().getId());
                if (firstCardTimeListener != null) {
                    firstCardTimeListener.onUpdate(firstCardTime);
                }
                return true;
            } catch (NumberFormatException e) {
                VaLog.error(TAG, "updateFirstCardTime, NumberFormatException");
            }
        }
        return false;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
