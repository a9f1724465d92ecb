/*
 * Lazy singleton: the private constructor runs only when the holder class first initializes
 * INSTANCE.
 */
package com.huawei.hilink.framework.kit.inner;

public class AiLifeProxyDevIntentManager {
    private AiLifeProxyDevIntentManager() {
    }

    public static class AiLifeProxyDevIntentManagerHolder {
        public static final AiLifeProxyDevIntentManager INSTANCE = new AiLifeProxyDevIntentManager();
    }
}
