/*
 * Lists the user's automation scenes so one can be picked to be enabled or disabled. The picked
 * scene is then turned into a trigger event or an action, built from JSON templates, and published
 * as a back-fill message. Setup loads and filters the scene briefs, binds them to a card adapter
 * and copies them into mAvailableScenarioBriefs, which is the source every search reads. Searching
 * narrows that source into mScenarioBriefs, the displayed list, while animations hide the title;
 * resetSearchStatus restores it. Tapping a card stores the brief for onGetScenarioBrief and opens
 * SceneEnableDialog; returnScenarioId publishes the result and finishes.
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
import com.google.gson.JsonObject;
import com.huawei.hiscenario.BackgroundDisplayer;
import com.huawei.hiscenario.PrefixedStringBuilder;
import com.huawei.hiscenario.StringConcat;
import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.common.dialog.SceneEnableDialog;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.string.StringUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.adapter.SceneEnableCardAdapter;
import com.huawei.hiscenario.create.bean.ControlSceneBeanEx;
import com.huawei.hiscenario.create.bean.CreateMessageBean;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.create.helper.ScenesNumHelper;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.mine.interfaces.Search;
import com.huawei.hiscenario.mine.utils.ScenarioUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.util.MultiClickUtils;
import com.huawei.hiscenario.util.ReflectionUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 *设置自动化场景的启用禁用时，展示场景列表的页面
 */
public class AutoSceneSelectActivity extends AutoResizeToolbarActivity implements ControlSceneCallback {
    private static final int ANIMATION_DURATION = 600;

    /**
     * Set to this activity at the end of onCreateImpl, so it is null until setup completes.
     */
    public AutoSceneSelectActivity instance;
    /**
     * Full filtered scene list that each search filters from; it is also restored into the
     * displayed list on reset.
     */
    protected List<ScenarioBrief> mAvailableScenarioBriefs = new ArrayList<>();
    /**
     * Displayed list. After filterScenarios it is changed only in place through setScenarioBriefs,
     * so the object handed to the adapter stays the one being updated.
     */
    private List<ScenarioBrief> mScenarioBriefs = new ArrayList<>();
    /**
     * Brief of the card last tapped; null until a card is tapped.
     */
    private ScenarioBrief mScenarioBrief;
    private SceneEnableCardAdapter cardAdapter;
    private HwSearchView svCardSearchScene;
    private CardRecyclerView recyclerView;
    private RelativeLayout rlRelativeLayout;
    private RelativeLayout rlSearchScene;
    private HwImageView searchBackBtn;
    private ImageView sceneSelectShadow;
    private ViewWrapper viewWrapper;
    private AlphaAnimation appearAnimation;
    private AlphaAnimation disappearAnimation;
    private ObjectAnimator searchShorterAnimator;
    private ObjectAnimator searchLongerAnimator;
    private TranslateAnimation moveUpAnimation;
    private TranslateAnimation moveDownAnimation;
    private BgDisplay mBgDisplay;
    private LinearLayout subTitle;
    private ImageButton back;
    private String ecaType; // 能力类型，0=事件，2=执行

    @Override
    public ScenarioBrief onGetScenarioBrief() {
        // Returns the brief of the last tapped card, or null if none has been tapped yet.
        return mScenarioBrief;
    }

