/*
 * Records per-request timing for OkHttp calls and logs it as millisecond offsets from the call's
 * start. callStart creates a NetMeter for the call in a concurrent map and schedules a cleanup
 * task. Each later lifecycle event stamps the current time into the matching field of that call's
 * meter, and events for calls without a meter are ignored. callEnd logs the meter with the last
 * path segment of the request URL and removes it. The cleanup task logs and removes any meter
 * still present 60 seconds after the start, covering calls that never reach callEnd.
 */
package com.huawei.tts.voiceclone.utils;

import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp listener
 *
 */
public class NetworkMeterEventListener extends EventListener {
    public static final String TAG = "NetMetEvtListener";

    public static final int EVENT_TYPE_DEFAULT_SIZE = 4;

    /**
     * Delay in milliseconds, 60 seconds, after callStart at which a meter still in the map is
     * logged and dropped.
     */
    public static final long CLEAN_TIME = 60 * 1000L;

    /**
     * Written by OkHttp's event callbacks and by the delayed cleanup task on the thread pool, so
     * it needs a concurrent map. Keyed by the Call object.
     */
    public Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    /**
     * Holds one call's phase timestamps in epoch milliseconds. A phase that never happens keeps
     * the value setCallStart gave it.
     */
    private static class NetMeter {
        public long callStart;
        public long dnsStart, dnsEnd;
        public long connectStart, secureConnectStart, secureConnectEnd, connectEnd;
        public long connectionAcquired;
        public long requestHeadersStart, requestHeadersEnd;
        public long requestBodyStart, requestBodyEnd;
        public long responseHeadersStart, responseHeadersEnd;
        public long responseBodyStart, responseBodyEnd;
        public long callEnd;

        /**
         * Prints every field as an offset from callStart. For example, with callStart at 1000 and
         * dnsStart stamped at 1012, the output holds dnsStart:12, while a phase that never fired
         * prints -1. A call on a pooled connection, for instance, gets no DNS or connect events,
         * so those fields show -1.
         */
        private String createLatencyInfo() {
            long t0 = callStart;
            StringBuilder latencyInfo = new StringBuilder();
            latencyInfo.append("{");
            //dns
            latencyInfo.append("dnsStart:").append(dnsStart - t0).append(",");
            latencyInfo.append("dnsEnd:").append(dnsEnd - t0).append(",");

            //connect
            latencyInfo.append("connStart:").append(connectStart - t0).append(",");
            latencyInfo.append("sslStart:").append(secureConnectStart - t0).append(",");
            latencyInfo.append("sslEnd:").append(secureConnectEnd - t0).append(",");
            latencyInfo.append("connEnd:").append(connectEnd - t0).append(",");

            // request
            latencyInfo.append("connAcquired:").append(connectionAcquired - t0).append(",");
            latencyInfo.append("reqHeaderStart:").append(requestHeadersStart - t0).append(",");
            latencyInfo.append("reqHeaderEnd:").append(requestHeadersEnd - t0).append(",");
            latencyInfo.append("reqBodyStart:").append(requestBodyStart - t0).append(",");
            latencyInfo.append("reqBodyEnd:").append(requestBodyEnd - t0).append(",");

            // response
            latencyInfo.append("resHeaderStart:").append(responseHeadersStart - t0).append(",");
            latencyInfo.append("resHeaderEnd:").append(responseHeadersEnd - t0).append(",");
            latencyInfo.append("resBodyStart:").append(responseBodyStart - t0).append(",");
            latencyInfo.append("resBodyEnd:").append(responseBodyEnd - t0).append(",");

            latencyInfo.append("callEnd:").append(callEnd - t0);
            latencyInfo.append("}");

            return latencyInfo.toString();
        }

        @Override
        public String toString() {
            return this.createLatencyInfo();
        }

        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }

        public void setConnectStart(long connectStart) {
            this.connectStart = connectStart;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        /**
         * Sets every other timestamp to one millisecond before the start, so an unreached phase
         * reads -1 rather than minus the whole epoch time.
         */
        public void setCallStart(long callStart) {
            this.callStart = callStart;
            this.dnsStart = this.dnsEnd = this.connectStart = this.secureConnectStart =
                    this.secureConnectEnd = this.connectEnd = this.connectionAcquired =
                            this.requestHeadersStart = this.requestHeadersEnd = this.requestBodyStart =
                                    this.requestBodyEnd = this.responseHeadersStart = this.responseHeadersEnd =
                                            this.responseBodyStart = this.responseBodyEnd = this.callEnd = this.callStart - 1L;
        }
    }

