/*
 * Holds the process-wide RestClientHolder that getRestClient, getRealRestClient and the static
 * create hand out. Until init succeeds, the holder is RestClientHolder.DEFAULT. init replaces it
 * with a holder around one client built from the global REST client, a copy of the global HTTP
 * client with a RequestInterceptor network interceptor, two converter factories and the
 * AccountUtils base URL. Calls to create made before init therefore go to DEFAULT.
 */
package com.huawei.hiscenario.common.network;

import android.content.Context;

import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.ConverterFactoryProvider;
import com.huawei.hiscenario.RequestInterceptor;
import com.huawei.hiscenario.RestClientHolder;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.RestClientGlobalInstance;
import com.huawei.hms.framework.network.restclient.ToStringConverterFactory;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkManager {

    public static final Logger LOG = LoggerFactory.getLogger(NetworkManager.class);

    public static final NetworkManager INSTANCE = new NetworkManager();

    public RestClientHolder mRestClient = RestClientHolder.DEFAULT;

    public void init(Context context) {
        RestClientGlobalInstance.getInstance().init(context);
        // If the global HTTP client is still null after the REST init, the method returns early
        // and mRestClient keeps its earlier value.
        if (HttpClientGlobalInstance.getInstance().getHttpClient() == null) {
            return;
        }
        RestClient c = RestClientGlobalInstance.getInstance().getRestClient().newBuilder()
            .httpClient(HttpClientGlobalInstance.getInstance().getHttpClient()
                .newBuilder().addNetworkInterceptor(new RequestInterceptor()).build())
            .addConverterFactory(new ToStringConverterFactory())
            .addConverterFactory(ConverterFactoryProvider.getConverterFactory())
            .baseUrl(AccountUtils.BASE_URL).build();
        // Each init call builds a new client and swaps in a new holder; references obtained
        // earlier keep the old one.
        mRestClient = new RestClientHolder() {
            @Override
            public <T> T create(Class<? extends T> cls) {
                return c.create(cls);
            }

            @Override
            public RestClient getRestClient() {
                return c;
            }
        };
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public RestClientHolder getRestClient() {
        return mRestClient;
    }

    public RestClient getRealRestClient() {
        return mRestClient.getRestClient();
    }

    public static <T> T create(Class<? extends T> cls) {
        return getInstance().getRestClient().create(cls);
    }
}