    @Override
    public String getPageId() {
        return "page_select_auto_scene_task_scenario";
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Pan mode moves the window up for the keyboard instead of resizing the layout, so the
        // card grid keeps its size while the user types a search.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.hiscenario_activity_scenario_card_search);
        // Read before any list work, because returnScenarioId relies on it to choose between an
        // action and an event.
        ecaType = new SafeIntent(getIntent()).getStringExtra("ecaType");
        recyclerView = findViewById(R.id.recyclerView);
        rlRelativeLayout = findViewById(R.id.card_parent);
        rlSearchScene = findViewById(R.id.ll_layout_search_input_view);
        svCardSearchScene = findViewById(R.id.sv_search_card_input);
        searchBackBtn = findViewById(R.id.iv_cancel);
        sceneSelectShadow = findViewById(R.id.scene_select_shadow);
        // A touch anywhere on the shadow leaves search mode; returning true consumes the touch so
        // the cards underneath get no click.
        sceneSelectShadow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetSearchStatus();
                return true;
            }
        });
        mTitleView.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        mTitleView.setRightDrawable(-1);
        mTitleView.setTitle(R.string.hiscenario_enable_disable_automatic_execution);
        subTitle = findViewById(R.id.subTitle);
        HwTextView subTitleText = findViewById(R.id.subTitleText);
        subTitleText.setText(R.string.hiscenario_choose_auto_scene_needed_to_enable_or_disable_va);
        // The back button is taken from the title bar here because initClickListener, called next,
        // attaches finish to it.
        back = mTitleView.getLeftImageButton();
        ScreenUtils.getInstance().setNavAndStatusBarColor(ContextCompat.getColor(this, R.color.hiscenario_color_sub_background), this);
        initClickListener();
        // The brief list is built in a fixed order: copy the synced briefs, filter them and bind
        // them in setupRecyclerViewAdapter, then copy the filtered result into the search source
        // at the end of setup.
        mScenarioBriefs.addAll(ScenesNumHelper.getInstance().getDataSyncScenarioBriefs());
        setupRecyclerViewAdapter();
        LinearLayout.MarginLayoutParams linearLayoutMarginLayoutParams =
            (LinearLayout.MarginLayoutParams) ((findViewById(R.id.subTitle))).getLayoutParams();
        linearLayoutMarginLayoutParams.setMarginStart(mAutoScreenColumn.getCardLRMargin());
        // Container side margins are zeroed so that the recycler view and subtitle supply the
        // horizontal spacing themselves.
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) mContainerLayout.getLayoutParams();
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(0);
        if (mAutoScreenColumn.isScreenNormal()) {
            mContentView.setLayoutParams(
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // initSearchScene creates mBgDisplay, which search needs, and initAnimation builds the
        // animators; both must run before the user can focus the search view.
        initSearchScene();
        initAnimation();
        setAvailableScenarioBriefs(mScenarioBriefs);
        instance = this;
    }

    /**
     * 标题进入顶和离开顶动画
     */
    public void initAnimation() {
        // Alpha fades for the title and translations for the content share a 600 ms duration, so
        // the title fade, the content slide and the search-bar resize run together.
        appearAnimation = new AlphaAnimation(0F, 1F);
        appearAnimation.setDuration(600L);
        disappearAnimation = new AlphaAnimation(1F, 0F);
        disappearAnimation.setDuration(600L);
        ViewGroup.LayoutParams titleViewLayoutParams = mTitleView.getLayoutParams();
        // The content starts one title height lower and slides to zero. The start listener hides
        // the title at the same moment, so the list appears to rise into the freed space.
        moveUpAnimation = new TranslateAnimation(0F, 0F, titleViewLayoutParams.height, 0F);
        moveUpAnimation.setDuration(600L);
        moveUpAnimation.setFillAfter(true);
        // Mirror of moveUpAnimation: when the title reappears, the content starts one title height
        // higher and slides back down.
        moveDownAnimation = new TranslateAnimation(0F, 0F, -titleViewLayoutParams.height, 0F);
        moveDownAnimation.setDuration(600L);
        moveDownAnimation.setFillAfter(true);
        ViewGroup.MarginLayoutParams cardSearchSceneLayoutParams =(ViewGroup.MarginLayoutParams) svCardSearchScene.getLayoutParams();
        ViewGroup.MarginLayoutParams translate = (ViewGroup.MarginLayoutParams)searchBackBtn.getLayoutParams();
        // ObjectAnimator sets "marginStart" through the wrapper's getter and setter, because a
        // bare view has no such property.
        viewWrapper = new ViewWrapper(svCardSearchScene);
        ObjectAnimator objectAnimator = new ObjectAnimator();
        // Target margin is the current start margin plus the back button width, which opens room
        // for that button. For example, a margin of 16 and a width of 48 animate the margin to 64.
        searchShorterAnimator = ObjectAnimator.ofInt(viewWrapper, "marginStart",
            cardSearchSceneLayoutParams.getMarginStart() + translate.width);
        searchShorterAnimator.setDuration(600L);

        objectAnimator = new ObjectAnimator();
        // With only an end value given, the animator reads the start value from getMarginStart
        // when it begins.
        searchLongerAnimator = ObjectAnimator.ofInt(viewWrapper, "marginStart", 0);
        searchLongerAnimator.setDuration(600L);
        moveUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The title is hidden only once, when it is still visible, so the content slide
                // has taken over its space.
                if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
                    mTitleView.setVisibility(View.GONE);
                } else {
                    FastLogger.error("AutoSceneSelectActivity get mTitleView is null");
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Depth-first search of the view tree that returns the first EditText found, or null if the
     * tree holds none. A view that is an EditText but not a ViewGroup is returned directly.
     */
    private EditText getEditText(Context context, View v) {
        if (v instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) v;
            for (int i = 0; i < parentView.getChildCount(); i++) {
                EditText childView = getEditText(context, parentView.getChildAt(i));
                if (childView != null) {
                    return childView;
                }
            }
        } else if (v instanceof EditText) {
            return (EditText) v;
        }
        return null;
    }

    private void initClickListener() {
        back.setOnClickListener(view -> finish());
    }

    /**
     * 搜索场景布局
     */
    private void initSearchScene() {
        // Margins come from a fresh AutoScreenColumn built on the base context, so the search bar
        // follows the basic screen margins rather than the card margins.
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(getBaseContext());
        ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) FindBugs.cast(rlSearchScene
            .getLayoutParams());
        layoutParams.setMarginStart(autoScreenColumn.getBasicLRMargin());
        layoutParams.setMarginEnd(autoScreenColumn.getBasicLRMargin());
        rlSearchScene.setLayoutParams(layoutParams);
        mBgDisplay = new AutoSceneSelectActivity.BgDisplay(rlRelativeLayout);
        svCardSearchScene.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            // Gaining focus switches to the focused hint and runs a search on the current query,
            // which enters search mode even when the query is empty.
            if (hasFocus) {
                HwSearchView sv = (HwSearchView) view;
                sv.post(() -> sv.setQueryHint(getString(R.string.hiscenario_mine_card_focused_search_hint_va)));
                search(svCardSearchScene.getQuery().toString());
                BiUtils.getHiScenarioClick("click_search_focused_scenario", getPageId(), "", "", "succ",
                    "", "");
            }
        });
        svCardSearchScene.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                svCardSearchScene.clearFocus();
                // Returning false leaves the SearchView's default submit handling in place after
                // focus is cleared.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Once the text is cleared, the focused hint is shown again.
                if (TextUtils.isEmpty(newText)) {
                    svCardSearchScene.setQueryHint(getString(R.string.hiscenario_mine_card_focused_search_hint_va));
                }
                return AutoSceneSelectActivity.this.search(newText);
            }
        });
        // The inner EditText is looked up so the keyboard's search action can be handled directly.
        EditText searchEditText = getEditText(this, svCardSearchScene);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A blank query shows a toast and returns false, which leaves the action
                    // unconsumed. Any other query closes the keyboard by clearing focus and
                    // consumes the action.
                    if (StringUtils.isBlankOrEmpty(searchEditText.getText().toString().trim())) {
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
     * Enters search mode and filters the available briefs by title into the displayed list. The
     * shadow stays over the cards while the keyword is blank. Returning false lets the query
     * listener keep its default behaviour.
     */
    private boolean search(String keyword) {
        searchBackBtn.setVisibility(View.VISIBLE);
        subTitle.setVisibility(View.GONE);
        if (StringUtils.isBlankOrEmpty(keyword)) {
            sceneSelectShadow.setVisibility(View.VISIBLE);
        } else {
            sceneSelectShadow.setVisibility(View.GONE);
        }
        // The title animations start only while the title is still visible, so each keystroke
        // after the first does not restart them.
        if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            mTitleView.startAnimation(disappearAnimation);
            rlRelativeLayout.startAnimation(moveUpAnimation);
            searchShorterAnimator.start();
        } else {
            FastLogger.error("AutoSceneSelectActivity get mTitleView is null");
        }
        final List<ScenarioBrief> result = StreamX.stream(mAvailableScenarioBriefs)
            .filter(brief -> Search.Condition.TITLE_MATCH.match(brief, keyword)).collect(Collectors.toList());
        // Only non-empty keywords are reported to analytics, together with the number of matches.
        if (!TextUtils.isEmpty(keyword)) {
            BiUtils.getHiScenarioClick("click_search_keyword_scenario", getPageId(), "",
                BiUtils.getContentSearchWithResultJson(keyword, result.size()),
                "succ", "", "");
        }
        setScenarioBriefs(result);
        cardAdapter.notifyDataSetChanged();
        // Refreshes the background so an empty result can show the no-match text.
        mBgDisplay.displayNormal(true);
        return false;
    }

    /**
     * 过滤场景
     */
    private void filterScenarios() {
        // Removes briefs with item type 1 or 5 and briefs whose app id differs from this app's.
        // Every remaining brief is marked with alpha.
        if (mScenarioBriefs == null) {
            FastLogger.error("the mScenarioBriefs is null");
            return;
        }
        // Reassigns the field, so this has to run before the adapter is created with
        // mScenarioBriefs.
        mScenarioBriefs = ScenarioUtil.filterBriefs(mScenarioBriefs);
        final String appId = AppUtils.getAppId();
        IterableX.removeIf(mScenarioBriefs,
            brief -> brief.getItemType() == 1
                || brief.getItemType() == 5
                || !Objects.equals(appId, brief.getAppId()));
        // getCallingActivity is non-null only when this page was started for a result. When the
        // caller is SystemCapabilityActivity, the scene stored under "current_scenarioId" is
        // removed from the list.
        if (getCallingActivity() != null && getCallingActivity().getClassName().endsWith("SystemCapabilityActivity")) {
            final String currentScenarioId = DataStore.getInstance().getString("current_scenarioId");
            IterableX.removeIf(mScenarioBriefs, brief -> brief.getScenarioCardId().equals(currentScenarioId));
        }
        IterableX.forEach(mScenarioBriefs, brief -> brief.setHasAlpha(true));
    }

    private void setCardAdapterClickListener() {
        cardAdapter.setOnItemClickListener(new MultiClickUtils.ItemAntiShakeListener() {
            @Override
            public void onEffectiveClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The position indexes the displayed list, which during a search is the filtered
                // result, so the brief matches the tapped card.
                mScenarioBrief = mScenarioBriefs.get(position);
                // The dialog is opened after mScenarioBrief is set, so onGetScenarioBrief already
                // returns the tapped scene.
                new SceneEnableDialog().show(getSupportFragmentManager());
            }
        });
    }

    private void setupRecyclerViewAdapter() {
        recyclerView.applyStartEndMargin(mAutoScreenColumn);
        recyclerView.setAnimation(false);
        filterScenarios();
        cardAdapter = new SceneEnableCardAdapter(this, mScenarioBriefs);
        recyclerView.setAdapter(cardAdapter);
        recyclerView.setLayoutManager(mAutoScreenColumn.getSpanCount4CardRecyclerView());
        setCardAdapterClickListener();
    }

    /**
     * 重置状态到初始状态
     */
    public void resetSearchStatus() {
        // Clears the query without submitting it and puts back the unfocused hint, then restores
        // the full list and the normal layout.
        svCardSearchScene.setQuery("", false);
        svCardSearchScene.setQueryHint(getString(R.string.hiscenario_mine_card_search_hint_va));
        svCardSearchScene.clearFocus();
        setScenarioBriefs(mAvailableScenarioBriefs);
        cardAdapter.notifyDataSetChanged();
        mBgDisplay.displayNormal(true);
        searchBackBtn.setVisibility(View.GONE);
        subTitle.setVisibility(View.VISIBLE);
        sceneSelectShadow.setVisibility(View.GONE);
        // Reverse animations run only when the title is gone, which means only after a search has
        // hidden it.
        if (mTitleView != null && mTitleView.getVisibility() == View.GONE) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.startAnimation(appearAnimation);
            rlRelativeLayout.startAnimation(moveDownAnimation);
            searchLongerAnimator.start();
        } else {
            FastLogger.error("AutoSceneSelectActivity get mTitleView is null");
        }
    }

    /**
     * 设置可用的场景
     *
     * @param list 可用场景集合
     */
    public void setAvailableScenarioBriefs(List<ScenarioBrief> list) {
        mAvailableScenarioBriefs.clear();
        mAvailableScenarioBriefs.addAll(list);
        // The search bar appears only for more than 9 scenes. For example, 10 scenes show it and 9
        // hide it.
        if (mAvailableScenarioBriefs.size() > 9) { // 总列表条件大于9
            rlSearchScene.setVisibility(View.VISIBLE);
        } else {
            rlSearchScene.setVisibility(View.GONE);
        }
    }

    public void setScenarioBriefs(List<ScenarioBrief> list) {
        // Clears and refills the list in place instead of replacing it. The caller must still call
        // notifyDataSetChanged.
        mScenarioBriefs.clear();
        mScenarioBriefs.addAll(list);
    }

    /**
     * 回填事件
     */
    public ScenarioTriggerEvent backFillAutoEvent(final String scenarioId, final String scenarioTitle, final String flag) {
        final ScenarioTriggerEvent event;
        // Loads the event template from a raw resource with resource references replaced. A parse
        // failure becomes IllegalStateException.
        try {
            event = GsonUtils.fromJson(ReflectionUtils.replaceResource(
                FileUtils.getRawResource(R.raw.hiscenario_template_create_event_auto_scene), this), ScenarioTriggerEvent.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        // Each param carries "custom" as modify plus the chosen value. The scenario id also
        // carries the scene title under "defaultValue~".
        JsonObject param = new JsonObject();
        JsonObject flagObj = new JsonObject();
        flagObj.addProperty("modify", "custom");
        flagObj.addProperty("defaultValue", flag);
        JsonObject scenarioIdObj = new JsonObject();
        scenarioIdObj.addProperty("modify", "custom");
        scenarioIdObj.addProperty("defaultValue", scenarioId);
        scenarioIdObj.addProperty("defaultValue~", scenarioTitle);
        param.add("flag", flagObj);
        param.add("scenarioId", scenarioIdObj);
        event.setParams(param);
        // The template title must contain the scene-detail marker and at least one "${". Otherwise
        // substring receives -1 and throws.
        String oldTitle = event.getTitle();
        // New title: the template text before the marker, then the marker with "=" and a localized
        // suffix holding the scene title closed with "}". After a space comes the template's last
        // "${" segment, passed through splitEnableFlag with the flag.
        String eventSceneTitle = PrefixedStringBuilder.of(oldTitle.substring(0, oldTitle.indexOf("ui.huawei.getSceneDetail")),
            "ui.huawei.getSceneDetail=")
            .append(getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va, StringConcat.concat(scenarioTitle, "}")))
            .toString() + SceneFragmentHelper.splitEnableFlag(" " + oldTitle.substring(oldTitle.lastIndexOf("${")), flag);
        event.setTitle(eventSceneTitle);
        return event;
    }

    /**
     * 回填动作
     */
    public ScenarioAction backFillAutoAction(final String scenarioId, final String scenarioTitle, final String flag) {
        String json;
        // Template loading works as in backFillAutoEvent, but for the action template.
        json = ReflectionUtils.replaceResource(FileUtils.getRawResource(R.raw.hiscenario_template_create_action_auto_scene), this);
        final ScenarioAction action;
        try {
            action = GsonUtils.fromJson(json, ScenarioAction.class);
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        String oldTitle = action.getTitle();
        // The title is rebuilt exactly as in backFillAutoEvent, so the same marker and "${" must
        // be present in the action template.
        String buildSceneTitle = PrefixedStringBuilder.of(oldTitle.substring(0, oldTitle.indexOf("ui.huawei.getSceneDetail")),
            "ui.huawei.getSceneDetail=")
            .append(getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va, StringConcat.concat(scenarioTitle, "}")))
            .toString() + SceneFragmentHelper.splitEnableFlag(" " + oldTitle.substring(oldTitle.lastIndexOf("${")), flag);
        action.setTitle(buildSceneTitle);
        // Action input is a single JSON object whose "body" is this bean, holding the flag, scene
        // id and scene name.
        ControlSceneBeanEx controlSceneBeanEx = ControlSceneBeanEx.builder()
            .modify("custom")
            .flag(flag)
            .actionType("custom.huawei.scenario.enableScenario")
            .scenarioId(scenarioId)
            .scenarioName(scenarioTitle)
            .build();
        Map<String, Object> body = new HashMap<>();
        body.put("body", controlSceneBeanEx);
        action.setInput(Collections.singletonList(GsonUtils.toJsonTree(body).getAsJsonObject()));
        return action;
    }

    /**
     * 回填
     */
    public void returnScenarioId(ScenarioBrief scenarioBrief, boolean flagFlag) {
        // ecaType "2" builds an action and "0" builds an event. Any other value publishes nothing,
        // but the page still finishes.
        if ("2".equals(ecaType)) {
            // The boolean reaches the builders as the text "true" or "false".
            ScenarioAction backFillAction = backFillAutoAction(scenarioBrief.getScenarioCardId(), scenarioBrief.getTitle(),
                String.valueOf(flagFlag));
            CreateMessageBean backFillMessage = CreateMessageBean.builder()
                .abilityType("2")
                .content(GsonUtils.toJson(backFillAction))
                .build();
            // Publishes on the shared back-fill topic with the ability type matching the content.
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", backFillMessage);
        } else if ("0".equals(ecaType)) {
            ScenarioTriggerEvent backFillEvent = backFillAutoEvent(scenarioBrief.getScenarioCardId(), scenarioBrief.getTitle(),
                String.valueOf(flagFlag));
            CreateMessageBean backFillMessage = CreateMessageBean.builder()
                .abilityType("0")
                .content(GsonUtils.toJson(backFillEvent))
                .build();
            LifeCycleBus.getInstance().publish("COMMON_BACK_FILL_MESSAGE", backFillMessage);
        }
        finish();
    }

    @Keep
    public class ViewWrapper {
        View target;

        public ViewWrapper(View target) {
            this.target = target;
        }

        public int getMarginStart() {
            return ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).getMarginStart();
        }

        /**
         * Each animation frame writes the margin back and requests a layout, so the new width
         * shows at once.
         */
        public void setMarginStart(int value) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
            layoutParams.setMarginStart(value);
            target.setLayoutParams(layoutParams);
            target.requestLayout();
        }
    }

    /**
     * Decides what the card area background shows when the list is refreshed.
     */
    public final class BgDisplay extends BackgroundDisplayer {
        private BgDisplay(View view) {
            super(view);
        }

        @Override
        public boolean isJumpFromDeepLink() {
            return false;
        }

        @Override
        public int onDisplayInit() {
            return 0;
        }

        @Override
        public int onDisplayNormal() {
            // A non-empty list needs no placeholder, and returns 0 as in the other cases.
            if (!mScenarioBriefs.isEmpty()) {
                return 0;
            }
            // The no-match text appears only when the search is focused with a non-empty query. An
            // empty list outside a search shows nothing.
            if (svCardSearchScene.hasFocus() && !TextUtils.isEmpty(svCardSearchScene.getQuery())) {
                return displayEmptyWordOnly(R.string.hiscenario_no_searched_card_va, null, false);
            }
            return 0;
        }
    }
}
