/*
 * Shows one tab of the discovery page as a grid of either agent entries (sub index 0) or skill
 * entries (sub index 1), filled from an encrypted local cache and from the cloud service. On
 * resume, loadFromCache shows the stored list, then autoRefresh queries unless the last applied
 * result is under an hour old; pull-to-refresh queries directly. queryAgents tags each request
 * with a fresh requestId, and onAgentsQueried, run on the UI thread, drops stale or detached
 * replies, rebuilds dataList, saves it back to the cache and redraws. onVisibilityChanged toggles
 * adapter reporting and sends a tab event when this tab becomes current.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.bean.agent.AgentVerStateType;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.base.util.security.AesGcmAlg;
import com.huawei.vassistant.commonbean.agent.DiscoveryInfo;
import com.huawei.vassistant.commonbean.agent.SkillInfo;
import com.huawei.vassistant.phonebase.report.common.AgentReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.service.api.agent.AgentCloudService;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.view.AgentDiscoveryItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * 发现页中智能体/技能列表的子页面
 *
 */
public class AgentDiscoveryItemFragment extends BaseFragment {
    private static final String TAG = "AgentDiscoveryItemFragment";
    /**
     * Indexed by subIndex in onVisibilityChanged, so entry order must match sub index 0 and 1.
     */
    public static final String[] tabTitles = {"\u667a\u80fd\u4f53", "\u5c0f\u827a\u6280\u80fd"};
    public HwRecyclerView recyclerView;
    /**
     * Replaced by the parsed list in loadFromCache, and cleared then refilled by onAgentsQueried.
     */
    public List<Object> dataList;
    /**
     * 0 selects agents and 1 skills; any other value makes the cache methods and onAgentsQueried
     * skip their branches. Bundle.getInt gives 0 when "sub_index" is absent.
     */
    public int subIndex;
    public AgentDiscoveryItemAdapter adapter;
    public String columnId;
    public String columnName;
    public HwSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Id of the newest query; onAgentsQueried ignores replies carrying any other id, so only the
     * latest of overlapping queries is applied.
     */
    public String requestId;
    /**
     * Millis of the last applied result; 0 means none yet, which makes autoRefresh always query.
     */
    public long lastRefreshTime = 0L;

    /**
     * The position comes back as subIndex in onCreate, e.g. position 1 gives the skill tab.
     */
    public static AgentDiscoveryItemFragment newInstance(int position) {
        AgentDiscoveryItemFragment fragment = new AgentDiscoveryItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sub_index", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        VaLog.debug(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        VaLog.debug(TAG, "onCreate");
        super.onCreate(bundle);

        // 从参数中获取数据
        if (getArguments() != null) {
            subIndex = getArguments().getInt("sub_index");
        }
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_agent_discovery_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        VaLog.debug(TAG, "onViewCreated");
        recyclerView = view.findViewById(R.id.agent_discovery_recyclerview);
        // Column count is fixed once per view creation; see getSpanCount.
        int spanCount = getSpanCount();
        // 设置GridLayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        initSwipeRefresh(view);

        // Must exist before the query reply arrives, because onAgentsQueried clears and refills
        // it.
        dataList = new ArrayList<>();
        queryAgents();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFromCache();
        autoRefresh();
    }

