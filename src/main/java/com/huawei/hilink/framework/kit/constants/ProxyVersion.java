package com.huawei.hilink.framework.kit.constants;

/**
 * ProxyVersion
 */
public class ProxyVersion {
}
