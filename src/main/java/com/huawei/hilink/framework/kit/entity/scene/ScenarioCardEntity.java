/*
 * Empty scenario card type that nests empty settings and classify types.
 */
package com.huawei.hilink.framework.kit.entity.scene;

/**
 * 场景卡片类
 */
public class ScenarioCardEntity {
    public static class SettingsEntity {
        public static class ClassifyEntity {
        }
    }
}
