/*
 * Records per-phase timings for OkHttp calls and logs them once each call is over. callStart
 * creates a NetMeter, stamps it with the wall-clock time and stores it in netMeters, keyed by the
 * Call. Each later OkHttp callback looks the meter up with getNetMeter and stamps one field
 * through a static mark helper. A callback does nothing if the call is not tracked. callEnd,
 * callFailed or the delayed task from startTimer then pass the call to printAndRemoveNetMeter,
 * which logs the URL's last path segment with the timings and drops the entry, so each meter is
 * logged at most once.
 */
package com.huawei.vassistant.service.util;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

import java.io.IOException;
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

import org.jetbrains.annotations.NotNull;

/**
 * EventListener相关回调
 *
 */
public class NetworkMeterEventListener extends EventListener {

    /**
     * Delay handed to AppExecutors.executeDelayed by startTimer. If the call is still in netMeters
     * when the task runs, its timings are logged and the entry is dropped, so callbacks that
     * arrive afterwards find no meter to stamp.
     */
    private static final int DELAY_TIME = 2000;

    private static final String LOG_TAG = "NetworkMeterEventListener";

    /**
     * One map serves every call made through a client that uses this listener, and it is reached
     * from the threads running those calls and from the delayed task, hence the concurrent map.
     * Entries are added in callStart and removed in printAndRemoveNetMeter.
     */
    public final Map<Call, NetMeter> netMeters = new ConcurrentHashMap<>(4);

    /**
     * Holds epoch-millisecond stamps for the phases of one call. Each field is written by a mark
     * helper using System.currentTimeMillis, and reset seeds every field but callStart with
     * callStart - 1.
     */
    public static class NetMeter {
        public long callStart;

        public long dnsStart;
        public long dnsEnd;

        public long connStart;

        public long sslStart;
        public long sslEnd;

        public long connEnd;

        public long connAcquired;

        public long requestHeadersStart;
        public long requestHeadersEnd;

        public long requestBodyStart;
        public long requestBodyEnd;

        public long responseHeadersStart;
        public long responseHeadersEnd;

        public long responseBodyStart;
        public long responseBodyEnd;

        public long callEnd;

        /**
         * Reports each phase as an offset from callStart. Example: callStart 1000, dnsEnd stamped
         * at 1025 and no TLS handshake give dnsEnd:25 and sslStart:-1, because reset left sslStart
         * at 999. A -1 therefore marks a phase that did not happen, such as DNS and connect on a
         * pooled connection.
         */
        public final String timingSummary() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("dnsStart:").append(dnsStart - callStart).append(",");
            sb.append("dnsEnd:").append(dnsEnd - callStart).append(",");
            sb.append("connStart:").append(connStart - callStart).append(",");
            sb.append("sslStart:").append(sslStart - callStart).append(",");
            sb.append("sslEnd:").append(sslEnd - callStart).append(",");
            sb.append("connEnd:").append(connEnd - callStart).append(",");
            sb.append("connAcquired:").append(connAcquired - callStart).append(",");

            sb.append("reqHeaderStart:").append(requestHeadersStart - callStart).append(",");
            sb.append("reqHeaderEnd:").append(requestHeadersEnd - callStart).append(",");
            sb.append("reqBodyStart:").append(requestBodyStart - callStart).append(",");
            sb.append("reqBodyEnd:").append(requestBodyEnd - callStart).append(",");

            sb.append("resHeaderStart:").append(responseHeadersStart - callStart).append(",");
            sb.append("resHeaderEnd:").append(responseHeadersEnd - callStart).append(",");
            sb.append("resBodyStart:").append(responseBodyStart - callStart).append(",");
            sb.append("resBodyEnd:").append(responseBodyEnd - callStart).append(",");
            sb.append("callEnd:").append(callEnd - callStart);
            sb.append("}");

            return sb.toString();
        }

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        /**
         * Must run on a fresh meter before any mark. callStart passes System.currentTimeMillis
         * here, so every stamp and every offset in the summary is in milliseconds.
         */
        public void reset(long startNs) {
            this.callStart = startNs;
            this.dnsStart = this.callStart - 1;
            this.dnsEnd = this.dnsStart;
            this.connStart = this.dnsStart;
            this.sslStart = this.dnsStart;
            this.sslEnd = this.dnsStart;
            this.connEnd = this.dnsStart;
            this.connAcquired = this.dnsStart;
            this.requestHeadersStart = this.dnsStart;
            this.requestHeadersEnd = this.dnsStart;
            this.requestBodyStart = this.dnsStart;
            this.requestBodyEnd = this.dnsStart;
            this.responseHeadersStart = this.dnsStart;
            this.responseHeadersEnd = this.dnsStart;
            this.responseBodyStart = this.dnsStart;
            this.responseBodyEnd = this.dnsStart;
            this.callEnd = this.dnsStart;
        }

