/*
 * Shows one top-level skill tab as a grid of cards grouped under sort headers, with more results
 * loaded by pulling past the end. When the view is created, the fragment gets its tab id from
 * saved state or arguments. It reads that tab's data from the activity-scoped view model, flattens
 * the sorts into header and card items, and wires up the over-scroll layout, grid layout manager
 * and adapter. Later results come as SkillTabInfo published on LifeCycleBus under
 * "QUERY_TAB_SKILLS_SUCCESS" plus the tab id; TabSkillsCallback publishes them and
 * subscribeSkillsResult appends them. Tapping a card queries its detail, and SkillHandler then
 * opens the detail screen and raises the card's usage count.
 */
package com.huawei.hiscenario.discovery.allskills.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.SkillRefreshListener;
import com.huawei.hiscenario.SkillSpanSizeLookup;
import com.huawei.hiscenario.base.fragment.BaseFragment;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.ui.hideous.HideousGridLayoutManager;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.discovery.allskills.adapter.DiscoveryAllSkillsCardAdapter;
import com.huawei.hiscenario.discovery.allskills.viewmodel.DiscoveryAllSkillsViewModel;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.service.bean.discovery.allskills.SkillSecondTabInfo;
import com.huawei.hiscenario.service.bean.discovery.allskills.SkillTabInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hms.network.httpclient.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DiscoveryAllSkillsTabFragment extends BaseFragment {
    /**
     * Backing list handed to the adapter at construction. SkillHandler indexes it by adapter
     * position.
     */
    public ArrayList cards;
    public DiscoveryAllSkillsViewModel viewModel;
    public HideousGridLayoutManager layoutManager;
    public DiscoveryAllSkillsCardAdapter cardAdapter;
    public long tabId;
    public String tabName;
    /**
     * Sort names that already have a place in the list, so a later result adds a header only for a
     * sort it has not seen.
     */
    public HashSet sortNames;
    public OverScrollLayout overScrollLayout;
    /**
     * The result subscriber treats any value above 1 as a load-more response that must be
     * completed.
     */
    public int pageIndex = 1;
    public boolean hasMore;
    public View progressBar;
    public SkillHandler handler;
    public AutoScreenColumn screenColumn;
    public long lastLoadTime;

    @Override
    public final String getContent() {
        // Used as the content of the page-show analytics event sent when the view is created.
        JsonObject contentObject = new JsonObject();
        contentObject.addProperty("tab_id", tabId);
        contentObject.addProperty("tab_name", tabName);
        return contentObject.toString();
    }

    @NonNull
    @Override
    public final View onCreateViewImpl(@NonNull LayoutInflater inflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {
        super.onCreateViewImpl(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.hiscenario_discovery_fragment_all_skills_tab,
                                container, false);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the tab id lets a recreated fragment restore its tab even before its arguments
        // are read.
        outState.putLong("tabId", tabId);
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        handler = new SkillHandler(this);
        screenColumn = new AutoScreenColumn(getContext());
        if (getActivity() == null) {
            FastLogger.error("DiscoveryAllSkillsTabFragment getActivity is null!");
        }
        // Saved state takes precedence over the arguments. If neither holds a value, tabId stays
        // 0.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getLong("tabId");
        } else {
            if (getArguments() != null) {
                tabId = getArguments().getLong("tabId");
            }
        }

        // The view model is scoped to the activity, so all tabs share one skillTabInfos store. An
        // entry for this tab id must already exist, or the dereference below fails.
        viewModel = new ViewModelProvider(
                getActivity()).get(DiscoveryAllSkillsViewModel.class);
        SkillTabInfo skillTabInfo = viewModel.skillTabInfos.get(tabId);

        List<SkillSecondTabInfo> sortInfoList = skillTabInfo.getSortInfoList();
        tabName = skillTabInfo.getTabName();
        hasMore = skillTabInfo.isHasMore();
        long viewModelTabId = viewModel.tabId;
        lastLoadTime = viewModelTabId;
        cards = new ArrayList<>();
        sortNames = new HashSet<>();
        for (int i = 0; i < sortInfoList.size(); i++) {
            SkillSecondTabInfo skillSecondTabInfo = sortInfoList.get(i);
            String sortLogo = skillSecondTabInfo.getSortLogo();
            String sortName = skillSecondTabInfo.getSortName();
            // The name is recorded even when its header is skipped below, so later results never
            // add a header for that sort either.
            sortNames.add(sortName);
            // 第一个分类的 sortId 为 1 时不添加分类标题
            if (i != 0 || skillSecondTabInfo.getSortId() != 1) {
                DiscoveryCardInfo bean = new DiscoveryCardInfo();
                bean.setLogo(sortLogo);
                bean.setTitle(sortName);
                bean.setViewType(ViewType.ALL_SKILLS_SECOND_TAB);
                cards.add(bean);
            }

            List<DiscoveryCardInfo> cardInfoList = skillSecondTabInfo.getCardInfoList();
            for (DiscoveryCardInfo cardInfo : cardInfoList) {
                // Every skill card is given the same view type, which is distinct from the header
                // type, so a view id alone tells cards and headers apart.
                cardInfo.setViewType(ViewType.HALF_BG_PURE_COLOR_VIEW);
                cards.add(cardInfo);
            }
        }

        int originLRMargin = screenColumn.getOriginLRMargin();
        int cardMargin = CardRecyclerView.getCardMargin(screenColumn);
        // The card margin is subtracted from the side padding. For example, an origin margin of 24
        // and a card margin of 8 give 16 px of padding on each side.
        int lrPadding = originLRMargin - cardMargin;
        FastLogger.info("originLRMargin is {}, cardMargin is {}, lrPadding is {}",
            originLRMargin, cardMargin, lrPadding);
        progressBar = view.findViewById(R.id.loadMoreProgressBar);
        overScrollLayout = view.findViewById(R.id.overScrollLayout);
        overScrollLayout.setPadding(lrPadding, 0, lrPadding, 0);
        // The footer is a blank View, and pulling 1 dp past the end triggers a load. Refresh is
        // off, and load-more is enabled only while the tab reports more data.
        overScrollLayout.setFooterViewId(new View(getContext()));
        overScrollLayout.setLoadTriggerDistance(SizeUtils.dp2px(1.0F));
        overScrollLayout.setRefreshEnable(false);
        overScrollLayout.setLoadMoreEnable(hasMore);
        overScrollLayout.setOnRefreshListener(new SkillRefreshListener(this));
        layoutManager = new HideousGridLayoutManager(requireContext(),
            screenColumn.getSpanCount4CardRecyclerView());
        // The span of each item, header or card, is decided by SkillSpanSizeLookup, which is built
        // from this fragment.
        layoutManager.setSpanSizeLookup(new SkillSpanSizeLookup(this));
        cardAdapter = new DiscoveryAllSkillsCardAdapter(cards, screenColumn, this);
        cardAdapter.setOnItemClickListener(new SkillItemClickListener(this));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cardAdapter);
        // The subscription is made after the adapter and over-scroll layout exist, because its
        // callback writes to both.
        subscribeSkillsResult();
        BiUtils.getHiScenarioPage("page_all_skill_tab_show", "",
            System.currentTimeMillis(), System.currentTimeMillis(), getContent(), "");
    }

    /**
     * 获取后端数据结果
     */
    public final void subscribeSkillsResult() {
        // The key includes the tab id, so each tab fragment receives only its own results. The
        // subscription is tied to this fragment as its owner.
        LifeCycleBus.getInstance().
            subscribe(this, "QUERY_TAB_SKILLS_SUCCESS" + tabId, response -> {
                progressBar.setVisibility(View.GONE);
                SkillTabInfo skillTabInfo = FindBugs.cast(response);
                for (SkillSecondTabInfo skillSecondTabInfo : skillTabInfo.getSortInfoList()) {
                    String sortName = skillSecondTabInfo.getSortName();
                    // A sort that has already appeared gets no new header; its cards are simply
                    // added at the end of the list.
                    if (!sortNames.contains(sortName)) {
                        String sortLogo = skillSecondTabInfo.getSortLogo();
                        DiscoveryCardInfo bean = new DiscoveryCardInfo();
                        bean.setLogo(sortLogo);
                        bean.setTitle(sortName);
                        bean.setViewType(ViewType.ALL_SKILLS_SECOND_TAB);
                        cardAdapter.addData(bean);
                        sortNames.add(sortName);
                    }

                    List<DiscoveryCardInfo> cardInfoList = skillSecondTabInfo.getCardInfoList();

                    for (DiscoveryCardInfo cardInfo : cardInfoList) {
                        cardInfo.setViewType(ViewType.HALF_BG_PURE_COLOR_VIEW);
                        cardAdapter.addData(cardInfo);
                    }
                }
                // One full refresh is done after every item of the response has been added.
                cardAdapter.notifyDataSetChanged();

                // Load-more stays enabled only while the latest response says more data exists.
                hasMore = skillTabInfo.isHasMore();
                overScrollLayout.setLoadMoreEnable(hasMore);
                // A response for the first page needs no completion call; only load-more requests
                // (pageIndex above 1) are completed.
                if (pageIndex > 1) {
                    overScrollLayout.loadMoreComplete();
                }
            });
    }

    /**
     * 查询技能卡片的网络回调，成功后通过 LifeCycleBus 发布结果
     */
    public final class TabSkillsCallback extends NetResultCallback<SkillTabInfo> {

        @Override
        public final void onFailure(Throwable failure) {
            FastLogger.error("DiscoveryAllSkillsTabFragment queryAllSkillsTabCards failed!");
        }

        @Override
        public final void onNetResponse(Response<SkillTabInfo> response) {
            // A failed status, an empty body or an empty sort list is logged and dropped. Nothing
            // is published, so the progress bar and load-more state stay as they were.
            if (!response.isOK()) {
                FastLogger.error("DiscoveryAllSkillsTabFragment loadSkillsTabCards is not ok!");
                return;
            }
            SkillTabInfo skillTabInfo = response.getBody();
            if (skillTabInfo == null) {
                FastLogger.error(
                    "DiscoveryAllSkillsTabFragment loadSkillsTabCards get skillTabInfo is null!");
                return;
            }
            List<SkillSecondTabInfo> skillSecondTabList = skillTabInfo.getSortInfoList();
            if (CollectionUtils.isEmpty(skillSecondTabList)) {
                FastLogger.error(
                    "DiscoveryAllSkillsTabFragment loadSkillsTabCards get skillSecondTabList is empty!");
                return;
            }
            // This uses the same key the subscriber listens on. tabId is read from the enclosing
            // fragment at publish time.
            LifeCycleBus.getInstance()
                .publish("QUERY_TAB_SKILLS_SUCCESS" + tabId, skillTabInfo);
        }

    }

    public static class SkillHandler extends SafeHandlerEx {
        /**
         * Held weakly, so a queued message does not keep the fragment alive. Messages that arrive
         * after it is collected are ignored.
         */
        public final WeakReference<DiscoveryAllSkillsTabFragment> fragmentRef;

        public SkillHandler(DiscoveryAllSkillsTabFragment fragment) {
            super(fragment);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            DiscoveryAllSkillsTabFragment fragment = fragmentRef.get();
            int itemPosition;
            if (fragment == null) {
                return;
            }
            // msg.obj must be the scene JSON string, which is passed as-is to the detail activity.
            if (msg.what == 5) {
                itemPosition = msg.arg2;
                Intent detailActivityIntent = new Intent(AppContext.getContext(),
                    DiscoverySceneDetailActivity.class);
                detailActivityIntent
                    .putExtra("sceneJsonString", (String) FindBugs.cast(msg.obj));
                detailActivityIntent.putExtra("hiscenario_discovery_tab_id",
                    fragment.tabId);
                detailActivityIntent.putExtra("hiscenario_discovery_tab_name",
                    fragment.tabName);
                detailActivityIntent.putExtra("sceneAuthorType",
                    "authorItem");
                // The detail activity is started for a result with request code 1101, tagged with
                // the all-skills page name.
                IntentJumpUtil.jumpForResult(fragment.getContext(), "page_discover_all_skill",
                    detailActivityIntent, 1101, false);
                ArrayList cards = fragment.cards;
                // The position is checked against the list size first. The card's usage count is
                // then raised by one locally, for example 7 becomes 8, and only that item is
                // rebound.
                if (CollectionUtils.isNotEmpty(cards) && itemPosition < cards.size()) {
                    ((DiscoveryCardInfo) cards.get(itemPosition)).setUsages(
                        ((DiscoveryCardInfo) cards.get(itemPosition)).getUsages() + 1);
                    fragment.cardAdapter.notifyItemChanged(itemPosition);
                }
            } else {
                FastLogger.error("Impossible, Cannot handle the message.");
            }
        }

    }

    /**
     * A tap on a skill card asks for the card's detail; the fragment's handler opens it (message
     * 5, arg2 the card position). Sort headers do nothing.
     */
    public static final class SkillItemClickListener implements OnItemClickListener {
        public final DiscoveryAllSkillsTabFragment fragment;

        public SkillItemClickListener(DiscoveryAllSkillsTabFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // Headers are recognised by a view id equal to the second-tab view type; tapping one
            // returns early.
            DiscoveryCardInfo card = fragment.cardAdapter.getItem(position);
            if (card.getViewId() == ViewType.ALL_SKILLS_SECOND_TAB.getViewId()) {
                return;
            }
            // The fragment's handler is passed in, so the query result comes back to SkillHandler
            // together with the tapped position, the card's template id and its tab id.
            DiscoveryRepository.queryResourceWithTab(null, fragment.handler,
                new DiscoveryRepository.PositionBundle(0, position, card.getTemplateId(), card.getTabId()));
        }
    }
}
