/*
 * Shows a theme's detail page as a resizable modal. onCreateImpl parses a ProjectBean from the
 * "sceneJsonString" extra and binds the author card, the recommendation blocks and the header. For
 * each recommendation with an https url it inflates a block holding a WebView plus one of three
 * bodies: an embedded DetailShowFragment (five at most), an icon list, or a two-column card grid.
 * Views collected in contentViews stay hidden behind progressLayout until hideProgressShowContent
 * reveals them together. Taps in the lists reach CardJumpHandler, which opens the scenario detail
 * with request code 1101. BI template beans accumulate in biTemplateBeans, and getContent
 * serializes them.
 */
package com.huawei.hiscenario.ui.fragment.discovery.theme;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.SceneCacheUtil;
import com.huawei.hiscenario.ScenarioAddHelper;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.TitleBarBinder;
import com.huawei.hiscenario.SceneResultHelper;
import com.huawei.hiscenario.ShareBackgroundBinder;
import com.huawei.hiscenario.ThemeManager;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.BoundsTransition;
import com.huawei.hiscenario.util.GlideUtils;
import com.huawei.hiscenario.AuthorClickListener;
import com.huawei.hiscenario.ShareParams;
import com.huawei.hiscenario.ScenarioCallback;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.hianalytics.bean.BiTemplateBean;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.HorizontalPaddingUtil;
import com.huawei.hiscenario.ui.activity.AutoResizeModalActivity;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.fragment.discovery.DiscoverySceneDetailActivity;
import com.huawei.hiscenario.ui.fragment.discovery.ProjectBean;
import com.huawei.hiscenario.ui.fragment.discovery.share.ShareFragment;
import com.huawei.hiscenario.discovery.theme.adapter.ThemeCardAdapter;
import com.huawei.hiscenario.discovery.theme.adapter.ThemeIconAdapter;
import com.huawei.hiscenario.ui.view.CustomCollapsingToolbarLayout;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.features.author.AuthorHomepageActivity;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.util.IntentJumpUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 项目详情页面activity
 *
 */
public class ThemeDetailActivity extends AutoResizeModalActivity implements ScenarioCallback {
    public static final Logger logger7 = LoggerFactory.getLogger(ThemeDetailActivity.class);
    /**
     * Snapshot of the theme card's like flag taken at creation; onLikeStateChanged compares it
     * with the card's current flag to derive the like delta.
     */
    public boolean likeEnabled;
    /**
     * Visible from creation onward; showBlurBackground and hideProgressShowContent both decide by
     * its visibility.
     */
    public RelativeLayout progressLayout;
    /**
     * Views revealed together when progress hides: the author frame plus each detail, icon or card
     * container that addScenarioView and bindScenarioFragment register.
     */
    public List<View> contentViews = new ArrayList<>();
    public HwTextView toolbarTitle;
    public HwImageView shareButton;
    /**
     * Created only in the single-recommendation, logged-out branch of bindRecommendations;
     * otherwise it stays null.
     */
    public ShareFragment shareFragment;

    /**
     * Number of DetailShowFragments added so far; it also supplies container ids 1..5 and tags
     * "detailShowFragment0".."detailShowFragment4", matching the five-tag cleanup loop in
     * onCreateImpl.
     */
    public int fragmentCount;
    public ThemeWebviewMng webviewMng;
    /**
     * Every WebView created by addScenarioView; onResume resumes them and onDestroy destroys and
     * clears them.
     */
    public List<WebView> webViews = new ArrayList<>();
    public ProjectBean projectBean;
    public String from;
    /**
     * Order of entries: the tab bean from onCreateImpl, then the theme bean from
     * bindRecommendations, then one template bean per scenario in binding order.
     */
    public List<BiTemplateBean> biTemplateBeans = new ArrayList<>();

    public String themeId;
    public String nameId;
    public String categoryId;
    public String categoryName;
    /**
     * Set at the start of onCreateImpl and read once, on the first onResume, to report the
     * creation delay.
     */
    public long startTime;

    /**
     * Receives jump requests from the icon and card adapters. It holds the activity only weakly
     * and registers itself as a lifecycle observer, so it can drop messages that arrive after
     * destruction.
     */
    public static class CardJumpHandler extends Handler implements LifecycleObserver {
        public boolean destroyed;
        public final WeakReference<ThemeDetailActivity> activityRef;

