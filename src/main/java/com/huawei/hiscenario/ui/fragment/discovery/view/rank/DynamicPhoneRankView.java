/*
 * Shows a row of tabs over a swipeable pager of rank views, one page per tab, with a "more" button
 * that opens a fuller page for the selected tab. The setup in init runs from the base-class
 * constructor, so it works only from its parameters. The constructor body then stores the context,
 * tab list, column position and layout id that the more-button path uses later. Selecting a page
 * records its index in tabPositon, which then drives the more button's visibility and target, the
 * adapter returned by getAdapter and the tab index added to forwarded item clicks. The pages are
 * built once in initData and reused by the pager adapter.
 */
package com.huawei.hiscenario.ui.fragment.discovery.view.rank;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.ui.fragment.discovery.secondpage.DiscoverySecondPageActivity;
import com.huawei.hiscenario.discovery.view.rank.AutoHeightMyViewPager;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.hiscenario.features.ugc.activity.UgcCommunityActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicPhoneRankView extends DynamicRankView {
    /**
     * Tab id whose more button opens the community activity instead of the second discovery page.
     */
    public static final long ORIGINAL_COMMUNITY_TAB_ID = 416;
    /**
     * Minimum gap in milliseconds between two accepted more-button clicks.
     */
    public static final long TIME_INTERVAL = 500;
    public Context context;
    public TabLayout tabLayout;
    public AutoHeightMyViewPager viewPager;
    public List<String> titleList;
    public List<RankView> viewList;
    /**
     * Index of the selected pager page. It starts at 0 and changes only in onPageSelected, unlike
     * colTabPosition, which the constructor fixes and which is passed on to the second page.
     */
    public int tabPositon;
    public List<TabInfo> tabInfo;
    public int colTabPosition;
    public long colLayoutId;
    /**
     * Time of the last accepted more-button click. It is 0 at first, so the first click always
     * passes.
     */
    public long mLastClickTime;

    public DynamicPhoneRankView(Context context, List<TabInfo> tabInfo, int tabPositon, long colLayoutId) {
        // The base constructor calls init, so the layout and pages already exist before the
        // assignments below run; init must not read these fields.
        super(context, tabInfo);
        this.context = context;
        this.tabInfo = tabInfo;
        this.colTabPosition = tabPositon;
        this.colLayoutId = colLayoutId;
    }

    private void onMoreButtonClick(List<TabInfo> tab, Context context, View buttonMore) {
        // Clicks closer together than TIME_INTERVAL are dropped. With a last click at 1000 ms, one
        // at 1400 ms (gap 400) is ignored, and one at 1600 ms (gap 600) is handled and becomes the
        // new reference.
        long curTime = System.currentTimeMillis();
        if (curTime - mLastClickTime > TIME_INTERVAL) {
            // The selected tab's id picks the destination. Any other id opens the second page for
            // the selected tab.
            if (tab.get(tabPositon).getTabId() == ORIGINAL_COMMUNITY_TAB_ID) {
                enterOriginalCommunity(context);
            } else {
                enterDiscoverySecondPage(tabInfo.get(tabPositon), colTabPosition, colLayoutId);
            }
            // Only handled clicks update the reference time, so a stream of fast taps still fires
            // about once per interval instead of being blocked for good.
            mLastClickTime = curTime;
        }
    }

    /**
     * Reports a tab switch to analytics, with the tab's id and name packed into JSON.
     */
    private void biOperLogClick(String tabId, String tabName) {
        BiUtils.getHiScenarioClick("click_switch_discover_different_tab", "page_discover_scenario", "",
                BiUtils.getTabIdNameJson(tabId, tabName), "succ", "", "");
    }

    private void buttonMoreShow(LinearLayout buttonMore, TabInfo tab) {
        // Visibility follows the tab's own show-more flag. GONE, rather than INVISIBLE, lets the
        // button take no space.
        buttonMore.setVisibility(tab.isShowMore() ? VISIBLE : GONE);
    }

    private void enterDiscoverySecondPage(TabInfo tab, int tabPositon, long layoutId) {
        // The checks run in order and the first failing one picks the toast: no network comes
        // before not logged in, which comes before network not initialised. A value of 0 means all
        // checks passed.
        int resId = 0;
        if (!WiFiUtil.isNetworkConnected(context)) {
            resId = R.string.hiscenario_network_no;
        } else if (!HiScenario.INSTANCE.isAccountLoggedIn()) {
            resId = R.string.hiscenario_not_login_toast;
        } else if (!HiScenario.INSTANCE.isNetworkInit()) {
            resId = R.string.hiscenario_network_not_ready;
        }
        if (resId != 0) {
            ToastHelper.showToast(resId);
            return;
        }
        // The entry event is logged as soon as the checks pass, even when the empty-card case
        // below then starts nothing.
        BiUtils.getHiScenarioClick("click_enter_discover_second_page", "page_discover_scenario", "",
                BiUtils.getTabIdNameJson(String.valueOf(tab.getTabId()), tab.getTabName()), "succ", "", "");
        Intent intent = new Intent(context, DiscoverySecondPageActivity.class);
        SafeIntent safeIntent = new SafeIntent(intent);
        // The second page needs the first card's view type, so a tab with no cards opens nothing.
        // That first card must be a DiscoveryCardInfo for the cast to succeed.
        if (tab.getCardInfoList().size() > 0) {
            safeIntent.putExtra("hiscenario_discovery_tab_view_type",
                    ((DiscoveryCardInfo) tab.getCardInfoList().get(0)).getViewType());
            // The position sent here is the colTabPosition that onMoreButtonClick passes in, not
            // the index of the selected page.
            safeIntent.putExtra("hiscenario_discovery_tab_view_position", tabPositon);
            safeIntent.putExtra("hiscenario_discovery_tab_name", tab.getTabName());
            safeIntent.putExtra("hiscenario_discovery_tab_id", tab.getTabId());
            safeIntent.putExtra("hiscenario_discovery_layout_id", layoutId);
            SafeIntentUtils.safeStartActivity(context, safeIntent);
        }
    }

    private void enterOriginalCommunity(Context context) {
        Intent intent = new Intent(context, UgcCommunityActivity.class);
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    private void initData(Context context, List<TabInfo> tab) {
        // The lists are replaced only when CollectionUtils reports them empty; otherwise new
        // titles and views are appended to what is already there.
        if (CollectionUtils.isEmpty(titleList)) {
            titleList = new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(viewList)) {
            viewList = new ArrayList<>();
        }
        // Builds one title and one rank view per tab, in tab order, so index i in titleList,
        // viewList and the tab list all refer to the same tab.
        for (int i = 0; i < tab.size(); i++) {
            titleList.add(tab.get(i).getTabName());
            RankView rankView = RankViewFactory.createRankView(context, tab.get(i));
            // Item clicks on each page go through dispatchItemClick, which adds the index of the
            // selected page.
            rankView.setOnItemClickListener((adapter, card, position) -> {
                dispatchItemClick(adapter, card, position);
            });
            viewList.add(rankView);
        }
        // The adapter is set only after both lists are filled, because getCount and
        // instantiateItem read them. setupWithViewPager then builds the tab labels from
        // getPageTitle.
        MypageAdapter mypageAdapter = new MypageAdapter();
        viewPager.setAdapter(mypageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void dispatchItemClick(BaseQuickAdapter adapter, IDiscoveryCard card, int position) {
        // tabPositon and mOnItemClickListener are both read when the click happens. The index
        // passed on is therefore the page selected at click time, and a listener set after
        // construction is the one used.
        mOnItemClickListener.onClick(adapter, card, position, tabPositon);
    }

    private void setMarginsAndPadding(View view, Context context) {
        // Only the start margin is set: the basic side margin plus the gutter minus 10dp. For
        // example, a 48px margin, a 24px gutter and 10dp at 3x density (30px) give 42px.
        AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
        int lRMargin = autoScreenColumn.getBasicLRMargin();
        // The cast needs the view's parent to give it LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = FindBugs.cast(view.getLayoutParams());
        params.setMarginStart(lRMargin + autoScreenColumn.getBasicGutter() - SizeUtils.dp2px(10f));
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Returns the adapter of the page at tabPositon, which is the selected page, or the first
        // page before any page change.
        return viewList.get(tabPositon).getAdapter();
    }

    @Override
    public void init(Context context, List<TabInfo> tab) {
        // With no tabs or no context, nothing is inflated and the view fields stay null.
        if (CollectionUtils.isEmpty(tab) || context == null) {
            return;
        }
        // The large-font layout is chosen when the font scale is large. Both layouts must provide
        // the tab_layout, viewpager and btn_more ids used below.
        View root = LayoutInflater.from(context)
            .inflate(AppUtils.isFontScaleL() ? R.layout.hiscenario_discovery_dynamic_rank_view_big
                : R.layout.hiscenario_discovery_dynamic_rank_view, this);
        tabLayout = root.findViewById(R.id.tab_layout);
        viewPager = root.findViewById(R.id.viewpager);
        LinearLayout buttonMore = root.findViewById(R.id.btn_more);
        setMarginsAndPadding(tabLayout, context);

        // The TabLayout's first child is the strip that holds the tab views, so dividers set here
        // appear between adjacent tabs, inset 13dp at each end.
        LinearLayout llTab = (LinearLayout) tabLayout.getChildAt(0);
        llTab.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        llTab.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.hiscenario_discover_divider));
        llTab.setDividerPadding(DensityUtils.dipToPx(context, 13));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes the tab list captured by init, which lines up with viewList
                // because both were built from that same list.
                biOperLogClick(String.valueOf(tab.get(position).getTabId()), tab.get(position).getTabName());
                tabPositon = position;
                // Asks the pager to re-measure for the selected page. instantiateItem registered
                // each page view with the pager for this.
                viewPager.resetHeight(position);
                buttonMoreShow(buttonMore, tab.get(position));
                // Only PhoneRankView pages have an expand state; each one is switched to expanded
                // when it becomes selected.
                if (viewList.get(position) instanceof PhoneRankView) {
                    ((PhoneRankView) FindBugs.cast(viewList.get(position))).switchExpandLayout(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // onPageSelected does not fire for the initial page, so the button is set for the first
        // tab here.
        buttonMoreShow(buttonMore, tab.get(0));
        buttonMore.setOnClickListener(view -> onMoreButtonClick(tab, context, view));
        // Pages are built last, after the listeners above are in place.
        initData(context, tab);
    }

    /**
     * Serves the prebuilt views from viewList as pages. A page removed by destroyItem stays in
     * viewList, and the same view is added again when the pager needs it.
     */
    public class MypageAdapter extends PagerAdapter {
        private MypageAdapter() {
        }

        @Override
        public int getCount() {
            // The count follows titleList, which initData fills in step with viewList.
            return CollectionUtils.isEmpty(titleList) ? 0 : titleList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return view == object;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(viewList.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RankView curView = viewList.get(position);
            // Registers the view with the pager so that resetHeight can measure it later.
            viewPager.setViewForPosition(curView, position);
            container.addView(curView);
            return curView;
        }
    }
}
