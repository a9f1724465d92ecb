// Stand-in for the maker's HMS GRS class com.huawei.hms.framework.network.grs.GrsApp:
// the issue country is the device locale's country ("UNKNOWN" when it has none).
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.util.Locale;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getIssueCountryCode(Context context) {
        String country = Locale.getDefault().getCountry();
        return country == null || country.isEmpty() ? "UNKNOWN" : country.toUpperCase(Locale.ROOT);
    }
}
