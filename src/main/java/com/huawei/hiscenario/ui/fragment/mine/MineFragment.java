/*
 * Fragment that shows the user's scenario cards, a classify filter popup, recommendation prompts
 * and AI-home engine update prompts. Card data lives in the presenter's MineViewModel: the
 * fragment asks it to reload, filter, update or delete cards, and it answers through the callback
 * interfaces and through LiveData commands that dispatchCommand runs against this fragment.
 * CardStateHandler turns network, account and card state into an empty or error view, and stays
 * silent when a deep-link jump is queued. A static instance, set in onViewCreated and cleared in
 * onDestroy, lets the static helpers and MyScenesJumpTarget reach the live fragment. Prompt
 * frequency is kept in PLSharedPreferences keys checked against fixed day windows.
 */
package com.huawei.hiscenario.ui.fragment.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.AiHomePresenter;
import com.huawei.hiscenario.AlertDialogWrapper;
import com.huawei.hiscenario.AnalyticsReporter;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.BiExposureHelper;
import com.huawei.hiscenario.CardDataHost;
import com.huawei.hiscenario.CardEnableAction;
import com.huawei.hiscenario.CardStateListener;
import com.huawei.hiscenario.MineRefreshListener;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ConsumerUtils;
import com.huawei.hiscenario.DebouncedClickListener;
import com.huawei.hiscenario.common.constant.ScenarioConstants.DiscoveryConfig;
import com.huawei.hiscenario.util.FGCUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.JsonParseException2;
import com.huawei.hiscenario.ListenerRegistry;
import com.huawei.hiscenario.LoadStateBase;
import com.huawei.hiscenario.MineCardCallback;
import com.huawei.hiscenario.MineCardPresenter;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.ParentCallbacks;
import com.huawei.hiscenario.RecommendBannerPrefs;
import com.huawei.hiscenario.RefreshListener;
import com.huawei.hiscenario.SceneCacheUtil;
import com.huawei.hiscenario.ScenarioFragment;
import com.huawei.hiscenario.SceneActionListener;
import com.huawei.hiscenario.SceneSelectPopup;
import com.huawei.hiscenario.SettingChecker;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.ValueChain;
import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.common.storage.PLSharedPreferences;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.network.bean.discovery.WhetherToDisplayRecommendTips;
import com.huawei.hiscenario.service.bean.discovery.WhetherToDisplaySceneDataSyncTips;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigReq;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginConfigResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginStatusResp;
import com.huawei.hiscenario.network.bean.fullhouse.AiHomePluginUpdateReq;
import com.huawei.hiscenario.ui.activity.SceneRecommendationActivity;
import com.huawei.hiscenario.service.bean.BaseSceneBean;
import com.huawei.hiscenario.ui.fragment.BaseFragment;
import com.huawei.hiscenario.ui.fragment.JumpFromDeepLink;
import com.huawei.hiscenario.ui.fragment.discovery.view.PullProgressView;
import com.huawei.hiscenario.ui.fragment.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.ui.fragment.mine.adapter.MineCardProvider;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;
import com.huawei.hiscenario.ui.view.CardRecyclerView;
import com.huawei.hiscenario.ui.view.ExLinearLayout;
import com.huawei.hiscenario.ui.view.MineCardFrameLayout;
import com.huawei.hiscenario.ui.view.MySceneNetworkView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.util.BigFileLoader;
import com.huawei.wisescenario.fullhouse.view.AiSceneDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MineFragment extends BaseFragment implements MineCardCallback, CardDataHost, SceneActionListener,
                                                          RefreshListener, AiHomePresenter.AiHomeCallback,
                                                          CardStateListener, MineRefreshListener {
    /**
     * Shared plugin status read by onPluginStatusLoaded, notifyParentRefresh, onUpdateConfirmed
     * and onEngineUpdateSuccess; it is static, so every instance sees the same value.
     * notifyParentRefresh and onPluginStatusLoaded check it for null, but onUpdateConfirmed and
     * onEngineUpdateSuccess read it directly.
     */
    public static AiHomePluginStatusResp aiHomePluginStatus;

    /**
     * Live fragment, assigned near the end of onViewCreated and set back to null in onDestroy. The
     * static helpers below do nothing while it is null.
     */
    public static MineFragment instance;

    /**
     * Deep-link jump waiting for this page. While it is non-null, CardStateHandler hides its state
     * view instead of showing error messages.
     */
    public static JumpFromDeepLink pendingJump;

    public static final Logger logger = LoggerFactory.getLogger(MineFragment.class);

    /**
     * One-shot flag: the next onResume that finds it true clears it and shows the batch-added
     * toast.
     */
    public static boolean succ = false;

    public AiHomePresenter pluginManager;

    public boolean scenePageSelected;

    public HwTextView deletingText;

    public CardRecyclerView recyclerView;

    public RelativeLayout progressLayout;

    public MySceneNetworkView noNetworkView;

    public String currentUid;

    public CardStateHandler cardStateHandler;

    public AutoScreenColumn screenColumn;

    /**
     * Set through setPendingReload or reloadInstance; the next onResume with a logged-in account
     * clears it and calls loadCards.
     */
    public boolean pendingReload;

    public ListenerRegistry.NetworkListener cardStatusListener;

    public MineCardPresenter mineController;

    public long createTimeMillis;

    public boolean openTimeReported;

    public AlertDialogWrapper recommendSceneDialog;

    public AlertDialogWrapper updateDialog;

    public HwCheckBox autoUpdateCheckBox;

    public TextView tipsText;

    public TextView selectPopSceneText;

    public LinearLayout allRoomSelectLayout;

    public ImageView selectPopArrow;

    public boolean versionChanged;

    public MineCardFrameLayout cardFrameLayout;

    public SceneSelectPopup sceneSelectPopup;

    /**
     * Starts true, so the first onResume on an AI home notifies the parent and checks plugin
     * status. onCardClicked sets it again before opening an AI scene detail page.
     */
    public boolean needsRefresh = true;

    /**
     * Cleared the first time the update dialog is shown, so each fragment instance shows that
     * dialog at most once.
     */
    public boolean updateDialogPending = true;

    /**
     * Classify entries for the filter popup. buildClassifyList rebuilds it and onResume reads the
     * counts of ids "1" and "2".
     */
    public List<BaseSceneBean> classifyBeans = new ArrayList<>();

    /**
     * The directory is cleared first and checked after, and failure is only logged. The live
     * fragment then forgets its uid and clears its cards.
     */
    public static void clearDataStore() {
        DataStore.getInstance().clearDir();
        if (!DataStore.getInstance().isDatastoreDirEmpty()) {
            logger.error("Clear dataStore directory failed!");
        }
        // Copied to a local so the null check and the use read the same reference.
        MineFragment fragment = instance;
        if (fragment != null) {
            fragment.currentUid = null;
            fragment.refreshAllCards();
        }
    }

    /**
     * Reruns the state checks of the live fragment, if any.
     */
    public static void refreshInstanceCards() {
        if (null != instance) {
            instance.refreshCardList();
        }
    }

    /**
     * The reload does not run now; it runs on the next onResume of the live fragment.
     */
    public static void reloadInstance() {
        if (null != instance) {
            instance.setPendingReload(true);
        }
    }

    @UiThread
    public static void jumpToMyScenes() {
        // The lambda only builds the jump target; JumpFromDeepLink decides when its callbacks
        // below run.
        JumpFromDeepLink.runOnUiHandler(handler -> new MyScenesJumpTarget());
    }

    /**
     * Closes the detail popup of the card adapter when both the presenter and its adapter exist.
     * onConfigurationChanged calls this.
     */
    public void refreshCardProvider() {
        if (null != mineController) {
            MineCardProvider provider = mineController.cardProvider;
            if (null != provider) {
                provider.dismissDetailPopup();
            }
        }
    }

    /**
     * Needs mineController, so it must not be called before onViewCreated.
     */
    public void scrollToTop() {
        mineController.recyclerView.scrollToPosition(0);
    }

    /**
     * The presenter applies the changed brief first, then the empty-state flags are read from the
     * adapter's new item count.
     */
    public void onScenarioBriefChanged(ScenarioBrief sb) {
        mineController.updateScenarioBrief(sb);
        updateEmptyState();
    }

    /**
     * Deep-link target for the "my scenes" page. It uses MineFragment.instance, so its refresh and
     * retry callbacks assume a live fragment.
     */
    public static class MyScenesJumpTarget extends JumpFromDeepLink {
        public MyScenesJumpTarget() {
            super(JumpFromDeepLink.TargetPage.MY_SCENES);
        }

        /**
         * The page counts as ready once onViewCreated has set the static instance.
         */
        @Override
        public boolean isPageReady() {
            return MineFragment.instance != null;
        }

        /**
         * Reloads with the loading indicator shown, as a non-drag reload does.
         */
        @Override
        public void onRefreshed() {
            MineFragment.instance.reloadCardsWithFlag(false);
        }

        /**
         * Clears the queued jump, which lets CardStateHandler show its messages again.
         */
        @Override
        public void refreshPage() {
            MineFragment.pendingJump = null;
        }

        /**
         * Shows the loading state while the jump waits to retry.
         */
        @Override
        public void onRetryLater() {
            MineFragment.instance.cardStateHandler.updateLoading(true, false);
        }

        /**
         * Ends the loading state with a failed result.
         */
        @Override
        public void onRetryFailed() {
            MineFragment.instance.cardStateHandler.onLoaded(false);
        }

        /**
         * Queues itself as the pending jump, so hasPendingJump in CardStateHandler returns true
         * until refreshPage clears it.
         */
        @Override
        public void onDeferred() {
            MineFragment.pendingJump = this;
        }
    }

    /**
     * 0: ready, 1: a message is shown, 2: left to the pending deep link jump
     */
    public final class CardStateHandler extends LoadStateBase {
        /**
         * Passes the fragment root view to LoadStateBase, which draws the state messages.
         */
        public CardStateHandler(View host) {
            super(host);
        }

        /**
         * Read by every error branch below to choose between returning 1 and 2.
         */
        @Override
        public boolean hasPendingJump() {
            return MineFragment.pendingJump != null;
        }

        /**
         * Checks in order: network initialised, account logged in, then cloud login on smarthome
         * only. The first failing check decides the result. With no connection at all it returns 0
         * without showing any message here.
         */
        @Override
        public int checkNetworkState() {
            // Uses the fragment context, so this must run while the fragment is attached.
            if (!WiFiUtil.isNetworkConnected(MineFragment.this.requireContext())) {
                return 0;
            }
            // Each failing branch below follows the same rule: with a pending jump it hides the
            // state view and returns 2, otherwise it shows its message and returns 1.
            if (!HiScenario.INSTANCE.isNetworkInit()) {
                MineFragment.logger.error("Network not ready");
                if (hasPendingJump()) {
                    hideStateView();
                    return 2;
                }
                showMessage(R.string.hiscenario_card_loading_fail);
                return 1;
            }
            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                MineFragment.logger.error("Not login HuaWei ID");
                if (hasPendingJump()) {
                    hideStateView();
                    return 2;
                }
                showMessageWithHint(R.string.hiscenario_not_log_in, R.string.hiscenario_login_then_retry);
                return 1;
            }
            // Cloud login matters only in the smarthome app; elsewhere this check is skipped.
            if (!HiScenario.INSTANCE.isCloudLoggedIn() && AppUtils.isSmarthome()) {
                MineFragment.logger.error("Not login cloud");
                if (hasPendingJump()) {
                    hideStateView();
                    return 2;
                }
                showMessage(R.string.hiscenario_card_loading_fail);
                return 1;
            }
            return 0;
        }

        /**
         * Runs the checks only when the view model holds no cards; with at least one card the
         * state is 0.
         */
        @Override
        public int checkCardState() {
            // The presenter must exist here, so this is only valid after onViewCreated.
            if (!MineFragment.this.mineController.viewModel.isCardsEmpty()) {
                return 0;
            }
            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                if (hasPendingJump()) {
                    hideStateView();
                    return 2;
                }
                showMessageWithHint(R.string.hiscenario_not_log_in, R.string.hiscenario_login_then_retry);
                return 1;
            }
            // An empty list after a successful load shows "no card" with an action text, while an
            // empty list after a failed load shows the loading-failure message.
            if (loadSucceeded) {
                SpannableString notice = new SpannableString(
                        MineFragment.this.getString(R.string.hiscenario_go_to_discovery_page));
                // The three spans cover the whole action text: medium font family, 12 dp size (the
                // second argument marks the size as dip), and the primary color.
                notice.setSpan(new TypefaceSpan(
                        AppContext.getContext().getString(R.string.emui_text_font_family_medium)),
                        0, notice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                notice.setSpan(new AbsoluteSizeSpan(12, true), 0, notice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                notice.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(MineFragment.this.requireContext(), R.color.hiscenario_colorPrimary)),
                        0, notice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                showMessageWithAction(R.string.hiscenario_no_card, notice);
                return 1;
            }
            showMessage(R.string.hiscenario_card_loading_fail);
            return 1;
        }
    }

    /**
     * The creation time is the start point of the open delay that the first onResume reports.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTimeMillis = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView");
        // The column helper is created here because onViewCreated uses it for margins and as the
        // layout manager of the list.
        screenColumn = new AutoScreenColumn(requireActivity());
        return inflater.inflate(R.layout.hiscenario_ui_fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HiScenario.INSTANCE.registerCardStatusChangeListener(this);
        // Pans the window for the soft keyboard and keeps it hidden when the page opens.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        recyclerView = (CardRecyclerView) view.findViewById(R.id.recyclerView);
        selectPopSceneText = (TextView) view.findViewById(R.id.tvSelectPopScene);
        allRoomSelectLayout = (LinearLayout) view.findViewById(R.id.ll_all_room_scelet_pop_scene);
        selectPopSceneText.setPaddingRelative(screenColumn.getBasicLRMargin(), 0, 0, 0);
        selectPopArrow = (ImageView) view.findViewById(R.id.ivSelectPopScene);

        recyclerView.setLayoutManager(screenColumn);
        LinearLayout emptyRecommendView = (LinearLayout) view.findViewById(R.id.ll_empty_scene);
        emptyRecommendView.setVisibility(View.VISIBLE);
        // A tap on the empty view reloads with the loading indicator shown.
        emptyRecommendView.setOnClickListener(this::onRetryClicked);

        progressLayout = (RelativeLayout)view.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
        deletingText = (HwTextView) progressLayout.findViewById(R.id.delete_word);
        noNetworkView = (MySceneNetworkView) view.findViewById(R.id.hnk_no_network_view);
        // The state handler must exist before the presenter, which takes it as an argument. Until the
        // presenter holds cards, only the network and account can be checked.
        cardStateHandler = new CardStateHandler(view);
        cardStateHandler.checkNetworkState();
        final OverScrollLayout overScroll = (OverScrollLayout)view.findViewById(R.id.overScrollLayout);
        // Horizontal padding is the smarthome original margin, or the basic margin elsewhere,
        // minus the card margin; for example a 24 margin and 8 card margin give 16 on each side.
        final int lrMargin = (AppUtils.isSmarthome() ? screenColumn.getOriginLRMargin()
                                               : screenColumn.getBasicLRMargin())
                             - CardRecyclerView.getCardMargin(screenColumn);
        overScroll.setPadding(lrMargin, 0, lrMargin, 0);
        final PullProgressView pullProgressView = new PullProgressView(requireContext());
        overScroll.setHeaderViewId(pullProgressView);
        // A pull runs loadCards through retryLoad and closes the header after 500 ms whether or
        // not the load has finished.
        overScroll.setOnRefreshListener(new OverScrollLayout.OnRefreshListenerAdapter() {
            @Override
            public void onRefresh() {
                retryLoad(MineFragment.this);
                overScroll.postDelayed(overScroll::refreshComplete, 500L);
            }
        });
        // Built after cardStateHandler, which it receives, and before any call that reads
        // mineController.viewModel.
        mineController = new MineCardPresenter(this, recyclerView, "1", cardStateHandler);
        pluginManager = new AiHomePresenter(requireActivity());
        pluginManager.callback = this;
        // Observing needs the view lifecycle owner, which exists from onViewCreated on.
        observeCommands();
        mineController.setupRecyclerView();
        mineController.registerManualStateListener();
        recyclerView.updateMargins(screenColumn);

        // Any value from this listener only reruns the state checks; the boolean is ignored.
        cardStatusListener = (loading) -> onAutoRefresh(loading);
        mineController.viewModel.setCardStateListener(this);
        // Cards and briefs load at once only when the account is logged in and the network is
        // initialised; otherwise the state view shown above stays.
        if (HiScenario.INSTANCE.tryAccountLoggedIn() && HiScenario.INSTANCE.isNetworkInit()) {
            mineController.viewModel.reloadBriefs();
            reloadCardsWithFlag(false);
        }
        createUpdateDialog();
        // The instance is published only after the presenter and dialogs exist, so static helpers
        // never see a half-built fragment.
        instance = this;
        mineController.viewModel.saveCardsToStore();

        cardFrameLayout = (MineCardFrameLayout) view.findViewById(R.id.frameLayout_content);

        selectPopSceneText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showSceneSelectPopup(MineFragment.this);
            }
        });
        selectPopArrow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showSceneSelectPopup(MineFragment.this);
            }
        });
        mineController.viewModel.setRefreshListener(this);
        // The FGC privacy check runs once: the preference flag is written right after the first
        // check and is never cleared here.
        if (!new PLSharedPreferences(AppContext.getContext(), "fgc_privacy_switch")
                .getBoolean("fgc_privacy_switch", false)) {
            FGCUtils.INSTANCE.checkFgcPrivacyEnable(requireContext());
            new PLSharedPreferences(AppContext.getContext(), "fgc_privacy_switch")
                    .putBoolean("fgc_privacy_switch", true);
        }
    }

    /**
     * Rebuilds the classify list and a new popup on every open, so the counts match the current
     * filtered briefs. The arrow points up until resetArrow runs on dismiss.
     */
    public static void showSceneSelectPopup(MineFragment mineFragment) {
        mineFragment.buildClassifyList();
        // The adapter may not exist yet; buildClassifyList then leaves the listener in
        // pendingListener.
        if (mineFragment.sceneSelectPopup.adapter != null) {
            mineFragment.sceneSelectPopup.adapter.notifyDataSetChanged();
        }
        mineFragment.selectPopArrow.setImageResource(R.drawable.hiscenario_ic_spinner_up);
        mineFragment.sceneSelectPopup.showBelow(mineFragment.selectPopSceneText, mineFragment.screenColumn);
    }

    /**
     * Safe to call before the view exists, since the layout is null-checked.
     */
    @Override
    public void hideProgress() {
        RelativeLayout layout = this.progressLayout;
        if (null != layout) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * The progress overlay is shown with the "deleting" text before the view model updates the
     * card settings; hideProgress hides it.
     */
    public void deleteCard(String scenarioCardId, List<String> vaId, boolean isSupportVA) {
        deletingText.setText(R.string.hiscenario_deleting);
        progressLayout.setVisibility(View.VISIBLE);
        mineController.viewModel.updateCardSettings(scenarioCardId, vaId, isSupportVA);
    }

    /**
     * A card is gone after this. Refresh UI immediately.
     */
    @Override
    public void onCardRemoved(String sceneId) {
        // The brief goes first, so refreshCards draws the list without the removed card before the
        // state is marked loaded.
        final MineCardPresenter controller = mineController;
        controller.viewModel.removeBrief(sceneId);
        controller.refreshCards();
        cardStateHandler.onLoaded(true);
    }

    /**
     * Sets the view model filter to the chosen classify id, filters the cards, then resets the
     * arrow and closes the popup.
     */
    @Override
    public void onClassifySelected(BaseSceneBean bean) {
        selectPopSceneText.setText(bean.getTitle());
        getViewModel().setFilterType(bean.getClassifyId());
        mineController.viewModel.filterCards(true);
        selectPopArrow.setImageResource(R.drawable.hiscenario_ic_spinner_down);
        sceneSelectPopup.dismiss();
    }

    /**
     * Runs the network and card checks of CardStateHandler again.
     */
    public void refreshCardList() {
        cardStateHandler.checkState();
    }

    @Override
    public MineViewModel getViewModel() {
        return mineController.viewModel;
    }

    /**
     * Handles results from the detail pages opened by onCardClicked with request code 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final MineCardPresenter controller = mineController;
        SafeIntent safeIntent = new SafeIntent(data);
        // This result code carries the changed scene as JSON in "sceneJsonString"; a parse failure
        // throws IllegalStateException.
        if (resultCode == 4995) {
            String sceneJson = safeIntent.getStringExtra("sceneJsonString");
            ScenarioDetail detail;
            try {
                detail = GsonUtils.fromJson(sceneJson, ScenarioDetail.class);
            } catch (JsonParseException2 e) {
                throw new IllegalStateException();
            }
            // Cards of type 7 are not refreshed here
            if (((Integer) ValueChain.of(detail.getScenarioCard())
                    .map((Function<ScenarioCard, Integer>) ScenarioCard::getType)
                    .map((Function<Integer, Integer>) Integer::valueOf)
                    .orElse(Integer.valueOf(-100))).intValue() == 7) {
                return;
            }
            // Reached only when the card type is not 7; a missing card maps to -100 and is applied
            // too.
            mineController.viewModel.updateFromDetail(detail);
            onCardsRefreshed(false);
        } else if (resultCode == 4998) {
            // The detail page asks to delete the card
            if (data == null) {
                // A missing result intent is reported to analytics as a failed delete and logged.
                BiUtils.getHiScenarioClick("click_confirm_delete_scenario", "page_mine_carddetail_scenario", "", "",
                        "fail", "scenarioId is null", "");
                logger.error("The data is null.");
                return;
            }
            // Both extras come back non-null, so the emptiness check below covers both missing and
            // empty values.
            String scenarioCardId = safeIntent.getStringExtraReturnNotNull("scenarioCardId");
            String vaIdsJson = safeIntent.getStringExtraReturnNotNull("scenarioVaIds");
            boolean isSupportVA = safeIntent.getBooleanExtra("isSupportVA", false);
            if (TextUtils.isEmpty(scenarioCardId) || TextUtils.isEmpty(vaIdsJson)) {
                BiUtils.getHiScenarioClick("click_confirm_delete_scenario", "page_mine_carddetail_scenario", "", "",
                        "fail", "scenarioId is null", "");
                logger.error("scenarioId/vaId not exist. CANNOT delete current card.");
                return;
            }
            List<String> vaIds;
            try {
                // The VA ids arrive as a JSON array of strings; a parse failure throws
                // IllegalStateException.
                vaIds = (List<String>) GsonUtils.fromJson(vaIdsJson, new TypeToken<List<String>>() {}.getType());
            } catch (JsonParseException2 e) {
                throw new IllegalStateException();
            }
            // Deletion goes through deleteCard, which shows the progress overlay first.
            deleteCard(scenarioCardId, vaIds, isSupportVA);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and dropped before super.onDestroy so it cannot outlive the
        // fragment.
        dismissRecommendDialog("onDestroy");
        recommendSceneDialog = null;
        super.onDestroy();
        ListenerRegistry.INSTANCE.unregisterListener(cardStatusListener);
        HiScenario.INSTANCE.unregisterCardStatusChangeListener(this);
        if (null != mineController) {
            mineController.destroy();
        }
        // Cleared last, after the listeners are removed and the presenter is destroyed.
        instance = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only hiding closes the recommendation dialog; showing again does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dismissRecommendDialog("onHidden");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Work a discovery page queued for "my scenes" (refresh after adding a scene) runs now.
        SceneCacheUtil.runPendingTasks("myScenes");
        // Tells the parent scenario fragment, when it exists, to update its manager.
        final ScenarioFragment scenarioFragment = ScenarioFragment.mInstance;
        if (scenarioFragment != null) {
            scenarioFragment.updateManager();
        }
        // When the filter is not always shown, the filter row is visible only if classify "1" or
        // "2" has a nonzero count. For example, counts 0, 0, 0, 4 for ids 0 to 3 hide it.
        if (!SettingChecker.isClassifyAlwaysShown()) {
            // An empty list is built once here so the counts exist; later opens of the popup
            // rebuild it.
            if (classifyBeans.size() == 0) {
                buildClassifyList();
            }
            boolean isShow = false;
            for (int i = 0; i < classifyBeans.size(); i++) {
                boolean hasAIAllHouseCard = classifyBeans.get(i).getClassifyId().equals("1") && classifyBeans.get(i).getNumberCount() != 0;
                boolean notHavaAIAllHouseCard = classifyBeans.get(i).getClassifyId().equals("2") && classifyBeans.get(i).getNumberCount() != 0 ;
                if (hasAIAllHouseCard || notHavaAIAllHouseCard) {
                    isShow = true;
                    break;
                }
            }
            if (!isShow) {
                allRoomSelectLayout.setVisibility(View.GONE);
            } else {
                allRoomSelectLayout.setVisibility(View.VISIBLE);
            }
        } else {
            allRoomSelectLayout.setVisibility(View.VISIBLE);
        }
        // The open delay, from onCreate to the first onResume, is reported once per fragment
        // instance.
        if (!openTimeReported) {
            BiUtils.getHiScenarioOpenDelay("hiscenario_open_create_delay", System.currentTimeMillis() - createTimeMillis);
            openTimeReported = true;
        }
        // Without an account the page forgets the uid, clears its cards and skips the rest of the
        // resume work.
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            currentUid = null;
            refreshAllCards();
            return;
        }
        // The presenter runs any scroll it has queued.
        mineController.performPendingScroll(recyclerView);
        if (pendingReload) {
            pendingReload = false;
            loadCards();
        }
        mineController.viewModel.queryStatusAsync();
        // Shows the batch-added toast once, when succ was set.
        if (succ) {
            succ = false;
            ToastHelper.showToast(R.string.hiscenario_scenarios_are_successfully_added_in_batches);
        }

        // Notifies the parent and checks plugin status; onPluginStatusLoaded gets the result.
        if (needsRefresh && SettingChecker.isAiHome()) {
            needsRefresh = false;
            notifyParentRefresh();
            pluginManager.checkPluginStatus();
        }
        // A missing stored code reads as 0, so the first resume after install counts as a version
        // change. The current code is then stored, so later resumes compare equal until the app
        // version changes. onRecommendTipsLoaded reads versionChanged.
        versionChanged = AppInstallChecker.getVersionCode(requireContext())
                != new PLSharedPreferences(AppContext.getContext(), "hiscenario_version_code")
                .getLong("hiscenario_version_code", 0L);
        if (versionChanged) {
            Context context = requireContext();
            new PLSharedPreferences(AppContext.getContext(), "hiscenario_version_code")
                    .putLong("hiscenario_version_code", AppInstallChecker.getVersionCode(context));
        }
        // Refreshing the banner may load cards from the store, which is why it runs after the
        // version check.
        refreshRecommendBanner();
        if (!AppUtils.isVassistant()) {
            mineController.setRefreshing(scenePageSelected);
        }
        // The AI scene guide shows once per install; the flag is written before the dialog is
        // shown.
        PLSharedPreferences preferences = new PLSharedPreferences(AppContext.getContext(), "ai-scene_guide_tag");
        boolean tag = preferences.getBoolean("ai-scene_guide_tag", false);
        if (!tag && SettingChecker.isAiHome()) {
            preferences.putBoolean("ai-scene_guide_tag", true);
            showAiSceneGuide();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog is dismissed on configuration change, and the card detail popup is closed
        // too.
        dismissRecommendDialog("onConfigurationChanged");
        refreshCardProvider();
    }

    /**
     * The dialog is dismissed before super.onStop.
     */
    @Override
    public void onStop() {
        dismissRecommendDialog("onStop");
        super.onStop();
    }

    /**
     * Built once in onViewCreated and shown later by onPluginStatusLoaded. The checkbox is kept in
     * a field so onUpdateConfirmed can read it.
     */
    public final void createUpdateDialog() {
        final Context context = requireContext();
        final View dialogContent = LayoutInflater.from(context).inflate(
                R.layout.hiscenario_aihome_detail_dialog_content, null);
        autoUpdateCheckBox = (HwCheckBox) dialogContent.findViewById(R.id.hcb_detail_dialog_auto);
        ((HwTextView) dialogContent.findViewById(R.id.tv_detail_dialog_content))
                .setText(getString(R.string.hiscenario_engine_update_content));
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
        builder.message = getString(R.string.hiscenario_update_hint);
        builder.customView = dialogContent;
        // Button texts are upper-cased with Locale.ENGLISH so the result does not depend on the
        // device locale.
        String positiveText = getString(R.string.hisenario_update_right_now).toUpperCase(Locale.ENGLISH);
        DialogInterface.OnClickListener positiveListener = this::onUpdateConfirmed;
        builder.positiveText = positiveText;
        builder.positiveListener = positiveListener;
        String negativeText = getString(R.string.hiscenario_cancel).toUpperCase(Locale.ENGLISH);
        // Cancel saves the prompt time only when none is stored, which starts the three-day window
        // in onPluginStatusLoaded.
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
            if (RecommendBannerPrefs.getUpdatePromptTime() == 0L) {
                RecommendBannerPrefs.saveUpdatePromptTime();
            }
            dialog.dismiss();
        };
        builder.negativeText = negativeText;
        builder.negativeListener = negativeListener;
        updateDialog = builder.build();
    }

    /**
     * The cast of the parent fragment is unchecked here, unlike onRefresh, so the parent must
     * implement ParentCallbacks whenever the status is set. The flag is true only when the status
     * lists at least one scenario.
     */
    public final void notifyParentRefresh() {
        if (aiHomePluginStatus != null) {
            ((ParentCallbacks) getParentFragment())
                    .checkUpdateRefresh(aiHomePluginStatus.getScenarios() != null && aiHomePluginStatus.getScenarios().size() != 0);
        }
    }

    /**
     * Reads the static aiHomePluginStatus, not the response argument.
     */
    @Override
    public void onPluginStatusLoaded(final AiHomePluginStatusResp response) {
        AiHomePluginStatusResp status = aiHomePluginStatus;
        // A prompt needs a non-empty engine package and a dialog not yet shown on this instance.
        if (status != null && !TextUtils.isEmpty(status.getEnginePkg()) && updateDialogPending) {
            long lastPromptTime = RecommendBannerPrefs.getUpdatePromptTime();
            boolean showDialog = true;
            // Prompt at most once every three days
            if (lastPromptTime != 0L) {
                // No stored time means the dialog is shown. Otherwise it is shown only after more
                // than 259200000 ms, three days, have passed, and the time is stored again. For
                // example, a prompt two days ago blocks the dialog.
                if (System.currentTimeMillis() - RecommendBannerPrefs.getUpdatePromptTime() > 259200000L) {
                    RecommendBannerPrefs.saveUpdatePromptTime();
                } else {
                    showDialog = false;
                }
            }
            if (showDialog) {
                // The pending flag is cleared before showing so a second status result cannot show
                // the dialog twice.
                updateDialogPending = false;
                updateDialog.show();
            }
        }
        notifyParentRefresh();
    }

    /**
     * Voice assistant builds never show the banner. Elsewhere the stored cards are loaded only
     * when no guide is active and the banner is enabled.
     */
    public final void refreshRecommendBanner() {
        if (AppUtils.isVassistant()) {
            logger.info("Voice Assistants Do Not Display");
            return;
        }
        if (!mineController.cardProvider.isGuideActive() && RecommendBannerPrefs.isRecommendBannerEnabled()) {
            mineController.viewModel.loadCardsFromStore();
        }
    }

    /**
     * Forwards the refresh only when the parent fragment implements ParentCallbacks.
     */
    @Override
    public void onRefresh() {
        if (getParentFragment() instanceof ParentCallbacks) {
            ((ParentCallbacks) getParentFragment()).discoveryRefresh();
        }
    }

    /**
     * Objects.equals treats two null uids as equal, so a missing UID does not trigger a reload
     * when currentUid is null too.
     */
    public final void checkUidChanged() {
        final String uid = (String)HiScenario.INSTANCE.getSharedData().get("UID");
        if (Objects.equals(uid, currentUid)) {
            return;
        }
        currentUid = uid;
        reloadCardsWithFlag(false);
    }

    /**
     * Used by the pull-to-refresh listener in onViewCreated.
     */
    public static void retryLoad(MineFragment mineFragment) {
        mineFragment.loadCards();
    }

    /**
     * Checks run in order: connection, account, network initialised; each failure shows its own
     * toast and loads nothing. Passing all three reloads in drag mode, so the pull header, not the
     * state view, shows progress.
     */
    public final void loadCards() {
        if (WiFiUtil.isNetworkConnected(getContext())) {
            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                ToastHelper.showToast(getContext(), getString(R.string.hiscenario_login_then_retry));
                return;
            }
            if (HiScenario.INSTANCE.isNetworkInit()) {
                reloadCardsWithFlag(true);
                return;
            }
            ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_not_ready));
            return;
        }
        ToastHelper.showToast(getContext(), getString(R.string.hiscenario_network_no));
    }

    /**
     * With isDraging false the state view shows loading before the reload starts; in drag mode the
     * pull header shows progress instead.
     */
    public void reloadCardsWithFlag(final boolean isDraging) {
        if (!isDraging) {
            cardStateHandler.updateLoading(true, false);
        }
        mineController.viewModel.reloadCards(isDraging);
    }

    @Override
    public String getPageId() {
        return "page_mine_scenario";
    }

    /**
     * Chooses between the recommendation dialog and the banner. A version change always shows the
     * dialog; a new device shows it within seven days; otherwise it returns fifteen days after
     * "next time". When no dialog is shown, the banner rules below apply.
     */
    @Override
    public void onRecommendTipsLoaded(WhetherToDisplayRecommendTips removeTipsPop) {
        // Any dialog still open is closed first, so only one is on screen.
        dismissRecommendDialog("before showing");
        final boolean hasRecommendScenario = removeTipsPop.isHasRecommendScenario();
        boolean showTips = false;
        // Default text for the banner; it may change to the "added" text below.
        int textToShow = R.string.hiscenario_has_new_device_recommend_add_scene_tips;
        if (hasRecommendScenario) {
            if (versionChanged) {
                textToShow = R.string.hiscenario_recommend_add_scene_dialog_tips;
                showTips = true;
            } else if (removeTipsPop.isHasNewDevice()) {
                textToShow = R.string.hiscenario_has_new_device_recommend_add_scene_tips;
                // The dialog needs a new device found less than seven days ago; otherwise the
                // banner path below runs.
                showTips = removeTipsPop.isLessThanSevenDays();
            } else {
                // Shown again fifteen days after "next time" was clicked
                final Context context = AppContext.getContext();
                final PLSharedPreferences preferences;
                preferences = new PLSharedPreferences(context, "hiscenario_next_talk_recommend_scene_banner_time");
                // A missing time reads as the current time, so without a stored "next time" click
                // the elapsed time is about zero and the dialog is not shown.
                final long lastNextTalkTime = preferences.getLong("hiscenario_next_talk_recommend_scene_banner_time",
                                                                  System.currentTimeMillis());
                // 1296000000 ms is fifteen days; a click sixteen days ago shows the dialog again.
                if (System.currentTimeMillis() - lastNextTalkTime >= 1296000000L) {
                    showTips = true;
                } else {
                    FindBugs.nop();
                }
            }
            // The dialog is created and shown only while the fragment is resumed; the banner
            // dismiss time is recorded either way.
            if (showTips) {
                if (isResumed()) {
                    createRecommendDialog();
                    logger.info("RECOMMEND_SCENE_DIALOG({}): show", recommendSceneDialog.hashCode());
                    recommendSceneDialog.show();
                    // tipsText is assigned in createRecommendDialog, so it exists once that has
                    // run.
                    tipsText.setText(textToShow);
                }
                mineController.recordBannerDismissTime();
            } else {
                // When a recommended scene was already added, the banner uses the "added" text
                // instead.
                boolean addSuccess = false;
                final PLSharedPreferences preferences = new PLSharedPreferences(AppContext.getContext(),
                                                                                "hiscenario_added_recommend_scene");
                addSuccess = preferences.getBoolean("hiscenario_added_recommend_scene", false);
                if (addSuccess) {
                    textToShow = R.string.hiscenario_recommend_add_scene_tips;
                } else {
                    FindBugs.nop();
                }
            }
        }
        if (!showTips) {
            // The banner needs a recommended scenario and isThanHalf false.
            boolean shouldShow = hasRecommendScenario && !removeTipsPop.isThanHalf();
            if (shouldShow) {
                // Banner stays for three days after it was first shown, unless hidden
                final Context context = AppContext.getContext();
                final PLSharedPreferences preferences;
                preferences = new PLSharedPreferences(context, "hiscenario_show_recommend_scene_banner_time");
                // A missing show time reads as now, so the three-day window starts counting at the
                // first check.
                final long lastShowTime = preferences.getLong("hiscenario_show_recommend_scene_banner_time",
                                                              System.currentTimeMillis());
                // Shown only within 259200000 ms, three days, of the stored time and only when the
                // hide flag is false; a missing hide flag reads as true, which keeps the banner
                // hidden.
                shouldShow = System.currentTimeMillis() - lastShowTime < 259200000L
                        && !new PLSharedPreferences(context, "hiscenario_hide_recommend_scene_banner")
                        .getBoolean("hiscenario_hide_recommend_scene_banner", true);
            }
            // A false flag or a zero text removes the banner.
            updateRecommendEntry(shouldShow, textToShow);

            cardFrameLayout.setCardEmpty(mineController.viewModel.isCardsEmpty());
        }
    }

    @Override
    public void onDataSyncTipsLoaded(WhetherToDisplaySceneDataSyncTips recommendSceneTip) {
        final boolean hasCards = mineController.viewModel.getAllBriefs().size() > 0;
        // The method goes on only when FindBugs.alwaysFalse() returns true and at least one brief
        // exists.
        if (!FindBugs.alwaysFalse() || !hasCards) {
            return;
        }
        final Context context = AppContext.getContext();
        logger.info("enter scenario page +1");
        final PLSharedPreferences preferences;
        preferences = new PLSharedPreferences(context, "hiscenario_scene_data_sync_tips_pop");
        // The show count is stored as a string and parsed; a value that is not an integer throws
        // NumberFormatException.
        final String showedTips = preferences.getString("hiscenario_scene_data_sync_tips_pop", "0");
        // The tips show while fewer than three calls were counted: stored 0, 1 and 2 show, 3 does
        // not.
        final boolean shouldShow = Integer.parseInt(showedTips) < 3;
        if (shouldShow) {
            int title = 0;
            int subTitle = 0;
            if (AppUtils.isSmarthome()) {
                title = R.string.hiscenario_cross_app_scene_data_sync_and_easier_operation_and_management;
                subTitle = R.string.hiscenario_function_enabled_and_view_and_edit_scenario_cards_in_smarthome_and_other_app;
                if (title == 0 || subTitle == 0) {
                    // The subtitle string differs by app: smarthome or the smart assistant.
                    mineController.removeSyncTips();
                } else {
                    mineController.updateSceneDataSyncTips(title, subTitle);
                }
            } else {
                title = R.string.hiscenario_cross_app_scene_data_sync_and_easier_operation_and_management;
                subTitle = R.string.hiscenario_function_enabled_and_view_and_edit_scenario_cards_in_smart_assistant_and_other_app;
                if (title == 0 || subTitle == 0) {
                    mineController.removeSyncTips();
                } else {
                    mineController.updateSceneDataSyncTips(title, subTitle);
                }
            }
        }
        // The count goes up on every call that gets this far, whether or not the tips were shown.
        final String savedTimes = preferences.getString("hiscenario_scene_data_sync_tips_pop", "0");
        preferences.putString("hiscenario_scene_data_sync_tips_pop",
                              String.valueOf(Integer.parseInt(savedTimes) + 1));
    }

    /**
     * textToShow is a string resource id; zero means no text.
     */
    public final void updateRecommendEntry(boolean shouldShow, int textToShow) {
        if (shouldShow && textToShow != 0) {
            mineController.updateRecommendSceneTips(textToShow);
        } else {
            mineController.removeRecommendTips();
        }
    }

    @Override
    public void onCardsLoaded(boolean success, boolean toAdd) {
        // A full load refreshes the list first. An add keeps the current cards.
        if (!toAdd) {
            mineController.refreshCards();
        }
        if (success) {
            // toAdd is passed on so LoadStateBase can tell an add from a full load.
            cardStateHandler.onLoaded(toAdd);
        } else  {
            cardStateHandler.updateLoading(false, toAdd);
        }
        // Empty-state flags are updated last, after the list has been refreshed.
        updateEmptyState();
    }

    /**
     * The running state is ignored; any change redraws the cards.
     */
    @Override
    public void onStateChanged(boolean running) {
        mineController.refreshCards();
    }

    @Override
    public void onCardsRefreshed(boolean success) {
        mineController.refreshCards();
        updateEmptyState();
        // Zero ids are passed to both tip updates after the list is redrawn, and the frame then
        // learns whether any card is left.
        mineController.updateRecommendSceneTips(0);
        mineController.updateSceneDataSyncTips(0,0);
        cardFrameLayout.setCardEmpty(mineController.viewModel.isCardsEmpty());
    }

    /**
     * Empties the view model, redraws the adapter and updates the empty-state flags.
     */
    public void refreshCards() {
        MineCardPresenter presenter = mineController;
        presenter.viewModel.clearAll();
        presenter.cardProvider.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Same as refreshCards, plus a status query to the view model after the list is cleared.
     */
    public void refreshAllCards() {
        final MineCardPresenter controller = mineController;
        controller.viewModel.clearAll();
        controller.cardProvider.notifyDataSetChanged();
        controller.viewModel.queryStatusAsync();
        updateEmptyState();
    }

    /**
     * 根据有无卡片，决定显示内容
     */
    public final void updateEmptyState() {
        // The flag comes from the adapter's item count, so it must run after the adapter has been
        // notified of changes.
        final boolean hasItem = mineController.cardProvider.getItemCount() > 0;
        noNetworkView.setHasDataFlag(hasItem);
        cardStateHandler.hasData = hasItem;
    }

    public void setNeedsRefresh(boolean flag) {
        this.needsRefresh = flag;
    }

    /**
     * Each command from the view model runs against this fragment.
     */
    private void dispatchCommand(Command command) {
        command.execute(this);
    }

    /**
     * Every LiveData source of the view model gets the same observer.
     */
    public final void observeCommands() {
        ConsumerUtils.accept(mineController.viewModel.getCommandSources(), this::observeLiveData);
    }

    private void observeLiveData(LiveData<Command> liveData) {
        final MineFragment view = this;
        // Bound to the view lifecycle, so commands stop when the view is destroyed and no observer
        // outlives it.
        liveData.observe(view.getViewLifecycleOwner(), view::dispatchCommand);
    }

    /**
     * Wraps the card id and enabled value in a CardEnableAction and posts it to the view model.
     */
    @Override
    public void submitCardAction(String cardId, boolean enabledValue) {
        final CardEnableAction action = new CardEnableAction(cardId, enabledValue);
        mineController.viewModel.postUpdate(action);
    }

    @Override
    public void onCardClicked(String scenarioJsonString) {
        // Checks run in order: non-empty JSON, connection, card still added; each failure stops
        // the click.
        if (TextUtils.isEmpty(scenarioJsonString)) {
            return;
        }
        if (!WiFiUtil.isNetworkConnected(getActivity())) {
            ToastHelper.showToast(R.string.hiscenario_network_no);
            return;
        }
        // A card no longer in the view model is only logged.
        if (!mineController.viewModel.isSceneAdded(scenarioJsonString)) {
            logger.error("card gone missing, cannot start current page.");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("sceneJsonString", scenarioJsonString);
        // AI scenes open AiSceneDetailActivity and set needsRefresh, so the next resume checks
        // plugin status again. Other scenes open SceneDetailActivity marked as coming from the
        // card page. Both use request code 0, and onActivityResult handles the answer.
        if (SettingChecker.isAiScene(scenarioJsonString)) {
            needsRefresh = true;
            intent.setClass(requireContext(), AiSceneDetailActivity.class);
            SafeIntentUtils.safeStartActivityForResult(this, intent, 0);
        } else {
            intent.setClass(requireContext(), SceneDetailActivity.class);
            intent.putExtra("from", "cardInMinePage");
            SafeIntentUtils.safeStartActivityForResult(this, intent, 0);
        }
    }

    /**
     * The drag result is ignored; the state checks run again.
     */
    private void onAutoRefresh(boolean isDragSuccess) {
        refreshCardList();
    }

    /**
     * The view argument is unused; the retry reloads with the loading state shown.
     */
    private void onRetryClicked(View view) {
        reloadCardsWithFlag(false);
    }

    @Override
    public void onEngineUpdateSuccess(String pkg) {
        // Clearing the engine package when the update is finished stops onPluginStatusLoaded from
        // prompting again for it.
        if (pluginManager.isUpdateFinished()) {
            aiHomePluginStatus.setEnginePkg("");
        }
        BiUtils.getHiScenarioClick("bi_all_house_update_engine", "bi_all_mine_page_id", AnalyticsReporter.getHomeId(),
                AnalyticsReporter.getDeviceId(), pkg, "200", "");
        ToastHelper.showToast(getString(R.string.hiscenario_update_success), 0);
    }

    @Override
    public void onEngineUpdateFailed(int type) {
        // Only failure type 3 is reported and shown as a toast; other types are ignored.
        if (type == 3) {
            BiUtils.getHiScenarioClick("bi_all_house_update_engine", "bi_all_mine_page_id", AnalyticsReporter.getHomeId(),
                    AnalyticsReporter.getDeviceId(), "", "400", "");
            ToastHelper.showToast(getString(R.string.hiscenario_update_fail), 0);
        }
    }

    /**
     * Hands the config result to the plugin manager.
     */
    @Override
    public void onPluginConfigLoaded(AiHomePluginConfigResp response) {
        pluginManager.onConfigResponse(response);
    }

    /**
     * Read and cleared by onResume.
     */
    @Override
    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    @Override
    public void onGoToDiscovery() {
        updateEmptyState();
        // The jump is posted to the current thread's looper, so it runs after the empty-state
        // update and the current call return.
        new Handler().post(ScenarioFragment::jumpToDiscoveryPageInner);
    }

    /**
     * On selection, if the parent pager is not on item 0 it moves there on the UI thread;
     * otherwise the presenter's refreshing state is set.
     */
    @Override
    public void onSceneTabSelected(boolean isScenePage) {
        scenePageSelected = isScenePage;
        if (scenePageSelected) {
            if (ScenarioFragment.getCurrentItem() != 0) {
                requireActivity().runOnUiThread(() -> ScenarioFragment.jumpToScenePage(0));
            } else {
                mineController.setRefreshing(scenePageSelected);
            }
        }
    }

    /**
     * Stores the prompt time if none exists, then requests an update of the status's engine
     * package on its edge device with an empty scenario list. A checked auto-update box also sends
     * a config request for the same edge device.
     */
    private void onUpdateConfirmed(DialogInterface dialog, int which) {
        if (RecommendBannerPrefs.getUpdatePromptTime() == 0L) {
            RecommendBannerPrefs.saveUpdatePromptTime();
        }
        dialog.dismiss();
        final AiHomePluginUpdateReq request = new AiHomePluginUpdateReq();
        request.setEnginePkg(aiHomePluginStatus.getEnginePkg());
        request.setEdgeDeviceId(aiHomePluginStatus.getEdgeDeviceId());
        request.setScenarios(new ArrayList<>());
        pluginManager.updatePlugin(request);
        if (autoUpdateCheckBox.isChecked()) {
            AiHomePluginConfigReq request2 = new AiHomePluginConfigReq();
            request2.setEngine("1");
            request2.setAiScene("");
            request2.setEdgeDeviceId(aiHomePluginStatus.getEdgeDeviceId());
            pluginManager.setPluginConfig(request2);
        }
    }

    /**
     * The dialog is built once and reused; only onDestroy clears the field so a later call builds
     * it again.
     */
    public final void createRecommendDialog() {
        if (recommendSceneDialog != null) {
            return;
        }
        final Context context = requireContext();
        final View dialogView = View.inflate(context, R.layout.hiscenario_dialog_recommend_scene_view, null);
        final ExLinearLayout mRecommendSceneContainer = dialogView.findViewById(R.id.hiscenario_recommend_scene_ll_container);
        // The container is bound to an exposure event for the recommendation dialog on this page.
        BiExposureHelper.INSTANCE.bindVisibleExposure(
                mRecommendSceneContainer,
                BiExposureBean.builder().pageView("exposure_recommend_dialog_view_scenario").pageId("page_mine_scenario").build());
        final ImageView pictureView = dialogView.findViewById(R.id.hiscenario_recommend_scene_picture);
        final HwProgressBar progressBar = dialogView.findViewById(R.id.hiscenario_loading_recommend_scene_picture);
        progressBar.setVisibility(View.VISIBLE);
        pictureView.setVisibility(View.INVISIBLE);
        // The picture loads through BigFileLoader. The progress bar shows until the bitmap
        // arrives; on failure the bar hides and the picture stays invisible.
        BigFileLoader.BitmapResultHandler pictureHandler = new BigFileLoader.BitmapResultHandler(this);
        pictureHandler.onSuccess(bitmap -> {
            pictureView.setImageBitmap(bitmap);
            progressBar.setVisibility(View.INVISIBLE);
            pictureView.setVisibility(View.VISIBLE);
        });
        pictureHandler.onFailure(readFileFailure -> progressBar.setVisibility(View.INVISIBLE));
        BigFileLoader.loadBigFile(context, "hiscenario_recommend_scene_picture.webp", pictureHandler);
        final AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context);
        builder.customView = dialogView;
        // Outside touches do not close the dialog, so only its two buttons do.
        final AlertDialogWrapper dialog = builder.build();
        logger.info("RECOMMEND_SCENE_DIALOG({}): create", dialog.hashCode());
        recommendSceneDialog = dialog;
        recommendSceneDialog.setCanceledOnTouchOutside(false);
        final TextView seeNextTime = dialogView.findViewById(R.id.tv_next_talk);
        seeNextTime.setText(getString(R.string.hiscenario_next_talk).toUpperCase(Locale.ENGLISH));
        // Both handlers get the dialog built here, which isRecommendDialogValid later compares
        // with the current field.
        seeNextTime.setOnClickListener(v ->onSeeNextTime(dialog, v));
        final TextView goAdd = dialogView.findViewById(R.id.tv_go_add);
        goAdd.setText(getString(R.string.hiscenario_go_add).toUpperCase(Locale.ENGLISH));
        goAdd.setOnClickListener(v -> onAddScenarioClicked(dialog, context, v));
        tipsText = dialogView.findViewById(R.id.tv_tips);
    }

    /**
     * The click is reported and the dialog closed first. Only a valid dialog stores the time the
     * fifteen-day rule in onRecommendTipsLoaded reads, marks "next time" clicked and removes the
     * banner.
     */
    private void onSeeNextTime(AlertDialogWrapper dialog, View v) {
        BiUtils.getHiScenarioClick("click_see_next_time_scenario", "page_mine_carddetail_scenario", "", "", "succ", "", "");
        dialog.dismiss();
        if (isRecommendDialogValid(dialog)) {
            final Context context = AppContext.getContext();
            final PLSharedPreferences preferences;
            preferences = new PLSharedPreferences(context, "hiscenario_next_talk_recommend_scene_banner_time");
            preferences.putLong("hiscenario_next_talk_recommend_scene_banner_time", System.currentTimeMillis());
            RecommendBannerPrefs.setNextTalkClicked(true);
            updateRecommendEntry(false, 0);
        }
    }

    /**
     * The click is reported and the dialog closed; only a valid dialog opens the recommendation
     * page.
     */
    private void onAddScenarioClicked(final AlertDialogWrapper dialog, final Context context, View v) {
        BiUtils.getHiScenarioClick("click_to_add_scenario", "page_mine_carddetail_scenario", "", "", "succ", "", "");
        dialog.dismiss();
        if (isRecommendDialogValid(dialog)) {
            final Intent intent = new Intent(context, SceneRecommendationActivity.class);
            SafeIntentUtils.safeStartActivity(context, intent);
        }
    }

    /**
     * Only the dialog of the current fragment instance may act
     */
    public final boolean isRecommendDialogValid(AlertDialogWrapper dialog) {
        // A dialog built by an earlier fragment, or one replaced on this fragment, fails here and
        // is only logged.
        if (MineFragment.this != MineFragment.instance) {
            logger.error("RECOMMEND_SCENE_DIALOG({}): MineFragment.this({}) != mInstance({})"
                         , dialog.hashCode(), MineFragment.this.hashCode(), Objects.hashCode(MineFragment.instance));
            return false;
        }
        if (dialog != recommendSceneDialog) {
            logger.error("RECOMMEND_SCENE_DIALOG({}): dialog != recommendSceneDialog({})"
                         , dialog.hashCode(), Objects.hashCode(recommendSceneDialog));
            return false;
        }
        return true;
    }

    /**
     * The dialog object is kept after dismissal so createRecommendDialog can reuse it; where is
     * only logged.
     */
    public final void dismissRecommendDialog(String where) {
        if (recommendSceneDialog != null) {
            final boolean showing = recommendSceneDialog.isShowing();
            if (showing) {
                logger.info("RECOMMEND_SCENE_DIALOG({}): dismiss, {}", recommendSceneDialog.hashCode(), where);
                recommendSceneDialog.dismiss();
            }
        }
    }

    /**
     * The scroll waits for the next layout pass so the last card has a position.
     */
    public void attachRecycler() {
        mineController.scrollToLastCardAfterLayout(recyclerView);
    }

    /**
     * The scroll waits for the next layout pass so the first card has a position.
     */
    public void detachRecycler() {
        mineController.scrollToFirstCardAfterLayout(recyclerView);
    }

    /**
     * 场景添加过程中根据classify添加计数
     */
    public final void addClassifyBean(ScenarioCardSetting.Classify classify) {
        // The classify id is the receiver of equals, so it must not be null. A matching entry
        // gains one; when the loop finds no match, i ends equal to the size and a new entry with
        // count 1 is added.
        int i;
        for (i = 0; i < classifyBeans.size(); i++) {
            boolean hasItem = classify.getId().equals(classifyBeans.get(i).getClassifyId());
            if (hasItem) {
                int count = classifyBeans.get(i).getNumberCount() + 1;
                classifyBeans.get(i).setNumberCount(count);
                break;
            }
        }
        // New entries use the "not AI whole-house" title whatever their id.
        if (i == classifyBeans.size()) {
            BaseSceneBean baseSceneBean = new BaseSceneBean();
            baseSceneBean.setType(0);
            baseSceneBean.setClassifyId(classify.getId());
            baseSceneBean.setTitle(getString(R.string.hiscenario_not_ai_allhouse_scene));
            baseSceneBean.setNumberCount(1);
            classifyBeans.add(baseSceneBean);
        }
    }

    /**
     * 创建分类选择的数据
     */
    public final void buildClassifyList() {
        // Starts from four fixed entries with ids "0" to "3": all, AI whole-house, AI host, and
        // not AI whole-house.
        classifyBeans.clear();
        int notAiAllHouseCount = 0;
        List<ScenarioBrief> scenarioBriefsList = mineController.viewModel.getFilteredBriefs();
        BaseSceneBean bh = new BaseSceneBean();
        bh.setType(0);
        bh.setClassifyId(String.valueOf(0));
        bh.setTitle(getString(R.string.hiscenario_device_select_event_all));
        bh.setNumberCount(scenarioBriefsList.size());
        classifyBeans.add(bh);
        BaseSceneBean bb = new BaseSceneBean();
        bb.setType(0);
        bb.setClassifyId(String.valueOf(1));
        bb.setTitle(getString(R.string.hiscenario_ai_allhouse_scene));
        bb.setNumberCount(0);
        classifyBeans.add(bb);
        BaseSceneBean baseSceneBean = new BaseSceneBean();
        baseSceneBean.setType(0);
        baseSceneBean.setClassifyId(String.valueOf(2));
        baseSceneBean.setTitle(getString(R.string.hiscenario_aihost_title));
        baseSceneBean.setNumberCount(0);
        classifyBeans.add(baseSceneBean);
        BaseSceneBean b = new BaseSceneBean();
        b.setType(0);
        b.setClassifyId(String.valueOf(3));
        b.setTitle(getString(R.string.hiscenario_not_ai_allhouse_scene));
        b.setNumberCount(0);
        classifyBeans.add(b);
        // Briefs with showFlag "1" are skipped. Every other brief is counted for the "all" entry
        // and added to its classify, or to id "3" when it has no settings or classify.
        for (int j = 0; j < scenarioBriefsList.size(); j++) {

            // An empty or missing flag counts as not AI whole-house.
            boolean hasAIAllHouseCard = (!TextUtils.isEmpty(scenarioBriefsList.get(j).getShowFlag()) && scenarioBriefsList.get(j).getShowFlag().equals("1")) ;

            if (!hasAIAllHouseCard) {
                notAiAllHouseCount++;
                ScenarioCardSetting.Classify classify;
                if (scenarioBriefsList.get(j).getSettings() != null
                        && scenarioBriefsList.get(j).getSettings().getClassify() != null) {
                    classify = scenarioBriefsList.get(j).getSettings().getClassify();
                } else {
                    classify = new ScenarioCardSetting.Classify();
                    classify.setId(String.valueOf(3));
                    classify.setName(getString(R.string.hiscenario_not_ai_allhouse_scene));
                }
                addClassifyBean(classify);
            }
        }
        // The "all" entry ends with the count of non-AI briefs, not the size of the filtered list
        // set above. For example, five briefs with two flagged "1" give 3.
        bh.setNumberCount(notAiAllHouseCount);
        // Ids are compared as strings, so "10" sorts between "1" and "2".
        Collections.sort(classifyBeans, (o1, o2) -> o1.getClassifyId().compareTo(o2.getClassifyId()));
        // A new popup is built on each call, replacing the previous one.
        sceneSelectPopup = new SceneSelectPopup(getContext(),classifyBeans);
        sceneSelectPopup.setOnDismissListener(this::resetArrow);
        // Whether the adapter exists yet decides where the selection listener goes.
        if (sceneSelectPopup.adapter != null) {
            sceneSelectPopup.adapter.setListener(this);
        } else {
            sceneSelectPopup.pendingListener = this;
        }
    }

    /**
     * A popup selection goes through the same path as onClassifySelected.
     */
    @Override
    public void onSceneSelect(BaseSceneBean sceneBean) {
        onClassifySelected(sceneBean);
    }
    /**
     * No action here for edit, add, update or update type.
     */
    @Override
    public void onSceneEdit(BaseSceneBean sceneBean) {

    }
    @Override
    public void onSceneAdd(BaseSceneBean sceneBean) {

    }
    @Override
    public void onSceneUpdate(BaseSceneBean sceneBean, View progressButton) {

    }
    @Override
    public void onUpdateTypeSelect(BaseSceneBean sceneBean) {

    }
    /**
     * 引导时使用的AI场景说明弹窗
     */
    public final void showAiSceneGuide() {
        // The inflated layout root must be a TextView. Its text is the guide string with two
        // inserted names.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.hiscenario_dialog_download_health_app, null);
        FindBugs.cast(dialogView);
        TextView textView = (TextView) dialogView;
        textView.setText(getString(R.string.hiscenario_ai_scene_guide, getString(R.string.hiscenario_ai_allhouse_scene),
                getString(R.string.hiscenario_author_scene_tabitem)));

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(getContext());
        String positiveText = getString(R.string.hiscenario_know_it).toUpperCase(Locale.ENGLISH);
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> dialog.dismiss();
        builder.positiveText = positiveText;
        builder.positiveListener = positiveListener;
        builder.customView = textView;
        builder.build().show();
    }
    /**
     * Restores the down arrow when the popup closes, however it was closed.
     */
    private void resetArrow() {
        selectPopArrow.setImageResource(R.drawable.hiscenario_ic_spinner_down);
    }
    /**
     * Sets the presenter's pendingScroll flag when the presenter exists; onResume calls
     * performPendingScroll on the presenter.
     */
    public void markNeedRefresh() {
        MineCardPresenter controller = this.mineController;
        if (null != controller) {
            controller.pendingScroll = true;
        }
    }

}
