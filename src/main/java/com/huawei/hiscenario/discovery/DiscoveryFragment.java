/*
 * Shows the discovery page: a vertical RecyclerView whose rows are parallel tabs, each holding
 * second-level tabs of cards, fed from a layout LiveData that DiscoveryRepository.loadLayout
 * fills. initUi, run on first resume, builds the search bar, pull-to-refresh, empty view and
 * adapter, then observes that LiveData, so each new layout passes through updateLayout and
 * filterTabs before the adapter gets it. A card click goes through onCardClick and openCardDetail,
 * which record positions in the view model and query the repository with CardHandler as the reply
 * target; the handler's message codes then append cards, raise usage counts or open detail pages.
 * The static instance is set in initUi and cleared on view and fragment destruction, so the static
 * login hook reloads nothing outside that span.
 */
package com.huawei.hiscenario.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiscenario.BackgroundDisplayer;
import com.huawei.hiscenario.CardActionListener;
import com.huawei.hiscenario.CardCache;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.base.fragment.NewLazyFragment;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SpUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.common.view.NoNetworkView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.deeplink.DeepLinkActivity;
import com.huawei.hiscenario.deeplink.PageJumperHelper;
import com.huawei.hiscenario.discovery.adapter.DiscoveryMainAdapter;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.discovery.search.ScenarioSearchActivity;
import com.huawei.hiscenario.ui.fragment.discovery.theme.ThemeDetailActivity;
import com.huawei.hiscenario.discovery.theme.WebViewActivity;
import com.huawei.hiscenario.discovery.utils.DiscoveryAddSceneUtil;
import com.huawei.hiscenario.discovery.view.DiscoveryCardView;
import com.huawei.hiscenario.discovery.view.PullProgressView;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.discovery.view.rank.DynamicRankView;
import com.huawei.hiscenario.discovery.viewmodel.DiscoveryViewModel;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.LayoutInfo;
import com.huawei.hiscenario.service.bean.discovery.NoticeInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabType;
import com.huawei.hiscenario.service.common.hianalytics.BiClickUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.NetWorkChangeReceiver;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Hosts the discovery list and receives card and notice clicks from the adapter as its
 * CardActionListener; positions passed around here are adapter row indexes, which equal indexes
 * into the filtered parallel-tab list.
 */
public class DiscoveryFragment extends NewLazyFragment implements CardActionListener {
  /**
   * Holds layoutInfoLiveData, which initUi replaces with a fresh instance, and requestTopic, which
   * keeps the row, card index and template id of the last card opened through openCardDetail.
   */
  public DiscoveryViewModel viewModel;

  /**
   * Its parallelTabs list is the same list object held in the LiveData value, so in-place edits by
   * filterTabs and usage updates show up in the adapter's data.
   */
  public DiscoveryMainAdapter adapter;
  public RecyclerView recyclerView;

  public RelativeLayout searchLayout;
  /**
   * Written by onCardClick together with tabId, tabName and cardTitle; CardHandler reads all four
   * later for detail-page extras and click reports, so they always describe the most recently
   * clicked card.
   */
  public String templateId;

  public DisplayController displayController;

  public String tabId;
  public String tabName;

  /**
   * Static handle read by onLoginHuaWeiAccount; set at the end of initUi and set back to null in
   * onDestroyView and onDestroy.
   */
  public static DiscoveryFragment instance;
  public String cardTitle;
  /**
   * Allow-list of tab types built in initUi; filterTabs drops any ordinary tab whose type is not
   * in it.
   */
  public ArrayList<TabType> tabTypes;

  /**
   * Last account id seen by the login hook; it starts null, so the first non-null UID always
   * counts as a change and triggers a reload.
   */
  public String userId;

  public NoNetworkView noNetworkView;
  /**
   * Created in onViewCreatedImpl, because its constructor needs the view lifecycle owner, which
   * exists only once the view has been created.
   */
  public CardHandler cardHandler;

  /**
   * Start time for the open-delay report, which onResumeImpl sends once and then blocks by setting
   * delayReported.
   */
  public long createTime;
  public boolean delayReported;

  /**
   * Second-level tab index saved by openCardDetail; onActivityResult needs it to find the same
   * card again, since requestTopic only keeps the row and card index.
   */
  private int requestSecondTabPosition;

  /**
   * Kept so onDestroyView can unregister the same listener object that initUi registered.
   */
  public NetWorkChangeReceiver.OnNetWorkChangeListener networkListener;

  public DiscoveryFragment() {
    FastLogger.warn("DEEP_LINK DiscoveryFragment");
  }

  /**
   * Reloads the layout when the shared account id differs from the one last seen, for example from
   * null to a new id after login; with no live fragment, or with an unchanged id, it does nothing.
   */
  public static void onLoginHuaWeiAccount() {
    if (instance == null) {
      return;
    }
    String uid = (String) HiScenario.INSTANCE.getSharedData().get("UID");
    if (!Objects.equals(uid, instance.userId)) {
      instance.userId = uid;
      DiscoveryViewModel viewModel = instance.viewModel;
      Context context = instance.requireContext();
      SceneFragmentHelper.initDeviceInfo();
      // The result goes into the view model's LiveData, so the observer set up in initUi runs
      // updateLayout; the true flag matches the one used by pull-to-refresh.
      DiscoveryRepository.loadLayout(context, viewModel.layoutInfoLiveData, true);
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Taken at creation so the first resume can report how long the page took to open.
    createTime = System.currentTimeMillis();
    FastLogger.debug("DEEP_LINK onCreate");
  }

  @Nullable
  @Override
  public View onCreateViewImpl(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
    FastLogger.debug("DEEP_LINK onCreateView");
    super.onCreateViewImpl(inflater, container, savedInstanceState);
    // Inflated with attachToRoot false because the fragment machinery attaches the returned view
    // itself.
    return inflater.inflate(R.layout.hiscenario_fragment_discovery,container,false);
  }


  @Override
  public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
    FastLogger.debug("DEEP_LINK onViewCreated");
    super.onViewCreatedImpl(view, savedInstanceState);
    noNetworkView = view.findViewById(R.id.hnk_no_network_view);
    // Must follow view creation; building the handler earlier would fail on the view lifecycle
    // owner lookup in its constructor.
    cardHandler = new CardHandler(this);
  }

