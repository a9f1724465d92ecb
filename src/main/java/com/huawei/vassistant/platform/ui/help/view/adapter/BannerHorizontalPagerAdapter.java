/*
 * Builds pager pages from a list of banner layout resource ids, each page half the pager's width
 * so that two banners share one screen. instantiateItem inflates a shared frame, inflates the
 * banner layout at that position into it, and routes taps to the optional BannerClickListener. It
 * also pads the first two pages toward each other. pagePadding is read only while a page is built,
 * so setPagePadding must run before the pager creates pages.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.help.BannerClickListener;

import java.util.List;

public class BannerHorizontalPagerAdapter extends HwPagerAdapter {
    private static final String TAG = "BannerHorizontalPagerAdapter";
    public BannerClickListener bannerClickListener;
    public List<Integer> imageResIds;
    public int pagePadding;
    public Context context;

    public BannerHorizontalPagerAdapter(List<Integer> imageResIds, Context context) {
        this.imageResIds = imageResIds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageResIds.size();
    }

    @Override
    public float getPageWidth(int position) {
        // A fraction of 0.5 asks the pager for pages half its width, so positions 0 and 1 fill one
        // screen side by side.
        return 0.5f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (container == null) {
            VaLog.error(TAG, "params container is null");
            // A plain Object is not a View, so isViewFromObject never matches it and destroyItem
            // skips it.
            return new Object();
        }
        if (imageResIds == null || imageResIds.size() == 0 || context == null) {
            VaLog.error(TAG, "banners size is 0");
            return new Object();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.banner_img_layout, container, false);
        FrameLayout imageFl = view.findViewById(R.id.banner_fl);
        // Guards the list lookup; a position past the end still gets an empty, clickable frame.
        if (imageResIds.size() > position) {
            imageFl.addView(LayoutInflater.from(context)
                    .inflate(imageResIds.get(position), null));
        }
        imageFl.setOnClickListener(v -> onBannerClicked(position, v));
        container.addView(view);
        // Splits the gap between the two halves: with pagePadding 24, page 0 gets 12 on its right
        // and page 1 gets 12 on its left, 24 in total. Later positions get no padding.
        if (position == 0) {
            imageFl.setPadding(0, 0, pagePadding / 2, 0);
        }
        if (position == 1) {
            imageFl.setPadding(pagePadding / 2, 0,0 , 0);
        }
        return view;
    }

    public final void onBannerClicked(int position, View view) {
        if (bannerClickListener != null) {
            bannerClickListener.onClick(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container == null || !(object instanceof View)) {
            return;
        }
        container.removeView((View) object);
    }

    public void setPagePadding(int pagePadding) {
        this.pagePadding = pagePadding;
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }
}
