package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.os.SystemProperties;

/**
 * Gives the proxy for system calls that differ between EMUI versions.
 */
public class SystemProxyFactory {
    private static final SystemProxy PROXY = new SystemProxy();

    private SystemProxyFactory() {
    }

    public static SystemProxy getProxy() {
        return PROXY;
    }

    /**
     * System calls used by the platform.
     */
    public static class SystemProxy {
        /**
         * TRS address set by a debug property, "" when none is set.
         *
         * @return the address
         */
        public String getPropTrsUrl() {
            return SystemProperties.get("hiassistant.trs.url", "");
        }
    }
}
