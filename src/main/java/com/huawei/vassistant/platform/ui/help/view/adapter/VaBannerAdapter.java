/*
 * Builds banner pages for a pager from a list of layout resource IDs. Each page inflates a wrapper
 * layout and puts the chosen banner layout inside its frame. A tap on the frame passes the page
 * position to the registered listener. The list and listener are set by the caller after
 * construction, and getCount treats a null list as empty.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Banner区适配器
 */
public class VaBannerAdapter extends HwPagerAdapter {

    /**
     * Layout resources, one per banner page; setBannerLayouts swaps the reference and may set it
     * to null.
     */
    public List<Integer> bannerLayoutIds = new ArrayList<>();

    public BannerClickListener clickListener;

    public Context context;

    /**
     * Banner区适配器
     *
     * @param context 上下文
     */
    public VaBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 溢出防护
        if (container == null || !(object instanceof View)) {
            return;
        }
        // Removes the wrapper view that instantiateItem added.
        container.removeView((View) object);
    }

    /**
     * 设置图片数据
     *
     * @param bannerLayouts 图片数据
     */
    public void setBannerLayouts(List<Integer> bannerLayouts) {
        this.bannerLayoutIds = bannerLayouts;
    }

    /**
     * 设置监听器
     *
     * @param clickListener 监听器
     */
    public void setBannerClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        if (bannerLayoutIds == null) {
            return 0;
        }
        return bannerLayoutIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (bannerLayoutIds == null || bannerLayoutIds.size() == 0 || context == null) {
            VaLog.warn("VaBannerAdapter", "banners size is 0");
            // Returns a placeholder that is not attached; isViewFromObject never matches it, so no
            // view is shown.
            return new Object();
        }

        // 溢出防护
        if (container == null) {
            VaLog.warn("VaBannerAdapter", "params container is null");
            return new Object();
        }

        View mView = LayoutInflater.from(context)
                .inflate(R.layout.item_banner_layout, container, false);
        FrameLayout bannerLayout = mView.findViewById(R.id.banner_fl);
        // The position wraps around the list size; with 3 banners, position 4 uses layout index 1.
        int pos = position % bannerLayoutIds.size();
        if (bannerLayoutIds.size() > pos) {
            bannerLayout.addView(LayoutInflater.from(context).inflate(bannerLayoutIds.get(pos), null));
        }

        // The listener gets the unwrapped pager position, not the wrapped index pos.
        bannerLayout.setOnClickListener(view -> onBannerClick(position, view));
        container.addView(mView);
        return mView;
    }

    private void onBannerClick(int position, View view) {
        // With no listener set, taps are ignored.
        if (clickListener != null) {
            clickListener.onClick(position);
        }
    }
}
