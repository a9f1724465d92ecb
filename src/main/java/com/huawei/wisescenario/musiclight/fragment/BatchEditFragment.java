/*
 * Edits one whole-mode setting for all lights: a pager of grid pages lists the light modes, and
 * the parent's three range views set hue, saturation and brightness. onCreateView works out
 * pageSize and pageMargin from the screen type before inflating, and onViewCreated then uses them
 * to size the row and build the pages. Picking a mode through onResult records its rhythm on
 * modeInfo's whole info, rebuilds the pages and clears the per-device unit infos, so the whole
 * setting replaces them. refreshData reloads the ranges from modeInfo, and when unit infos exist
 * it switches the saturation and brightness views to their multi-value display.
 */
package com.huawei.wisescenario.musiclight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.IntCallback;
import com.huawei.hiscenario.LightModeProvider;
import com.huawei.hiscenario.LightPagerAdapter;
import com.huawei.hiscenario.PageChangeListener;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.wisescenario.musiclight.adapter.LanternAdapter;
import com.huawei.wisescenario.musiclight.bean.LightModeBean;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchEditFragment extends EditFragment implements IntCallback {
    public static final Logger LOGGER3 = LoggerFactory.getLogger(BatchEditFragment.class);
    public HwViewPager viewPager;
    public LanternAdapter lanternAdapter;
    public HwDotsPageIndicator dotsIndicator;
    /**
     * Filled in onViewCreated. Each entry's selected flag marks the chosen mode, and after
     * selectItem exactly one entry is flagged.
     */
    public List<LightModeBean> lightModeList;
    public RelativeLayout rhymeLayout;
    public NestedScrollView scrollView;
    public boolean loaded;
    /**
     * Modes per pager page and columns per grid, set in onCreateView. It must be positive, since
     * pageForPosition and buildPages divide by it.
     */
    public int pageSize;
    /**
     * Left and right pixel margin given to rhymeLayout: half of the width left over after gaps and
     * items, which centres the row.
     */
    public int pageMargin;
    public AutoScreenColumn screenColumn;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        screenColumn = new AutoScreenColumn(requireContext());

        // 灯带按行数展示，同时外间距根据列数调整
        pageSize = screenColumn.getHomeEntrancePageSize();
        // Phone example with pageSize 4, a 1080 px screen, a 48 px card margin, dp2px(24) = 72 and
        // dp2px(60) = 180: total = 1080 - 96 - 216 = 768, itemsWidth = 720, so pageMargin = 24.
        int gap;
        int total;
        int itemsWidth;
        // The pad branch sizes for ten 48dp items and nine gaps, whatever pageSize is.
        if (screenColumn.getScreenType() == ScreenType.SCREEN_PAD) {
            gap = CollectionUtils.dp2px(20);
            total = ScreenUtils.getScreenWidth(requireContext())
                - screenColumn.getLrMarginForToolbarContent() * 2 - gap * 9;
            itemsWidth = CollectionUtils.dp2px(48) * 10;
        } else if (screenColumn.getScreenType() == ScreenType.SCREEN_MATE_X) {
            gap = CollectionUtils.dp2px(12);
            total = ScreenUtils.getScreenWidth(requireContext())
                - screenColumn.getLrMarginForToolbarContent() * 2 - screenColumn.getCardLRMargin() * 2
                - gap * (pageSize - 1);
            itemsWidth = CollectionUtils.dp2px(60) * pageSize;
        } else {
            gap = CollectionUtils.dp2px(24);
            total = ScreenUtils.getScreenWidth(requireContext())
                - screenColumn.getCardLRMargin() * 2 - gap * (pageSize - 1);
            itemsWidth = CollectionUtils.dp2px(60) * pageSize;
        }
        // Integer division rounds down. The result is negative when the items are wider than the
        // space left.
        pageMargin = (total - itemsWidth) / 2;
        // More than four modes per page selects the pad layout.
        int layoutId = pageSize > 4
            ? R.layout.hiscenario_fragment_batch_edit_pad
            : R.layout.hiscenario_fragment_batch_edit;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super, because super calls refreshData. That run then skips selectItem, which
        // needs lightModeList and the pager, both set up below.
        loaded = true;
        lightModeList = LightModeProvider.getLightModes(requireContext());
        scrollView = view.findViewById(R.id.batch_scroll);
        viewPager = view.findViewById(R.id.vp_dot);
        dotsIndicator = view.findViewById(R.id.indicator_dot);
        rhymeLayout = view.findViewById(R.id.rhyme_relative);
        // The row's parent must give it LinearLayout params, or the cast below throws
        // ClassCastException.
        ViewGroup.LayoutParams layoutParams = rhymeLayout.getLayoutParams();
        FindBugs.cast(layoutParams);
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) layoutParams;
        l.rightMargin = l.leftMargin = pageMargin;

        buildPages();
        dotsIndicator.setSelectedPage(viewPager.getCurrentItem());
        dotsIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        // 显示视觉效果
        int page = 0;
        int id = 0;
        // rhythmId is 1-based: id indexes lightModeList, and pageForPosition takes the 1-based
        // value. With no mode or no rhythmId, the first mode is selected on page 0. A non-numeric
        // id throws NumberFormatException.
        if (modeInfo != null && modeInfo.getWholeInfo().getRhythmId() != null) {
            id = Integer.parseInt(modeInfo.getWholeInfo().getRhythmId()) - 1;
            page = pageForPosition(Integer.parseInt(modeInfo.getWholeInfo().getRhythmId()));
        }
        // Example with rhythmId "6" and pageSize 4: id is 5, and page is pageForPosition(6) = 1.
        lightModeList.get(id).setSelected(true);
        if (dotsIndicator != null && viewPager != null) {
            dotsIndicator.setSelectedPage(page);
            viewPager.setCurrentItem(page);
            // The indicator is attached again after the page change, in the same order selectItem
            // uses.
            dotsIndicator.setViewPager(viewPager);
        }
    }

    /**
     * onResult
     *
     * @param index index
     */
    @Override
    public void onResult(int index) {
        // index is 0-based into lightModeList, as reported by the LanternAdapter this fragment
        // listens to. selectItem runs first to rebuild the pages. onRangeChanged then marks the
        // callback editable and drops per-device settings, so modeInfo must be non-null here.
        selectItem(index);
        modeInfo.getWholeInfo().setRhythmId(lightModeList.get(index).getRhythmId());
        modeInfo.getWholeInfo().setRhythmName(lightModeList.get(index).getRhythmName());
        onRangeChanged();
    }

    /**
     * pageForPosition
     *
     * @param position position of each light
     * @return page
     */
    public int pageForPosition(int position) {
        // Maps a 1-based position to a page of pageSize, for example with 4 per page 1-4 to page 0,
        // 5-8 to page 1, and 8 to 8/4 - 1 = 1. Positions of 0 or less give page 0.
        int page = position / pageSize;
        if (page <= 0) {
            page = 0;
        } else {
            if (position % pageSize <= 0) {
                page--;
            }
        }
        return page;
    }

    @Override
    public void refreshData() {
        // The views are bound in the parent's onViewCreated and modeInfo arrives through
        // setModeInfo. Both paths call this method, so whichever of the two runs second does the
        // load.
        if (brightnessRange == null || hueRange == null || saturationRange == null || modeInfo == null) {
            LOGGER3.warn("First time load, those components might be null. Ignore them.");
            return;
        }

        loadRanges(modeInfo.getWholeInfo());
        // Existing unit infos mean devices carry their own ranges, so the whole-mode views switch
        // to a multi-value display.
        if (CollectionUtils.isNotEmpty(modeInfo.getUnitInfos())) {
            resetCardViews();
        }
        // loaded is only set in onViewCreated; before that the pager is not built. selectItem is
        // 0-based, hence the -1. With no rhythmId, the first mode is selected, as in onViewCreated.
        if (loaded) {
            String rhythmId = modeInfo.getWholeInfo().getRhythmId();
            selectItem(rhythmId == null ? 0 : Integer.parseInt(rhythmId) - 1);
        }
    }

    /**
     * Copies the three views' ranges into whole info. The views must be bound and modeInfo must be
     * non-null.
     */
    public void applyWholeConf() {
        writeRangesTo(modeInfo.getWholeInfo());
    }

    /**
     * position is 0-based. All flags are cleared and every page is rebuilt so the adapters show
     * the new flag. The position is then made 1-based for pageForPosition, e.g. position 4 with
     * pageSize 4 gives pageForPosition(5) = 1.
     */
    public final void selectItem(int position) {
        for (int i = 0; i < lightModeList.size(); i++) {
            lightModeList.get(i).setSelected(false);
        }
        lightModeList.get(position).setSelected(true);
        buildPages();
        int page = pageForPosition(position + 1);
        dotsIndicator.setSelectedPage(page);
        viewPager.setCurrentItem(page);
        dotsIndicator.setViewPager(viewPager);
    }

    @Override
    public void onRangeChanged() {
        // super marks the callback editable, so setCallback must have been called first.
        super.onRangeChanged();
        // Any change to the whole ranges or the mode discards the per-device overrides.
        if (modeInfo != null && modeInfo.getUnitInfos() != null) {
            modeInfo.getUnitInfos().clear();
        }
        // Only the saturation and brightness views are refreshed here; hue is not.
        if (saturationRange != null) {
            saturationRange.refreshProgress();
        }
        if (brightnessRange != null) {
            brightnessRange.refreshProgress();
        }
    }

    /**
     * Replaces the pager's adapter on each call, so callers set the current page afterwards.
     * Example: 10 modes with pageSize 4 give ceil(2.5) = 3 pages, the last holding 2. An empty
     * list gives no pages.
     */
    public final void buildPages() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int pageCount = (int) Math.ceil(lightModeList.size() * 1.0 / pageSize);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            View view = inflater.inflate(R.layout.hiscenario_wisescenario_card_light_mode_view_new, viewPager, false);
            FindBugs.cast(view);
            HwRecyclerView recyclerView = (HwRecyclerView) view;
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), pageSize));
            // Each page gets its own adapter with its page index. The field ends up holding the
            // last page's adapter.
            lanternAdapter = new LanternAdapter(getActivity(), lightModeList, i, pageSize);
            lanternAdapter.setListener(this);
            recyclerView.enableOverScroll(false); // 关闭欠滚与回弹效果
            recyclerView.enablePhysicalFling(false);
            recyclerView.setAdapter(lanternAdapter);
            pages.add(recyclerView);
        }
        LightPagerAdapter pagerAdapter = new LightPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
    }

    public void scrollToTop() {
        // scrollView is null until onViewCreated has run.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * IndividualEditFragment calls this when a device's range moves. There is no null check, so
     * the views must already be bound.
     */
    public void resetCardViews() {
        saturationRange.showMultiValues();
        brightnessRange.showMultiValues();
    }
}
