/*
 * Shows the user's scenario cards in a bottom sheet as a two-column staggered grid, with an
 * empty-state link when there are none. View setup runs first, then cached briefs are drawn at
 * once and a server inquiry is started. A successful reply is filtered, written to the repository,
 * queued for deployment and redrawn on the UI thread. Both the cache and the server feed
 * refreshUiByData, which rebuilds mBriefs and mCards in place before refreshUI updates the title
 * count, the visibility toggles and the adapter. The find-more and empty-state links open the main
 * activity and dismiss the sheet.
 */
package com.huawei.hiscenario.va.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.RecyclerViewBottomSheetDialogFragment;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.mine.utils.GifDownLoader;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.SuperFontSizeUtil;
import com.huawei.hiscenario.va.adapter.VaSkillProvider;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A bottom sheet fragment whose list contents come from the cache first and are then replaced by
 * the server result.
 */
public class VaSkillDialogImpl extends RecyclerViewBottomSheetDialogFragment {
    /**
     * This is passed as the span count of a vertical staggered grid, so it sets the number of
     * columns, not rows.
     */
    private static final int DEFAULT_ROW_COUNT = 2;

    HwTextView vaCardTitle;
    RecyclerView vaCardRecyclerView;
    LinearLayout vaCardEmpty;
    HwTextView vaCardDivider;
    private List<ScenarioBrief> mBriefs = new ArrayList<>();
    /**
     * The same list object is handed to VaSkillProvider in setAdapter, and refreshUiByData clears
     * and refills it rather than replacing it.
     */
    private List<MineUICard> mCards = new ArrayList<>();
    /**
     * This is assigned only in initDataAndView, so it is null before onViewCreatedImpl has run.
     */
    Context mContext;
    NestedScrollView nestedScrollView;

    @Override
    public int getLayoutId() {
        // A large font scale selects the alternate layout; both layouts must define every view id
        // that initView looks up.
        return AppUtils.isFontScaleL() ? R.layout.hiscenario_va_skill_dialog_big : R.layout.hiscenario_va_skill_dialog;
    }

    @Override
    public int getTheme() {
        return R.style.VaSkillDialog;
    }

