/*
 * Wraps the system telephony service and calls three TelephonyManager methods by reflection, each
 * looked up once when the class loads. getInstance creates one shared wrapper that holds the
 * service object. The query methods invoke the reflected methods through CompatUtils and fall back
 * to a fixed default whenever the service is missing or the call does not yield an Integer.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * TelephonyManagerWrapper
 */
public class TelephonyManagerWrapper {
    //region Reflected Items

    public static final Class<?> telephonyManagerClass = CompatUtils
            .classForName("android.telephony.TelephonyManager")
            .orElse(null);
    /**
     * Each reflected method field holds null when CompatUtils finds no public method with that
     * name and parameter type.
     */
    public static final Method getNetworkTypeMethod =
            CompatUtils
                    .findPublicMethod(
                            telephonyManagerClass, "getNetworkType", int.class)
                    .orElse(null);

    public static final Method getSubIdForPhoneAccountMethod =
            CompatUtils
                    .findPublicMethod(
                            telephonyManagerClass, "getSubIdForPhoneAccount", PhoneAccount.class)
                    .orElse(null);
    public static final Method getCallStateMethod =
            CompatUtils
                    .findPublicMethod(
                            telephonyManagerClass, "getCallState", int.class)
                    .orElse(null);

    //endregion Reflected Items

    //region Fields

    public Object telephonyService;

    //endregion Fields

    public static TelephonyManagerWrapper instance;

    /**
     * The class lock makes creation happen once even with concurrent callers. The service is
     * fetched only at creation, so a null service at that moment is not fetched again by later
     * getInstance calls and the wrapper reports itself unavailable.
     */
    public static TelephonyManagerWrapper getInstance() {
        synchronized (TelephonyManagerWrapper.class) {
            if (instance == null) {
                instance = new TelephonyManagerWrapper();
                instance.telephonyService =
                        AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            }
            return instance;
        }
    }

    //region Accessors

    public boolean isAvailable() {
        return telephonyService != null;
    }

    //endregion Accessors

    //region Methods

    public int getCallState(int subId) {
        if (!isAvailable()) {
            // Without the service the phone is reported idle, the same value used when the call
            // yields no Integer.
            return TelephonyManager.CALL_STATE_IDLE;
        }
        return CompatUtils.invokeMethod(telephonyService, getCallStateMethod, subId)
                .filter(callState -> callState instanceof Integer)
                .map(callState -> (int) callState)
                .orElse(TelephonyManager.CALL_STATE_IDLE);
    }

    /**
     * get Sub Id
     *
     * @param account account
     * @return int
     */
    public int getSubId(PhoneAccount account) {
        if (!isAvailable()) {
            // INVALID_SUBSCRIPTION_ID covers both a missing service and a result that is not an
            // Integer, so the returned value alone does not tell the two cases apart.
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        return CompatUtils
                .invokeMethod(telephonyService, getSubIdForPhoneAccountMethod, account)
                .filter(subId -> subId instanceof Integer)
                .map(subId -> (int) subId)
                .orElse(SubscriptionManager.INVALID_SUBSCRIPTION_ID);
    }

    @SuppressWarnings("deprecation")
    public int getNetworkType(int subId) {
        if (!isAvailable()) {
            // NETWORK_TYPE_UNKNOWN is returned both without the service and when the reflected
            // call yields no Integer.
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        return CompatUtils
                .invokeMethod(telephonyService, getNetworkTypeMethod, subId)
                .filter(networkType -> networkType instanceof Integer)
                .map(networkType -> (int) networkType)
                .orElse(TelephonyManager.NETWORK_TYPE_UNKNOWN);
    }

    //endregion Methods
}