        public void setConnEnd(long connEnd) {
            this.connEnd = connEnd;
        }

        public void setConnStart(long connStart) {
            this.connStart = connStart;
        }

        public void setConnAcquired(long connAcquired) {
            this.connAcquired = connAcquired;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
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

        public void setSecureConnectEnd(long sslEnd) {
            this.sslEnd = sslEnd;
        }

        public void setSecureConnectStart(long sslStart) {
            this.sslStart = sslStart;
        }

        /**
         * Lets printNetMeterInfo pass the meter straight to VaLog as the latency argument.
         */
        @Override
        public String toString() {
            return timingSummary();
        }

    }

    /**
     * Each mark helper stamps one field with the current wall-clock time. The matching listener
     * callback uses it as a method reference through Optional.ifPresent, so nothing is stamped
     * when no meter is tracked.
     */
    public static void markRequestBodyStart(NetMeter netMeter) {
        netMeter.setRequestBodyStart(System.currentTimeMillis());
    }

    public static void markRequestHeadersEnd(NetMeter netMeter) {
        netMeter.setRequestHeadersEnd(System.currentTimeMillis());
    }

    public static void markRequestHeadersStart(NetMeter netMeter) {
        netMeter.setRequestHeadersStart(System.currentTimeMillis());
    }

    public static void markResponseBodyEnd(NetMeter netMeter) {
        netMeter.setResponseBodyEnd(System.currentTimeMillis());
    }

    public static void markResponseBodyStart(NetMeter netMeter) {
        netMeter.setResponseBodyStart(System.currentTimeMillis());
    }

    public static void markResponseHeadersEnd(NetMeter netMeter) {
        netMeter.setResponseHeadersEnd(System.currentTimeMillis());
    }

    public static void markResponseHeadersStart(NetMeter netMeter) {
        netMeter.setResponseHeadersStart(System.currentTimeMillis());
    }

    public static void markSecureConnectEnd(NetMeter netMeter) {
        netMeter.setSecureConnectEnd(System.currentTimeMillis());
    }

    public static void markSecureConnectStart(NetMeter netMeter) {
        netMeter.setSecureConnectStart(System.currentTimeMillis());
    }

    public static void markCallEnd(NetMeter netMeter) {
        netMeter.setCallEnd(System.currentTimeMillis());
    }

    /**
     * A failed call is stamped in callEnd just as a successful one is, so the summary alone does
     * not tell them apart; only the log line in callFailed does.
     */
    public static void markCallFailed(NetMeter netMeter) {
        netMeter.setCallEnd(System.currentTimeMillis());
    }

    public static void markConnectEnd(NetMeter netMeter) {
        netMeter.setConnEnd(System.currentTimeMillis());
    }

    public static void markConnectStart(NetMeter netMeter) {
        netMeter.setConnStart(System.currentTimeMillis());
    }

    public static void markConnectionAcquired(NetMeter netMeter) {
        netMeter.setConnAcquired(System.currentTimeMillis());
    }

    public static void markDnsEnd(NetMeter netMeter) {
        netMeter.setDnsEnd(System.currentTimeMillis());
    }

    public static void markDnsStart(NetMeter netMeter) {
        netMeter.setDnsStart(System.currentTimeMillis());
    }

    public static void markRequestBodyEnd(NetMeter netMeter) {
        netMeter.setRequestBodyEnd(System.currentTimeMillis());
    }

