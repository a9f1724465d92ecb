/*
 * Hosts the chat history screen: a swipe-refresh layout around a recycler view whose adapter
 * shares the viewEntryItems list. A refresh, started by pulling down or by setting the progress
 * bar, asks ChatRecordManager for records, first dismissing the keyguard if it is locked. Results
 * arrive on recordRequestListener, are posted to the main handler, turned into LoadEntrys by
 * HistoryViewEntry and placed before the current items, after which the list scrolls to the loaded
 * page. Delete and retain first trim the shared list and tidy type-3 entries, then rewrite or
 * delete stored records per key. After release the manager is gone and record operations return
 * without effect.
 */
package com.huawei.vassistant.platform.ui.setting;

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
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.chatrecord.ChatRecordManager;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.GetRecordNumListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.base.RecordRequestListener;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecord;
import com.huawei.vassistant.platform.ui.common.chatrecord.entity.ChatRecordInfo;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.ChatRecordInfoUtil;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.HistoryViewEntry;
import com.huawei.vassistant.platform.ui.common.chatrecord.util.LoadEntrys;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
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
 * 历史纪录界面
 *
 */
public class HistoryView extends FrameLayout {

    /**
     * Built over viewEntryItems itself, so edits to that list show after a notify.
     */
    public HistoryRecyclerViewAdapter adapter;

    public HwSwipeRefreshLayout swipeRefreshLayout;

    public IaRecyclerView historyRecyclerView;

    public LinearLayoutManager linearLayoutManager;

    public CardTemplateFactory cardTemplateFactory;

    public ProgressBar progressBar;

    public ChatRecordManager chatRecordManager;

    public HistoryViewEntry historyViewEntry;

    /**
     * Shared by reference with the adapter; it must be changed in place, never reassigned, or the
     * adapter would keep showing the old list.
     */
    public List<ViewEntry> viewEntryItems = new ArrayList<>(0);

