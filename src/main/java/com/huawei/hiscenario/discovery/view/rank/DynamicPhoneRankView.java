/*
 * Builds a tabbed ranking card: a TabLayout bound to a height-adjusting ViewPager, one RankView
 * page per tab, and a "more" button. The base constructor calls init before this class's
 * constructor body runs. init inflates the layout, wires the page-change and button listeners, and
 * through initData creates every page view and installs MypageAdapter. tabPositon is the shared
 * current-page index: onPageSelected writes it, and getAdapter, the item-click relay and the more
 * button read it. The debounced more button either shows a not-supported toast or opens the
 * discovery second page once the network, login and network-init checks pass.
 */
package com.huawei.hiscenario.discovery.view.rank;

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
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.common.util.WiFiUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPageActivity;
import com.huawei.hiscenario.features.ugc.activity.UgcCommunityActivity;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.TabInfo;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ToastHelper;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现Tab
 *
 */
public class DynamicPhoneRankView extends DynamicRankView {
    /**
     * Minimum gap in milliseconds between two accepted clicks on the more button.
     */
    private static final long TIME_INTERVAL = 500;

    private AutoHeightMyViewPager viewPager;

    private TabLayout tabLayout;

    /**
     * Titles and page views stay index-aligned with the tab list. Both are created during init,
     * which runs inside the base constructor, so neither may get a field initializer: it would run
     * afterwards and wipe them.
     */
    private List<String> titleList;

    private List<RankView> viewList;

    /**
     * Assigned only after the base constructor returns, so after init; only the click handlers
     * read it, never init itself.
     */
    private Context context;

    /**
     * Also assigned after init; read only at click time, when it is already set.
     */
    private List<TabInfo> tabInfo;
    /**
     * Position and layout id of this card within its parent, forwarded unchanged as the second
     * page's position and layout extras; these initializers run after init, and then the
     * constructor body overwrites them.
     */
    private int colTabPosition = 0;
    private long colLayoutId = 0L;
    /**
     * Index of the selected page; starts at 0 and changes only in onPageSelected.
     */
    private int tabPositon;

    /**
     * Time of the last accepted more-button click, 0 until the first one.
     */
    private long mLastClickTime;

    public DynamicPhoneRankView(@NonNull final Context context, final List<TabInfo> tab, final int colPosition,
        final long layoutId) {
        // Runs init before any of the assignments below.
        super(context, tab);
        this.context = context;
        tabInfo = tab;
        colTabPosition = colPosition;
        colLayoutId = layoutId;
    }

    /**
     * Records a tab switch, with the tab's id and name packed as JSON.
     */
    private void biOperLogClick(final String tabId, final String tabName) {
        BiUtils.getHiScenarioClick("click_switch_discover_different_tab",
            "page_discover_scenario", "", BiUtils.getTabIdNameJson(tabId, tabName),
            "succ", "", "");
    }

    private void buttonMoreShow(final LinearLayout viewLl, final TabInfo tab) {
        if (tab.isShowMore()) {
            viewLl.setVisibility(View.VISIBLE);
        } else {
            viewLl.setVisibility(View.GONE);
        }
    }

    /**
     * 发现二级页面入口
     */
    private void enterDiscoverySecondPage(final TabInfo tabInfoList, final int tabPositon, final long layoutId) {
        // The three preconditions are checked in this order, and each stops navigation with its
        // own toast before anything is logged.
        if (!WiFiUtil.isNetworkConnected(context)) {
            ToastHelper.showToast(R.string.hiscenario_network_no);
            return;
        }
        if (!HiScenario.INSTANCE.isAccountLoggedIn()) {
            ToastHelper.showToast(R.string.hiscenario_not_login_toast);
            return;
        }
        if (!HiScenario.INSTANCE.isNetworkInit()) {
            ToastHelper.showToast(R.string.hiscenario_network_not_ready);
            return;
        }
        // Logged before the card-list check, so a tab with no cards records the event but opens
        // nothing.
        BiUtils.getHiScenarioClick("click_enter_discover_second_page",
            "page_discover_scenario", "", BiUtils.getTabIdNameJson(
                String.valueOf(tabInfoList.getTabId()), tabInfoList.getTabName()), "succ", "", "");
        Intent intent = new Intent(context, DiscoverySecondPageActivity.class);
        SafeIntent intentSafe = new SafeIntent(intent);
        // The view type comes from the first card, so with an empty list both the extras and the
        // launch are skipped.
        if (tabInfoList.getCardInfoList().size() > 0) {
            intentSafe.putExtra("hiscenario_discovery_tab_view_type",
                ((DiscoveryCardInfo) tabInfoList.getCardInfoList().get(0)).getViewType());
            // This is the card's own position passed in as colTabPosition, not the selected tab
            // index.
            intentSafe.putExtra("hiscenario_discovery_tab_view_position", tabPositon);
            intentSafe.putExtra("hiscenario_discovery_tab_name", tabInfoList.getTabName());
            intentSafe.putExtra("hiscenario_discovery_tab_id", tabInfoList.getTabId());
            intentSafe.putExtra("hiscenario_discovery_layout_id", layoutId);
            SafeIntentUtils.safeStartActivity(context, intentSafe);
        }
    }

