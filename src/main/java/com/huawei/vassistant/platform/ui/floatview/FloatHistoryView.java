/*
 * Shows saved chat history in a pull-to-refresh list. Construction inflates the layout and creates
 * the recycler view, adapter, swipe layout and record manager. Setting the progress bar or pulling
 * down calls onRefresh, which waits for the keyguard to be dismissed if needed and then asks
 * ChatRecordManager for records. Results return to recordRequestListener, which converts them to
 * view entries on the main thread and prepends them in loadRecords. The viewEntries list is shared
 * with the adapter and edited in place, and the keep and delete methods update both that list and
 * the stored records.
 */
package com.huawei.vassistant.platform.ui.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.GetRecordNumListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.ChatRecordInfoUtil;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.HistoryViewEntry;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.LoadEntrys;
import com.huawei.vassistant.platform.ui.common.util.DismissKeyguardUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ConversationViewInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerViewAnimator;
import com.huawei.vassistant.platform.ui.report.OtherOperationReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * FloatHistoryView
 */
public class FloatHistoryView extends FrameLayout implements ConversationViewInterface {
    private static final String TAG = "FloatHistoryView";

    public IaRecyclerView historyRecyclerView;

    public ProgressBar progressBar;

    /**
     * This list is handed to the adapter when the adapter is built, so code changes it in place
     * and then notifies the adapter instead of assigning a new list.
     */
    public List<ViewEntry> viewEntries = new ArrayList<>(0);

    public IaRecyclerViewAdapter adapter;

    /**
     * releaseRecordManager sets this to null; after that, requests, listener setup and record
     * edits return without doing anything.
     */
    public ChatRecordManager chatRecordManager;

    public CardTemplateFactory cardTemplateFactory;

    public HistoryViewEntry historyViewEntry;

    public HwSwipeRefreshLayout swipeRefreshLayout;

    public LinearLayoutManager layoutManager;

    /**
     * Set by historyViewEntry's timestamp listener and passed along when records are converted
     * into view entries.
     */
    public long firstCardGenerateTimestamp = 0L;

    public FloatHistoryView(Context context) {
        super(context);
        init(context);
    }

    public FloatHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * set progress bar view
     *
     * @param bar progress bar view
     */
    public void setProgressBar(ProgressBar bar) {
        // Setting the bar also starts the first load.
        progressBar = bar;
        onRefresh();
    }

    /**
     * 设置加载条目数量
     *
     * @param getRecordNumListener GetRecordNumListener
     */
    public void setRecordNumListener(GetRecordNumListener getRecordNumListener) {
        if (getRecordNumListener == null) {
            return;
        }
        // The listener is applied only when both helpers exist; after release it is silently
        // dropped.
        if (chatRecordManager != null && historyViewEntry != null) {
            chatRecordManager.setRecordNumListener(getRecordNumListener);
        }
    }

    /**
     * 开始历史管理器
     */
    public void startRecordManager() {
        if (chatRecordManager != null && historyViewEntry != null) {
            chatRecordManager.start();
        } else {
            VaLog.e(TAG, "requestRecords fail, chatRecordManager or historyViewEntry null");
        }
    }

