/*
 * Lazily created singleton: the private constructor is reached only through the nested holder's
 * INSTANCE field.
 */
package com.huawei.hilink.framework.kit.inner;

public class AiLifeProxySubsystemManager {

    private AiLifeProxySubsystemManager() {

    }

    public static class AiLifeProxySubsystemManagerHolder {

        public static final AiLifeProxySubsystemManager INSTANCE = new AiLifeProxySubsystemManager();
    }

}
