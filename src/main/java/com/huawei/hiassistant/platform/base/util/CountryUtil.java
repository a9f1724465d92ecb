package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Country of the device.
 */
public class CountryUtil {
    private CountryUtil() {
    }

    /**
     * Region code of the device, such as "CN".
     *
     * @return the region code, upper case
     */
    public static String getDeviceLocate() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    /**
     * Time zone id of the device, such as "Asia/Shanghai".
     *
     * @return the time zone id
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Country of the network the phone is registered on, which differs from the device's own
     * country while roaming.
     *
     * @return the country code, upper case, or "" when unknown
     */
    public static String getRoamingCountryCode() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object service = context == null ? null : context.getSystemService(Context.TELEPHONY_SERVICE);
        if (!(service instanceof TelephonyManager)) {
            return "";
        }
        String iso = ((TelephonyManager) service).getNetworkCountryIso();
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }
}
