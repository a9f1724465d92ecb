// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.RequestFinishedInfo:
// facts about a finished call; the okhttp-based stand-in always resolves names through the system DNS.
package com.huawei.hms.network.httpclient;

public class RequestFinishedInfo {
    private static final Metrics SYSTEM_DNS = new Metrics();

    public Metrics getMetrics() {
        return SYSTEM_DNS;
    }

    public static class Metrics {
        public String getDnsType() {
            return "LocalDns";
        }
    }
}
