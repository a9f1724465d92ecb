/*
 * Shows the discovery page as a vertical list of tab rows. The rows come from a layout in
 * DiscoveryViewModel's live data, which is filtered here before DiscoveryMainAdapter is built from
 * it. Card clicks record the tab and card fields, then ask the view model to load details. The
 * replies arrive as messages on CardHandler, which raises a card's usage count and opens a detail
 * activity, or adds horizontally loaded cards to the row's view. The static current field points
 * at the fragment whose view exists, so DiscoveryJump and refreshCurrent can reach it.
 * LoadStateChecker consults pendingJump, a deferred deep-link jump, when loading fails.
 */
package com.huawei.hiscenario.ui.fragment.discovery;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ListenerRegistry;
import com.huawei.hiscenario.ParentCallbacks;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.service.common.hianalytics.BiClickUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.LoadStateBase;
import com.huawei.hiscenario.CardClickListener;
import com.huawei.hiscenario.util.PicassoUtils;
import com.huawei.hiscenario.CardActionHelper;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabType;
import com.huawei.hiscenario.ui.fragment.BaseFragment;
import com.huawei.hiscenario.ui.fragment.JumpFromDeepLink;
import com.huawei.hiscenario.ui.fragment.discovery.adapter.DiscoveryMainAdapter;
import com.huawei.hiscenario.ui.fragment.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.ui.fragment.discovery.theme.ThemeDetailActivity;
import com.huawei.hiscenario.ui.fragment.discovery.view.DiscoveryCardView;
import com.huawei.hiscenario.ui.fragment.discovery.view.PullProgressView;
import com.huawei.hiscenario.ui.fragment.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.ui.fragment.discovery.view.rank.DynamicRankView;
import com.huawei.hiscenario.ui.fragment.discovery.viewmodel.DiscoveryViewModel;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.wisescenario.fullhouse.view.AiSceneDiscoveryActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the CardClickListener handed to DiscoveryMainAdapter in applyLayout, so the adapter's
 * click callbacks land in the on...Click methods below.
 */
public class DiscoveryFragment extends BaseFragment implements CardClickListener
{
    public static final Logger logger = LoggerFactory.getLogger(DiscoveryFragment.class);
    /**
     * Set as the last step of onViewCreated and cleared in onDestroyView and onDestroy, so it is
     * non-null only while this fragment has a view; DiscoveryJump.isPageReady tests exactly this.
     */
    public static DiscoveryFragment current;
    /**
     * Set by DiscoveryJump.onDeferred and cleared by refreshPage; LoadStateChecker only checks
     * whether it is non-null.
     */
    public static JumpFromDeepLink pendingJump;
    public DiscoveryViewModel viewModel;
    public DiscoveryMainAdapter mainAdapter;
    public RecyclerView recyclerView;
    public ListenerRegistry.NetworkListener listener;
    public LoadStateChecker loadStateChecker;
    /**
     * These four fields are overwritten by every tab, card or banner click before the detail load
     * starts. CardHandler reads them later for intent extras and click analytics, so they describe
     * the most recent click at the time the message is handled.
     */
    public String tabId;
    public String templateId;
    public String cardTitle;
    public String tabName;
    /**
     * createTime is stamped in onCreate; delayReported makes the open-delay metric go out once per
     * fragment instance, on the first onResume.
     */
    public long createTime;
    public boolean delayReported;
    /**
     * Created in onViewCreated because its constructor needs the view lifecycle owner; its pending
     * messages are dropped in onDestroyView.
     */
    public CardHandler cardHandler;
    /**
     * Last UID seen by checkUserChanged; it starts null, so a first call with a non-null UID
     * triggers a reload while a null UID does not.
     */
    public String userId;

    public DiscoveryFragment()
    {
        logger.debug("DEEP_LINK DiscoveryFragment");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Start point for the open-delay measured in onResume.
        createTime = System.currentTimeMillis();
        logger.debug("DEEP_LINK onCreate");
    }

