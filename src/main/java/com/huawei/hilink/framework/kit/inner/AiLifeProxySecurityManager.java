/*
 * Holds a single shared instance in a public static field and declares no other members.
 */
package com.huawei.hilink.framework.kit.inner;

public class AiLifeProxySecurityManager {
    public static AiLifeProxySecurityManager instance = new AiLifeProxySecurityManager();
}
