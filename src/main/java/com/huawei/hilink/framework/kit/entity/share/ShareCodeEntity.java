package com.huawei.hilink.framework.kit.entity.share;

/**
 * 二维码类
 */
public class ShareCodeEntity {
}
