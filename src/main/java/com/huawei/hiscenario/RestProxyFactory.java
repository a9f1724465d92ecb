package com.huawei.hiscenario;

import com.huawei.hiscenario.common.network.NetworkManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * A service that may be taken before the network is set up: each call goes to the service of the rest
 * client NetworkManager holds at that moment.
 */
public final class RestProxyFactory {
    private RestProxyFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    default:
                        return method.invoke(service, args);
                }
            }
            try {
                return method.invoke(NetworkManager.create(service), args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }
}