  @Override
  public void initUi() {
    FastLogger.info("DiscoveryFragment initUi on first resume");
    View root = requireView();
    requireContext();

    // Every type listed here passes the allow-list check in filterTabs; a tab of any other
    // non-null type is removed there.
    tabTypes = new ArrayList<>();
    tabTypes.add(TabType.RANK_TYPE);
    tabTypes.add(TabType.HORIZONTAL_TYPE);
    tabTypes.add(TabType.BANNER_TYPE);
    tabTypes.add(TabType.OTHER_TYPE);
    tabTypes.add(TabType.SEARCH_WORD_TYPE);
    tabTypes.add(TabType.VAJRA_DISTRICT_TYPE);
    tabTypes.add(TabType.NOVICETAB_TABTYPE);

    OverScrollLayout overScrollLayout = root.findViewById(R.id.overScrollLayout);
    overScrollLayout.setHeaderViewId(new PullProgressView(requireContext()));
    // Pull-to-refresh reloads with the true flag when online and shows a no-network toast
    // otherwise.
    overScrollLayout.setOnRefreshListener(new OverScrollLayout.OnRefreshListenerAdapter() {
      @Override
      public void onRefresh() {
        if (WiFiUtil.isNetworkConnected(getContext())) {
          Context context = requireContext();
          SceneFragmentHelper.initDeviceInfo();
          DiscoveryRepository.loadLayout(context, viewModel.layoutInfoLiveData, true);
        } else {
          ToastHelper.showToastOffset(getString(R.string.hiscenario_network_no));
        }
        // The header is closed 500 ms later in both branches, independent of when the new layout
        // arrives.
        overScrollLayout.postDelayed(overScrollLayout::refreshComplete, 500);
      }
    });
    // Supplies the side margins for the search bar here, and its screen checks are later passed to
    // updateLayout and filterTabs for banner removal.
    AutoScreenColumn autoScreenColumn = new AutoScreenColumn(requireContext());
    searchLayout = root.findViewById(R.id.discovery_view_search);
    LinearLayout.LayoutParams searchViewParams =
      (LinearLayout.LayoutParams) FindBugs.cast(searchLayout.getLayoutParams());
    searchViewParams.setMarginStart(autoScreenColumn.getOriginLRMargin());
    searchViewParams.setMarginEnd(autoScreenColumn.getOriginLRMargin());
    searchLayout.setLayoutParams(searchViewParams);
    View searchView = root.findViewById(R.id.discovery_search_view);
    // The search bar is shown only for the three app variants checked here and hidden for all
    // others.
    if (AppUtils.isSmarthome() || AppUtils.isHiscenario() || AppUtils.isVassistant()){
      searchLayout.setVisibility(View.VISIBLE);
    }else {
      searchLayout.setVisibility(View.GONE);
    }
    View searchSrcText =  root.findViewById(R.id.search_src_text);
    searchSrcText.setBackgroundResource(R.color.hiscenario_transparent);

    // The search page opens only after three checks in order: network connected, account logged
    // in, network layer initialised; the first failing check picks the toast.
    searchView.setOnClickListener(new MultiClickUtils.AntiShakeListener() {
      @Override
      public void onEffectiveClick(View v) {
        if (!WiFiUtil.isNetworkConnected(getContext())) {
          ToastHelper.showToastOffset(getString(R.string.hiscenario_network_no));
        } else {
          HiScenario hiScenario = HiScenario.INSTANCE;
          if (!hiScenario.tryAccountLoggedIn()) {
            ToastHelper.showToastOffset(getString(R.string.hiscenario_not_login_toast));
          } else if (!hiScenario.isNetworkInit()) {
            ToastHelper.showToastOffset(getString(R.string.hiscenario_network_not_ready));
          } else {
            BiClickUtils.clickEnterSearchPage();
            Intent intent = new Intent(getActivity(), ScenarioSearchActivity.class);
            SafeIntentUtils.safeStartActivity(getContext(), intent);
          }
        }
      }
    });

    View emptySceneView =  root.findViewById(R.id.ll_empty_scene);
    recyclerView = root.findViewById(R.id.recycler);
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    // The empty view starts visible and the progress view hidden; displayController then decides
    // what the background shows.
    emptySceneView.setVisibility(View.VISIBLE);
    RelativeLayout progressLayout =  root.findViewById(R.id.progress_layout);
    progressLayout.setVisibility(View.GONE);

    networkListener = DiscoveryFragment.this::onNetworkChanged;
    // Connectivity changes re-run the display check through onNetworkChanged; the listener is
    // removed in onDestroyView.
    NetWorkChangeReceiver.getInstance().registerListener(networkListener);
    displayController = new DisplayController(root);
    displayController.displayInitLoad(true, false);
    // Loading starts on a new LiveData before it is stored and observed; a value posted before
    // observe still reaches updateLayout, because LiveData hands its latest value to an observer
    // once it becomes active.
    DiscoveryViewModel viewModel = new ViewModelProvider(this).get(DiscoveryViewModel.class);
    this.viewModel = viewModel;
    Context context = requireContext();
    MutableLiveData<LayoutInfo> layoutInfoLiveData = new MutableLiveData<>();
    DiscoveryRepository.loadLayout(context, layoutInfoLiveData, false);
    viewModel.layoutInfoLiveData = layoutInfoLiveData;
    adapter = new DiscoveryMainAdapter(getContext(), this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(adapter);
    // Bound to the view lifecycle, so layouts arriving after onDestroyView do not reach
    // updateLayout.
    viewModel.layoutInfoLiveData.observe(getViewLifecycleOwner(), result -> updateLayout(autoScreenColumn, result));
    emptySceneView.setOnClickListener(this::onRefreshClick);
    HwTextView textView = emptySceneView.findViewById(R.id.tv_click_refresh);
    textView.setOnClickListener(this::reloadData);
    // Publishing the instance only now means the login hook never runs before viewModel holds the
    // new LiveData.
    instance = this;
    subscribeRefresh();

    // Item-click events are acted on only while the fragment is resumed, so events posted while
    // another page covers it are dropped.
    LifeCycleBus.getInstance().subscribe(this, "DISCOVERY_ITEM_CLICK",
      data -> {
        IDiscoveryCard param = (IDiscoveryCard) FindBugs.cast(data);
        if (isResumed()) {
          DiscoveryAddSceneUtil.addTemplateFromFragment(this, getChildFragmentManager(), param);
        }
      });
  }

  /**
   * Retry from the empty view's refresh text; unlike onRefreshClick it does not check the network
   * or show the loading state first.
   */
  public void reloadData(View v) {
    Context context = requireContext();
    SceneFragmentHelper.initDeviceInfo();
    DiscoveryRepository.loadLayout(context, viewModel.layoutInfoLiveData, false);
  }

  @Override
  public String getPageId() {
    return "page_discover_scenario";
  }

  /**
   * Bus callback; the payload is ignored and the display is re-evaluated from scratch.
   */
  public void showInitState(Object data) {
    displayController.displayInit();
  }

  /**
   * Applies a newly loaded layout. Nothing happens until the network layer is initialised; a null
   * layout or one without rows switches to the failure display, with a toast when offline.
   */
  public void updateLayout(AutoScreenColumn autoScreenColumn, LayoutInfo layoutInfo) {
    if (!HiScenario.INSTANCE.isNetworkInit()) {
      return;
    }
    if (layoutInfo == null || layoutInfo.getParallelTabs() == null) {
      if (!WiFiUtil.isNetworkConnected(getContext())) {
        ToastHelper.showToastOffset(getString(R.string.hiscenario_network_no));
      }
      displayController.displayNormal(false);
      return;
    }
    displayController.displayNormal(true);
    // Filtering mutates the LiveData value in place, so every later lookup by row index works on
    // the same filtered lists the adapter shows.
    filterTabs(autoScreenColumn, layoutInfo);
    ListIterator<LayoutInfo.ParallelTabs> parallelTabsList = layoutInfo.getParallelTabs().listIterator();
    while (parallelTabsList.hasNext()) {
      ListIterator<TabInfo> tabInfoList = parallelTabsList.next().getTabInfoList().listIterator();
      while (tabInfoList.hasNext()) {
        TabInfo tabInfo = tabInfoList.next();
        // Rank tabs are turned into horizontal tabs unless their id is 416; for example a rank tab
        // with id 12 is rendered horizontally and its cards are cached, while the 416 tab stays a
        // rank view.
        if (tabInfo.getTabType() == TabType.RANK_TYPE && !Objects.equals(String.valueOf(tabInfo.getTabId()),
          "416")) {
          tabInfo.setTabType(TabType.HORIZONTAL_TYPE);
          CardCache.cacheCards(tabInfo.getCardInfoList());
        } else if (tabInfo.getTabType() == TabType.HORIZONTAL_TYPE) {
          CardCache.cacheCards(tabInfo.getCardInfoList());
        }
      }
    }
    // The adapter's rows are replaced as a whole and redrawn with notifyDataSetChanged.
    adapter.parallelTabs = layoutInfo.getParallelTabs();
    adapter.layoutId = layoutInfo.getLayoutId();
    adapter.notifyDataSetChanged();
    // Subscribed after every layout; the UGC handler keeps this exact layoutInfo object as the
    // list it updates.
    subscribeUgcEvents(layoutInfo);
    BiUtils.setBiFreshId();
  }

  public void subscribeUgcEvents(LayoutInfo layoutInfo) {
    LifeCycleBus.getInstance().subscribe(this, "UGC_QUERY_TEMPLATE",
      map -> onUgcPublished(layoutInfo, map));
    LifeCycleBus.getInstance().subscribe(this, "discovery_onRefreshBgDisplay", this::showInitState);
  }

  /**
   * Prunes the layout in three passes: banner rows on large screens, at most one row removed by
   * the notice check, then per-tab and per-card cleanup that may empty and remove further rows.
   */
  public void filterTabs(AutoScreenColumn autoScreenColumn, LayoutInfo layoutInfo) {
    // Banner removal applies only when either screen check of AutoScreenColumn is true.
    if (autoScreenColumn.isScreenPad() || autoScreenColumn.isScreenMateX()) {
      removeBannerTab(layoutInfo);
    }
    Iterator<LayoutInfo.ParallelTabs> it = layoutInfo.getParallelTabs().iterator();
    if (layoutInfo.getParallelTabs().size() > 0) {
      noticeLoop:
      while (it.hasNext()) {
        LayoutInfo.ParallelTabs info = it.next();
        if (info.getTabInfoList() == null || info.getTabInfoList().size() <= 0) {
          continue;
        }
        // An OTHER_TYPE tab marks its row for removal when its first notice fails
        // AppUtils.compareCurrentTime on its end time, or when the notice JSON stored locally
        // under the tab id has the same notice id; a parse error skips that tab.
        boolean deleteNoticeTab = false;
        for (TabInfo ti : info.getTabInfoList()) {
          if (ti.getTabType() == TabType.OTHER_TYPE) {
            try {
              if (ti.getNoticeInfo() == null) {
                continue;
              }
              NoticeInfo showNoticeInfo = ti.getNoticeInfo().get(0);
              if (!AppUtils.compareCurrentTime(showNoticeInfo.getEndTime())) {
                deleteNoticeTab = true;
              } else {
                String localNoticeJson = DataStore.getInstance().getString(String.valueOf(ti.getTabId()));
                if (localNoticeJson == null) {
                  continue;
                }
                if (Objects.equals(GsonUtils.fromJson(localNoticeJson, NoticeInfo.class).getId(),
                  showNoticeInfo.getId())) {
                  deleteNoticeTab = true;
                }
              }
            } catch (GsonUtilException exception) {
              continue;
            }
          }
          // Remove from parallel tabs and stop scanning.
          if (deleteNoticeTab) {
            it.remove();
            break noticeLoop;
          }
        }
      }
    }
    // Second pass: each tab is kept, emptied or removed, and a row goes when a tab flags it or
    // when no tabs remain.
    ListIterator<LayoutInfo.ParallelTabs> parallelTabsList = layoutInfo.getParallelTabs().listIterator();
    while (parallelTabsList.hasNext()) {
      List<TabInfo> tabInfoList = parallelTabsList.next().getTabInfoList();
      ListIterator<TabInfo> tabInfoIterator = tabInfoList.listIterator();
      boolean removeRow = false;
      while (tabInfoIterator.hasNext()) {
        TabInfo tabInfo = tabInfoIterator.next();
        if (tabInfo.getTabType() == TabType.NOVICETAB_TABTYPE) {
          // A novice tab removes its whole row when the novice switch is off or it has fewer than
          // two cards, for example a novice tab with one card.
          if (!SpUtils.getShowNoviceTab() || tabInfo.getCardInfoList().size() < 2) {
            removeRow = true;
          }
        }
        // 首张卡片类别为 5 的行不展示
        List<DiscoveryCardInfo> cardInfoList = tabInfo.getCardInfoList();
        if (CollectionUtils.isNotEmpty(cardInfoList) && cardInfoList.get(0).getCategory() == 5) {
          removeRow = true;
        }
        // A notice tab survives only with notice data; a vajra-district tab survives only with at
        // least one card.
        if (tabInfo.getTabType() == TabType.OTHER_TYPE) {
          if (tabInfo.getNoticeInfo() == null) {
            tabInfoIterator.remove();
          }
        } else if (tabInfo.getTabType() == TabType.VAJRA_DISTRICT_TYPE) {
          if (tabInfo.getTabType() == null || CollectionUtils.isEmpty(tabInfo.getCardInfoList())) {
            tabInfoIterator.remove();
          }
        } else {
          TabType tabType = tabInfo.getTabType();
          if (tabInfo.getTabType() == null || CollectionUtils.isEmpty(tabInfo.getCardInfoList())) {
            tabInfoIterator.remove();
          } else {
            // Type allow-list check against tabTypes; continue skips the card cleanup for the
            // removed tab.
            if (!StreamX.stream(tabTypes).filter(tabType::equals).findFirst().isPresent()) {
              tabInfoIterator.remove();
              continue;
            }
            ListIterator<DiscoveryCardInfo> iterator = tabInfo.getCardInfoList().listIterator();
            while (iterator.hasNext()) {
              DiscoveryCardInfo discoveryCardInfo = iterator.next();
              // Cards without a view type are removed from every kept tab except rank and
              // search-word tabs; a horizontal tab whose three cards all lack a view type loses
              // them all, then the tab, and if it was alone, the row.
              if (tabInfo.getTabType() != TabType.RANK_TYPE &&
                tabInfo.getTabType() != TabType.SEARCH_WORD_TYPE) {
                if (discoveryCardInfo.getViewType() == null) {
                  iterator.remove();
                }
              }
            }
            if (CollectionUtils.isEmpty(tabInfo.getCardInfoList())) {
              tabInfoIterator.remove();
            }
          }
        }
      }
      if (removeRow || CollectionUtils.isEmpty(tabInfoList)) {
        parallelTabsList.remove();
      }
    }
  }

  /**
   * Empty-view click: when online it shows the loading state before reloading; offline it only
   * shows a toast.
   */
  public void onRefreshClick(View v) {
    if (WiFiUtil.isNetworkConnected(getContext())) {
      displayController.displayShowLoad(true, false);
      Context context = requireContext();
      SceneFragmentHelper.initDeviceInfo();
      DiscoveryRepository.loadLayout(context, viewModel.layoutInfoLiveData, false);
    } else {
      ToastHelper.showToastOffset(getString(R.string.hiscenario_network_no));
    }
  }

  /**
   * The connection flag is ignored; displayInit re-runs onDisplayInit, which checks connectivity
   * itself.
   */
  public void onNetworkChanged(boolean isConnected) {
    displayController.displayInit();
  }

  @Override
  public void onResumeImpl() {
    super.onResumeImpl();
    // The no-network banner is refreshed on every resume, not only on connectivity events.
    noNetworkView.updateNetworkState(WiFiUtil.isNetworkConnected(requireContext()));
    // Reported on the first resume only; delayReported is never reset, so later resumes skip it.
    if (!delayReported) {
      BiUtils.getHiScenarioOpenDelay("hiscenario_open_create_discovery_delay",
        System.currentTimeMillis() - createTime);
      delayReported = true;
    }

    // Published with an empty payload on every resume.
    LifeCycleBus.getInstance().publish("SEARCH_STATUS_RESET", "");
  }


  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    // Cleared first so the static login hook cannot reach a fragment whose view is being torn
    // down.
    instance = null;
    if (displayController != null) {
      displayController.unRegisterNetworkListener();
    }
    if (networkListener != null) {
      NetWorkChangeReceiver.getInstance().unregisterListener(networkListener);
    }
    // Drops pending repository replies so no handler case touches card views after the view is
    // gone.
    cardHandler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    instance = null;
  }

