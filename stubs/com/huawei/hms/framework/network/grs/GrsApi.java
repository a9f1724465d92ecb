// Stand-in for the maker's HMS GRS (route service) static API com.huawei.hms.framework.network.grs.GrsApi:
// routes as GrsClient reads them; the country code comes from the device locale.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsApi {
    public static int grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        return 0;
    }

    public static String synGetGrsUrl(String serviceName, String key) {
        return GrsClient.route(serviceName, key);
    }

    /** No routes are cached, so there is nothing to expire. */
    public static void forceExpire() {
    }

    public static CountryCodeBean getCountryCode(Context context, boolean useNetwork) {
        return new CountryCodeBean(GrsApp.getInstance().getIssueCountryCode(context));
    }

    public static class CountryCodeBean {
        private final String countryCode;

        CountryCodeBean(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
