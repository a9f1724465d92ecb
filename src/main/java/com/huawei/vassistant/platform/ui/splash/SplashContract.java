package com.huawei.vassistant.platform.ui.splash;

import com.huawei.vassistant.phonebase.bean.common.OperateCardBean;

/**
 * 开屏页contract
 *
 */
public interface SplashContract {

    /**
     * 开屏页Presenter{@hide}
     */
    interface ISplashPresenter {
        /**
         * SplashActivity calls this once from onCreate, just before posting the 2000 ms splash
         * timeout.
         */
        void requestAd();
    }

    /**
     * SplashActivity{@hide}
     */
    interface ISplashView {
        /**
         * 显示商用图片广告
         * @param cardBean 广告数据
         */
        void showImageAd(OperateCardBean cardBean);

        /**
         * 显示商用动态广告
         * @param cardBean 广告数据
         */
        void showGiftAd(OperateCardBean cardBean);

        /**
         * 显示 MP4 广告
         * @param cardBean 广告数据
         */
        void showMp4Ad(OperateCardBean cardBean);

        /**
         * 显示 PPS 广告
         * @param cardBean 广告数据
         */
        void showPPSAd(OperateCardBean cardBean);
    }
}
