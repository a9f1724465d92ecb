package com.huawei.hiscenario;

import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hiscenario.create.view.MyTabItem;
import com.huawei.hiscenario.create.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar of the scenario page: its tab items (MyTabItem, which draw their title centred on
 * contentHeight and baselineOffset) select pages of the view pager, and follow the page shown.
 */
public class TabLayout2 {
    public final View rootView;

    public MyViewPager viewPager;

    public Handler handler;

    /**
     * Height of the tab text line and the baseline's offset inside it, for the tabs' text size.
     */
    public int contentHeight;

    public int baselineOffset;

    private final List<MyTabItem> tabs = new ArrayList<>();

    public TabLayout2(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Binds the tab views (by id) to their titles (string resources), in page order.
     */
    public void initTabs(int[] tabItemIds, int[] tabTitleIds) {
        tabs.clear();
        for (int i = 0; i < tabItemIds.length && i < tabTitleIds.length; i++) {
            MyTabItem tab = rootView.findViewById(tabItemIds[i]);
            if (tab == null) {
                continue;
            }
            tab.setTextResId(tabTitleIds[i]);
            tab.setTabLayout(this);
            final int page = i;
            tab.setOnClickListener(view -> selectPage(page));
            tabs.add(tab);
        }
        measureText();
    }

    public void onLanguageChanged() {
        for (MyTabItem tab : tabs) {
            tab.requestLayout();
            tab.invalidate();
        }
    }

    public void onConfigurationChanged() {
        measureText();
        onLanguageChanged();
    }

    public void selectPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
        updateSelection(page);
    }

    private void updateSelection(int page) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == page);
        }
    }

    private void measureText() {
        if (tabs.isEmpty()) {
            return;
        }
        Paint paint = new Paint();
        paint.setTextSize(tabs.get(0).tabTextSize);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        contentHeight = metrics.descent - metrics.ascent;
        baselineOffset = -metrics.ascent;
    }

    /**
     * Keeps the selected tab on the page shown.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
