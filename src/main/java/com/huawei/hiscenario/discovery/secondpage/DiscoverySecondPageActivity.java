/*
 * Shows one discovery tab's cards in a staggered grid, loading them in batches of twenty from the
 * network and letting the user pull to refresh or pull past the end to load more. Each network
 * reply comes in through a CardsResultCallback, which tags the cards with a view type and posts a
 * message to MyHandler. MyHandler then calls the callback's success or failure method. Card clicks
 * are throttled and then queried through DiscoveryRepository with the same handler, whose cases
 * open the matching detail page. The fields loading, hasMore, pageIndex and cardList are the state
 * that the callbacks, the refresh listener and the handler share.
 */
package com.huawei.hiscenario.discovery.secondpage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.CardCache;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.CoolPlayActivity;
import com.huawei.hiscenario.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.discovery.secondpage.adapter.DiscoverySecondPageAdapter;
import com.huawei.hiscenario.ui.fragment.discovery.theme.ThemeDetailActivity;
import com.huawei.hiscenario.discovery.utils.DiscoveryAddSceneUtil;
import com.huawei.hiscenario.discovery.view.PullProgressView;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.service.common.hianalytics.BiClickUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.PageExposeUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DiscoverySecondPageActivity extends AutoResizeToolbarActivity {
    /**
     * Batch size sent with every tab query; it is also the step between successive values of
     * pageIndex.
     */
    public final int pageSize = 20;
    /**
     * Fixed at -1, so the result branch in onActivityResultImpl that reads a card at this position
     * never runs.
     */
    public final int pendingPosition = -1;

    /**
     * Time of the last accepted card click, in epoch milliseconds, used by onCardClick to drop
     * taps that come within 500 ms of it.
     */
    public long lastClickTime;
    /**
     * Set when a request is enqueued and cleared by every onLoad method; while it is set,
     * RefreshListener starts no second request.
     */
    public boolean loading;
    /**
     * Title and template id of the last clicked card, recorded in onCardClick and sent with the
     * analytics events raised in MyHandler.
     */
    public String clickedCardTitle;
    public long clickedTemplateId;
    public ViewType tabViewType;

    /**
     * Page value of the last batch that loaded, 0 after a refresh; LoadMoreResultCallback adds
     * pageSize to it to get the next request's page.
     */
    public int pageIndex;
    /**
     * Copied from every non-null response body, including empty ones; onLoading refuses to load
     * more while it is false.
     */
    public boolean hasMore;

    public long tabId;
    public long layoutId;
    public String tabName;
    public int tabPosition;
    public RecyclerView recyclerView;
    public ConstraintLayout exceptionLayout;
    public LinearLayout progressLayout;
    public View loadMoreProgressBar;
    public OverScrollLayout overScrollLayout;
    public MyHandler handler;
    public DiscoverySecondPageAdapter cardAdapter;
    /**
     * Cards currently shown; a successful refresh replaces it, and increaseUsages and the
     * load-more scroll index into it.
     */
    public List<DiscoveryCardInfo> cardList = new ArrayList<>();
    /**
     * Read from the launch intent; it only changes the previous-page id that getLastPageId
     * reports.
     */
    public boolean linkFromDeeplink;

    /**
     * Static accessors that let the LoadMoreResultCallback constructor read the paging state
     * before its own super call finishes.
     */
    public static int getPageSize(DiscoverySecondPageActivity activity) {
        return activity.pageSize;
    }

    public static int getPageIndex(DiscoverySecondPageActivity activity) {
        return activity.pageIndex;
    }

    /**
     * Splits the horizontal gap between grid columns so that inner gaps are equal and the outer
     * edges get no offset. It also adds the same gap below each item.
     */
    public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spanCount;
        public final AutoScreenColumn screenColumn;

        public SpacingItemDecoration(AutoScreenColumn screenColumn, int spanCount) {
            this.spanCount = spanCount;
            this.screenColumn = screenColumn;
        }

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            // The column is taken from the adapter position modulo the span count, not from the
            // layout's actual span assignment.
            int column = parent.getChildAdapterPosition(view) % spanCount;

            // spacing
            int spacing;
            // Large LCD pads get a 24 dp gap, all other screens 12 dp.
            if (screenColumn.isLcdBigPad()) {
                spacing = SizeUtils.dp2px(24.0F);
            } else {
                spacing = SizeUtils.dp2px(12.0F);
            }

            if (LanguageUtils.isRtl()) {
                // Column c gets c*s/n on its leading side and s-(c+1)*s/n on its trailing side.
                // For example, with s = 36 px and n = 3: column 0 gets 0 and 24, column 1 gets 12
                // and 12, column 2 gets 24 and 0. Each inner gap is then 24+12 = 36, and both
                // outer edges are 0. In RTL the two sides are swapped.
                outRect.right = column * spacing / spanCount;
                outRect.left = spacing - (column + 1) * spacing / spanCount;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
            }
            outRect.bottom = spacing;
        }
    }

    /**
     * Turns card-click query results and card-load results into UI work. It holds the activity
     * only weakly, so a pending message does not keep a finished page alive.
     */
    public static class MyHandler extends SafeHandlerEx {
        public final WeakReference<DiscoverySecondPageActivity> activityRef;

        public MyHandler(DiscoverySecondPageActivity activity) {
            super(activity);
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Adds one to the clicked card's usage count and rebinds that row. Positions at or past
         * the list's end are ignored, for example when a refresh shrank the list after the click.
         */
        public static void increaseUsages(DiscoverySecondPageActivity activity, int clickPosition) {
            if (clickPosition < activity.cardList.size()) {
                activity.cardList.get(clickPosition).setUsages(activity.cardList.get(clickPosition).getUsages() + 1);
                activity.cardAdapter.notifyItemChanged(clickPosition);
            }
        }

        @SuppressWarnings({"checkstyle:methodlength", "checkstyle:ExecutableStatementCount"})
        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            DiscoverySecondPageActivity activity = activityRef.get();

            // The activity may already have been collected by the time a queued message is
            // handled; the message is then dropped.
            if (activity == null) {
                return;
            }

            // Cases 5, 7 and 10 come from DiscoveryRepository after onCardClick, with the card's
            // JSON in obj and the clicked position in arg2. Cases 200, 201 and 404 come from
            // CardsResultCallback, which sends itself in obj.
            switch (msg.what) {
                // scene detail
                case 5:
                    Intent intent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);
                    int clickPosition = msg.arg2;
                    intent.putExtra("sceneJsonString", (String) FindBugs.cast(msg.obj));
                    intent.putExtra("sceneAuthorType", "authorItem");
                    intent.putExtra("hiscenario_discovery_tab_id", String.valueOf(activity.tabId));
                    intent.putExtra("hiscenario_discovery_tab_name", activity.tabName);
                    BiClickUtils.secondPageClickEnterDetail("click_see_scenario_detail",
                        String.valueOf(activity.tabId), activity.tabName,
                        String.valueOf(activity.clickedTemplateId), activity.clickedCardTitle);

                    // Request code 1101 is the one onActivityResultImpl checks; a 5020 result for
                    // it closes this page as well.
                    IntentJumpUtil.jumpForResult(activity, "page_discover_second_page", intent, 1101, false);

                    increaseUsages(activity, clickPosition);
                    break;
                // cool play
                case 10:
                    String cardShowJsonStr = (String) FindBugs.cast(msg.obj);
                    int clickCardPosition = msg.arg2;

                    DiscoveryCardInfo cardInfo = null;
                    JsonObject coolJsonObject = null;

                    // The same JSON is parsed twice: as a raw tree to read its "id" member, and as
                    // a DiscoveryCardInfo to pass on. If either parse fails or "id" is absent,
                    // nothing opens and no usage is counted.
                    if (!TextUtils.isEmpty(cardShowJsonStr)) {
                        try {
                            coolJsonObject = GsonUtils.fromJson(cardShowJsonStr, JsonObject.class);
                            cardInfo = GsonUtils.fromJson(cardShowJsonStr, DiscoveryCardInfo.class);
                        } catch (GsonUtilException e) {
                            FastLogger.error("parse coolJsonStr failed.");
                        }
                    }

                    if (coolJsonObject == null || cardInfo == null || !coolJsonObject.has("id")) {
                        break;
                    }

                    // The card's id from the JSON becomes its template id before the card is
                    // serialised back for the cool-play page.
                    cardInfo.setTemplateId(coolJsonObject.get("id") == null
                        ? 0L : coolJsonObject.get("id").getAsLong());
                    String coolPlayCardInfoJson = GsonUtils.toJson(cardInfo);

                    Intent intentCoolPlay =
                        new Intent(AppContext.getContext(), CoolPlayActivity.class);
                    intentCoolPlay.putExtra("coolPlayCardInfo", coolPlayCardInfoJson);
                    intentCoolPlay.putExtra("coolPlayShowInfo", cardShowJsonStr);
                    intentCoolPlay.putExtra("hiscenario_discovery_tab_id", String.valueOf(activity.tabId));
                    intentCoolPlay.putExtra("hiscenario_discovery_tab_name", activity.tabName);

                    BiClickUtils.secondPageClickEnterDetail("click_see_coolplay_scenario_detail",
                        String.valueOf(activity.tabId), activity.tabName,
                        String.valueOf(activity.clickedTemplateId), activity.clickedCardTitle);

                    // Cool-play opens with request code 3266, which onActivityResultImpl does not
                    // handle, so its result has no effect here.
                    SafeIntentUtils.safeStartActivityForResult(activity,
                        intentCoolPlay, 3266);

                    increaseUsages(activity, clickCardPosition);
                    break;
                // article
                case 7:
                    int clickArticle = msg.arg2;
                    Intent articleIntent = new Intent(AppContext.getContext(), ThemeDetailActivity.class);
                    articleIntent.putExtra("sceneJsonString", ((String) FindBugs.cast(msg.obj)));
                    articleIntent.putExtra("hiscenario_discovery_tab_id", String.valueOf(activity.tabId));
                    articleIntent.putExtra("hiscenario_discovery_tab_name", activity.tabName);
                    BiClickUtils.secondPageClickEnterDetail("click_see_article_scenario_detail",
                        String.valueOf(activity.tabId), activity.tabName,
                        String.valueOf(activity.clickedTemplateId), activity.clickedCardTitle);
                    IntentJumpUtil.jumpForResult(activity, "page_discover_second_page", articleIntent, 1101, false);

                    increaseUsages(activity, clickArticle);
                    break;
                // loaded, no more pages
                case 201:
                    // Last batch with no cards: end the load-more gesture and switch load more off
                    // until the next successful refresh.
                    activity.loading = false;
                    activity.overScrollLayout.loadMoreComplete();
                    activity.overScrollLayout.setLoadMoreEnable(false);
                    activity.loadMoreProgressBar.setVisibility(View.GONE);
                    break;
                // loaded
                case 200:
                    // The callback that sent the message decides what success means: a refresh
                    // replaces the list, a load-more appends.
                    CardsResultCallback cardloadCardsResultCallback = (CardsResultCallback) FindBugs.cast(msg.obj);
                    cardloadCardsResultCallback.onLoadSucceeded();
                    break;
                // load failed
                case 404:
                    CardsResultCallback cardsResultCallback = (CardsResultCallback) FindBugs.cast(msg.obj);
                    cardsResultCallback.onLoadFailed();
                    break;
                default:
                    // Also reached when onNetResponse sends a message whose what was never set,
                    // which happens when page 0 comes back empty.
                    FastLogger.error("Impossible, Cannot handle the message.");
                    break;
            }
        }
    }

    @Override
    public final void finish() {
        super.finish();
    }

    @Override
    public final String getContent() {
        // Analytics content for this page is the tab's id and name as JSON.
        return BiUtils.getTabIdNameJson(String.valueOf(tabId), tabName);
    }

    @Override
    public final String getLastPageId() {
        return linkFromDeeplink ? "page_deeplink_push_scenario" : "page_discover_scenario";
    }

    @Override
    public final String getPageId() {
        return "page_discover_second_page";
    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        // Only results from the detail and article pages (request 1101) matter. For those, 5020
        // closes this page too, skipping the finish override.
        if (requestCode == 1101
            && resultCode == 5007) {
            if (pendingPosition != -1) {
                DiscoveryCardInfo cardInfo = cardList.get(pendingPosition);
                cardAdapter.setData(pendingPosition, cardInfo);
                cardAdapter.notifyItemChanged(pendingPosition);
            }
        } else if ((requestCode == 1101)
            && (resultCode == 5020)) {
            super.finish();
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // The extras must be read before initRecyclerView, because the grid's column count depends
        // on tabViewType.
        setContentView(R.layout.hiscenario_activity_discovery_second_page);
        ScreenUtils.getInstance().setNavAndStatusBarColor(
            ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        SafeIntent intent = new SafeIntent(getIntent());
        // A missing view type stays null, and both view-type switches then fall back to
        // HALF_BG_PIC_VIEW. A missing id or layout id becomes 0.
        tabViewType = (ViewType) intent.getSerializableExtra("hiscenario_discovery_tab_view_type");
        tabPosition = intent.getIntExtra("hiscenario_discovery_tab_view_position", 0);
        tabName = intent.getStringExtra("hiscenario_discovery_tab_name");
        tabId = intent.getLongExtra("hiscenario_discovery_tab_id", 0);
        layoutId = intent.getLongExtra("hiscenario_discovery_layout_id", 0);
        linkFromDeeplink = intent.getBooleanExtra("linkFromDeeplink", false);
        mTitleView.setRightDrawable(-1);
        mTitleView.getTitleTextView().setText(TextUtils.isEmpty(tabName) ? "" : tabName);
        mTitleView.getLeftImageButton().setOnClickListener(this::onLeftButtonClick);

        // initRecyclerView must run before initLoadingViews, which changes recyclerView's
        // visibility and starts the first load.
        initRecyclerView();
        // Clears the container's side margins; on large pads setMarginForContent puts 97 dp back.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) FindBugs.cast(mContainerLayout.getLayoutParams());
        params.setMarginStart(0);
        params.setMarginEnd(0);

        initLoadingViews();
        LifeCycleBus.getInstance().subscribe(this, "DISCOVERY_ITEM_CLICK",
            message -> {
                // Item-click events that arrive while the page is not at least STARTED are
                // ignored, so no add-scene dialog is shown over a hidden page.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }

                IDiscoveryCard item = (IDiscoveryCard) FindBugs.cast(message);
                DiscoveryAddSceneUtil.addTemplateFromActivity(this, getSupportFragmentManager(), item);
            });
        // Adding a scenario that switches tabs closes this page.
        LifeCycleBus.getInstance().subscribe(this, "ADD_SCENARIO_SWITCH_TAB", this::onAddScenarioSwitchTab);
    }

    public final void onAddScenarioSwitchTab(Object arg) {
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
        // Column state is reset on every resume.
        this.mAutoScreenColumn.reset();
    }

    @Override
    public final void setMarginForContent() {
        if (mAutoScreenColumn.isLcdBigPad()) {
            LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) FindBugs.cast(mContainerLayout.getLayoutParams());
            params.setMarginStart(SizeUtils.dp2px(97.0F));
            params.setMarginEnd(SizeUtils.dp2px(97.0F));
        }
    }

    /**
     * Tapping the error view hides it and the grid, shows the spinner and reloads from page 0.
     */
    public final void onExceptionRetryClick(View view) {
        exceptionLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        CardsResultCallback reloadCallback = new RefreshResultCallback();
        reloadCallback.loadCards();
    }

    public final void onLeftButtonClick(View view) {
        finish();
    }

    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        cardAdapter = new DiscoverySecondPageAdapter(mAutoScreenColumn);
        // Maps the tab's style to the card layout used to pick the column count. FULL_VIEW becomes
        // the second-page list layout; the other listed types map to themselves; null and any
        // unlisted type fall back to HALF_BG_PIC_VIEW. onNetResponse applies the same mapping to
        // each card.
        ViewType tabStyleViewType;
        if (tabViewType == null) {
            tabStyleViewType = ViewType.HALF_BG_PIC_VIEW;
        } else {
            switch (tabViewType) {
                case HALF_BG_PIC_VIEW:
                    tabStyleViewType = ViewType.HALF_BG_PIC_VIEW;
                    break;
                case HALF_BG_COLOR_VIEW:
                    tabStyleViewType = ViewType.HALF_BG_COLOR_VIEW;
                    break;
                case FULL_VIEW:
                    tabStyleViewType = ViewType.SECOND_PAGE_LIST_VIEW;
                    break;
                case COOL_PLAY_VIEW:
                    tabStyleViewType = ViewType.COOL_PLAY_VIEW;
                    break;
                case RANK_VIEW:
                    tabStyleViewType = ViewType.RANK_VIEW;
                    break;
                case FLAT_VIEW:
                    tabStyleViewType = ViewType.FLAT_VIEW;
                    break;
                case HALF_BG_PURE_COLOR_VIEW:
                    tabStyleViewType = ViewType.HALF_BG_PURE_COLOR_VIEW;
                    break;
                case VAJRA_DISTRICT_AIGC_VIEW:
                    tabStyleViewType = ViewType.VAJRA_DISTRICT_AIGC_VIEW;
                    break;
                default:
                    tabStyleViewType = ViewType.HALF_BG_PIC_VIEW;
                    break;
            }
        }
        int column = this.mAutoScreenColumn.getColumnNum(tabStyleViewType.getViewId());
        // On pads the column count from the view type is overridden: 4 on large LCD pads, 5 on
        // small ones. The same count feeds the spacing decoration, so the two stay in step.
        if (this.mAutoScreenColumn.isLcdBigPad()) {
            column = 4;
        } else if (this.mAutoScreenColumn.isLcdSmallPad()) {
            column = 5;
        }
        HideousStaggeredLayoutManger layoutManger = new HideousStaggeredLayoutManger(column, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setAdapter(cardAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(mAutoScreenColumn, column));
        PageExposeUtil exposeUtil = new PageExposeUtil();
        exposeUtil.setRecyclerItemExposeListener(recyclerView);
        // Taps on an item's btn child and on the item itself both go to onCardClick.
        cardAdapter.addChildClickViewIds(R.id.btn);
        cardAdapter.setOnItemClickListener((adapter, view, position) -> {
            onCardClick(position);
        });
        cardAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onCardClick(position);
        });
    }

    public final void onCardClick(int position) {
        long currentTime = System.currentTimeMillis();
        // Taps within 500 ms of the last accepted one are ignored. Once past that window, the time
        // is recorded even when the tap only shows a not-logged-in or no-network toast.
        if (currentTime - lastClickTime > 500) {
            if (HiScenario.INSTANCE.tryAccountLoggedIn()) {
                if (WiFiUtil.isNetworkConnected(DiscoverySecondPageActivity.this)) {
                    IDiscoveryCard clickCardInfo = cardAdapter.getItem(position);
                    clickedCardTitle = clickCardInfo.getTitle();
                    clickedTemplateId = clickCardInfo.getTemplateId();
                    // The position bundle carries the tab's position, the card's position, the
                    // template id and the card's tab id; the position reaches MyHandler as arg2.
                    DiscoveryRepository.PositionBundle bundle =
                        new DiscoveryRepository.PositionBundle(tabPosition, position,
                            clickedTemplateId, clickCardInfo.getTabId());
                    // The handler is passed in so that the query's result returns as a message
                    // with case 5, 7 or 10.
                    DiscoveryRepository.queryResourceWithTab(null, handler, bundle);
                } else {
                    ToastHelper.showToast(R.string.hiscenario_no_network);
                }
            } else {
                ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            }
            lastClickTime = currentTime;
        }
    }

    public final void initLoadingViews() {
        // The handler has to exist before loadCards is called below, because every card response
        // is posted to it.
        handler = new MyHandler(this);
        exceptionLayout = findViewById(R.id.cl_exception_view);
        exceptionLayout.setOnClickListener(this::onExceptionRetryClick);
        progressLayout = findViewById(R.id.ll_progress_view);
        loadMoreProgressBar = findViewById(R.id.loadMoreProgressBar);
        int originLRMargin = mAutoScreenColumn.getOriginLRMargin();
        // Both values in this log line come from the same getter, so they are always equal.
        FastLogger.info("originLRMargin is {}, lrPadding is {}", mAutoScreenColumn.getOriginLRMargin(), originLRMargin);

        overScrollLayout = findViewById(R.id.overScrollLayout);
        overScrollLayout.setPadding(originLRMargin, 0, originLRMargin, 0);
        overScrollLayout.setHeaderViewId(new PullProgressView(this));
        // A plain empty View serves as the footer; the visible load-more indicator is
        // loadMoreProgressBar, shown by RefreshListener.onLoading.
        overScrollLayout.setFooterViewId(new View(this));
        // Load-more triggers after a 1 dp pull past the end.
        overScrollLayout.setLoadTriggerDistance(SizeUtils.dp2px(1.0F));
        overScrollLayout.setOnRefreshListener(new RefreshListener(this));

        // First load starts with only the spinner visible; the success or failure callback swaps
        // in the grid or the error view.
        exceptionLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        CardsResultCallback initCallback = new RefreshResultCallback();
        initCallback.loadCards();
    }

    /**
     * One instance per request. It holds the page it asked for and, after a non-empty reply, that
     * batch's cards. Subclasses choose how a success or failure changes the page.
     */
    public abstract class CardsResultCallback extends NetResultCallback<CardsInfo> {
        public final int page;
        public List<DiscoveryCardInfo> pageCards;

        public CardsResultCallback(int page) {
            this.page = page;
        }

        public final void loadCards() {
            // Set before the request is enqueued, so RefreshListener rejects overlapping pulls
            // until an onLoad method clears it.
            loading = true;
            Submit<CardsInfo> call;

            // 仅在Vassistant中进行userCharacteristics用户特征检查
            if (AppUtils.isVassistant()) {
                // In Vassistant the user-characteristics check result goes with the query;
                // elsewhere false is sent.
                boolean uploaded = ScenarioCommonUtil.checkUserCharacteristicsInVassistant();
                call = NetworkService.proxy().queryTabCards(layoutId, tabId, page, pageSize, uploaded);
            } else {
                call = NetworkService.proxy().queryTabCards(layoutId, tabId, page, pageSize, false);
            }
            call.enqueue(this);
        }

        @Override
        public final void onNetResponse(final Response<CardsInfo> response) {
            // A reply that is not OK, or that has no body, becomes a 404 message, and so does a
            // transport failure in onFailure.
            if (response.isOK()) {
                CardsInfo body = response.getBody();
                if (body == null) {
                    Message message = Message.obtain();
                    message.obj = this;
                    message.what = 404;
                    handler.sendMessage(message);
                    return;
                }
                // Every returned batch is cached before the message is built, including an empty
                // one.
                CardCache.cacheCards(body.getCardInfoList());
                Message message = Message.obtain();
                message.obj = this;

                hasMore = body.isHasMore();
                // 201 is chosen for a later batch when the server reports no more. Because a
                // non-empty list below overwrites it with 200, 201 is only sent when that last
                // batch is empty.
                if (!body.isHasMore() && page > 0) {
                    message.what = 201;
                } else {
                    // An empty batch on page 0, or one where the server still reports more, sends
                    // a separate 404 message.
                    if (body.getCardInfoList().isEmpty()) {
                        Message failedMsg = Message.obtain();
                        failedMsg.obj = this;
                        failedMsg.what = 404;
                        handler.sendMessage(failedMsg);
                    }
                }

                if (!body.getCardInfoList().isEmpty()) {
                    message.what = 200;
                    // pageCards is only filled for a non-empty batch, so the onLoadSucceeded
                    // methods read the cards of this reply only.
                    pageCards = body.getCardInfoList();

                    for (DiscoveryCardInfo card : body.getCardInfoList()) {
                        ViewType cardViewType;
                        if (tabViewType == null) {
                            cardViewType = ViewType.HALF_BG_PIC_VIEW;
                        } else {
                            switch (tabViewType) {
                                case HALF_BG_PIC_VIEW:
                                    cardViewType = ViewType.HALF_BG_PIC_VIEW;
                                    break;
                                case HALF_BG_COLOR_VIEW:
                                    cardViewType = ViewType.HALF_BG_COLOR_VIEW;
                                    break;
                                case FULL_VIEW:
                                    cardViewType = ViewType.SECOND_PAGE_LIST_VIEW;
                                    break;
                                case COOL_PLAY_VIEW:
                                    cardViewType = ViewType.COOL_PLAY_VIEW;
                                    break;
                                case RANK_VIEW:
                                    cardViewType = ViewType.RANK_VIEW;
                                    break;
                                case FLAT_VIEW:
                                    cardViewType = ViewType.FLAT_VIEW;
                                    break;
                                case HALF_BG_PURE_COLOR_VIEW:
                                    cardViewType = ViewType.HALF_BG_PURE_COLOR_VIEW;
                                    break;
                                case VAJRA_DISTRICT_AIGC_VIEW:
                                    cardViewType = ViewType.VAJRA_DISTRICT_AIGC_VIEW;
                                    break;
                                default:
                                    cardViewType = ViewType.HALF_BG_PIC_VIEW;
                                    break;
                            }
                        }
                        // Every card gets the same view type, derived from the tab style, plus the
                        // "discovery" background-load tag.
                        card.setViewType(cardViewType);
                        card.setBackgroundLoadTag("discovery");
                    }
                }

                handler.sendMessage(message);
            } else {
                FastLogger.error("getCards failed");
                Message message = Message.obtain();
                message.obj = this;
                message.what = 404;
                handler.sendMessage(message);
            }
        }

        @Override
        public final void onFailure(final Throwable e) {
            FastLogger.error("Failed to get scene data");
            Message message = Message.obtain();
            message.obj = this;
            message.what = 404;
            handler.sendMessage(message);
        }

        public abstract void onLoadFailed();

        public abstract void onLoadSucceeded();
    }

    /**
     * Always requests page 0, for the first load, a pull-to-refresh and the error-view retry.
     */
    public final class RefreshResultCallback extends CardsResultCallback {
        public RefreshResultCallback() {
            super(0);
        }

        @Override
        public final void onLoadFailed() {
            loading = false;
            overScrollLayout.refreshComplete();
            // With nothing on screen, a failure shows the error view. Otherwise the current cards
            // stay and only a toast appears.
            if (cardList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                exceptionLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            } else {
                ToastHelper.showToast(R.string.hiscenario_card_loading_fail_va);
            }
        }

        @Override
        public final void onLoadSucceeded() {
            loading = false;
            overScrollLayout.refreshComplete();
            // Load-more is switched back on here, undoing a 201 that turned it off at the end of
            // an earlier list.
            overScrollLayout.setLoadMoreEnable(true);
            pageIndex = page;

            List<DiscoveryCardInfo> newCardList = pageCards;
            if (CollectionUtils.isNotEmpty(newCardList)) {
                // The new batch replaces the whole list, and pageIndex returns to 0, so paging
                // restarts from the top.
                cardList = newCardList;
                cardAdapter.setNewData(cardList);
                exceptionLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks for pageIndex plus pageSize. After a refresh that is 20, then 40, then 60, so the page
     * value works as a card offset.
     */
    public final class LoadMoreResultCallback extends CardsResultCallback {
        public LoadMoreResultCallback() {
            super(DiscoverySecondPageActivity.getPageIndex(DiscoverySecondPageActivity.this)
                + DiscoverySecondPageActivity.getPageSize(DiscoverySecondPageActivity.this));
        }

        @Override
        public final void onLoadFailed() {
            loading = false;
            loadMoreProgressBar.setVisibility(View.GONE);
            overScrollLayout.loadMoreComplete();
            // On failure, pageIndex is left unchanged, so the next pull asks for the same batch
            // again.
            ToastHelper.showToast(R.string.hiscenario_card_loading_fail_va);
        }

        @Override
        public final void onLoadSucceeded() {
            loading = false;
            loadMoreProgressBar.setVisibility(View.GONE);
            overScrollLayout.loadMoreComplete();
            pageIndex = page;

            List<DiscoveryCardInfo> cards = pageCards;
            if (CollectionUtils.isNotEmpty(cards)) {
                // The size before appending is the index of the first new card. For example, with
                // 20 cards shown the list scrolls to item 20, the top of the new batch.
                int oldSize = cardList.size();
                cardAdapter.addData(cards);
                recyclerView.smoothScrollToPosition(oldSize);
            }
        }
    }

    /**
     * Pull-to-refresh reloads the first batch; pulling past the end asks for the next one while the
     * server reports more and no request runs.
     */
    public static final class RefreshListener implements OverScrollLayout.OnRefreshListener {
        public final DiscoverySecondPageActivity activity;

        public RefreshListener(DiscoverySecondPageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            if (activity.loading) {
                // A pull during a running request only closes the refresh header; no second
                // request is started.
                activity.overScrollLayout.refreshComplete();
                return;
            }
            activity.new RefreshResultCallback().loadCards();
        }

        @Override
        public void onLoading() {
            // hasMore reflects the last response, including one from a refresh, so load-more stops
            // once any reply reports no more.
            if (activity.loading || !activity.hasMore) {
                activity.overScrollLayout.loadMoreComplete();
                return;
            }
            activity.loadMoreProgressBar.setVisibility(View.VISIBLE);
            activity.new LoadMoreResultCallback().loadCards();
        }
    }
}