    /**
     * Set through HistoryViewEntry's first-card-time callback and handed back to addRecords on
     * each successful load.
     */
    public long firstCardGenerateTimestamp = 0;

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Setting the bar also starts the first load, so hideLoadingBar has a bar to hide when the
     * result arrives.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        refreshRecords();
    }

    /**
     * Keeps entries present in viewEntries plus every type-3 entry; for [A, D(type 3), B, C] and
     * viewEntries [B] the result is [D, B].
     */
    public final void removeMissingEntries(List<ViewEntry> viewEntries) {
        Iterator<ViewEntry> iterator = viewEntryItems.iterator();
        while (iterator.hasNext()) {
            ViewEntry viewEntry = iterator.next();
            if (!viewEntries.contains(viewEntry) && viewEntry.getViewType() != 3) {
                iterator.remove();
            }
        }
    }

    /**
     * A type-3 entry is dropped when the next entry is also type 3 or when it is last; [D1, D2, A,
     * D3] becomes [D2, A]. Removals are collected first so indices stay valid during the scan.
     */
    public final void removeOrphanDateEntries() {
        if (viewEntryItems == null || viewEntryItems.isEmpty()) {
            return;
        }
        List<ViewEntry> redundantDateEntry = new ArrayList<>();
        for (int i = 0; i < viewEntryItems.size(); i++) {
            ViewEntry viewEntry = viewEntryItems.get(i);
            if (viewEntry != null && viewEntry.getViewType() == 3) {
                if (i + 1 < viewEntryItems.size()
                    && viewEntryItems.get(i + 1).getViewType() == 3) {
                    redundantDateEntry.add(viewEntry);
                } else if (i == viewEntryItems.size() - 1) {
                    redundantDateEntry.add(viewEntry);
                } else {
                    VaLog.d("HistoryView", "do nothing");
                }
            }
        }
        viewEntryItems.removeAll(redundantDateEntry);
    }

    /**
     * The result comes back asynchronously through recordRequestListener.
     */
    public final void requestRecords() {
        if (chatRecordManager == null || historyViewEntry == null) {
            VaLog.i("HistoryView", "requestRecords fail, chatRecordManager or historyViewEntry null");
        } else {
            chatRecordManager.getChatRecords(recordRequestListener, historyViewEntry.getRecordLimit(),
                historyViewEntry.getMaxRecords());
        }
    }

    /**
     * Drops a trailing type-3 entry (logged as a date entry) and marks historyViewEntry
     * unfinished; loadRecords has already checked historyViewEntry for null before calling this.
     */
    public final void resetLoadNowTimeEntry() {
        int curSize = viewEntryItems.size();
        if (curSize <= 0) {
            VaLog.i("HistoryView", "resetLoadNowTimeEntry size 0");
            return;
        }
        ViewEntry lastEntry = viewEntryItems.get(curSize - 1);
        if (lastEntry != null && lastEntry.getViewType() == 3) {
            VaLog.log("HistoryView", "resetLoadNowTimeEntry last is ChatRecordDateEntry,remove");
            viewEntryItems.remove(curSize - 1);
            historyViewEntry.setFinished(false);
        }
    }

    public IaRecyclerView getHistoryRecyclerView() {
        return historyRecyclerView;
    }

    /**
     * Returns 0 after release.
     */
    public int getTotalRecordsInfoNum() {
        VaLog.d("HistoryView", "getTotalRecordsInfoNum");
        if (chatRecordManager != null) {
            return chatRecordManager.getTotalRecordsNum();
        }
        return 0;
    }

    public List<ViewEntry> getViewEntryItems() {
        return viewEntryItems;
    }

    /**
     * Deletes every stored record through the manager; the on-screen list is left unchanged.
     */
    public void reloadChatRecords() {
        if (chatRecordManager == null || historyViewEntry == null) {
            VaLog.i("HistoryView", "requestRecords fail, chatRecordManager or historyViewEntry null");
        } else {
            chatRecordManager.deleteAllRecords();
        }
    }

    /**
     * records maps a record key to indices into that record's decoded info list. With 4 infos and
     * indices {1, 3, 7}, 7 is out of range and ignored, infos 1 and 3 are removed, and the
     * remaining 2 are saved back as Gson JSON; if none remain the record is deleted. Indices are
     * resolved before removal so earlier removals cannot shift later ones.
     */
    public void deleteSelectedRecords(Map<String, Set<Integer>> records, List<ViewEntry> viewEntries) {
        if (chatRecordManager == null || records == null || viewEntries == null)  {
            return;
        }
        updateViewEntries(viewEntries, true);
        for (String key : records.keySet()) {
            ChatRecord chatRecord = chatRecordManager.getChatRecord(key);
            if (chatRecord == null) {
                continue;
            }
            List<ChatRecordInfo> chatRecordInfoList =
                ChatRecordInfoUtil.getChatRecordInfoList(chatRecord.getContent());
            if (chatRecordInfoList == null || chatRecordInfoList.size() == 0) {
                continue;
            }
            List<ChatRecordInfo> deleteRecord = new ArrayList<>();
            for (Integer index : records.get(key)) {
                if (chatRecordInfoList.size() > index) {
                    deleteRecord.add(chatRecordInfoList.get(index));
                }
            }
            chatRecordInfoList.removeAll(deleteRecord);
            if (chatRecordInfoList.size() == 0) {
                chatRecordManager.deleteChatRecord(key);
                continue;
            }
            String newJsonData = ChatRecordManager.getGson().toJson(chatRecordInfoList);
            chatRecordManager.updateChatRecord(key, newJsonData);
        }
    }

    /**
     * Passes all retained keys joined by commas to deleteRecordByKey, then for each key keeps only
     * the listed infos in the set's iteration order. With 5 infos and {0, 2} the record is saved
     * with two; if every index is kept the record is not rewritten.
     */
    public void retainSelectedRecords(Map<String, Set<Integer>> recordsToRetain,
        List<ViewEntry> entries) {
        if (chatRecordManager == null || recordsToRetain == null || entries == null) {
            return;
        }
        updateViewEntries(entries, false);

        Set<String> retainedRecordsKey = recordsToRetain.keySet();
        String joinKey = String.join(",", retainedRecordsKey);
        chatRecordManager.deleteRecordByKey(joinKey);
        for (String key : retainedRecordsKey) {
            ChatRecord chatRecord = chatRecordManager.getChatRecord(key);
            if (chatRecord == null) {
                continue;
            }
            List<ChatRecordInfo> chatRecordInfoList =
                ChatRecordInfoUtil.getChatRecordInfoList(chatRecord.getContent());
            if (chatRecordInfoList == null || chatRecordInfoList.size() == 0) {
                continue;
            }
            List<ChatRecordInfo> newRecord = new ArrayList<>();
            for (Integer index : recordsToRetain.get(key)) {
                if (chatRecordInfoList.size() > index) {
                    newRecord.add(chatRecordInfoList.get(index));
                }
            }
            if (newRecord.size() >= chatRecordInfoList.size()) {
                continue;
            }
            String newJsonData = ChatRecordManager.getGson().toJson(newRecord);
            chatRecordManager.updateChatRecord(key, newJsonData);
        }
    }

    /**
     * true removes the given entries; false keeps only them plus type-3 entries. Either way stray
     * type-3 entries are tidied and the whole list redrawn.
     */
    public final void updateViewEntries(List<ViewEntry> entries, boolean isDelete) {
        if (isDelete) {
            viewEntryItems.removeAll(entries);
        } else {
            removeMissingEntries(entries);
        }
        removeOrphanDateEntries();
        adapter.notifyDataSetChanged();
    }

    /**
     * When locked, the refresh indicator ends at once and records load only if dismissal succeeds.
     */
    public final void refreshRecords() {
        final boolean isKeyguardLocked = KeyguardUtil.checkKeyguardLocked();
        VaLog.log("HistoryView", "onRefresh isKeyguardLocked:{}", isKeyguardLocked);
        if (!isKeyguardLocked) {
            requestRecords();
        } else {
            finishRefreshing();
            KeyguardJumpLinkUtil.dismissKeyguardAndExitVoiceUi(new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    requestRecords();
                }
            });
        }
    }

    public final void finishRefreshing() {
        VaLog.log("HistoryView", "finishRefreshing");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.notifyRefreshStatusEnd();
        }
    }

    public final void hideLoadingBar() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The recycler view and adapter must exist before the refresh layout and managers are set up.
     */
    public final void initView(Context mContext) {
        VaLog.d("HistoryView", "init");
        View view = LayoutInflater.from(mContext).inflate(R.layout.float_history_view, this, true);

        initRecyclerView(view);

        initRefreshLayout(view);

        initManagers();
    }

    /**
     * Registers updateTimestamp so firstCardGenerateTimestamp follows HistoryViewEntry.
     */
    public final void initManagers() {
        chatRecordManager = new ChatRecordManager();
        chatRecordManager.initFactory();

        historyViewEntry = new HistoryViewEntry(getContext());
        historyViewEntry.setFirstCardTimeListener(this::updateTimestamp);
    }

    /**
     * A pull-down calls refreshRecords; the indicator is ended by finishRefreshing once the
     * request result is handled.
     */
    public final void initRefreshLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.lv_message_swipe_layout);
        swipeRefreshLayout.setPullDownText(getResources().getString(R.string.pull_to_refresh));
        swipeRefreshLayout.setCanRefreshText(getResources().getString(R.string.release_to_refresh));
        swipeRefreshLayout.setRefreshPushText(getResources().getString(R.string.refreshing));
        swipeRefreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onRefreshStart() {
                refreshRecords();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public boolean needToWait() {
                return true;
            }
        });
    }

    public final void initRecyclerView(View view) {
        historyRecyclerView = view.findViewById(R.id.lv_message_list_history);
        linearLayoutManager = new LinearLayoutManager(getContext());
        historyRecyclerView.setLayoutManager(linearLayoutManager);
        cardTemplateFactory = CardTemplateFactory.getInstance();
        adapter = new HistoryRecyclerViewAdapter(getContext(), viewEntryItems, this.getMeasuredWidth());
        historyRecyclerView.setAdapter(adapter);
        IaRecyclerViewAnimator iaRecyclerViewAnimator =
            new IaRecyclerViewAnimator(historyRecyclerView);
        adapter.setAnimator(iaRecyclerViewAnimator);
        // On the still-empty list this only sets the mode off and triggers a redraw.
        adapter.setSelectionMode(false);
        historyRecyclerView.setIaRecyclerViewAnimator(iaRecyclerViewAnimator);
    }

    public void queryRecordNum(GetRecordNumListener recordNumListener) {
        if (recordNumListener == null) {
            return;
        }
        if (chatRecordManager == null || historyViewEntry == null) {
            return;
        }
        chatRecordManager.getChatRecordSize(recordNumListener);
    }

    public final void updateTimestamp(long timestamp) {
        VaLog.log("HistoryView", "onUpdate: {}", timestamp);
        firstCardGenerateTimestamp = timestamp;
    }

    /**
     * On the first page the target is insertSize minus historyViewEntry.getLoadType(); on later
     * pages it is insertSize - 1, the last inserted entry, so 8 inserted rows scroll to position
     * 7. A negative target skips scrolling.
     */
    public final void scrollToLoadedPosition(LoadEntrys loadEntrys, int insertSize) {
        int scrollOffset = 0;
        if (loadEntrys.isFirstPage()) {
            if (historyViewEntry != null) {
                scrollOffset = insertSize - historyViewEntry.getLoadType();
            }
        } else {
            scrollOffset = insertSize - 1;
        }
        VaLog.log("HistoryView", "scrollOffset:{}", scrollOffset);
        if (scrollOffset >= 0) {
            historyRecyclerView.scrollToPosition(scrollOffset);
        }
    }

    /**
     * New entries go before the existing ones: existing [X, Y, Z] plus new [a, b] with a type-3
     * entry d gives [a, b, d, X, Y, Z] and insertSize 3. The entries are copied so the LoadEntrys
     * list is not changed.
     */
    public final void loadRecords(LoadEntrys loadEntrys) {
        VaLog.log("HistoryView", "loadRecords");
        if (loadEntrys == null || loadEntrys.getEntries() == null) {
            VaLog.i("HistoryView", "loadRecords viewEntries null return");
            return;
        }
        final List<ViewEntry> historyEntries = new ArrayList<>(loadEntrys.getEntries());
        if (historyViewEntry == null) {
            VaLog.i("HistoryView", "loadRecords historyViewEntry null ignored");
            return;
        }
        resetLoadNowTimeEntry();
        VaLog.log("HistoryView", "mViewEntryItems.size() :{}", viewEntryItems.size());
        // The extra type-3 entry is added only when more than one item is already shown and more
        // can be loaded; it then marks historyViewEntry finished.
        final boolean shouldShowFullTime =
            viewEntryItems.size() > 1 && historyViewEntry.shouldLoadMore();
        if (shouldShowFullTime) {
            historyEntries.add(historyViewEntry.getDateEntry());
            historyViewEntry.setFinished(true);
        }
        int insertSize = historyEntries.size();
        VaLog.log("HistoryView", "load historyEntries.size :{}", insertSize);
        historyEntries.addAll(viewEntryItems);
        // Replaced in place because the adapter holds this same list.
        viewEntryItems.clear();
        viewEntryItems.addAll(historyEntries);
        historyEntries.clear();
        adapter.refreshList();
        // Scrolling is posted as a later main-thread message instead of running inline after
        // refreshList.
        AppExecutors.getMainHandler().post(() -> {
            scrollToLoadedPosition(loadEntrys, insertSize);
        });
    }

    /**
     * Afterwards chatRecordManager is null, so requests, queries and deletes log or return
     * silently.
     */
    public void release() {
        if (chatRecordManager != null) {
            chatRecordManager.release();
            chatRecordManager = null;
        }
    }

    /**
     * Every callback posts to the main handler before touching views or the list. Fail and
     * exception only hide the bar and end the refresh, leaving the list unchanged; with no
     * historyViewEntry the refresh indicator is not ended.
     */
    public RecordRequestListener recordRequestListener = new RecordRequestListener() {
        @Override
        public void onSuccess(List<ChatRecord> records) {
            VaLog.log("HistoryView", "RecordRequestListener onSuccess");
            AppExecutors.getMainHandler().post(() -> handleSuccess(records));
        }

        @Override
        public void onFail() {
            VaLog.log("HistoryView", "RecordRequestListener onFail");
            AppExecutors.getMainHandler().post(() -> handleFail());
        }

        @Override
        public void onException(String errMsg) {
            VaLog.i("HistoryView", "RecordRequestListener onException");
            AppExecutors.getMainHandler().post(() -> handleException());
        }

        private void handleSuccess(List<ChatRecord> records) {
            hideLoadingBar();
            if (historyViewEntry == null) {
                VaLog.i("HistoryView", "onSuccess historyViewEntry null ignored");
                return;
            }

            VaLog.d("HistoryView", "firstCardGenerateTimestamp: {}", firstCardGenerateTimestamp);
            // The stored timestamp goes into addRecords; the result is reported, then loaded, and
            // only then is the refresh indicator ended.
            LoadEntrys loadEntrys = historyViewEntry.addRecords(records, firstCardGenerateTimestamp);
            OtherOperationReport.reportRecordEvent(loadEntrys);
            loadRecords(loadEntrys);
            finishRefreshing();
        }

        private void handleFail() {
            hideLoadingBar();
            if (historyViewEntry == null) {
                VaLog.i("HistoryView", "onFail historyViewEntry null ignored");
                return;
            }
            finishRefreshing();
        }

        private void handleException() {
            hideLoadingBar();
            if (historyViewEntry == null) {
                VaLog.i("HistoryView", "onException historyViewEntry null ignored");
                return;
            }
            finishRefreshing();
        }
    };
}