        public CardJumpHandler(ThemeDetailActivity activity) {
            activity.getLifecycle().addObserver(this);
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Expects msg.obj to be the tapped adapter, msg.arg1 the item position, and a
         * "scenarioDetail" string in the data bundle.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive after ON_DESTROY, or after the activity has been collected, are
            // ignored.
            if (destroyed || activityRef.get() == null) {
                return;
            }
            super.handleMessage(msg);
            ThemeDetailActivity activity = activityRef.get();
            // Message code 3 is the only one handled; any other code is only logged.
            if (msg.what == 3) {
                Intent intent = new Intent(AppContext.getContext(), DiscoverySceneDetailActivity.class);
                Object adapter = msg.obj;
                FindBugs.cast(adapter);
                ((BaseQuickAdapter) adapter).notifyItemChanged(msg.arg1);
                String scenarioDetailString = msg.getData().getString("scenarioDetail");
                intent.putExtra("sceneJsonString", scenarioDetailString);
                intent.putExtra("sceneAuthorType", "authorItem");
                intent.putExtra("themeId", activity.themeId);
                intent.putExtra("nameId", activity.nameId);
                intent.putExtra("fromThemeListCard", "fromThemeListCard");
                intent.putExtra("hiscenario_discovery_tab_id", activity.categoryId);
                intent.putExtra("hiscenario_discovery_tab_name", activity.categoryName);
                BiUtils.getHiScenarioClick("click_see_scenario_detail", "page_discover_see_article", BiUtils.getTraceId(),
                        BiUtils.getTabIdNameJson(String.valueOf(activity.categoryId), activity.categoryName), "", "", "");
                // Request code 1101 is the one onActivityResult reacts to.
                IntentJumpUtil.jumpForResult(activity, "page_discover_see_article_scenario",
                        intent, 1101, true);
            } else {
                logger7.error("Impossible, Cannot handle the message.");
            }
        }

        /**
         * Runs when the observed activity reaches ON_DESTROY and sets the flag that handleMessage
         * checks.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onActivityDestroy() {
            this.destroyed = true;
        }
    }

    public CardJumpHandler jumpHandler;
    /**
     * Makes sure the open-delay event is reported once per activity instance.
     */
    public boolean isReportedCreateDelay;

    /**
     * The order matters here: stale fragments are removed first, the layout is set next, and data
     * is bound last. bindAuthorAndTheme needs jumpHandler, toolbarTitle, shareButton and
     * progressLayout to be assigned already.
     */
    @Override
    public void onCreateImpl(@Nullable Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        startTime = System.currentTimeMillis();
        ThemeManager.init();
        // After a recreation, for example from onConfigurationChanged, the fragment manager
        // restores DetailShowFragments under the old tags. Removing them leaves only the fragments
        // this instance adds with the same tags and container ids.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < 5; i++) {
                String fragmentTag = getFragmentTag(i);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            // commitNow removes them synchronously, before setContentView and before the new add
            // transactions run.
            ft.commitNow();
        }
        // Uses screenColumn, which the superclass sets up in super.onCreateImpl.
        webviewMng = new ThemeWebviewMng(this, screenColumn);

        setContentView(R.layout.hiscenario_activity_project_detail);

        ThemeManager.getInstance().setLightStatusBar(this, true);

        // The enter transition starts after 100 ms and runs for 250 ms. The return transition
        // swaps the first two and the last two arguments.
        BoundsTransition xTransition = new BoundsTransition(16f, 0f, 5.3f, 18f, 24f);
        xTransition.setStartDelay(100);
        xTransition.setDuration(250);
        getWindow().setSharedElementEnterTransition(xTransition);

        BoundsTransition rTransition = new BoundsTransition(0f, 16f, 5.3f, 24f, 18f);
        getWindow().setSharedElementReturnTransition(rTransition);
        // Holds the shared-element enter transition until startPostponedEnterTransition is called.
        postponeEnterTransition();

