/*
 * Pages a fixed list of ready-made views in a ViewPager. Each view is itself the page key, so
 * instantiateItem adds it to the container and returns it, and destroyItem removes it. Every page
 * except the last is drawn at 98% width, so part of the next page shows.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.huawei.vassistant.phonebase.util.PrivacyHelper;

import java.util.List;

/**
 * 责任描述：ViewPager适配器
 */

public class SkillTypePagerAdapter extends PagerAdapter {
    /**
     * Views are built by the caller; this adapter only attaches and detaches them.
     */
    public List<View> pageViews;
    /**
     * Read once at construction, so a later change to privacy consent is not reflected here.
     */
    public boolean iaEnabled;

    public SkillTypePagerAdapter(Context context, List<View> pageViews) {
        this.pageViews = pageViews;
        iaEnabled = PrivacyHelper.isPrivacyAgreed();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 溢出防护
        if (container == null || !(object instanceof View)) {
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public float getPageWidth(int position) {
        // 最后一页占满全屏展示
        if (position == pageViews.size() - 1) {
            return super.getPageWidth(position);
        }
        // Pages before the last take 98% of the width, leaving the next page slightly visible.
        return 0.98F;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    @Nullable
    public Object instantiateItem(ViewGroup container, int position) {
        // 溢出防护
        if (position < 0 ||  position > pageViews.size() - 1) {
            // An out-of-range position yields no page, and nothing is added to the container.
            return null;
        }
        if (container != null) {
            container.addView(pageViews.get(position));
        }
        return pageViews.get(position);
    }
}
