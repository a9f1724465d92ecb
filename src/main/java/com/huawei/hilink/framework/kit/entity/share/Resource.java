package com.huawei.hilink.framework.kit.entity.share;

/**
 * 资源类
 */
public class Resource {
}
