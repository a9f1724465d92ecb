/*
 * Searches one agent's chat history for a keyword and shows the matching messages as a paged list.
 * onCreate starts a worker that loads the account and the agent's history entries. startSearch
 * either filters those entries at once or, if loading has not finished, sets a pending flag that
 * the loader picks up when it is done. searchHistory decrypts and parses each entry, keeps text
 * matches up to a page, and posts them to the UI thread. showSearchResults then replaces the list,
 * or appends to it for a load-more request. The adapter draws from the shared searchResults list.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.feedback.view.HeaderAndFooterWrapper;
import com.huawei.vassistant.platform.ui.feedback.view.LoadMoreRecyclerView;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.util.HistoryCardUtil;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.service.chathistory.ChatHistoryAdapter;
import com.huawei.vassistant.service.chathistory.HistoryCardEntry;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.local.AgentSearchContentBean;
import com.huawei.vassistant.xiaoyiapp.ui.activity.AgentSearchActivity;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.ui.view.AgentContentSearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能体内容搜索
 *
 */
public class AgentContentSearchFragment extends BaseSearchFragment implements LoadMoreRecyclerView.OnLoadMoreListener {
    private static final String TAG = "AgentContentSearchFragment";
    private static final String AGENT_ID_PARAM = "agentId";
    /**
     * Counts matching results per page, not entries scanned, so one page may walk through many
     * more than ten history entries.
     */
    private static final int PAGE_SIZE = 10;

    public String query;
    /**
     * Kept only when the arguments carry no non-empty agent id.
     */
    public String agentId = "1";
    public AgentInfo agentInfo;
    public AgentContentSearchAdapter adapter;
    public HeaderAndFooterWrapper headerFooterWrapper;
    public HmsAccountBean account;
    /**
     * Written on a worker thread by loadAccountAndHistory and null until that has run; it is read
     * both under the lock and without it.
     */
    public List<HistoryCardEntry> historyEntries;
    public List<AgentSearchContentBean> searchResults = new ArrayList<>();
    /**
     * Together with historyLoaded this forms the hand-off between startSearch and the loader, and
     * both are changed only inside synchronized (this).
     */
    public boolean pendingSearch = false;
    public boolean historyLoaded = false;
    /**
     * Index into historyEntries where the next page scan begins; startSearch resets it to 0 for
     * each new query.
     */
    public int loadOffset = 0;

    public static AgentContentSearchFragment newInstance(String agentId) {
        AgentContentSearchFragment fragment = new AgentContentSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AGENT_ID_PARAM, agentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The adapter is built over the same searchResults list that showSearchResults changes, so
        // those changes appear once the wrapper is notified.
        adapter = new AgentContentSearchAdapter(searchResults, getContext(), agentId);
        adapter.setOnItemClickListener(this::openResultCard);
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(headerFooterWrapper);
        agentInfo = VoiceRouter.createService(AgentManagerService.class).queryCachedAgent(agentId);
        mRecyclerView.addFooterView(mRecyclerView.getFooterView(), headerFooterWrapper);
        setSearchNoDataText(getString(R.string.search_content_no_data_text));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments, getArguments()
        // returns null here.
        String agentIdTemp = getArguments().getString(AGENT_ID_PARAM);
        if (!TextUtils.isEmpty(agentIdTemp)) {
            agentId = agentIdTemp;
        }
        // Loading starts here rather than in startSearch, so a search issued before the load
        // finishes is parked as pendingSearch.
        loadHistoryAsync();
    }

    @Override
    public void onLoadingMore() {
        // Continues the current query from the saved loadOffset and appends to the list instead of
        // clearing it.
        searchInBackground(query, true);
    }

    public final void loadHistoryAsync() {
        AppExecutors.multiPool.execute(() -> loadAccountAndHistory(), "startSearchAgentContent");
    }

    /**
     * 开始搜索结果
     *
     * @param query 搜索关键词
     */
    @Override
    public void startSearch(String query, int type) {
        loadOffset = 0;
        this.query = query;
        adapter.setKeyword(query);
        // An empty query clears the list right away and skips the background filter.
        if (TextUtils.isEmpty(query)) {
            hideLoading();
            searchResults.clear();
            headerFooterWrapper.notifyDataSetChanged();
            return;
        }

        // Same lock as the loader, so the pending flag is set before the loader reads it or not at
        // all, and a search cannot fall between the two.
        synchronized (this) {
            if (!CollectionUtil.isEmpty(historyEntries)) {
                searchInBackground(query, false);
            } else if (historyLoaded) {
                // Reached when loading has finished but returned no entries.
                showResultView(historyEntries);
            } else {
                this.pendingSearch = true;
            }
        }
    }

    public final void searchInBackground(String query, boolean onLoadMore) {
        // 主线程上切到后台线程过滤历史记录
        if (TextUtils.equals(Thread.currentThread().getName(), "main")) {
            AppExecutors.multiPool.execute(() -> searchOnWorker(query, onLoadMore), "filterDataAndShow");
        } else {
            searchHistory(query, onLoadMore);
        }
    }

    public final void searchOnWorker(String query, boolean onLoadMore) {
        searchHistory(query, onLoadMore);
    }

    public final void loadAccountAndHistory() {
        account = VoiceRouter.createService(HmsService.class).getAccount();
        historyEntries =
            VoiceRouter.createService(ChatHistoryAdapter.class).queryByAgentId(agentId, account.getUidHash());
        boolean runPending;
        synchronized (this) {
            historyLoaded = true;
            runPending = pendingSearch;
            pendingSearch = false;
        }
        // Uses the latest query field, because the user may have typed more while the history was
        // loading.
        if (runPending) {
            searchInBackground(query, false);
        }
    }

