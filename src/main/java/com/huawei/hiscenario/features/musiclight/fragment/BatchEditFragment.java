/*
 * Shows the twelve light modes as a paged grid and edits the ranges that apply to the whole group
 * of lights. onCreateView sizes the grid from the screen type and picks a layout. onViewCreated
 * then builds the mode list, binds the pager and selects the stored rhythm. A tap reaches
 * onModeClick through the adapter's listener; it stores a 1-based rhythm id, selects the mode by
 * rebuilding every page, and through markChanged drops all per-device settings. loadData refills
 * the range views from the whole-group settings.
 */
package com.huawei.hiscenario.features.musiclight.fragment;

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

import com.huawei.hiscenario.BatchEditPageChangeListener;
import com.huawei.hiscenario.LightModeIcons;
import com.huawei.hiscenario.LightModeListener;
import com.huawei.hiscenario.ViewListPagerAdapter;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.features.musiclight.adapter.LanternAdapter;
import com.huawei.hiscenario.features.musiclight.bean.LightModeBean;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;

public class BatchEditFragment extends EditFragment implements LightModeListener {
    public NestedScrollView scrollView;

    public HwViewPager pager;

    public HwDotsPageIndicator pageIndicator;

    /**
     * Side margin in pixels for the mode pager's container. It is worked out in onCreateView and
     * applied in onViewCreated, so onCreateView must run first.
     */
    public int horizontalMargin;

    /**
     * Modes per pager page, which is also the number of grid columns, taken from the screen's
     * entrance page size. It must be positive, as buildPages divides by it.
     */
    public int columnsPerPage;

    /**
     * The LightModeBean list with ids "1" to "12", shared by every page adapter. After selectMode
     * exactly one entry is marked selected.
     */
    public ArrayList modes;

    /**
     * Holds only the last page's adapter, since buildPages reassigns it for each page.
     */
    public LanternAdapter adapter;

    public AutoScreenColumn screenColumn;

    /**
     * Set true in onViewCreated and never cleared here. While it is true, loadData also reselects
     * the mode named by the stored rhythm id.
     */
    public boolean rhythmPending;

