package com.huawei.hiscenario;

import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.RestClientGlobalInstance;

/**
 * The rest client the module's service interfaces are made from. DEFAULT is the kit's global client,
 * used until NetworkManager builds the module's own.
 */
public abstract class RestClientHolder {
    public static final RestClientHolder DEFAULT = new RestClientHolder() {
        @Override
        public RestClient getRestClient() {
            return RestClientGlobalInstance.getInstance().getRestClient();
        }
    };

    public abstract RestClient getRestClient();

    @SuppressWarnings("unchecked")
    public <T> T create(Class<? extends T> cls) {
        return (T) getRestClient().create(cls);
    }
}