        SafeIntent safeIntent = new SafeIntent(getIntent());
        from = safeIntent.getStringExtra("from");
        // Must exist before bindAuthorAndTheme, because addScenarioView passes it to both list
        // adapters.
        jumpHandler = new CardJumpHandler(this);
        View mainLayout = findViewById(R.id.activity_project_detail_id);
        new TitleBarBinder(mainLayout);
        categoryId = safeIntent.getStringExtra("hiscenario_discovery_tab_id");
        categoryName = safeIntent.getStringExtra("hiscenario_discovery_tab_name");

        // The tab bean always comes first in the BI content list.
        BiTemplateBean biTabTemplate = new BiTemplateBean();
        biTabTemplate.setTab_id(categoryId);
        biTabTemplate.setTab_name(categoryName);
        biTemplateBeans.add(biTabTemplate);

        final String sceneJsonString = safeIntent.getStringExtra("sceneJsonString");
        FindBugs.unused(sceneJsonString);

        // Hidden until progress hides, when the contentViews loop makes it visible again.
        FrameLayout contentAuthor = (FrameLayout) findViewById(R.id.content_author);
        contentAuthor.setVisibility(View.GONE);
        contentViews.add(contentAuthor);
        toolbarTitle = findViewById(R.id.toolbar_title);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.theme_toolbar);
        // The status-bar top margin is applied only when the toolbar sits directly in a
        // CollapsingToolbarLayout and the screen is normal.
        if (mToolbar.getLayoutParams() instanceof CollapsingToolbarLayout.LayoutParams
                && this.screenColumn.isScreenNormal()) {
            CollapsingToolbarLayout.LayoutParams params =
                    (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
            params.topMargin = ScreenUtils.getInstance().getStatusBarHeight();
            mToolbar.setLayoutParams(params);
        }
        CustomCollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        HwImageView backImg = (HwImageView) findViewById(R.id.detail_toolbar_back);
        shareButton = (HwImageView) findViewById(R.id.detail_toolbar_share);
        //设置返回栏的边距
        ViewGroup.LayoutParams backLayoutParams = backImg.getLayoutParams();
        FindBugs.cast(backLayoutParams);
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) backLayoutParams;
        // Offsets the back icon by 12dp less than the card margin. For example, a 48px card margin
        // with 12dp at 3x density (36px) gives a 12px start margin.
        marginLayoutParams.setMarginStart(screenColumn.getCardLRMargin() - SizeUtils.dp2px(12.0F));
        // The scrim appears when the toolbar collapses; updateToolbarStyle then switches the
        // icons, the title and the status bar style.
        collapsingToolbar.setOnScrimChangeListener(isScrimShown -> updateToolbarStyle(backImg, isScrimShown));

        NestedScrollView nestedScrollView = findViewById(R.id.sv_scrollbars);
        nestedScrollView.setHorizontalFadingEdgeEnabled(false);

