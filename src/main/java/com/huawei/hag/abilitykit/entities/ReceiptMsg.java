package com.huawei.hag.abilitykit.entities;

/**
 * A click or exposure receipt sent to the kit server.
 */
public class ReceiptMsg {
    private AbilityBasicInfo abilityBasicInfo;
    private CallerInfo callerInfo;
    private OperateInfo operateInfo;
    private ResourceId resourceId;

    public void setAbilityBasicInfo(AbilityBasicInfo abilityBasicInfo) {
        this.abilityBasicInfo = abilityBasicInfo;
    }

    public void setCallerInfo(CallerInfo callerInfo) {
        this.callerInfo = callerInfo;
    }

    public void setOperateInfo(OperateInfo operateInfo) {
        this.operateInfo = operateInfo;
    }

    public void setResourceId(ResourceId resourceId) {
        this.resourceId = resourceId;
    }
}
