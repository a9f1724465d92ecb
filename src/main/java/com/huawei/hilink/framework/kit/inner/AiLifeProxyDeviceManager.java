/*
 * Exposes one eagerly created shared instance and a public status field that starts at -1.
 */
package com.huawei.hilink.framework.kit.inner;

public class AiLifeProxyDeviceManager {
    public static AiLifeProxyDeviceManager instance = new AiLifeProxyDeviceManager();

    public int status = -1;
}
