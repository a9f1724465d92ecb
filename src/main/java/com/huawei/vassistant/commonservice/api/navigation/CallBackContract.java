package com.huawei.vassistant.commonservice.api.navigation;

import com.huawei.vassistant.commonservice.bean.navigation.PoiResultBean;

/**
 * CallBackContract
 *
 */
public interface CallBackContract {

    /**
     * executeTtsCallBack
     *
     */
    interface ExecuteTtsCallBack {
        /**
         * executeStatus
         *
         * @param state state
         * @param result result
         */
        void executeStatus(int state, String result);

        /**
         * removeFloatWindow
         */
        void removeFloatWindow();

    }

    /**
     * 百度鉴权回调
     *
     */
    interface BaiDuAuthCallback {
        /**
         * 成功回调
         *
         * @param ak ak
         */
        void onSuccess(String ak);

        /**
         * 失败回调
         *
         * @param msg msg
         */
        void onFailure(String msg);
    }

    /**
     * 查询地址回调
     *
     */
    interface QueryAddressCallback {
        /**
         * address
         * @param poiResultBean poi
         */
        void onQueryAddress(PoiResultBean poiResultBean);
    }
}