  @Override
  public void onHiddenChangedImpl(boolean hidden) {
    super.onHiddenChangedImpl(hidden);
  }

  /**
   * Adds one to the usage count of a card whose post id matches the published one; only the first
   * row holding a tab with id 416 is searched, and the visible rank view is refreshed.
   */
  public void onUgcPublished(LayoutInfo layoutInfo, Object object) {
    Map<?, ?> map = (Map<?, ?>) FindBugs.cast(object);
    // The payload must be a map whose ugc_post_id entry is a string; an empty or missing id only
    // logs an error.
    String publishedPostId = (String) map.get("ugc_post_id");
    int rankViewTabPosition = -1;
    if (TextUtils.isEmpty(publishedPostId)) {
      FastLogger.error("ugc publishedPostId is empty");
      return;
    }
    // Finds the first row containing a tab with id 416; for rows [0: banner, 1: list, 2: rank 416]
    // the row index becomes 2.
    for (int i = 0; i < layoutInfo.getParallelTabs().size(); i++) {
      for (TabInfo tempTabInfo : layoutInfo.getParallelTabs().get(i).getTabInfoList()) {
        if (Objects.equals(String.valueOf(tempTabInfo.getTabId()), "416")) {
          rankViewTabPosition = i;
          break;
        }
      }
      if (rankViewTabPosition != -1) {
        break;
      }
    }
    if (rankViewTabPosition != -1) {
      for (TabInfo tempTabInfo : layoutInfo.getParallelTabs().get(rankViewTabPosition).getTabInfoList()) {
        for (DiscoveryCardInfo cardInfo : tempTabInfo.getCardInfoList()) {
          if (Objects.equals(publishedPostId, cardInfo.getPostId())) {
            cardInfo.setUsages(cardInfo.getUsages() + 1);
            // indexOf gives the first equal card in the list, which is the item position refreshed
            // in the rank view.
            int position = tempTabInfo.getCardInfoList().indexOf(cardInfo);
            View view = getCardViewAt(rankViewTabPosition);
            // Returns after the first refresh of a visible rank view; if the row is not shown as
            // one, the loop goes on and may increment further matching cards.
            if (view instanceof DynamicRankView) {
              ((DynamicRankView) FindBugs.cast(view)).getAdapter().notifyItemChanged(position);
              FastLogger.warn("ugc postView position={}, subscribe +1", position);
              return;
            }
          }
        }
      }
    } else {
      FastLogger.error("ugc discovery rankView tabPosition error.");
    }
  }

