/*
 * Pager adapter that shows a list of ready-made views as pages. It adds a view to the container
 * when its page is instantiated and removes it when the page is destroyed, matching pages to views
 * by identity.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.List;

/**
 * CardViewPagerAdapter
 *
 * viewpager的adapter
 */
public class CardViewPagerAdapter extends HwPagerAdapter {
    public List<View> views;

    public CardViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * 更新数据
     *
     * @param views view列表
     */
    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object view) {
        // -2 is the pager's no-position value, so after setViews every page is destroyed and
        // rebuilt from the new list.
        return -2;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        if (view instanceof View) {
            View v = (View) view;
            container.removeView(v);
        }
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (position >= 0 && position <= views.size() - 1) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }
        // Out-of-range positions get a fresh Object, which isViewFromObject matches with no view.
        return new Object();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
