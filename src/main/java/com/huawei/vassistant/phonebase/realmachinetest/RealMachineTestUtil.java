/*
 * Turns the real-machine test mode on and off through the assistant SDK and keeps the related
 * local state: the domain name, an in-mode flag and the countdown. Entering wraps the caller's
 * listener in RealMachineTestListenerImpl, using a logging-only default when it is null, and sends
 * the domain as an https URL. Exiting sends an empty domain. clearRealMachineTestStatus resets the
 * local side at once: it cancels the countdown, clears the flag and tells the voice UI the mode is
 * off.
 */
package com.huawei.vassistant.phonebase.realmachinetest;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * 真机测试开关工具类
 *
 */
public class RealMachineTestUtil {
    private static final String TAG = "RealMachineTestUtil";

    private static final String KEY_DOMAIN_NAME = "real_machine_domain_name";
    private static final String KEY_IN_REAL_MACHINE_MODE = "isInRealMachineMode";

    /**
     * Fallback used when callers pass a null listener, so the SDK callback always has a target; it
     * only logs.
     */
    private static final RealMachineSwitchListener DEFAULT_LISTENER = new RealMachineSwitchListener() {
        @Override
        public void onSuccess() {
            VaLog.i(TAG, "default empty listener onSuccess");
        }

        @Override
        public void onFail() {
            VaLog.i(TAG, "default empty listener onFail");
        }
    };

    /**
     * enterRealMachineTestMode
     *
     * @param domainName domainName
     * @param listener listener
     */
    public static void enterRealMachineTestMode(String domainName, RealMachineSwitchListener listener) {
        // An empty or null domain returns early without calling the SDK or either listener
        // callback.
        if (TextUtils.isEmpty(domainName)) {
            VaLog.i(TAG, "enterRealMachineTestMode domainName empty");
            return;
        }
        RealMachineSwitchListener finalSwitchListener = listener == null ? DEFAULT_LISTENER : listener;
        VaLog.info(TAG, "enterRealMachineTestMode");
        // 打开开关
        Bundle bundle = new Bundle();
        String domainUrl = "https://" + domainName;
        bundle.putString("asDomainName", domainUrl);

        AppManager.SDK.switchRealMachineTestMode(true, bundle, new RealMachineTestListenerImpl(finalSwitchListener));
    }

    /**
     * exitRealMachineTestMode
     *
     * @param listener  listener
     */
    public static void exitRealMachineTestMode(RealMachineSwitchListener listener) {
        RealMachineSwitchListener finalSwitchListener = listener == null ? DEFAULT_LISTENER : listener;
        // 关闭开关
        Bundle bundle = new Bundle();
        bundle.putString("asDomainName", "");
        AppManager.SDK.switchRealMachineTestMode(false, bundle, new RealMachineTestListenerImpl(finalSwitchListener));
    }

    /**
     * A non-empty domain from the app configuration takes precedence; only when it is empty is the
     * value saved by setDomainName returned.
     */
    public static String getDomainName() {
        String domainNameInConfig = getConfigDomainName();
        if (!TextUtils.isEmpty(domainNameInConfig)) {
            return domainNameInConfig;
        }
        return AppManager.BaseStorage.appSharePrefsKv.getString(KEY_DOMAIN_NAME);
    }

    public static void setDomainName(String domainNameStr) {
        AppManager.BaseStorage.appSharePrefsKv.set(KEY_DOMAIN_NAME, domainNameStr);
    }

    public static String getDomainUrl() {
        return "https://" + getDomainName();
    }

    public static String getConfigDomainName() {
        return IaUtils.getRealMachineDomainName(AppConfig.getAppContext(), true);
    }

    public static boolean isInRealMachineMode() {
        // Defaults to false when the flag has never been set.
        return MemoryCache.get(KEY_IN_REAL_MACHINE_MODE, false);
    }

    public static void setInRealMachineMode(boolean isIn) {
        MemoryCache.put(KEY_IN_REAL_MACHINE_MODE, isIn);
    }

    public static void sendRealMachineTestEvent(boolean isIn) {
        VaMessageBus.post(PhoneUnitName.VOICE_UI,
            new VaMessage(PhoneEvent.REAL_MACHINE_TEST, isIn));
    }

    public static void clearRealMachineTestStatus() {
        VaLog.info(TAG, "clearRealMachineTesStatus");
        RealMachineCountDown.getInstance().cancelTimer();
        setInRealMachineMode(false);
        sendRealMachineTestEvent(false);
    }
}
