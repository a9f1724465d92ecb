package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;

/**
 * Hands out the account delegate the SDK uses for Huawei ID queries.
 */
public class HmsProxyFactory {
    private HmsProxyFactory() {
    }

    public static InternalHmsDelegateUtil getHmsDelegateProxy() {
        return InternalHmsDelegateUtil.getInstance();
    }
}
