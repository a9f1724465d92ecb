// Stand-in for the maker's HMS ads identifier class com.huawei.hms.ads.identifier.AdvertisingIdClient.
// The advertising-id (OAID) service is not available here: the lookup fails with an IOException.
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("advertising id service unavailable");
    }

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