    /**
     * Decrypts the stored string for this tab and parses it as an AgentInfo or SkillInfo list. An
     * empty stored value, the default when nothing was saved, falls back to queryAgents instead.
     */
    public final void loadFromCache() {
        if (subIndex == 0) {
            String cacheData = AppManager.BaseStorage.appShareKvSecondary.getString("agent_local_cache", "");
            if (!cacheData.isEmpty()) {
                String agentStr = AesGcmAlg.decrypt(cacheData);
                dataList = GsonUtils.fromJsonSanitizedWithType(agentStr, new TypeToken<List<AgentInfo>>() {
                }.getType());
                recyclerView.setVisibility(View.VISIBLE);
                VaLog.debug(TAG, "agent data read from cache={}", agentStr);
                showCachedItems();
            } else {
                VaLog.debug(TAG, "cache record is empty");
                queryAgents();
            }
        } else if (subIndex == 1) {
            String cacheData = AppManager.BaseStorage.appShareKvSecondary.getString("skill_local_cache", "");
            if (!cacheData.isEmpty()) {
                String skillStr = AesGcmAlg.decrypt(cacheData);
                dataList = GsonUtils.fromJsonSanitizedWithType(skillStr, new TypeToken<List<SkillInfo>>() {
                }.getType());
                recyclerView.setVisibility(View.VISIBLE);
                VaLog.debug(TAG, "skill data read from cache={}", skillStr);
                showCachedItems();
            } else {
                VaLog.debug(TAG, "cache record is empty");
                queryAgents();
            }
        }
    }

    /**
     * A cached list can be shown before any query has attached an adapter, so one is created here
     * when missing.
     */
    private void showCachedItems() {
        if (recyclerView.getAdapter() == null) {
            this.adapter = new AgentDiscoveryItemAdapter();
            recyclerView.setAdapter(adapter);
        }
        adapter.setItems(dataList);
        notifyAdapterChanged();
    }

    /**
     * Stores the JSON of the list, encrypted, under the same key loadFromCache reads for this
     * subIndex; the two methods must keep matching keys.
     */
    public final void saveToCache(List<Object> agentList) {
        VaLog.debug(TAG, "saveDataToCache");
        if (subIndex == 0) {
            AppManager.BaseStorage.appShareKvSecondary.set("agent_local_cache", AesGcmAlg.encrypt(GsonUtils.toJson(agentList)));
        } else if (subIndex == 1) {
            AppManager.BaseStorage.appShareKvSecondary.set("skill_local_cache", AesGcmAlg.encrypt(GsonUtils.toJson(agentList)));
        }
    }

    private void autoRefresh() {
        VaLog.debug(TAG, "autoRefresh");
        long currentTimeMillis = System.currentTimeMillis();
        // One automatic query per hour: e.g. lastRefreshTime 1,000,000 and now 2,800,000 gives a
        // gap of 1,800,000, below 3,600,000, so nothing is queried.
        if (lastRefreshTime != 0 && currentTimeMillis - lastRefreshTime < 3600000L) {
            VaLog.debug(TAG, "autoRefresh time not enough, lastRefreshTime: {}", lastRefreshTime);
            return;
        }
        queryAgents();
        // queryAgents only starts the request, so the indicator is ended at once rather than when
        // the reply arrives.
        finishRefreshing();
    }

    /**
     * Pull-to-refresh is always enabled and bypasses the hourly limit of autoRefresh.
     */
    public final void initSwipeRefresh(View view) {
        swipeRefreshLayout = view.findViewById(R.id.discovery_swipe_refreshView);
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
                queryAgents();
                finishRefreshing();
            }

