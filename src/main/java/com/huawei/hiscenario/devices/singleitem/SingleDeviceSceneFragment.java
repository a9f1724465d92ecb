/*
 * Hosts the scene page for a single device, with the user's scenario cards in one list and
 * recommended scene cards in a grid below it. onViewCreated builds both lists, a DisplayController
 * for the empty, loading and normal states, and a MineCardLogic whose view-model LiveData commands
 * run back against this fragment through IExecutor. onResume loads the device's cards from cache
 * and asks the server only when the cache gives none; after a deletion, queryRecommendScenes
 * refreshes the recommendations. The device must come from the one-argument constructor, because
 * with deviceInfo null both loading paths stop early.
 */
package com.huawei.hiscenario.devices.singleitem;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hiscenario.BackgroundDisplayer;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.SwipeRefreshCallback;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.deeplink.PageJumperHelper;
import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.devices.singleitem.adapter.SingleDeviceRecommendAdapter;
import com.huawei.hiscenario.devices.singleitem.bean.SceneQueryReq;
import com.huawei.hiscenario.mine.MineCardLogic;
import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.mine.viewmodel.MineViewModelController;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;
import com.huawei.hiscenario.service.network.NetWorkChangeReceiver;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.IntentJumpUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SingleDeviceSceneFragment extends Fragment implements IExecutor {
    /**
     * Result that the DisplayController hooks return on their fall-through paths. It is distinct
     * from the 2 returned while cards load and from whatever displayEmptyWordOnly returns.
     */
    public static final int EMPTY_FLAG = 0;
    /**
     * Message codes read by FragmentHandler: SHOW_CARD shows the recommendation title and
     * HIDE_CARD hides it.
     */
    private static final int SHOW_CARD = 0x1;
    private static final int HIDE_CARD = 0x2;
    /**
     * Same list instance that recommendAdapter is built on, so clearing it and calling
     * notifyDataSetChanged keeps the grid in step. onRecommendItemClick indexes it directly by
     * adapter position.
     */
    public final ArrayList<DiscoveryCardInfo> discoveryCards = new ArrayList<>();
    public SingleDeviceRecommendAdapter<DiscoveryCardInfo> recommendAdapter;
    public HwRecyclerView recommendRecyclerView;
    public HwButton findMoreButton;
    public HwTextView recommendTitle;
    public MineCardLogic cardLogic;
    public HwSwipeRefreshLayout refreshLayout;
    public CardRecyclerView cardRecyclerView;
    public FragmentHandler handler;
    public NetWorkChangeReceiver.OnNetWorkChangeListener networkChangeListener;
    public PageJumperHelper pageJumperHelper;
    public RelativeLayout progressLayout;
    /**
     * Starts true, so until something clears it onDisplayNormal shows the find-more button and
     * onDisplayInitLoad can show the loading text. It is volatile, so a write from any thread is
     * visible to the hooks that read it.
     */
    public volatile boolean cardsLoading = true;
    public DisplayController displayController;
    /**
     * Set only by the one-argument constructor; while it is null, loadSingleDeviceCards and
     * queryRecommendScenes do nothing.
     */
    public HiLinkDeviceInfo deviceInfo;

    /**
     * Created in onViewCreated on the main thread, so its no-argument Handler constructor binds it
     * to that thread's looper and view updates run there.
     */
    public static final class FragmentHandler extends Handler {

        public final WeakReference<Activity> activityRef;
        public final SingleDeviceSceneFragment fragment;

        public FragmentHandler(FragmentActivity activity, SingleDeviceSceneFragment currentFragment) {
            activityRef = new WeakReference<>(activity);
            fragment = currentFragment;
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The activity is held only weakly; once it is collected, the message is logged and
            // dropped before any view is touched.
            Activity mainActivity = activityRef.get();
            if (mainActivity == null) {
                FastLogger.error("Attached Activity has been recycled. Workflow in current looper might be discarded.");
                return;
            }

            // Both cases call notifyDataSetChanged so the grid redraws from the current contents
            // of discoveryCards.
            switch (msg.what) {
                case SHOW_CARD:
                    fragment.recommendTitle.setVisibility(View.VISIBLE);
                    fragment.recommendAdapter.notifyDataSetChanged();
                    break;
                case HIDE_CARD:
                    fragment.recommendTitle.setVisibility(View.GONE);
                    fragment.recommendAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FastLogger.debug("onCreateView");
        return inflater.inflate(R.layout.hiscenario_fragment_single_device, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the soft keyboard hidden on entry and pans the window instead of resizing the
        // layout.
        requireActivity().getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        pageJumperHelper = new PageJumperHelper(getActivity());
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(requireActivity());
        cardRecyclerView = view.findViewById(R.id.card_recyclerview);
        cardRecyclerView.applyStartEndMargin(autoScreenColumn);

        // Must run before onResume, which touches recommendTitle and recommendAdapter that are
        // assigned here.
        initRecommendView(view);

        handler = new FragmentHandler(getActivity(), this);
        refreshLayout = view.findViewById(R.id.hiscenario_refresh);
        NestedScrollView scrollView = view.findViewById(R.id.nested_scroll_view);
        refreshLayout.setContentView(scrollView);
        refreshLayout.setCallback(new SwipeRefreshCallback(this));
        findMoreButton = view.findViewById(R.id.find_more);
        findMoreButton.setText(R.string.hiscenario_find_more);
        findMoreButton.setOnClickListener(this::openDiscoverPage);

        // The empty-scene block starts visible; the display state calls below decide what is shown
        // later.
        LinearLayout emptyCard = view.findViewById(R.id.ll_empty_scene);
        emptyCard.setVisibility(View.VISIBLE);

        progressLayout = view.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);
        // The controller is built before MineCardLogic because the card logic takes it as a
        // constructor argument.
        displayController = new DisplayController(view);
        displayController.displayInit();

        // The string argument is passed through unchanged to MineCardLogic.
        cardLogic = new MineCardLogic(this, cardRecyclerView, "2", displayController);
        // Has to follow the creation of cardLogic, since it subscribes to that logic's view model.
        observeCommands();
        cardLogic.setupRecyclerViewAdapter();
        cardLogic.registerProgressUpdateEvent();

        // Stores the method reference in a field so onDestroy unregisters the very same listener
        // object.
        networkChangeListener = this::resetDisplay;
        subscribeOperateEvent();
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request/result pair 4999/4996 is handled. Its extra must carry a ScenarioBrief
        // as JSON, which is added as a single card.
        SafeIntent safeIntent = new SafeIntent(data);
        if (requestCode == 4999 &&
                resultCode == 4996) {
            String scenarioBriefStr = safeIntent.getStringExtraReturnNotNull("scenarioBrief");
            if (TextUtils.isEmpty(scenarioBriefStr)) {
                FastLogger.error("scenario create success but not have any information");
                return;
            }
            ScenarioBrief scenarioBrief = null;

            // A parse failure is only logged; scenarioBrief stays null and the null check below
            // returns without touching the card list.
            try {
                scenarioBrief = GsonUtils.fromJson(scenarioBriefStr, ScenarioBrief.class);
            } catch (GsonUtilException e) {
                FastLogger.error("parse scenarioBriefStr failed.");
            }

            if (scenarioBrief == null) {
                FastLogger.error("scenario create success but generate card failed");
                return;
            }

            cardLogic.addOneBrief(scenarioBrief);

        }
    }

    /**
     * Builds the recommendation grid. The same span count drives both the layout manager and the
     * item decoration, so columns and spacing agree.
     */
    public final void initRecommendView(View view) {
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(requireActivity());
        int spanCount = autoScreenColumn.getSpanCount4CardRecyclerView();
        RecommendLayoutManager gridLayoutManager = new RecommendLayoutManager(getContext(), spanCount);
        recommendRecyclerView = view.findViewById(R.id.recommend_recyclerView);
        recommendRecyclerView.setLayoutManager(gridLayoutManager);
        int width = DensityUtils.getActualScreenWidthPixel(requireContext());
        // Card width is the screen width minus 32dp. For example, a 1080px-wide screen at density
        // 3 gives 1080 - 96 = 984px.
        int cardWidth = width - SizeUtils.dp2px(32.0F);
        recommendAdapter = new SingleDeviceRecommendAdapter<>(discoveryCards, cardWidth, new AutoScreenColumn(getContext()));
        recommendAdapter.setOnItemClickListener(this::onRecommendItemClick);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendRecyclerView.addItemDecoration(new RecommendItemDecoration(spanCount));
        recommendTitle = view.findViewById(R.id.scene_recommend);
    }

    /**
     * Only the value 1011 has an effect; every other operate value is ignored. The message is cast
     * straight to Integer, so it must carry one.
     */
    public final void subscribeOperateEvent() {
        // 收到场景操作事件 1011 时重置详情页启动状态
        LifeCycleBus.getInstance().subscribe(SingleDeviceSceneFragment.this, "MINE_OPERATE_SCENE", message -> {
            int operate = ((Integer) FindBugs.cast(message)).intValue();
            if (operate == 1011) {
                cardLogic.resetStartDetailPage();
            }
        });
    }

    /**
     * Looks up the card by position and requests its template by id. The response goes to
     * TemplateQueryCallback, which hands it to the page jumper's cardJumpHandler; a null entry is
     * skipped.
     */
    public final void onRecommendItemClick(BaseQuickAdapter adapter, View view, int position) {
        DiscoveryCardInfo card = discoveryCards.get(position);
        if (card != null) {
            PageJumperHelper jumperHelper = pageJumperHelper;
            long templateId = card.getTemplateId();
            NetworkService.proxy().resource(templateId)
                    .enqueue(new PageJumperHelper.TemplateQueryCallback(jumperHelper.cardJumpHandler));
        }
    }

    /**
     * Each LiveData is observed with the view lifecycle owner, so observation is tied to this
     * fragment's view. Every emitted command then executes against this fragment as its IExecutor.
     */
    public final void observeCommands() {
        IterableX.forEach(cardLogic.getViewModel().getLiveData(),
                liveData -> liveData.observe(getViewLifecycleOwner(), command -> command.execute(SingleDeviceSceneFragment.this)));
    }

    /**
     * Opens the discovery page through a VIEW intent pinned to one package, then finishes the host
     * activity so the user leaves this page.
     */
    public final void openDiscoverPage(View v) {
        Uri uri = Uri.parse("hilink://smarthome.example?action=hiscenario&login=true&switchTo=discover");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        SafeIntent safeIntent = new SafeIntent(intent);
        safeIntent.setPackage("com.huawei.smarthome");
        SafeIntentUtils.safeStartActivity(getContext(), safeIntent);
        requireActivity().finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null-checked because it is only assigned in onViewCreated.
        if (displayController != null) {
            displayController.unRegisterNetworkListener();
        }
        NetWorkChangeReceiver.getInstance().unregisterListener(networkChangeListener);
        cardLogic.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 如果未登录，清空卡片
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            cardLogic.clearScenarioBriefList();
            recommendTitle.setVisibility(View.GONE);
            discoveryCards.clear();
            recommendAdapter.notifyDataSetChanged();
            findMoreButton.setVisibility(View.GONE);
            return;
        }

        if (HiScenario.INSTANCE.tryAccountLoggedIn()) {
            loadSingleDeviceCards();
        }
    }

    /**
     * Cache first: the server is queried only when the cache leaves the view model with no cards.
     * displayInitLoad(true, false) shows the loading state before that query goes out.
     */
    public final void loadSingleDeviceCards() {
        if (deviceInfo == null) {
            FastLogger.error("device null");
            return;
        }
        String deviceId = deviceInfo.getDeviceId();
        // Both login and network initialisation are required; if either is missing, nothing is
        // loaded and the current display stays.
        if (HiScenario.INSTANCE.tryAccountLoggedIn() && HiScenario.INSTANCE.isNetworkInit()) {
            // Installs a fresh MineViewModelController on every load.
            cardLogic.getViewModel().setController(new MineViewModelController());
            cardLogic.getViewModel().loadSingleDeviceCardsFromCache(deviceId);
            if (cardLogic.getViewModel().getCards().isEmpty()) {
                displayController.displayInitLoad(true, false);
                if (deviceInfo != null) {
                    cardLogic.getViewModel().notifyServerQuerySingleDeviceCards(false, deviceInfo.getDeviceId());
                }
            }
        }
    }

    /**
     * The networkReady flag is not consulted. Every network change reruns displayInit, whose hook
     * re-checks connection, network init and login itself.
     */
    public final void resetDisplay(boolean networkReady) {
        displayController.displayInit();
    }

    @Override
    public final void onRefreshFragmentsResult(boolean cardExist, boolean triggerSceneExist) {
        if (cardExist) {
            displayController.displayNormal(triggerSceneExist);
        } else {
            displayController.displayInitLoad(false, triggerSceneExist);
        }
    }

    @Override
    public final MineViewModel getViewModel() {
        return cardLogic.getViewModel();
    }

    @Override
    public final void jumpToDiscoveryPage() {
    }

    @Override
    public final void startDetailPage(String sceneInfo, ExecuteStatus executeStatus, String roomId) {
        if (TextUtils.isEmpty(sceneInfo)) {
            return;
        }

        if (!WiFiUtil.isNetworkConnected(getActivity())) {
            ToastHelper.showToast(R.string.hiscenario_network_no);
            return;
        }

        if (!cardLogic.getViewModel().isCardExist(sceneInfo)) {
            FastLogger.error("card gone missing, cannot start current page.");
            return;
        }

        Intent intent = new Intent(requireContext(), SceneDetailActivity.class);
        intent.putExtra("sceneJsonString", sceneInfo);
        intent.putExtra("scene_execute_status", executeStatus);
        intent.putExtra("scene_card_roomid", roomId);

        // Started with request code 0, so its result does not match the 4999 pair that
        // onActivityResult acts on.
        IntentJumpUtil.jumpForResult(this, "page_smarthome_singledevice", intent, 0);
    }

    @Override
    public final void waitingForDeletionFinish(String cardId, List<String> pendingTriggerList,
            boolean shouldDisplayAnimation) {
        // no-op
    }

    @Override
    public final void deleteWithAnimation(String sceneId) {
        // The recommendations are queried again after the card is removed so the grid reflects the
        // change.
        cardLogic.deleteWithAnimation(sceneId);
        queryRecommendScenes();
    }

    @Override
    public final void deletionFinish() {
        // no-op
    }

    @Override
    public final void hideProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: connection, network init, then login, with each failure showing its own
     * toast. The query is keyed by device type and product id, and QuerySceneCallback receives the
     * reply with this fragment.
     */
    public final void queryRecommendScenes() {
        if (WiFiUtil.isNetworkConnected(getContext())) {
            if (!HiScenario.INSTANCE.isNetworkInit()) {
                String errorMsg = getString(R.string.hiscenario_network_not_ready);
                ToastHelper.showToast(errorMsg);
                return;
            }

            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                String errorMsg = getString(R.string.hiscenario_not_login_toast);
                ToastHelper.showToast(errorMsg);
                return;
            }

            // With no device set, no request is sent and no message is shown.
            if (deviceInfo != null) {
                SceneQueryReq sceneQueryReq = SceneQueryReq.builder()
                        .devType(deviceInfo.getDeviceType())
                        .prodId(deviceInfo.getProductId())
                        .build();
                NetworkService.proxy().queryScene(sceneQueryReq)
                        .enqueue(new QuerySceneCallback(this));
            }
        } else {
            String errorMsg = getString(R.string.hiscenario_network_no);
            ToastHelper.showToast(errorMsg);
        }
    }

    /**
     * Android re-creates fragments through a public no-argument constructor; a fragment built this
     * way has no device.
     */
    public SingleDeviceSceneFragment() {
    }

    public SingleDeviceSceneFragment(HiLinkDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Supplies the state hooks that BackgroundDisplayer calls. Each hook reads the outer
     * fragment's card lists and loading flag and returns either EMPTY_FLAG, 2 or the result of
     * displayEmptyWordOnly.
     */
    public final class DisplayController extends BackgroundDisplayer {
        public DisplayController(View parent) {
            super(parent);
        }

        @Override
        public final boolean isJumpFromDeepLink() {
            return false;
        }

        @Override
        public final int onDisplayInit() {
            // With no connection at all, this returns EMPTY_FLAG without setting any text. Only a
            // connected device falls through to the network, account and cloud checks.
            if (!WiFiUtil.isNetworkConnected(requireContext())) {
                return EMPTY_FLAG;
            }

            // 根据账号和网络状态进行判定
            if (!HiScenario.INSTANCE.isNetworkInit()) {
                FastLogger.error("Network not ready");
                return displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va);
            }

            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                FastLogger.error("Not login HuaWei ID");
                return displayEmptyWordOnly(R.string.hiscenario_not_login_toast);
            }

            if (!HiScenario.INSTANCE.isCloudLoggedIn()) {
                FastLogger.error("Not login cloud");
                return displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va);
            }

            return EMPTY_FLAG;
        }

        @Override
        public final int onDisplayInitLoad() {
            // Shows the loading text only while both the base class flag and cardsLoading are set.
            // Either one alone falls through to the checks below.
            if (mCardLoading && cardsLoading) {
                mDeleteWord.setText(R.string.hiscenario_card_loading_va);
                return 2;
            }

            // The failure text needs all three conditions: the base class reports loading did not
            // succeed, there are no recommended cards, and loading has ended.
            if (!mCardLoadingOK && discoveryCards.isEmpty() && !cardsLoading) {
                return displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va);
            }

            return EMPTY_FLAG;
        }

        @Override
        public final int onDisplayNormal() {
            // Any scenario card, any recommended card or a load still in progress shows the
            // find-more button and keeps the normal display.
            if (!cardLogic.getViewModel().isEmpty() || !discoveryCards.isEmpty() || cardsLoading) {
                findMoreButton.setVisibility(View.VISIBLE);
                return EMPTY_FLAG;
            }

            // Reached with both lists empty and loading finished, which shows the no-card text.
            if ((cardLogic.getViewModel().isEmpty() && discoveryCards.isEmpty() && !cardsLoading)) {
                return displayEmptyWordOnly(R.string.hiscenario_no_card_va);
            }

            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                return displayEmptyWordOnly(R.string.hiscenario_not_login_toast);
            }

            return displayEmptyWordOnly(R.string.hiscenario_card_loading_fail_va);
        }
    }

}
