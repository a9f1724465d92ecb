/*
 * Runs the scenario search screen: on creation it requests recommendation data, which fills the
 * hot-keyword capsules and the search hint, and it then runs keyword searches started from the
 * keyboard, the search button or a capsule tap. Each request goes through SearchDataLoader or
 * DiscoveryRepository with searchHandler, and SearchHandler applies the reply to the views,
 * switching among the progress, hot-search, results, no-result and exception layouts. Paging state
 * (pageIndex, hasMore, scenarioCards) is shared between the over-scroll load-more listener and the
 * handler. Tapping a result queries its details, and the handler then opens the detail page for a
 * result.
 */
package com.huawei.hiscenario.ui.fragment.discovery.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.PicassoUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.DebouncedClickListener;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.ResponseLogger;
import com.huawei.hiscenario.SearchDataLoader;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.RecommendSearchInfo;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.ui.fragment.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.ui.fragment.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.ui.fragment.discovery.search.adapter.DiscoverySearchItemAdapter;
import com.huawei.hiscenario.ui.fragment.discovery.search.view.SearchCapsuleView;
import com.huawei.hiscenario.ui.fragment.discovery.search.view.SearchPageDecoration;
import com.huawei.hiscenario.ui.fragment.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.ui.fragment.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.create.SceneCreateActivity;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScenarioSearchActivity extends AutoResizeToolbarActivity
        implements View.OnClickListener, SearchCapsuleView.OnCapsuleClickListener {

    public static final Logger LOGGER = LoggerFactory.getLogger(ScenarioSearchActivity.class);

    /**
     * Shared tag: it is set on every result card and is also the tag that onPause, onResume and
     * onDestroy use to pause, resume and cancel Picasso loads.
     */
    public static final String SCREEN_OF_ACTIVITY = "discovery";

    public static final String PAGE_ID = "page_discovery_search_scenario";

    private static final String PAGE_ID_TEMPLATE_CLICK = "click_discovery_search_keyword_scenario";

    private static final String PAGE_CREATE_SCENE = "click_discovery_search_create_scene_scenario";

    /**
     * The three *_WORD values record how the current keyword was chosen; they go into the
     * analytics content and into buildPageKey.
     */
    private static final String DEFAULT_WORD = "default_word";

    private static final String CUSTOM_WORD = "custom_word";

    private static final String HOT_WORD = "hot_word";

    public SearchHandler searchHandler;

    public OverScrollLayout overScrollLayout;

    public View loadMoreProgressBar;

    public ConstraintLayout exceptionView;

    public LinearLayout hotSearchLayout;

    public LinearLayout progressLayout;

    public LinearLayout recyclerContainer;

    public LinearLayout noResultLayout;

    public SearchCapsuleView searchCapsule;

    public HwSearchView searchView;

    public EditText searchEditText;

    public ImageView closeButton;

    public HwRecyclerView recyclerView;

    public TextView createSceneText;

    public TextView noDataText;

    public RecommendSearchInfo recommendSearchInfo;

    public RecommendSearchInfo.HotTemplatesBean hotTemplatesBean;

    /**
     * Holds every result page loaded so far for the current keyword; a first-page reply replaces
     * the list and later pages append to it.
     */
    public List<DiscoveryCardInfo> scenarioCards;

    /**
     * Kept current by the query-text listener, by capsule taps and by the hint fallback in
     * performSearch; it may be null before any input.
     */
    public String searchKeyword;

    public String searchSource = DEFAULT_WORD;

    /**
     * Taken from the last result page; onLoading only requests another page while this is true.
     */
    public boolean hasMore;

    public DiscoverySearchItemAdapter searchAdapter;

    /**
     * One-based page number; every new search resets it to 1, and onLoading increments it before
     * requesting the next page.
     */
    public int pageIndex = 1;

    /**
     * Receives loader replies on the activity's looper; holding the activity through a
     * WeakReference lets a finished activity be collected while requests are still pending.
     */
    public static class SearchHandler extends SafeHandlerEx {
        public final WeakReference<ScenarioSearchActivity> activityRef;

        public SearchHandler(ScenarioSearchActivity activity) {
            super(activity);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessageSafely(@NonNull Message msg) {
            // Once the activity has been collected, replies are logged and dropped, because every
            // branch below touches its views.
            ScenarioSearchActivity activity = activityRef.get();
            if (activity == null) {
                LOGGER.error("activity recycled. Workflow in current looper might be discarded.");
                return;
            }
            switch (msg.what) {
                // Recommendation reply: hides results and progress, shows the capsules only when
                // hot keys exist, and picks a hint from the default keys.
                case 3000:
                    Object recommendObj = msg.obj;
                    FindBugs.cast(recommendObj);
                    activity.recommendSearchInfo = (RecommendSearchInfo) recommendObj;
                    activity.recyclerContainer.setVisibility(View.GONE);
                    activity.progressLayout.setVisibility(View.GONE);
                    if (CollectionUtils.isNotEmpty(activity.recommendSearchInfo.getHotSearchKey())) {
                        activity.hotSearchLayout.setVisibility(View.VISIBLE);
                        activity.searchCapsule.setCapsuleTexts(activity.recommendSearchInfo.getHotSearchKey());
                    } else {
                        activity.hotSearchLayout.setVisibility(View.GONE);
                    }
                    if (CollectionUtils.isNotEmpty(activity.recommendSearchInfo.getDefaultSearchKey())) {
                        // Example: with three default keys, bound is 2 and the random index falls
                        // in [0, 2), so the first or second key is shown; with one key, bound is 0
                        // and index 0 is used. If no SecureRandom is available and bound > 0,
                        // index stays 1.
                        int bound = activity.recommendSearchInfo.getDefaultSearchKey().size() - 1;
                        int index = bound > 0 ? 1 : 0;
                        // 随机选取一个推荐关键字作为搜索框提示
                        SecureRandom secureRandom = EncryptUtil.genSecureRandom();
                        if (secureRandom != null && bound > 0) {
                            index = Math.abs(secureRandom.nextInt(bound));
                        }
                        activity.searchView.setQueryHint(activity.recommendSearchInfo.getDefaultSearchKey().get(index));
                    } else {
                        activity.searchView.setQueryHint(activity.getResources().getString(R.string.hiscenario_search_find_scense));
                    }
                    // The hint exposure is reported only while nothing has been typed, so it is
                    // skipped when the recommendations are reloaded after a search.
                    if (TextUtils.isEmpty(activity.searchKeyword)) {
                        String pageKey = BiUtils.getContentSearchWordJson(activity.searchView.getQueryHint().toString());
                        BiUtils.getHiScenarioExposure(PAGE_ID, activity.searchView.getQueryHint().toString(), "", pageKey, "", "");
                    }
                    break;
                // Both failure codes show the exception view, which retries the recommendation
                // request when tapped, and report the search as "fail".
                case 3001:
                case 3003:
                    activity.hotSearchLayout.setVisibility(View.GONE);
                    activity.recyclerContainer.setVisibility(View.GONE);
                    activity.exceptionView.setVisibility(View.VISIBLE);
                    activity.progressLayout.setVisibility(View.GONE);
                    activity.trackSearchResult(activity.searchKeyword, activity.searchSource, "fail");
                    break;
                // Search-result reply for the page in pageIndex; it also stops the load-more
                // footer and enables load-more only while more pages exist.
                case 3002:
                    Object templatesObj = msg.obj;
                    FindBugs.cast(templatesObj);
                    activity.hotTemplatesBean = (RecommendSearchInfo.HotTemplatesBean) templatesObj;
                    if (activity.hotTemplatesBean != null) {
                        // loadMoreComplete ends a pull that onLoading started, so it is called
                        // only for pages after the first.
                        if (activity.pageIndex > 1) {
                            activity.overScrollLayout.loadMoreComplete();
                        }
                        activity.hasMore = activity.hotTemplatesBean.isHasMore();
                        activity.loadMoreProgressBar.setVisibility(View.GONE);
                        if (activity.hasMore) {
                            activity.overScrollLayout.setLoadMoreEnable(true);
                        } else {
                            activity.overScrollLayout.setLoadMoreEnable(false);
                        }
                        // An empty page shows the no-result layout with the keyword and a tappable
                        // create-scene prompt, even when it is a later page.
                        if (CollectionUtils.isEmpty(activity.hotTemplatesBean.getScenarios())) {
                            activity.noResultLayout.setVisibility(View.VISIBLE);
                            activity.recyclerContainer.setVisibility(View.GONE);
                            activity.hotSearchLayout.setVisibility(View.GONE);
                            String temp = String.format(activity.getResources().getString(R.string.hiscenario_search_no_found),
                                    activity.searchKeyword);
                            activity.noDataText.setText(temp);
                            String template = activity.getResources().getString(R.string.hiscenario_search_create_scense);
                            String createTitle = activity.getString(R.string.hiscenario_create_title_createScene);
                            // start is one past the position of the format placeholder and end
                            // adds the title length, so the colored range is the title's length
                            // and starts one character after where the placeholder began, matching
                            // the single space padded before the title.
                            int start = template.indexOf("%") + 1;
                            int end = createTitle.length() + start;
                            String tips = String.format(template, ResponseLogger.concat(" ", createTitle, " "));
                            SpannableString spannableString = new SpannableString(tips);
                            spannableString.setSpan(new ForegroundColorSpan(activity.getResources()
                                            .getColor(R.color.hiscenario_search_create_blue)),
                                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            activity.createSceneText.setText(spannableString);
                            activity.progressLayout.setVisibility(View.GONE);
                            activity.trackSearchResult(activity.searchKeyword, activity.searchSource, "fail");
                        } else {
                            activity.noResultLayout.setVisibility(View.GONE);
                            activity.recyclerContainer.setVisibility(View.VISIBLE);
                            activity.progressLayout.setVisibility(View.GONE);
                            activity.hotSearchLayout.setVisibility(View.GONE);
                            if (CollectionUtils.isNotEmpty(activity.hotTemplatesBean.getScenarios())) {
                                List<DiscoveryCardInfo> scenarioCards = activity.hotTemplatesBean.getScenarios();
                                for (DiscoveryCardInfo item : scenarioCards) {
                                    item.setBackgroundLoadTag(SCREEN_OF_ACTIVITY);
                                    item.setViewType(ViewType.HALF_BG_PIC_VIEW);
                                }
                                // Later pages append to the existing list and the first page
                                // replaces it; the whole list is then passed to the adapter again.
                                if (activity.pageIndex > 1) {
                                    activity.scenarioCards.addAll(scenarioCards);
                                } else {
                                    activity.scenarioCards = scenarioCards;
                                }
                                activity.searchAdapter.setNewData(activity.scenarioCards);
                            }
                            activity.trackSearchResult(activity.searchKeyword, activity.searchSource, "succ");
                        }
                    }
                    // Runs after a first-page 3002 response, including a null bean.
                    if (activity.pageIndex <= 1) {
                        activity.recyclerView.scrollToPosition(0);
                    }
                    break;
                // Detail reply from DiscoveryRepository: arg2 carries the tapped position and obj
                // carries the scene JSON. The detail page is opened with request code 1101, and
                // then the tapped card's usage count is raised by one and redrawn.
                case 5:
                    int position = msg.arg2;
                    Intent intent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);
                    Object detailObj = msg.obj;
                    FindBugs.cast(detailObj);
                    intent.putExtra("sceneJsonString", (String) detailObj);
                    intent.putExtra("sceneAuthorType", "authorItem");
                    IntentJumpUtil.jumpForResult(activity, getPageKeyOf(activity),
                            intent, 1101, true);
                    List<DiscoveryCardInfo> cards = activity.scenarioCards;
                    // The size check skips the update when the list has changed since the tap, for
                    // example after a new search returned fewer cards.
                    if (CollectionUtils.isNotEmpty(cards) && position < cards.size()) {
                        cards.get(position).setUsages(cards.get(position).getUsages() + 1L);
                        activity.searchAdapter.notifyItemChanged(position);
                    }
                    break;
                default:
                    LOGGER.error("Impossible, Cannot handle the message.");
                    break;
            }
        }
    }

    /**
     * Static bridges that let the handler and the anonymous listener call the instance methods.
     */
    public static void openCreateSceneOf(ScenarioSearchActivity activity) {
        activity.openCreateScene();
    }

    public static String getPageKeyOf(ScenarioSearchActivity activity) {
        return activity.buildPageKey();
    }

    /**
     * Reports the outcome of a search ("succ" or "fail") together with the keyword and how it was
     * chosen.
     */
    public final void trackSearchResult(String searchKeyword, String searchSource, String result) {
        BiUtils.getHiScenarioClick(PAGE_ID_TEMPLATE_CLICK, PAGE_ID, "",
                BiUtils.getContentSearchJson(searchKeyword, searchSource), result, "", "");
    }

    /**
     * Requests 20 items per page; onLoading uses the same page size.
     */
    public final void loadSearchPage(int pageIndex) {
        SearchDataLoader.searchScenarios(searchHandler, searchKeyword, pageIndex, 20);
    }

    /**
     * A capsule tap fills the search box with the hot word, hides the keyboard and starts a
     * first-page search tagged as a hot word.
     */
    @Override
    public void onCapsuleClick(String item) {
        this.searchKeyword = item;
        searchEditText.setText(searchKeyword);
        searchEditText.setSelection(searchKeyword.length());
        KeyBoardUtils.hideKeyBoard(searchView, this);
        pageIndex = 1;
        searchSource = HOT_WORD;
        loadSearchPage(pageIndex);
    }

    @Override
    public String getLastPageId() {
        return "page_discover_scenario";
    }

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    /**
     * Request 1101 (detail page): result 5001 goes to login, 5004 falls through to drop focus, and
     * anything else returns. Request 4999 (scene creation): result 4996 goes to login and any
     * other result drops focus. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101) {
            if (resultCode == 5001) {
                navigateToLogin();
                return;
            }
            if (resultCode != 5004) {
                FindBugs.nop();
                return;
            }
        } else {
            if (requestCode != 4999) {
                return;
            }
            if (resultCode == 4996) {
                navigateToLogin();
                return;
            }
        }
        searchView.clearFocus();
        KeyBoardUtils.hideKeyBoard(searchView, this);
    }

    /**
     * In the standalone app this opens the main activity; otherwise it fires a VIEW intent with a
     * fixed URI, finishes this screen and sets a slide exit animation.
     */
    public final void navigateToLogin() {
        if (AccountUtils.isStandaloneApp()) {
            HiscenarioMainActivity.start((Context) this, (ScenarioBrief) null);
        } else {
            Intent myScenesIntent = new Intent(Intent.ACTION_VIEW);
            myScenesIntent.setData(Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes&subAction=sceneRecommendFindMore"));
            SafeIntentUtils.safeStartActivity(this, myScenesIntent);
            finish();
            overridePendingTransition(0, R.anim.hiscenario_slide_in_left);
        }
    }

    /**
     * Handles clicks on the cancel, search and clear buttons.
     *
     * @param view Current view.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The checks are independent ifs, so each view ID is tested even after an earlier one
        // matches.
        if (viewId == R.id.iv_cancel) {
            onBackPressed();
        }

        if (viewId == R.id.rlv_search) {
            performSearch();
        }

        // Clearing the text returns to the hot-search state; the query-text listener then resets
        // searchKeyword to the empty string.
        if (viewId == R.id.search_close_btn) {
            recyclerContainer.setVisibility(View.GONE);
            hotSearchLayout.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            noResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Views and the adapter must exist before the recommendation request, because the handler's
     * reply dereferences them.
     */
    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        ThemeManager.init();
        setContentView(R.layout.hiscenario_activity_scenario_search);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        // On non-tablet screens the margins are set on the search container here, since
        // applyToolbarContentMargin only applies the toolbar margin on tablets.
        if (!screenColumn.isScreenPad()) {
            int margin = DiscoverySearchItemAdapter.getHorizontalMargin(screenColumn);
            ViewGroup.LayoutParams searchContainerLP = ((LinearLayout) findViewById(R.id.main)).getLayoutParams();
            FindBugs.cast(searchContainerLP);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchContainerLP;
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
        }
        searchHandler = new SearchHandler(this);
        initViews();
        initRecyclerView();
        SearchDataLoader.loadRecommendSearchInfo(searchHandler);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyToolbarContentMargin() {
        // 这里仅对平板尺寸设置左右边距
        if (screenColumn.isScreenPad()) {
            super.applyToolbarContentMargin();
        }
    }

    /**
     * Marks the search as custom, unless the box is empty, in which case the hint is used as the
     * keyword and the source becomes the default word. It then hides the keyboard and loads page 1
     * behind the progress view.
     */
    public final void performSearch() {
        searchSource = CUSTOM_WORD;
        if (TextUtils.isEmpty(searchKeyword) && searchView.getQueryHint() != null) {
            searchKeyword = searchView.getQueryHint().toString();
            searchEditText.setText(searchKeyword);
            searchEditText.setSelection(searchKeyword.length());
            searchSource = DEFAULT_WORD;
        }
        KeyBoardUtils.hideKeyBoard(searchView, this);
        pageIndex = 1;
        loadSearchPage(pageIndex);
        progressLayout.setVisibility(View.VISIBLE);
    }

    public final String buildPageKey() {
        return PAGE_ID + "##@@" + searchKeyword
                + "##@@" + searchSource;
    }

    /**
     * Builds a staggered grid with the same column count for the layout manager and the spacing
     * decoration, so both always agree.
     */
    public final void initRecyclerView() {
        searchAdapter = new DiscoverySearchItemAdapter(screenColumn);
        int spanCount;
        if (screenColumn.isScreenPad()) {
            spanCount = 5;
        } else {
            // Phones and other non-tablet screens take the column count from screenColumn with 3
            // as the argument, while tablets use a fixed 5 columns.
            spanCount = screenColumn.getColumnNum(3);
        }
        HideousStaggeredLayoutManger layoutManger = new HideousStaggeredLayoutManger(spanCount, 1);
        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.addItemDecoration(new SearchPageDecoration(spanCount));
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Without a logged-in account only a toast is shown. Otherwise the card's template and
            // tab IDs are queried, and the reply arrives at the handler as the detail message with
            // the position.
            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            } else {
                IDiscoveryCard card = searchAdapter.getItem(position);
                long templateId = card.getTemplateId();
                long tabId = card.getTabId();
                DiscoveryRepository.queryTabDetail(new DiscoveryRepository.PositionBundle(0, position,
                                templateId, tabId), null, searchHandler);
            }
        });
    }

    /**
     * Binds the views and wires the click, capsule, retry, query-text, editor-action and load-more
     * listeners; it must run before any handler reply arrives.
     */
    public final void initViews() {
        HwImageView cancelView = findViewById(R.id.iv_cancel);
        searchView = findViewById(R.id.sv_search);
        HwTextView queryView = findViewById(R.id.rlv_search);
        hotSearchLayout = findViewById(R.id.hot_search);
        searchCapsule = findViewById(R.id.shw_search);
        recyclerContainer = findViewById(R.id.ll_recyclerview);
        recyclerView = findViewById(R.id.recyclerView);
        noResultLayout = findViewById(R.id.search_no_result);
        progressLayout = findViewById(R.id.ll_progress_view);
        overScrollLayout = findViewById(R.id.overScrollLayout);
        exceptionView = findViewById(R.id.cl_exception_view);
        noDataText = findViewById(R.id.no_data_content);
        createSceneText = findViewById(R.id.crate_new_scenario);
        loadMoreProgressBar = findViewById(R.id.loadMoreProgressBar);
        searchEditText = findViewById(R.id.search_src_text);
        closeButton = findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(this);

        // 创建场景按钮
        createSceneText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ScenarioSearchActivity.openCreateSceneOf(ScenarioSearchActivity.this);
            }
        });

        // 热门词点击事件监听
        searchCapsule.setClickListener(this);

        // 异常页点击重试
        exceptionView.setOnClickListener(view -> onRetryClick(view));
        // 底部加载更多
        overScrollLayout.setHeaderViewId(new View(this));
        overScrollLayout.setFooterViewId(new View(this));
        // A 1 dp trigger distance makes load-more start on almost any upward over-scroll at the
        // bottom of the list.
        overScrollLayout.setLoadTriggerDistance(SizeUtils.dp2px(1.0F));
        overScrollLayout.setRefreshEnable(false);
        // Load-more stays off until a result page reports hasMore.
        overScrollLayout.setLoadMoreEnable(false);
        queryView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
        // Only text changes are tracked here; searches are started by the editor action, the
        // search button or a capsule, so returning false leaves the default submit behavior in
        // place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchKeyword = s;
                return false;
            }
        });
        // 非普通屏幕时禁用全屏输入法
        if (!screenColumn.isScreenNormal()) {
            searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }
        // The keyboard's search action runs the same path as the search button; returning false
        // lets the editor keep its default handling as well.
        searchEditText.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));
        // 边界回弹监听器
        overScrollLayout.setOnRefreshListener(new OverScrollLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoading() {
                // The next page is fetched only while hasMore is true; otherwise the pull is ended
                // right away so the footer does not stay open.
                if (hasMore) {
                    loadMoreProgressBar.setVisibility(View.VISIBLE);
                    pageIndex++;
                    SearchDataLoader.searchScenarios(searchHandler, searchKeyword, pageIndex, 20);
                } else {
                    // 没有更多数据时结束加载更多
                    overScrollLayout.loadMoreComplete();
                }
            }
        });
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
        }
        return false;
    }

    /**
     * Hides the exception view and asks for the recommendations again, so the page returns to the
     * hot-search state rather than repeating the failed search.
     */
    private void onRetryClick(View view) {
        exceptionView.setVisibility(View.GONE);
        SearchDataLoader.loadRecommendSearchInfo(searchHandler);
    }

    /**
     * Reports the click, then opens scene creation with request code 4999, whose result
     * onActivityResult handles.
     */
    public final void openCreateScene() {
        BiUtils.getHiScenarioClick(PAGE_CREATE_SCENE, PAGE_ID, "", "",
                "succ", "", "");
        IntentJumpUtil.jumpForResult(this, PAGE_ID,
                new Intent(ScenarioSearchActivity.this, SceneCreateActivity.class), 4999, false);
    }

    @Override
    public void onDestroy() {
        // Cancels pending image loads with the card tag before the activity is torn down.
        PicassoUtils.getInstace().cancelTag(SCREEN_OF_ACTIVITY);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        PicassoUtils.pauseLoad(SCREEN_OF_ACTIVITY);
    }

    @Override
    public void onResume() {
        // Image loading resumes before the base onResume; the title is hidden on every resume,
        // because the search view takes its place.
        PicassoUtils.resumeLoad(SCREEN_OF_ACTIVITY);
        super.onResume();
        // 隐藏标题
        titleView.setVisibility(View.GONE);
    }
}
