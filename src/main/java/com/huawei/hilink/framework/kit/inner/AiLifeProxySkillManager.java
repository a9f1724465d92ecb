/*
 * Provides one shared instance, created when the nested holder class first initializes.
 */
package com.huawei.hilink.framework.kit.inner;

public class AiLifeProxySkillManager {
    public static class AiLifeProxySkillManagerHolder {
        public static final AiLifeProxySkillManager sInstance = new AiLifeProxySkillManager();
    }

}