    private void enterOriginalCommunity(Context context) {
        BiUtils.getHiScenarioClick("click_ugc_more", "page_discover_scenario", "", "", "",
                "", "");
        Intent intent = new Intent(context, UgcCommunityActivity.class);
        // Uses the name of the currently selected tab, so tabPositon must be a valid index into
        // tabInfo.
        intent.putExtra("tabName", tabInfo.get(tabPositon).getTabName());
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    private void initData(final Context context, final List<TabInfo> tabInfo) {
        // A list that already holds entries is kept and appended to rather than replaced.
        if (CollectionUtils.isEmpty(titleList)) {
            titleList = new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(viewList)) {
            viewList = new ArrayList<>();
        }
        for (int i = 0; i < tabInfo.size(); i++) {
            titleList.add(tabInfo.get(i).getTabName());
            final RankView rankView = RankViewFactory.createRankView(context, tabInfo.get(i));
            // The relay reads tabPositon at click time, so it reports the selected tab rather than
            // the loop index i; mOnItemClickListener must be set before any card is clicked.
            rankView.setOnItemClickListener(
                (baseQuickAdapter, discoveryCardModel, position) -> mOnItemClickListener.onClick(baseQuickAdapter,
                    discoveryCardModel, position, tabPositon));
            viewList.add(rankView);
        }
        final MypageAdapter mypageAdapter = new MypageAdapter();
        // Tab labels come from the adapter's getPageTitle once the TabLayout is attached.
        viewPager.setAdapter(mypageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 相对于版心偏移
     *
     * @param sign 标识
     * @param context 上下文
     */
    private void setMarginsAndPadding(final View sign, final Context context) {
        final AutoScreenColumn autoScreenColumn = new AutoScreenColumn(context);
        final int basicMargin = autoScreenColumn.getBasicLRMargin();
        final LinearLayout.LayoutParams param = FindBugs.cast(sign.getLayoutParams());
        // The tab row starts at the basic side margin plus one gutter, minus 10 dp; for example,
        // with a 24 px margin, a 12 px gutter and 10 dp converting to 30 px, the start margin is 6
        // px.
        param.setMarginStart(basicMargin + autoScreenColumn.getBasicGutter() - SizeUtils.dp2px(10f));
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        // Returns the adapter of the page currently selected.
        return viewList.get(tabPositon).getAdapter();
    }

    @Override
    public void init(final @NonNull Context context, @NonNull final List<TabInfo> tab) {
        // Null or empty input leaves the view empty: nothing is inflated and the view fields stay
        // null.
        if (CollectionUtils.isEmpty(tab) || context == null) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The large-font layout is used when the font scale is large.
        final int rankViewLayout = AppUtils.isFontScaleL() ? R.layout.hiscenario_discovery_dynamic_rank_view_big :
                R.layout.hiscenario_discovery_dynamic_rank_view;
        final View view = inflater.inflate(rankViewLayout, this);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewpager);
        final LinearLayout viewLl = view.findViewById(R.id.btn_more);
        setMarginsAndPadding(tabLayout, context);
        // The TabLayout's first child is taken as the LinearLayout holding the tab views, and
        // dividers are drawn between tabs with 13 dp of padding.
        final LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        slidingTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        slidingTabStrip.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.hiscenario_discover_divider));
        slidingTabStrip.setDividerPadding(DensityUtils.dipToPx(context, 13));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {
                // not used
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // not used
            }

            @Override
            public void onPageSelected(final int position) {
                biOperLogClick(String.valueOf(tab.get(position).getTabId()), tab.get(position).getTabName());
                tabPositon = position;
                // Lets the pager re-measure itself to the newly selected page.
                viewPager.resetHeight(position);
                buttonMoreShow(viewLl, tab.get(position));
                // A PhoneRankView page is switched to its expanded layout each time it is shown.
                if (viewList.get(position) instanceof PhoneRankView) {
                    FindBugs.<PhoneRankView>cast(viewList.get(position)).switchExpandLayout(true);
                }
            }
        });
        // onPageSelected does not fire for the initial page, so the button state for tab 0 is set
        // here.
        buttonMoreShow(viewLl, tab.get(0));
        viewLl.setOnClickListener(v -> {
            final long currentTime = System.currentTimeMillis();
            // Clicks within 500 ms of the last accepted one are dropped: if one is accepted at
            // 1000, a click at 1400 is ignored and one at 1600 passes, because only accepted
            // clicks move mLastClickTime.
            if (currentTime - mLastClickTime > TIME_INTERVAL) {
                // 该Tab不支持进入二级页面
                if (tab.get(tabPositon).getTabId() == 416L) {
                    ToastHelper.showToast(R.string.hiscenario_soft_ware_not_support);
                } else {
                    enterDiscoverySecondPage(tabInfo.get(tabPositon), colTabPosition, colLayoutId);
                }
                mLastClickTime = currentTime;
            }
        });
        // Pages are built last, after the page-change listener and the button are wired.
        initData(context, tab);
    }

    /**
     * PagerAdapter是ViewPager的适配器
     *
     */
    public class MypageAdapter extends PagerAdapter {
        private MypageAdapter() {}

        @Override
        public void destroyItem(@NonNull final ViewGroup container, final int position,
            @NonNull final Object object) {
            // Detaches the view but keeps it in viewList, so instantiateItem can attach the same
            // instance again.
            container.removeView(viewList.get(position));
        }

        @Override
        public int getCount() {
            // Returns 0 while titleList is still empty.
            return CollectionUtils.isEmpty(titleList) ? 0 : titleList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(final int position) {
            return titleList.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            final View view = viewList.get(position);
            // Registers the page with the pager so that resetHeight can measure it later.
            viewPager.setViewForPosition(view, position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }
    }
}
