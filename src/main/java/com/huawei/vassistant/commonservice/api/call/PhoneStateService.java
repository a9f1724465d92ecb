package com.huawei.vassistant.commonservice.api.call;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 电话状态相关服务类。
 *
 */
public interface PhoneStateService {
    /**
     * Interface fields are implicitly static final; this tag serves the default listener method
     * below.
     */
    String TAG = PhoneStateService.class.getSimpleName();

    interface PhoneStateChangeListener {
        /**
         * 电话状态变化通知。
         *
         * @param phoneState 电话状态
         */
        default void onPhoneStateChanged(String phoneState) {
            // The default only logs, so implementers must override it to react; onPhoneStateInBusy
            // has no default and is always required.
            VaLog.i(TAG, "onPhoneStateChanged:{}", phoneState);
        }

        /**
         * 电话状态通话中回调。
         */
        void onPhoneStateInBusy();
    }

    /**
     * 判断手机是否正在通话。
     *
     * @return true:正在通话，false：没有通话
     */
    boolean isPhoneBusy();

    /**
     * 判断手机是否有来电。
     *
     * @return true：来电，false：没有来电
     */
    boolean isPhoneIncomingCall();

    /**
     * 注册电话状态广播
     */
    void registerPhoneStateChangeReceiver();

    /**
     * 取消注册电话状态广播
     */
    void unregisterPhoneStateChangeReceiver();

    /**
     * 设置电话状态监听
     *
     * @param phoneStateListener 电话状态监听器
     */
    void setPhoneStateChangeListener(PhoneStateChangeListener phoneStateListener);

    /**
     * 设置电话状态监听
     *
     * @param phoneStateListener 电话状态监听器
     */
    void setFloatPhoneStateChangeListener(PhoneStateChangeListener phoneStateListener);

    /**
     * 判断 JAVA 层是否有设置 setPhoneStateChangeListener
     *
     * @return true：设置过 setPhoneStateChangeListener, false：没有设置
     */
    boolean isSetPhoneStateChangeListener();
}
