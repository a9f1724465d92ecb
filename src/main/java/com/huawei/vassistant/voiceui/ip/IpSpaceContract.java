package com.huawei.vassistant.voiceui.ip;

/**
 * IpSpace MVP
 *
 */
public interface IpSpaceContract {
    /**
     * Ip主页窗口
     *
     */
    interface IIpHomePageSpaceView {
        /**
         * 展示接口返回的数据
         *
         * @param bean 返回体类
         */
        void showData(IpSpaceBean bean);
    }

    /**
     * Ip主页presenter 接口
     *
     */
    interface IIpHomePageSpacePresenter {
        /**
         * 请求数据
         *
         * @param query 请求query
         */
        void requestData(String query);
    }
}
