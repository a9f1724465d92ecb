/*
 * Binds one banner item's data to a holder's views and covers three cases: an item that already
 * carries a loaded native ad, a commercial item whose ad must still be fetched, and a plain banner
 * that opens its target on click. Implementers supply the context for image loading, a log tag,
 * and onCancelClick. The default methods call onCancelClick to drop an item whose ad has no image
 * or failed to load. Each bind first hides the ad tag and close mark, so a recycled holder never
 * shows them for a plain banner; setNativeAd turns them back on once an ad is registered.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.advertisement.AdParserCallback;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.mainui.data.BannerItemData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 操作位ViewHolder的封装
 *
 */
public interface BannerBindInterface {

    /**
     * 处理 bindViewHolder
     * 点击事件处理，商业广告的处理
     *
     * @param data banner数据
     * @param holder viewHolder对象
     * @param position 索引
     * @param handler 点击事件处理对象
     */
    default void bindBannerItem(@NotNull BannerItemData data, @NotNull BannerItemHolderInterface holder,
            int position, @NotNull BannerItemClickHandler handler) {
        // The image is shown from the current URL at once. For a commercial item, this image may
        // be replaced when the ad arrives.
        GlideUtils.displayImageUrl(getContext(), data.getImageUrl(), holder.getImageView());
        if (holder.getPpsAdTagLayout() != null) {
            holder.getPpsAdTagLayout().setVisibility(View.GONE);
        }
        // The ad's close mark goes with its tag.
        if (holder.getCancelView() != null) {
            holder.getCancelView().setVisibility(View.GONE);
        }
        // An ad that an earlier load stored on the data is reused, so rebinding the same item does
        // not fetch it again.
        if (data.getNativeAd() != null) {
            VaLog.d(getTag(), "ad found");
            setNativeAd(holder, data.getNativeAd(), position, data);
        } else {
            if (data.isCommercialAd()) {
                // Until the ad arrives, the image must not keep a plain-banner listener from an
                // earlier bind.
                if (holder.getImageView() != null) {
                    holder.getImageView().setOnClickListener(null);
                    holder.getImageView().setClickable(false);
                }
                // The callback writes the first ad and its image URL back into data, so later
                // binds take the branch above. Only the first ad in the list is used. Holder and
                // position are the ones captured from this bind.
                AdvertisementUtil.loadNativeAds(data.getHagAdContent(), new AdParserCallback() {
                    @Override
                    public void onParserNativeAdList(List<INativeAd> nativeAdList) {
                        if (nativeAdList != null && nativeAdList.size() > 0) {
                            data.setNativeAd(nativeAdList.get(0));
                            data.setImageUrl(AdvertisementUtil.getImageUrl(nativeAdList.get(0)));
                            // An ad that has no image is removed through onCancelClick rather than
                            // shown blank.
                            if (TextUtils.isEmpty(data.getImageUrl())) {
                                VaLog.i(getTag(), "ad image empty");
                                onCancelClick(position);
                                return;
                            }
                            GlideUtils.displayImageUrl(getContext(), data.getImageUrl(), holder.getImageView());
                            setNativeAd(holder, data.getNativeAd(), position, data);
                        } else {
                            VaLog.i(getTag(), "ad not found");
                            // 广告没加载出来就移除这个div
                            onCancelClick(position);
                        }
                    }
                });
            } else {
                // Unregistering drops any ad and attach listener left on a recycled holder before
                // the plain click listener is set.
                holder.unregister();
                if (holder.getImageView() != null) {
                    // A tap sends two reports, one through BannerReporter and one built with the
                    // fixed tag viewpager1. It then hands off to the handler, which chooses the
                    // action.
                    holder.getImageView().setOnClickListener(view -> {
                        BannerReporter.reportBannerClick(position, data);
                        AssistantReportUtils.reportClick(data.buildClickReport("viewpager1", position));
                        handler.handleItemClick(getContext(), data, position);
                    });
                }
            }
        }
        // Runs in all three cases, including a pending ad that has not arrived yet.
        setAccessibility(data, holder);
    }

    /**
     * bindViewHolder的子方法，设置无障碍
     *
     * @param data 数据
     * @param holder holder
     */
    default void setAccessibility(@NotNull BannerItemData data, @NotNull BannerItemHolderInterface holder) {
        if (holder.getImageView() != null) {
            holder.getImageView().setContentDescription(data.getCardTitle());
            holder.getImageView().setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // Clearing the class name means accessibility services receive no view type
                    // for the image. The card title set above as content description is what
                    // describes it.
                    info.setClassName(null);
                }
            });
        }
    }

    /**
     * bindViewHolder的子方法，设置广告
     * 点击逻辑、新的View注册、注册到View生命周期监听
     *
     * @param holder banner Holder
     * @param ad 广告对象
     * @param position 点击事件需要的位置信息
     * @param data 点击事件需要的数据
     */
    default void setNativeAd(@NotNull BannerItemHolderInterface holder, INativeAd ad, int position,
            @NotNull BannerItemData data) {
        // The image loses any plain-banner listener. For an ad, clicks are only reported, through
        // the native ad click listener below, and BannerItemClickHandler is not called.
        if (holder.getImageView() != null) {
            holder.getImageView().setOnClickListener(null);
            holder.getImageView().setClickable(false);
        }
        if (holder.getPpsAdTagLayout() != null) {
            holder.getPpsAdTagLayout().setVisibility(View.VISIBLE);
        }

        // 广告View注册
        holder.register(ad);
        // This listener only reports the click. It runs after register has handed the ad to the
        // holder.
        if (holder.getPpsRootView() != null) {
            holder.getPpsRootView().setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
                @Override
                public void onClick(View view) {
                    VaLog.debug(getTag(), "[OnNativeAdClick]");
                    BannerReporter.reportBannerClick(position, data);
                    AssistantReportUtils.reportClick(data.buildClickReport("viewpager1", position));
                }
            });
        }

        // The close mark is shown only for ads. It removes the item by the position captured in
        // this bind.
        if (holder.getCancelView() != null) {
            holder.getCancelView().setVisibility(View.VISIBLE);
            holder.getCancelView().setOnClickListener(view -> onCancelClick(position));
        }
    }

    /**
     * 获取TAG 用于打印log
     *
     * @return 打印LOG的TAG
     */
    @NotNull
    String getTag();

    /**
     * 获取上下文 提供给glide使用
     *
     * @return 上下文
     */
    Context getContext();

    /**
     * 处理trash的回调，具体的移除ad逻辑放在实际的实现类中
     *
     * @param position 移除的索引
     */
    void onCancelClick(int position);
}
