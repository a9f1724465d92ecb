/*
 * Shows AI-generated-content discovery cards in a bottom sheet dialog, laid out as a two-column
 * staggered grid. On view creation it shows any card list cached in DataStore, then queries the
 * server for the same tab. A non-empty server reply overwrites the cache and the grid. Every
 * result is applied through refreshUI on the UI thread, and any failure keeps whatever cards are
 * already held. The single mCards list is cleared and refilled in place, and the adapter is told
 * to redraw with notifyDataSetChanged.
 */
package com.huawei.hiscenario.va.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.BottomSheetTitleCallback;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.RecyclerViewBottomSheetDialogFragment;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.view.GeneralTitleView;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPageActivity;
import com.huawei.hiscenario.service.bean.discovery.CardsInfo;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.service.common.util.ScenarioServiceUtil;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.util.SuperFontSizeUtil;
import com.huawei.hiscenario.va.adapter.VaAIGCProvider;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Views are looked up in initView, which must run before initDataAndView, because setting the
 * layout manager and adapter and reading the cache all touch those fields.
 */
public class VaAIGCDialogImpl extends RecyclerViewBottomSheetDialogFragment {
    NestedScrollView nestedScrollView;
    RecyclerView vaCardRecyclerView;
    LinearLayout progressLayout;
    HwTextView vaCardTitle;
    LinearLayout vaCardEmpty;
    LinearLayout vaCardMore;
    Context mContext;
    /**
     * This is the one list instance handed to the adapter in setAdapter, so it is only ever
     * mutated in place and never reassigned.
     */
    private List<DiscoveryCardInfo> mCards = new ArrayList();

    private void initDataAndView() {
        // mContext is first set here, and jump2DiscoveryAIGC and setAdapter read it afterwards.
        this.mContext = getContext();
        setLayoutManager(2);
        setAdapter();
        // The cache is applied first so cards can appear right away, and the server reply then
        // replaces them if it brings a non-empty list.
        refreshCardsFromCache();
        refreshCardsFromServer();
        HiScenario hiScenario = HiScenario.INSTANCE;
        // The manual cloud login is attempted only when an account is already signed in.
        if (hiScenario.isAccountLoggedIn()) {
            FastLogger.info("VaAIGCDialogImpl try init cloud");
            hiScenario.tryLoginCloudManually();
        }

    }

    private void initListener() {
        // A success event posted on this bus key closes the dialog.
        LifeCycleBus.getInstance().subscribe(this, "VA_AIGC_DIALOG_EXECUTE_SUCCESS", (data) -> {
            this.dismiss();
        });
    }

    private void initView(View view) {
        ((RelativeLayout)(this.generalTitleView = (GeneralTitleView)view.findViewById(R.id.dialog_title)).findViewById(R.id.hiscenario_rl_header)).setVisibility(View.GONE);
        this.vaCardTitle = (HwTextView)view.findViewById(R.id.va_card_title);
        SuperFontSizeUtil.updateFontSize(this.vaCardTitle, R.dimen.emui_text_size_dialog_title, 2.0F);
        this.vaCardEmpty = (LinearLayout)view.findViewById(R.id.va_card_empty);
        this.progressLayout = (LinearLayout)view.findViewById(R.id.progress_layout);
        this.vaCardRecyclerView = (RecyclerView)view.findViewById(R.id.va_card_recyclerView);
        this.nestedScrollView = (NestedScrollView)view.findViewById(R.id.nestedScrollView);
        // The left and right padding equal 24 dp minus each item's side margin, so padding plus
        // margin totals 24 dp. For example, at density 3 this gives 72 px minus a 12 px margin,
        // which is 60 px.
        this.nestedScrollView.setPadding(SizeUtils.dp2px(24.0F) - this.mAutoScreenColumn.getBaseItemLeftRightMargin(), 0, SizeUtils.dp2px(24.0F) - this.mAutoScreenColumn.getBaseItemLeftRightMargin(), 0);
        ((HwImageView)view.findViewById(R.id.va_card_close_img)).setOnClickListener(v -> {
            this.dismiss();
        });
        this.vaCardMore = (LinearLayout)view.findViewById(R.id.va_card_more);
        this.vaCardMore.setOnClickListener(v -> {
            // The analytics click is recorded before navigating, since navigating dismisses the
            // dialog.
            BiUtils.getHiScenarioClick("click_va_aigc_dialog_find_more", "", "", "", "", "", "");
            this.jump2DiscoveryAIGC();
        });
        AccessibilityAdapter.setViewWithButton(this.vaCardMore, this.getString(R.string.go_to_discovery_page_to_see_more));
        // In right-to-left languages the arrow is swapped for a mirrored icon.
        if (LanguageUtils.isRtlLanguage()) {
            ((HwImageView)view.findViewById(R.id.va_card_more_img)).setImageResource(R.drawable.hiscenario_va_card_more_icon_rtl);
        }

        SuperFontSizeUtil.updateFontSize((HwTextView)view.findViewById(R.id.va_card_more_text), R.dimen.emui_text_size_body2, 2.0F);
    }

