/*
 * Empty icon request type with one empty nested slot type.
 */
package com.huawei.hilink.framework.kit.entity.scene;

/**
 * 图标入参类
 */
public class SceneIconRequestEntity {
    public static class SlotEntity {
    }
}
