package com.huawei.vassistant.phonebase.util;

/**
 * App log under the phone-base package name: the same log as {@link com.huawei.vassistant.base.util.VaLog},
 * whose static methods callers reach through this name.
 */
public class VaLog extends com.huawei.vassistant.base.util.VaLog {
    private VaLog() {
    }
}
