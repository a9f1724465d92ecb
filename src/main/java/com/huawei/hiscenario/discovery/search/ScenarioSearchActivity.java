/*
 * Runs a scenario search page that, on start, restores a saved search, searches a keyword passed
 * in the intent, or requests the recommendation page. Network callbacks post messages to
 * SearchHandler, which stores the returned recommendation or result object on the activity. It
 * then calls showRecommendInfo or showSearchResult to choose which of the hot-search, result list,
 * no-result, progress and exception layouts is visible. Keywords come from typing, the keyboard
 * search key, the search button or a hot-word capsule; each of these search paths sets
 * searchWordType, resets currentPage to 1 and calls loadSearchPage. onSaveInstanceState writes the
 * state needed to rebuild the page as JSON strings and ints, and onCreateImpl reads them back.
 */
package com.huawei.hiscenario.discovery.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.SearchKeyWordCallback;
import com.huawei.hiscenario.SearchRefreshListener;
import com.huawei.hiscenario.SearchPageCallback;
import com.huawei.hiscenario.CreateSceneClickListener2;
import com.huawei.hiscenario.SearchAccessibilityDelegate;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.discovery.repository.DiscoveryRepository;
import com.huawei.hiscenario.discovery.search.adapter.DiscoverySearchItemAdapter;
import com.huawei.hiscenario.discovery.search.view.SearchCapsuleView;
import com.huawei.hiscenario.discovery.search.view.SearchPageDecoration;
import com.huawei.hiscenario.discovery.utils.DiscoveryAddSceneUtil;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.RecommendSearchInfo;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.KeyBoardUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.PageExposeUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.encrypt.utils.EncryptUtil;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class ScenarioSearchActivity extends AutoResizeToolbarActivity
    implements View.OnClickListener, SearchCapsuleView.ButtonClickListener {
    public static final int DEFAULT_FLAG = 0;

    private static final String PAGE_DISCOVERY_SEARCH = "page_discovery_search_scenario";

    private static final String PAGE_DISCOVERY = "page_discover_scenario";

    private static final String SEARCH_INFO = "searchInfo";

    private static final String RECOMMEND_INFO = "recommendInfo";

    private static final String MKEY_WORD_LIST_TAG = "mKeyWordList";

    private static final String KEY_TABNAME_TAG = "hiscenario_keywords_tab_name";

    private static final String KEY_TABID_TAG = "hiscenario_discovery_tab_id";

    private static final String SCENE_AUTOR_TYPE = "sceneJsonString";

    private static final String HOT_WORDS = "hotWords";

    private static final String MTAB_ID = "mTabId";

    private static final String MTAB_NAME = "mTabName";

    private static final String KEY_SAVED_INSTANCE_KEYWORDS = "keywords";

    /**
     * Message code that SearchHandler treats as a request to open the detail page of a tapped card
     * and bump that card's usage count.
     */
    private static final int CLOSED_CARD = 5;
    private static final String TYPE_SEARCH_WORD = "TYPE_SEARCH_WORD";

    /**
     * Analytics label sent with each search; it is set to custom_word, default_word, hot_word,
     * search_hot_word or popular_hot_word according to where the keyword came from.
     */
    public String searchWordType = "default_word";

    /**
     * Keyword handed in by the launching intent. When non-empty, onCreateImpl searches it at once
     * instead of restoring or loading recommendations, and initViews skips requesting focus.
     */
    public String hotWords;

    public String tabName;

    public String tabId;

    public String searchKeyword;

    public SearchHandler handler;

    public SearchCapsuleView capsuleView;

    public HwSearchView searchView;

    public HwRecyclerView recyclerView;

    public LinearLayout recyclerViewLayout;

    public LinearLayout hotSearchLayout;

    public LinearLayout noResultLayout;

    public LinearLayout progressLayout;

    public OverScrollLayout overScrollLayout;

    public ConstraintLayout exceptionView;

    public TextView noDataText;

    public TextView createScenarioText;

    public DiscoverySearchItemAdapter searchAdapter;

    /**
     * One-based result page number. showSearchResult appends a response to scenarios only when
     * this is above 1; at 1 the response replaces the list.
     */
    public int currentPage = 1;

    /**
     * Cards currently shown by searchAdapter; SearchHandler indexes into it by position to update
     * usage counts.
     */
    public List<DiscoveryCardInfo> scenarios;

    public View loadMoreProgressBar;

    /**
     * Copied from each result page; when true, showSearchResult enables load-more on
     * overScrollLayout.
     */
    public boolean hasMore;

    public EditText searchEditText;

    public RecommendSearchInfo.HotTemplatesBean hotTemplates;

    public RecommendSearchInfo recommendSearchInfo;

    public ImageView closeButton;

    public int searchFrom = DEFAULT_FLAG;

    /**
     * One-shot guard for the close button: with searchFrom equal to 1, the recommendation page is
     * requested only while this is 0, and it is then set to 1 so it is not requested again.
     */
    public int searchPageTag = DEFAULT_FLAG;

    @Override
    public final void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        ScreenUtils.resetMap();
        setContentView(R.layout.hiscenario_activity_discovery_scenario_search);
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        SafeIntent intent = new SafeIntent(getIntent());
        searchFrom = intent.getIntExtra("hiscenario_keywords_tag_from", DEFAULT_FLAG);
        hotWords = intent.getStringExtra("hiscenario_keywords");
        tabName = intent.getStringExtra(KEY_TABNAME_TAG);
        tabId = intent.getStringExtra(KEY_TABID_TAG);
        // Clears the container's start and end margins so the search page spans the full width.
        LinearLayout.LayoutParams layoutParams = FindBugs.cast(
                mContainerLayout.getLayoutParams());
        layoutParams.setMarginStart(DEFAULT_FLAG);
        layoutParams.setMarginEnd(DEFAULT_FLAG);
        // The handler must exist before initViews, because the retry click and every network
        // callback enqueued later post to it.
        handler = new SearchHandler(this);
        // initViews must run first: initRecyclerView uses recyclerView and the layouts that
        // initViews looks up.
        initViews();
        initRecyclerView();
        // Saved state is read only when the intent carried no keyword; a recreated page that was
        // opened with a keyword searches that keyword again instead.
        if (TextUtils.isEmpty(hotWords)) {
            if (savedInstanceState != null) {
                SafeBundle safeBundle = new SafeBundle(savedInstanceState);
                String searchInfo;
                String recommendInfo;
                String mKeyWordList;
                // The saved keyword is put back into the field with the cursor at its end, and
                // also into searchKeyword, so the next submit uses it.
                String keywords = safeBundle.getString(KEY_SAVED_INSTANCE_KEYWORDS);
                if (!TextUtils.isEmpty(keywords)) {
                    searchEditText.setText(keywords);
                    searchEditText.setSelection(keywords.length());
                    searchKeyword = keywords;
                }
                tabId = safeBundle.getString(MTAB_ID);
                tabName = safeBundle.getString(MTAB_NAME);
                hotWords = safeBundle.getString(HOT_WORDS);
                searchWordType = safeBundle.getString(TYPE_SEARCH_WORD);
                searchFrom = safeBundle.getInt("searchFrom");
                searchPageTag = safeBundle.getInt("searchPageTag");
                currentPage = safeBundle.getInt("mCurPage");
                searchInfo = safeBundle.getString(SEARCH_INFO);
                recommendInfo = safeBundle.getString(RECOMMEND_INFO);
                mKeyWordList = safeBundle.getString(MKEY_WORD_LIST_TAG);
                // Recommendations are applied before results: showRecommendInfo may show the
                // hot-search layout, and showSearchResult then hides it again whenever a result
                // page was saved.
                try {
                    RecommendSearchInfo temptemplatesInfo = GsonUtils.fromJson(recommendInfo, RecommendSearchInfo.class);
                    if (null != temptemplatesInfo) {
                        recommendSearchInfo = temptemplatesInfo;
                        showRecommendInfo();
                    }
                    RecommendSearchInfo.HotTemplatesBean temptemplatesBean = GsonUtils.fromJson(searchInfo, RecommendSearchInfo.HotTemplatesBean.class);
                    if (null != temptemplatesBean) {
                        hotTemplates = temptemplatesBean;
                        showSearchResult();
                    }
                    // A TypeToken carries the generic list type so Gson can rebuild
                    // List<DiscoveryCardInfo> rather than a raw list.
                    List<DiscoveryCardInfo> tempScenariosList = GsonUtils.fromJson(mKeyWordList, new TypeToken<List<DiscoveryCardInfo>>() { }.getType());
                    if (null != tempScenariosList) {
                        scenarios = tempScenariosList;
                        searchAdapter.setNewData(scenarios);
                    }

                } catch (GsonUtilException ex) {
                    FastLogger.error("savedInstanceState is not null parse error");
                }
            } else {
                // Fresh start with no keyword: request the recommendation page and show the
                // progress view until SearchHandler gets a reply.
                NetworkService.proxy().querySearchPage().enqueue(new SearchPageCallback(handler));
                progressLayout.setVisibility(View.VISIBLE);
            }
        } else {
            searchKeyword = hotWords;
            searchEditText.setText(searchKeyword);
            searchEditText.setSelection(searchKeyword.length());
            KeyBoardUtils.hideKeyBoard(searchView, this);
            currentPage = 1;
            // Tab id "423" tags the search as search_hot_word; every other tab id, null included,
            // tags it as popular_hot_word.
            if ("423".equals(tabId)) {
                searchWordType = "search_hot_word";
            } else {
                searchWordType = "popular_hot_word";
            }
            loadSearchPage(currentPage);
            recyclerView.scrollToPosition(0);
            progressLayout.setVisibility(View.VISIBLE);
        }
        // Card clicks posted on the bus are handled only while this page is at least STARTED, so a
        // page in the background does not also add the template.
        LifeCycleBus.getInstance().subscribe(this, "DISCOVERY_ITEM_CLICK", data -> {
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                return;
            }
            IDiscoveryCard discoveryCard = (IDiscoveryCard) FindBugs.cast(data);
            DiscoveryAddSceneUtil.addTemplateFromActivity(this, getSupportFragmentManager(), discoveryCard);
        });
        // When a scene added from here asks to switch tabs, onAddScenarioSwitchTab closes this
        // page.
        LifeCycleBus.getInstance().subscribe(this, "ADD_SCENARIO_SWITCH_TAB", this::onAddScenarioSwitchTab);
    }

    /**
     * After a scene was added and the user chose to see it, this page closes.
     */
    public final void onAddScenarioSwitchTab(Object arg) {
        finish();
    }

    /**
     * Logs the search click with the keyword and its type, then requests one page of 20 results
     * for searchKeyword. SearchKeyWordCallback reports back through handler.
     */
    public final void loadSearchPage(int curPage) {
        BiUtils.getHiScenarioClick("click_discovery_search_keyword_scenario", PAGE_DISCOVERY_SEARCH, "", BiUtils.getContentSearchJson(searchKeyword,
                searchWordType), "succ", "", "");
        NetworkService.proxy().querySearchKeyWord(searchKeyword, curPage, 20).enqueue(
                new SearchKeyWordCallback(handler));
    }

    /**
     * The column count comes from the shared screen-column helper, and SearchPageDecoration is
     * given the same count so spacing matches the grid. Overscroll and physical fling are turned
     * off on the list itself, leaving pull gestures to overScrollLayout.
     */
    public final void initRecyclerView() {
        searchAdapter = new DiscoverySearchItemAdapter(mAutoScreenColumn);
        int columnNum = mAutoScreenColumn.getColumnNum(10);
        HideousStaggeredLayoutManger layoutManager = new HideousStaggeredLayoutManger(columnNum, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.addItemDecoration(new SearchPageDecoration(columnNum));
        recyclerView.enableOverScroll(false);
        recyclerView.enablePhysicalFling(false);
        new PageExposeUtil().setRecyclerItemExposeListener(recyclerView);
        searchAdapter.setOnItemClickListener(this::onSearchItemClick);
    }

    /**
     * Looks up every view and wires its listeners, so it has to run before any code that touches
     * those fields.
     */
    public final void initViews() {
        HwImageView imageCancel = findViewById(R.id.iv_cancel);
        searchView = findViewById(R.id.sv_search);
        AutoScreenColumn columnUtil = new AutoScreenColumn(this);
        LinearLayout.LayoutParams layoutParams = FindBugs.cast(searchView.getLayoutParams());
        // Sets the search box's end margin to basic margin minus card margin plus item margin.
        // With made-up values 24, 12 and 6 this gives 18. Portrait tablets take their card margin
        // from the pad screen type instead of the column helper.
        int rightMargin = 0;
        if (DensityUtils.isPadPortrait(columnUtil.getContext())) {
            rightMargin = ScreenType.SCREEN_PAD.getCardMargin4CardRecyclerView();
        } else {
            rightMargin = columnUtil.getCardMargin4CardRecyclerView();
        }
        layoutParams.setMarginEnd(columnUtil.getBasicLRMargin() - rightMargin + columnUtil.getBaseItemLeftRightMargin());
        searchView.setLayoutParams(layoutParams);
        HwTextView search = findViewById(R.id.rlv_search);
        hotSearchLayout = findViewById(R.id.hot_search);
        capsuleView = findViewById(R.id.shw_search);
        recyclerViewLayout = findViewById(R.id.ll_recyclerview);
        recyclerView = findViewById(R.id.recyclerView);
        noResultLayout = findViewById(R.id.search_no_result);
        progressLayout = findViewById(R.id.ll_progress_view);
        overScrollLayout = findViewById(R.id.overScrollLayout);
        exceptionView = findViewById(R.id.cl_exception_view);
        noDataText = findViewById(R.id.no_data_content);
        createScenarioText = findViewById(R.id.crate_new_scenario);
        loadMoreProgressBar = findViewById(R.id.loadMoreProgressBar);
        searchEditText = findViewById(R.id.search_src_text);
        TextView tabNameView = findViewById(R.id.search_tab_name);
        // Falls back to the default hot-search title when no tab name came with the intent. Names
        // restored from saved state arrive only after this line, so they do not change the label.
        tabNameView.setText(TextUtils.isEmpty(tabName) ? getResources().getText(R.string.hiscenario_hot_search_words) : tabName);
        closeButton = findViewById(R.id.search_close_btn);
        closeButton.setContentDescription(getResources().getString(R.string.hiscenario_discovery_search_clean));
        closeButton.setOnClickListener(this);
        createScenarioText.setOnClickListener(new CreateSceneClickListener2(this));
        capsuleView.setClickListener(this);
        // Tapping the error view hides it and requests the recommendation page again.
        exceptionView.setOnClickListener(v -> {
            exceptionView.setVisibility(View.GONE);
            NetworkService.proxy().querySearchPage().enqueue(new SearchPageCallback(handler));
        });
        FastLogger.info("originLRMargin is {}, lrPadding is {}", mAutoScreenColumn.getOriginLRMargin(), mAutoScreenColumn.getOriginLRMargin());
        // Horizontal padding of the scroll area equals the original side margin on both sides.
        overScrollLayout.setPadding(mAutoScreenColumn.getOriginLRMargin(), 0,
                mAutoScreenColumn.getOriginLRMargin(), 0);
        // Empty header and footer views are installed, and refresh and load-more both start off.
        // showSearchResult enables load-more only after a result page reports more data.
        overScrollLayout.setHeaderViewId(new View(this));
        overScrollLayout.setFooterViewId(new View(this));
        overScrollLayout.setLoadTriggerDistance(SizeUtils.dp2px(1f));
        overScrollLayout.setRefreshEnable(false);
        overScrollLayout.setLoadMoreEnable(false);
        search.setAccessibilityDelegate(new SearchAccessibilityDelegate());
        search.setOnClickListener(this);
        imageCancel.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchView.setFocusable(true);
        // Focus is requested only when no intent keyword is being searched, because the keyword
        // path hides the keyboard.
        if (TextUtils.isEmpty(hotWords)) {
            searchView.requestFocusFromTouch();
        }
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        // The keyboard's search action submits. Returning false still lets the default editor
        // action handling run.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch();
            }
            return false;
        });
        overScrollLayout.setOnRefreshListener(new SearchRefreshListener(this));
    }

    @Override
    public final String getPageId() {
        return PAGE_DISCOVERY_SEARCH;
    }

    @Override
    public final String getLastPageId() {
        return PAGE_DISCOVERY;
    }

    /**
     * Content margins from the base class are applied only on tablet screens; elsewhere the
     * content keeps the zero side margins set in onCreateImpl.
     */
    @Override
    public final void setMarginForContent() {
        if (mAutoScreenColumn.isScreenPad()) {
            super.setMarginForContent();
        }
    }

    /**
     * Keeps the activity only through a weak reference, so pending network replies do not keep a
     * destroyed page alive. Messages that arrive after it is collected are logged and dropped.
     */
    public static class SearchHandler extends SafeHandlerEx {
        public final WeakReference<ScenarioSearchActivity> activityRef;

        public SearchHandler(ScenarioSearchActivity activity) {
            super(activity);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessageSafely(@NonNull Message msg) {
            ScenarioSearchActivity activity = this.activityRef.get();
            if (activity == null) {
                FastLogger.error("activity recycled. Workflow in current looper might be discarded.");
                return;
            }
            switch (msg.what) {
                // Carries a result page: it is stored as hotTemplates and rendered by
                // showSearchResult.
                case 3002:
                    activity.hotTemplates = (RecommendSearchInfo.HotTemplatesBean) FindBugs.cast(msg.obj);
                    activity.showSearchResult();
                    break;
                // Carries recommendation data: it is stored and rendered by showRecommendInfo.
                case 3000:
                    activity.recommendSearchInfo = (RecommendSearchInfo) FindBugs.cast(msg.obj);
                    activity.showRecommendInfo();
                    break;
                // Both codes replace the hot-search, list and progress views with the error view,
                // which the user can tap to retry.
                case 3001:
                case 3003:
                    activity.hotSearchLayout.setVisibility(View.GONE);
                    activity.recyclerViewLayout.setVisibility(View.GONE);
                    activity.exceptionView.setVisibility(View.VISIBLE);
                    activity.progressLayout.setVisibility(View.GONE);
                    break;
                // msg.obj holds the scene JSON and msg.arg2 holds the list position of the card.
                case CLOSED_CARD:
                    Message closedCardMsg = msg;
                    int position = closedCardMsg.arg2;
                    Intent detailIntent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);
                    detailIntent.putExtra(SCENE_AUTOR_TYPE, (String) FindBugs.cast(closedCardMsg.obj));
                    detailIntent.putExtra(KEY_TABID_TAG, activity.tabId);
                    detailIntent.putExtra("hiscenario_discovery_tab_name", activity.tabName);
                    detailIntent.putExtra("sceneAuthorType", "authorItem");

                    // The source page is passed as the page id, keyword and word type joined by
                    // "##@@". Request code 1101 is the one onActivityResultImpl checks.
                    IntentJumpUtil.jumpForResult(activity, PAGE_DISCOVERY_SEARCH + "##@@" + activity.searchKeyword + "##@@" + activity.searchWordType,
                            detailIntent, 1101, false);

                    // Increments the usage count of the card at that position and redraws only
                    // that item. An empty list or a position at or past its size skips the update,
                    // for example position 5 in a 3-card list.
                    List<DiscoveryCardInfo> mscenarios = activity.scenarios;
                    if (CollectionUtils.isEmpty(mscenarios)) {
                        break;
                    }
                    if (position < mscenarios.size()) {
                        mscenarios.get(position).setUsages(mscenarios.get(position).getUsages() + 1);
                        activity.searchAdapter.notifyItemChanged(position);
                    }
                    break;
                default:
                    FastLogger.error("Impossible, Cannot handle the message.");
                    break;
            }
        }
    }

    /**
     * Signed-out users get a toast and nothing else. Otherwise the clicked card's template and tab
     * ids are queried, with this page's handler and the click position passed along.
     */
    public final void onSearchItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            return;
        }
        IDiscoveryCard card = searchAdapter.getItem(position);
        DiscoveryRepository.queryResourceWithTab(null, handler,
                new DiscoveryRepository.PositionBundle(DEFAULT_FLAG, position, card.getTemplateId(), card.getTabId()));
    }

    /**
     * Does nothing until a result page has been received or restored.
     */
    public final void showSearchResult() {
        if (null == hotTemplates) {
            return;
        }
        // Only a later page can come from a load-more gesture, so only then is the load-more
        // indicator told it finished.
        if (currentPage > 1) {
            overScrollLayout.loadMoreComplete();
        }
        hasMore = hotTemplates.isHasMore();
        loadMoreProgressBar.setVisibility(View.GONE);
        if (hasMore) {
            overScrollLayout.setLoadMoreEnable(true);
        } else {
            overScrollLayout.setLoadMoreEnable(false);
        }
        List<DiscoveryCardInfo> netScenarios = hotTemplates.getScenarios();
        if (CollectionUtils.isEmpty(netScenarios)) {
            noResultLayout.setVisibility(View.VISIBLE);
            recyclerViewLayout.setVisibility(View.GONE);
            hotSearchLayout.setVisibility(View.GONE);
            // Long keywords are cut before being formatted into the message: a 350-character
            // keyword shows as its first 301 characters followed by "...".
            String noResultText = String.format(getResources().getString(R.string.hiscenario_search_no_found),
                    searchKeyword.length() > 300 ? (searchKeyword.substring(0, 301) + "...") : searchKeyword);
            noDataText.setText(noResultText);
            String xx = getResources().getString(R.string.hiscenario_search_create_scense);
            String yy = getString(R.string.hiscenario_create_title_createScene_va);
            String xy = String.format(xx, " " + yy + " ");
            SpannableString spannableString = new SpannableString(xy);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.hiscenario_search_create_blue));
            // The inserted text is padded with a space, so the coloured span starts one past the
            // "%" in the template. If "%" sits at index 10, yy starts at 11 and is coloured over
            // yy.length() characters.
            spannableString.setSpan(colorSpan, xx.indexOf("%") + 1, xx.indexOf("%") + 1 + yy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            createScenarioText.setText(spannableString);
            progressLayout.setVisibility(View.GONE);
            // An empty result is logged to analytics as a failed search.
            BiUtils.getHiScenarioClick("click_discovery_search_null_scene_scenario", PAGE_DISCOVERY_SEARCH, "",
                    BiUtils.getContentSearchJson(searchKeyword, searchWordType),
                    "fail", "", "");
            return;
        }
        noResultLayout.setVisibility(View.GONE);
        recyclerViewLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        hotSearchLayout.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(netScenarios)) {
            // Every card in the page is given the same background tag and view type before it is
            // handed to the adapter.
            for (DiscoveryCardInfo cardInfo : netScenarios) {
                cardInfo.setBackgroundLoadTag("discovery");
                cardInfo.setViewType(ViewType.HALF_BG_PURE_COLOR_VIEW);
            }
            // A later page is appended to the existing list; a first page, or a missing list,
            // replaces it.
            if (currentPage > 1 && scenarios != null) {
                scenarios.addAll(netScenarios);
            } else {
                scenarios = netScenarios;
            }
            searchAdapter.setNewData(scenarios);
        }
    }

    /**
     * Hides the result list and progress view, and shows hot-search capsules only when hot
     * keywords exist.
     */
    public final void showRecommendInfo() {
        recyclerViewLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(recommendSearchInfo.getHotSearchKey())) {
            hotSearchLayout.setVisibility(View.VISIBLE);
            capsuleView.setHotWords(recommendSearchInfo.getHotSearchKey());
        } else {
            hotSearchLayout.setVisibility(View.GONE);
        }
        if (CollectionUtils.isNotEmpty(recommendSearchInfo.getDefaultSearchKey())) {
            Random random = EncryptUtil.genSecureRandom();
            // Picks a random default keyword as the hint; with three keys, nextInt(3) yields an
            // index from 0 to 2. If no secure random is available, the first key is used.
            int index = random == null ? 0 : random.nextInt(recommendSearchInfo.getDefaultSearchKey().size());
            searchView.setQueryHint(recommendSearchInfo.getDefaultSearchKey().get(index));
        } else {
            searchView.setQueryHint(getResources().getString(R.string.hiscenario_search_find_scense));
        }
        // A hint exposure is reported only while no keyword is entered, that is, when the hint is
        // what the user sees.
        if (TextUtils.isEmpty(searchKeyword)) {
            String ex = BiUtils.getContentSearchWordJson(searchView.getQueryHint().toString());
            BiExposureBean bean = new BiExposureBean();
            bean.setPageId(PAGE_DISCOVERY_SEARCH);
            bean.setPageView(searchView.getQueryHint().toString());
            BiUtils.getHiScenarioExposure(bean, "", ex);
        }
    }

    @Override
    public void onClick(View v) {
        // The id checks are separate ifs rather than else branches; ids differ, so at most one
        // matches.
        int viewId = v.getId();
        if (viewId == R.id.iv_cancel) {
            onBackPressed();
        }
        if (viewId == R.id.rlv_search) {
            submitSearch();
        }
        if (viewId == R.id.search_close_btn) {
            // Load the recommendation page once if it has not been loaded yet
            if (searchFrom == 1 && searchPageTag == 0) {
                NetworkService.proxy().querySearchPage().enqueue(new SearchPageCallback(handler));
                searchPageTag = 1;
            }
            // Returns to the hot-search view and empties the field. Clearing hotTemplates makes a
            // later save store an empty search-result string.
            recyclerViewLayout.setVisibility(View.GONE);
            hotSearchLayout.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            noResultLayout.setVisibility(View.GONE);
            hotTemplates = null;
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // Everything is stored as strings or ints; the object fields are written as Gson JSON and
        // parsed back in onCreateImpl. A null hotTemplates is stored as an empty string.
        outState.putString(KEY_SAVED_INSTANCE_KEYWORDS, searchKeyword);
        outState.putString(SEARCH_INFO, null == hotTemplates ? "" : GsonUtils.toJson(hotTemplates));
        outState.putString(RECOMMEND_INFO, GsonUtils.toJson(recommendSearchInfo));
        outState.putString(MKEY_WORD_LIST_TAG, GsonUtils.toJson(scenarios));
        outState.putString(HOT_WORDS, hotWords);
        outState.putString(MTAB_NAME, tabName);
        outState.putString(MTAB_ID, tabId);
        outState.putString(TYPE_SEARCH_WORD, searchWordType);
        outState.putInt("searchFrom", searchFrom);
        outState.putInt("searchPageTag", searchPageTag);
        outState.putInt("mCurPage", currentPage);
        super.onSaveInstanceState(outState);

    }

    @Override
    public final void onActivityResultImpl(int requestCode, int resultCode, SafeIntent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        if (requestCode == 1101) {
            if (5004 == resultCode) {
                searchView.clearFocus();
                KeyBoardUtils.hideKeyBoard(searchView, this);
            } else {
                FindBugs.nop();
            }
        } else if (requestCode == 4999) {
            if (4996 == resultCode) {
                FindBugs.nop();
            } else {
                searchView.clearFocus();
                KeyBoardUtils.hideKeyBoard(searchView, this);
            }
        }
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
        // Recomputes screen columns on each resume and keeps the base toolbar title hidden, since
        // this page draws its own search bar.
        mAutoScreenColumn.reset();
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    public final void onButtonClick(String searchText) {
        searchKeyword = searchText;
        searchEditText.setText(searchKeyword);
        searchEditText.setSelection(searchKeyword.length());
        KeyBoardUtils.hideKeyBoard(searchView, this);
        currentPage = 1;
        searchWordType = "hot_word";
        loadSearchPage(currentPage);
        recyclerView.scrollToPosition(0);
    }

    /**
     * Starts a fresh first-page search and shows progress until SearchHandler renders the reply.
     * The type is custom_word unless the hint is used.
     */
    public final void submitSearch() {
        searchWordType = "custom_word";
        // With no typed keyword, the visible hint becomes the keyword and the type becomes
        // default_word. If the hint is also null, the empty keyword is searched.
        if (TextUtils.isEmpty(searchKeyword)) {
            if (null != searchView.getQueryHint()) {
                searchKeyword = searchView.getQueryHint().toString();
                searchEditText.setText(searchKeyword);
                searchEditText.setSelection(searchKeyword.length());
                searchWordType = "default_word";
            }
        }
        KeyBoardUtils.hideKeyBoard(searchView, this);
        currentPage = 1;
        loadSearchPage(currentPage);
        progressLayout.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPauseImpl() {
        super.onPauseImpl();
    }

    /**
     * Typing keeps the keyword the search will use; the keyboard's search key submits it.
     */
    public static final class SearchQueryListener implements SearchView.OnQueryTextListener {
        /**
         * Holds the activity strongly, so its lifetime is tied to the search view it is set on.
         */
        public final ScenarioSearchActivity activity;

        public SearchQueryListener(ScenarioSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            activity.submitSearch();
            // Returning true tells SearchView the submit was handled, so it performs no default
            // search action of its own.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Every edit, clearing included, updates the keyword that submitSearch later uses.
            // Returning false leaves default handling to SearchView.
            activity.searchKeyword = newText;
            return false;
        }
    }
}