        backImg.setOnClickListener(v -> onBackClicked(v));
        shareButton.setOnClickListener(v -> showShareDialog(v));
        try {
            // If parsing fails, or the theme card is missing, nothing is bound and the progress
            // layout stays visible.
            projectBean = GsonUtils.fromJson(sceneJsonString, ProjectBean.class);
            if (projectBean.getThemeCard() == null) {
                return;
            }
            // Must be read before binding, because later like changes are measured against this
            // snapshot.
            likeEnabled = projectBean.getThemeCard().getLikeEnable();
            themeId = String.valueOf(projectBean.getThemeCard().getId());
            nameId = projectBean.getThemeCard().getTitle();
            bindAuthorAndTheme(projectBean);
        } catch (JsonParseException2 e) {
            logger7.error("Failed to init data");
        }
    }

    /**
     * True once hideProgressShowContent has hidden the progress layout.
     */
    public boolean showBlurBackground() {
        return progressLayout.getVisibility() != View.VISIBLE;
    }

    /**
     * Fills the block inflated by addScenarioView with a DetailShowFragment. Calls past the fifth,
     * or with a null detail, change nothing.
     */
    private void bindScenarioFragment(View view, JsonObject scenarioCardDetail) {
        // 最多添加5个详情fragment
        if (fragmentCount < 5 && scenarioCardDetail != null) {
            LinearLayout detailContent = (LinearLayout) view.findViewById(R.id.detail_content);
            contentViews.add(detailContent);
            FrameLayout fragmentContainer = (FrameLayout) view.findViewById(R.id.fl_add_fragment);
            ViewGroup.LayoutParams containerLayoutParams = fragmentContainer.getLayoutParams();
            FindBugs.cast(containerLayoutParams);
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) containerLayoutParams;
            // Negative edge widths stretch the fragment container across the horizontal padding.
            // The author frame gets the same widths as positive margins.
            containerParams.setMarginStart(-HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
            containerParams.setMarginEnd(-HorizontalPaddingUtil.getInstance().getRightEdgeWidth());
            adjustCardMargin(view, R.id.detail_content);
            ViewGroup.LayoutParams authorLayoutParams =
                    ((FrameLayout) findViewById(R.id.content_author)).getLayoutParams();
            FindBugs.cast(authorLayoutParams);
            LinearLayout.LayoutParams authorParams = (LinearLayout.LayoutParams) authorLayoutParams;
            authorParams.setMarginStart(HorizontalPaddingUtil.getInstance().getLeftEdgeWidth());
            authorParams.setMarginEnd(HorizontalPaddingUtil.getInstance().getRightEdgeWidth());
            // A unique container id is needed because add() finds its container by id. Example:
            // the third call sees fragmentCount 2, so it uses id 3 and tag "detailShowFragment2",
            // and the count becomes 3.
            fragmentContainer.setId(fragmentCount + 1);
            TextView projectTitle = (TextView) view.findViewById(R.id.tv_project_title);
            // A malformed scenarioCard costs only the title and the BI bean; the fragment is still
            // added.
            try {
                JsonObject scenarioCard = GsonUtils.getJsonObject(scenarioCardDetail, "scenarioCard");
                String title = GsonUtils.getString(scenarioCard, "title");
                String scenarioCardId = GsonUtils.getString(scenarioCard, "scenarioCardId");
                projectTitle.setText(title);
                addBiTemplate(scenarioCardId, title);
            } catch (RuntimeException e) {
                logger7.error("parse scenarioCard error");
            }
            Bundle bundle = new Bundle();
            bundle.putString("hiscenario_discovery_tab_id", categoryId);
            bundle.putString("hiscenario_discovery_tab_name", categoryName);
            bundle.putString("themeId", themeId);
            bundle.putString("nameId", nameId);
            bundle.putString("fromTheme", "fromTheme");
            bundle.putString("from", from);
            bundle.putString("sceneAuthorType", "noAuthorItem");
            bundle.putString("sceneJsonString", GsonUtils.toJson(scenarioCardDetail));
            // A non-empty "themeId" extra on the launching intent replaces the theme card's id in
            // the fragment arguments.
            String intentThemeId = new SafeIntent(getIntent()).getStringExtra("themeId");
            if (!TextUtils.isEmpty(intentThemeId)) {
                bundle.putString("themeId", intentThemeId);
            }
            Fragment fragment = new DetailShowFragment();
            fragment.setArguments(bundle);
            // The post-increment makes the tag index match the count before this add.
            getSupportFragmentManager().beginTransaction()
                    .add(fragmentContainer.getId(), fragment, getFragmentTag(fragmentCount++)).commit();
        }
    }

    /**
     * Returns early on an empty list, which leaves the share button's visibility and the title
     * margin unchanged and adds no theme BI bean.
     */
    public final void bindRecommendations(ProjectBean projectBean) {
        // 空指针校验
        List<JsonObject> recommendList = projectBean.getScenarioRecommendList();
        if (CollectionUtils.isEmpty(recommendList)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarTitle.getLayoutParams();
        float endMargin = 0;
        // The share entry is offered only when there is exactly one recommendation, that object
        // has exactly one member, and no account is logged in.
        if (recommendList.size() == 1 && recommendList.get(0).size() == 1 && !HiScenario.INSTANCE.isAccountLoggedIn()) {
            Object urlValue = ValueChain.of(recommendList.get(0).get("url"))
                    .map(JsonElement::getAsString).value;
            // A missing or null "url" falls back to an empty string.
            String url = (String) (urlValue == null ? "" : urlValue);

            String coverUrl = TextUtils.isEmpty(projectBean.getThemeCard().getThumbnail())
                    ? "" : projectBean.getThemeCard().getThumbnail();

            String description = TextUtils.isEmpty(projectBean.getThemeCard().getDescription())
                    ? "" : projectBean.getThemeCard().getDescription();
            String title = projectBean.getThemeCard().getTitle();
            String itemId = String.valueOf(projectBean.getThemeCard().getId());
            shareFragment = ShareFragment.newInstance(new ShareParams(url, title, description, null, itemId,
                    "page_discover_see_article_scenario", null));
            ShareBackgroundBinder.bind(coverUrl, shareFragment);
            shareButton.setVisibility(View.VISIBLE);
            // Reserves 30dp at the title's end for the visible share button; otherwise the margin
            // is 0.
            endMargin = 30.0F;

        } else {
            shareButton.setVisibility(View.GONE);
        }
        layoutParams.setMarginEnd(SizeUtils.dp2px(endMargin));

        BiTemplateBean biThemeTemplate = new BiTemplateBean();
        biThemeTemplate.setTheme_id(themeId);
        biThemeTemplate.setTheme_name(nameId);

        // Added after the tab bean and before any template beans.
        biTemplateBeans.add(biThemeTemplate); // BI埋点需要：专题位置信息

        // An entry whose url is not https is skipped entirely: no block, WebView, fragment or BI
        // bean is created for it.
        for (JsonObject jsonElement : recommendList) {
            //对url进行判空
            Object urlValue = ValueChain.of(jsonElement.get("url")).map(JsonElement::getAsString).value;
            String url = (String) (urlValue == null ? "" : urlValue);
            if (!UrlUtil.isHttpsUrl(url)) {
                logger7.error("Invalid html scheme.");
                continue;
            }
            //创建自定义view

            addScenarioView(jsonElement, url);
        }
    }

    /**
     * Inflates one block, attaches its WebView and appends the block to ll_fragment. The
     * "scenarioDisplay" value then picks the body: missing or empty gives an embedded fragment,
     * "icon" gives a vertical list, and any other value gives a two-column grid.
     */
    public final void addScenarioView(JsonObject jsonElement, String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.hiscenario_add_view_top, null);
        WebView webView = webviewMng.setupWebView(url, view);
        webViews.add(webView);
        ((LinearLayout) findViewById(R.id.ll_fragment)).addView(view);
        Object layoutValue = ValueChain.of(jsonElement.get("scenarioDisplay"))
                .map(JsonElement::getAsString).value;
        String layout = (String) (layoutValue == null ? "" : layoutValue);
        // With no display style, the fragment is bound only when "scenarioCardDetail" is present.
        if (TextUtils.isEmpty(layout)) { //自定义样式 空
            ValueChain.of(jsonElement.get("scenarioCardDetail")).map(JsonElement::getAsJsonObject)
                    .ifPresent(scenarioCard -> bindScenarioFragment(view, scenarioCard));
        } else if (Objects.equals(layout, "icon")) {
            //icon view
            LinearLayout icon = (LinearLayout) view.findViewById(R.id.icon_list_content);
            // The icon container joins contentViews before the emptiness check, so it is revealed
            // even when there are no scenarios.
            contentViews.add(icon);
            JsonArray jsonArray = jsonElement.get("scenarios").getAsJsonArray();
            if (jsonArray.size() != 0) {
                adjustCardMargin(view, R.id.icon_list_content);
                List<DiscoveryCardInfo> scenarios = parseDiscoveryCards(jsonArray);
                for (DiscoveryCardInfo card : scenarios) {
                    addBiTemplate(String.valueOf(card.getTemplateId()), card.getTitle());
                }
                // Both adapters receive jumpHandler, which routes item taps into
                // CardJumpHandler.handleMessage.
                ThemeIconAdapter mIconAdapter = new ThemeIconAdapter(jumpHandler, new ArrayList<>(scenarios));
                HwRecyclerView rvIconView = view.findViewById(R.id.rl_Icon_view);
                rvIconView.setAdapter(mIconAdapter);
                rvIconView.setLayoutManager(new LinearLayoutManager(this));
                rvIconView.enableOverScroll(false);
                rvIconView.enablePhysicalFling(false);
            }
        } else {
            //card view
            JsonArray jsonArray = jsonElement.get("scenarios").getAsJsonArray();
            if (jsonArray.size() != 0) {
                adjustCardMargin(view, R.id.card_list_content);
                LinearLayout icon = (LinearLayout) view.findViewById(R.id.card_list_content);
                contentViews.add(icon);
                List<DiscoveryCardInfo> scenarios = parseDiscoveryCards(jsonArray);

                for (DiscoveryCardInfo card : scenarios) {
                    addBiTemplate(String.valueOf(card.getTemplateId()), card.getTitle());
                }

                // Card widths are sized from the modal's usable width.
                ThemeCardAdapter mCardAdapter = new ThemeCardAdapter(screenColumn.getUsableWidthForModal(),
                        new ArrayList<>(scenarios), jumpHandler);
                HwRecyclerView rlCardView = view.findViewById(R.id.rl_card_view);
                rlCardView.setAdapter(mCardAdapter);
                // Two columns, so cards fill row by row in list order.
                rlCardView.setLayoutManager(new GridLayoutManager(this, 2));
                rlCardView.enableOverScroll(false);
                rlCardView.enablePhysicalFling(false);
            }
        }
    }

    /**
     * Binds the author card, then the recommendation blocks, then the header. It expects
     * getThemeCard to be non-null, as onCreateImpl checks before calling it.
     */
    public final void bindAuthorAndTheme(@NonNull ProjectBean projectBean) {
        HwImageView authorHeadImage = (HwImageView) findViewById(R.id.detail_authorHeadImage);
        RelativeLayout authorLayout = (RelativeLayout) findViewById(R.id.scenario_detail_author_layout);
        authorLayout.setOnClickListener(new AuthorClickListener(this, projectBean));
        HwTextView authorName = (HwTextView) findViewById(R.id.detail_authorName);
        HwTextView authorTitle = (HwTextView) findViewById(R.id.detail_authorTitle);
        ProjectBean.AuthorInfoBean author = projectBean.getAuthorInfo();
        if (author != null) {
            GlideUtils.loadWithPlaceholder(author.getAuthorLogo(), authorHeadImage, R.drawable.hiscenario_background_placeholder);
            authorName.setText(author.getAuthorName());
            authorTitle.setText(author.getTitle());
        }
        // bindRecommendations reads getThemeCard without a null check, so this call relies on that
        // precondition.
        bindRecommendations(projectBean);
        if (projectBean.getThemeCard() != null) {
            ProjectBean.ThemeCardBean themeCard = projectBean.getThemeCard();
            // The cover image is shown, with a 16dp top margin on the fragment list, only when
            // getHideHead returns 0.
            final int showHeader = themeCard.getHideHead();
            if (showHeader == 0) {
                LinearLayout.LayoutParams childPage =
                        (LinearLayout.LayoutParams) findViewById(R.id.ll_fragment).getLayoutParams();
                childPage.setMargins(0, SizeUtils.dp2px(16.0F), 0, 0);
                String coverUrl = themeCard.getThumbnail();
                HwImageView background = findViewById(R.id.iv_background);
                background.setVisibility(View.VISIBLE);
                GlideUtils.loadWithPlaceholder(coverUrl, background, R.drawable.hiscenario_ic_discovery_placeholder_full);
            }
            toolbarTitle.setText(themeCard.getTitle());
        }
    }

    /**
     * Reports a like change through the activity result.
     */
    @Override
    public void onLikeStateChanged(String themeCardId, String scenarioName, int deltaLikedNumber) {
        Intent intent = new Intent();
        // The delta is non-zero only when the snapshot and the current flag differ. Snapshot true
        // with current false gives 1; snapshot false with current true gives -1; equal flags give
        // 0.
        long deltaNumber = (likeEnabled ^ projectBean.getThemeCard().getLikeEnable()) ?
                (likeEnabled ? 1 : -1) : 0;
        SceneResultHelper.fillResult(intent, themeCardId, scenarioName, deltaLikedNumber, deltaNumber);

        // A delta of 1 sets result 4998 and -1 sets 4999; a delta of 0 sets no result, so any
        // earlier result stays.
        if (deltaNumber == 1) {
            setResult(4998, intent);
        } else if (deltaNumber == -1) {
            setResult(4999, intent);
        } else {
            FindBugs.nop();
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Static entry point that forwards an author-area click to this activity.
     */
    public static void handleAuthorClick(ThemeDetailActivity activity, View v, ProjectBean.AuthorInfoBean author) {
        activity.jumpToAuthorHome(v, author);
    }

    /**
     * Opens the author homepage with the serialized author, using request code 5005.
     */
    public final void jumpToAuthorHome(View v, ProjectBean.AuthorInfoBean author) {
        Intent intent = new Intent(AppContext.getContext(), AuthorHomepageActivity.class);
        String authorDetail = GsonUtils.toJson(author, ProjectBean.AuthorInfoBean.class);
        // An empty serialization opens nothing; it only plays the author animation on the head
        // image found under v.
        if (TextUtils.isEmpty(authorDetail)) {
            View targetView = v.findViewById(R.id.detail_authorHeadImage);
            if (targetView == null) {
                return;
            }
            targetView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.hiscenario_author_anim));
            return;
        }
        // When this page was opened from an author page, it finishes instead of opening another
        // author page.
        if ("fromAuthor".equals(from)) {
            finish();
            return;
        }
        BiUtils.getHiScenarioClick("click_author_homepage", "page_discover_see_article_scenario", BiUtils.getTraceId(),
                BiUtils.getAuthorIdNameJson(author.getAuthorId(), author.getAuthorName()), "", "", "");
        logger7.debug("ThemeDetailActivity jump 2 authorHomePage");
        intent.putExtra("authorDetail", authorDetail);
        IntentJumpUtil.jumpForResult(this, "page_discover_see_article_scenario",
                intent, 5005, false);
    }

    /**
     * Returns the brief as JSON under result code 5001.
     */
    @Override
    public void returnScenarioBrief(ScenarioBrief scenarioBrief) {
        Intent intent = new Intent();
        intent.putExtra("scenarioBrief", GsonUtils.toJson(scenarioBrief));
        setResult(5001, intent);
    }

    /**
     * ScenarioAddHelper receives jumpToMyScenes as its callback.
     */
    @Override
    public void openScenario(ScenarioBrief scenarioBrief) {
        ScenarioAddHelper.addScenario(this, getIntent(), scenarioBrief, this::jumpToMyScenes);
    }

    /**
     * Opens the my-scenes deep link, caches a dispatch of the brief under "myScenes" for handling
     * after the jump, then closes with a slide animation.
     */
    public final void jumpToMyScenes(ScenarioBrief scenarioBrief) {
        Uri uri = Uri.parse(
                "hilink://app.example?action=hiscenario&login=true&switchTo=myScenes&duola_jump=deepLinkToDora");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        // 缓存场景，等待跳转后处理
        SceneCacheUtil.put(
                "myScenes", () -> DetailShowFragment.dispatchBrief(scenarioBrief));
        // The pending transition is overridden right after finish so that the close uses the
        // slide-in animation.
        finish();
        overridePendingTransition(0, R.anim.hiscenario_slide_in_left);
    }

    @Override
    public void onPageVisibleChanged(boolean isvisible) {
        // do nothing
    }

    /**
     * A collapsed toolbar (scrim shown) gets dark-background icons, a visible title and
     * setLightStatusBar false; the expanded state gets white icons, a hidden title and true.
     */
    private void updateToolbarStyle(HwImageView backImg, boolean isScrimShown) {
        if (isScrimShown) {
            backImg.setBackgroundResource(R.drawable.hiscenario_state_list_drawable_back);
            shareButton.setBackgroundResource(R.drawable.hiscenario_layer_drawable_share);
            toolbarTitle.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().setLightStatusBar(this, false);
        } else {
            backImg.setBackgroundResource(R.drawable.hiscenario_general_white_ico_back);
            shareButton.setBackgroundResource(R.drawable.hiscenario_layer_drawable_share_white);
            toolbarTitle.setVisibility(View.GONE);
            ThemeManager.getInstance().setLightStatusBar(this, true);
        }
    }


    /**
     * Shows the share fragment if it is already added; otherwise it adds it under the class-name
     * tag. commitNow applies the change synchronously.
     */
    private void showShareDialog(View view) {
        (shareFragment.isAdded()
                ? getSupportFragmentManager().beginTransaction().show(shareFragment)
                : getSupportFragmentManager().beginTransaction().add(shareFragment,
                ShareFragment.class.getName())).commitNow();
    }

    /**
     * The tags are shared by bindScenarioFragment and the cleanup loop in onCreateImpl.
     */
    public final String getFragmentTag(int index) {
        return "detailShowFragment" + index;
    }

    /**
     * Elements whose "scenarioCard" fails to parse, or parses to null, are skipped.
     */
    public final List<DiscoveryCardInfo> parseDiscoveryCards(JsonArray scenarios) {
        List<DiscoveryCardInfo> discoveryCardInfos = new ArrayList<>();
        for (JsonElement jsonElement : scenarios) {
            JsonObject card = jsonElement.getAsJsonObject().getAsJsonObject("scenarioCard");
            try {
                DiscoveryCardInfo theme = GsonUtils.fromJson(card, DiscoveryCardInfo.class);
                if (theme != null) {
                    theme.setShowDivider(true);
                    discoveryCardInfos.add(theme);
                }
            } catch (JsonParseException2 e) {
                logger7.error("parse scenarioCard error");
            }
        }
        // Only the last card hides its divider. With three cards the flags are true, true, false.
        if (discoveryCardInfos.size() > 0) {
            discoveryCardInfos.get(discoveryCardInfos.size() - 1).setShowDivider(false);
        }
        return discoveryCardInfos;
    }

    /**
     * Applies the card margin only on normal screens; on other screens the layout's own margins
     * stay.
     */
    public final void adjustCardMargin(View view, int rvId) {
        ViewGroup.LayoutParams layoutParams = ((LinearLayout) view.findViewById(rvId)).getLayoutParams();
        FindBugs.cast(layoutParams);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        if (this.screenColumn.isScreenNormal()) {
            params.setMarginStart(screenColumn.getCardLRMargin());
            params.setMarginEnd(screenColumn.getCardLRMargin());
        }
    }

    /**
     * Appends one template bean, in call order, after the tab and theme beans.
     */
    public final void addBiTemplate(String templateId, String templateName) {
        BiTemplateBean biTemplate = new BiTemplateBean();
        biTemplate.setTemplate_id(templateId);
        biTemplate.setTemplate_name(templateName);
        biTemplateBeans.add(biTemplate);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The beans are serialized in the order they were added.
     */
    @Override
    public String getContent() {
        return GsonUtils.toJson(biTemplateBeans);
    }

    @Override
    public String getLastPageId() {
        return BiUtils.getLastPageIdFromMap(from, "");
    }

    @Override
    public String getPageId() {
        return "page_discover_see_article_scenario";
    }

    /**
     * Only request code 1101 is handled. Result 5004 forwards 5003 and keeps the page open; any
     * other result forwards 5003 and finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101) {
            if (resultCode == 5004) {
                setResult(5003, data);
            } else {
                setResult(5003, data);
                finish();
            }
        }
    }

    /**
     * Recreation sends savedInstanceState through the fragment cleanup in onCreateImpl.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreate();
    }

    /**
     * Destroys the WebViews before super.onDestroy and clears the list, so none is touched again.
     */
    @Override
    public void onDestroy() {
        for (WebView webView : webViews) {
            webView.destroy();
        }
        webViews.clear();
        shareButton = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次进入页面，埋点上报
        if (!isReportedCreateDelay) {
            // Measures from the start of onCreateImpl to the first resume.
            long delay = System.currentTimeMillis() - startTime;
            BiUtils.getHiScenarioOpenDelay("hiscenario_open_create_theme_delay", delay);
            isReportedCreateDelay = true;
        }
        // A share fragment that is added and visible is dismissed. Either way every WebView is
        // resumed and its timers restarted.
        if (shareFragment != null) {
            if (!shareFragment.isAdded() || shareFragment.isHidden()) {
                for (WebView webView : webViews) {
                    webView.onResume();
                    webView.resumeTimers();
                }
                return;
            }
            shareFragment.dismiss();
        }
        for (WebView webView : webViews) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    /**
     * hide progressLayout and show content
     */
    public void hideProgressShowContent() {
        // Only the first call has an effect; later calls see the progress layout already gone.
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
            IterableX.forEachNullable(contentViews, view -> view.setVisibility(View.VISIBLE));
        }
    }

    /**
     * Hides the progress layout once the theme page loaded or failed, and shows the content.
     */
    public void hideProgressLayout() {
        // Delegates to hideProgressShowContent, so repeated calls are harmless.
        hideProgressShowContent();
    }
}