  @Override
  public void onCardClick(int parallelTabPosition, int index, int position, TabInfo tabInfo) {
    // These fields are stored before the id check, so they change even when the 416 branch stops
    // the click.
    tabId = String.valueOf(tabInfo.getTabId());
    tabName = tabInfo.getTabName();
    templateId = String.valueOf(tabInfo.getCardInfoList().get(position).getTemplateId());
    cardTitle = tabInfo.getCardInfoList().get(position).getTitle();
    if (Objects.equals(tabId, "416")) {
      FastLogger.error("query ugc detail no longer supported");
      ToastHelper.showToast(R.string.hiscenario_soft_ware_not_support);
    } else {
      openCardDetail(parallelTabPosition, index, position, tabInfo);
    }
  }

  /**
   * Removes every row whose first tab is a banner with three or fewer cards; after each removal it
   * restarts from the first row so shifted indexes are not skipped.
   */
  public static void removeBannerTab(LayoutInfo layoutInfo) {
    for (int i = 0; i < layoutInfo.getParallelTabs().size(); ++i) {
      List<TabInfo> tabInfoList = layoutInfo.getParallelTabs().get(i).getTabInfoList();
      if (CollectionUtils.isNotEmpty(tabInfoList) && tabInfoList.get(0).getTabType() == TabType.BANNER_TYPE) {
        // Example: rows [banner with 2 cards, banner with 3, list] lose index 0, then the new
        // index 0, and the third call finds nothing; a banner with 4 cards is kept.
        if (tabInfoList.get(0).getCardInfoList().size() <= 3) {
          layoutInfo.getParallelTabs().remove(i);
          removeBannerTab(layoutInfo);
          return;
        }
      }
    }
  }

