package com.huawei.vassistant.voiceui.guide.permission;

/**
 * 权限名称及描述
 */
public class PermissionInfo {
    private String permissionName;
    private String permissionDesc;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }
}