    /**
     * Rebuilds every page from scratch and swaps in a new pager adapter, so a selection change
     * shows on all pages. modes, columnsPerPage and pager must already be set.
     */
    public final void buildPages() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The 1.0 forces floating division so a partly filled last page still counts: 12 modes at
        // 5 per page gives ceil(2.4) = 3 pages, where integer division would give 2.
        int pages = (int) Math.ceil(modes.size() * 1.0 / columnsPerPage);
        ArrayList<View> pageViews = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            HwRecyclerView recyclerView =
                    (HwRecyclerView) FindBugs.cast(inflater.inflate(R.layout.hiscenario_wisescenario_card_light_mode_view_new, pager, false));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnsPerPage));
            // Each page adapter gets the whole list plus its page index and page size, and reports
            // taps back to this fragment.
            adapter = new LanternAdapter(getActivity(), modes, i, columnsPerPage);
            adapter.modeListener = this;
            recyclerView.enableOverScroll(false);
            recyclerView.enablePhysicalFling(false);
            recyclerView.setAdapter(adapter);
            pageViews.add(recyclerView);

        }

        ViewListPagerAdapter pagerAdapter = new ViewListPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Clears every selected flag, marks one mode, rebuilds the pages and moves the pager and dots
     * to the page holding that mode. position must be 0 to 11, or the list lookup throws.
     */
    public final void selectMode(int position) {
        for (int i = 0; i < modes.size(); i++) {
            LightModeBean data = (LightModeBean) modes.get(i);
            data.setSelected(false);
        }

        LightModeBean data = (LightModeBean) modes.get(position);
        data.setSelected(true);
        buildPages();
        int index = position + 1;
        // Pages hold columnsPerPage modes. With 4 per page and position 4, index is 5, 5 / 4 = 1
        // with remainder 1, so 1 + 1 - 1 = page 1. This always equals position / columnsPerPage.
        int currentPage = index / columnsPerPage;
        if (currentPage > 0) {
            if (index % columnsPerPage > 0) {
                currentPage++;
            }
            currentPage--;
        }
        // Dots and pager both move to the computed page before the indicator is bound to the pager
        // again, which now holds the new adapter.
        pageIndicator.setSelectedPage(currentPage);
        pager.setCurrentItem(currentPage);
        pageIndicator.setViewPager(pager);
    }

    /**
     * The tapped mode becomes the rhythm of the whole group (ids are 1-based).
     */
    @Override
    public final void onModeClick(int position) {
        // With no whole-group info the id is not stored, but the mode is still selected and the
        // change still flagged.
        if (modeInfo != null && modeInfo.getWholeInfo() != null) {
            modeInfo.getWholeInfo().setRhythmId(String.valueOf(position + 1));
        }
        // Selection runs before markChanged, so the pages are rebuilt before the per-device
        // settings are cleared and the range labels redrawn.
        selectMode(position);
        markChanged();
    }

    @Override
    public final void loadData() {
        // The first call comes from EditFragment.onViewCreated; if modeInfo was neither set nor
        // restored by then, nothing is loaded.
        if (brightnessView == null || hueView == null || saturationView == null || modeInfo == null) {
            FastLogger.warn("First time load, those components might be null. Ignore them.");
            return;
        }

        loadRanges(modeInfo.getWholeInfo());
        // Saturation and brightness switch to their multiple-values display whenever any
        // per-device setting exists; hue keeps the value just loaded.
        if (CollectionUtils.isNotEmpty(modeInfo.getUnitInfos())) {
            saturationView.showMultipleValues();
            brightnessView.showMultipleValues();
        }

        if (rhythmPending) {
            // Rhythm ids are 1-based, so "1" selects mode 0. A null id selects mode 0, as in
            // onViewCreated; any other id must parse and lie in 1..12, or the list lookup throws.
            String rhythmId = modeInfo.getWholeInfo().getRhythmId();
            int rhythm = rhythmId == null ? 0 : Integer.parseInt(rhythmId) - 1;
            selectMode(rhythm);
        }
    }

    @Override
    public final void markChanged() {
        // The base call flags the activity as changed; then the per-device list is emptied, so
        // only the whole-group settings remain.
        super.markChanged();
        if (modeInfo != null && modeInfo.getUnitInfos() != null) {
            modeInfo.getUnitInfos().clear();
        }

        if (saturationView != null) {
            int[] ranges = saturationView.ranges;
            int min = ranges[0];
            int max = ranges[1];
            // Equal ends show one value, so 40 and 40 give "40%"; otherwise 20 and 80 give "20",
            // then the split string, then "80%". The label is rebuilt from the view's current
            // ranges.
            String text = min == max ? min + "%"
                    : new StringBuilder().append(min).append(saturationView.getResources().getString(R.string.split))
                            .append(max).append("%").toString();
            saturationView.progressView.setText(text);
        }

        if (brightnessView != null) {
            int[] ranges = brightnessView.ranges;
            int min = ranges[0];
            int max = ranges[1];
            String text = min == max ? min + "%"
                    : new StringBuilder().append(min).append(brightnessView.getResources().getString(R.string.split))
                            .append(max).append("%").toString();
            brightnessView.progressView.setText(text);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The column count and the screen type both come from AutoScreenColumn, and they fix the
        // grid width, the margins and the layout below.
        screenColumn = new AutoScreenColumn(requireContext());
        columnsPerPage = screenColumn.getHomeEntrancePageSize();
        int itemMargin;
        // Tablets assume a fixed row of ten 48dp items with nine 20dp gaps, whatever
        // columnsPerPage is, and also subtract the toolbar content margin on both sides.
        if (screenColumn.getScreenType() == ScreenType.SCREEN_PAD) {
            int screenWidth = ScreenUtils.getScreenWidth(requireContext());
            horizontalMargin = (screenWidth
                    - (screenColumn.getLrMarginForToolbarContent() * 2)
                    - (SizeUtils.dp2px(20.0F) * 9)
                    - (SizeUtils.dp2px(48.0F) * 10)) / 2;
        }
        else if (screenColumn.getScreenType() == ScreenType.SCREEN_MATE_X) {
            int screenWidth = ScreenUtils.getScreenWidth(requireContext());
            itemMargin = 12;
            // Foldables use 12dp gaps between columnsPerPage items of 60dp, less the toolbar
            // content margin and the card margin on both sides.
            horizontalMargin = (screenWidth
                    - (screenColumn.getLrMarginForToolbarContent() * 2)
                    - (screenColumn.getCardLRMargin() * 2)
                    - (SizeUtils.dp2px(itemMargin) * (columnsPerPage - 1))
                    - (SizeUtils.dp2px(60.0F) * columnsPerPage)) / 2;
        }
        else {
            int screenWidth = ScreenUtils.getScreenWidth(requireContext());
            // Example: a 1080px screen, 48px card margins, 4 columns and 3px per dp give (1080 -
            // 96 - 3 * 72 - 4 * 180) / 2 = 24px on each side.
            horizontalMargin = (screenWidth
                    - (screenColumn.getCardLRMargin() * 2)
                    - (SizeUtils.dp2px(24.0F) * (columnsPerPage - 1))
                    - (SizeUtils.dp2px(60.0F) * columnsPerPage)) / 2;
        }
        // More than four columns uses the pad layout; both layouts must contain the ids looked up
        // in onViewCreated.
        if (columnsPerPage > 4) {
            return inflater.inflate(R.layout.hiscenario_fragment_batch_edit_pad, container, false);
        }
        else {
            return inflater.inflate(R.layout.hiscenario_fragment_batch_edit, container, false);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base call binds the range views, may restore modeInfo and runs loadData, all before
        // the mode list and pager below exist.
        super.onViewCreated(view, savedInstanceState);
        // Set after super, so the loadData call made during this first view creation skips rhythm
        // selection; the rhythm is selected further down instead.
        rhythmPending = true;

        ArrayList list = new ArrayList<>();
        String[] names = requireContext().getResources().getStringArray(R.array.hiscenario_light_mode);
        // Ids run 1 to 12. The names array needs at least 12 entries and ICONS needs an entry for
        // each key 1 to 12, or this throws.
        for (int i = 1; i <= 12; i++) {
            int icon = (Integer) LightModeIcons.ICONS.get(i);
            String name = names[i - 1];
            list.add(new LightModeBean(String.valueOf(i), name, icon, false));
        }
        modes = list;
        scrollView = view.findViewById(R.id.batch_scroll);
        pager = view.findViewById(R.id.vp_dot);
        pageIndicator = view.findViewById(R.id.indicator_dot);
        RelativeLayout relativeLayout = view.findViewById(R.id.rhyme_relative);
        // The cast requires the container's parent to be a LinearLayout; the margins are written
        // into its params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) FindBugs.cast(relativeLayout.getLayoutParams());
        layoutParams.leftMargin = horizontalMargin;
        layoutParams.rightMargin = horizontalMargin;

        buildPages();
        pageIndicator.setSelectedPage(pager.getCurrentItem());
        pageIndicator.setViewPager(pager);
        pager.addOnPageChangeListener(new BatchEditPageChangeListener(this));

        int rhyme;
        int currentPage = 0;
        // modeInfo and its whole-group info must be set here. The page maths matches selectMode:
        // id "7" at 4 per page gives index 7, and 7 / 4 = 1 with remainder 3. That gives page 1 +
        // 1 - 1 = 1 and mode 6.
        if (modeInfo.getWholeInfo().getRhythmId() != null) {
            rhyme = Integer.parseInt(modeInfo.getWholeInfo().getRhythmId()) - 1;
            int index = Integer.parseInt(modeInfo.getWholeInfo().getRhythmId());
            currentPage = index / columnsPerPage;
            if (currentPage > 0) {
                if (index % columnsPerPage > 0) {
                    currentPage++;
                }
                currentPage--;
            }
        }
        else {
            rhyme = 0;
        }

        // Only the bean's flag is set here; the pages are not rebuilt, and their adapters hold
        // this same list.
        LightModeBean data = (LightModeBean) modes.get(rhyme);
        data.setSelected(true);
        if (!(pageIndicator == null || pager == null)) {
            pageIndicator.setSelectedPage(currentPage);
            pager.setCurrentItem(currentPage);
            pageIndicator.setViewPager(pager);
        }
    }
}