  /**
   * 打开卡片详情：记录卡片位置并查询卡片详情
   *
   * @param parallelTabPosition   横向滑块索引
   * @param index 二级 Tab 索引
   * @param position 卡片索引
   * @param tabInfo tabInfo
   */
  public void openCardDetail(int parallelTabPosition, int index, int position, TabInfo tabInfo) {
    // Without a logged-in account only a toast is shown and no position is recorded.
    if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
      ToastHelper.showToastOffset(R.string.hiscenario_not_login_toast);
      return;
    }
    DiscoveryCardInfo cardInfo = tabInfo.getCardInfoList().get(position);
    long cardTemplateId = cardInfo.getTemplateId();
    // Row, card index and template id are kept in the view model so onActivityResult can update
    // this card when the detail page returns.
    viewModel.requestTopic.setCardPosition(position);
    viewModel.requestTopic.setTabPosition(parallelTabPosition);
    viewModel.requestTopic.setTemplateId(cardTemplateId);
    requestSecondTabPosition = index;
    Bundle bundle = new Bundle();
    // Sent under the key that updateCardUsages and handler case 10 read back from the message
    // data.
    bundle.putInt("secondTabPosition", index);
    DiscoveryRepository.queryResourceWithTab(bundle, cardHandler,
      new DiscoveryRepository.PositionBundle(parallelTabPosition, position, cardInfo.getTemplateId(),
        cardInfo.getTabId()));
  }

  @Override
  public void onNoticeItemClick(TabInfo tabInfo, int position, String behavior) {
    // 根据传入的事件进行分发
    switch (behavior) {
      // CANCEL removes the row at the given adapter position.
      case "CANCEL":
        adapter.removeItem(position);
        break;
      case "CONTENT":
        // CONTENT jumps according to the first notice's jump type; without tab or notice data
        // nothing happens and no click is reported.
        if (tabInfo == null || tabInfo.getNoticeInfo() == null) {
          break;
        }
        NoticeInfo showNoticeInfo = tabInfo.getNoticeInfo().get(0);
        switch (showNoticeInfo.getJumpType()) {
          case "ARTICLE":
            Bundle bundle0 = new Bundle();
            boolean isLogin = HiScenario.INSTANCE.tryAccountLoggedIn();
            bundle0.putString("hiscenario_discovery_tab_id", String.valueOf(tabInfo.getTabId()));
            bundle0.putString("hiscenario_discovery_tab_name", tabInfo.getTabName());
            // Login state travels as the string "true" or "false", not as a boolean extra.
            bundle0.putString("needAT", isLogin ? "true" : "false");
            // The jump resource of an ARTICLE notice must be a decimal number.
            long id = Long.parseLong(showNoticeInfo.getJumpResource());
            new PageJumperHelper(getActivity()).handleThemeDetail(id, tabInfo.getTabId(), bundle0);
            break;
          case "INTERNAL_LINK":
            Intent deepLinkIntent = new Intent(getActivity(), DeepLinkActivity.class);
            Uri deepLinkUri = Uri.parse(showNoticeInfo.getJumpResource().trim());
            Bundle params;
            if (deepLinkUri == null) {
              params = (Bundle) FindBugs.nullRef();
            } else {
              try {
                // Only query parameters are passed, as string extras, and no data URI is set on
                // the intent; a link ending in ?id=7&from=x gives extras id=7 and from=x. An
                // opaque URI makes getQueryParameterNames throw, which leaves the intent without
                // extras.
                Set<String> queryParameterNames = deepLinkUri.getQueryParameterNames();
                if (CollectionUtils.isEmpty(queryParameterNames)) {
                  params = (Bundle) FindBugs.nullRef();
                } else {
                  params = new Bundle();
                  for (String name : queryParameterNames) {
                    params.putString(name, deepLinkUri.getQueryParameter(name));
                  }
                }
              } catch (UnsupportedOperationException exception) {
                FastLogger.error("getParams from url error!");
                params = (Bundle) FindBugs.nullRef();
              }
            }
            if (params != null) {
              deepLinkIntent.putExtras(params);
            }
            SafeIntentUtils.safeStartActivity(getActivity(), deepLinkIntent);
            break;
          case "EXTERNAL_LINK":
            String uriString = showNoticeInfo.getJumpResource();
            // The external link is opened through ACTION_VIEW, so whichever installed app handles
            // the URI receives it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriString));
            SafeIntentUtils.safeStartActivity(getActivity(), intent);
            break;
          case "URL":
            Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
            webIntent.putExtra("htmlUrl", showNoticeInfo.getJumpResource());
            SafeIntentUtils.safeStartActivity(getActivity(), webIntent);
            break;
          default:
            break;
        }
        // Reported for every jump type, including unknown ones that open nothing.
        BiUtils.getHiScenarioClick("click_discover_notice_content_scenario",
          "page_discover_scenario", "", GsonUtils.toJson(showNoticeInfo), "succ", "", "");
        break;
      default:
        FastLogger.info("Notice item click out of bound.");
        break;
    }
  }

  /**
   * Bus-triggered reload; offline it only logs, with no toast.
   */
  public void onRefreshRequested(Object data) {
    if (WiFiUtil.isNetworkConnected(getContext())) {
      Context context = requireContext();
      SceneFragmentHelper.initDeviceInfo();
      DiscoveryRepository.loadLayout(context, viewModel.layoutInfoLiveData, false);
    } else {
      FastLogger.warn("discovery view refresh failed.");
    }
  }

  public void subscribeRefresh() {
    LifeCycleBus.getInstance().subscribe(this, "scenario_recommend_refresh_discovery", this::onRefreshRequested);
  }

  /**
   * Adds one to the usage count of the card at row parallelTabPosition, second-level tab from the
   * bundle (0 without one) and card index position, then refreshes that item if the row is on
   * screen. For arg1=1, arg2=3 and secondTabPosition 0 it updates row 1, tab 0, card 3; a row of
   * -10 skips everything.
   */
  public static void updateCardUsages(DiscoveryFragment fragment, int parallelTabPosition, int position, Bundle bundle) {
    if (parallelTabPosition == -10) {
      return;
    }
    int secondTabPosition = bundle != null ? bundle.getInt("secondTabPosition") : 0;
    OptionalX.ofNullable(fragment.viewModel.layoutInfoLiveData.getValue())
      .map(LayoutInfo::getParallelTabs)
      .map(it -> it.get(parallelTabPosition))
      .map(LayoutInfo.ParallelTabs::getTabInfoList)
      .map(it -> it.get(secondTabPosition))
      .map(TabInfo::getCardInfoList)
      .map(it -> it.get(position))
      .ifPresent(new Consumer<DiscoveryCardInfo>() {
          @Override
          public void accept(DiscoveryCardInfo it) {
          it.setUsages(it.getUsages() + 1);
          View targetCard = fragment.getCardViewAt(parallelTabPosition);
          // Both card view kinds are refreshed by item position; a row that is off screen or of
          // another view kind only keeps the updated count in the data.
          if (targetCard instanceof DiscoveryCardView) {
            ((DiscoveryCardView) FindBugs.cast(targetCard)).getAdapter().notifyItemChanged(position);
          } else if (targetCard instanceof DynamicRankView) {
            ((DynamicRankView) FindBugs.cast(targetCard)).getAdapter().notifyItemChanged(position);
          } else {
            FindBugs.nop();
          }
        }
      });
  }

  /**
   * Maps an adapter row index to its on-screen view by subtracting the first visible position from
   * it, then returns the first child of that row's LinearLayout. With rows 3 to 6 visible, row 5
   * is child 2; row 1 gives index -2 and row 9 gives an index past the children, and both yield
   * null.
   */
  public final View getCardViewAt(int parallelTabPosition) {
    int firstChildIndex = 0;
    RecyclerView recyclerView = this.recyclerView;
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    if (linearLayoutManager != null && linearLayoutManager.getChildCount() > 0) {
      firstChildIndex = linearLayoutManager.findFirstVisibleItemPosition();
    }
    int position = parallelTabPosition - firstChildIndex;
    if (recyclerView.getChildCount() > position) {
      LinearLayout targetLayout = (LinearLayout) recyclerView.getChildAt(position);
      if (targetLayout != null && targetLayout.getChildCount() > 0) {
        return targetLayout.getChildAt(0);
      }
    }
    return null;
  }

  /**
   * Appends a newly loaded page of cards to the card view of row message.arg1 and scrolls to the
   * first new card; any other view kind, or a row off screen, drops the page.
   */
  public static void refreshCardList(@NotNull Message message, DiscoveryFragment fragment) {
    CardsInfo cardData = (CardsInfo) FindBugs.cast(message.obj);
    FastLogger.info("index is={}", message.arg1);
    FastLogger.info("DiscoveryConfig type is={}", 2);
    View cardView = fragment.getCardViewAt(message.arg1);

    if (cardView == null) {
      return;
    } else if (!(cardView instanceof DiscoveryCardView)) {
      FastLogger.error("view is not discoveryCardView. view:{}", cardView.getClass().getName());
      return;
    }
    DiscoveryCardView discoveryCardView = (DiscoveryCardView) cardView;
    if (discoveryCardView == null) {
      FastLogger.error("discoveryCardView is null");
      return;
    }
    // Example: 6 cards shown and 4 received, 1 of them already shown, leaves 3 to append and
    // scrolls to position 6.
    int lastSize = discoveryCardView.getAdapter().getData().size();
    // 去掉已展示过的模板，避免重复
    IterableX.forEach(discoveryCardView.getAdapter().getData(), e -> {
      // Removes from the received list itself, so cardData no longer holds the duplicates after
      // this.
      IterableX.removeIf(cardData.getCardInfoList(), data ->
        Long.valueOf(data.getTemplateId()).equals(((IDiscoveryCard) e).getTemplateId()));
    });
    discoveryCardView.getAdapter().addData(cardData.getCardInfoList());
    discoveryCardView.resetItemDecoration();
    discoveryCardView.scrollTo(lastSize);
  }

  public DisplayController getDisplayController() {
    return displayController;
  }

  /**
   * Supplies the fragment's hooks for BackgroundDisplayer, which decides from them whether the
   * background shows a failure word over the list area.
   */
  public class DisplayController extends BackgroundDisplayer {

    public DisplayController(View root) {
      super(root);
    }

    @Override
    public int onDisplayInit() {
      // Offline, it returns 0 before the network-layer and card checks.
      if (!WiFiUtil.isNetworkConnected(DiscoveryFragment.this.requireContext())) {
        return 0;
      }
      if (!HiScenario.INSTANCE.isNetworkInit()) {
        FastLogger.error("NetworkManager is NOT successfully initialized.");
        return displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va);
      }
      // A load that has ended with no cards keeps its failure word when the page is checked again.
      if (!mCardLoadingOK && (adapter == null || adapter.getItemCount() == 0)) {
        return displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va);
      }
      return 0;
    }

    @Override
    public int onDisplayNormal() {
      FastLogger.info("DiscoveryFragment publish loading finish");
      // The finish event is published with 2 on every call, before the checks, whether or not
      // loading succeeded.
      LifeCycleBus.getInstance().publish("ScenarioFragment_bg_load_finish", 2);
      if (mCardLoadingOK) {
        return 0;
      }
      // The failure word is shown only when loading did not succeed and the list has no child
      // views at all.
      if (DiscoveryFragment.this.recyclerView.getChildCount() == 0) {
        FastLogger.error("Views from cloud is empty, cannot show valid view.");
        return displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va);
      }
      return 0;
    }

    @Override
    public boolean isJumpFromDeepLink() {
      return false;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // On result code 5137 the returned like count is written into the remembered card, and 0 is
    // used when the extra is missing. The card is taken from the remembered second-level tab of
    // the remembered row.
    if (resultCode == 5137) {
      // Any request code counts; only the result code is checked.
      long likeNumber = new SafeIntent(data).getLongExtra("likeNumber", 0L);
      int rankViewTabPosition = viewModel.requestTopic.getTabPosition();
      int rankViewCardPosition = viewModel.requestTopic.getCardPosition();
      if (viewModel.layoutInfoLiveData.getValue() != null
        && viewModel.layoutInfoLiveData.getValue().getParallelTabs() != null) {
        LayoutInfo layoutInfo = viewModel.layoutInfoLiveData.getValue();
        if (layoutInfo != null) {
          layoutInfo.getParallelTabs().get(rankViewTabPosition).getTabInfoList().get(requestSecondTabPosition)
            .getCardInfoList().get(rankViewCardPosition).setLikes(likeNumber);
        }
      }

      // The visible item is refreshed only when the remembered row is on screen as a
      // DiscoveryCardView.
      View discoveryCardView = getCardViewAt(viewModel.requestTopic.getTabPosition());
      if (discoveryCardView instanceof DiscoveryCardView) {
        ((DiscoveryCardView) FindBugs.nonNullCast(discoveryCardView)).getAdapter()
          .notifyItemChanged(viewModel.requestTopic.getCardPosition());
      }
    }

    // Called for every result, after the like-count update.
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Receives repository replies on the view lifecycle and dispatches them by message code; arg1 is
   * the row and arg2 the card index where used.
   */
  public static class CardHandler extends SafeHandlerEx {
    /**
     * Weak, so queued messages do not keep a destroyed fragment alive; handleMessageSafely logs
     * and returns once it has been collected.
     */
    public final WeakReference<DiscoveryFragment> fragmentRef;

    public CardHandler(DiscoveryFragment discoveryFragment) {
      super(discoveryFragment.getViewLifecycleOwner());
      fragmentRef = new WeakReference<>(discoveryFragment);
    }

    @Override
    public void handleMessageSafely(@NonNull Message msg) {
      DiscoveryFragment fragment = fragmentRef.get();
      if (fragment == null) {
        FastLogger.error("Attached Fragment has been recycled. Workflow in current looper might be discarded.");
        return;
      }
      switch (msg.what) {
        case 2:
          DiscoveryFragment.refreshCardList(msg, fragment);
          break;
        // Marks the row's card view as having nothing more to load, so it stops asking for further
        // pages.
        case 3:
          FastLogger.info("index is={}", msg.arg1);
          FastLogger.info("DiscoveryConfig type is={}", 3);
          View cardViewFailed = fragment.getCardViewAt(msg.arg1);
          if (cardViewFailed != null) {
            if (!(cardViewFailed instanceof DiscoveryCardView)) {
              FastLogger.error("view is no discoveryCardView. view:{}", cardViewFailed.getClass().getName());
              return;
            }
            DiscoveryCardView discoverCardView = (DiscoveryCardView) FindBugs.cast(cardViewFailed);
            if (discoverCardView != null) {
              discoverCardView.setHasMoreToBeLoad(false);
            }
          }
          break;
        // Opens the scene detail page with the JSON from msg.obj after raising the card's usage
        // count; tab and card details come from the last onCardClick, and the result comes back
        // under request code 1101.
        case 5:
          DiscoveryFragment.updateCardUsages(fragment, msg.arg1, msg.arg2, msg.getData());
          Intent intent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);
          intent.putExtra("sceneJsonString", (String) FindBugs.cast(msg.obj));
          intent.putExtra("sceneAuthorType", "authorItem");
          intent.putExtra("hiscenario_discovery_tab_id", fragment.tabId);
          intent.putExtra("hiscenario_discovery_tab_name", fragment.tabName);
          BiClickUtils.discoveryPageClickEnterDetail("click_see_scenario_detail",
                                                     String.valueOf(fragment.tabId),
                                                     fragment.tabName,
                                                     String.valueOf(fragment.templateId),
                                                     fragment.cardTitle);
          IntentJumpUtil.jumpForResult(fragment, "fromDiscovery", intent, 1101);
          break;
        // Same flow as code 5, but opens the theme detail page and reports the article click.
        case 7:
          DiscoveryFragment.updateCardUsages(fragment, msg.arg1, msg.arg2, msg.getData());
          Intent discoveryIntent = new Intent(AppContext.getContext(), ThemeDetailActivity.class);
          discoveryIntent.putExtra("sceneJsonString", (String) FindBugs.cast(msg.obj));
          discoveryIntent.putExtra("hiscenario_discovery_tab_id", fragment.tabId);
          discoveryIntent.putExtra("hiscenario_discovery_tab_name", fragment.tabName);
          BiClickUtils.discoveryPageClickEnterDetail("click_see_article_scenario_detail",
                                                     String.valueOf(fragment.tabId),
                                                     fragment.tabName,
                                                     String.valueOf(fragment.templateId),
                                                     fragment.cardTitle);
          IntentJumpUtil.jumpForResult(fragment, "fromDiscovery", discoveryIntent, 1101);
          break;
        // These failures share one toast, chosen by connectivity: network not ready when online,
        // no network when offline.
        case 4:
        case 6:
        case 400:
          if (WiFiUtil.isNetworkConnected(AppContext.getContext())) {
            ToastHelper.showToastOffset(AppContext.getContext().getString(R.string.hiscenario_network_not_ready));
          } else {
            ToastHelper.showToastOffset(AppContext.getContext().getString(R.string.hiscenario_network_no));
          }
          break;
        // Removes the row given in arg1 and then asks, over the bus, for a tab switch.
        case 14:
          int removePositionTemp = msg.arg1;
          fragment.adapter.removeItem(removePositionTemp);
          LifeCycleBus.getInstance().publish("ADD_SCENARIO_SWITCH_TAB", null);
          break;
        case 12:
          ToastHelper.showToastOffset(R.string.hiscenario_sdk_new_version_app_force_content);
          break;
        // Looks up the card through the bundle's second-level tab and arg2 before checking access;
        // offline or without a layout it returns, and on login or network-init failure it stops
        // with a toast, both ending the message.
        case 10:
          int parallelTabPosition = msg.arg1;
          int index = msg.arg2;
          String showInfoJson = (String) FindBugs.cast(msg.obj);
          LayoutInfo layoutInfo = fragment.viewModel.layoutInfoLiveData.getValue();
          // The usage count is raised before the network and login checks, so it changes even when
          // the page does not open. The card is taken from the second-level tab that the bundle
          // names, as the usage count is.
          DiscoveryFragment.updateCardUsages(fragment, msg.arg1, msg.arg2, msg.getData());
          if (layoutInfo == null) {
            return;
          }
          TabInfo tabInfo = layoutInfo.getParallelTabs().get(parallelTabPosition).getTabInfoList()
            .get(msg.getData().getInt("secondTabPosition"));
          DiscoveryCardInfo cardInfo = tabInfo.getCardInfoList().get(index);
          if (!WiFiUtil.isNetworkConnected(fragment.getContext())) {
            ToastHelper.showToastOffset(R.string.hiscenario_network_no);
            return;
          }
          HiScenario hiScenario = HiScenario.INSTANCE;
          if (!hiScenario.tryAccountLoggedIn()) {
            ToastHelper.showToastOffset(R.string.hiscenario_not_login_toast);
            break;
          }
          if (!hiScenario.isNetworkInit()) {
            ToastHelper.showToastOffset(R.string.hiscenario_network_not_ready);
            break;
          }
          String cardInfoJson = GsonUtils.toJson(cardInfo);
          // The card is sent as JSON alongside the show info from msg.obj, and the result returns
          // under request code 3266.
          Intent coolPlayIntent = new Intent(fragment.getActivity(), CoolPlayActivity.class);
          coolPlayIntent.putExtra("coolPlayCardInfo", cardInfoJson);
          coolPlayIntent.putExtra("coolPlayShowInfo", showInfoJson);
          coolPlayIntent.putExtra("hiscenario_discovery_tab_id", fragment.tabId);
          coolPlayIntent.putExtra("hiscenario_discovery_tab_name", fragment.tabName);
          BiClickUtils.discoveryPageClickEnterDetail("click_see_coolplay_scenario_detail", String.valueOf(fragment.tabId),
                                                     fragment.tabName, String.valueOf(fragment.templateId), fragment.cardTitle);
          SafeIntentUtils.safeStartActivityForResult(fragment, coolPlayIntent, 3266);
          break;
        // Shows the deleted-scene toast only when online; offline the message is ignored.
        case 2004:
          if (WiFiUtil.isNetworkConnected(AppContext.getContext())) {
            ToastHelper.showToastOffset(AppContext.getContext().getString(R.string.hiscenario_detail_scenario_is_delete_va));
          }
          break;
        default:
          FastLogger.error("Impossible, Cannot handle the message.");
          break;
      }
    }
  }
}