    private void jump2DiscoveryAIGC() {
        Intent intent = new Intent(this.mContext, DiscoverySecondPageActivity.class);
        SafeIntent safeIntent = new SafeIntent(intent);
        // These extras open the discovery second page on the AIGC tab. Its tab id, 788, matches
        // the id used in the server query.
        safeIntent.putExtra("hiscenario_discovery_tab_view_type", ViewType.VAJRA_DISTRICT_AIGC_VIEW);
        safeIntent.putExtra("hiscenario_discovery_tab_name", this.getResources().getString(R.string.hiscenario_va_skill_dialog_aigc));
        safeIntent.putExtra("hiscenario_discovery_tab_id", 788L);
        safeIntent.putExtra("hiscenario_discovery_layout_id", 0);
        SafeIntentUtils.safeStartActivity(this.mContext, safeIntent);
        // The dialog closes once the activity start has been requested.
        this.dismiss();
    }

    /**
     * A missing, empty or unparsable cache leaves the progress view showing
     * until the server path calls refreshUI.
     */
    private void refreshCardsFromCache() {
        String json = DataStore.getInstance().getString("CACHE_KEY_AIGC_LIST");
        if (TextUtils.isEmpty(json)) {
            FastLogger.info("VaAIGCDialogImpl does not have cache");
            this.progressLayout.setVisibility(View.VISIBLE);
        } else {
            try {
                List<DiscoveryCardInfo> result = GsonUtils.fromJson(json, (new TypeToken<List<DiscoveryCardInfo>>() {
                }).getType());
                if (result != null && result.size() != 0) {
                    FastLogger.info("VaAIGCDialogImpl refreshCardsFromCache...");
                    this.refreshUiByData(result);
                } else {
                    FastLogger.error("VaAIGCDialogImpl get cache cards is empty!");
                    this.progressLayout.setVisibility(View.VISIBLE);
                }
            } catch (GsonUtilException e) {
                FastLogger.error("VaAIGCDialogImpl parse json error!");
                this.progressLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    private void refreshCardsFromServer() {
        FastLogger.info("VaAIGCDialogImpl refreshCardsFromServer...");
        // The query and every callback branch below run off the UI thread, so each UI update is
        // posted with runOnUiThread.
        Runnable runnable = () -> {
            final boolean isUserCharacteristics = ScenarioCommonUtil.checkUserCharacteristicsInVassistant();
            NetworkService.proxy().queryTabCards(0L, 788L, 0, 100, isUserCharacteristics).enqueue(new NetResultCallback<CardsInfo>() {
                @Override
                public void onFailure(Throwable t) {
                    FastLogger.error("VaAIGCDialogImpl Inquiry aigc card failed!");
                    HiScenario.INSTANCE.runOnUiThread(() -> {
                        VaAIGCDialogImpl.this.refreshUI();
                    });
                }

                @Override
                public void onNetResponse(Response<CardsInfo> response) {
                    // Every path except a non-empty card list ends in a bare refreshUI, which
                    // leaves mCards unchanged. Cached cards therefore stay on screen, and with no
                    // cache the empty view replaces the progress view.
                    if (response.isOK()) {
                        FastLogger.info("VaAIGCDialogImpl Inquiry aigc card success");
                        CardsInfo cardsInfo = response.getBody();
                        if (cardsInfo == null) {
                            FastLogger.error("VaAIGCDialogImpl Inquiry aigc card is null!");
                            HiScenario.INSTANCE.runOnUiThread(() -> {
                                VaAIGCDialogImpl.this.refreshUI();
                            });
                        } else {
                            List<DiscoveryCardInfo> cardInfos = cardsInfo.getCardInfoList();
                            if (cardInfos != null && cardInfos.size() != 0) {
                                // The cache is written only for a non-empty list, so an empty
                                // reply never wipes a previously cached list. Serialization
                                // happens here on the callback thread, before the UI post.
                                DataStore.getInstance().putString("CACHE_KEY_AIGC_LIST", GsonUtils.toJson(cardInfos));
                                HiScenario.INSTANCE.runOnUiThread(() -> {
                                    VaAIGCDialogImpl.this.refreshUiByData(cardInfos);
                                });
                            } else {
                                FastLogger.error("VaAIGCDialogImpl Inquiry aigc card is empty!");
                                HiScenario.INSTANCE.runOnUiThread(() -> {
                                    VaAIGCDialogImpl.this.refreshUI();
                                });
                            }
                        }
                    } else {
                        FastLogger.error("VaAIGCDialogImpl Inquiry aigc card is not ok, code = {}, message={}", response.getCode(), response.getMessage());
                        HiScenario.INSTANCE.runOnUiThread(() -> {
                            VaAIGCDialogImpl.this.refreshUI();
                        });
                    }

                }
            });
        };
        // The second lambda is the failure path. Like a failed request, it only refreshes the
        // views with whatever cards are already held.
        InitUtil.waitTillOKEnhanced(runnable, () -> {
            FastLogger.error("VaAIGCDialogImpl waitTillOKEnhanced failed!");
            HiScenario.INSTANCE.runOnUiThread(() -> {
                this.refreshUI();
            });
        }, 7, new AtomicInteger(0), 25, 200);
    }

    private void refreshUI() {
        // Nothing is touched unless the fragment is visible, so callbacks that arrive after
        // dismissal change no views. mCards is still updated by refreshUiByData.
        if (this.isVisible()) {
            this.progressLayout.setVisibility(View.GONE);
            int cardsSize = this.mCards.size();
            this.vaCardTitle.setText(this.getResources().getString(R.string.hiscenario_va_skill_dialog_aigc));
            // With 0 cards, only the empty view shows. With 1 or more cards, the grid, the scroll
            // container and the "more" link show and the empty view hides.
            this.vaCardEmpty.setVisibility(cardsSize > 0 ? View.GONE : View.VISIBLE);
            this.vaCardRecyclerView.setVisibility(cardsSize > 0 ? View.VISIBLE : View.GONE);
            this.vaCardMore.setVisibility(cardsSize > 0 ? View.VISIBLE : View.GONE);
            this.nestedScrollView.setVisibility(cardsSize > 0 ? View.VISIBLE : View.GONE);
            // The adapter is checked for null before it is told to redraw.
            OptionalX.ofNullable(this.vaCardRecyclerView.getAdapter()).ifPresent(RecyclerView.Adapter::notifyDataSetChanged);
        }
    }

    private void refreshUiByData(List<DiscoveryCardInfo> data) {
        // The list is cleared and refilled rather than replaced, so the adapter keeps seeing the
        // same instance.
        this.mCards.clear();
        this.mCards.addAll(data);
        this.refreshUI();
    }

    private void setAdapter() {
        // Multi-window mode is read once, when the adapter is created, and is false if the
        // fragment has no activity.
        boolean isInMulti = this.getActivity() != null && this.getActivity().isInMultiWindowMode();
        VaAIGCProvider vaAIGCProvider = new VaAIGCProvider(this.mContext, this.mCards, isInMulti);
        this.vaCardRecyclerView.setAdapter(vaAIGCProvider);
    }

    private void setLayoutManager(int column) {
        this.vaCardRecyclerView.setLayoutManager(new HideousStaggeredLayoutManger(column, androidx.recyclerview.widget.StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public int getHeightMode() {
        // The height mode is 1 when touch exploration is enabled and 0 otherwise.
        return AppUtils.isTouchExplorationEnabled(this.mContext) ? 1 : 0;
    }

    @Override
    public int getLayoutId() {
        // Large font scales get a separate layout file.
        return AppUtils.isFontScaleL() ? R.layout.hiscenario_va_aigc_dialog_big : R.layout.hiscenario_va_aigc_dialog;
    }

    @Override
    public int getTheme() {
        return R.style.VaSkillDialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The same string is removed in onDetach, and the two must match exactly for the entry to
        // be cleared.
        ScenarioServiceUtil.addActive("com.huawei.hiscenario.common.dialog.VaAIGCDialogImpl");
    }

    /**
     * Clicks are handled by the lambdas set in initView, so this override is intentionally empty.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ScenarioServiceUtil.removeActive("com.huawei.hiscenario.common.dialog.VaAIGCDialogImpl");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same timestamp is passed as both the start and end time of the page event.
        BiUtils.getHiScenarioPage("page_va_aigc_dialog_show", "", System.currentTimeMillis(), System.currentTimeMillis(), "", "");
    }

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ScenarioCommonUtil.initDoraInVassistant(AppContext.getContext());
        FastLogger.info("VaAIGCDialogImpl init now");
        // The Dora init call runs before the base view setup and before this class's own views are
        // bound.
        super.onViewCreatedImpl(view, savedInstanceState);
        this.initView(view);
        this.initDataAndView();
        this.initListener();
    }

    @Override
    public void setSlideListener() {
        this.behavior.addBottomSheetCallback(new BottomSheetTitleCallback(this.getContext(), this.generalTitleView) {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                super.onStateChanged(bottomSheet, newState);
                // State 3 is the bottom sheet's expanded state, which logs a separate page event.
                if (newState == 3) {
                    BiUtils.getHiScenarioPage("page_va_aigc_dialog_show_expand", "", System.currentTimeMillis(), System.currentTimeMillis(), "", "");
                }

            }
        });
    }
}
