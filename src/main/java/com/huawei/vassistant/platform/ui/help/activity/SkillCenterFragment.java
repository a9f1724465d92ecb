/*
 * Builds the skill center home page: a vertical list of card titles next to a ViewPager2 of card
 * content pages, both fed from the card list of a SkillHomePageCardData. The constructor may load
 * a local list when the network is up, onViewInflated asks the presenter for a fresh list, and
 * onGetSkillData stores a changed result and rebuilds the page. refreshUi copies the cards and
 * page id out of homePageData and recreates both adapters. selectTab keeps at most one card
 * flagged as selected and redraws the titles. Title clicks and page changes both go through
 * selectTab, and a page change also refreshes the matching child page.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseFragment;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.widget.SpaceItemDecoration;
import com.huawei.vassistant.platform.ui.help.data.SkillData;
import com.huawei.vassistant.platform.ui.help.data.SkillHomePageCardData;
import com.huawei.vassistant.platform.ui.help.data.SubListCardData;
import com.huawei.vassistant.platform.ui.help.presenter.SkillContract;
import com.huawei.vassistant.platform.ui.help.presenter.SkillPresenter;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillCardTitleAdapter;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillFragmentAdapter;
import com.huawei.vassistant.platform.ui.mainui.presenter.operationpage.RequestResultCode;
import com.huawei.vassistant.platform.ui.operation.NetworkViewHelper;
import com.huawei.vassistant.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版本的技能中心首页页面
 *
 */
@Router(path = "HWVA.PATH.SKILLS_CENTER_FRAGMENT")
public class SkillCenterFragment extends BaseFragment implements SkillContract.View {
    public static final String TAG = "SkillCenterFragment";

    /**
     * Replaced wholesale by refreshUi; the title and pager adapters receive this list when they
     * are created.
     */
    public List<SubListCardData> cardList = new ArrayList<>();
    public final SkillContract.Presenter presenter;
    public String pageId = "";

    public RecyclerView titleRecyclerView;
    public ViewPager2 contentViewPager;
    public SkillCardTitleAdapter titleAdapter;
    public SkillFragmentAdapter pagerAdapter;
    public View placeHolderView;
    public HwScrollbarView scrollbarView;
    public NetworkViewHelper networkViewHelper;
    public SkillHomePageCardData homePageData;
    /**
     * Remembers the spacing decoration this fragment added, so a rebuild can remove it before
     * deciding whether to add a new one.
     */
    private RecyclerView.ItemDecoration titleDecoration;

    /**
     * 上下文
     */
    public Context context;

