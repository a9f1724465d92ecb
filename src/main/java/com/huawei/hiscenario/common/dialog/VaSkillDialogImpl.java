/*
 * Bottom-sheet dialog that shows cached scenario cards of item type 1 in a two-column staggered
 * grid and links into the main activity. While attached, it listens to the FGC dispatcher for
 * manual-execution state broadcasts and updates the status of the matching cards.
 * onViewCreatedImpl sends a page-show event, binds views through initViews and fills the cards
 * from the repository cache. It then attaches the adapter and queues an FGC inquiry whose callback
 * receives this dialog and its root view. updateCardVisibility switches between the empty hint and
 * the list by card count and refreshes the adapter if one is set.
 */
package com.huawei.hiscenario.common.dialog;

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
import com.huawei.fgc.dispatch.FGCDispatcher;
import com.huawei.fgc.dispatch.IFGCDispatcher;
import com.huawei.hianalytics.visual.autocollect.instrument.HAInstrumented;
import com.huawei.hianalytics.visual.autocollect.instrument.ViewClickInstrumentation;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.mine.HiscenarioMainActivity;
import com.huawei.hiscenario.mine.adapter.VaCardProvider;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.mine.utils.CardUiUtil;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.SuperFontSizeUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class VaSkillDialogImpl extends RecyclerViewBottomSheetDialogFragment {
    /**
     * Assigned from getContext() in onViewCreatedImpl, after initViews has run, and then passed to
     * the adapter.
     */
    public Context context;

    public RecyclerView recyclerView;

    public HwTextView cardTitle;

    public HwTextView cardDivider;

    public NestedScrollView nestedScrollView;

    /**
     * Kept in a field so onDetach can remove the exact instance that onAttach registered.
     */
    public IFGCDispatcher.OnManualState manualStateListener;

    /**
     * Holds the whole cached list, including briefs of every item type.
     */
    public List<ScenarioBrief> scenarioBriefs = new ArrayList<>();

    /**
     * Raw ArrayList holding only the briefs whose item type is 1; it is the source converted into
     * cards.
     */
    public ArrayList scenarioBriefList = new ArrayList<>();

    public List<MineUICard> cards = new ArrayList<>();

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Marks this dialog active under a fixed name; onDetach removes the same string, so the
        // two literals must stay identical.
        ScenarioServiceUtil.addActive("com.huawei.hiscenario.common.dialog.VaSkillDialog");
        manualStateListener = this::onExecuteStatusChanged;
        FGCDispatcher.getInstance().addManualState(manualStateListener);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        ScenarioServiceUtil.removeActive("com.huawei.hiscenario.common.dialog.VaSkillDialog");
        // Unregistering here stops the dispatcher from calling onExecuteStatusChanged on a dialog
        // that is no longer attached.
        if (null != manualStateListener) {
            FGCDispatcher.getInstance().removeManualState(manualStateListener);
        }
    }

    @Override
    public final void onViewCreatedImpl(@NonNull View view, @Nullable Bundle bundle) {
        ScenarioCommonUtil.initDoraInVassistant(AppContext.getContext());
        FastLogger.info("VaSkillDialog init now");
        // Start and end are taken back to back, so the reported duration is about zero.
        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis();
        JsonObject additionInfo = new JsonObject();
        // Read before the cache is loaded further down, so this is the size of the cards list at
        // this point.
        additionInfo.addProperty("card_number", cards.size());
        BiUtils.getHiScenarioPage("page_va_skill_dialog_show", "", start, end, additionInfo.toString(), "");

        // Base setup and initViews come before updateCardVisibility, which needs cardTitle,
        // cardDivider and nestedScrollView bound by initViews.
        super.onViewCreatedImpl(view, bundle);
        initViews(view);
        context = getContext();
        // Must be found before updateCardVisibility, which sets its visibility.
        recyclerView = view.findViewById(R.id.va_card_recyclerView);
        List<ScenarioBrief> list = MVVMCardRepository.getCachedScenarioBriefList();
        // With a null or empty cache, the lists keep their current contents and the visibility of
        // the empty views is left as the layout defines it.
        if (CollectionUtils.isNotEmpty(list)) {
            scenarioBriefs = list;
            // Example: a cache of 5 briefs with 3 of item type 1 yields 3 cards, and the title
            // then reports 3.
            scenarioBriefList = list.stream().filter(e -> e.getItemType() == 1).collect(Collectors.toCollection(ArrayList::new));
            cards = CardUiUtil.batchConvert2UICard(scenarioBriefList);
            updateCardVisibility(view);
        }
        recyclerView.setLayoutManager(new HideousStaggeredLayoutManger(2, androidx.recyclerview.widget.StaggeredGridLayoutManager.VERTICAL));
        // Built after the cards are converted, so the adapter starts with the cached cards.
        VaCardProvider adapter = new VaCardProvider(context, cards, this);
        recyclerView.setAdapter(adapter);
        // Queued after the adapter is attached, so the list is already bound when the asynchronous
        // callback runs.
        FgcModel.instance().inquiry().enqueue(new VaSkillInquiryCallback(this, view));
        if (HiScenario.INSTANCE.isAccountLoggedIn()) {
            FastLogger.info("VaSkillDialog try init cloud");
            HiScenario.INSTANCE.tryLoginCloudManually();
        }
    }

    @HAInstrumented
    @Override
    public final void onClick(View view) {
        ViewClickInstrumentation.clickOnView(view);
    }

    /**
     * Runs on each manual-state broadcast from the dispatcher and applies the intent's status to
     * the current cards list.
     */
    private void onExecuteStatusChanged(Intent intent) {
        CardUiUtil.updateExecuteStatus(intent, cards);
    }

    /**
     * Binds the header, titles, the "more" link, the empty hint and the scroll container, scales
     * their fonts and sets the side padding; it must run before updateCardVisibility.
     */
    public final void initViews(final View view) {
        generalTitleView = view.findViewById(R.id.dialog_title);
        generalTitleView.findViewById(R.id.hiscenario_rl_header).setVisibility(View.GONE);
        cardTitle = view.findViewById(R.id.va_card_title);
        cardDivider = view.findViewById(R.id.va_card_divider);
        SuperFontSizeUtil.updateFontSize(cardTitle, R.dimen.emui_text_size_dialog_title, 2.0F);
        SuperFontSizeUtil.updateFontSize(cardDivider, R.dimen.emui_text_size_body2, 2.0F);
        LinearLayout cardMore = view.findViewById(R.id.va_card_more);
        cardMore.setOnClickListener(v -> onFindMoreClick(v));
        // Right-to-left languages get a mirrored arrow icon.
        if (LanguageUtils.isRtlLanguage()) {
            HwImageView img = view.findViewById(R.id.va_card_more_img);
            img.setImageResource(R.drawable.hiscenario_va_card_more_icon_rtl);
        }
        HwTextView cardMoreText = view.findViewById(R.id.va_card_more_text);
        SuperFontSizeUtil.updateFontSize(cardMoreText, R.dimen.emui_text_size_body2, 2.0F);
        HwTextView emptyWordTextFirst = view.findViewById(R.id.va_card_empty_word_first);
        HwTextView emptyWordTextLast = view.findViewById(R.id.va_card_empty_word_last);
        SuperFontSizeUtil.updateFontSize(emptyWordTextFirst, R.dimen.emui_text_size_body3, 2.0F);
        SuperFontSizeUtil.updateFontSize(emptyWordTextLast, R.dimen.emui_text_size_body3, 2.0F);
        // The hint's last line fills the skill center name into its template; the line is
        // clickable and opens the main activity at discovery.
        emptyWordTextLast.setText(String.format(
            getString(R.string.hiscenario_va_skill_dialog_empty_word_last),
            getString(R.string.hiscenario_va_skill_center)));
        emptyWordTextLast.setOnClickListener(v -> onSkillCenterClick(v));
        ScreenUtils.initSafeInset();
        int baseLrMargin = mAutoScreenColumn.getBasicLRMargin();
        int cardMargin = CardRecyclerView.getCardMargin(mAutoScreenColumn);
        // Subtracts the card margin so that the padding plus each card's own margin equals the
        // base margin; for example, base 24 and card 8 give 16.
        int lrPadding = baseLrMargin - cardMargin;
        FastLogger.info("baseLrMargin is {}, cardMargin is {}, lrPadding is {}", baseLrMargin, cardMargin, lrPadding);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        nestedScrollView.setPadding(lrPadding, 0, lrPadding, 0);
        cardDivider.setPaddingRelative(lrPadding, 0, 0, 0);
    }

    /**
     * Card count 0 shows the empty view and hides both the list and the scroll view; any positive
     * count does the reverse. The title uses the count as both the plural quantity and the format
     * argument.
     */
    public final void updateCardVisibility(View view) {
        int cardNum = cards.size();
        cardTitle.setText(
            getResources().getQuantityString(R.plurals.hiscenario_va_skill_dialog_title, cardNum, cardNum));
        view.findViewById(R.id.va_card_empty).setVisibility(cardNum > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(cardNum > 0 ? View.VISIBLE : View.GONE);
        nestedScrollView.setVisibility(cardNum > 0 ? View.VISIBLE : View.GONE);
        // No-op while no adapter is set, which is the case when onViewCreatedImpl calls this
        // before setAdapter.
        OptionalX.ofNullable(recyclerView.getAdapter()).ifPresent(RecyclerView.Adapter::notifyDataSetChanged);
    }

    /**
     * Sends a click event, opens the main activity and closes this dialog.
     */
    @HAInstrumented
    private void onFindMoreClick(View view) {
        BiUtils.getHiScenarioClick("click_va_skill_dialog_find_more", "", "", "", "", "", "");
        Intent intent = new Intent(getActivity(), HiscenarioMainActivity.class);
        SafeIntentUtils.safeStartActivityWithAnim(getContext(), intent);
        dismiss();
        ViewClickInstrumentation.clickOnView(view);
    }

    /**
     * Like onFindMoreClick, but sets the boolean extra scrollToDiscovery and sends no click event.
     */
    @HAInstrumented
    private void onSkillCenterClick(View view) {
        Intent intent = new Intent(getActivity(), HiscenarioMainActivity.class);
        intent.putExtra("scrollToDiscovery", true);
        SafeIntentUtils.safeStartActivityWithAnim(getContext(), intent);
        dismiss();
        ViewClickInstrumentation.clickOnView(view);
    }

    @Override
    public final int getLayoutId() {
        // Large font scales get a separate, larger layout.
        return AppUtils.isFontScaleL() ? R.layout.hiscenario_va_skill_dialog_big : R.layout.hiscenario_va_skill_dialog;
    }

    @Override
    public final int getTheme() {
        return R.style.VaSkillDialog;
    }
}
