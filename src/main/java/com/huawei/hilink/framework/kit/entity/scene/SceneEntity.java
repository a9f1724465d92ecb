package com.huawei.hilink.framework.kit.entity.scene;

/**
 * 场景实体类
 */
public class SceneEntity {
}