    /**
     * onRefresh
     */
    public final void onRefresh() {
        boolean isLock = KeyguardUtil.checkKeyguardLocked();
        VaLog.d(TAG, "onRefresh isKeyguardLocked:{}", isLock);
        if (!isLock) {
            requestRecords();
        } else {
            // The spinner is stopped before the keyguard is dismissed, so it does not keep
            // spinning if the user never unlocks; records are requested only after a successful
            // dismissal.
            finishRefreshing();
            KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    requestRecords();
                }
            });
        }
    }

    /**
     * requestRecords
     */
    public final void requestRecords() {
        if (chatRecordManager == null || historyViewEntry == null) {
            VaLog.e(TAG, "requestRecords fail, chatRecordManager or historyViewEntry null");
            return;
        }
        // Loading is asynchronous, with the query time and count taken from historyViewEntry, and
        // results arrive through recordRequestListener.
        chatRecordManager.getChatRecords(recordRequestListener,
                historyViewEntry.getQueryTime(), historyViewEntry.getQueryCount());
    }

    /**
     * finishRefreshing
     */
    public final void finishRefreshing() {
        VaLog.d(TAG, "finishRefreshing");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.notifyRefreshStatusEnd();
        }
    }

    @Override
    public void refreshFooter(boolean isVisible) {

    }

    public IaRecyclerView getHistoryRecyclerView() {
        return historyRecyclerView;
    }

    /**
     * get history size
     *
     * @return history size
     */
    public int getTotalRecordsInfoNum() {
        VaLog.i(TAG, "getTotalRecordsInfoNum");
        // Returns 0 once the manager has been released.
        return chatRecordManager != null ? chatRecordManager.getTotalRecordsNum() : 0;
    }

    public List<ViewEntry> getViewEntryItems() {
        return viewEntries;
    }

    /**
     * removeEmptyDateEntries
     */
    public final void removeEmptyDateEntries() {
        if (viewEntries == null || viewEntries.isEmpty()) {
            return;
        }
        // Entries to drop are collected first and removed afterward, so the index loop does not
        // skip items while the list shrinks.
        List<ViewEntry> tmps = new ArrayList<>();
        for (int i = 0; i < viewEntries.size(); i++) {
            ViewEntry entry = viewEntries.get(i);
            // viewType 3 为日期条目
            if (entry != null && (entry.getViewType() == 3)) {
                // A date entry is dropped when the next entry is also a date or when it is the
                // last entry, meaning no messages follow it. For example, D1, D2, M, D3 loses D1
                // and D3 and keeps D2 and M.
                if (i + 1 < viewEntries.size()
                        && viewEntries.get(i + 1).getViewType() == 3) {
                    tmps.add(entry);
                } else if (i == viewEntries.size() - 1) {
                    tmps.add(entry);
                } else {
                    VaLog.i(TAG, "do nothing");
                }
            }
        }
        viewEntries.removeAll(tmps);
    }

    /**
     * Removes a date entry at the end of the list and clears the added flag so that loadRecords
     * can place a new date entry; historyViewEntry must be non-null whenever an entry is removed.
     */
    public final void removeTrailingDateEntry() {
        int size = viewEntries.size();
        if (size <= 0) {
            VaLog.e(TAG, "resetLoadNowTimeEntry size 0");
            return;
        }
        ViewEntry entry = viewEntries.get(size - 1);
        if (entry != null && entry.getViewType() == 3) {
            VaLog.d(TAG, "resetLoadNowTimeEntry last is ChatRecordDateEntry,remove");
            viewEntries.remove(size - 1);
            historyViewEntry.setDateEntryAdded(false);
        }
    }

    public final void init(Context context) {
        VaLog.i(TAG, "init");
        // Inflates the layout into this view, then runs the three init steps; the record manager
        // must exist before any refresh can load anything.
        View view = LayoutInflater.from(context).inflate(R.layout.float_history_view, this, true);
        initRecyclerView(view);
        initSwipeLayout(view);
        initChatRecordManager();
    }

    public final void initRecyclerView(View view) {
        historyRecyclerView = view.findViewById(R.id.lv_message_list_history);
        layoutManager = new LinearLayoutManager(getContext());
        historyRecyclerView.setLayoutManager(layoutManager);
        cardTemplateFactory = new CardTemplateFactory(this);
        cardTemplateFactory.initTemplates();
        // Before the first measure pass, getMeasuredWidth returns 0, so 0 is the width passed here
        // during construction.
        adapter = new IaRecyclerViewAdapter(getContext(), viewEntries, getMeasuredWidth(), cardTemplateFactory);
        historyRecyclerView.setAdapter(adapter);
        IaRecyclerViewAnimator animator = new IaRecyclerViewAnimator(historyRecyclerView);
        adapter.setAnimator(animator);
        adapter.setAnimationEnabled(false);
        historyRecyclerView.setIaRecyclerViewAnimator(animator);
    }

    public final void initSwipeLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.lv_message_swipe_layout);
        swipeRefreshLayout.setPullDownText(getResources().getString(R.string.pull_to_refresh));
        swipeRefreshLayout.setCanRefreshText(getResources().getString(R.string.release_to_refresh));
        swipeRefreshLayout.setRefreshPushText(getResources().getString(R.string.refreshing));
        // Pulling down calls onRefresh, and finishRefreshing later ends the spinner.
        swipeRefreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public void onRefreshStart() {
                onRefresh();
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean needToWait() {
                return true;
            }

            @Override
            public void onScrollUp() {
                // 什么都不做
            }
        });
    }

    public final void initChatRecordManager() {
        chatRecordManager = new ChatRecordManager();
        chatRecordManager.setRecordType(1);
        historyViewEntry = new HistoryViewEntry(getContext());
        // Each timestamp update is stored for the next conversion in
        // recordRequestListener.onSuccess.
        historyViewEntry.setTimestampListener(timestamp -> {
            VaLog.d(TAG, "onUpdate: {}", timestamp);
            firstCardGenerateTimestamp = timestamp;
        });
    }

    public final void loadRecords(final LoadEntrys loadEntrys) {
        VaLog.d(TAG, "loadRecords");
        if (loadEntrys == null || loadEntrys.getEntries() == null) {
            VaLog.e(TAG, "loadRecords viewEntries null return");
            return;
        }
        // The loaded entries are copied into a new list, so appending the date entry and the old
        // entries does not change the LoadEntrys list.
        List<ViewEntry> historyEntries = new ArrayList<>(0);
        historyEntries.addAll(loadEntrys.getEntries());
        // This check must come before removeTrailingDateEntry, which uses historyViewEntry.
        if (historyViewEntry == null) {
            VaLog.e(TAG, "loadRecords historyViewEntry null ignored");
            return;
        }
        // A date entry left at the end by an earlier load is removed before the new entries are
        // placed in front.
        removeTrailingDateEntry();
        VaLog.d(TAG, "mViewEntryItems.size() :{}", viewEntries.size());

        // When more than one entry already exists, a date entry may be appended after the loaded
        // history, so it sits between the new and the old entries.
        if (viewEntries.size() > 1) {
            if (historyViewEntry.needAddDateEntry()) {
                historyEntries.add(historyViewEntry.getDateEntry());
                historyViewEntry.setDateEntryAdded(true);
            }
        }

        // size counts the new entries plus any date entry, which also makes it the index of the
        // first old entry after merging.
        final int size = historyEntries.size();
        VaLog.d(TAG, "load historyEntries.size :{}", size);

        // The merged order is the new history followed by the previous entries, written back into
        // the shared list.
        historyEntries.addAll(viewEntries);
        viewEntries.clear();
        viewEntries.addAll(historyEntries);
        historyEntries.clear();
        adapter.refreshData();
        // The scroll is posted so that it runs after the adapter refresh.
        Runnable runnable = () -> {
            int scrollOffset;
            // On a first load the offset is size minus the last load count, so 12 new entries with
            // a last load count of 12 give 0. On a later load of 10 entries the offset is 9, the
            // last new entry, just above the previous top entry, which is now at index 10.
            if (loadEntrys.isFirstLoad()) {
                if (historyViewEntry != null) {
                    scrollOffset = size - historyViewEntry.getLastLoadCount();
                } else {
                    scrollOffset = 0;
                }
            } else {
                scrollOffset = size - 1;
            }
            VaLog.d(TAG, "scrollOffset:{}", scrollOffset);
            // 偏移不小于0时才滚动
            if (scrollOffset >= 0) {
                historyRecyclerView.scrollToPosition(scrollOffset);
            }
        };
        AppExecutors.mainHandler().post(runnable);
    }

    /**
     * Every callback posts to the main thread and hides a visible progress bar; only onSuccess
     * loads entries, and each callback ends the spinner when historyViewEntry exists.
     */
    public RecordRequestListener recordRequestListener = new RecordRequestListener() {
        @Override
        public void onSuccess(List<ChatRecord> chatRecords) {
            VaLog.d(TAG, "RecordRequestListener onSuccess");
            AppExecutors.mainHandler().post(() -> {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (historyViewEntry == null) {
                    VaLog.e(TAG, "onSuccess historyViewEntry null ignored");
                    return;
                }
                VaLog.i(TAG, "firstCardGenerateTimestamp: " + firstCardGenerateTimestamp);
                // The stored timestamp is passed to the conversion, and the result is reported
                // before it is loaded into the list.
                LoadEntrys loadEntrys = historyViewEntry.toLoadEntrys(chatRecords, firstCardGenerateTimestamp);
                OtherOperationReport.reportLoadRecords(loadEntrys);
                loadRecords(loadEntrys);
                finishRefreshing();
            });
        }

        @Override
        public void onException(String errMsg) {
            VaLog.e(TAG, "RecordRequestListener onException");
            AppExecutors.mainHandler().post(() -> {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (historyViewEntry == null) {
                    VaLog.e(TAG, "onException historyViewEntry null ignored");
                    return;
                }
                finishRefreshing();
            });
        }

        @Override
        public void onFail() {
            VaLog.d(TAG, "RecordRequestListener onFail");
            AppExecutors.mainHandler().post(() -> {
                if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (historyViewEntry == null) {
                    VaLog.e(TAG, "onFail historyViewEntry null ignored");
                    return;
                }
                finishRefreshing();
            });
        }
    };

    /**
     * 释放历史数据，减少内存占用
     */
    public void releaseRecordManager() {
        if (chatRecordManager != null) {
            // Releasing the manager and clearing the reference stops later loads, while the view
            // keeps the entries it already shows.
            chatRecordManager.release();
            chatRecordManager = null;
        }
    }

    /**
     * 保留删除
     *
     * @param recordsIds records ids
     * @param oriViewEntryItems ori entries
     */
    public void keepSelectedRecords(Map<String, Set<Integer>> recordsIds, List<ViewEntry> oriViewEntryItems) {
        if (chatRecordManager == null || recordsIds == null || oriViewEntryItems == null) {
            return;
        }
        // Keeps only the listed entries, plus date entries, on screen first, and then trims the
        // stored data.
        removeEntries(oriViewEntryItems, false);
        Set<String> ids = recordsIds.keySet();
        // All selected record ids are passed to keepRecords together as one comma-separated
        // string.
        String id = String.join(",", ids);
        chatRecordManager.keepRecords(id);
        for (String recordId : ids) {
            ChatRecord record = chatRecordManager.getRecord(recordId);
            if (record == null) {
                continue;
            }
            List messageData = ChatRecordInfoUtil.parseMessages(record.getContent());
            if (messageData == null || messageData.size() == 0) {
                continue;
            }
            List newMessageData = new ArrayList<>();
            // Indices out of range are skipped, and the kept messages follow the iteration order
            // of the index set.
            for (Integer index : recordsIds.get(recordId)) {
                if (messageData.size() > index) {
                    newMessageData.add(messageData.get(index));
                }
            }
            // Content is rewritten only when some messages were dropped; for example, a record of
            // 5 messages with indices {0, 2} keeps 2 messages and is updated.
            if (newMessageData.size() < messageData.size()) {
                String newContent = ChatRecordManager.getGson().toJson(newMessageData);
                chatRecordManager.updateRecord(recordId, newContent);
            }
        }
    }

    /**
     * 删除选中ids条目
     *
     * @param recordsIds records ids
     * @param oriViewEntryItems ori entries
     */
    public void removeSelectedRecords(Map<String, Set<Integer>> recordsIds, List<ViewEntry> oriViewEntryItems) {
        if (chatRecordManager == null || recordsIds == null || oriViewEntryItems == null) {
            return;
        }
        // Removes the listed entries from the screen before editing the stored records.
        removeEntries(oriViewEntryItems, true);
        Set<String> ids = recordsIds.keySet();
        for (String recordId : ids) {
            ChatRecord record = chatRecordManager.getRecord(recordId);
            if (record == null) {
                continue;
            }
            List messageData = ChatRecordInfoUtil.parseMessages(record.getContent());
            if (messageData == null || messageData.size() == 0) {
                continue;
            }
            List delMessageData = new ArrayList<>();
            for (Integer index : recordsIds.get(recordId)) {
                if (messageData.size() > index) {
                    delMessageData.add(messageData.get(index));
                }
            }
            // Messages are collected by index first and removed by value afterward, so the removal
            // does not shift indices that are still being read.
            messageData.removeAll(delMessageData);
            // A record whose last message was removed is deleted rather than saved empty.
            if (messageData.size() == 0) {
                chatRecordManager.deleteRecord(recordId);
            } else {
                String newContent = ChatRecordManager.getGson().toJson(messageData);
                chatRecordManager.updateRecord(recordId, newContent);
            }
        }
    }

    /**
     * When isRemove is true the listed entries are dropped; when false only they are kept. In both
     * cases date headers with no messages are then removed and the whole adapter is notified.
     */
    public final void removeEntries(List<ViewEntry> oriViewEntryItems, boolean isRemove) {
        if (isRemove) {
            viewEntries.removeAll(oriViewEntryItems);
        } else {
            removeUnlistedEntries(oriViewEntryItems);
        }
        removeEmptyDateEntries();
        adapter.notifyDataSetChanged();
    }

    public final void removeUnlistedEntries(List<ViewEntry> oriViewEntryItems) {
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being filtered.
        Iterator<ViewEntry> iterator = viewEntries.iterator();
        while (iterator.hasNext()) {
            ViewEntry entryItem = iterator.next();
            // Date entries are kept here so that removeEmptyDateEntries can decide which ones
            // still have messages under them.
            if (!oriViewEntryItems.contains(entryItem) && entryItem.getViewType() != 3) {
                iterator.remove();
            }
        }
    }
}
