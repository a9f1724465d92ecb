/*
 * Base fragment for the skill-center list: it shows an IaRecyclerView whose adapter can carry a
 * banner header, and opens a banner's detail screen when the banner is tapped. Subclasses supply
 * the adapter and the data through the prepareAdapter and prepareData hooks. setupRecyclerView
 * runs both hooks, adds the header, then attaches the layout manager and adapter; it runs when the
 * view is created and again on each configuration change. The header type depends on the grid
 * column count and the banner count. Its sizes come from HwColumnSystem widths and from the
 * decoded size of a reference banner drawable.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.RingDeviceFit;
import com.huawei.vassistant.phonebase.util.ScreenSizeUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.BaseFragment;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterBannerDetailBean;
import com.huawei.vassistant.platform.ui.help.view.BannerHorizontalViewPager;
import com.huawei.vassistant.platform.ui.help.view.BannerViewPager;
import com.huawei.vassistant.platform.ui.help.view.VaBannerView;
import com.huawei.vassistant.platform.ui.help.view.adapter.SkillCenterAdapter;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * class BaseSkillCenterFragment
 *
 */
public class BaseSkillCenterFragment extends BaseFragment {
    private static final String TAG = "BaseSkillCenterFragment";
    public IaRecyclerView recyclerView;
    /**
     * Click positions index this list, after being reduced modulo bannerImageIds.size(), so the
     * two lists are expected to stay in step.
     */
    public List<SkillCenterBannerDetailBean> bannerDetailList = new ArrayList<>();
    public List<Integer> bannerImageIds = new ArrayList<>();

    /**
     * Must be set by prepareAdapter before addHeaderViewIfNeeded runs, since that method reads it
     * whenever bannerDetailList is non-empty.
     */
    public SkillCenterAdapter skillCenterAdapter;
    public View headerView;

    /**
     * BaseSkillCenterFragment
     */
    public BaseSkillCenterFragment() {
        setLayoutResId(R.layout.fragment_skill_center);
        setTitle(R.string.help_activity_title);
    }

    /**
     * Full grid width: columns times column width, plus one gutter between each pair of columns,
     * plus both margins. For example, 12 columns of 40 with gutter 12 and margin 24 gives 480 +
     * 132 + 48 = 660.
     */
    private int getContentWidth() {
        HwColumnSystem columnSystem = new HwColumnSystem(getContext());
        int singleColumnWidth = (int) columnSystem.getSingleColumnWidth();
        int gutter = columnSystem.getGutter();
        int margin = columnSystem.getMargin();
        int gutterCount = columnSystem.getTotalColumnCount() - 1;
        int totalGutterWidth = gutterCount * gutter;
        int totalMarginWidth = margin * 2;
        return singleColumnWidth * columnSystem.getTotalColumnCount() + totalGutterWidth + totalMarginWidth;
    }

    public final void addHeaderViewIfNeeded() {
        // Skipped when the adapter already has a head view, so repeated setupRecyclerView calls do
        // not stack headers; grids wider than 4 columns get a wide or two-banner header, others
        // get the carousel header.
        if (bannerDetailList != null && !bannerDetailList.isEmpty() && skillCenterAdapter.getHeadViews().size() == 0) {
            if (ScreenSizeUtil.getGridColumnCount(getContext()) > 4) {
                headerView = createHeaderView();
            } else {
                headerView = createBannerHeader();
            }
            skillCenterAdapter.addHeaderView(headerView);
        }
    }

    /**
     * Height-to-width ratio of the reference banner image, e.g. 300 high by 600 wide gives 0.5;
     * the constant is used when decoding reports a non-positive size.
     */
    public final float getBannerAspectRatio() {
        final float preciseAspectRatio = 0.692f;

        Pair<Integer, Integer> dimensions = getBannerImageSize();
        int height = dimensions.second;
        int width = dimensions.first;
        if (height > 0 && width > 0) {
            return (float) height / width; // 动态计算比例
        }
        return preciseAspectRatio; // 备用精确值
    }

    public final int scaleByAspectRatio(int baseWidth) {
        // The cast truncates: a base width of 501 at ratio 0.5 gives 250.
        return (int) (baseWidth * getBannerAspectRatio());
    }

    public final int getBannerHeight() {
        float aspectRatio = getBannerAspectRatio();
        // Height is the width of four columns in column-system type 0 times the image ratio, so
        // wide and two-banner headers share one height whatever the screen width.
        int bassScreenWidth = (int) new HwColumnSystem(getContext(), 0).getColumnWidth(4);
        return (int) (bassScreenWidth * aspectRatio);
    }

