package com.huawei.hiassistant.platform.base.bean.decision;

/**
 * 决策服务事件的调用方：包名、实例id与任务名，多实例播报按它区分调用方
 */
public class DsEventCallerAppinfo {
    private String packageName;
    private String instanceId;
    private String taskName;

    public String getPackageName() {
        return packageName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getTaskName() {
        return taskName;
    }
}
