// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.RequestFinishedInfo:
// facts about a finished call (its protocol); the okhttp-based stand-in always resolves names through the system DNS.
package com.huawei.hms.network.httpclient;

public class RequestFinishedInfo {
    private final Metrics metrics;

    public RequestFinishedInfo() {
        this(null);
    }

    /** protocol: the HTTP protocol okhttp spoke, such as "http/1.1"; null when the call failed. */
    public RequestFinishedInfo(String protocol) {
        metrics = new Metrics(protocol);
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public static class Metrics {
        private final String protocol;

        Metrics(String protocol) {
            this.protocol = protocol;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getDnsType() {
            return "LocalDns";
        }
    }
}
