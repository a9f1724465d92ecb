/*
 * Shows the mine page's scenario cards in a RecyclerView. It wires a MineCardProvider adapter to a
 * MineViewModel whose card list is the shared state that every position here indexes. Taps on
 * cards and their child views become menus, toggles, confirm dialogs, toasts and analytics events.
 * Recommendation and data-sync tip cards are inserted into and removed from that same list, with
 * the adapter told about each changed position, and scroll helpers move to the last card, the
 * first card of a type, or a pending target after a brief change. setupRecyclerView must run
 * before any click arrives, and destroy undoes registerManualStateListener and releases the popup
 * and floating icon.
 */
package com.huawei.hiscenario;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.mine.helper.EAValidationHelper;
import com.huawei.hiscenario.mine.view.CardPopupWindow;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.fgc.dispatch.FGCDispatcher;
import com.huawei.fgc.dispatch.IFGCDispatcher;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.common.util.SecurityUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.ui.activity.SceneRecommendationActivity;
import com.huawei.hiscenario.ui.adapter.DragCallback;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.ui.fragment.customization.Manufacturer;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.ui.fragment.mine.adapter.MineCardProvider;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.view.CardRecyclerView;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.detail.SceneDetailActivity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MineCardPresenter {
    public static final Logger LOGGER = LoggerFactory.getLogger(MineCardPresenter.class);

    /**
     * Owner of the card list shared with the adapter; it is scoped to the fragment, so it is the
     * same instance the fragment's other ViewModelProvider lookups return.
     */
    public MineViewModel viewModel;

    public CardRecyclerView recyclerView;

    public MineCardProvider cardProvider;

    public Fragment fragment;

    public LoadStateBase listener;

    public IFGCDispatcher.OnManualState manualStateListener;

    public DragCallback dragCallback;

    /**
     * Item type of the last brief given to updateScenarioBrief; the initial -100 matches none of
     * the types performPendingScroll handles, so until a brief arrives that method finds no
     * target.
     */
    public int sceneItemType = -100;

    /**
     * performPendingScroll acts only while this is true and resets it to false after one attempt,
     * whether or not a target was found.
     */
    public boolean pendingScroll = false;

    public int pendingScrollPosition = -1;

    public CardPopupWindow popupWindow;

    public boolean analyticsEnabled;

    /**
     * Last recommendation tip card built; kept after it leaves the list so an update can re-insert
     * the same object, and nulled only by removeRecommendTips.
     */
    public MineUICard recommendedTipsCard;

    /**
     * Last data-sync tip card built; like recommendedTipsCard it is re-inserted when cached but
     * not listed, and nulled only by removeSyncTips.
     */
    public MineUICard syncTipsCard;

    public ImageView floatingIcon;

    public WindowManager windowManager;

    /**
     * Time in milliseconds of the last menu hot-zone tap that opened a menu; taps within 500 ms of
     * it are dropped.
     */
    public long lastClickTime;

    public AutoScreenColumn screenColumn;

    /**
     * The fragment must already be attached, since requireActivity and requireContext throw
     * otherwise, and flag must be non-null because equals is called on it. flag is stored as the
     * view model's search text; analytics are sent only when it is "1".
     */
    public MineCardPresenter(Fragment fragment, CardRecyclerView recyclerView, String flag, LoadStateBase listener) {
        this.fragment = fragment;
        viewModel = new ViewModelProvider(this.fragment).get(MineViewModel.class);
        viewModel.setSearchText(flag);
        analyticsEnabled = flag.equals("1");
        this.recyclerView = recyclerView;
        cardProvider = new MineCardProvider(viewModel, this.fragment, this.recyclerView);
        this.listener = listener;
        screenColumn = new AutoScreenColumn(this.fragment.requireActivity());
        floatingIcon = new ImageView(this.fragment.requireContext());
        windowManager = FindBugs.cast(this.fragment.requireContext().getSystemService(Context.WINDOW_SERVICE));
    }

    /**
     * scenario created or updated
     *
     * @param brief change info
     */
    public void updateScenarioBrief(ScenarioBrief brief) {
        viewModel.addBrief(brief);
        // Remembered so a later performPendingScroll can find where cards of this kind end.
        sceneItemType = brief.getItemType();
        listener.setRefreshing(true);
        cardProvider.notifyDataSetChanged();
        // Forwarded to the shared MineFragment only for a presenter built with flag "2", and only
        // when an instance exists.
        if (MineFragment.instance != null && viewModel.getSearchText().equals("2")) {
            MineFragment.instance.onScenarioBriefChanged(brief);
        }
    }

    /**
     * Opens an external-link card's content: its url as a view intent, in the card's app when the
     * setting names one.
     */
    private static void openCardContent(Context context, String url, ScenarioCardSetting setting) {
        // A null context or an empty url makes the tap do nothing at all.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        // With no package named, the system chooses any app that can view the url.
        if (setting != null && !TextUtils.isEmpty(setting.getPackageName())) {
            intent.setPackage(setting.getPackageName());
        }
        // NEW_TASK lets the view intent start from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * Handles a tap on a whole card, in this order: external-link cards open their url; dummy,
     * divider and both tip types are ignored; running cards are refused; manual and mixed cards
     * open their menu; all remaining cards are not run here but log analytics and then get a toast
     * or a confirm dialog.
     */
    private void onCardClick(BaseQuickAdapter adapter, View view, int position) {
        MineUICard mCard = viewModel.getCards().get(position);
        if (SettingChecker.isExternalLink(mCard.getSetting())) {
            MineFragment.reloadInstance();
            openCardContent(fragment.getContext(), mCard.getContentUrl(), mCard.getSetting());
            return;
        }
        if (mCard.getMineCardType() == CardType.DUMMY || mCard.getMineCardType() == CardType.DIVIDER
            || mCard.getMineCardType() == CardType.RECOMMEND_SCENE_TIPS
            || mCard.getMineCardType() == CardType.SCENE_DATA_SYNC_TIPS) {
            return;
        }
        // A running card is not started a second time; its id goes through fuzzyData before it is
        // logged.
        if (mCard.getExecuteStatus() == ExecuteStatus.RUNNING) {
            LOGGER.error("click a card which is already running, can NOT run the card. scenarioId = {}",
                SecurityUtils.fuzzyData(mCard.getMineCardId()));
            return;
        }
        // The click animation plays only for cards that got past the checks above.
        view.startAnimation(
            AnimationUtils.loadAnimation(fragment.getContext(), R.anim.hiscenario_card_click));
        if (mCard.getMineCardType() == CardType.MANUAL || mCard.getMineCardType() == CardType.MIXED) {
            FGCUtils fgcUtils = FGCUtils.INSTANCE;
            // When FGC privacy is not enabled the tap ends here with no menu.
            if (fgcUtils.checkFgcPrivacyEnable(fragment.getActivity())) {
                LOGGER.info("executeManualCard start");
                showCardMenuAt(view, position);
            }
            return;
        }
        // Both branches send the same click event for the mine and smarthome pages; only the
        // auto-execute branch attaches the session id.
        if (SettingChecker.isAutoExecute(mCard.getSetting())) {
            String sceneId = mCard.getMineCardId();
            String sessionId = AnalyticsReporter.getSessionId();
            if (analyticsEnabled) {
                BiUtils.getHiScenarioClick("click_execute_scenario", "page_mine_scenario", "", sessionId, "fail", "automatic_scense", sceneId);
            }
            String sceneIdMineCard = mCard.getMineCardId();
            String sessionIdMineCard = AnalyticsReporter.getSessionId();
            if (analyticsEnabled) {
                BiUtils.getHiScenarioClick("click_execute_scenario", "page_smarthome_scenario", "", sessionIdMineCard, "fail", "automatic_scense", sceneIdMineCard);
            }
        } else {
            String sceneId = mCard.getMineCardId();
            if (analyticsEnabled) {
                BiUtils.getHiScenarioClick("click_execute_scenario", "page_mine_scenario", "", "", "fail", "automatic_scense", sceneId);
            }
            String sceneIdMineCard = mCard.getMineCardId();
            if (analyticsEnabled) {
                BiUtils.getHiScenarioClick("click_execute_scenario", "page_smarthome_scenario", "", "", "fail", "automatic_scense", sceneIdMineCard);
            }
        }
        int toast;
        // Mock-click cards get a voice-trigger hint; other cards are checked for effective events
        // and actions using their stored json.
        if (viewModel.getCards().get(position).getMineCardType() == CardType.MOCK_CLICK) {
            toast = R.string.hiscenario_mockclick_trigger_by_voice;
        } else {
            String sceneId = viewModel.getCards().get(position).getMineCardId();
            String scenarioJson = viewModel.getCardJson(sceneId);
            if (!TextUtils.isEmpty(scenarioJson)) {
                ScenarioDetail scenarioDetail = null;
                try {
                    scenarioDetail = GsonUtils.fromJson(scenarioJson, ScenarioDetail.class);
                } catch (JsonParseException2 e) {
                    LOGGER.error("scenarioDetail parse failed");
                }
                // Results 0, 1 and 3 show the auto-execute-on-condition toast; any other result,
                // such as 2, opens the confirm dialog and returns before a toast is shown.
                int actionType = EAValidationHelper.getEventActionEffectiveness(scenarioDetail, false);
                if (actionType == 0 || actionType == 1
                    || actionType == 3) {
                    toast = R.string.hiscenario_auto_execute_on_condition;
                } else {
                    showConfirmDialog(scenarioJson, R.string.hiscenario_no_executable_action_please_config_in_detailPage);
                    return;
                }
            } else {
                // A card with no stored json gets the same toast without any check.
                toast = R.string.hiscenario_auto_execute_on_condition;
            }
        }
        ToastHelper.showToast(toast);
    }

    /**
     * Handles taps on the child views registered in configureChildClicks, chosen by view id;
     * external-link cards open their url whichever child was tapped, and unlisted ids do nothing.
     */
    private void onCardChildClick(BaseQuickAdapter adapter, View view, int position) {
        MineUICard card = viewModel.getCards().get(position);
        if (SettingChecker.isExternalLink(card.getSetting())) {
            MineFragment.reloadInstance();
            openCardContent(fragment.getContext(), card.getContentUrl(), card.getSetting());
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (view.getId() == R.id.menu_hot_zone) {
            // Debounce: with lastClickTime at 1000, a tap at 1400 is dropped, while one at 1600
            // opens the menu and becomes the new reference.
            if (currentTime - lastClickTime > 500) {
                showCardMenu(position);
                lastClickTime = currentTime;
            }
        } else if (view.getId() == R.id.switch_layout) {
            // A running card's switch is ignored, so nothing below is touched while it runs.
            if (viewModel.isCardRunning(position)) {
                LOGGER.info("the card is running, this time will return directly!");
            } else {
                String cardId = viewModel.getCards().get(position).getMineCardId();
                // The new-card mark is cleared and the id recorded before any toggle decision, so
                // this happens even if parsing later fails.
                viewModel.getCards().get(position).setNewCard(false);
                CardStatusRecorder.record(cardId);
                // Read before any toggleCard call; for cards that fail the check below, toggleCard
                // runs only when this is true.
                boolean isOn = viewModel.getCards().get(position).getMineCardToggle().isOn();
                String scenarioJson = viewModel.getCardJson(cardId);
                // With no stored json the switch tap changes nothing beyond the new-card mark.
                if (!TextUtils.isEmpty(scenarioJson)) {
                    try {
                        ScenarioDetail scenarioDetail = GsonUtils.fromJson(scenarioJson, ScenarioDetail.class);
                        // Auto-execute scenarios go wholly to CardToggleHandler; the others toggle
                        // only when the effectiveness check returns 0.
                        if (SettingChecker.isAutoExecute(scenarioDetail.getScenarioCard().getSettings())) {
                            CardToggleHandler.handle(scenarioDetail, viewModel, position,  isOn);
                        } else {
                            int actionType = EAValidationHelper.getEventActionEffectiveness(scenarioDetail, false);
                            if (actionType == 0) {
                                viewModel.cardManager.toggleCard(position);
                            } else {
                                int messageId;
                                // Result 2 reports card_no_action with the no-action message; any
                                // other non-zero result reports card_no_event with the no-event
                                // message, and both then show the confirm dialog.
                                if (actionType == 2) {
                                    if (isOn) {
                                        viewModel.cardManager.toggleCard(position);
                                    }
                                    String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
                                    if (analyticsEnabled) {
                                        BiUtils.getHiScenarioClick("click_open_execute_scenario", "page_mine_scenario", "", "", "fail",
                                            "card_no_action", scenarioCardId);
                                    }
                                    messageId = R.string.hiscenario_no_executable_action_please_config_in_detailPage;
                                } else {
                                    if (isOn) {
                                        viewModel.cardManager.toggleCard(position);
                                    }
                                    String scenarioCardId = scenarioDetail.getScenarioCard().getScenarioCardId();
                                    if (analyticsEnabled) {
                                        BiUtils.getHiScenarioClick("click_open_execute_scenario", "page_mine_scenario", "", "", "fail",
                                            "card_no_event", scenarioCardId);
                                    }
                                    messageId = R.string.hiscenario_no_available_event_please_config_in_detailPage;
                                }
                                showConfirmDialog(scenarioJson, messageId);
                            }
                        }
                    } catch (JsonParseException2 e) {
                        // A json parse failure is logged and no toggle happens, since parsing
                        // comes before every toggleCard call.
                        LOGGER.error("scenarioDetail parse failed");
                    }
                }
            }
        } else if (view.getId() == R.id.tv_recommend_add_scene_add) {
            if (analyticsEnabled) {
                BiUtils.getHiScenarioClick("click_to_add_recommend_banner_scenario", "page_mine_scenario", "", "", "succ", "", "");
            }
            Intent intentNext = new Intent(fragment.requireContext(), SceneRecommendationActivity.class);
            SafeIntentUtils.safeStartActivity(fragment.requireContext(), intentNext);
        } else if (view.getId() == R.id.tv_recommend_add_scene_cancel) {
            if (analyticsEnabled) {
                BiUtils.getHiScenarioClick("click_cancel_recommend_banner_scenario", "page_mine_scenario", "", "", "succ", "", "");
            }
            // The banner preference is switched off as well as the tip being taken out of the
            // list.
            RecommendBannerPrefs.setShowBannerEnabled(false);
            removeRecommendTips();
        } else if (view.getId() == R.id.tv_scene_data_sync_enable_btn) {
            ScenarioFragment.querySceneDataSyncInfo(fragment.getContext());
            // The sync tip is removed right after the query call, with no wait on its outcome.
            removeSyncTips();
        } else if (view.getId() == R.id.tv_scene_data_sync_close_tip) {
            removeSyncTips();
        } else {
            FindBugs.nop();
        }
    }

    /**
     * Both menu paths send the chosen action to dispatchSceneEvent; this one goes through
     * dispatchCardAction with the "cardInMinePage" source, while showCardMenuAt anchors a menu on
     * the tapped view.
     */
    public final void showCardMenu(int position) {
        MineUICard mUICard = viewModel.getCards().get(position);
        CardActionDispatcher.dispatchCardAction(fragment.getContext(), mUICard, "cardInMinePage",
            this::dispatchSceneEvent);
    }

    public final void showCardMenuAt(@NonNull View view, int position) {
        MineUICard mUICard = viewModel.getCards().get(position);
        CardActionDispatcher.dispatchMenu(view, mUICard, this::dispatchSceneEvent);
    }

    /**
     * Ignores context and command: it wraps the id or url in a SceneJsonEvent, posts it to the
     * view model and always returns true.
     */
    public final boolean dispatchSceneEvent(Context context, String sceneIdOrContentUrl, String command) {
        SceneJsonEvent sceneJsonEvent = new SceneJsonEvent(sceneIdOrContentUrl);
        viewModel.postSceneJson(sceneJsonEvent);
        return true;
    }

    /**
     * Each manual-state intent from the FGC dispatcher becomes a dialog event on the view model.
     */
    private void onManualStateIntent(Intent intent) {
        ManualStateEvent event = new ManualStateEvent(intent);
        viewModel.postDialog(event);
    }

    /**
     * Redraws from the current list before starting the async status query, then flags refreshing
     * and saves the logo urls.
     */
    public void refreshCards() {
        cardProvider.notifyDataSetChanged();
        viewModel.queryStatusAsync();
        listener.setRefreshing(true);
        viewModel.saveLogoUrls();
    }

    /**
     * Scrolls now and once more after the next layout pass, so a scroll asked for before new items
     * are laid out is repeated once they have positions; the listener removes itself on its first
     * call.
     */
    public void scrollToLastCardAfterLayout(RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                doScrollToLastCard(MineCardPresenter.this, recyclerView);
            }
        });
        scrollToLastCard(recyclerView);
    }

    public void scrollToFirstCardAfterLayout(RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                doScrollToFirstCard(MineCardPresenter.this, recyclerView);
            }
        });
        scrollToFirstCardByType(recyclerView);
    }

    /**
     * Static bridge the layout listener uses to call back into the presenter.
     */
    public static void doScrollToLastCard(MineCardPresenter mineCardPresenter, RecyclerView recyclerView) {
        mineCardPresenter.scrollToLastCard(recyclerView);
    }

    public static void doScrollToFirstCard(MineCardPresenter mineCardPresenter, RecyclerView recyclerView) {
        mineCardPresenter.scrollToFirstCardByType(recyclerView);
    }

    /**
     * With n cards the target is n - 1, for example 5 cards scroll to position 4; an empty list
     * only logs.
     */
    public final void scrollToLastCard(RecyclerView recyclerView) {
        int cardCount = viewModel.getCards().size();
        if (cardCount != 0) {
            recyclerView.smoothScrollToPosition(cardCount - 1);
        } else {
            LOGGER.error("card size is 0, no need scroll");
        }
    }

    /**
     * Scrolls to the first card whose item type is 4, or to the last card when none has it; types
     * [0, 4, 1, 4] go to index 1, and [0, 1] also to index 1, as the last.
     */
    public final void scrollToFirstCardByType(RecyclerView recyclerView) {
        int cardCount = viewModel.getCards().size();
        if (cardCount == 0) {
            LOGGER.error("card size is 0, no need scroll");
            return;
        }
        int headerIndex = -1;
        for (int i = 0; i < cardCount; i++) {
            if (viewModel.getCards().get(i).getItemType() == 4) {
                headerIndex = i;
                break;
            }
        }
        if (headerIndex != -1) {
            recyclerView.smoothScrollToPosition(headerIndex);
        } else {
            recyclerView.smoothScrollToPosition(cardCount - 1);
        }
    }

    public void clearCards() {
        viewModel.clearAll();
        cardProvider.notifyDataSetChanged();
        listener.setRefreshing(true);
    }

    /**
     * Only true schedules the guide, 300 ms later; false does nothing.
     */
    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            cardProvider.scheduleGuide(300L);
        }
    }

    /**
     * Maps sceneItemType to the last card of the same kind: 0 and 1 are searched together, 3 and 7
     * each alone, other values give no target. With type 1 and card types [0, 3, 1, 7], index 2 is
     * chosen; the scroll is posted 500 ms later on a new Handler.
     */
    public void performPendingScroll(RecyclerView recyclerView) {
        if (!pendingScroll || recyclerView == null || viewModel.isCardsEmpty()) {
            // In these cases pendingScroll stays set, so a later call can still perform the
            // scroll.
            return;
        }
        int index;
        if (sceneItemType == 0 || sceneItemType == 1) {
            index = findLastIndexOfItemType(1, 0);
        } else if (sceneItemType == 3) {
            index = findLastIndexOfItemType(3, 3);
        } else if (sceneItemType == 7) {
            index = findLastIndexOfItemType(7, 7);
        } else {
            index = -1;
        }
        if (index != -1) {
            int targetIndex = index;
            new Handler().postDelayed(() -> recyclerView.smoothScrollToPosition(targetIndex), 500L);
        }
        pendingScroll = false;
    }

    /**
     * Last position whose item type equals either argument, or -1; passing the same type twice
     * searches for one type only.
     */
    public final int findLastIndexOfItemType(int itemType, int otherItemType) {
        int index = -1;
        for (int i = 0; i < viewModel.getCards().size(); i++) {
            MineUICard card = viewModel.getCards().get(i);
            if (card.getItemType() == itemType || card.getItemType() == otherItemType) {
                index = i;
            }
        }
        return index;
    }

    public final void onScenarioUpdated(final String scenarioId) {
        // The cached scene is cleared and the MineFragment instance, if any, drops the card before
        // the brief leaves the view model.
        SceneCacheHelper.clearCache(scenarioId);
        MineFragment mineFragment = MineFragment.instance;
        if (mineFragment != null) {
            mineFragment.onCardRemoved(scenarioId);
        }
        viewModel.removeBrief(scenarioId);
    }

    /**
     * Update DataSyncTips
     *
     * @param sceneDataSyncTipsTitle title of SceneDataSyncTips
     * @param sceneDataSyncTipsContent content of SceneDataSyncTips
     */
    public void updateSceneDataSyncTips(int sceneDataSyncTipsTitle, int sceneDataSyncTipsContent) {
        List<MineUICard> cards = viewModel.getCards();
        // A tip goes at index 1, just below the first card, when the list has any card, else at
        // index 0.
        int firstPosition = cards.size() > 0 ? 1 : 0;
        int foundPosition = findSyncTipsIndex(cards);
        // Cases: a listed tip is updated in place only when both ids are non-zero; with no cached
        // tip and both ids non-zero a new one is built, inserted and scrolled to; a cached but
        // unlisted tip is re-inserted, updated only if both ids are non-zero; otherwise nothing
        // changes.
        if (foundPosition != -1) {
            if (syncTipsCard != null && sceneDataSyncTipsTitle != 0 && sceneDataSyncTipsContent != 0) {
                syncTipsCard.setSceneDataSyncTipsTitle(sceneDataSyncTipsTitle);
                syncTipsCard.setSceneDataSyncTipsContent(sceneDataSyncTipsContent);
                cardProvider.notifyItemChanged(foundPosition);
            }
        } else if (syncTipsCard == null && sceneDataSyncTipsTitle != 0 &&
            sceneDataSyncTipsContent != 0) {
            // First placement position under the card
            syncTipsCard = MineUICard.builder().sceneDataSyncTipsTitle(sceneDataSyncTipsTitle)
                .sceneDataSyncTipsContent(sceneDataSyncTipsContent).mineCardType(CardType.SCENE_DATA_SYNC_TIPS)
                .build();
            cards.add(firstPosition, syncTipsCard);
            cardProvider.notifyItemInserted(firstPosition);
            recyclerView.smoothScrollToPosition(firstPosition);
        } else if (syncTipsCard != null) {
            if (sceneDataSyncTipsTitle != 0 && sceneDataSyncTipsContent != 0) {
                syncTipsCard.setSceneDataSyncTipsTitle(sceneDataSyncTipsTitle);
                syncTipsCard.setSceneDataSyncTipsContent(sceneDataSyncTipsContent);
            }
            cards.add(firstPosition, syncTipsCard);
            cardProvider.notifyItemInserted(firstPosition);
        } else {
            FindBugs.nop();
        }
        // The sync tip wins over the recommendation tip: when both are listed the recommendation
        // tip is removed.
        if ((findRecommendTipsIndex(cards) != -1 && findSyncTipsIndex(cards) != -1)) {
            removeRecommendTips();
        }
    }

    public final int findSyncTipsIndex(List<MineUICard> allCards) {
        int nSize1 = allCards.size();
        for (int i = 0; i < nSize1; i++) {
            if (allCards.get(i).getMineCardType() == CardType.SCENE_DATA_SYNC_TIPS) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Nulling the cached card after removal makes the next update build a fresh tip instead of
     * re-inserting this one.
     */
    public void removeSyncTips() {
        List<MineUICard> cards = viewModel.getCards();
        int index = findSyncTipsIndex(cards);
        if (index != -1) {
            cards.remove(index);
            cardProvider.notifyItemRemoved(index);
            syncTipsCard = null;
        }
    }

    /**
     * Update RecommendSceneTips
     *
     * @param stringId string id for RecommendSceneTips
     */
    public void updateRecommendSceneTips(int stringId) {
        List<MineUICard> cards = viewModel.getCards();
        // No recommendation tip is added or updated while a sync tip is listed.
        if (findSyncTipsIndex(cards) != -1) {
            return;
        }

        int firstPosition = cards.size() > 0 ? 1 : 0;

        int foundPosition = findRecommendTipsIndex(cards);
        // Same cases as the sync tip with a single id: listed tips are updated for a non-zero id,
        // a new tip is built and scrolled to when none is cached, and a cached one is re-inserted.
        if (foundPosition != -1) {
            if (recommendedTipsCard != null && stringId != 0) {
                recommendedTipsCard.setRecommendedSceneTips(stringId);
                cardProvider.notifyItemChanged(foundPosition);
            }
        } else if (recommendedTipsCard == null && stringId != 0) {
            recommendedTipsCard = MineUICard.builder().recommendedSceneTips(stringId)
                .mineCardType(CardType.RECOMMEND_SCENE_TIPS).build();
            cards.add(firstPosition, recommendedTipsCard);
            cardProvider.notifyItemInserted(firstPosition);
            recyclerView.smoothScrollToPosition(firstPosition);
        } else if (recommendedTipsCard != null) {
            if (stringId != 0) {
                recommendedTipsCard.setRecommendedSceneTips(stringId);
            }
            cards.add(firstPosition, recommendedTipsCard);
            cardProvider.notifyItemInserted(firstPosition);
        } else {
            FindBugs.nop();
        }
    }

    public final int findRecommendTipsIndex(List<MineUICard> allCards) {
        // An empty list gives -1 at once.
        if (CollectionUtils.isEmpty(allCards)) {
            return -1;
        }
        int nSize = allCards.size();
        for (int i = 0; i < nSize; i++) {
            if (allCards.get(i).getMineCardType() == CardType.RECOMMEND_SCENE_TIPS) {
                return i;
            }
        }
        return -1;
    }

    public void removeRecommendTips() {
        List<MineUICard> cards = viewModel.getCards();
        int index = findRecommendTipsIndex(cards);
        if (index != -1) {
            cards.remove(index);
            cardProvider.notifyItemRemoved(index);
            recommendedTipsCard = null;
        }
    }

    /**
     * Disable the recommend banner flags and record the current time
     */
    public void recordBannerDismissTime() {
        // Both banner flags are turned off, and for each the current time in milliseconds is
        // stored in a preference file named like its key.
        RecommendBannerPrefs.setNextTalkEnabled(false);
        new PLSharedPreferences(AppContext.getContext(), "hiscenario_next_talk_recommend_scene_banner_time")
                .putLong("hiscenario_next_talk_recommend_scene_banner_time", System.currentTimeMillis());

        RecommendBannerPrefs.setShowBannerEnabled(false);
        new PLSharedPreferences(AppContext.getContext(), "hiscenario_show_recommend_scene_banner_time")
                .putLong("hiscenario_show_recommend_scene_banner_time", System.currentTimeMillis());
    }

    /**
     * Meant to run once after construction: enables dragging with a callback sharing the view
     * model, installs both click handlers, then sets the adapter and column layout manager; moving
     * a card scrolls to the first type-4 card after layout.
     */
    public void setupRecyclerView() {
        CardDragListener dragListener = new CardDragListener(this);

        cardProvider.getDraggableModule().setDragEnabled(true);
        cardProvider.getDraggableModule().setOnItemDragListener(dragListener);
        dragCallback = new DragCallback(cardProvider.getDraggableModule(), fragment.getContext(), viewModel);
        // The same DragCallback instance is given to the module and wrapped in its
        // ItemTouchHelper.
        cardProvider.getDraggableModule().setItemTouchHelperCallback(dragCallback);
        cardProvider.getDraggableModule().setItemTouchHelper(new ItemTouchHelper(dragCallback));

        setupItemClickListener();
        configureChildClicks();

        recyclerView.setAdapter(cardProvider);
        recyclerView.setCardMoveListener(() -> scrollToFirstCardAfterLayout(recyclerView));
        recyclerView.setLayoutManager(screenColumn);
    }

    public final void setupItemClickListener() {
        cardProvider.setOnItemClickListener((adapter, view, position) -> {
            onCardClick(adapter, view, position);
        });
    }

    public final void configureChildClicks() {
        // Only these ids reach onCardChildClick; a new clickable child must be listed here as well
        // as handled there.
        cardProvider.addChildClickViewIds(
            R.id.menu_hot_zone,
            R.id.switch_layout,
            R.id.tv_recommend_add_scene_add,
            R.id.tv_recommend_add_scene_cancel,
            R.id.tv_scene_data_sync_enable_btn,
            R.id.tv_scene_data_sync_close_tip
        );
        // Change animations are turned off, so notifyItemChanged redraws a tip or card in place
        // without a cross-fade.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            SimpleItemAnimator animator = FindBugs.cast(recyclerView.getItemAnimator());
            animator.setSupportsChangeAnimations(false);
        }

        cardProvider.setOnItemChildClickListener((adapter, view, position) -> {
            onCardChildClick(adapter, view, position);
        });
    }

    /**
     * Display a dialog at the bottom that can open the scenario detail page
     *
     * @param scenarioDetailJson the detail json
     * @param resId string resource id
     * @return true if the dialog is shown
     */
    public boolean showConfirmDialog(String scenarioDetailJson, int resId) {
        // The positive button opens the detail page for the json with request code 0; the resId
        // text is placed on the negative button, which only dismisses.
        ConfirmDialog.Builder confirmDialogBuilder = new ConfirmDialog.Builder(fragment.getContext());
        confirmDialogBuilder.positiveText = AppContext.getContext().getString(R.string.hiscenario_add_scene_look);
        confirmDialogBuilder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            if (scenarioDetailJson != null) {
                Intent intent = new Intent(fragment.getActivity(), SceneDetailActivity.class);
                intent.putExtra("sceneJsonString", scenarioDetailJson);
                intent.putExtra("from", "cardInMinePage");
                SafeIntentUtils.safeStartActivityForResult(fragment, intent, 0);
            }
        };
        confirmDialogBuilder.negativeText = AppContext.getContext().getString(resId);
        confirmDialogBuilder.negativeListener = (dialog, which) -> {
            dialog.dismiss();
        };
        ConfirmDialog confirmDialog = confirmDialogBuilder.build();

        Window confirmDialogWind = confirmDialog.getWindow();
        // Without a window the dialog is never shown and false is returned.
        if(confirmDialogWind == null) {
            return false;
        }
        // No dimming behind, pinned to the bottom and raised by a y offset of 150.
        confirmDialogWind.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        confirmDialogWind.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = confirmDialogWind.getAttributes();
        layoutParams.y = 150;
        confirmDialogWind.setAttributes(layoutParams);

        confirmDialog.show();
        // Auto-dismissed after 5 seconds if the fragment still has a context then.
        new Handler().postDelayed(() -> {
            if (fragment.getContext() != null) {
                confirmDialog.dismiss();
            }
        }, 5000L);
        return true;
    }

    // Layout params for a floating view attached to the fragment's window
    public final WindowManager.LayoutParams createFloatingLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = 56;
        params.flags |= 0x4000000;
        params.format = -2;
        params.type = 1003;
        // requireView throws if the fragment has no view; the token attaches the floating view to
        // that view's window.
        params.token = fragment.requireView().getWindowToken();
        return params;
    }

    public void removeFloatingIcon() {
        // Skipped on devices matched by this manufacturer check; elsewhere, removing a view that
        // is not attached throws IllegalArgumentException, which is caught and logged.
        if (Manufacturer.SAMSUNG.matchManufacturer()) {
            return;
        }
        if (floatingIcon != null && windowManager != null) {
            try {
                windowManager.removeViewImmediate(floatingIcon);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Cannot successfully remove the view.");
            }
        }
    }

    public void destroy() {
        // Release the manual state listener, the popup and the floating icon
        if (manualStateListener != null) {
            // Removed only when registerManualStateListener has stored one.
            FGCDispatcher.getInstance().removeManualState(manualStateListener);
        }
        dismissPopup();
        removeFloatingIcon();
        // Nulled after removal so later removeFloatingIcon calls skip it.
        floatingIcon = null;
        viewModel.clearAll();
    }

    public void registerManualStateListener() {
        // Each call replaces the stored listener, and destroy removes only the latest one.
        manualStateListener = intent -> onManualStateIntent(intent);
        FGCDispatcher.getInstance().addManualState(manualStateListener);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
