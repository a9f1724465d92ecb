/*
 * Builds a looping banner pager from a list of layout resource ids. With two or more banners the
 * reported count is effectively unbounded, and instantiateItem maps each pager position back onto
 * the list with a modulo, so the same layouts repeat as the user swipes. With one banner the pager
 * has a single page. Taps pass the pager position to an optional BannerClickListener, and
 * destroyItem removes what instantiateItem added.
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

public class BannerPagerAdapter extends HwPagerAdapter {
    private static final String TAG = "BannerPagerAdapter";
    public BannerClickListener bannerClickListener;
    public List<Integer> imageResIds;
    public Context context;

    public BannerPagerAdapter(List<Integer> imageResIds, Context context) {
        this.imageResIds = imageResIds;
        this.context = context;
    }

    @Override
    public int getCount() {
        // more than one banner: pretend an endless list so the pager can loop
        if (imageResIds.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return imageResIds.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (container == null) {
            VaLog.error(TAG, "params container is null");
            // Returned for invalid input; being no View, it fails isViewFromObject and destroyItem
            // skips it.
            return new Object();
        }
        if (imageResIds == null || imageResIds.size() == 0 || context == null) {
            VaLog.error(TAG, "banners size is 0");
            return new Object();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.banner_img_layout, container, false);
        FrameLayout imageFl = view.findViewById(R.id.banner_fl);
        // Folds the pager position onto the list: with three banners, position 7 gives 7 % 3 = 1,
        // the second banner.
        int realPosition = position % imageResIds.size();
        if (imageResIds.size() > realPosition) {
            imageFl.addView(LayoutInflater.from(context)
                .inflate(imageResIds.get(realPosition), null));
        }
        // The listener gets the unreduced pager position, for example 7 in the case above, not the
        // list index 1.
        imageFl.setOnClickListener(v -> onBannerClicked(position, v));
        container.addView(view);
        return view;
    }

    private void onBannerClicked(int position, View view) {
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

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }
}
