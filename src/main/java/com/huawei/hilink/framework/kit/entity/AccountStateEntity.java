package com.huawei.hilink.framework.kit.entity;

/**
 * Class description: 账号状态entity类
 *
 */
public class AccountStateEntity {
}
