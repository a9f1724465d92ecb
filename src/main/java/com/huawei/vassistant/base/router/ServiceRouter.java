package com.huawei.vassistant.base.router;

/**
 * Look-up side of the reader SDK's registry (the same services Router holds).
 */
public final class ServiceRouter {
    private ServiceRouter() {
    }

    public static <T> T getService(Class<T> clazz) {
        return Router.get(clazz);
    }
}