    /**
     * Empty when the call is null; otherwise wraps the request URL.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        Optional<HttpUrl> urlOptional = Optional.ofNullable(Optional.ofNullable(call)
                .map(c -> c.request())
                .map(request -> request.url())
                .orElse(null));
        return urlOptional;
    }

    /**
     * The looked-up value is wrapped with ofNullable because another thread may remove the entry
     * between containsKey and get.
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        Optional<NetMeter> result = Optional.empty();
        if (null == call) {
            return result;
        }
        NetMeter meter = null;
        if (timeMap.containsKey(call)) {
            meter = timeMap.get(call);
        }
        return Optional.ofNullable(meter);
    }

    /**
     * Derives a short request type from the encoded path: a trailing slash is dropped, then only
     * the text after the last slash is kept, so /v1/voice/clone/ gives clone. Nothing is logged if
     * the meter or the URL is missing.
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> meterOpt = getNetMeter(call);
        Optional<HttpUrl> originUrlOpt = getHttpUrl(call);

        if (!meterOpt.isPresent() || !originUrlOpt.isPresent()) {
            return;
        }
        NetMeter meter = meterOpt.get();
        HttpUrl originUrl = originUrlOpt.get();
        String requestType = "";
        try {
            requestType = originUrl.encodedPath();
            if (requestType.endsWith("/")) {
                requestType = requestType.substring(0, requestType.length() - 1);
            }
            int index = requestType.lastIndexOf('/');
            if (index >= 0) {
                index = index + 1;
                requestType = requestType.substring(index);
            }
        } catch (IndexOutOfBoundsException e) {
            TLog.e(TAG, "IndexOutOfBoundsException for httpurl");
        }
        TLog.i(TAG, "requestType = " + requestType + " latency -> " + meter.toString());
    }

    /**
     * Acts only while the meter is still mapped, so once callEnd or the cleanup timer has removed
     * the entry, the other one skips it.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (null == call) {
            return;
        }
        if (timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            timeMap.remove(call);
        }
    }

    private void startTimer(Call call) {
        if (call == null) {
            return;
        }
        // The lambda holds a reference to the call until it runs after CLEAN_TIME.
        Runnable timer = () -> {
            if (timeMap.containsKey(call)) {
                printAndRemoveNetMeter(call);
            }
        };
        TtsSdkThreadPool.getInstance().executeDelay(timer, CLEAN_TIME);
    }

    @Override
    public void callStart(Call call) {
        if (null == call) {
            return;
        }
        // Replaces any meter already stored for this call and starts its cleanup timer. Every
        // other event only updates an existing meter.
        NetMeter meter = new NetMeter();
        meter.setCallStart(System.currentTimeMillis());
        timeMap.put(call, meter);
        startTimer(call);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        getNetMeter(call).ifPresent(meter -> meter.setDnsStart(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // Besides stamping dnsEnd, logs the resolved addresses joined by spaces, skipping null
        // entries. A null or empty list logs nothing.
        getNetMeter(call).ifPresent(meter -> meter.setDnsEnd(System.currentTimeMillis()));
        if (null == inetAddressList || inetAddressList.isEmpty()) {
            return;
        }
        StringBuilder ips = new StringBuilder();
        for (InetAddress inetAddress : inetAddressList) {
            if (null == inetAddress) {
                continue;
            }
            ips.append(inetAddress.getHostAddress()).append(" ");
        }
        TLog.d(TAG, "domainName = " + domainName + " hostAddress = [" + ips.toString().trim() + "]");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        getNetMeter(call).ifPresent(meter -> meter.setConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setSecureConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        getNetMeter(call).ifPresent(meter -> meter.setSecureConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        getNetMeter(call).ifPresent(meter -> meter.setConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent(meter -> meter.setConnectionAcquired(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyEnd(Call call, long bytesWritten) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setResponseHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent(meter -> meter.setResponseHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setResponseBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyEnd(Call call, long bytesRead) {
        getNetMeter(call).ifPresent(meter -> meter.setResponseBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void callEnd(Call call) {
        // Stamps the end time before printing, so callEnd appears in the logged latency, then
        // drops the meter.
        getNetMeter(call).ifPresent(meter -> meter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
    }
}
