package com.huawei.hilink.framework.kit.entity;

/**
 * 服务数据封装类
 *
 */
public class ServiceDataEntity {
}
