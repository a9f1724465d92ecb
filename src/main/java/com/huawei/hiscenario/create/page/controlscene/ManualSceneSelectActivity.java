/*
 * Shows the current app's scenes as selectable cards and, when one is tapped, turns it into a
 * manual-scene action that is published on the lifecycle bus before the screen closes.
 * onCreateImpl copies and filters the scene briefs into a displayed list, shared with the card
 * adapter, and into a separate full list used as the search source. Typing in the search view
 * filters the full list by title into the displayed list. It also slides the title bar away,
 * narrows the search field and shows a back arrow and a shadow. resetSearchStatus undoes all of
 * this.
 */
package com.huawei.hiscenario.create.page.controlscene;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.BackgroundDisplayer;
import com.huawei.hiscenario.PrefixedStringBuilder;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.SceneEnableCardAdapter;
import com.huawei.hiscenario.create.bean.ControlSceneBean;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.helper.ScenesNumHelper;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.mine.interfaces.Search;
import com.huawei.hiscenario.mine.utils.ScenarioUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ManualSceneSelectActivity extends AutoResizeToolbarActivity {
    /**
     * Duration in milliseconds shared by every fade, slide and margin animation on this screen.
     */
    private static final int ANIMATION_DURATION = 600;
    private RelativeLayout rlRelativeLayout;
    private LinearLayout subTitle;
    protected CardRecyclerView recyclerView;
    protected SceneEnableCardAdapter cardAdapter;
    private AlphaAnimation disappearAnimation;
    private AlphaAnimation appearAnimation;
    /**
     * List the adapter is built on; it is only cleared and refilled in place so the adapter keeps
     * seeing the same instance.
     */
    protected List<ScenarioBrief> mScenarioBriefs = new ArrayList();
    /**
     * Filtered copy of all selectable scenes, used as the source for every search and for
     * restoring the list after a reset.
     */
    protected List<ScenarioBrief> mAvailableScenarioBriefs = new ArrayList();
    private RelativeLayout rlSearchScene;
    protected HwSearchView svCardSearchScene;
    private ImageView sceneSelectShadow;
    private HwImageView searchBackBtn;
    private ImageButton back;
    private BgDisplay mBgDisplay;
    private TranslateAnimation moveUpAnimation;
    private TranslateAnimation moveDownAnimation;
    private ObjectAnimator searchLongerAnimator;
    private ObjectAnimator searchShorterAnimator;
    /**
     * Exposes the search view's start margin as a property the ObjectAnimators can drive.
     */
    private ViewWrapper viewWrapper;

    public final class BgDisplay extends BackgroundDisplayer
    {
        @Override
        public boolean isJumpFromDeepLink() {
            return false;
        }

        @Override
        public int onDisplayInit() {
            return 0;
        }

        private BgDisplay(View bg) {
            super(bg);
        }

        @Override
        public int onDisplayNormal() {
            // Any visible result means nothing extra is drawn, so the empty-result text only
            // appears for an empty list.
            if (!mScenarioBriefs.isEmpty()) {
                return 0;
            }
            // An empty list with no active query takes this branch instead of showing the no-match
            // text.
            if (!svCardSearchScene.hasFocus() || TextUtils.isEmpty(svCardSearchScene.getQuery())) {
                return 0;
            }
            return displayEmptyWordOnly(R.string.hiscenario_no_searched_card_va, null, false);
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // ADJUST_PAN moves the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.hiscenario_activity_scenario_card_search);
        rlRelativeLayout = findViewById(R.id.card_parent);
        recyclerView = findViewById(R.id.recyclerView);
        rlSearchScene = findViewById(R.id.ll_layout_search_input_view);
        svCardSearchScene = findViewById(R.id.sv_search_card_input);
        searchBackBtn = findViewById(R.id.iv_cancel);
        sceneSelectShadow = findViewById(R.id.scene_select_shadow);
        ImageView scenarioAvailableCreateShadow = sceneSelectShadow;
        // Tapping the shadow shown over the list during a blank search cancels the search;
        // returning true consumes the touch so it does not reach the views below.
        scenarioAvailableCreateShadow.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetSearchStatus();
                return true;
            }
        });
        ((CardRecyclerView)recyclerView).applyStartEndMargin(mAutoScreenColumn);

        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        mTitleView.setRightDrawable(-1);
        mTitleView.setTitle(R.string.hiscenario_create_select_scene_title_va);
        subTitle = findViewById(R.id.subTitle);
        ((HwTextView) findViewById(R.id.subTitleText)).setText(R.string.hiscenario_choose_scene_to_start_va);
        // Briefs are copied into the existing list before filtering.
        mScenarioBriefs.addAll(ScenesNumHelper.getInstance().getDataSyncScenarioBriefs());
        // filterScenarios may replace mScenarioBriefs, so it must run before
        // setupRecyclerViewAdapter hands the list to the adapter.
        filterScenarios();
        // Snapshot of the filtered briefs; this also decides whether the search bar is shown at
        // all.
        setAvailableScenarioBriefs(mScenarioBriefs);
        initSearchScene();
        // Runs after initSearchScene and before any search can start, because search() starts the
        // animations and animators built here.
        initAnimation();
        back = mTitleView.getLeftImageButton();
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        initClickListener();
        setupRecyclerViewAdapter();
        final MarginLayoutParams subTitleParams = (MarginLayoutParams) ((LinearLayout) findViewById(R.id.subTitle)).getLayoutParams();
        subTitleParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        final MarginLayoutParams params1 = (MarginLayoutParams) mContainerLayout.getLayoutParams();
        params1.setMarginStart(0);
        params1.setMarginEnd(0);
        // Only on a normal-width screen does the content view get stretched to fill its parent in
        // both directions.
        if (mAutoScreenColumn.isScreenNormal())
        {
            mContentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Depth-first walk that returns the first EditText found inside the view tree, or null when
     * the tree holds none.
     */
    private EditText getEditText(Context context, View view) {
        if (view instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) view;
            for (int i = 0, count = vg.getChildCount(); i < count; ++i) {
                EditText editText = getEditText(context, vg.getChildAt(i));
                if (editText != null) {
                    return editText;
                }
            }
        } else if (view instanceof EditText) {
            return (EditText) view;
        }

        return null;
    }

    private void initClickListener() {
        back.setOnClickListener(v -> onBackPressed());
    }

    private void initSearchScene()
    {
        // The background displayer draws over the card parent layout; see onDisplayNormal for when
        // the no-match text is used.
        mBgDisplay = new BgDisplay(rlRelativeLayout);
        svCardSearchScene.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                ((HwSearchView) view).post(() -> ((HwSearchView) view).setQueryHint(getString(R.string.hiscenario_mine_card_focused_search_hint_va)));
                // Gaining focus runs the current query straight away, so even an empty query
                // switches the screen into search mode.
                search(svCardSearchScene.getQuery().toString());

                BiUtils.getHiScenarioClick("click_search_focused_scenario", this.getPageId(), "", "", "succ", "", "");
            }
        });

        svCardSearchScene.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    svCardSearchScene.setQueryHint(getString(R.string.hiscenario_mine_card_focused_search_hint_va));
                }
                // Returns false from search(), so the SearchView still performs its default
                // handling.
                return search(newText);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus; the list already reflects the query from
                // onQueryTextChange.
                svCardSearchScene.clearFocus();
                return false;
            }
        });
        // Relies on the search view containing an EditText; the result is used without a null
        // check.
        EditText searchEditText = getEditText(this, svCardSearchScene);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // For the keyboard's search key, blank or whitespace-only text shows a toast and
                // leaves the event unconsumed. Other text clears focus and returns true to consume
                // it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(StringUtils.isBlankOrEmpty(searchEditText.getText().toString().trim())) {
                        ToastHelper.showToast(R.string.hiscenario_search_no_text);
                        return false;
                    } else {
                        svCardSearchScene.clearFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        searchBackBtn.setOnClickListener(view -> resetSearchStatus());
    }

    /**
     * Called on every text change and on focus gain; it switches the UI into search mode and
     * refills the displayed list from the full list.
     */
    private boolean search(String text) {
        searchBackBtn.setVisibility(View.VISIBLE);
        subTitle.setVisibility(View.GONE);

        // A blank query keeps the shadow over the list so a tap on it can cancel; once text exists
        // the shadow hides to expose the results.
        if (StringUtils.isBlankOrEmpty(text)) {
            sceneSelectShadow.setVisibility(View.VISIBLE);
        } else {
            sceneSelectShadow.setVisibility(View.GONE);
        }

        // The title is visible only on the first call of a search session; moveUp hides it when it
        // starts, so later keystrokes skip the animations.
        if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            mTitleView.startAnimation(disappearAnimation);
            rlRelativeLayout.startAnimation(moveUpAnimation);
            searchShorterAnimator.start();
        } else {
            FastLogger.error("ManualSceneSelectActivity get mTitleView is null");
        }

        // Always filters the full available list, not the displayed one, so deleting characters
        // widens the results again.
        final List<ScenarioBrief> searchResults = StreamX.stream(mAvailableScenarioBriefs)
            .filter(brief -> Search.Condition.TITLE_MATCH.match(brief, text))
            .collect(Collectors.toList());
        // Keyword analytics are sent only for non-empty text, together with the number of matches.
        if (!TextUtils.isEmpty(text)) {
            BiUtils.getHiScenarioClick(
                "click_search_keyword_scenario", this.getPageId(), "", BiUtils.getContentSearchWithResultJson(text, searchResults.size()), "succ", "",
                "");
        }

        setScenarioBriefs(searchResults);
        cardAdapter.notifyDataSetChanged();
        // Refreshes the background so the no-match text appears or disappears with the new
        // results.
        mBgDisplay.displayNormal(true);
        return false;
    }

    private void setCardAdapterClickListener() {
        cardAdapter.setOnItemClickListener(new MultiClickUtils.ItemAntiShakeListener() {
                @Override
                public void onEffectiveClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    // Position indexes the displayed list, which at that moment holds either the
                    // search results or the full list.
                    ScenarioBrief scenarioBrief = mScenarioBriefs.get(position);
                    if (!TextUtils.isEmpty(svCardSearchScene.getQuery())) {
                        BiUtils.getHiScenarioClick("click_search_click_scenario", getPageId(), "", "", "succ", "", "");
                    }
                    returnScenarioId(scenarioBrief);
                }
            }
        );
    }

    private void setupRecyclerViewAdapter() {
        recyclerView.applyStartEndMargin(mAutoScreenColumn);
        ((CardRecyclerView)recyclerView).setAnimation(false);
        // The adapter receives mScenarioBriefs itself, which is why setScenarioBriefs mutates that
        // list instead of replacing it.
        cardAdapter = new SceneEnableCardAdapter(this, mScenarioBriefs);
        recyclerView.setAdapter(cardAdapter);
        ((CardRecyclerView)recyclerView).setLayoutManager(mAutoScreenColumn.getSpanCount4CardRecyclerView());
        setCardAdapterClickListener();
    }


    /**
     * Loads the manual-scene action template, runs resource substitution, then rewrites its title
     * and input for the chosen scene.
     */
    public ScenarioAction backFillManualAction(String scenarioId, String scenarioName) {
        // 获取模板数据
        String aimJson = FileUtils.getRawResource(R.raw.hiscenario_template_create_action_manual_scene);
        // 字符串替换
        aimJson = ReflectionUtils.replaceResource(aimJson, this);
        ScenarioAction scenarioAction;
        try {
            scenarioAction = GsonUtils.fromJson(aimJson, ScenarioAction.class);
        } catch (GsonUtilException e) {
            // A template that fails to parse surfaces as an unchecked exception.
            throw new IllegalStateException();
        }
        // 获取getSceneDetail在title中的位置，保留该位置前的内容，重新设置title
        final String title = scenarioAction.getTitle();
        // Relies on the template title containing this marker; everything before it is kept. For a
        // title "Run ui.huawei.getSceneDetail=x", the kept part is "Run " and the rest is rebuilt.
        final int detailPos = title.indexOf("ui.huawei.getSceneDetail");
        // The rebuilt tail is the marker with "=" followed by the formatted suffix string. Its
        // argument is the scene name passed through CacheKeyBuilder with a closing brace.
        final String newTitle = PrefixedStringBuilder.create(title.substring(0, detailPos), "ui.huawei.getSceneDetail=")
            .append(getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va, CacheKeyBuilder.build(scenarioName, "}"))).toString();
        scenarioAction.setTitle(newTitle);
        // The input becomes a single JSON object with modify set to "custom" plus the chosen
        // scenario id and name.
        scenarioAction.setInput(Collections.singletonList(GsonUtils.toJsonTree(
            ControlSceneBean.builder().modify("custom").scenarioId(scenarioId).scenarioName(scenarioName).build()).getAsJsonObject()));
        return scenarioAction;
    }

    /**
     * Keeps only briefs that pass ScenarioUtil.filterBriefs, whose item type is neither 3 nor 5,
     * and whose app id equals the current app's id. Briefs of item type 0 are then marked as
     * having alpha.
     */
    public void filterScenarios()
    {
        if (mScenarioBriefs == null)
        {
            FastLogger.error("the mScenarioBriefs is null");
            return;
        }
        // Reassigns the field to the returned list, so calling this after the adapter exists would
        // leave the adapter on the old list.
        mScenarioBriefs = ScenarioUtil.filterBriefs(mScenarioBriefs);

        final String curAppId = AppUtils.getAppId();
        // Objects.equals makes a null app id on a brief count as a mismatch unless the current app
        // id is also null.
        IterableX.removeIf(mScenarioBriefs, brief -> brief.getItemType() == 3 || brief.getItemType() == 5 || !Objects.equals(curAppId, brief.getAppId()));

        IterableX.forEach(mScenarioBriefs, brief -> {
            if (brief.getItemType() == 0)
            {
                brief.setHasAlpha(true);
            }
        });

    }

    public SceneEnableCardAdapter getCardAdapter() {
        return cardAdapter;
    }

    @Override
    public String getPageId() {
        return "page_select_scene_task_scenario";
    }

    public CardRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Reapplies the basic side margins to the search bar on every resume.
        final LinearLayout.LayoutParams layoutParams = FindBugs.cast(rlSearchScene.getLayoutParams());
        layoutParams.setMarginStart(mAutoScreenColumn.getBasicLRMargin());
        layoutParams.setMarginEnd(mAutoScreenColumn.getBasicLRMargin());
        rlSearchScene.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Keep
    public class ViewWrapper {
        View target;

        public ViewWrapper(View target) {
            this.target = target;
        }

        public int getMarginStart() {
            MarginLayoutParams params = (MarginLayoutParams) target.getLayoutParams();
            return params.getMarginStart();
        }

        /**
         * Writes the margin back and requests layout so each animation frame actually moves the
         * view.
         */
        public void setMarginStart(int marginStart) {
            MarginLayoutParams params = (MarginLayoutParams) target.getLayoutParams();
            params.setMarginStart(marginStart);
            target.setLayoutParams(params);
            target.requestLayout();
        }
    }

    public void initAnimation() {
        appearAnimation = new AlphaAnimation(0.0f, 1.0f);
        appearAnimation.setDuration(ANIMATION_DURATION);

        disappearAnimation = new AlphaAnimation(1.0f, 0.0f);
        disappearAnimation.setDuration(ANIMATION_DURATION);
        ViewGroup.LayoutParams params = mTitleView.getLayoutParams();
        // The title is set to GONE when this slide starts, so the content jumps up by the title
        // height. Starting the translation at +height and ending at 0 makes it appear to glide up
        // instead.
        moveUpAnimation = new TranslateAnimation(0.0f, 0.0f, params.height, 0.0f);
        moveUpAnimation.setDuration(ANIMATION_DURATION);
        moveUpAnimation.setFillAfter(true);

        // Mirror of moveUp: when the title returns, the content is pushed down, so it starts
        // -height above its new place and slides into it.
        moveDownAnimation = new TranslateAnimation(0.0f, 0.0f, -params.height, 0.0f);
        moveDownAnimation.setDuration(ANIMATION_DURATION);
        moveDownAnimation.setFillAfter(true);
        ObjectAnimator shorterAnimator;
        ObjectAnimator longerAnimator;
        // Both values are read once, at setup. For a start margin of 16 and a back-button width of
        // 40, the shorter animator targets 56.
        int searchSceneWidth = ((MarginLayoutParams) svCardSearchScene.getLayoutParams()).getMarginStart();
        int searchBackWidth = ((MarginLayoutParams) searchBackBtn.getLayoutParams()).width;
        viewWrapper = new ViewWrapper(svCardSearchScene);
        shorterAnimator = new ObjectAnimator();
        // Narrowing the search field by raising its start margin leaves room for the back arrow
        // shown during search.
        shorterAnimator = ObjectAnimator.ofInt(viewWrapper, "marginStart", searchSceneWidth + searchBackWidth);
        shorterAnimator.setDuration(ANIMATION_DURATION);
        longerAnimator = new ObjectAnimator();
        // Widening goes back to a margin of 0, not to the start margin read above.
        longerAnimator = ObjectAnimator.ofInt(viewWrapper, "marginStart", 0);
        longerAnimator.setDuration(ANIMATION_DURATION);

        this.searchShorterAnimator = shorterAnimator;
        this.searchLongerAnimator = longerAnimator;

        moveUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The title is hidden at the start of the slide, which is what causes the layout
                // jump this animation offsets.
                if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
                    mTitleView.setVisibility(View.GONE);
                } else {
                    FastLogger.error("ManualSceneSelectActivity get mTitleView is null");
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Leaves search mode: empties the query without submitting, restores the idle hint, drops
     * focus and refills the displayed list from the full list.
     */
    public void resetSearchStatus() {
        svCardSearchScene.setQuery("", false);
        svCardSearchScene.setQueryHint(getString(R.string.hiscenario_mine_card_search_hint_va));
        svCardSearchScene.clearFocus();
        setScenarioBriefs(mAvailableScenarioBriefs);
        cardAdapter.notifyDataSetChanged();
        mBgDisplay.displayNormal(true);

        searchBackBtn.setVisibility(View.GONE);
        subTitle.setVisibility(View.VISIBLE);
        sceneSelectShadow.setVisibility(View.GONE);
        // The title is made visible before its fade-in starts. The slide and widening run only if
        // an earlier search actually hid the title.
        if (mTitleView != null && mTitleView.getVisibility() == View.GONE) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.startAnimation(appearAnimation);
            rlRelativeLayout.startAnimation(moveDownAnimation);
            searchLongerAnimator.start();
        } else {
            FastLogger.error("ManualSceneSelectActivity get mTitleView is null");
        }
    }

    public void returnScenarioId(ScenarioBrief scenario) {
        // The card id serves as the scenario id in the built action.
        ScenarioAction scenarioAction = backFillManualAction(scenario.getScenarioCardId(), scenario.getTitle());
        final CreateMessageBean message = CreateMessageBean.builder().abilityType("2")
            .content(GsonUtils.toJson(scenarioAction)).build();
        // The action is sent as JSON in a message with ability type "2" on the
        // "COMMON_BACK_FILL_MESSAGE" topic before the activity finishes.
        LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", message);
        finish();
    }

    /**
     * Copies the given briefs rather than keeping the passed list, so later changes to
     * mScenarioBriefs do not touch the search source.
     */
    public void setAvailableScenarioBriefs(List<ScenarioBrief> availableScenarioBriefs) {
        mAvailableScenarioBriefs.clear();
        mAvailableScenarioBriefs.addAll(availableScenarioBriefs);
        // The search bar appears only with 10 or more selectable scenes; with 9 or fewer it stays
        // hidden.
        if (mAvailableScenarioBriefs.size() > 9) {
            rlSearchScene.setVisibility(View.VISIBLE);
        } else {
            rlSearchScene.setVisibility(View.GONE);
        }
    }

    /**
     * Clear and refill in place keep the adapter's list reference valid. The caller must then
     * notify the adapter.
     */
    public void setScenarioBriefs(List<ScenarioBrief> scenarioBriefs) {
        mScenarioBriefs.clear();
        mScenarioBriefs.addAll(scenarioBriefs);
    }
}
