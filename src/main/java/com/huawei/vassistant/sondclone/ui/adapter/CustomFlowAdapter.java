/*
 * Pager adapter whose pages are a fixed list of prebuilt views, and which also acts as the pager's
 * page-change listener. While the pager scrolls it sets the current page's padding in proportion
 * to the scroll offset and the next page's padding in proportion to what remains. As a result, a
 * settled page has no padding and its right-hand neighbour has the full inset. Page selections are
 * passed to an optional OnPageSelectListener.
 */
package com.huawei.vassistant.sondclone.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.sondclone.ui.listener.OnPageSelectListener;

import java.util.List;

/**
 * Pager adapter that adjusts page padding while scrolling.
 *
 */
public class CustomFlowAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * The pager adds and removes these same instances directly; each position maps to one view.
     */
    public List<View> views;

    public int horizontalPadding;

    public int verticalPadding;

    public OnPageSelectListener pageSelectListener;

    /**
     * CustomFlowAdapter
     *
     * @param views view
     * @param horizontalPadding horizontal Padding
     * @param verticalPadding vertical Padding
     */
    public CustomFlowAdapter(List<View> views, int horizontalPadding, int verticalPadding) {
        this.views = views;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (views.size() <= 0 || position >= views.size()) {
            return;
        }
        // For example, with verticalPadding 40 and offset 0.25, the current page gets 10 and the
        // next page gets (int)(40 * 0.75) = 30.
        int weightPaddingVertical = (int) (verticalPadding * positionOffset);
        int weightPaddingHorizontal = (int) (horizontalPadding * positionOffset);
        views.get(position).setPadding(weightPaddingHorizontal, weightPaddingVertical,
            weightPaddingHorizontal, weightPaddingVertical);

        // The last page has no next page to pad.
        if (position < views.size() - 1) {
            int nextWeightPaddingVertical =
                (int) (verticalPadding * (1.0f - positionOffset));
            int nextWeightPaddingHorizontal =
                (int) (horizontalPadding * (1.0f - positionOffset));
            views.get(position + 1).setPadding(
                nextWeightPaddingHorizontal, nextWeightPaddingVertical,
                nextWeightPaddingHorizontal, nextWeightPaddingVertical);
        }
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An out-of-range position gets a blank placeholder view, so the pager always receives an
        // object.
        View view = views != null && position >= 0 && views.size() > position ?
            views.get(position) : new View(AppConfig.getAppContext());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Out-of-range positions are ignored.
        if (views == null || position < 0 || views.size() <= position) {
            return;
        }
        container.removeView(views.get(position));
    }

    @Override
    public void onPageSelected(int position) {
        // Selections are dropped when no listener is set.
        if (pageSelectListener != null) {
            pageSelectListener.select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * setOnPageSelectListener
     *
     * @param selectListener selectListener
     */
    public void setOnPageSelectListener(OnPageSelectListener selectListener) {
        pageSelectListener = selectListener;
    }
}