    @Nullable
    @Override
    public View onCreateView
        (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        logger.debug("DEEP_LINK onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.hiscenario_fragment_discovery, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // The parent is told about the return for every result code, before any branch below runs.
        if (getParentFragment() instanceof ParentCallbacks)
        {
            ((ParentCallbacks) getParentFragment()).onReenter();
        }

        // Codes 5000 and 5001 share one path: queued briefs from DetailShowFragment take priority,
        // and only when that queue is empty is a single brief read from the returned intent.
        if (resultCode == 5000 || resultCode == 5001)
        {
            if (!DetailShowFragment.pendingBriefs.isEmpty())
            {
                // Every queued brief is polled even when no MineFragment instance exists, so the
                // queue always ends empty and briefs with no receiver are dropped.
                while (DetailShowFragment.pendingBriefs.peek() != null)
                {
                    ScenarioBrief brief = DetailShowFragment.pendingBriefs.poll();
                    Objects.requireNonNull(brief);
                    MineFragment mineFragment = MineFragment.instance;
                    if (mineFragment != null)
                    {
                        mineFragment.scrollToTop();
                        MineFragment.instance.onScenarioBriefChanged(brief);
                    }
                }
            }
            else
            {
                // In this branch a missing extra throws from requireNonNull and a parse failure
                // becomes an IllegalStateException, so either one ends the call before
                // super.onActivityResult.
                final String responseJson = new SafeIntent(data).getStringExtra("scenarioBrief");
                Objects.requireNonNull(responseJson);
                final ScenarioBrief brief;
                try
                {
                    brief = GsonUtils.fromJson(responseJson, ScenarioBrief.class);
                } catch (JsonParseException2 e)
                {
                    throw new IllegalStateException();
                }
                MineFragment mineFragment = MineFragment.instance;
                if (mineFragment != null)
                {
                    mineFragment.scrollToTop();
                    MineFragment.instance.onScenarioBriefChanged(brief);
                }
            }
        }
        else if (resultCode == 5003)
        {
            // Unlike the branch above, code 5003 only logs a missing or unparsable brief and
            // returns quietly or leaves brief null.
            final String responseJson = new SafeIntent(data).getStringExtra("scenarioBrief");

            if (TextUtils.isEmpty(responseJson))
            {
                logger.error("data from upper activity is null");
                return;
            }
            ScenarioBrief brief = null;
            try
            {
                brief = GsonUtils.fromJson(responseJson, ScenarioBrief.class);
            } catch (JsonParseException2 e)
            {
                logger.error("scenarioBrief parsed failed");
            }
            // requireParentFragment throws if there is no parent fragment; the brief is added
            // before the jump to the mine page, and both run only with a parsed brief.
            if (requireParentFragment() instanceof ParentCallbacks)
            {
                ParentCallbacks parentCallbacks = (ParentCallbacks) FindBugs.nonNullCast(requireParentFragment());
                if (brief != null)
                {
                    parentCallbacks.addBriefCallBack(brief);
                    parentCallbacks.jumpToMineCallBack();
                }
            }
        }
        else if (resultCode == 5137)
        {
            // The like count defaults to 0 when the extra is absent. The view model updates its
            // stored topic; then only the card at the topic's card position in that tab's row is
            // redrawn, and only if the row is on screen as a DiscoveryCardView.
            long likeNumber = new SafeIntent(data).getLongExtra("likeNumber", 0);
            viewModel.updateLikes(likeNumber);
            View view = findViewAtPosition(viewModel.getRequestTopic().getTabPosition());
            if (view instanceof DiscoveryCardView)
            {
                ((DiscoveryCardView) FindBugs.nonNullCast(view))
                    .getAdapter().notifyItemChanged(viewModel.getRequestTopic().getCardPosition());
            }
        }
        // Reached on every path except the early return for 5003 and the exceptions thrown for
        // 5000 and 5001.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageId()
    {
        return "page_discover_scenario";
    }

    public final LoadStateChecker getLoadStateChecker()
    {
        return loadStateChecker;
    }

    /**
     * Wraps the sid and day length into a PositionBundle with -10 for both positions and lets the
     * repository post its result to the given handler.
     */
    public static void requestRange
        (long baseSid, long lengthInDay, Bundle data, Handler handler)
    {
        DiscoveryRepository.queryTabDetail(new DiscoveryRepository.PositionBundle(-10, -10, baseSid, lengthInDay), data, handler);
    }

    /**
     * Same shape as requestRange, but the time goes in the third slot and 0 in the fourth, and the
     * template query is used.
     */
    public static void requestByTime(long timeInMS, Bundle data, Handler handler)
    {
        DiscoveryRepository.queryTemplateDetail
            (new DiscoveryRepository.PositionBundle(-10, -10, timeInMS, 0L), data, handler);
    }

    private void onEmptyClick(View v)
    {
        // Online, the loading state is shown before the layout reload starts, without the refresh
        // flag; offline, only a toast appears and the state is left alone.
        if (WiFiUtil.isNetworkConnected(getContext()))
        {
            loadStateChecker.startLoading(true, false);
            viewModel.loadLayout(requireContext(), false);
        }
        else
        {
            ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_no));
        }
    }

