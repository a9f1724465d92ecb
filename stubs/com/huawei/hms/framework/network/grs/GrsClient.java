// Stand-in for the maker's HMS GRS (route service) class com.huawei.hms.framework.network.grs.GrsClient.
// There is no route server here: a route is read from the JVM system property
// "grs.route.<service>.<key>", else "grs.route.default" (a test points these at a local server);
// with neither set the lookup fails ("" / onCallBackFail). With the property "localcloud" true a route not set by
// its own property is the loopback replacement of the cloud (localserver.LocalCloud, started by the first lookup):
// "https://127.0.0.1:<port>/", the server of the Robolectric sandbox asking.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsClient {
    public static final int ROUTE_NOT_FOUND = -1;

    public GrsClient(Context context, GrsBaseInfo baseInfo) {
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return route(serviceName, key);
    }

    public void ayncGetGrsUrl(String serviceName, String key, IQueryUrlCallBack callBack) {
        String url = route(serviceName, key);
        if (url.isEmpty()) {
            callBack.onCallBackFail(ROUTE_NOT_FOUND);
        } else {
            callBack.onCallBackSuccess(url);
        }
    }

    /** No routes are cached, so there is nothing to expire. */
    public void forceExpire() {
    }

    static String route(String serviceName, String key) {
        String url = System.getProperty("grs.route." + serviceName + "." + key);
        if (url == null && Boolean.getBoolean("localcloud")) {
            try {
                return localserver.LocalCloud.start() + "/";
            } catch (java.io.IOException e) {
                // no loopback server: the route stays unset
            }
        }
        return url != null ? url : System.getProperty("grs.route.default", "");
    }
}
