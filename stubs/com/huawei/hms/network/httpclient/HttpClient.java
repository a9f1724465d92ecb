// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.HttpClient:
// an HTTP client on the served okhttp (timeouts, TLS, interceptors, calls and WebSockets).
package com.huawei.hms.network.httpclient;

import com.huawei.hms.network.httpclient.internal.IHttpClientBuilder;
import com.huawei.hms.network.httpclient.websocket.WebSocket;
import com.huawei.hms.network.httpclient.websocket.WebSocketListener;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClient {
    /** Marks the converter that hands on the body unread (the caller closes it). */
    static final class RawBody implements Submit.BodyConverter<ResponseBody> {
        @Override
        public ResponseBody convert(okhttp3.ResponseBody body) {
            return new ResponseBody(body);
        }
    }

    private final okhttp3.OkHttpClient client;

    HttpClient(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    public okhttp3.OkHttpClient okHttpClient() {
        return client;
    }

    public Request.Builder newRequest() {
        return new Request.Builder(this);
    }

    public Submit<ResponseBody> newSubmit(Request request) {
        return new Submit<>(this, request, new RawBody());
    }

    public WebSocket newWebSocket(Request request, WebSocketListener listener) {
        return new WebSocket(client, request.toOkHttp(), listener);
    }

    public Builder newBuilder() {
        return new Builder(client.newBuilder());
    }

    public static class Builder implements IHttpClientBuilder {
        private final okhttp3.OkHttpClient.Builder builder;

        public Builder() {
            this(new okhttp3.OkHttpClient.Builder());
        }

        public Builder(okhttp3.OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public Builder connectTimeout(int millis) {
            builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder readTimeout(int millis) {
            builder.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder writeTimeout(int millis) {
            builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder callTimeout(int millis) {
            builder.callTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder pingInterval(int millis) {
            builder.pingInterval(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder retryTimeOnConnectionFailure(int times) {
            builder.retryOnConnectionFailure(times > 0);
            return this;
        }

        /** QUIC is not available on okhttp; the flag is accepted and has no effect. */
        public Builder enableQuic(boolean enable) {
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            if (factory != null && trustManager != null) {
                builder.sslSocketFactory(factory, trustManager);
            }
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            if (verifier != null) {
                builder.hostnameVerifier(verifier);
            }
            return this;
        }

        @Override
        public Builder addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        @Override
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            builder.addNetworkInterceptor(interceptor);
            return this;
        }

        @Override
        public HttpClient build() {
            return new HttpClient(builder.build());
        }
    }
}