    /**
     * Space left beside the visible page on 12-column grids: content width minus four of twelve
     * columns, three gutters and both margins. With content 1200, gutter 12 and margin 24: (1200 −
     * 132 − 48) / 12 = 85, then 1200 − 340 − 36 − 48 = 776.
     */
    public final int getWideBannerWidth() {
        int gutter = getResources().getDimensionPixelSize(R.dimen.help_margin_12);
        int singleColumnMargin = getResources().getDimensionPixelSize(R.dimen.help_margin_24);
        final int remainingColumnWidth = getContentWidth() - 11 * gutter;
        final int remainingColumnWidth12 = remainingColumnWidth - 2 * singleColumnMargin;
        int singleColumnWidth12 = remainingColumnWidth12 / 12;
        return getContentWidth() - 4 * singleColumnWidth12 - 3 * gutter - 2 * singleColumnMargin;
    }

    /**
     * Same idea for 8-column grids, but only one margin is taken off at the end. With content 800,
     * gutter 8 and margin 16: (800 − 56 − 32) / 8 = 89, then 800 − 356 − 24 − 16 = 404.
     */
    public final int getNarrowBannerWidth() {
        int gutter = getResources().getDimensionPixelSize(R.dimen.help_margin_8);
        int singleColumnMargin = getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_large);
        final int remainingColumnWidth = getContentWidth() - 7 * gutter;
        final int remainingColumnWidth12 = remainingColumnWidth - 2 * singleColumnMargin;
        int singleColumnWidth12 = remainingColumnWidth12 / 8;
        return getContentWidth() - 4 * singleColumnWidth12 - 3 * gutter - singleColumnMargin;
    }

    public void setBannerPadding(View bannerView, int columnCount) {
        // An 8-column grid gets start padding only; every other count gets equal padding on both
        // sides.
        if (columnCount == 8) {
            bannerView.setPadding(getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_large), 0,
                0, 0);
        } else {
            bannerView.setPadding(getResources().getDimensionPixelSize(R.dimen.help_margin_24), 0, getResources().getDimensionPixelSize(R.dimen.help_margin_24), 0);
        }
    }

    public final Pair<Integer, Integer> getBannerImageSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The options set no bounds-only flag, so the whole drawable is decoded here just to read
        // outWidth and outHeight.
        BitmapFactory.decodeResource(getResources(), R.drawable.drive_type_skill_division_image, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return Pair.create(width, height);
    }

    public final View createWideBannerHeader() {
        // Inflated with no parent, so the pager's layout params are set explicitly below.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.help_main_header_wide_all, null);
        BannerViewPager bannerViewPager = headerView.findViewById(R.id.banner_layout);
        int gutter = getResources().getDimensionPixelSize(R.dimen.help_margin_12);
        int gridColumnCount = ScreenSizeUtil.getGridColumnCount(getContext());
        int spaceWidth;
        // Grids wider than 8 columns use the 12-column width with the wider gutter; narrower grids
        // switch both gutter and width to the 8-column values.
        if (gridColumnCount > 8) {
            spaceWidth = getWideBannerWidth();
        } else {
            gutter = getResources().getDimensionPixelSize(R.dimen.help_margin_8);
            spaceWidth = getNarrowBannerWidth();
        }
        LinearLayout.LayoutParams layoutParams
            = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, getBannerHeight());
        bannerViewPager.setLayoutParams(layoutParams);
        bannerViewPager.setBannerData(bannerImageIds)
            .setPageMarginAndPadding(gutter, 0, spaceWidth)
            .addBannerView().setBannerClickListener(this::onWideBannerClick);
        setBannerPadding(bannerViewPager, gridColumnCount);
        return headerView;
    }

    /**
     * Used for exactly two banners: scrolling is turned off, so both banners stay in place and
     * click positions are taken as direct indices.
     */
    public final View createHorizontalBannerHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.help_main_header_wide, null);
        BannerHorizontalViewPager bannerViewPager = headerView.findViewById(R.id.banner_hlayout);
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.help_margin_24);
        int pageWidth = getResources().getDimensionPixelSize(R.dimen.help_margin_8);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getBannerHeight());
        bannerViewPager.setLayoutParams(layoutParams);
        bannerViewPager.setBannerData(bannerImageIds)
                .setPageMarginAndPadding(pageWidth, pageMargin)
                .addBannerView()
                .setScrollEnabled(false)
                .setOnBannerClickListener(this::onHorizontalBannerClick);

        return headerView;
    }

    public final void onWideBannerClick(int position) {
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "click bannerView too fast");
            return;
        }
        // The modulo maps any pager position to a banner index; an empty bannerImageIds would make
        // it throw ArithmeticException.
        openSkillBannerDetail(position % bannerImageIds.size());
    }

    public final void onHorizontalBannerClick(int position) {
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "click bannerView too fast");
            return;
        }
        openSkillBannerDetail(position);
    }

    public final View createBannerHeader() {
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_large);
        final int deviceUiWidth = RingDeviceFit.getInstance().getCenterX();
        // Banner width is the screen width minus the page margin on each side and twice the
        // RingDeviceFit center offset.
        int width = VaUtils.getScreenWidth() - pageMargin * 2 - deviceUiWidth * 2;
        int scaledWidth = scaleByAspectRatio(width);
        int height = getBannerImageSize().second;
        // Extra height scales 48 by the banner's scaled width over the image height, with a 200 dp
        // height used when the image height is 0. For example, a scaled width of 500 and an image
        // height of 300 give 48 / 300 × 500 = 80.
        int reservedHeight = (int) (48.0f / (height == 0 ? ScreenSizeUtil.dpToPx(200.0f, getContext()) : height) * scaledWidth);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.help_main_header, null);
        VaBannerView banner = headerView.findViewById(R.id.banner_layout);
        new VaBannerView.Builder()
                .setHeight(scaleByAspectRatio(width))
                .setWidth(width)
                .setSpaceHeight(reservedHeight)
                .setPageMargin(pageMargin)
                .setData(bannerImageIds)
                .setClickListener(this::onBannerClick)
                .apply(banner);
        return headerView;
    }

    public final void openSkillBannerDetail(int position) {
        Intent intent = new Intent(getActivity(), SkillBannerDetailActivity.class);
        Map<String,Object> map = new ArrayMap<>();
        // An out-of-range position still opens the detail screen, just without a skill_type extra
        // and with an empty report map.
        if (0 <= position && position < bannerDetailList.size()) {
            intent.putExtra("skill_type", bannerDetailList.get(position));
            map.put("type", "1");
            map.put("module", "banner");
            map.put("activity", bannerDetailList.get(position).getTitle());
            map.put("reportSession", FusionReportUtils.getFragmentSession("SkillCenterActivity"));
        }
        intent.putExtra("from_last_page", "SkillCenterActivity");
        // Request code 1 goes with the result from SkillBannerDetailActivity; the report is sent
        // after the launch, whether or not the position was valid.
        startActivityForResult(intent, 1);
        ReportUtils.reportWithMap(66093, map);
    }

    public final void onBannerClick(int position) {
        if (IaUtils.isRapidClick()) {
            VaLog.i(TAG, "click too fast");
            return;
        }
        openSkillBannerDetail(position % bannerImageIds.size());
    }

    public final View createHeaderView() {
        // Exactly two banners get the non-scrolling two-banner header; any other count gets the
        // wide pager.
        if (bannerImageIds.size() == 2) {
            return createHorizontalBannerHeader();
        }
        return createWideBannerHeader();
    }

    public void setupRecyclerView(View view) {
        // getView() is null before the view exists or after it is destroyed, so a configuration
        // change at those times does nothing.
        if (view == null) {
            return;
        }
        // The order matters: the hooks must set the adapter and banner lists before the header
        // check reads them, and the adapter is attached only after its header is in place.
        prepareAdapter();
        prepareData();
        addHeaderViewIfNeeded();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(skillCenterAdapter);
    }

    /**
     * Hook for subclasses to fill bannerDetailList, bannerImageIds and the adapter's data; the
     * base does nothing.
     */
    public void prepareData() {
    }

    /**
     * Hook for subclasses to create skillCenterAdapter; leaving it null makes
     * addHeaderViewIfNeeded throw once banners are present.
     */
    public void prepareAdapter() {
    }

    @Override
    public void initView() {
        recyclerView = (IaRecyclerView) findView(R.id.help_main_lv);
    }

    @Override
    public boolean shouldApplyImmersive() {
        // Immersive mode is applied only when the host is a SkillCenterActivity, not when the
        // fragment is embedded elsewhere.
        return getActivity() instanceof SkillCenterActivity;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the list and header so the banner sizes follow the new grid width.
        setupRecyclerView(getView());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
    }
}