            @Override
            public void onScrollUp() {
                // do nothing
            }
        });
    }

    private void finishRefreshing() {
        VaLog.debug(TAG, "finishRefreshing");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.notifyRefreshStatusEnd();
        }
    }

    /**
     * Acts only once an adapter exists. Reporting is enabled just for the current tab and all
     * items are redrawn; becoming current also reports the tab title with columnId and columnName
     * as a JSON string.
     */
    @Override
    public void onVisibilityChanged(boolean isCurrentTabPage) {
        VaLog.debug(TAG, "AgentDiscoveryItemFragment currentTabIndex: {}", isCurrentTabPage);
        super.onVisibilityChanged(isCurrentTabPage);

        if (adapter != null) {
            adapter.setReportEnabled(isCurrentTabPage);
            adapter.notifyDataSetChanged();
            if (isCurrentTabPage) {
                JsonObject reportObject = new JsonObject();
                reportObject.addProperty("columnId", columnId);
                reportObject.addProperty("columnName", columnName);
                AgentReportUtils.reportTabArrayEvent(tabTitles[subIndex], reportObject.toString());
            }
        }
    }

    /**
     * Offline it shows a toast and returns before requestId changes, so a reply already pending
     * can still be applied. Online it ensures a layout manager and adapter, records a random
     * requestId and posts the reply to the UI thread.
     */
    public final void queryAgents() {
        boolean networkAvailable = VaNetWorkUtil.isNetworkAvailable();
        // While offline no adapter is created here, so unless a cached list created one, adapter
        // stays null and onVisibilityChanged does nothing.
        if (!networkAvailable) {
            VaLog.i(TAG, "onClick:Network not Connected");
            ToastUtil.showEmuiToastByResId(com.huawei.vassistant.platform.ui.R.string.skill_network_unavailable, 1);
            return;
        }
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        if (recyclerView.getAdapter() == null) {
            this.adapter = new AgentDiscoveryItemAdapter();
            recyclerView.setAdapter(adapter);
        }
        // The id is kept in a local so the callback compares its own request's id with the field
        // as it is when the reply runs.
        String currentRequestId = requestId = UUID.randomUUID().toString();
        VoiceRouter.createService(AgentCloudService.class).queryAllAgents()
            .thenAccept(result -> recyclerView.post(() -> onAgentsQueried(currentRequestId, result)));
    }

    /**
     * Returns early when the fragment is detached, a newer query replaced requestId, or result is
     * null; then the list, cache and lastRefreshTime stay unchanged.
     */
    public final void onAgentsQueried(String queryId, DiscoveryInfo result) {
        // 只处理最近一次请求的结果
        if (!isAdded() || !TextUtils.equals(requestId, queryId)) {
            return;
        }
        if (result == null) {
            return;
        }
        dataList.clear();
        if (subIndex == 0) {
            if (result.getAgentInfos() != null) {
                // Only entries passing isOnShelf are kept; a null agent list leaves dataList
                // empty, and that empty list is still cached.
                dataList.addAll(result.getAgentInfos()
                    .stream()
                    .filter(AgentDiscoveryItemFragment::isOnShelf)
                    .collect(Collectors.toList()));
            }
        } else if (subIndex == 1) {
            // Skill entries are copied without filtering.
            dataList.addAll(result.getSkillInfos());
        }
        VaLog.debug(TAG, "AgentDiscoveryItemFragment agentData {}", GsonUtils.toJson(dataList));
        adapter.setItems(dataList);
        // 保存到本地缓存中
        saveToCache(dataList);
        recyclerView.post(this::notifyAdapterChanged);
        // Set only after a current, non-null reply, so a dropped reply leaves autoRefresh free to
        // query on the next resume.
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Rejects null entries and those whose version state equals the OFF_SHELF state name; any
     * other state, null included, counts as on shelf.
     */
    public static boolean isOnShelf(AgentInfo agentInfo) {
        return agentInfo != null && !TextUtils.equals(agentInfo.getAgentVerState(), AgentVerStateType.OFF_SHELF.getStateName());
    }

    public final void notifyAdapterChanged() {
        // 刷新适配器数据
        recyclerView.setVisibility(View.VISIBLE);
        // getAdapter() is non-null here because queryAgents or loadFromCache sets it first.
        VaLog.debug(TAG, "AgentDiscoveryItemFragment notifyDataSetChanged:{}", recyclerView.getAdapter().getItemCount());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Phones get 4 columns only in landscape with display mode 1 or a large-screen device and
     * outside magic window mode; e.g. a large-screen phone in landscape inside magic window mode
     * gets 2.
     */
    private int getSpanCount() {
        // On a tablet, the fold, large-screen and AmsUtil checks are skipped.
        if (IaUtils.isTabletDevice()) {
            return IaUtils.isLandscape() ? 4 : 2;
        }

        return (PhoneScreenUtil.getDisplayMode() == 1 || IaUtils.isLargeScreenDevice())
                && IaUtils.isLandscape()
                && !AmsUtil.isMagicWindowMode(getActivity()) ? 4 : 2;
    }
}