    /**
     * 构造方法
     */
    public SkillCenterFragment() {
        setLayoutResId(R.layout.fragment_new_skill_center_phone);
        presenter = new SkillPresenter(this, "fromSkillHomePage");
        // The local request runs only when the network is available. Its result is only stored by
        // onHomeDataLoaded; it is drawn later, when initData calls refreshUi.
        if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            presenter.requestLocalSkillList("", "").
                    ifPresent(this::onHomeDataLoaded);
        }
    }

    private void refreshUi() {
        // Skips the rebuild before the view is inflated or while the fragment is detached; data
        // loaded in the meantime stays in homePageData for the next call.
        if (rootView == null || !this.isAdded()) {
            return;
        }
        // Without home data the current cardList and pageId are kept, so an early call builds both
        // adapters over an empty list.
        if (homePageData != null) {
            cardList = homePageData.getCardSetList();
            pageId = homePageData.getPageId();
        }
        if (SuperFontSizeUtil.isSuperFontSize()) {
            adjustTitleWidth();
        }
        setupTitleList();
        setupPager();
    }

    public final void setupTitleList() {
        if (getContext() == null) {
            return;
        }
        // A new adapter is built on every refresh, so it has no observers yet and stable ids can
        // still be switched on; RecyclerView rejects that change once observers are registered.
        titleAdapter = new SkillCardTitleAdapter(R.layout.item_skill_card_title,
                cardList, getContext());
        if (!titleAdapter.hasObservers()) {
            VaLog.d(TAG, "setHasStableIds:true");
            titleAdapter.setHasStableIds(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        titleRecyclerView.setLayoutManager(layoutManager);
        titleRecyclerView.setAdapter(titleAdapter);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(
                VaUtils.dp2px(getContext(), 12f),
                getResources().getColor(R.color.transparent, getContext().getTheme()));

        if (titleDecoration != null) {
            titleRecyclerView.removeItemDecoration(titleDecoration);
            titleDecoration = null;
        }
        // The 12dp transparent spacing is added only at normal font size and only if the list has
        // no decoration at all, so repeated refreshes never stack spacing.
        if (!SuperFontSizeUtil.isSuperFontSize()) {
            if (titleRecyclerView.getItemDecorationCount() == 0) {
                titleRecyclerView.addItemDecoration(spaceItemDecoration);
                titleDecoration = spaceItemDecoration;
            }
        }
        titleAdapter.setOnItemClickListener(this::onTitleClick);
    }

    public static void clearSelect(SubListCardData cardData) {
        cardData.setSelect(false);
    }

    public final void setupPager() {
        pagerAdapter = new SkillFragmentAdapter(this,
                cardList, presenter, pageId);
        contentViewPager.setAdapter(pagerAdapter);
        // Swiping is disabled, so pages change only when onTitleClick calls setCurrentItem.
        contentViewPager.setUserInputEnabled(false);
        // set offscreen to prevent re-create fragment
        if (cardList.size() > 0) {
            // The offscreen limit equals the card count, so every page stays created; with 5 cards
            // the limit is 5. The first card is then selected.
            contentViewPager.setOffscreenPageLimit(cardList.size());
            selectTab(0);
        }
        // Unregistering first keeps the callback registered at most once, even though setupPager
        // runs on every refresh.
        contentViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        contentViewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            notifyChildFragment(position);
        }
    };

    public final void notifyChildFragment(int position) {
        // Finds the child created for this position by the tag "f" plus the adapter's item id; if
        // no fragment or a different kind of fragment is found, nothing happens.
        Fragment childFragment = getChildFragmentManager().findFragmentByTag(
                "f" + pagerAdapter.getItemId(position));
        if (childFragment instanceof SkillCardListFragment) {
            SkillCardListFragment cardListFragment = (SkillCardListFragment) childFragment;
            cardListFragment.refreshView();
            cardListFragment.setPresenter(presenter);
        }
    }

    public final void adjustTitleWidth() {
        // With more than 4 total columns the title list is made two columns wide, otherwise one
        // column wide.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getContext(), 3);
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        ViewGroup.LayoutParams layoutParams = titleRecyclerView.getLayoutParams();
        if (totalColumnCount > 4) {
            layoutParams.width = (int) hwColumnSystem.getColumnWidth(2);
        } else {
            layoutParams.width = (int) hwColumnSystem.getSingleColumnWidth();
        }
        titleRecyclerView.setLayoutParams(layoutParams);
    }

    /**
     * Bound as the retry action of the network error view; it repeats the remote list request.
     */
    public final void retryRequest(View view) {
        presenter.requestSkillList("", "");
    }

    public final void onTitleClick(View view, int position) {
        // Clicking the title that is already shown does nothing and sends no report.
        if (position == contentViewPager.getCurrentItem()) {
            return;
        }
        selectTab(position);
        reportCardClick(position);
        // Switching without smooth scrolling fires onPageSelected, which selects the tab again and
        // refreshes the child page.
        contentViewPager.setCurrentItem(position, false);
    }

    /**
     * Keeps only home-page data and ignores other SkillData types. It does not redraw, because it
     * runs from the constructor before any view exists.
     */
    public final void onHomeDataLoaded(SkillData skillData) {
        if (skillData instanceof SkillHomePageCardData) {
            homePageData = (SkillHomePageCardData) skillData;
            pageId = homePageData.getPageId();
        }
    }

    public final void reportCardClick(int position) {
        // A position past the end of the list, or a null card, produces no report.
        if (position >= cardList.size()) {
            return;
        }
        SubListCardData cardSkill = cardList.get(position);
        if (cardSkill == null) {
            return;
        }
        CommonClickAndShowReportBean reportBean = new CommonClickAndShowReportBean(
                cardSkill.getCardTitle(),
                cardSkill.getContentId(), "",
                "SkillCenterActivity", "SCENE");
        reportBean.setPosition(String.valueOf(position));
        reportBean.setType("4");
        AssistantReportUtils.reportMotionClick(reportBean);
    }

    /**
     * Clears every card's flag, then sets the one at position; an out-of-range position such as 4
     * with 3 cards leaves none selected. Needs titleAdapter, which setupTitleList creates before
     * setupPager calls this.
     */
    public final void selectTab(int position) {
        // 取消所有选择
        cardList.forEach(SkillCenterFragment::clearSelect);
        if (position < cardList.size()) {
            cardList.get(position).setSelect(true);
        }
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        titleRecyclerView = (RecyclerView) findView(R.id.card_title_rv);
        placeHolderView = findView(R.id.place_holder);
        boolean isPortrait = IaUtils.isPortraitAspectRatio();
        // The placeholder and scrollbar are shown only in portrait aspect ratio, the same rule
        // onConfigurationChanged applies.
        placeHolderView.setVisibility(isPortrait ? View.VISIBLE
                : View.GONE);
        scrollbarView = (HwScrollbarView) findView(R.id.scrollbar);
        HwScrollbarHelper.bindRecyclerView(titleRecyclerView, scrollbarView);
        scrollbarView.setVisibility(isPortrait ? View.VISIBLE
                : View.GONE);
        contentViewPager = (ViewPager2) findView(R.id.fragment_vp);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VaLog.d(TAG, "onConfigurationChanged");
        // placeHolderView stays null until initView runs, so visibility is updated only after
        // that; refreshUi still follows and applies its own guard.
        if (placeHolderView != null) {
            boolean isPortrait = IaUtils.isPortraitAspectRatio();
            placeHolderView.setVisibility(
                    isPortrait ? View.VISIBLE : View.GONE);
            scrollbarView.setVisibility(isPortrait ? View.VISIBLE
                    : View.GONE);
        }
        refreshUi();
    }

    @Override
    public void onGetSkillData(RequestResultCode resultCode, SkillData skillData) {
        VaLog.d(TAG, "onGetSkillData resultCode {}", resultCode);
        // Results that arrive while the activity is finishing or the fragment is detached are
        // dropped before any view is touched.
        if (getActivity() != null && getActivity().isFinishing()) {
            VaLog.i(TAG, "onGetSkillData activity is finishing");
            return;
        }
        if (!isAdded()) {
            VaLog.i(TAG, "fragment has not been attached");
            return;
        }
        if (skillData instanceof SkillHomePageCardData) {
            // Rebuilds only when the new data differs by equals from the stored data.
            if (!skillData.equals(homePageData)) {
                homePageData = (SkillHomePageCardData) skillData;
                refreshUi();
            }
        }
        // The error view receives every result code that gets past the guards, including when the
        // data was unchanged.
        networkViewHelper.showNetworkErrorByCode(resultCode);
    }

    @Override
    public void onViewInflated() {
        // Wraps the skill_center_ll view and calls retryRequest on retry; it must exist before
        // onGetSkillData reaches this helper.
        networkViewHelper = new NetworkViewHelper(getContext(),
                findView(R.id.skill_center_ll), this::retryRequest);
        presenter.requestSkillList("", "");
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Draws whatever home data is held at this point, for example data from the constructor's
        // local request.
        refreshUi();
    }

    /**
     * 设置上下文
     *
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public String getPageId() {
        return pageId;
    }
}
