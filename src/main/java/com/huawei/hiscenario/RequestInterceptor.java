package com.huawei.hiscenario;

import com.huawei.hiscenario.service.network.HeaderProvider;
import com.huawei.hms.network.httpclient.Interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the module's headers (HeaderProvider) to every request to the scenario cloud.
 */
public final class RequestInterceptor extends Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : HeaderProvider.getInstance().getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
