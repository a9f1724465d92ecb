package com.huawei.hilink.framework.kit.entity;

/**
 * 多家庭切换信息
 *
 */
public class MultiHomeChangeInfo {
}
