package com.huawei.hilink.framework.kit.entity.scene;

/**
 * 图标返回类
 */
public class SceneIconResponseEntity {
}