    public final void searchHistory(String query, boolean onLoadMore) {
        List<AgentSearchContentBean> resultList = new ArrayList<>();
        try {
            int size = historyEntries.size();
            int cnt = 0;
            // Example: with 25 entries, if the tenth match is at index 13, the loop reaches i = 14
            // with cnt = 10, saves loadOffset = 14 and stops, so the next page starts at 14. Index
            // 14 is not lost, because nothing is done with it before the break.
            for (int i = loadOffset; i < size; i++) {
                // The footer is marked done only when the scan reaches the final entry; at any
                // other index it stays open for more loading.
                if (i == size - 1) {
                    mRecyclerView.setLoadMoreDone(true, headerFooterWrapper);
                } else {
                    mRecyclerView.setLoadMoreDone(false, headerFooterWrapper);
                }
                if (cnt >= PAGE_SIZE) {
                    loadOffset = i;
                    break;
                }
                HistoryCardEntry item = historyEntries.get(i);
                // Each stored entry is AES-GCM encrypted JSON, which is decrypted before the card
                // can be parsed.
                UiConversationCard card = GsonUtils.fromJsonSanitized(
                    AesGcmAlg.decrypt(item.getContent()),
                    UiConversationCard.class);
                ViewEntry entry = CardTemplateFactory.getInstance()
                    .getTemplateViewEntry(card)
                    .map(ent -> fillViewEntry(item, ent))
                    .filter(AgentContentSearchFragment::shouldFilterOut)
                    .orElse(null);
                if (entry == null) {
                    VaLog.error(TAG, "viewEntry is null");
                    continue;
                }
                UiConversationCard.TemplateData data = card.getTemplateData();
                if (data == null) {
                    continue;
                }
                String text = data.getText();
                // Matches on the current query field rather than the parameter, and the match is a
                // case-sensitive substring test.
                if (!TextUtils.isEmpty(text) && text.indexOf(this.query) > -1 && !TextUtils.isEmpty(this.query)) {
                    AgentSearchContentBean bean = new AgentSearchContentBean();
                    bean.setTimestamp(item.getCreateTime());
                    // A right-side avatar marks a message from the user, shown with the account
                    // photo and name as type 1; every other card shows the agent icon and name as
                    // type 0.
                    if (entry.getAvatarType() == CardViewHolder.AvatarType.RIGHT_AVATAR) {
                        bean.setTitle(account.getPhotoUriString());
                        bean.setContent(account.getDisplayName());
                        bean.setType(1);
                    } else {
                        bean.setTitle(agentInfo.getIcon());
                        bean.setContent(agentInfo.getName());
                        bean.setType(0);
                    }
                    bean.setTemplateData(card.getTemplateData());
                    resultList.add(bean);
                    cnt += 1;
                }
            }
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "startSearch error");
        }
        // Posting to the view moves the result back onto the UI thread, where searchResults and
        // the adapter may be changed.
        mRecyclerView.post(() -> showSearchResults(onLoadMore, query, resultList));
    }

    public static ViewEntry fillViewEntry(HistoryCardEntry item, ViewEntry entry) {
        entry.setCardId(entry.getCardId());
        entry.setDialogId(item.getDialogId());
        entry.setCreateTime(item.getCreateTime());
        entry.setEnabled(!HistoryCardUtil.isCardHidden(entry));
        entry.setHistory(true);
        // An entry with no agent id is given the XIAOYI_AGENT id.
        String itemAgentId = TextUtils.isEmpty(item.getAgentId()) ? AgentInfo.XIAOYI_AGENT.getId() : item.getAgentId();
        entry.setAgentId(itemAgentId);
        entry.getAnimateStatusInfo().setStatus(2);
        return entry;
    }

    public static boolean shouldFilterOut(ViewEntry vEntry) {
        return !HistoryCardUtil.isAlwaysHidden(vEntry) && vEntry.isSupportSearch();
    }

    public final void openResultCard(int position) {
        if (getActivity() instanceof AgentSearchActivity) {
            ((AgentSearchActivity) getActivity()).setSearchFocus(false);
        }
        Intent intent = new Intent(getContext(), XiaoYiAppMainActivity.class);
        intent.putExtra("agentId", agentId);
        // The position indexes the shared searchResults list, so the main screen gets the create
        // time of the card that was tapped.
        intent.putExtra("create_time", searchResults.get(position).getTimestamp());
        intent.putExtra("query", query);
        startActivity(intent);
    }

    public final void showSearchResults(boolean onLoadMore, String resultQuery, List<AgentSearchContentBean> result) {
        // A load-more call ends the footer spinner and keeps the earlier pages; a new search
        // clears them first.
        if (onLoadMore) {
            mRecyclerView.setLoadingFinish();
        } else {
            searchResults.clear();
        }
        // Drops results from an older query: if the user changed the text after this scan began,
        // resultQuery no longer equals query and nothing is added.
        if (TextUtils.equals(query, resultQuery) && !TextUtils.isEmpty(query)) {
            searchResults.addAll(result);
            showResultView(searchResults);
            headerFooterWrapper.notifyDataSetChanged();
        } else if (TextUtils.isEmpty(query)) {
            hideLoading();
            showContent();
        }
    }
}
