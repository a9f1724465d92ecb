/*
 * Shows a feed of cards in a RecyclerView and connects it to an OperationPresenter and an
 * OperationPageListener, both built in the constructor. onCreate applies the toolbar, title and
 * fading-edge arguments, and onCreateView picks a portrait or landscape layout. initView finds the
 * views and initData builds the adapter over the shared entries list. onViewInflated adds a scroll
 * listener and asks the presenter for the home card list. The presenter answers through
 * onGetCardData, which rebuilds entries with buildViewEntries; that method returns nothing here,
 * so a subclass must override it to show cards. onStart and onStop subscribe and unsubscribe the
 * listener and tell the bound card holders whether they are visible.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnlayout.widget.HwColumnFrameLayout;
import com.huawei.uikit.hwrecyclerview.widget.HwChainAnimationHelper;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseFragment;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.data.CardData;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.OperationContract;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.banner.SubBannerViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.template.operationcard.OperationCardViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.operationcard.OperationCardViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.widget.OperationSkillLandSpaceItemDecoration;
import com.huawei.vassistant.platform.ui.operation.NetworkViewHelper;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 运营信息流基础Fragment
 */
public class BaseOperationFragment extends BaseFragment
    implements OperationContract.View, DisplayAsrView {
    private static final String TAG = "OperationFragment";

    /**
     * recyclerview 填充要显示的数据
     */
    public List<ViewEntry> entries = new ArrayList<>(0);

    /**
     * 显示运营数据的view
     */
    public HwRecyclerView recyclerView;

    /**
     * 显示recyclerView的布局
     */
    public HwColumnFrameLayout columnFrameLayout;

    /**
     * presenter 对象
     */
    public OperationContract.Presenter presenter;

    /**
     * 运营信息流recyclerView adapter
     */
    public OperationPageAdapter adapter;
    /**
     * Defaults to true and is replaced in onCreate by the "isVerticalFadingEdgeEnabled" argument
     * when arguments exist. It only takes effect when initData applies it to the RecyclerView, so
     * it must be set before initData runs.
     */
    public boolean verticalFadingEdgeEnabled = true;
    public LinearLayoutManager layoutManager;
    public NetworkViewHelper networkViewHelper;
    public HwChainAnimationHelper chainAnimationHelper;
    /**
     * Holds the last non-null result code passed to onGetCardData. reportEnterMainPage sends
     * nothing while it is still null.
     */
    public RequestResultCode resultCode;
    public CardTemplateFactory cardTemplateFactory;
    public OperationPageListener pageListener;

    /**
     * Created lazily in landscape mode and reused, so repeated initData calls add the same
     * instance instead of building new decorations.
     */
    public RecyclerView.ItemDecoration itemDecoration;

    /**
     * The presenter receives this fragment as its view, and the listener shares that same
     * presenter, so click events and data loads go through one page model. The title set here is a
     * default that a non-zero "titleId" argument overrides in onCreate.
     */
    public BaseOperationFragment() {
        presenter = new OperationPresenter(this);
        pageListener = new OperationPageListener(this, presenter);
        setTitle(R.string.title_home_operation_page);
    }

    @Override
    public boolean shouldApplyImmersive() {
        return false;
    }

    @Override
    public void setPresenter(OperationContract.Presenter presenter) {
    }

    @Override
    public OperationContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * 这里需要将根据不同Template构建不同的ViewEntry
     *
     * @param cardDataList 运营的数据
     * @return 构造的ViewEntry
     */
    public List<ViewEntry> buildViewEntries(List<CardData> cardDataList) {
        return Collections.emptyList();
    }

    @Override
    public void initView() {
        VaLog.info(TAG, "initView");
        recyclerView = (HwRecyclerView) findView(R.id.rv);
        columnFrameLayout = (HwColumnFrameLayout) findView(R.id.home_page_ll);
    }

    @Override
    public void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.info(TAG, "onConfigurationChanged");
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getArguments();
        VaLog.info(TAG, "onCreate arguments:{}", params);
        if (params != null) {
            // A value of 0 means the key is absent, so only non-zero ids replace the defaults. For
            // example, toolbarId 0 keeps the current toolbar, while any other id calls
            // setToolbarId.
            int toolbarId = SecureIntentUtil.getInt(params, "toolbarId", 0);
            if (toolbarId != 0) {
                setToolbarId(toolbarId);
            }
            int titleId = SecureIntentUtil.getInt(params, "titleId", 0);
            if (titleId != 0) {
                setTitle(titleId);
            }
            verticalFadingEdgeEnabled =
                SecureIntentUtil.safeGetBooleanWithDefault(params, "isVerticalFadingEdgeEnabled", true);
        }
    }

    @Override
    @androidx.annotation.Nullable
    public View onCreateView(
        @androidx.annotation.NonNull LayoutInflater inflater,
        @androidx.annotation.Nullable ViewGroup container,
        @androidx.annotation.Nullable Bundle savedInstanceState) {
        int layoutResId = R.layout.va_home_page_fragment;
        // The layout is chosen once per view creation from isLandscapeMode. It is true on tablets
        // or when not portrait, and false in multi-window mode.
        if (isLandscapeMode()) {
            layoutResId = R.layout.va_home_page_fragment_land;
        }
        setLayoutResId(layoutResId);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
        // Releases the presenter's page model and drops the scroll listener added in
        // onViewInflated, so scroll callbacks stop reaching this fragment's adapter.
        if (presenter != null) {
            presenter.destroy();
        }
        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
    }

    @Override
    public void onGetCardData(RequestResultCode resultCode, List<CardData> cardDataList) {
        VaLog.info(TAG, "onGetCardData");
        // Clearing and refilling keeps the same list instance the adapter was given. This method
        // uses adapter and networkViewHelper directly, so it relies on initData having run.
        entries.clear();
        entries.addAll(buildViewEntries(cardDataList));
        adapter.notifyDataSetChanged();
        // A null code comes from OperationPresenter.onConfigurationChanged replaying its cached
        // list. In that case the list is redrawn but the network error view and the enter report
        // are skipped.
        if (resultCode != null) {
            networkViewHelper.showNetworkErrorByCode(resultCode);
            this.resultCode = resultCode;
            reportEnterMainPage();
        }
    }

    @Override
    public void onViewInflated() {
        // When scrolling stops (idle state) this listener triggers display reports for the bound
        // holders. On every scroll step it forwards dx and dy to the helper of each
        // OperationCardViewEntry.
        recyclerView.addOnScrollListener(
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(
                    @androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                    VaLog.info(TAG, "onScrollStateChanged: {}", newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onScrollIdle(BaseOperationFragment.this);
                    }
                }

                @Override
                public void onScrolled(
                    @androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    VaLog.info(TAG, "onScrolled: {}, {}", dx, dy);
                    // Walks every adapter position, not only the visible ones. getItem returns an
                    // Optional, so an absent entry is skipped rather than failing.
                    int itemCount = adapter.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        adapter.getItem(i)
                            .ifPresent(
                                viewEntry -> {
                                    if (viewEntry instanceof OperationCardViewEntry) {
                                        ((OperationCardViewEntry) viewEntry)
                                            .getHelper()
                                            .ifPresent(
                                                helper -> helper.onScrolled(recyclerView, dx, dy));
                                    }
                                });
                    }
                }
            });
        // An empty page id makes the presenter resolve the "HOMEPAGE" page type.
        presenter.requestCardList("");
    }

    @Override
    public void initData(@androidx.annotation.Nullable Bundle savedInstanceState) {
        cardTemplateFactory = CardTemplateFactory.getInstance();
        layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A null item animator turns off item change animations, so notifyDataSetChanged redraws
        // without animation.
        recyclerView.setItemAnimator(null);
        // The card width comes from getContentWidth. Before the RecyclerView is measured, that
        // width is based on the screen width.
        adapter = new OperationPageAdapter(this.getContext(), entries, getContentWidth(), 4);
        recyclerView.setAdapter(adapter);
        recyclerView.enableTopOverScroll(true);
        recyclerView.enableBottomOverScroll(true);
        recyclerView.setVerticalFadingEdgeEnabled(verticalFadingEdgeEnabled);
        if (isLandscapeMode()) {
            // removeFirstItemDecoration drops the decoration at index 0 before adding. When only
            // this decoration is present, a repeated call therefore does not stack a second copy.
            if (itemDecoration == null) {
                itemDecoration =
                    new OperationSkillLandSpaceItemDecoration(this.getContext(),
                        findView(R.id.ll_home_page));
            }
            removeFirstItemDecoration();
            recyclerView.addItemDecoration(itemDecoration);
        }
        // The helper's refresh action calls onRefreshClick, which repeats the initial home-page
        // request.
        networkViewHelper = new NetworkViewHelper(this.getContext(), rootView,
            this::onRefreshClick);
        chainAnimationHelper =
            new HwChainAnimationHelper(getResources().getDimensionPixelOffset(R.dimen.margin_18dp),
                0);
        chainAnimationHelper.attachToRecyclerView(recyclerView, layoutManager);
    }

    @Override
    public void updateTitleVisible(boolean isVisible) {
    }

    public final void onRefreshClick(View view) {
        presenter.requestCardList("");
    }

    /**
     * 上报进入首页
     */
    public final void reportEnterMainPage() {
        // Nothing is reported until onGetCardData has stored a non-null result code.
        if (resultCode != null) {
            VaLog.info(TAG, "reportEnterMainPage");
            OperationPageReportUtils.reportRequestResult(resultCode);
        }
    }

    /**
     * 获取单个卡片渲染宽度，存在recyclerview未初始化完成，固需要重复进行获取，自己的padding
     */
    public int getContentWidth() {
        int measuredWidth;
        if (recyclerView.getMeasuredWidth() == 0) {
            measuredWidth = VaUtils.getScreenWidth();
        } else {
            measuredWidth = recyclerView.getMeasuredWidth();
        }
        VaLog.info(TAG, "HeightCalculator actual recyclerViewWidth{}", measuredWidth);
        return measuredWidth - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
    }

    public final boolean isLandscapeMode() {
        // In multi-window mode the portrait layout is always used, whatever the device or
        // orientation.
        if (ActivityUtil.isInMultiWindowMode(getActivity())) {
            return false;
        }
        return IaUtils.isTabletDevice() || !IaUtils.isPortrait();
    }

    /**
     * Removes only the decoration at index 0; any others stay attached.
     */
    public final void removeFirstItemDecoration() {
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }

    /**
     * Static entry point used by the scroll listener when scrolling becomes idle.
     */
    public static void onScrollIdle(BaseOperationFragment fragment) {
        fragment.reportShowForVisibleCards();
    }

    public final void updateDisplayedCards(boolean isVisible) {
        // Both are null before initData, so calls from onStart or onStop at that point do nothing.
        if (adapter == null || recyclerView == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            // findViewHolderForAdapterPosition returns null for positions that are not laid out,
            // so only bound holders are told about the change. Null holders fall into the logging
            // branch.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            VaLog.info(TAG, "updateDisplayedCard, viewHolder: {}", viewHolder);
            if (viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).onVisibleChange(isVisible);
            } else {
                VaLog.d(TAG, "not report show viewHolder: {}", viewHolder);
            }
        }
    }

    /**
     * Sends display reports for the holders that are currently bound. Operation card holders
     * refresh all their card views, sub-banner holders report their displayed card, and any other
     * holder type is only logged.
     */
    private void reportShowForVisibleCards() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof OperationCardViewHolder) {
                ((OperationCardViewHolder) viewHolder).updateAllCardViews();
            } else if (viewHolder instanceof SubBannerViewHolder) {
                ((SubBannerViewHolder) viewHolder).reportDisplayedCard();
            } else {
                VaLog.d(TAG, "not report show viewHolder: {}", viewHolder);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.d(TAG, "onStart");
        // The subscription is paired with the unsubscribe in onStop, so the listener receives
        // VOICE_UI messages only while the fragment is started.
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, pageListener);
        FusionReportUtils.startFragmentSession(TAG);
        updateDisplayedCards(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.d(TAG, "onStop");
        VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, pageListener);
        // The page-end report is sent only when the hosting activity is finishing, not on an
        // ordinary stop.
        if (getActivity() != null && getActivity().isFinishing()) {
            OperationPageReportUtils.reportPageEnd("3");
        }
        OperationPageReportUtils.reportCachedContents();
        FusionReportUtils.clearFragmentSession(TAG);
        updateDisplayedCards(false);
    }

    @Override
    public void onBannerClear(ViewEntry viewEntry) {
        // Removes the entry by equality; a null entry or an entry not in the list leaves the feed
        // as it was. The adapter may still be null before initData.
        if (viewEntry == null) {
            return;
        }
        entries.remove(viewEntry);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
