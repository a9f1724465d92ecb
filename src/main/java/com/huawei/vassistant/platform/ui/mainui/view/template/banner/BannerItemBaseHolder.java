/*
 * Looks up a banner item's image, close mark, ad container and ad tag views by id, and keeps a
 * native ad registered with the ad container across window attach and detach. register stores the
 * ad and adds a listener that re-registers the stored ad on attach and unregisters it on detach.
 * unregister undoes both steps. The shared attachListener and the ad field tie these together, so
 * a reattached view registers whatever ad was stored last.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.view.View;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.vassistant.platform.ui.R;

/**
 * 操作位ViewHolder的封装
 *
 */
public class BannerItemBaseHolder implements BannerItemHolderInterface {
    public ImageView imageView;
    public ImageView cancelView;
    public PPSNativeView ppsRootView;
    public View ppsAdTagLayout;
    public INativeAd ad;

    public BannerItemBaseHolder(View itemView) {
        // A null item view leaves all four view fields null.
        if (itemView == null) {
            return;
        }
        imageView = itemView.findViewById(R.id.banner_image1);
        cancelView = itemView.findViewById(R.id.cancel_ads);
        ppsRootView = itemView.findViewById(R.id.pps_root_layout);
        ppsAdTagLayout = itemView.findViewById(R.id.ads_tag_ll);
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public ImageView getCancelView() {
        return cancelView;
    }

    @Override
    public PPSNativeView getPpsRootView() {
        return ppsRootView;
    }

    @Override
    public View getPpsAdTagLayout() {
        return ppsAdTagLayout;
    }


    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (ad != null) {
                ppsRootView.register(ad);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            ppsRootView.unregister();
        }
    };

    @Override
    public void register(INativeAd ad) {
        this.ad = ad;
        ppsRootView.register(ad);
        // Removing the listener before adding it keeps a single copy attached even when register
        // runs again on a recycled holder.
        ppsRootView.removeOnAttachStateChangeListener(attachListener);
        ppsRootView.addOnAttachStateChangeListener(attachListener);
    }

    @Override
    public void unregister() {
        // The ad field keeps its value, but with the listener removed the ad is no longer
        // re-registered on attach.
        ppsRootView.unregister();
        ppsRootView.removeOnAttachStateChangeListener(attachListener);
    }
}
