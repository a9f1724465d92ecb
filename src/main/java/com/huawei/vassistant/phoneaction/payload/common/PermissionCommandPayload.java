/*
 * Payload naming the permissions a command needs, a tip text and a support type.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class PermissionCommandPayload extends Payload {
    /**
     * The array is stored and returned as the same reference. It starts null, so callers must
     * check it before iterating.
     */
    private String[] needPermissions;
    private String permissionTips;
    /**
     * Defaults to the string "0", not null, so it has a value even when it is never set.
     */
    private String supportType = "0";

    public String[] getNeedPermissions() {
        return this.needPermissions;
    }

    public String getPermissionTips() {
        return this.permissionTips;
    }

    public String getSupportType() {
        return this.supportType;
    }

    public void setNeedPermissions(String[] needPermissions) {
        this.needPermissions = needPermissions;
    }

    public void setPermissionTips(String permissionTips) {
        this.permissionTips = permissionTips;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }
}
