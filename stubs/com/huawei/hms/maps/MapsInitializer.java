// Stand-in for the maker's HMS map kit class com.huawei.hms.maps.MapsInitializer. There is no map
// engine here, so initialising only keeps the key.
package com.huawei.hms.maps;

import android.content.Context;

public class MapsInitializer {
    private static volatile String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void initialize(Context context) {
    }
}
