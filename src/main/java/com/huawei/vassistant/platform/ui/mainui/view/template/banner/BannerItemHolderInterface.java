package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.view.View;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;

/**
 * 操作位ViewHolder的封装
 *
 */
public interface BannerItemHolderInterface {

    /**
     * 点击图片区域触发的点击触发事件
     *
     * @return 点击图片区域触发的点击触发事件
     */
    ImageView getImageView();

    /**
     * 点击trash取消ad触发事件
     *
     * @return 点击trash取消ad触发事件
     */
    ImageView getCancelView();

    /**
     * 广告DIV
     *
     * @return ad root
     */
    PPSNativeView getPpsRootView();

    /**
     * advTag部分
     *
     * @return advTag根布局
     */
    View getPpsAdTagLayout();

    /**
     * 注册广告
     *
     * @param ad ad
     */
    void register(INativeAd ad);

    /**
     * 解除引用
     */
    void unregister();
}
