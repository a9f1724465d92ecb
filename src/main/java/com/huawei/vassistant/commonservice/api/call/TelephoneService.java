package com.huawei.vassistant.commonservice.api.call;

/**
 * 提供一些公共的功能接口
 *
 */
public interface TelephoneService {
    /**
     * 通信监听器。
     *
     */
    interface MyPhoneStateListener {
        /**
         * 接收来电信号。
         *
         * @param number 电话号码
         * @param slotId 卡槽ID
         */
        void onReceiveIncomingCallSignal(String number, int slotId);

        /**
         * 接收摘机信号。
         *
         * @param number 电话号码
         * @param slotId 卡槽ID
         */
        void onReceiveOffhookSignal(String number, int slotId);

        /**
         * 接收挂机信号。
         *
         * @param number 电话号码
         * @param slotId 卡槽ID
         */
        void onReceiveHangupCallSignal(String number, int slotId);
    }

    /**
     * 启动监听。
     */
    void startPhoneListener();

    /**
     * 停止监听。
     */
    void stopPhoneListener();

    /**
     * 判断手机是否有sim卡。
     *
     * @return true、有；false、没有
     */
    boolean isSupportSimCard();

    /**
     * 设置通信监听。
     *
     * @param phoneStateListener 电话状态监听器
     */
    void setMyPhoneStateListener(MyPhoneStateListener phoneStateListener);

    /**
     * 判断手机当前是否空闲。
     *
     * @return true、空闲；false、非空闲
     */
    boolean isPhoneIdle();
}
