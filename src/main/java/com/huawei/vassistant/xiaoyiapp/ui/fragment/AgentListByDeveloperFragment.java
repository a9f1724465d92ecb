/*
 * Lists the agents of the creator passed as "creatorId" in pages of 10, with pull-to-refresh and
 * load-more. loadAgentPage sets isLoading and requests page pageNum; onQueryResult feeds each
 * returned entry into the agent manager cache, then posts handlePageResult to the UI thread, which
 * clears isLoading, passes the page to the adapter and ends the matching indicator. Refresh resets
 * pageNum to 1, load-more advances it, and both are skipped while isLoading is set.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.agent.AiToolPageParam;
import com.huawei.vassistant.platform.ui.feedback.view.HeaderAndFooterWrapper;
import com.huawei.vassistant.platform.ui.feedback.view.LoadMoreRecyclerView;
import com.huawei.vassistant.service.api.agent.AgentCloudService;
import com.huawei.vassistant.service.api.agent.AgentManagerService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.view.AgentItemAdapter;

import java.util.Arrays;

/**
 * 按开发者id查询智能体列表
 *
 */
public class AgentListByDeveloperFragment extends Fragment implements LoadMoreRecyclerView.OnLoadMoreListener {
    private static final String TAG = "AgentListByDeveloperFragment";
    public View rootView;
    public HwSwipeRefreshLayout swipeRefreshLayout;
    public AgentItemAdapter adapter;
    public String creatorId;
    public LoadMoreRecyclerView recyclerView;
    public HeaderAndFooterWrapper headerFooterWrapper;
    /**
     * Page number sent with each query, starting at 1.
     */
    public int pageNum = 1;
    /**
     * Set when a request starts and cleared only in handlePageResult; an empty creatorId sends
     * nothing and leaves it false.
     */
    public boolean isLoading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            creatorId = getArguments().getString("creatorId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.loadmore_refresh_layout, container, false);
        initView();
        loadAgentPage(false);
        return rootView;
    }

    private void initView() {
        initSwipeRefresh();
        recyclerView = rootView.findViewById(R.id.loadmore_recyclerView);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new AgentItemAdapter();
        // The recycler view holds this wrapper, so the footer is added to it and handlePageResult
        // redraws through it.
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 添加真正的适配器，这里以HeaderAndFooter类型为例
        recyclerView.setAdapter(headerFooterWrapper);
        // 添加样式,这里以footer为例
        recyclerView.addFooterView(recyclerView.getFooterView(), headerFooterWrapper);
    }

    @Override
    public void onLoadingMore() {
        // pageNum only advances when no request is pending, so repeated scroll triggers cannot
        // skip pages.
        if (isLoading) {
            VaLog.i(TAG, "onLoadingMore is true");
            return;
        }

        // 加载下一页
        pageNum++;
        loadAgentPage(true);
    }

    public final void initSwipeRefresh() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refreshView);
        swipeRefreshLayout.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean needToWait() {
                return true;
            }

            @Override
            public void onRefreshStart() {
                VaLog.debug(TAG, "onPullDownRefresh");
                // A pending request keeps running; this refresh just ends its indicator.
                if (isLoading) {
                    VaLog.i(TAG, "onRefreshStart is true");
                    finishRefreshing();
                    return;
                }
                AgentListByDeveloperFragment.this.pageNum = 1;
                // Reopens paging after a list that had reached its last page.
                recyclerView.setLoadMoreDone(false, headerFooterWrapper);
                AgentListByDeveloperFragment.this.loadAgentPage(false);
            }

            @Override
            public void onScrollUp() {
                // do nothing
            }
        });
    }

    /**
     * isLoadMore is carried to handlePageResult to choose the adapter mode and which indicator to
     * end.
     */
    public final void loadAgentPage(boolean isLoadMore) {
        if (TextUtils.isEmpty(creatorId)) {
            VaLog.error(TAG, "mCreateId is null return");
            return;
        }
        isLoading = true;
        int pageSize = 10;
        VoiceRouter.createService(AgentCloudService.class).queryAgentListByCreatorName(creatorId, pageNum, pageSize).
                thenAccept(result -> onQueryResult(isLoadMore, result));
    }

    /**
     * Runs where the query future completes; only the cache update happens here and view work is
     * posted. A null or empty result skips the cache update but still reaches handlePageResult so
     * the indicator ends.
     */
    public final void onQueryResult(boolean isLoadMore, AiToolPageParam.AiToolAgentQueryResult result) {
        if (result != null && result.getAgentQueryResult() != null &&  (result.getAgentQueryResult().length > 0)) {
            // 更新缓存中技能列表
            Arrays.stream(result.getAgentQueryResult()).forEach(selectedResult -> {
                AgentInfo agentInfo = new AgentInfo();
                AiToolPageParam.AgentQueryInfo agentQueryInfo = selectedResult.getAgentInfo();
                agentInfo.setId(agentQueryInfo.getAgentId());
                agentInfo.setLiveScreenEnable(agentQueryInfo.getLiveScreenEnable());
                agentInfo.setName(agentQueryInfo.getAgentName());
                agentInfo.setVersion(agentQueryInfo.getAgentVersion());
                agentInfo.setSummary(agentQueryInfo.getDescription());
                agentInfo.setCreatorId(agentQueryInfo.getDeveloperId());
                agentInfo.setCreatorName(agentQueryInfo.getDeveloperName());
                agentInfo.setIcon(agentQueryInfo.getIcon());
                agentInfo.setExtendInfo(agentQueryInfo.getExtendInfo());
                // 更新缓存中的技能
                VoiceRouter.createService(AgentManagerService.class).updateCachedAgents(agentInfo, true);
            });
        }
        recyclerView.post(() -> handlePageResult(result, isLoadMore));
    }

    public final void handlePageResult(AiToolPageParam.AiToolAgentQueryResult result, boolean isLoadMore) {
        isLoading = false;
        if (result != null && result.getAgentQueryResult() != null && (result.getAgentQueryResult().length > 0)) {
            AiToolPageParam.AgentQueryResult[] agentQueryResultList = result.getAgentQueryResult();
            // A page shorter than 10 marks the end: 7 items sets load-more done, 10 keeps it open.
            recyclerView.setLoadMoreDone(agentQueryResultList.length < 10, headerFooterWrapper);
            adapter.updateResults(Arrays.asList(agentQueryResultList), isLoadMore);
        }
        // A null or empty page still ends the indicator but leaves the adapter contents and
        // load-more state as they were.
        if (isLoadMore) {
            recyclerView.setLoadingFinishGone();
        } else {
            finishRefreshing();
        }
        headerFooterWrapper.notifyDataSetChanged();
    }


    private void finishRefreshing() {
        VaLog.debug(TAG, "finishRefreshing");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.notifyRefreshStatusEnd();
        }
    }
}
