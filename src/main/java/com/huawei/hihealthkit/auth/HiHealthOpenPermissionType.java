package com.huawei.hihealthkit.auth;

/**
 * 开放API库权限类型
 */
public class HiHealthOpenPermissionType {
}
