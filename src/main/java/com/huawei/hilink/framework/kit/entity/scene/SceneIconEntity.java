package com.huawei.hilink.framework.kit.entity.scene;

/**
 * 场景图标类
 */
public class SceneIconEntity {
}