    @Override
    public int getHeightMode() {
        // Mode 1 is chosen when touch exploration (screen reader) is on, otherwise mode 0; the
        // base class decides what each mode does.
        if(AppUtils.isTouchExplorationEnabled(this.mContext)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void setSlideListener() {
        behavior.addBottomSheetCallback(new BottomSheetTitleCallback(getContext(), generalTitleView) {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                super.onStateChanged(bottomSheet,newState);
                switch (newState) {
                    // expanded state
                    case 3:
                        // Start and end times are the same instant, so this records a single
                        // expand event rather than a duration.
                        BiUtils.getHiScenarioPage("page_va_skill_dialog_show_expand","",System.currentTimeMillis(),System.currentTimeMillis(),"","");
                    default:
                }
            }
        });
    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Called before super so that this setup is done before the base class builds its views.
        ScenarioCommonUtil.initDoraInVassistant(AppContext.getContext());
        FastLogger.info("VaSkillDialog init now");
        super.onViewCreatedImpl(view, savedInstanceState);
        initView(view);
        initDataAndView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The same key string is removed in onDetach; the two must match or the marker stays
        // registered.
        ScenarioServiceUtil.addActive("com.huawei.hiscenario.common.dialog.VaSkillDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so card_number reflects whatever is loaded at that moment: cached
        // cards, server cards or zero.
        BiUtils.getHiScenarioPage("page_va_skill_dialog_show", "", System.currentTimeMillis(), System.currentTimeMillis(), getContent(), "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ScenarioServiceUtil.removeActive("com.huawei.hiscenario.common.dialog.VaSkillDialog");
    }

    private String getContent() {
        JsonObject content = new JsonObject();
        // With three cards loaded this produces {"card_number":3}.
        content.addProperty("card_number", this.mCards.size());
        return content.toString();
    }

    private void initView(View view) {
        // 初始化基本Ui
        generalTitleView = view.findViewById(R.id.dialog_title);
        // Hides only the header row inside the title view; the title view itself stays, because
        // the slide callback is given generalTitleView.
        generalTitleView
        .findViewById(R.id.hiscenario_rl_header)
        .setVisibility(View.GONE);
        vaCardTitle = view.findViewById(R.id.va_card_title);
        vaCardDivider = view.findViewById(R.id.va_card_divider);
        vaCardEmpty = view.findViewById(R.id.va_card_empty);
        vaCardRecyclerView = view.findViewById(R.id.va_card_recyclerView);
        // The title starts at a count of 0 until refreshUI writes the real size.
        vaCardTitle.setText(getResources().getString(R.string.hiscenario_va_skill_dialog_skill, 0));
        SuperFontSizeUtil.updateFontSize(vaCardTitle, R.dimen.emui_text_size_dialog_title, 2.0f);
        SuperFontSizeUtil.updateFontSize(vaCardDivider, R.dimen.emui_text_size_body2, 2.0f);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        // Subtracting the cards' own side margin makes padding plus margin come to 24dp on each
        // side.
        nestedScrollView.setPadding(
                SizeUtils.dp2px(24.0f) - mAutoScreenColumn.getBaseItemLeftRightMargin(),
                0,
                SizeUtils.dp2px(24.0f) - mAutoScreenColumn.getBaseItemLeftRightMargin(),
                0);
        LinearLayout findMore = view.findViewById(R.id.va_card_more);
        findMore.setOnClickListener(v -> {
            BiUtils.getHiScenarioClick("click_va_skill_dialog_find_more", "", "", "", "", "", "");
            jump2Mine();
        });
        AccessibilityAdapter.setViewWithButton(findMore, getString(R.string.hiscenario_va_skill_dialog_find_more));
        // In right-to-left languages the arrow icon is swapped for its mirrored version.
        if (LanguageUtils.isRtlLanguage()) {
            HwImageView findMoreImg = view.findViewById(R.id.va_card_more_img);
            findMoreImg.setImageResource(R.drawable.hiscenario_va_card_more_icon_rtl);
        }
        HwTextView findMoreText = view.findViewById(R.id.va_card_more_text);
        SuperFontSizeUtil.updateFontSize(findMoreText, R.dimen.emui_text_size_body2, 2.0f);
        HwTextView emptyWord1 = view.findViewById(R.id.va_card_empty_word_first);
        HwTextView emptyWord2 = view.findViewById(R.id.va_card_empty_word_last);
        SuperFontSizeUtil.updateFontSize(emptyWord1, R.dimen.emui_text_size_body3, 2.0f);
        SuperFontSizeUtil.updateFontSize(emptyWord2, R.dimen.emui_text_size_body3, 2.0f);
        // The skill-center name is inserted into the format string's placeholder to build the
        // clickable sentence.
        emptyWord2.setText(String.format(getString(R.string.hiscenario_va_skill_dialog_empty_word_last),
                getString(R.string.hiscenario_va_skill_center)));
        emptyWord2.setOnClickListener(v -> {
            BiUtils.getHiScenarioClick("click_va_skill_dialog_empty", "", "", "", "", "", "");
            jump2Discovery();
        });
    }

    private void jump2Discovery() {
        Intent intent = new Intent(getActivity(), HiscenarioMainActivity.class);
        // This extra asks the main activity to scroll to its discovery section; jump2Mine sends no
        // extra.
        intent.putExtra("scrollToDiscovery", true);
        SafeIntentUtils.safeStartActivityWithAnim(getContext(), intent);
        // The sheet is dismissed only after the start call, so the activity launch is requested
        // first.
        dismiss();
    }

    private void jump2Mine() {
        Intent intent = new Intent(getActivity(), HiscenarioMainActivity.class);
        SafeIntentUtils.safeStartActivityWithAnim(getContext(), intent);
        dismiss();
    }

    @Override
    public void onClick(View view) {
    }

    private void initDataAndView() {
        // mContext must be set before setAdapter, which passes it to the provider.
        mContext = getContext();
        // 初始化recyclerViewLayoutManager

        setLayoutManager(DEFAULT_ROW_COUNT);

        setAdapter();
        List<ScenarioBrief> cacheBriefs = MVVMCardRepository.getCachedScenarioBriefList();
        // Showing the cache first means the sheet is not empty while the server request is
        // pending; the server result later replaces it.
        if (CollectionUtils.isNotEmpty(cacheBriefs)) {
            refreshUiByData(cacheBriefs);
        }
        refreshCardsFromServer();
        HiScenario hiScenario = HiScenario.INSTANCE;
        // When an account is logged in, a cloud login is also attempted each time the sheet opens.
        if (hiScenario.isAccountLoggedIn()) {
            FastLogger.info("VaSkillDialog try init cloud");
            hiScenario.tryLoginCloudManually();
        }
    }

    private void refreshCardsFromServer() {
        // The request is asynchronous; the UI update is posted to the UI thread at the end of
        // onNetResponse.
        FgcModel.instance().inquiry().enqueue(new NetResultCallback<List<ScenarioBrief>>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("VaSkillDialog Inquiry scenarioBrf failed.");
            }

            @Override
            public void onNetResponse(Response<List<ScenarioBrief>> response) {
                if (!response.isOK()) {
                    FastLogger.error("VaSkillDialog Inquiry scenarioBrf not ok, code = {}, message={}",
                            response.getCode(), response.getMessage());
                    // On a failure or a non-OK reply the lists are left as they are, so any cached
                    // cards stay on screen.
                    return;
                }
                FastLogger.info("VaSkillDialog Inquiry scenarioBrf success");
                // A null body counts as an empty list, which leads to the empty state and an empty
                // updateAll.
                List<ScenarioBrief> serverBriefs = response.getBody() == null ?
                        new ArrayList<>() : response.getBody();
                // 过滤掉标为 私密的、家庭守护，一键呼救
                List<ScenarioBrief> displayBriefList = StreamX.stream(serverBriefs)
                        .filter(brief->!"1".equals(brief.getShowFlag()))
                        .filter(brief->!AiHomeSceneChecker.isFamilyGuardScene(brief.getScenarioCardSettings()))
                        .filter(brief->!AiHomeSceneChecker.isEmergencyCallScene(brief.getScenarioCardSettings()))
                        .collect(Collectors.toList());
                // The repository and the deployment get the unfiltered serverBriefs; only the
                // display list drives gif downloads and the UI.
                ScenarioRepository.INSTANCE.updateAll(serverBriefs);
                // Deployment runs once initialisation reports ready, and then only if the FGC
                // service is connected; otherwise the error callback logs it.
                InitUtil.waitTillOKEnhanced(() -> {
                    FastLogger.info("VaSkillDialog will deploy");
                    FGCUtils.INSTANCE.runIfServiceConnected(() -> SceneFragmentHelper
                            .deployScenariosByBriefs(serverBriefs));
                }, () -> FastLogger.error("VaSkillDialog can not deploy!"), 4, new AtomicInteger(
                        0), 25, 200);
                GifDownLoader.getInstance().downloadGifIconAsync(displayBriefList);
                HiScenario.INSTANCE.runOnUiThread(() -> {
                    // refreshUiByData also drops every brief whose itemType is not 1.
                    refreshUiByData(displayBriefList);
                });
            }
        });
    }

    private void refreshUI() {
        // When hidden, the data lists are still updated but the views and adapter are not, so the
        // next refresh while visible brings them up to date.
        if (!isVisible()) {
            return;
        }
        int size = mCards.size();
        vaCardTitle.setText(getResources().getString(R.string.hiscenario_va_skill_dialog_skill, size));
        // A size of 0 shows the empty layout and hides both the grid and its scroll container.
        vaCardEmpty.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        vaCardRecyclerView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        nestedScrollView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        // Guarded because the adapter may not be set yet.
        OptionalX.ofNullable(vaCardRecyclerView.getAdapter())
                .ifPresent(RecyclerView.Adapter::notifyDataSetChanged);
    }

    /**
     * Keeps input order; for example itemTypes [1, 2, 1] keep the first and third briefs, and
     * empty input gives an empty list.
     */
    private List<ScenarioBrief> filterData(List<ScenarioBrief> scenarioBriefIds) {
        List<ScenarioBrief> result = new ArrayList<>();
        for (ScenarioBrief briefId : scenarioBriefIds) {
            // 只保留 itemType 为 1 的卡片
            if (briefId.getItemType() == 1) {
                result.add(briefId);
            }
        }
        return result;
    }

    private void setAdapter() {
        // If the fragment has no activity, multi-window mode is treated as false.
        boolean isMultiWindow = getActivity() != null && getActivity().isInMultiWindowMode();
        VaSkillProvider provider = new VaSkillProvider(this.mContext, mCards, this, isMultiWindow);
        vaCardRecyclerView.setAdapter(provider);
    }

    private void setLayoutManager(int spanCount) {
        // A vertical orientation makes spanCount the number of columns.
        vaCardRecyclerView.setLayoutManager(new HideousStaggeredLayoutManger(spanCount, androidx.recyclerview.widget.StaggeredGridLayoutManager.VERTICAL));
    }

    private void refreshUiByData(List<ScenarioBrief> briefs) {
        // The itemType filter is applied here, so both cached and server data pass through it.
        List<ScenarioBrief> displayBriefList = filterData(briefs);
        mBriefs.clear();
        mBriefs.addAll(displayBriefList);
        mCards.clear();
        // mCards is rebuilt from the filtered briefs, so its size is what the title count and the
        // empty state use.
        mCards.addAll(CardUiUtil.batchConvert2UICard(mBriefs));
        refreshUI();
    }
}
