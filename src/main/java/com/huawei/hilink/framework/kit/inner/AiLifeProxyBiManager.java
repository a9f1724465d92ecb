/*
 * Holds only the log tag that its binder result callback uses.
 */
package com.huawei.hilink.framework.kit.inner;

/**
 * 智能生活代理类 BI相关
 */
public class AiLifeProxyBiManager {
    public static final String tag = "AiLifeProxyBiManager";

    public static String getTag() {
        return tag;
    }
}
