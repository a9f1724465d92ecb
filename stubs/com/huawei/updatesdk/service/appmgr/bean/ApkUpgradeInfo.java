// Stand-in for the maker's update SDK class com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.updatesdk.service.appmgr.bean;

public class ApkUpgradeInfo {
    public static <R> R getVersion_() {
        return null;
    }
}
