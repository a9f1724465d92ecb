/*
 * Shows the scenes tied to one device: the user's own scene cards, driven by a MineCardPresenter
 * into the card list, and up to four recommended scenes from a network query in a grid below.
 * onViewCreated builds the views, the status helper and the presenter in a fixed order, subscribes
 * to the view model's command LiveData (each Command then calls back into this fragment as its
 * MineCardView), and registers listeners that onDestroy removes. onResume either clears everything
 * when no account is logged in or restores the device's cards and queries their status. mCardList
 * is shared by the recommendation adapter, applyCardFilter and the status helper, and mLoading
 * gates the helper's failure and empty states. Results from the scene detail page arrive in
 * onActivityResult and update the view model or navigate away.
 */
package com.huawei.wisescenario.fragment.singleitem;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.CardLoadNotifier;
import com.huawei.hiscenario.CardRefreshHelper;
import com.huawei.hiscenario.CardStateUpdate;
import com.huawei.hiscenario.CardStatusChangeListener;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.JsonConvertException;
import com.huawei.hiscenario.LoadStateBase;
import com.huawei.hiscenario.MineCardPresenter;
import com.huawei.hiscenario.MineCardView;
import com.huawei.hiscenario.NetworkStateHelper;
import com.huawei.hiscenario.PendingPageTasks;
import com.huawei.hiscenario.SafeActivityStarter;
import com.huawei.hiscenario.ScenarioUtils;
import com.huawei.hiscenario.SceneQueryCallback;
import com.huawei.hiscenario.SingleDeviceRefreshCallback;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.deeplink.PageJumperHelper;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.network.bean.discovery.CardsInfo;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.ui.fragment.mine.MineFragment;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;
import com.huawei.hiscenario.ui.view.CardRecyclerView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wisescenario.fragment.detail.SceneDetailActivity;
import com.huawei.wisescenario.fragment.singleitem.adapter.SingleDeviceRecommendAdapter;
import com.huawei.wisescenario.fragment.singleitem.bean.SceneQueryReq;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleDeviceSceneFragment extends Fragment implements MineCardView, CardStatusChangeListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(SingleDeviceSceneFragment.class);

    /**
     * Device whose type and product id build the recommendation query and whose id keys card
     * restore and card settings; when null, both the query and refreshDeviceCards are skipped.
     */
    public HiLinkDeviceInfo mHiLinkDeviceInfo;

    public HwRecyclerView mRecommendRecyclerView;

    public CardRecyclerView mCardRecyclerView;

    public HwTextView mSceneRecommendText;

    public HwButton mFindMoreButton;

    public UiUpdateHandler mUiHandler;

    public HwSwipeRefreshLayout mRefreshLayout;

    public RelativeLayout mProgressLayout;

    /**
     * Bound to the same mCardList instance, so when applyCardFilter refills that list a
     * notifyDataSetChanged is enough to show the new items.
     */
    public SingleDeviceRecommendAdapter<DiscoveryCardInfo> mRecommendAdapter;

    /**
     * Recommendations shown under the user's cards, capped at four by applyCardFilter; the status
     * helper also reads its emptiness to choose failure or empty states.
     */
    public ArrayList<DiscoveryCardInfo> mCardList = new ArrayList<>();

    /**
     * Starts true so the status helper shows no failure or empty message before the first load
     * ends; written from other threads through accessSetLoading, hence volatile.
     */
    public volatile boolean mLoading = true;

    /**
     * Created in onViewCreated; most methods dereference it, so they must not run before the view
     * exists.
     */
    public MineCardPresenter mPresenter;

    /**
     * Kept so onDestroy can unregister exactly the instance registered in onViewCreated.
     */
    public CardLoadNotifier.LoadListener mListener;

    public SceneStatusHelper mStatusHelper;

    public PageJumperHelper mPageJumperHelper;

    public SingleDeviceSceneFragment(
            HiLinkDeviceInfo hiLinkDeviceInfo) {
        this.mHiLinkDeviceInfo = hiLinkDeviceInfo;
    }


    @Override
    public void onLoadStateChanged(boolean loading) {

    }

    /**
     * Shows the progress overlay while the view model applies the removal; hideProgress clears it
     * later.
     */
    public void removeCard(String cardId, List<String> vAIds, boolean cloudSuccess) {
        mProgressLayout.setVisibility(View.VISIBLE);
        mPresenter.mViewModel.updateCardSettings(cardId, vAIds, cloudSuccess);
    }

    @Override
    public void onPageReset() {
    }

    /**
     * Always refreshes the user's cards first, then sends the recommendation query only when the
     * network is connected, the network layer is initialised, an account is logged in and a device
     * is known; each failed check shows its own toast and stops.
     */
    @Override
    public void loadScenes(boolean reload) {
        mPresenter.refreshCards();
        if (NetworkStateHelper.isNetworkConnected(getContext())) {
            if (!HiScenario.INSTANCE.isNetworkInit()) {
                ToastHelper.showToast(getString(R.string.hiscenario_network_not_ready));
            } else if (HiScenario.INSTANCE.tryAccountLoggedIn()) {
                if (mHiLinkDeviceInfo != null) {
                    // Recommendations are matched by device type and product id, not by the
                    // individual device id.
                    SceneQueryReq request = SceneQueryReq.builder().devType(mHiLinkDeviceInfo.getDeviceType())
                            .prodId(mHiLinkDeviceInfo.getProductId()).build();
                    NetworkService.proxy().queryScene(request)
                            .enqueue(new SceneQueryCallback(this));
                }
            } else {
                ToastHelper.showToast(getString(R.string.hiscenario_login_then_retry));
            }
        } else {
            ToastHelper.showToast(getString(R.string.hiscenario_network_no));
        }
    }


    /**
     * Refreshes a single card in the presenter's provider and view model, then tells the
     * presenter's listener that content changed.
     */
    @Override
    public void onCardUpdated(String cardId) {
        MineCardPresenter presenter = mPresenter;
        CardRefreshHelper.refreshCard(presenter.mProvider, cardId, presenter.mViewModel);
        presenter.mListener.notifyChanged(true);
    }

    @Override
    public MineViewModel getViewModel() {
        return mPresenter.mViewModel;
    }

    /**
     * Must run after mPresenter exists; uses the view lifecycle owner, so observers end
     * automatically when the view is destroyed.
     */
    public final void observeCards() {
        ScenarioUtils.forEach(mPresenter.mViewModel.getCommandSources(), this::observeLiveData);
    }

    /**
     * The LiveData is raw, so every value it emits is assumed to be a Command and dispatched to
     * this fragment.
     */
    private void observeLiveData(LiveData data) {
        data.observe(getViewLifecycleOwner(), (Observer<Command>) this::dispatchCommand);
    }

    @Override
    public void hideProgress() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshing(boolean loading, boolean noCard) {
        // While loading, only the no-card flag is passed on; otherwise the load state is reported
        // as not refreshing.
        if (loading) {
            mStatusHelper.setLoading(noCard);
        } else {
            mStatusHelper.setLoadState(false, noCard);
        }
    }

    /**
     * Branches on the result code alone except the 4996 case, which also requires request code
     * 4999 and non-null data; SafeIntent wraps data even when null, so each branch checks what it
     * needs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SafeIntent safeIntent = new SafeIntent(data);
        if (resultCode == 4998) {
            if (data == null) {
                LOGGER.error("The data is null.");
                return;
            }

            String scenarioCardId = safeIntent.getStringExtraReturnNotNull("scenarioCardId");
            String vaIdsString = safeIntent.getStringExtraReturnNotNull("scenarioVaIds");
            boolean cloudSuccess = safeIntent.getBooleanExtra("isSupportVA", false);
            // Both extras are required; an empty card id or id list means there is nothing to
            // remove, so the result is dropped.
            if (TextUtils.isEmpty(scenarioCardId) || TextUtils.isEmpty(vaIdsString)) {
                LOGGER.error("scenarioId/vaId not exist. CANNOT delete current card.");
                return;
            }

            List<String> vaIds;
            try {
                // The ids arrive as a JSON string array, e.g. ["a","b"] becomes a two-element list
                // passed to removeCard.
                vaIds = GsonUtils.fromJson(vaIdsString,
                        new TypeToken<List<String>>() {
                        }.getType());
            } catch (JsonConvertException e) {
                throw new IllegalStateException();
            }
            removeCard(scenarioCardId, vaIds, cloudSuccess);
        } else if (resultCode == 4995) {
            String sceneJsonString = safeIntent.getStringExtra("sceneJsonString");
            try {
                ScenarioDetail scenarioDetail = GsonUtils.fromJson(sceneJsonString, ScenarioDetail.class);
                mPresenter.mViewModel.updateFromDetail(scenarioDetail);
                loadScenes(false);
            } catch (JsonConvertException e) {
                LOGGER.error("cannot parse json");
            }
        } else if (requestCode == 4999 && resultCode == 4996 && data != null) {
            String scenarioBriefStr = safeIntent.getStringExtraReturnNotNull("scenarioBrief");
            if (TextUtils.isEmpty(scenarioBriefStr)) {
                LOGGER.error("scenario create success but not have any information");
                return;
            }

            // Stays null when parsing throws or the JSON yields no object, so both cases end at
            // the single null check below.
            ScenarioBrief brief = null;
            try {
                brief = GsonUtils.fromJson(scenarioBriefStr, ScenarioBrief.class);
            } catch (JsonConvertException e) {
                LOGGER.error("parse scenarioBriefStr failed.");
            }

            if (brief == null) {
                LOGGER.error("scenario create success but generate card failed");
                return;
            }

            // The change hook runs before the presenter receives the new brief.
            onCardsChanged();
            mPresenter.updateScenarioBrief(brief);

        } else if (resultCode == 5000) {
            String scenarioBriefStr = safeIntent.getStringExtraReturnNotNull("scenarioBrief");
            if (TextUtils.isEmpty(scenarioBriefStr)) {
                LOGGER.error("scenario create success but not have any information");
                return;
            }
            ScenarioBrief brief = null;
            try {
                brief = GsonUtils.fromJson(scenarioBriefStr, ScenarioBrief.class);
            } catch (JsonConvertException e) {
                LOGGER.error("parse scenarioBriefStr failed.");
            }

            if (brief == null) {
                LOGGER.error("scenario create success but generate card failed");
                return;
            }

            jumpToMyScenes(brief);
        } else {
            FindBugs.nop();
        }
    }

    /**
     * Starts a view intent for a fixed deep link, queues a task under "myScenes" in
     * PendingPageTasks to run later, then finishes the host activity. The task does nothing if
     * MineFragment has no live instance; otherwise it marks it for refresh, passes the brief, and
     * attaches its recycler for item type 3 or detaches it for any other type.
     */
    public final void jumpToMyScenes(ScenarioBrief brief) {
        Uri devUri = Uri.parse(
                "hilink://smarthome.example?action=hiscenario&login=true&switchTo=myScenes&duola_jump=deepLinkToDora");
        Intent quickIntent = new Intent(Intent.ACTION_VIEW, devUri);
        startActivity(quickIntent);

        // Read now so the queued task keeps the value after this fragment's activity is gone.
        final int itemType = brief.getItemType();
        PendingPageTasks.post("myScenes", () -> {
            MineFragment fr = MineFragment.instance;
            if (fr != null) {
                fr.markNeedRefresh();
                MineFragment.instance.onScenarioBriefChanged(brief);
                if (3 == itemType) {
                    MineFragment.instance.attachRecycler();
                } else {
                    MineFragment.instance.detachRecycler();
                }
            }
        });
        finishActivity();
    }

    private void dispatchCommand(Command command) {
        command.execute(this);
    }

    @Override
    public void updateCardState(String cardId, boolean isChecked) {
        // Card toggles are not applied here; they are wrapped and posted to the view model, which
        // emits the resulting commands.
        CardStateUpdate update = new CardStateUpdate(cardId, isChecked);
        mPresenter.mViewModel.postUpdate(update);
    }

    /**
     * Undoes the registrations made in onViewCreated and releases the presenter; after this the
     * fragment receives no card status or load callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CardLoadNotifier.INSTANCE.unregisterListener(mListener);

        HiScenario.INSTANCE.unregisterCardStatusChangeListener(this);

        mPresenter.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a logged-in account both the user's cards and the recommendations are cleared
        // and the header and find-more button hidden, and the method returns before any scroll or
        // refresh.
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            mPresenter.clearCards();
            mSceneRecommendText.setVisibility(View.GONE);
            mCardList.clear();
            mRecommendAdapter.notifyDataSetChanged();
            mFindMoreButton.setVisibility(View.GONE);
            return;
        }

        // A scroll requested while the fragment was not resumed is applied now that the list is
        // visible.
        mPresenter.performPendingScroll(mCardRecyclerView);

        if (HiScenario.INSTANCE.tryAccountLoggedIn()) {
            refreshDeviceCards();
        }
        mPresenter.mViewModel.queryStatusAsync();
        mRecommendAdapter.notifyDataSetChanged();
    }

    public void refreshStatus() {
        mStatusHelper.updateState();
    }

    /**
     * With a network, the status helper is first put into refreshing state; the card setting is
     * saved either way whenever a device is known.
     */
    public void refreshDeviceState(boolean noNetwork) {
        if (!noNetwork) {
            mStatusHelper.setLoadState(true, false);
        }
        HiLinkDeviceInfo info = mHiLinkDeviceInfo;
        if (info != null) {
            mPresenter.mViewModel.saveCardSetting(noNetwork, info.getDeviceId());
        }
    }

    public void onCardsChanged() {
    }

    /**
     * Opens the detail page only for non-empty JSON, with a connected network, and while the view
     * model still contains that scene; the page's result returns through onActivityResult.
     */
    @Override
    public void openSceneDetail(String cardJson) {
        if (TextUtils.isEmpty(cardJson)) {
            return;
        }
        if (!NetworkStateHelper.isNetworkConnected(getActivity())) {
            ToastHelper.showToastById(R.string.hiscenario_network_no);
            return;
        }
        if (!mPresenter.mViewModel.isSceneAdded(cardJson)) {
            LOGGER.error("card gone missing, cannot start current page.");
            return;
        }
        Intent intent = new Intent(requireContext(), SceneDetailActivity.class);
        intent.putExtra("sceneJsonString", cardJson);
        intent.putExtra("from", "page_smarthome_singledevice");
        // Request code 0 is used here; onActivityResult dispatches mainly on the result code.
        SafeActivityStarter.startActivityForResult(this, intent, 0);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters: the card list must exist before initRecommendList sets its layout manager,
     * the status helper before the presenter that receives it, and the presenter before
     * observeCards, setupRecyclerView and the listener registrations that use it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HiScenario.INSTANCE.registerCardStatusChangeListener(this);
        // Keeps the soft keyboard hidden on entry and pans instead of resizing the window.
        requireActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mPageJumperHelper = new PageJumperHelper(getActivity());

        AutoScreenColumn layoutManager = new AutoScreenColumn(requireActivity());
        mCardRecyclerView = view.findViewById(R.id.card_recyclerview);
        mCardRecyclerView.setLayoutManager(layoutManager);
        mCardRecyclerView.updateMargins(layoutManager);
        initRecommendList(view);
        mUiHandler = new UiUpdateHandler(getActivity(), this);
        mRefreshLayout = view.findViewById(R.id.hiscenario_refresh);

        NestedScrollView nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        // The refresh layout wraps the nested scroll view, so the pull gesture covers both lists.
        mRefreshLayout.setContentView(nestedScrollView);
        mRefreshLayout.setCallback(new SingleDeviceRefreshCallback(this));

        mFindMoreButton = view.findViewById(R.id.find_more);
        mFindMoreButton.setText(R.string.hiscenario_find_more);
        mFindMoreButton.setOnClickListener(this::openScenarioMarket);

        LinearLayout enterScrollView = view.findViewById(R.id.ll_empty_scene);
        // The empty-scene area is made visible up front; the status helper then decides what it
        // shows.
        enterScrollView.setVisibility(View.VISIBLE);

        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setVisibility(View.GONE);

        mStatusHelper = new SceneStatusHelper(view);
        // Evaluated once before the presenter exists; later updates come through refreshStatus on
        // each load completion.
        mStatusHelper.updateState();

        mPresenter = new MineCardPresenter(this, mCardRecyclerView, "2", mStatusHelper);

        observeCards();
        mPresenter.setupRecyclerView();
        mPresenter.registerManualStateListener();

        // Every load completion re-evaluates the status, whether it succeeded or not.
        mListener = this::onLoadFinished;
        CardLoadNotifier.INSTANCE.registerListener(mListener);
    }

    private void onLoadFinished(boolean isSuccess) {
        refreshStatus();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGGER.debug("onCreateView");
        return inflater.inflate(R.layout.hiscenario_fragment_single_device, container, false);
    }

    /**
     * Opens the scenario market through a fixed deep link and finishes the host activity, so the
     * user does not return to this page with the back key.
     */
    private void openScenarioMarket(View v) {
        Uri devUri = Uri.parse(
                "hilink://smarthome.example?type=scenarioMarket&source=tempAppId");
        Intent quickIntent = new Intent(Intent.ACTION_VIEW, devUri);
        startActivity(quickIntent);
        finishActivity();
    }

    public final void finishActivity() {
        requireActivity().finish();
    }

    /**
     * The grid column count comes from AutoScreenColumn with 3 as its argument; the grid never
     * scrolls itself, so the outer nested scroll view scrolls both lists together. broadSpace is
     * the screen width minus 32dp, passed to the adapter for item sizing.
     */
    public final void initRecommendList(View view) {
        AutoScreenColumn layoutManager = new AutoScreenColumn(requireActivity());
        int columnNum = layoutManager.getColumnNum(3);
        mCardRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), columnNum) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecommendRecyclerView = view.findViewById(R.id.recommend_recyclerView);
        mRecommendRecyclerView.setLayoutManager(manager);
        int broadSpace = DensityUtils.getActualScreenWidthPixel(requireContext()) - ScenarioUtils.dipToPx(32.0f);
        mRecommendAdapter = new SingleDeviceRecommendAdapter(mCardList, broadSpace, new AutoScreenColumn(getContext()));
        mRecommendAdapter.setOnItemClickListener(this::onRecommendItemClick);
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);
        // Outer columns get no padding on their outer edge and 8dp on the inner edge, middle
        // columns 8dp on both sides, and every item 4dp above and below. With 3 columns: positions
        // 0 and 3 get left 0, right 8dp; positions 2 and 5 get left 8dp, right 0; positions 1 and
        // 4 get 8dp on both sides. With one column every position matches the first branch.
        mRecommendRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                int dp4 = ScenarioUtils.dipToPx(4.0f);
                int dp8 = ScenarioUtils.dipToPx(8.0f);
                int spanSpace = 0;
                int position = parent.getChildAdapterPosition(view);
                if (position % columnNum == spanSpace) {
                    rect.set(spanSpace, dp4, dp8, dp4);
                } else if ((position + 1) % columnNum == spanSpace) {
                    rect.set(dp8, dp4, spanSpace, dp4);
                } else {
                    rect.set(dp8, dp4, dp8, dp4);
                }
            }
        });
        mSceneRecommendText = view.findViewById(R.id.scene_recommend);
    }

    /**
     * The position indexes mCardList directly, which is the adapter's backing list; null entries
     * are ignored.
     */
    private void onRecommendItemClick(BaseQuickAdapter adapter, View view, int position) {
        DiscoveryCardInfo cardInfo = mCardList.get(position);
        if (cardInfo != null) {
            mPageJumperHelper.jumpToTemplateDetail(cardInfo.getTemplateId());
        }
    }

    /**
     * Decides which load, failure or empty message the shared status area shows, using the network
     * and login checks plus the fragment's mLoading, mCardList and view model cards.
     */
    public final class SceneStatusHelper extends LoadStateBase {
        public SceneStatusHelper(View rootView) {
            super(rootView);
        }

        @Override
        public boolean canRefresh() {
            // Pull-to-refresh is never offered from this status area.
            return false;
        }

        @Override
        public int checkPreconditions() {
            // Without a network this returns 0 without showing anything; each later failed check
            // shows its message and returns 1.
            if (!NetworkStateHelper.isNetworkConnected(requireContext())) {
                return 0;
            }

            // Check network readiness
            if (!HiScenario.INSTANCE.isNetworkInit()) {
                LOGGER.error("Network not ready");
                showFailure(R.string.hiscenario_card_loading_fail);
                return 1;
            }

            // Check login
            if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                LOGGER.error("Not login HuaWei ID");
                showFailureWithHint(R.string.hiscenario_not_log_in, R.string.hiscenario_login_then_retry);
                return 1;
            }

            if (!HiScenario.INSTANCE.isCloudLoggedIn()) {
                LOGGER.error("Not login cloud");
                showFailure(R.string.hiscenario_card_loading_fail);
                return 1;
            }
            return 0;
        }

        @Override
        public int getLoadingStatus() {
            // refreshing and loadSuccess come from LoadStateBase; while refreshing and still
            // loading, the loading text is shown and 2 returned.
            if (refreshing && mLoading) {
                messageView.setText(R.string.hiscenario_card_loading);
                return 2;
            }
            // Failure is shown only once loading has ended, the load did not succeed and there are
            // no recommendations.
            if (!loadSuccess && mCardList.isEmpty() && !mLoading) {
                showFailure(R.string.hiscenario_card_loading_fail);
                return 1;
            }
            return 0;
        }

        @Override
        public int getEmptyStatus() {
            // With no user cards, no recommendations and no load in progress, the no-card message
            // is shown and 1 returned.
            if (mPresenter.mViewModel.isCardsEmpty() && mCardList.isEmpty() && !mLoading) {
                if (mPresenter.mViewModel.isCardsEmpty() && mCardList.isEmpty() && !mLoading) {
                    showFailure(R.string.hiscenario_no_card);
                    return 1;
                }
                // 如果未登录，提示用户登录
                if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
                    showFailureWithHint(R.string.hiscenario_not_log_in, R.string.hiscenario_login_then_retry);
                    return 1;
                }
                showFailure(R.string.hiscenario_card_loading_fail);
                return 1;
            }
            // Any content or an ongoing load reveals the find-more button and returns 0.
            mFindMoreButton.setVisibility(View.VISIBLE);
            return 0;
        }
    }

    /**
     * Leaves mHiLinkDeviceInfo null, so the recommendation query and refreshDeviceCards are
     * skipped for an instance made this way.
     */
    public SingleDeviceSceneFragment() {
    }

    /**
     * Shows or hides the recommendation header and redraws the recommendation grid; created in
     * onViewCreated, so with the no-argument Handler constructor it runs on that thread's looper.
     */
    public static class UiUpdateHandler extends Handler {
        static final int MSG_SHOW_REC_LIST = 0x1;

        static final int MSG_HIDE_REC_LIST = 0x2;

        /**
         * Messages are dropped once the activity has been collected, so the fragment's views are
         * not touched after that.
         */
        public final WeakReference<Activity> activityRef;

        public final SingleDeviceSceneFragment sceneFragment;

        public UiUpdateHandler(Activity activity, SingleDeviceSceneFragment fragment) {
            activityRef = new WeakReference<>(activity);
            sceneFragment = fragment;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            if (activity == null) {
                LOGGER.error("Attached Activity has been recycled. Workflow in current looper might be discarded.");
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_REC_LIST:
                    sceneFragment.mSceneRecommendText.setVisibility(View.VISIBLE);
                    sceneFragment.mRecommendAdapter.notifyDataSetChanged();
                    break;
                case MSG_HIDE_REC_LIST:
                    sceneFragment.mSceneRecommendText.setVisibility(View.GONE);
                    sceneFragment.mRecommendAdapter.notifyDataSetChanged();
                    break;
                default:
                    // Shouldn't be touched
                    break;
            }
        }
    }

    /**
     * Static helpers let other classes reach the fragment's filtering, refresh and loading flag.
     */
    public static void accessRefreshDeviceCards(SingleDeviceSceneFragment fragment) {
        fragment.refreshDeviceCards();
    }

    public static boolean accessApplyCardFilter(SingleDeviceSceneFragment fragment, CardsInfo cardsInfo) {
        return fragment.applyCardFilter(cardsInfo);
    }

    /**
     * Returns its argument so a caller can set the flag and use the value in one expression.
     */
    public static boolean accessSetLoading(SingleDeviceSceneFragment fragment, boolean loading) {
        fragment.mLoading = loading;
        return loading;
    }

    /**
     * Returns false for a null or empty result and leaves mCardList untouched. Otherwise, for each
     * user card with a template id, removes the first recommendation with the same id from the
     * returned list itself, then copies at most four survivors into mCardList. Example: six
     * recommendations with one match leaves five and keeps the first four; with three matches
     * three remain and all are kept. Returns true even if nothing survives.
     */
    public final boolean applyCardFilter(CardsInfo cardsInfo) {
        if (cardsInfo == null) {
            return false;
        }

        List<DiscoveryCardInfo> discoveryCardInfos = cardsInfo.getCardInfoList();
        if (ScenarioUtils.isEmpty(discoveryCardInfos)) {
            return false;
        }

        List<MineUICard> cardList = mPresenter.mViewModel.getCards();

        // Drop recommendations whose template is already among the user's cards
        if (ScenarioUtils.isNotEmpty(cardList)) {
            for (MineUICard card : cardList) {
                String cardMineTemplateId = card.getMineTemplateId();
                if (TextUtils.isEmpty(cardMineTemplateId)) {
                    continue;
                }
                for (ListIterator<DiscoveryCardInfo> iterator = discoveryCardInfos.listIterator();
                        iterator.hasNext();) {
                    // The template id is turned into a string before comparing; a null id becomes
                    // "null".
                    String cardTemplateId = "" + iterator.next().getTemplateId();
                    if (cardMineTemplateId.equals(cardTemplateId)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        // Marks each kept card with HALF_BG_PIC_VIEW so the adapter uses that layout.
        int maxCardSize = Math.min(discoveryCardInfos.size(), 4);
        mCardList.clear();
        for (int i = 0; i < maxCardSize; i++) {
            discoveryCardInfos.get(i).setViewType(ViewType.HALF_BG_PIC_VIEW);
            mCardList.add((DiscoveryCardInfo) discoveryCardInfos.get(i));
        }
        return true;
    }

    /**
     * Needs a device, a logged-in account and an initialised network layer; restores the device's
     * cards and, when none exist, marks the state as refreshing and saves the card setting.
     */
    public final void refreshDeviceCards() {
        HiLinkDeviceInfo info = mHiLinkDeviceInfo;
        if (info == null) {
            LOGGER.error("device null");
            return;
        }
        String deviceId = info.getDeviceId();
        if (HiScenario.INSTANCE.tryAccountLoggedIn() && HiScenario.INSTANCE.isNetworkInit()) {
            mPresenter.mViewModel.restoreBriefs(deviceId);
            if (mPresenter.mViewModel.getCards().isEmpty()) {
                refreshDeviceState(false);
            }
        }
    }

}