    @Override
    public void callEnd(@NotNull Call call) {
        // The stamp comes before print-and-remove so the logged summary includes callEnd. In the
        // other order callEnd would be logged as -1 and the meter would already be gone.
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markCallEnd);
        printAndRemoveNetMeter(call);
        VaLog.d(LOG_TAG, "callEnd call: {}", call);
    }

    @Override
    public void callFailed(@NotNull Call call, @NotNull IOException ioe) {
        // Same order as callEnd. The IOException itself is neither stored nor logged.
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markCallFailed);
        printAndRemoveNetMeter(call);
        VaLog.d(LOG_TAG, "callFailed call:{}", call);
    }

    @Override
    public void callStart(@NotNull Call call) {
        if (call == null) {
            return;
        }
        // A second callStart for the same Call object replaces its meter. The timer starts only
        // after the put, so its task can find the entry.
        NetMeter netMeter = new NetMeter();
        netMeter.reset(System.currentTimeMillis());
        netMeters.put(call, netMeter);
        VaLog.d(LOG_TAG, "callStart put call: {}", call);
        startTimer(call);
    }

    @Override
    public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress ia, @NotNull Proxy proxy,
        Protocol protocol) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markConnectEnd);
    }

    @Override
    public void connectStart(@NotNull Call call, @NotNull InetSocketAddress ia, @NotNull Proxy proxy) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markConnectStart);
    }

    @Override
    public void connectionAcquired(@NotNull Call call, @NotNull Connection connection) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markConnectionAcquired);
    }

    @Override
    public void dnsEnd(@NotNull Call call, @NotNull String domainName, @NotNull List<InetAddress> inetAddressList) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markDnsEnd);
        // dnsEnd is stamped before this guard, so an empty address list still records the time but
        // logs no addresses.
        if (inetAddressList == null || inetAddressList.isEmpty()) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the non-null host addresses with spaces, and trim drops the trailing one: two
        // addresses a and b are logged as [a b].
        for (InetAddress iNetAddress: inetAddressList) {
            if (iNetAddress == null) {
                continue;
            }
            stringBuilder.append(iNetAddress.getHostAddress() + " ");
        }
        VaLog.i(LOG_TAG, "domainName = {} hostAddress = [{}]", domainName, stringBuilder.toString().trim());
    }

    @Override
    public void dnsStart(@NotNull Call call, @NotNull String domainName) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markDnsStart);
    }

    public final Optional<HttpUrl> getHttpUrl(Call call) {
        // Empty when the call, its request or its URL is null. The outer ofNullable turns the
        // orElse(null) result back into an Optional.
        return Optional.ofNullable(Optional.ofNullable(call)
            .map(Call::request)
            .map(Request::url)
            .orElse(null));
    }

    public final Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        // Empty for a null call or for one not in netMeters, for example before callStart or after
        // its entry was printed and removed. Callers then skip stamping.
        return Optional.ofNullable(netMeters.containsKey(call) ? netMeters.get(call) : null);
    }

    public final void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            return;
        }
        // The lock makes check, print and remove one step. When callEnd or callFailed runs at the
        // same time as the timer task, only the first to enter logs the call, and the other finds
        // the key gone.
        synchronized (netMeters) {
            if (netMeters.containsKey(call)) {
                printNetMeterInfo(call);
                netMeters.remove(call);
            }
        }
    }

    public final void printNetMeterInfo(Call call) {
        Optional<NetMeter> nullableNetMeter = getNetMeter(call);
        Optional<HttpUrl> urlOptional = getHttpUrl(call);
        // Nothing is logged unless both a meter and a URL are present.
        if (!nullableNetMeter.isPresent()) {
            return;
        }
        if (!urlOptional.isPresent()) {
            return;
        }
        NetMeter netMeter = nullableNetMeter.get();
        HttpUrl url = urlOptional.get();
        String requestType = "";
        try {
            // The request type is the last path segment. "/v1/chat/" loses its trailing slash to
            // become "/v1/chat"; lastIndexOf('/') is then 3, which leaves "chat". A root path "/"
            // gives an empty string.
            requestType = url.encodedPath();

            // remove the tail /
            if (requestType.endsWith("/")) {
                requestType = requestType.substring(0, requestType.length() - 1);
            }

            // get the last item
            int last = requestType.lastIndexOf('/');
            if (last >= 0) {
                requestType = requestType.substring(last + 1);
            }
        } catch (IndexOutOfBoundsException exception) {
            // requestType keeps whatever value it had reached, and the timings are still logged
            // below.
            VaLog.e(LOG_TAG, "IndexOutOfBoundsException");
        }
        VaLog.i(LOG_TAG, "requestType = {} latency -> {}", requestType, netMeter);
    }

    @Override
    public void requestBodyEnd(@NotNull Call call, long byteCount) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markRequestBodyEnd);
    }

    @Override
    public void requestBodyStart(@NotNull Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markRequestBodyStart);
    }

    @Override
    public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markRequestHeadersEnd);
    }

    @Override
    public void requestHeadersStart(@NotNull Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markRequestHeadersStart);
    }

    @Override
    public void responseBodyEnd(@NotNull Call call, long byteCount) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markResponseBodyEnd);
    }

    @Override
    public void responseBodyStart(@NotNull Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markResponseBodyStart);
    }

    @Override
    public void responseHeadersEnd(@NotNull Call call, @NotNull Response response) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markResponseHeadersEnd);
    }

    @Override
    public void responseHeadersStart(@NotNull Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markResponseHeadersStart);
    }

    @Override
    public void secureConnectEnd(@NotNull Call call, Handshake handshake) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markSecureConnectEnd);
    }

    @Override
    public void secureConnectStart(@NotNull Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::markSecureConnectStart);
    }

    /**
     * Called from callStart. The task checks containsKey because callEnd or callFailed may already
     * have removed the entry, and printAndRemoveNetMeter checks again under its lock in case both
     * run at once.
     */
    public final void startTimer(Call call) {
        if (call == null) {
            return;
        }
        AppExecutors.executeDelayed(() -> {
            if (netMeters.containsKey(call)) {
                printAndRemoveNetMeter(call);
                VaLog.d(LOG_TAG, "timer.schedule remove call: {}", call);
            }
        }, DELAY_TIME, "NetworkMeterEventListener");
    }
}
