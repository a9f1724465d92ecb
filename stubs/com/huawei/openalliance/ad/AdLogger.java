// Stand-in for the maker's ad SDK (openalliance) class com.huawei.openalliance.ad.AdLogger:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.openalliance.ad;

public class AdLogger {
    public static void info(String p0, String p1) {
    }
}
