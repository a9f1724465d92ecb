/*
 * Shows a tab's scene cards as a ranked list, loading them in pages from the network and letting
 * the user open a card's detail page or add its scene. CardsCallback sends the tab query with its
 * offset and the shared pageSize. It turns each network outcome into a message for MyHandler,
 * which calls onLoadSucceeded or onLoadFailed on the callback that sent it, so views are changed
 * through the handler rather than from the network callback. RefreshCallback asks from offset 0
 * and rebuilds the list through setData, while LoadMoreCallback asks after the last loaded page
 * and appends to the rank view's own adapter. The fields cardOffset, pageSize, loading and hasMore
 * are the state these callbacks share.
 */
package com.huawei.hiscenario.discovery.secondpage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.DiscoverySecondPage2RefreshListener;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.bean.scene.RankViewBean;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.discovery.secondpage.adapter.DiscoverySecondPage2Adapter;
import com.huawei.hiscenario.discovery.utils.DiscoveryAddSceneUtil;
import com.huawei.hiscenario.discovery.view.PullProgressView;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.discovery.view.rank.CustomRankView;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.service.common.hianalytics.BiClickUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DiscoverySecondPage2Activity extends AutoResizeToolbarActivity {
    /**
     * Size of the first page; later pages ask for 20, so every return to the first page must set
     * pageSize back to 21.
     */
    private static final int PULL_DATA_COUNT = 21;
    public String tabName;
    public long tabId;
    public long layoutId;
    public View loadMoreBar;
    /**
     * Cards of the last successful refresh; load-more pages are not added here, and whether it is
     * empty decides how a failed refresh is shown.
     */
    public List<DiscoveryCardInfo> cardList = new ArrayList<>();
    public MyHandler handler;
    public RecyclerView recyclerView;
    public DiscoverySecondPage2Adapter adapter;
    public OverScrollLayout overScrollLayout;
    public boolean hasMore;
    /**
     * Offset of the last page loaded; the next load-more asks at cardOffset + pageSize.
     */
    public int cardOffset;
    /**
     * True from loadCards until the callback's success or failure handling runs.
     */
    public boolean loading;
    /**
     * templateId and cardTitle keep the last clicked card's values and go into the analytics event
     * sent when its detail page opens.
     */
    public long templateId;
    public ConstraintLayout errorView;
    public LinearLayout progressLayout;
    public boolean fromDeeplink;
    /**
     * Size for the next request, read by loadCards; LoadMoreCallback's constructor changes it and
     * both refresh entry points set it back to 21.
     */
    public int pageSize = PULL_DATA_COUNT;
    public String cardTitle;

    /**
     * Runs load results and item clicks against the activity, holding it only weakly so a pending
     * message does not keep a finished page alive; messages arriving after the activity is gone
     * are dropped.
     */
    public static class MyHandler extends SafeHandlerEx {

        private static final int MSG_LOAD_SUCCEEDED = 200;
        private static final int MSG_LOAD_FAILED = 404;
        private static final int MSG_LOAD_MORE_END = 201;
        private static final int MSG_ITEM_CLICK = 5;
        public final WeakReference<DiscoverySecondPage2Activity> activityRef;

        public MyHandler(DiscoverySecondPage2Activity activity) {
            super(activity);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            DiscoverySecondPage2Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_SUCCEEDED:
                    ((CardsCallback) FindBugs.cast(msg.obj)).onLoadSucceeded();
                    break;
                case MSG_LOAD_FAILED:
                    ((CardsCallback) FindBugs.cast(msg.obj)).onLoadFailed();
                    break;
                // Last page reached: stops the footer spinner and turns load-more off so no
                // further page is requested.
                case MSG_LOAD_MORE_END:
                    activity.loading = false;
                    activity.overScrollLayout.loadMoreComplete();
                    activity.overScrollLayout.setLoadMoreEnable(false);
                    activity.loadMoreBar.setVisibility(View.GONE);
                    break;
                case MSG_ITEM_CLICK:
                    // Code 5 carries a scene JSON string in msg.obj. The tab, template and title
                    // from the last card click go to analytics, then the detail page opens for a
                    // result with request code 1101.
                    Intent intent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);
                    intent.putExtra("sceneJsonString", (String) FindBugs.cast(msg.obj));
                    intent.putExtra("sceneAuthorType", "authorItem");
                    intent.putExtra("hiscenario_discovery_tab_id", String.valueOf(activity.tabId));
                    intent.putExtra("hiscenario_discovery_tab_name", activity.tabName);
                    BiClickUtils.secondPageClickEnterDetail("click_see_scenario_detail", String.valueOf(activity.tabId),
                            activity.tabName, String.valueOf(activity.templateId), activity.cardTitle);
                    IntentJumpUtil.jumpForResult(activity, "page_discover_second_page", intent, 1101, false);
                    break;
                default:
            }
        }
    }

    /**
     * Loads the first page again from offset 0 and replaces the whole list.
     */
    public final class RefreshCallback extends CardsCallback {
        public RefreshCallback() {
            super(0);
        }

        @Override
        public final void onLoadSucceeded() {
            loading = false;
            overScrollLayout.refreshComplete();
            cardOffset = offset;
            setData(cards);
        }

        @Override
        public final void onLoadFailed() {
            loading = false;
            overScrollLayout.refreshComplete();
            // With nothing shown yet, the error view replaces the list and the user can tap it to
            // retry; otherwise the old cards stay and only a toast appears.
            if (cardList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            } else {
                ToastHelper.showToast(R.string.hiscenario_card_loading_fail_va);
            }
        }
    }

    /**
     * Fetches the page after the one last loaded. The offset is computed before pageSize drops to
     * 20: after a first page of 21 at offset 0, the request is at 21 for 20 cards, and the next is
     * at 41.
     */
    public final class LoadMoreCallback extends CardsCallback {
        public LoadMoreCallback() {
            super(cardOffset + pageSize);
            // Pages after the first one are requested with a smaller size
            pageSize = 20;
        }

        @Override
        public final void onLoadSucceeded() {
            loading = false;
            loadMoreBar.setVisibility(View.GONE);
            overScrollLayout.loadMoreComplete();
            cardOffset = offset;
            if (CollectionUtils.isNotEmpty(cards)) {
                // Orders continue one-based from the offset: with cardOffset 21 and 20 cards, the
                // orders run from 22 to 41.
                for (int i = 1; i <= cards.size(); i++) {
                    DiscoveryCardInfo info = (DiscoveryCardInfo) cards.get(i - 1);
                    if (info != null) {
                        info.setOrder(String.valueOf(cardOffset + i));
                    }
                }
                // New cards go straight into the rank view's adapter, and only once that view and
                // its adapter exist; cardList is not extended.
                DiscoverySecondPage2Adapter.RankItemProvider rankViewHolder = adapter.rankProvider;
                CustomRankView rankView = rankViewHolder.rankView;
                if (rankView != null && rankView.getMAdapter() != null) {
                    rankViewHolder.rankView.getMAdapter().addData(cards);
                }
            }
        }

        /**
         * With cardOffset 0, a failed first load-more at offset 21 sets pageSize back to 21, so
         * the retry asks again at offset 21; later failures give back 20.
         */
        @Override
        public final void onLoadFailed() {
            loading = false;
            // The page was not loaded, so the size it was asked after is put back and a retry asks
            // for the same offset.
            pageSize = offset - cardOffset;
            loadMoreBar.setVisibility(View.GONE);
            overScrollLayout.loadMoreComplete();
            ToastHelper.showToast(R.string.hiscenario_card_loading_fail_va);
        }
    }

    /**
     * One page request: offset is fixed at construction, and cards holds the parsed page once a
     * response with cards arrives. Results go to MyHandler with this callback as msg.obj.
     */
    public abstract class CardsCallback extends NetResultCallback<CardsInfo> {
        public final int offset;
        public ArrayList cards = new ArrayList<>();

        public CardsCallback(int offset) {
            this.offset = offset;
        }

        /**
         * Marks loading and enqueues the query asynchronously; this callback receives the
         * response.
         */
        public final void loadCards() {
            loading = true;
            Submit<CardsInfo> submit;
            // Only the assistant build reports whether user characteristics are present; otherwise
            // false is sent.
            if (AppUtils.isVassistant()) {
                boolean hasUserCharacteristics = ScenarioCommonUtil.checkUserCharacteristicsInVassistant();
                submit = NetworkService.proxy().queryTabCards(layoutId, tabId, offset, pageSize, hasUserCharacteristics);
            } else {
                submit = NetworkService.proxy().queryTabCards(layoutId, tabId, offset, pageSize, false);
            }
            submit.enqueue(this);
        }

        @Override
        public final void onNetResponse(Response<CardsInfo> response) {
            if (response.isOK()) {
                CardsInfo body = response.getBody();
                // An OK response without a body counts as a failure.
                if (body == null) {
                    Message msg = Message.obtain();
                    msg.obj = this;
                    msg.what = MyHandler.MSG_LOAD_FAILED;
                    handler.sendMessage(msg);
                    return;
                }
                Message msg = Message.obtain();
                msg.obj = this;
                hasMore = body.isHasMore();
                // A load-more reply with no further pages ends paging. A reply with no cards on
                // the first page, or with more pages left, posts a separate failure message, and
                // this message then goes out with what 0, which the handler's switch ignores.
                if (!body.isHasMore() && offset > 0) {
                    msg.what = MyHandler.MSG_LOAD_MORE_END;
                } else if (body.getCardInfoList().isEmpty()) {
                    Message message = Message.obtain();
                    message.obj = this;
                    message.what = MyHandler.MSG_LOAD_FAILED;
                    handler.sendMessage(message);
                }
                // A non-empty list overrides the end-of-paging code, so the last page's cards are
                // still shown; each card is set to the rank view type and gets the "discovery"
                // background load tag.
                if (!body.getCardInfoList().isEmpty()) {
                    msg.what = MyHandler.MSG_LOAD_SUCCEEDED;
                    cards = new ArrayList<>(body.getCardInfoList());
                    for (DiscoveryCardInfo card : (ArrayList<DiscoveryCardInfo>) cards) {
                        card.setViewType(ViewType.RANK_VIEW);
                        card.setBackgroundLoadTag("discovery");
                    }
                }
                handler.sendMessage(msg);
            } else {
                // A response that is not OK follows the same failure path as a transport error.
                FastLogger.error("getCards failed");
                Message msg = Message.obtain();
                msg.obj = this;
                msg.what = MyHandler.MSG_LOAD_FAILED;
                handler.sendMessage(msg);
            }
        }

        @Override
        public final void onFailure(Throwable throwable) {
            // Transport errors reach the same failure handling as a bad response, so the
            // requester's onLoadFailed runs on the handler.
            FastLogger.error("Failed to get scene data");
            Message msg = Message.obtain();
            msg.obj = this;
            msg.what = MyHandler.MSG_LOAD_FAILED;
            handler.sendMessage(msg);
        }

        public abstract void onLoadSucceeded();

        public abstract void onLoadFailed();
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setContentView(R.layout.hiscenario_activity_discovery_second_page_two);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        // SafeIntent wraps the launch intent for reading extras; missing ids default to 0 and the
        // deeplink flag to false.
        SafeIntent intent = new SafeIntent(getIntent());
        tabName = intent.getStringExtra("hiscenario_discovery_tab_name");
        tabId = intent.getLongExtra("hiscenario_discovery_tab_id", 0L);
        layoutId = intent.getLongExtra("hiscenario_discovery_layout_id", 0L);
        fromDeeplink = intent.getBooleanExtra("linkFromDeeplink", false);
        mTitleView.setRightDrawable(-1);
        // A missing tab name shows an empty title.
        mTitleView.getTitleTextView().setText(TextUtils.isEmpty(tabName) ? "" : tabName);
        mTitleView.getLeftImageButton().setOnClickListener(this::onDismissClick);

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new DiscoverySecondPage2Adapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The container's layout params are cast to LinearLayout params, and its start and end
        // margins are cleared.
        ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) FindBugs.cast(mContainerLayout.getLayoutParams());
        params.setMarginStart(0);
        params.setMarginEnd(0);

        // initViews must come after the recycler view and adapter exist, since it hides the list
        // and starts the first load, and setData fills this adapter with the result.
        initViews();
        subscribeCardClick();
        // Add requests from cards are ignored unless the page is at least started, so a page in
        // the background does not open the add flow.
        LifeCycleBus.getInstance().subscribe(this, "DISCOVERY_ITEM_CLICK", event -> {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            IDiscoveryCard card = (IDiscoveryCard) FindBugs.cast(event);
            DiscoveryAddSceneUtil.addTemplateFromActivity(this, getSupportFragmentManager(), card);
        });
        LifeCycleBus.getInstance().subscribe(this, "ADD_SCENARIO_SWITCH_TAB", this::onCancelEvent);
    }

    /**
     * After a scene was added and the user chose to see it, this page closes.
     */
    public final void onCancelEvent(Object arg) {
        finish();
    }

    public final void subscribeCardClick() {
        LifeCycleBus.getInstance().subscribe(this, "discovery_second_page_card_click", this::onCardClick);
    }

    @Override
    public final String getPageId() {
        return "page_discover_second_page";
    }

    @Override
    public final String getLastPageId() {
        // The analytics source page depends on whether the page was opened from a deeplink.
        return fromDeeplink ? "page_deeplink_push_scenario" : "page_discover_scenario";
    }

    @Override
    public final String getContent() {
        return BiUtils.getTabIdNameJson(String.valueOf(tabId), tabName);
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPauseImpl() {
        super.onPauseImpl();
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
    }

    public final void onDismissClick(View view) {
        finish();
    }

    /**
     * Retrying from the error view shows the progress spinner and reloads the first page; pageSize
     * is reset because a load-more may have lowered it.
     */
    public final void onErrorViewClick(View view) {
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        pageSize = 21;
        new RefreshCallback().loadCards();
    }

    /**
     * Needs a logged-in account and a network connection; without them a toast explains and
     * nothing is loaded. The card's title and template id are kept for the analytics sent when the
     * detail page opens, and the resource query is given the handler to reply to.
     */
    public final void onCardClick(Object object) {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            return;
        }
        if (!WiFiUtil.isNetworkConnected(this)) {
            ToastHelper.showToast(R.string.hiscenario_no_network);
            return;
        }
        DiscoveryCardInfo card = (DiscoveryCardInfo) FindBugs.cast(object);
        cardTitle = card.getTitle();
        this.templateId = card.getTemplateId();
        long cardTabId = card.getTabId();
        DiscoveryRepository.PositionBundle positionBundle = new DiscoveryRepository.PositionBundle(0, 0, templateId, cardTabId);
        DiscoveryRepository.queryResourceWithTab(null, handler, positionBundle);
        DiscoverySecondPage2Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            DiscoverySecondPage2Adapter.RankItemProvider rankViewHolder = currentAdapter.rankProvider;
            CustomRankView rankView = rankViewHolder.rankView;
            if (rankView != null && rankView.getMAdapter() != null) {
                // The usage count is raised locally and only that row is redrawn, at the position
                // the card recorded when it was clicked.
                card.setUsages(card.getUsages() + 1L);
                rankViewHolder.rankView.getMAdapter().notifyItemChanged(card.getCardClickPosition());
            }
        }
    }

    public final void initViews() {
        // The handler is created before the first load because every callback posts to it.
        handler = new MyHandler(this);
        errorView = findViewById(R.id.cl_exception_view);
        errorView.setOnClickListener(this::onErrorViewClick);
        progressLayout = findViewById(R.id.ll_progress_view);

        loadMoreBar = findViewById(R.id.loadMoreProgressBar);
        // The list's side padding follows the screen column's original left and right margin.
        int lrPadding = mAutoScreenColumn.getOriginLRMargin();
        FastLogger.info("originLRMargin is {}, lrPadding is {}", mAutoScreenColumn.getOriginLRMargin(), lrPadding);
        overScrollLayout = findViewById(R.id.overScrollLayout);
        overScrollLayout.setPadding(lrPadding, 0, lrPadding, 0);
        overScrollLayout.setHeaderViewId(new PullProgressView(this));
        overScrollLayout.setFooterViewId(new View(this));
        // A pull of 1 dp past the edge is enough to trigger a load.
        overScrollLayout.setLoadTriggerDistance(SizeUtils.dp2px(1.0F));
        overScrollLayout.setOnRefreshListener(new DiscoverySecondPage2RefreshListener(this));
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        pageSize = 21;
        new RefreshCallback().loadCards();
    }

    /**
     * Does nothing unless the list has cards, so the previous views stay. Otherwise it replaces
     * cardList and gives the adapter one or two RankViewBean rows.
     */
    private void setData(ArrayList<DiscoveryCardInfo> cards) {
        if (CollectionUtils.isNotEmpty(cards)) {
            cardList = cards;
            BaseQuickAdapter quickAdapter = adapter;
            ArrayList<RankViewBean> rankBeans = new ArrayList<>();
            int size = cards.size();
            // With fewer than three cards there is one ranked block, numbered from 1.
            if (size < 3) {
                RankViewBean rankBean = new RankViewBean(1);
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).setOrder(String.valueOf(i + 1));
                }
                rankBean.setList(new ArrayList<>(cards));
                rankBeans.add(rankBean);
            } else {
                // Up to three leading cards flagged "0" form the top block, the rest the ranked list
                RankViewBean topBean = new RankViewBean(0);
                RankViewBean rankBean = new RankViewBean(1);
                ArrayList<DiscoveryCardInfo> topCards = new ArrayList<>();
                ArrayList<DiscoveryCardInfo> rankCards = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    DiscoveryCardInfo info = cards.get(i);
                    // Only the first three positions can be top cards. Ranked cards keep their
                    // absolute position as their order: if cards 0 and 1 are flagged, card 2 is
                    // ranked with order "3".
                    if (i < 3 && "0".equals(info.getTopCardFlag())) {
                        topCards.add(info);
                    } else {
                        info.setOrder(String.valueOf(i + 1));
                        rankCards.add(info);
                    }
                }
                topBean.setList(topCards);
                rankBean.setList(rankCards);
                rankBeans.add(topBean);
                rankBeans.add(rankBean);
            }
            quickAdapter.setNewData(rankBeans);
            // The list is shown, and the error and progress views hidden, only when cards arrived.
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }
}
