package com.huawei.hilink.framework.kit.entity.share;

/**
 * 共享者类
 */
public class OwnerInfoEntity {
}