    private void applyLayout(LayoutInfo layout)
    {
        // Returns without touching the load state while the network manager is not initialized;
        // checkNetworkState shows the error for that case.
        if (!HiScenario.INSTANCE.isNetworkInit())
        {
            return;
        }
        // A missing layout or a layout with no parallel tabs finishes loading as failed; the
        // no-network toast appears only when the device is actually offline.
        if (layout == null || layout.getParallelTabs() == null)
        {
            if (!WiFiUtil.isNetworkConnected(getContext()))
            {
                ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_no));
            }
            getLoadStateChecker().onLoadFinished(false);
            return;
        }
        getLoadStateChecker().onLoadFinished(true);
        // The layout object is filtered in place. It is the value held in the view model's live
        // data, so CardHandler's later lookups with getValue and positions index the same filtered
        // lists that the adapter shows.
        filterInvalidTabs(layout, new AutoScreenColumn(requireContext()));
        // A new adapter and layout manager are installed every time a layout is delivered,
        // replacing whatever the list showed before.
        mainAdapter = new DiscoveryMainAdapter(getContext(), layout, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mainAdapter);
        mainAdapter.notifyDataSetChanged();
        viewModel.collectLayoutUrls(layout);
        viewModel.preloadH5Pages();
    }

    /**
     * onReloadFinished has an empty body, so on the offline pull-to-refresh path this call changes
     * nothing.
     */
    public static void reloadData(DiscoveryFragment fragment)
    {
        fragment.onReloadFinished();
    }

    private void onRefreshClick(View v)
    {
        viewModel.loadLayout(requireContext(), false);
    }

    public final void onReloadFinished()
    {
    }

    public static void refreshCurrent()
    {
        // Does nothing when no fragment currently has a view.
        DiscoveryFragment fragment = current;
        if (fragment != null)
        {
            fragment.refreshLoadState();
        }
    }

    @Override
    public void onTabCardClick(int tabPosition, int secondTabPosition, TabInfo tabInfo)
    {
        tabId = String.valueOf(tabInfo.getTabId());
        tabName = tabInfo.getTabName();
        // secondTabPosition indexes the tab's card list, so an out-of-range value throws
        // IndexOutOfBoundsException before any field is used; the topic position passed to
        // openCard is always 0.
        templateId = String.valueOf(tabInfo.getCardInfoList().get(secondTabPosition).getTemplateId());
        cardTitle = tabInfo.getCardInfoList().get(secondTabPosition).getTitle();
        openCard(tabInfo, tabPosition, 0, secondTabPosition);
    }

    @Override
    public void onHorizontalLoadMore(int tabPosition, int cardPosition)
    {
        logger.info("onHorizontalLoadMoreClick tabPosition is={}", tabPosition);
        // Appends up to 5 more cards for this row, with clearList false; the reply arrives on
        // cardHandler.
        viewModel.queryTabCards(tabPosition, cardHandler, cardPosition, 5, false);
    }

    @Override
    public void onCardItemClick(int tabPosition, int elementPosition, int secondTabPosition, TabInfo tabInfo)
    {
        tabId = String.valueOf(tabInfo.getTabId());
        tabName = tabInfo.getTabName();
        templateId = String.valueOf(tabInfo.getCardInfoList().get(secondTabPosition).getTemplateId());
        cardTitle = tabInfo.getCardInfoList().get(secondTabPosition).getTitle();
        // The tab id is compared in its string form. Cards in tab 416 are opened as scenes keyed
        // by post id: a scene JSON cached in DataStore opens at once, otherwise it is fetched with
        // replies on cardHandler. All other tabs go through openCard with the element position.
        if (tabId.equals("416"))
        {
            String postOwnerUid = tabInfo.getCardInfoList().get(secondTabPosition).getPostOwnerUid();
            String cloudDbSceneId = tabInfo.getCardInfoList().get(secondTabPosition).getPostId();
            String sceneJsonString = DataStore.getInstance().getString(cloudDbSceneId);
            if (!TextUtils.isEmpty(sceneJsonString))
            {
                CardActionHelper.openScene(sceneJsonString, 0, getActivity());
                return;
            }
            CardActionHelper.fetchScene(0, postOwnerUid, cloudDbSceneId, cardHandler, this);
        }
        else
        {
            openCard(tabInfo, tabPosition, elementPosition, secondTabPosition);
        }

    }

    @Override
    public void onBannerClick(int tabPosition, int position, TabInfo tabInfo)
    {
        logger.info("BannerItemClick tabPosition is ={}", tabPosition);
        tabId = String.valueOf(tabInfo.getTabId());
        tabName = tabInfo.getTabName();
        templateId = String.valueOf(tabInfo.getCardInfoList().get(position).getTemplateId());
        cardTitle = tabInfo.getCardInfoList().get(position).getTitle();
        // The banner position selects the card, and the topic position is 0.
        openCard(tabInfo, tabPosition, 0, position);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        logger.debug("DEEP_LINK onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Built here, not in onCreate, because CardHandler's constructor calls
        // getViewLifecycleOwner, which exists only once onCreateView has returned a view.
        cardHandler = new CardHandler(this);

        OverScrollLayout overScrollLayout = view.findViewById(R.id.overScrollLayout);
        overScrollLayout.setHeaderViewId(new PullProgressView(requireContext()));
        overScrollLayout.setOnRefreshListener(new OverScrollLayout.OnRefreshListenerAdapter()
        {
            @Override
            public void onRefresh()
            {
                // Online refreshes reload the layout with the refresh flag set. In either case the
                // pull indicator is closed 500 ms later, whether or not the load has finished.
                if (WiFiUtil.isNetworkConnected(getContext()))
                {
                    viewModel.loadLayout(requireContext(), true);
                }
                else
                {
                    reloadData(DiscoveryFragment.this);
                    ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_no));
                }
                overScrollLayout.postDelayed(overScrollLayout::refreshComplete, 500);
            }
        });
        LinearLayout emptyLayout = view.findViewById(R.id.ll_empty_scene);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The empty layout starts visible and the progress layout hidden until the load state is
        // evaluated below.
        emptyLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.progress_layout).setVisibility(View.GONE);

        // Kept in a field because each evaluation of a method reference creates a new object, and
        // onDestroyView must unregister this same instance.
        listener = this::onAccountChanged;
        ListenerRegistry.INSTANCE.registerListener(listener);

        loadStateChecker = new LoadStateChecker(view);
        // Runs before the view model is obtained; the checker's overrides use only recyclerView,
        // pendingJump and connectivity, which are all ready at this point.
        loadStateChecker.refreshState();
        viewModel = new ViewModelProvider(this).get(DiscoveryViewModel.class);
        viewModel.initLayout(requireContext());
        // Observed with the view lifecycle owner so the observer goes away with the view; LiveData
        // delivers its latest value to a newly active observer, so a recreated view gets
        // applyLayout again without a fresh load.
        viewModel.getLayoutLiveData().observe(getViewLifecycleOwner(), this::applyLayout);
        emptyLayout.setOnClickListener(this::onEmptyClick);
        ((HwTextView) emptyLayout.findViewById(R.id.tv_click_refresh)).setOnClickListener(this::onRefreshClick);

        // Assigned last, so DiscoveryJump never sees a fragment whose view model or checker is
        // still missing.
        current = this;
    }

    private void onAccountChanged(boolean loggedIn)
    {
        // The loggedIn flag is ignored; any account change just re-evaluates the load state.
        refreshLoadState();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Image loads tagged "discovery" are paused here, resumed in onResume and cancelled in
        // onDestroyView.
        PicassoUtils.pauseLoad("discovery");
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // 上报打开发现页首页延时
        if (!delayReported)
        {
            // The delay runs from onCreate to the first onResume, for example 1700 ms minus 1200
            // ms gives 500 ms.
            BiUtils.getHiScenarioOpenDelay("hiscenario_open_create_discovery_delay", System.currentTimeMillis() - createTime);
            delayReported = true;
        }
        PicassoUtils.resumeLoad("discovery");
    }

    @Override
    public void onDestroyView()
    {
        // The static reference and the listener are cleared first. Pending handler messages are
        // then dropped, so no card message reaches a fragment without a view, and image requests
        // are cancelled before the view is torn down.
        current = null;
        ListenerRegistry.INSTANCE.unregisterListener(listener);
        cardHandler.removeCallbacksAndMessages(null);
        PicassoUtils.getInstace().cancelTag("discovery");
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        current = null;
    }

    public void refreshAllHouseTab()
    {
        logger.info("AllHouse TabIndex is ={}", DiscoveryRepository.aiHomeTabIndex);
        int tabIndex = DiscoveryRepository.aiHomeTabIndex;
        // -1 is skipped. Otherwise the row is reloaded from card position 0 with clearList set.
        if (tabIndex != -1)
        {
            loadMoreHorizontal(tabIndex, 0, true);
        }
    }

    public void loadMoreHorizontal(int tabPosition, int cardPosition, boolean clearList)
    {
        logger.info("AllHouse OnHorizontalLoadMoreClick tabPosition is={}", tabPosition);
        // Same query as onHorizontalLoadMore, but the caller chooses whether the list is cleared.
        viewModel.queryTabCards(tabPosition, cardHandler, cardPosition, 5, clearList);
    }

    /**
     * 移除卡片数不超过3的banner tab
     */
    public final void removeBannerTabs(LayoutInfo layout, AutoScreenColumn column)
    {
        // Only one tab is removed per call, and then the scan restarts from index 0 by recursion,
        // so removing an item never skips the next one. Recursion depth equals the number of tabs
        // removed. A parallel tab with no tab info left is skipped.
        for (int j = 0; j < layout.getParallelTabs().size(); j++)
        {
            List<TabInfo> tabInfoList = layout.getParallelTabs().get(j).getTabInfoList();
            //首个tab是banner并且size <= 3，删除
            if (!tabInfoList.isEmpty() && tabInfoList.get(0).getTabType() == TabType.BANNER_TYPE && tabInfoList.get(0).getCardInfoList().size() <= 3)
            {
                layout.getParallelTabs().remove(j);
                //递归移除
                removeBannerTabs(layout, column);
                return;
            }
        }
    }

    public final void openCard(TabInfo tabInfo, int tabClickPosition, int topicPosition, int cardPosition)
    {
        // Login is checked before the detail load. On failure only a toast appears, while the
        // click fields set by the callers stay updated.
        if (!HiScenario.INSTANCE.tryAccountLoggedIn())
        {
            ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            return;
        }
        // The card at cardPosition is loaded; topicPosition is only forwarded to the view model.
        DiscoveryCardInfo topic = tabInfo.getCardInfoList().get(cardPosition);
        viewModel.loadCardDetail(tabClickPosition, topicPosition, cardPosition, topic, cardHandler);
    }

    /**
     * step1：过滤掉无效tab、非排行榜tab中viewType为空的卡片以及空tab
     * step2：在平板和折叠屏上移除卡片数不超过3的banner tab
     */
    public final void filterInvalidTabs(LayoutInfo layout, AutoScreenColumn column)
    {
        // The three passes must run in this order. Pass one drops tabs without a type or card
        // list, so the later passes can read card lists without null checks. Pass two drops cards
        // without a viewType except in rank tabs. Pass three drops the tabs that pass two emptied.
        // For example, a non-rank tab whose two cards both lack a viewType loses both cards and is
        // then removed, while a rank tab keeps all of its cards.
        IterableX.forEachNullable(layout.getParallelTabs(), parallelTabs ->
        {
            IterableX.removeIf(parallelTabs.getTabInfoList(), tabInfo -> tabInfo.getTabType() == null || tabInfo.getCardInfoList() == null);
        });
        IterableX.forEachNullable(layout.getParallelTabs(), parallelTabs ->
        {
            IterableX.forEachNullable(parallelTabs.getTabInfoList(), tabsItem ->
            {
                IterableX.removeIf(tabsItem.getCardInfoList(),
                    cardInfo -> tabsItem.getTabType() != TabType.RANK_TYPE && cardInfo.getViewType() == null);
            });
        });
        IterableX.forEachNullable(layout.getParallelTabs(), parallelTabs ->
        {
            IterableX.removeIf(parallelTabs.getTabInfoList(), tabsItem -> tabsItem.getCardInfoList().isEmpty());
        });
        // Banner removal applies only when AutoScreenColumn reports a pad or a MateX screen.
        if (column.isScreenPad() || column.isScreenMateX())
        {
            removeBannerTabs(layout, column);
        }
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position. For
     * example, with first visible 3, index 5 maps to child 2. A negative or too-large index yields
     * null, because getChildAt returns null out of range. Each row's root must be a LinearLayout,
     * or the cast throws.
     */
    public final View findViewAtPosition(int index)
    {
        View view = null;
        int offset = 0;
        int childCount = recyclerView.getChildCount();
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The offset stays 0 when the layout manager has no laid-out children.
        if (mLayoutManager != null && mLayoutManager.getChildCount() > 0)
        {
            offset = mLayoutManager.findFirstVisibleItemPosition();
        }
        int realIndex = index - offset;
        if (childCount > realIndex)
        {
            LinearLayout rowLayout = (LinearLayout) recyclerView.getChildAt(realIndex);
            if (rowLayout != null && rowLayout.getChildCount() > 0)
            {
                view = rowLayout.getChildAt(0);
            }
        }
        return view;
    }

    public final void checkUserChanged()
    {
        // Reloads only when the UID differs from the last one seen; with Objects.equals, two nulls
        // count as equal and cause no reload.
        String uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
        if (Objects.equals(uid, userId))
        {
            return;
        }
        userId = uid;
        viewModel.loadLayout(requireContext(), false);
    }

    public void refreshLoadState()
    {
        loadStateChecker.refreshState();
    }

    /**
     * Supplies the network and content checks to LoadStateBase. Each check returns 1 after showing
     * the loading error, 2 after handing over to the pending deep-link jump, and 0 otherwise.
     */
    public final class LoadStateChecker extends LoadStateBase
    {
        public LoadStateChecker(View root)
        {
            super(root);
        }

        @Override
        public int checkNetworkState()
        {
            // An offline device returns 0 here without an error; only a connected device whose
            // network manager is not initialized gets 1 or 2.
            if (!WiFiUtil.isNetworkConnected(requireContext()))
            {
                return 0;
            }
            if (!HiScenario.INSTANCE.isNetworkInit())
            {
                logger.error("NetworkManager is NOT successfully initialized.");
                if (hasPendingJump())
                {
                    handlePendingJump();
                    return 2;
                }
                showError(R.string.hiscenario_card_loading_fail);
                return 1;
            }
            return 0;
        }

        @Override
        public int checkContentState()
        {
            // Once loaded is set, an empty list is not treated as a failure.
            if (loaded)
            {
                return 0;
            }
            if (recyclerView.getChildCount() == 0)
            {
                logger.error("Views from cloud is empty, cannot show valid view.");
                if (hasPendingJump())
                {
                    handlePendingJump();
                    return 2;
                }
                showError(R.string.hiscenario_card_loading_fail);
                return 1;
            }
            return 0;
        }

        @Override
        public boolean hasPendingJump()
        {
            return pendingJump != null;
        }
    }

    @UiThread
    public static void registerDeepLinkJump()
    {
        // The handler passed to the lambda is not used; a new DiscoveryJump is registered each
        // call, and the annotation requires the UI thread.
        JumpFromDeepLink.runOnUiHandler(handler -> new DiscoveryJump());
    }

    /**
     * Holds the fragment through a weak reference so queued messages do not keep it alive, and is
     * bound to the view lifecycle owner through SafeHandlerEx.
     */
    public static class CardHandler extends SafeHandlerEx
    {
        @Override
        public void handleMessageSafely(@NonNull Message msg)
        {
            // A message whose fragment has been collected is logged and dropped.
            DiscoveryFragment fragment = fragmentRef.get();
            if (fragment == null)
            {
                logger.error("Attached Fragment has been recycled. Workflow in current looper might be discarded.");
                return;
            }
            handleCardMessage(msg, fragment);
        }

        public final WeakReference<DiscoveryFragment> fragmentRef;

        public CardHandler(DiscoveryFragment fragment)
        {
            super(fragment.getViewLifecycleOwner());
            fragmentRef = new WeakReference<>(fragment);
        }

        public final void handleCardMessage(@NonNull Message msg, DiscoveryFragment fragment)
        {
            int tabIndex;
            int elementIndex;
            switch (msg.what)
            {
                // resolveCardInfo runs before the network, login and init checks, so the usage
                // count goes up even when a toast aborts the launch. The card sent to the next
                // screen and the usage count both use secondTabPosition from the bundle.
                case 10:
                    tabIndex = msg.arg1;
                    elementIndex = msg.arg2;
                    FindBugs.cast(msg.obj);
                    String detailShowData = (String) msg.obj;
                    // The layout is read before resolveCardInfo. When it is null, that lookup
                    // finds no card and this case returns with nothing opened.
                    LayoutInfo layoutInfo = fragment.viewModel.getLayoutLiveData().getValue();
                    resolveCardInfo(fragment, tabIndex, elementIndex, msg.getData());
                    if (layoutInfo == null)
                    {
                        return;
                    }
                    // Indexes the tab by arg1, the tab entry by secondTabPosition and the card by
                    // arg2; out-of-range values throw here.
                    DiscoveryCardInfo cardInfo = layoutInfo
                        .getParallelTabs().get(tabIndex).getTabInfoList().get(msg.getData().getInt("secondTabPosition"))
                        .getCardInfoList().get(elementIndex);
                    if (!WiFiUtil.isNetworkConnected(fragment.getContext()))
                    {
                        ToastHelper.showToast(R.string.hiscenario_network_no);
                        return;
                    }
                    if (!HiScenario.INSTANCE.tryAccountLoggedIn())
                    {
                        ToastHelper.showToast(R.string.hiscenario_not_login_toast);
                        return;
                    }
                    if (!HiScenario.INSTANCE.isNetworkInit())
                    {
                        ToastHelper.showToast(R.string.hiscenario_network_not_ready);
                        return;
                    }
                    // The card itself goes out as JSON, with the show data from msg.obj next to
                    // it; results return under request code 3266.
                    String jsonString = GsonUtils.toJson(cardInfo);
                    Intent intent = new Intent(fragment.getActivity(), CoolPlayActivity.class);
                    intent.putExtra("coolPlayCardInfo", jsonString);
                    intent.putExtra("coolPlayShowInfo", detailShowData);
                    intent.putExtra("hiscenario_discovery_tab_id", fragment.tabId);
                    intent.putExtra("hiscenario_discovery_tab_name", fragment.tabName);
                    BiClickUtils.discoveryPageClickEnterDetail("click_see_coolplay_scenario_detail",
                        String.valueOf(fragment.tabId), fragment.tabName,
                        String.valueOf(fragment.templateId), fragment.cardTitle);
                    SafeIntentUtils.safeStartActivityForResult(fragment, intent, 3266);
                    return;

                case 5:
                    // Counts the usage before opening the scene detail with the scene JSON from
                    // msg.obj; the intent uses the application context and request code 1101.
                    resolveCardInfo(fragment, msg.arg1, msg.arg2, msg.getData());
                    intent = new Intent(AppContext.getContext(),
                        DiscoverySceneDetailActivity.class);
                    FindBugs.cast(msg.obj);
                    String sceneJsonString = (String) msg.obj;
                    intent.putExtra("sceneJsonString", sceneJsonString);
                    intent.putExtra("sceneAuthorType", "authorItem");
                    intent.putExtra("hiscenario_discovery_tab_id", fragment.tabId);
                    intent.putExtra("hiscenario_discovery_tab_name", fragment.tabName);
                    BiClickUtils.discoveryPageClickEnterDetail("click_see_scenario_detail",
                        String.valueOf(fragment.tabId), fragment.tabName,
                        String.valueOf(fragment.templateId), fragment.cardTitle);
                    intent.putExtra("from", "fromDiscovery");
                    SafeIntentUtils.safeStartActivityForResult(fragment, intent, 1101);
                    return;

                case 3:
                    tabIndex = msg.arg1;
                    logger.info("index is={}", tabIndex);
                    logger.info("DescoveryConfig type is={}", 3);
                    // The row at arg1 is marked as having nothing more to load; a non-null view
                    // here must be a DiscoveryCardView, or the cast throws.
                    View moreView = fragment.findViewAtPosition(tabIndex);
                    if (moreView != null)
                    {
                        FindBugs.cast(moreView);
                        DiscoveryCardView discoveryCardView = (DiscoveryCardView) moreView;
                        discoveryCardView.setHasMoreToBeLoad(false);
                    }
                    return;

                case 2:
                    tabIndex = msg.arg1;
                    FindBugs.cast(msg.obj);
                    // msg.obj must be a CardsInfo. Its card list is filtered in place below before
                    // being appended.
                    CardsInfo cardsInfo = (CardsInfo) msg.obj;
                    logger.info("index is={}", tabIndex);
                    logger.info("DiscoveryConfig type is={}", 2);
                    View loadedView = fragment.findViewAtPosition(tabIndex);
                    if (loadedView != null)
                    {
                        FindBugs.cast(loadedView);
                        DiscoveryCardView<TabInfo, DiscoveryCardInfo> cardView = (DiscoveryCardView<TabInfo, DiscoveryCardInfo>) loadedView;
                        int startIndex = cardView.getAdapter().getData().size();
                        // With the refresh flag set, the list is replaced. Otherwise incoming
                        // cards whose templateId is already shown are dropped from the received
                        // list in place before appending. For example, existing ids {1, 2} and
                        // incoming {2, 3} append only 3. When appending, startIndex is the size
                        // before the update, which is the first new item. On replace it is 0.
                        if (msg.getData() == null ? false : msg.getData().getBoolean("all_house_scene_refresh", false))
                        {
                            cardView.getAdapter().replaceData(cardsInfo.getCardInfoList());
                            startIndex = 0;
                        }
                        else
                        {
                            // 去重.
                            IterableX.forEachNullable(cardView.getAdapter().getData(), existing ->
                            {
                                IterableX.removeIf(cardsInfo.getCardInfoList(),
                                    incoming -> Objects.equals(incoming.getTemplateId(), existing.getTemplateId()));
                            });
                            cardView.getAdapter().addData(cardsInfo.getCardInfoList());
                        }
                        // Decorations are reset after the data change, and the row scrolls to
                        // startIndex, where the first new card sits.
                        cardView.resetItemDecoration();
                        cardView.scrollTo(startIndex);
                    }
                    return;

                case 7:
                    // Same flow as the scene case, but the JSON opens ThemeDetailActivity.
                    resolveCardInfo(fragment, msg.arg1, msg.arg2, msg.getData());
                    Intent toThemeIntent = new Intent(AppContext.getContext(), ThemeDetailActivity.class);
                    FindBugs.cast(msg.obj);
                    toThemeIntent.putExtra("sceneJsonString", (String) msg.obj);
                    toThemeIntent.putExtra("hiscenario_discovery_tab_id", fragment.tabId);
                    toThemeIntent.putExtra("hiscenario_discovery_tab_name", fragment.tabName);
                    BiClickUtils.discoveryPageClickEnterDetail("click_see_article_scenario_detail",
                        String.valueOf(fragment.tabId), fragment.tabName,
                        String.valueOf(fragment.templateId), fragment.cardTitle);
                    toThemeIntent.putExtra("from", "fromDiscovery");
                    SafeIntentUtils.safeStartActivityForResult(fragment, toThemeIntent, 1101);
                    return;

                case 400:
                case 4:
                case 6:
                    // One toast serves all three codes: network-not-ready when connected,
                    // no-network when offline.
                    ToastHelper.showToast(AppContext.getContext(), AppContext.getContext().getString
                        (WiFiUtil.isNetworkConnected(AppContext.getContext()) ? R.string.hiscenario_network_not_ready : R.string.hiscenario_network_no));
                    return;

                case 2004:
                    // Offline, this code shows nothing.
                    if (WiFiUtil.isNetworkConnected(AppContext.getContext()))
                    {
                        ToastHelper
                            .showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.hiscenario_detail_scenario_is_delete));
                    }
                    return;

                case 12:
                    ToastHelper.showToast(R.string.hiscenario_sdk_new_version_app_force_content);
                    return;

                case 13:
                    // The add status is read from the first tab entry of parallel tab arg1, while
                    // resolveCardInfo below looks the card up through secondTabPosition.
                    LayoutInfo parent = fragment.viewModel.getLayoutLiveData().getValue();
                    boolean allHouseAdd = ValueChain.of(parent)
                        .map(layoutInfo1 -> layoutInfo1.getParallelTabs())
                        .map(parallelTabsList -> parallelTabsList.get(msg.arg1))
                        .map(parallelTabs -> parallelTabs.getTabInfoList())
                        .map(tabInfoList -> tabInfoList.get(0))
                        .map(tabInfo -> tabInfo.getCardInfoList())
                        .map(cardInfoList -> cardInfoList.get(msg.arg2))
                        .map(DiscoveryCardInfo::isAllHouseAdd)
                        .get();
                    resolveCardInfo(fragment, msg.arg1, msg.arg2, msg.getData());
                    Intent allHouseIntent = new Intent(AppContext.getContext(), AiSceneDiscoveryActivity.class);
                    FindBugs.cast(msg.obj);
                    // Opens the all-house scene page with the scene JSON and the add status; the
                    // tab id is passed through String.valueOf, and the request code is 1101.
                    allHouseIntent.putExtra("sceneJsonString", (String) msg.obj);
                    allHouseIntent.putExtra("all_house_scene_card_status", allHouseAdd);
                    allHouseIntent.putExtra("hiscenario_discovery_tab_id", String.valueOf(fragment.tabId));
                    allHouseIntent.putExtra("hiscenario_discovery_tab_name", fragment.tabName);
                    BiClickUtils.discoveryPageClickEnterDetail("bi_click_see_scenario_detail_ai_home",
                        String.valueOf(fragment.tabId), fragment.tabName,
                        String.valueOf(fragment.templateId), fragment.cardTitle);
                    SafeIntentUtils.safeStartActivityForResult(fragment, allHouseIntent, 1101);
                    return;

                default:
                    logger.error("Impossible, Cannot handle the message.");
            }
        }

        public final void resolveCardInfo(DiscoveryFragment fragment, int tabIndex, int elementIndex, Bundle data)
        {
            // A tab index of -10 skips both the lookup and the usage count.
            if (tabIndex == -10)
            {
                return;
            }

            LayoutInfo layoutInfo = fragment.viewModel.getLayoutLiveData().getValue();
            // Bundle.getInt gives 0 when the key is absent, so a missing secondTabPosition selects
            // the first tab entry; data itself must be non-null.
            int tabElementIndex = data.getInt("secondTabPosition");
            Object cardInfo = ValueChain.of(layoutInfo)
                .map(LayoutInfo::getParallelTabs)
                .map(parallelTabsList -> parallelTabsList.get(tabIndex))
                .map(parallelTabs -> parallelTabs.getTabInfoList())
                .map(tabInfos -> tabInfos.get(tabElementIndex))
                .map(tabInfo -> tabInfo.getCardInfoList())
                .map(cardInfos -> cardInfos.get(elementIndex))
                .value;
            // Only a card found through every index is counted; a null result leaves everything
            // unchanged.
            if (cardInfo != null)
            {
                forwardUsage(this, (DiscoveryCardInfo) cardInfo, fragment, tabIndex, elementIndex);
            }
        }

        public static void forwardUsage
            (CardHandler handler, DiscoveryCardInfo cardInfo, DiscoveryFragment fragment, int tabIndex, int elementIndex)
        {
            // Static bridge that runs notifyCardChanged on the given handler.
            handler.notifyCardChanged(cardInfo, fragment, tabIndex, elementIndex);
        }

        public final void notifyCardChanged(DiscoveryCardInfo cardInfo, DiscoveryFragment fragment, int tabIndex, int elementIndex)
        {
            // The count rises on the card object in the layout even when its row is off screen,
            // for example from 41 to 42; only the redraw below depends on the view.
            cardInfo.setUsages(cardInfo.getUsages() + 1L);
            RecyclerView.Adapter<?> adapter;
            View view = findCardView(fragment, tabIndex);
            // Only DiscoveryCardView and DynamicRankView rows are redrawn; any other view or null
            // returns after the count has already changed.
            if (view instanceof DiscoveryCardView)
            {
                FindBugs.cast(view);
                adapter = ((DiscoveryCardView) view).getAdapter();
            }
            else if (view instanceof DynamicRankView)
            {
                FindBugs.cast(view);
                adapter = ((DynamicRankView) view).getAdapter();
            }
            else
            {
                FindBugs.nop();
                return;
            }
            adapter.notifyItemChanged(elementIndex);
        }
    }

    public static View findCardView(DiscoveryFragment fragment, int tabIndex)
    {
        // Static form of findViewAtPosition, used by CardHandler.
        return fragment.findViewAtPosition(tabIndex);
    }

    /**
     * Connects deep-link jumps to this page. The page counts as ready while current is set.
     * Refresh reloads the layout, and retry-later and retry-failed drive the checker's loading
     * state. Deferral stores the jump in pendingJump, and refreshPage clears it.
     */
    public static class DiscoveryJump extends JumpFromDeepLink
    {
        public DiscoveryJump()
        {
            super(JumpFromDeepLink.TargetPage.DISCOVERY);
        }

        @Override
        public boolean isPageReady()
        {
            return current != null;
        }

        @Override
        public void onRefreshed()
        {
            DiscoveryFragment fragment = current;
            // Reloads the layout without the refresh flag, using the fragment that currently has a
            // view.
            fragment.viewModel.loadLayout(fragment.requireContext(), false);
        }

        @Override
        public void onRetryLater()
        {
            // Shows the loading state with the same flags that onEmptyClick passes to
            // startLoading.
            current.loadStateChecker.setLoadingState(true, false);
        }

        @Override
        public void onRetryFailed()
        {
            // Marks the load as failed on the current fragment's checker.
            current.loadStateChecker.onLoadFinished(false);
        }

        @Override
        public void onDeferred()
        {
            // Parks this jump, so hasPendingJump turns true and later load failures hand over to
            // it.
            pendingJump = this;
        }

        @Override
        public void refreshPage()
        {
            pendingJump = null;
        }
    }
}
