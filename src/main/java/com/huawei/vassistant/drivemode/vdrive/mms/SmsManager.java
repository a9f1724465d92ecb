/*
 * Owns one SMS database observer and one call-state observer for the process and switches them on
 * and off together. register starts both only when not yet registered, and unregister stops both
 * only when registered, so repeated calls in either direction do no double work. isPhoneIdle reads
 * the call-state observer directly.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import android.content.Context;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

/**
 * discription 短信管理类
 */
public class SmsManager {
    private final SmsDbObserver smsObserver;
    private final TelephoneObserver telephoneObserver;
    private boolean registered = false;
    /**
     * Set from the application context as a field initializer, which runs before the constructor
     * body, so both observers receive it.
     */
    private Context context = AppConfig.getAppContext();

    /**
     * 构造
     */
    private SmsManager() {
        this.smsObserver = new SmsDbObserver(context);
        this.telephoneObserver = new TelephoneObserver(context);
    }

    public static SmsManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public boolean isPhoneIdle() {
        return this.telephoneObserver.isIdle();
    }

    public boolean isRegistered() {
        VaLog.d("SmsManager", "isRegister:{}", registered);
        return registered;
    }

    /**
     * 重新开始读短信
     */
    public void register() {
        VaLog.d("SmsManager", "register:{}", registered);
        if (!registered) {
            registered = true;
            telephoneObserver.register();
            smsObserver.registerObserver();
        }
    }

    /**
     * 停止读短信
     */
    public void unregister() {
        VaLog.d("SmsManager", "unregister:{}", registered);
        if (registered) {
            telephoneObserver.unregister();
            smsObserver.unregisterObserver();
        }
        // Cleared outside the check, so the flag ends false whatever its earlier value.
        registered = false;
    }

    /**
     * The JVM loads this holder class on the first getInstance call and initializes it once, which
     * gives a lazily created single instance.
     */
    private static class SingletonHolder {
        private static final SmsManager instance = new SmsManager();

        /**
         * 获取单例
         *
         * @return  SmsManager（单例）
         */
        public static SmsManager getInstance() {
            return instance;
        }
    }
}
