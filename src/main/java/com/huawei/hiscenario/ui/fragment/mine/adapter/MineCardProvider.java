/*
 * Shows the cards of the "mine" scenario list and runs a one-time onboarding guide over them. The
 * constructor registers eight item providers, and getItemType lets the base adapter pick one by
 * each card's own item type. The guide starts when scheduleGuide posts message 1, which the
 * handler turns into showGuide. showGuide picks the first real card, shows a tips popup under it
 * and a GuideView with a highlight node and a skip node. Clicks then chain into the auto-execute
 * dialog, the see-detail dialog and, on the cancel paths, a detail popup anchored on the card. The
 * steps share cardPosition, guideManager, tipsPopup and the two dialog fields, so each later step
 * relies on showGuide having set them.
 */
package com.huawei.hiscenario.ui.fragment.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.CardActionDispatcher;
import com.huawei.hiscenario.mine.utils.CardNewTipUtil;
import com.huawei.hiscenario.DetailClickListener;
import com.huawei.hiscenario.DataSyncCardProvider;
import com.huawei.hiscenario.DividerCardProvider;
import com.huawei.hiscenario.DummyCardProvider;
import com.huawei.hiscenario.EmptyCardProvider;
import com.huawei.hiscenario.GuideManager;
import com.huawei.hiscenario.GuideParams;
import com.huawei.hiscenario.GuideStep;
import com.huawei.hiscenario.GuideView;
import com.huawei.hiscenario.PopupHelper;
import com.huawei.hiscenario.PopupPosition;
import com.huawei.hiscenario.RecommendBannerPrefs;
import com.huawei.hiscenario.RecommendCardProvider;
import com.huawei.hiscenario.ScenarioCardProvider;
import com.huawei.hiscenario.ScenarioFragment;
import com.huawei.hiscenario.SceneCardProvider;
import com.huawei.hiscenario.SceneJsonEvent;
import com.huawei.hiscenario.TipsCardProvider;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.safeutils.handler.SafeHandlerEx;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.view.CardRecyclerView;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MineCardProvider extends BaseProviderMultiAdapter<MineUICard> implements DraggableModule {

    public static final Logger logger = LoggerFactory.getLogger(MineCardProvider.class);

    /**
     * Index into cards of the card the guide highlights. showGuide sets it, and the click listener
     * and the dialog handlers read it, so it is only meaningful after showGuide has run past its
     * early checks.
     */
    public int cardPosition;
    public MineViewModel viewModel;
    public Fragment fragment;
    /**
     * Taken from the view model after super has received its own getCards() result; canShowGuide,
     * showGuide and the dialog handlers read cards through this field.
     */
    public final List<MineUICard> cards;
    /**
     * Stays null until showGuide builds a manager. Any non-null value makes later showGuide calls
     * return early, and onAutoExecuteCancel and the see-detail handlers call hide and release on
     * it without a null check.
     */
    public GuideManager guideManager;
    public PopupWindow detailPopup;
    /**
     * Created once in showGuide and reused while it exists; the guide click branches dismiss it
     * and set it to null so a later guide inflates a fresh one.
     */
    public PopupWindow tipsPopup;
    public String skipLabel;
    public AlertDialogWrapper autoExecuteDialog;
    public AlertDialogWrapper seeDetailDialog;
    /**
     * Reacts only to message code 1, which scheduleGuide posts and which ends in showGuide.
     */
    public final SafeHandlerEx handler;
    public final CardRecyclerView recyclerView;

    public MineCardProvider(MineViewModel viewModel, Fragment fragment,
        CardRecyclerView recyclerView) {
        super(viewModel.getCards());
        this.viewModel = viewModel;
        this.fragment = fragment;
        Context context = fragment.requireContext();
        // The handler is built with the fragment as an argument.
        handler = new SafeHandlerEx(fragment) {
            @Override
            public void handleMessageSafely(@NonNull Message msg) {
                if (msg.what == 1) {
                    MineCardProvider.triggerGuide(MineCardProvider.this);
                }
            }
        };
        cards = this.viewModel.getCards();
        new AutoScreenColumn(context);
        this.recyclerView = recyclerView;
        // getItemType returns each card's own item type, and the base adapter uses that type to
        // choose among these registered providers.
        addItemProvider(new SceneCardProvider(context));
        addItemProvider(new ScenarioCardProvider(context));
        addItemProvider(new TipsCardProvider(context));
        addItemProvider(new DummyCardProvider());
        addItemProvider(new DividerCardProvider(context));
        addItemProvider(new DataSyncCardProvider());
        addItemProvider(new RecommendCardProvider(context));
        addItemProvider(new EmptyCardProvider());

        // Read once here so the skip step's factory can use it without a context.
        skipLabel = context.getResources().getString(
            R.string.hiscenario_guideview_skip);
    }

    @Override
    public int getItemType(@NonNull List<? extends MineUICard> data, int position) {
        // The type comes from the card object, so a card needs an item type that matches one of
        // the registered providers.
        return data.get(position).getItemType();
    }

    /**
     * showDetailPopup
     *
     * @param targetView the view which trigger the popup
     */
    public final void showDetailPopup(View targetView) {
        final int ibMenu = R.id.ib_menu;
        final int strDetailsId = R.string.hiscenario_click_to_see_detail;
        // Inflated with a null parent by inflateLayout, so the popup's size comes from
        // computePosition rather than the layout's own params.
        View popupView = inflateLayout(PopupHelper.INSTANCE.getPopupLayoutId());
        HwTextView detailsTips = popupView.findViewById(R.id.hint);
        detailsTips.setText(strDetailsId);
        View menu = targetView.findViewById(ibMenu);
        // The location array is read as x and y in indices 0 and 1 and as popup width and height
        // in 2 and 3; the menu button inside targetView is the anchor used for the computation.
        int[] location = ((PopupPosition) PopupHelper.INSTANCE.computePosition(menu, popupView)).getLocation();
        detailPopup = new PopupWindow(popupView, location[2], location[3], true);
        HwTextView known = popupView.findViewById(R.id.hiscenario_known);
        // The "known" button is hidden, so tapping the frame layout is the popup's only action,
        // handled by DetailClickListener with this provider.
        known.setVisibility(View.GONE);
        detailPopup.setOutsideTouchable(true);
        // The constructor passed focusable true, but it is turned off here, so the popup does not
        // take focus while it is shown.
        detailPopup.setFocusable(false);
        detailPopup.setTouchable(true);
        View layout = popupView.findViewById(R.id.frame_layout);
        if (layout != null) {
            layout.setOnClickListener(new DetailClickListener(this));
        }
        detailPopup.showAtLocation(targetView, Gravity.NO_GRAVITY,
            location[0], location[1]);
    }

    /**
     * Dismisses the detail popup if it is showing.
     */
    public void dismissDetailPopup() {
        if (detailPopup != null && detailPopup.isShowing()) {
            detailPopup.dismiss();
        }
    }

    /**
     * scheduleGuide
     *
     * @param delay delay in milliseconds
     */
    public void scheduleGuide(long delay) {
        // Any pending guide message is dropped first, so only the latest delay counts: calling
        // scheduleGuide(500) and then scheduleGuide(200) leaves one message, due 200 ms after the
        // second call.
        handler.removeMessages(1);
        // When the guide cannot show, the earlier pending message has still been removed, so a
        // blocked check also cancels a guide that was already scheduled.
        if (canShowGuide()) {
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }

    /**
     * canShowGuide
     *
     * @return canShow
     */
    public final boolean canShowGuide() {
        // An empty list has no card to highlight, so the guide is refused before the block flag is
        // read.
        if (cards.isEmpty()) {
            return false;
        }
        return !RecommendBannerPrefs.isGuideBlocked();
    }

    /**
     * Callback passed to openCardDetail in onSeeDetailOk. It ignores context and ref, posts a
     * SceneJsonEvent built from source to the view model and always reports the action as handled.
     */
    public final boolean dispatchAction(Context context, String source, String ref) {
        viewModel.postEvent(new SceneJsonEvent(source));
        return true;
    }

    /**
     * Returns whether the guide is showing.
     *
     * @return if the guide is active.
     */
    public boolean isGuideActive() {
        return guideManager != null && guideManager.showing;
    }

    /**
     * Static bridge that lets the handler's message 1 start showGuide on the given provider.
     */
    public static void triggerGuide(MineCardProvider provider) {
        provider.showGuide();
    }

    public final void showGuide() {
        // The guide needs the My Scenes tab to be showing, a non-empty card list, no block flag,
        // and no earlier GuideManager. guideManager goes back to null only when the chosen card
        // is not laid out, so the guide is shown at most once per provider.
        if (!ScenarioFragment.isMyScenesTabShowing() || !canShowGuide() || guideManager != null) {
            return;
        }
        // The manager is stored in guideManager before the card lookup, so a second call during
        // this one would already return early.
        GuideManager manager = new GuideManager(fragment.requireActivity());
        manager.fragment = fragment;
        guideManager = manager;
        cardPosition = 0;
        // Finds the first card that is not a dummy, divider, recommend tip or data-sync tip; for
        // types DUMMY, DIVIDER, then a scene card, cardPosition becomes 2. If every card is
        // skipped, cardPosition stays 0.
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getMineCardType() != CardType.DUMMY
                && cards.get(i).getMineCardType() != CardType.DIVIDER
                && cards.get(i).getMineCardType() != CardType.RECOMMEND_SCENE_TIPS
                && cards.get(i).getMineCardType() != CardType.SCENE_DATA_SYNC_TIPS) {
                cardPosition = i;
                break;
            }
        }
        // findViewByPosition returns null when the card is not laid out, for example after
        // scrolling it off screen; the manager is then cleared so a later scheduleGuide can try
        // again.
        View cardView = recyclerView.getLayoutManager().findViewByPosition(cardPosition);
        if (cardView == null) {
            guideManager = null;
            return;
        }
        final CardView container = cardView.findViewById(R.id.container);
        if (tipsPopup == null) {
            @LayoutRes int layout = R.layout.hiscenario_layout_popup_tips;
            View popupView = LayoutInflater.from(getContext())
                .inflate(layout, null);
            tipsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        tipsPopup.setOutsideTouchable(false);
        tipsPopup.setFocusable(false);
        tipsPopup.setTouchable(true);
        // The tips popup drops 8 dp below the highlighted card container.
        tipsPopup.showAsDropDown(container, 0, SizeUtils.dp2px(8f));

        GuideManager clipManager = guideManager;
        GuideStep clipStep = new GuideStep(clipManager.guideView, clipManager, "clip");
        // The factory is invoked right away at the next step, so the params capture the current
        // container; the highlight uses 16 dp rounded corners.
        GuideManager.StepFactory<GuideParams> clipFactory = new GuideManager.StepFactory<GuideParams>() {
            @Override
            public GuideParams create() {
                GuideParams params = new GuideParams();
                params.highlightView = container;
                params.highlightRadius = SizeUtils.dp2px(16f);
                return params;
            }
        };
        clipStep.node.params = clipFactory.create();
        clipStep.guideView.addNode(clipStep.node);

        GuideManager skipManager = clipStep.manager;
        // The second node carries the skip button, anchored on the recycler view and labeled with
        // skipLabel.
        GuideStep skipStep = new GuideStep(skipManager.guideView, skipManager, "skip");
        GuideManager.StepFactory<GuideParams> skipFactory = new GuideManager.StepFactory<GuideParams>() {
            @Override
            public GuideParams create() {
                GuideParams params = new GuideParams();
                params.skipAnchor = recyclerView;
                params.skipText = skipLabel;
                return params;
            }
        };
        skipStep.node.params = skipFactory.create();
        // The listener branches on the click tag. "clip" hides the guide, logs the card id, runs
        // the card and opens the auto-execute dialog 300 ms later. "skip" hides the guide and
        // opens that dialog at once without running anything.
        skipStep.clickListener = new GuideManager.ClickListener() {
            @Override
            public void onClick(GuideManager clickedManager, GuideView guideView, String clickTag) {
                if ("clip".equals(clickTag)) {
                    logger.info("GuideManagement  clipClicked tag = clip");
                    MineCardProvider.this.guideManager.hide();
                    if (tipsPopup != null) {
                        tipsPopup.dismiss();
                        tipsPopup = null;
                    }
                    BiUtils.getHiScenarioClick("click_guide_execute_scenario", "page_mine_scenario", "",
                        "", "", "", cards.get(cardPosition).getMineCardId());
                    CardActionDispatcher.executeCard(container, cards.get(cardPosition),
                        CardActionDispatcher::handleAction);
                    (new Handler()).postDelayed(() -> openAutoExecuteDialog(MineCardProvider.this), 300L);
                } else if ("skip".equals(clickTag)) {
                    logger.info("GuideManagement  clipClicked tag = skip");
                    MineCardProvider.this.guideManager.hide();
                    if (tipsPopup != null) {
                        tipsPopup.dismiss();
                        tipsPopup = null;
                    }
                    showAutoExecuteDialog();
                    BiUtils.getHiScenarioClick("click_guide_skip", "page_mine_scenario", "",
                        "", "", "", "");
                } else {
                    logger.info("GuideManagement  clipClicked tag = defaultTag");
                }
            }
        };
        skipStep.guideView.addNode(skipStep.node);

        GuideManager shownManager = skipStep.manager;
        // Marks the guide as shown so isGuideActive reports true.
        shownManager.showing = true;
        GuideView guideView = shownManager.guideView;
        // The view is shown only if the manager has a GuideView, but the exposure event and the
        // stored flag below are recorded either way.
        if (guideView != null) {
            guideView.show(shownManager.fragment);
        }

        BiUtils.getHiScenarioExposure("page_mine_scenario", "exposure_mine_guide_view",
            "", "", "", "");
        // 存储引导展示状态
        PLSharedPreferences guidePrefs = new PLSharedPreferences(AppContext.getContext(),
            "show_guide_tag");
        // The flag is stored after the guide has been shown, under the same name as the preference
        // file.
        guidePrefs.putBoolean("show_guide_tag", true);
    }

    /**
     * Inflates with a null parent and this adapter's context; showDetailPopup uses it for the
     * popup layout.
     */
    public final View inflateLayout(@LayoutRes int layoutId) {
        return LayoutInflater.from(getContext())
            .inflate(layoutId, null);
    }

    /**
     * Builds a new dialog on every call and overwrites autoExecuteDialog. Cancel leads to
     * onAutoExecuteCancel and confirm to onAutoExecuteConfirm. Outside touches do not close it, so
     * one of its buttons must be used.
     */
    public final void showAutoExecuteDialog() {
        View layout = View.inflate(fragment.requireContext(),
            R.layout.hiscenario_dialog_guide_view, null);
        final RelativeLayout.LayoutParams lpChild = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(
            fragment.requireContext());
        builder.backgroundColorId = R.color.hiscenario_guide_dialog_bg;
        builder.darkMode = true;
        builder.layout = layout;
        builder.layoutParams = lpChild;
        autoExecuteDialog = builder.create();
        autoExecuteDialog.setCanceledOnTouchOutside(false);

        ImageView image = (ImageView) layout.findViewById(R.id.hiscenario_recommend_scene_picture);
        image.setImageResource(R.drawable.hiscenario_dialog_guide_excute_image);

        HwTextView dialogCancel = (HwTextView) layout.findViewById(R.id.tv_next_talk);
        dialogCancel.setOnClickListener((view) -> {
            onAutoExecuteCancel(view);
        });

        HwButton dialogOk = (HwButton) layout.findViewById(R.id.btn_next_step);
        dialogOk.setOnClickListener((view) -> {
            onAutoExecuteConfirm(view);
        });
        autoExecuteDialog.show();

        BiUtils.getHiScenarioExposure("page_mine_scenario", "exposure_mine_guide_auto_excute_view",
            "", "", "", "");
    }

    /**
     * Same layout and builder setup as the auto-execute dialog, with a different image and tip
     * text. The buttons route to onSeeDetailCancel and onSeeDetailOk, both of which end the guide.
     */
    public final void showSeeDetailDialog() {
        View layout = View.inflate(fragment.requireContext(),
         R.layout.hiscenario_dialog_guide_view, null);
        final RelativeLayout.LayoutParams lpChild = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(
                fragment.requireContext());
        builder.darkMode = true;
        builder.backgroundColorId = R.color.hiscenario_guide_dialog_bg;
        builder.layout = layout;
        builder.layoutParams = lpChild;
        seeDetailDialog = builder.create();
        seeDetailDialog.setCanceledOnTouchOutside(false);

        ImageView image = (ImageView) layout.findViewById(R.id.hiscenario_recommend_scene_picture);
        image.setImageResource(R.drawable.hiscenario_dialog_guide_see_detail_image);

        HwTextView textView = (HwTextView) layout.findViewById(R.id.tv_tips);
        textView.setText(R.string.hiscenario_guideview_seedetail_tips);

        HwTextView dialogCancel = (HwTextView) layout.findViewById(R.id.tv_next_talk);
        dialogCancel.setOnClickListener((view) -> {
            onSeeDetailCancel(view);
        });

        HwButton dialogOk = (HwButton) layout.findViewById(R.id.btn_next_step);
        dialogOk.setOnClickListener((view) -> {
            onSeeDetailOk(view);
        });
         seeDetailDialog.show();

         BiUtils.getHiScenarioExposure("page_mine_scenario", "exposure_mine_guide_see_detail_view",
                 "", "", "", "");
    }

    /**
     * The detail popup is shown only if the card at cardPosition is still laid out. The guide is
     * hidden and released before the detail popup points at the card.
     */
    private void onAutoExecuteCancel(View view) {
        autoExecuteDialog.dismiss();
        // The guide ends here because this path does not go on to the see-detail dialog.
        guideManager.hide();
        guideManager.release();

        // The click event is logged whether or not the card is still on screen.
        View cardView = recyclerView.getLayoutManager().findViewByPosition(cardPosition);
        BiUtils.getHiScenarioClick("click_guide_auto_excute_cancel", "page_mine_scenario",
            "", "", "", "", "");
        if (cardView != null) {
            showDetailPopup(cardView.findViewById(R.id.container));
        }
    }

    /**
     * Declining to run an already running card still counts as confirmation: the BI click is
     * logged and the see-detail dialog follows in both branches. The guide is not released here;
     * the see-detail handlers release it.
     */
    private void onAutoExecuteConfirm(View view) {
        autoExecuteDialog.dismiss();
        int position = cardPosition;
        if (viewModel.isCardRunning(position)) {
            logger.info("the card is running, this time will return directly!");
        } else {
            // The card is read from the view model's current list at cardPosition, so it assumes
            // the list has not shrunk since showGuide picked the index.
            MineUICard runningCard = viewModel.getCards().get(position);
            String sceneId = runningCard.getMineCardId();
            // Running the card through the guide clears its "new" mark in the model and removes
            // its stored new-card tip before the action is built.
            runningCard.setNewCard(false);
            CardNewTipUtil.deleteScenarioCardTips(sceneId);
            viewModel.buildCardAction(position);
        }

        BiUtils.getHiScenarioClick("click_guide_auto_excute_ok", "page_mine_scenario",
            "", "", "", "", "");
        (new Handler()).postDelayed(() -> openSeeDetailDialog(MineCardProvider.this), 300L);
    }

    /**
     * Ends the guide and points the detail popup at the card if it is still laid out, mirroring
     * the auto-execute cancel path.
     */
    private void onSeeDetailCancel(View view) {
        seeDetailDialog.dismiss();
        guideManager.hide();
        guideManager.release();

        View cardView = recyclerView.getLayoutManager().findViewByPosition(cardPosition);
        if (cardView != null) {
            showDetailPopup(cardView.findViewById(R.id.container));
        }
        BiUtils.getHiScenarioClick("click_guide_see_detail_cancel", "page_mine_scenario",
                "", "", "", "", "");
    }

    /**
     * Releases the guide before opening the card detail, then passes the card and the
     * "cardInMinePage" source, with dispatchAction as the callback that turns the result into a
     * SceneJsonEvent.
     */
    private void onSeeDetailOk(View view) {
        seeDetailDialog.dismiss();
        guideManager.hide();
        guideManager.release();

        BiUtils.getHiScenarioClick("click_guide_see_detail_ok", "page_mine_scenario",
                "", "", "", "", "");

        CardActionDispatcher.openCardDetail(fragment.getContext(),
                cards.get(cardPosition),
                "cardInMinePage",
                this::dispatchAction);
    }

    /**
     * Static bridge called from the delayed lambda after a "clip" click.
     */
    public static void openAutoExecuteDialog(MineCardProvider customCardProvider) {
        customCardProvider.showAutoExecuteDialog();
    }

    /**
     * Static bridge called from the delayed lambda in onAutoExecuteConfirm.
     */
    public static void openSeeDetailDialog(MineCardProvider customCardProvider) {
        customCardProvider.showSeeDetailDialog();
    }
}
