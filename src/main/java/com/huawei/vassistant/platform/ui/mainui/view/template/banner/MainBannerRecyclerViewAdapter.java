/*
 * RecyclerView adapter for the side-by-side banner layout. It keeps its own copy of the items,
 * binds each row through bindBannerItem with a shared click handler, and in landscape or non-phone
 * layouts resizes every item to half the usable screen width at a 21:9 ratio. A cancel click
 * removes the item and notifies the owning BannerViewHolder when the list becomes empty.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.data.BannerItemData;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MainBannerRecyclerViewAdapter
        extends RecyclerView.Adapter<MainBannerRecyclerViewAdapter.MyViewHolder>
        implements BannerBindInterface {
    private static final String TAG = "MainBannerRecycleViewAdapter";
    /**
     * This is a separate list from the holder's bannerItems; it only changes through the
     * constructor, replaceData and onCancelClick.
     */
    private List<BannerItemData> bannerItems = new ArrayList<>();
    private BannerItemClickHandler clickHandler = new BannerItemClickHandler();
    private Context context;
    private BannerViewHolder bannerViewHolder;
    private int screenWidth;

    /**
     * MainBannerRecyclerViewAdapter
     *
     * @param context         context
     * @param bannerItemsData bannerItemsData
     * @param holder          holder
     */
    public MainBannerRecyclerViewAdapter(Context context,
                                         List<BannerItemData> bannerItemsData, @NotNull BannerViewHolder holder) {
        this.context = context;
        bannerItems.addAll(bannerItemsData);
        bannerViewHolder = holder;
    }

    /**
     * Falls back to the current screen width when none was set, or when a non-positive width was
     * set.
     */
    private void adaptLandLayout(View itemView) {
        if (screenWidth <= 0) {
            screenWidth = VaUtils.getScreenWidth();
        }
        VaLog.debug(TAG, "adaptLandLayout, parentWidth: {}", screenWidth);
        // 在多窗口和大字体的情景下，banner根据卡片自适应
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.home_card_item_margin);
        int dreamMargin = context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
        // Two items fit side by side. For example, with screenWidth 2000, margin 40 and
        // dreamMargin 80, the width is (2000 - 40 - 160) * 0.5 = 900 and the height is 9 * 900 /
        // 21 = 385 after integer division.
        layoutParams.width = (int) ((screenWidth - margin - 2 * dreamMargin) * 0.5F);
        layoutParams.height = 9 * layoutParams.width / 21;
        itemView.setLayoutParams(layoutParams);
        VaLog.debug(TAG, "itemContainer width: {}", layoutParams.width);
    }

    /**
     * Exposes the view parts and ad registration needed by bindBannerItem, delegating each call to
     * one BannerItemBaseHolder created with the view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements BannerItemHolderInterface {
        private BannerItemBaseHolder baseHolder;

        public MyViewHolder(View itemView) {
            super(itemView);
            baseHolder = new BannerItemBaseHolder(itemView);
        }

        @Override
        public ImageView getImageView() {
            return baseHolder.getImageView();
        }

        @Override
        public ImageView getCancelView() {
            return baseHolder.getCancelView();
        }

        @Override
        public View getPpsAdTagLayout() {
            return baseHolder.getPpsAdTagLayout();
        }

        @Override
        public PPSNativeView getPpsRootView() {
            return baseHolder.getPpsRootView();
        }

        @Override
        public void register(INativeAd iNativeAd) {
            baseHolder.register(iNativeAd);
        }

        @Override
        public void unregister() {
            baseHolder.unregister();
        }
    }

    @Override
    public int getItemCount() {
        if (bannerItems == null) {
            return 0;
        }
        return bannerItems.size();
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.banner_item1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull MyViewHolder holder, int position) {
        // Positions outside the list and null items return without binding, so the recycled view
        // keeps whatever it showed before.
        if (position >= 0 && position < bannerItems.size()) {
            BannerItemData data = bannerItems.get(position);
            if (data == null) {
                return;
            }
            VaLog.debug(TAG, "position : {}, getImageUrl: {}", position, data.getImageUrl());
            bindBannerItem(data, holder, position, clickHandler);
            // Items are resized only in landscape or on a non-phone screen layout; otherwise the
            // XML size is kept.
            if (IaUtils.isLandscape() || !IaUtils.isPhoneScreenLayout()) {
                // 在多窗口和大字体的情景下，banner根据卡片自适应
                adaptLandLayout(holder.itemView);
            }
        }
    }

    /**
     * Copies the list and refreshes every row.
     */
    public void replaceData(List<BannerItemData> bannerItemsData) {
        bannerItems.clear();
        bannerItems.addAll(bannerItemsData);
        notifyDataSetChanged();
    }

    @NotNull
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The position must be inside bannerItems, or remove throws. The full refresh rebinds every
     * row, so the positions given to later click callbacks match the shortened list.
     */
    @Override
    public void onCancelClick(int position) {
        VaLog.d(TAG, "cancel click");
        bannerItems.remove(position);
        notifyDataSetChanged();
        if (bannerItems.size() <= 0) {
            bannerViewHolder.onBannerEmpty();
        }
    }

    /**
     * A non-positive value makes adaptLandLayout use the current screen width instead.
     */
    public void setScreenWidth(int width) {
        screenWidth = width;
    }
}
