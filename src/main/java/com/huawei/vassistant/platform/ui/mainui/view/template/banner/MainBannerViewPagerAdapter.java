/*
 * Pager adapter for the portrait and multi-window banner. It inflates the phone-portrait item
 * layout, binds each page through bindBannerItem with a shared click handler, and relies on its
 * superclass for view pooling, tagging and stale-page detection.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.data.BannerItemData;

import org.jetbrains.annotations.NotNull;

public class MainBannerViewPagerAdapter extends HwReusableViewPagerAdapter<BannerItemData> implements BannerBindInterface {
    private static final String TAG = "MainBannerViewPagerAdapter";
    private BannerItemClickHandler clickHandler = new BannerItemClickHandler();
    private Context context;
    private BannerViewHolder bannerViewHolder;

    /**
     * MainBannerViewPagerAdapter
     *
     * @param context context
     * @param hwViewPager hwViewPager
     * @param holder holder
     */
    public MainBannerViewPagerAdapter(Context context, HwViewPager hwViewPager, @NotNull BannerViewHolder holder) {
        super(hwViewPager);
        this.context = context;
        bannerViewHolder = holder;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_item_phone_portrait1;
    }

    /**
     * Pooled views can come back here, so each bind builds a new BannerItemBaseHolder over the
     * view instead of keeping one per view.
     */
    @Override
    public void onBindView(View itemView, int position) {
        if (position >= 0 && position < dataList.size()) {
            BannerItemData data = dataList.get(position);
            if (data == null) {
                return;
            }
            BannerItemBaseHolder bannerItemBaseHolder = new BannerItemBaseHolder(itemView);
            VaLog.debug(TAG, "position : {}, getImageUrl: {}", position, data.getImageUrl());
            bindBannerItem(data, bannerItemBaseHolder, position, clickHandler);
        }
    }

    @NotNull
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Identity works because instantiateItem returns the page view itself as the key object.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * After the removal, notifyDataSetChanged makes getItemPosition return POSITION_NONE for pages
     * whose tagged data no longer matches their index, so those pages are rebuilt.
     */
    @Override
    public void onCancelClick(int position) {
        VaLog.d(TAG, "cancel click");
        dataList.remove(position);
        notifyDataSetChanged();
        if (dataList.size() <= 0) {
            bannerViewHolder.onBannerEmpty();
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

}
