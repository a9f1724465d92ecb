// Stand-in for the maker's share (CaaS) SDK class com.huawei.caas.messageservice.HwCaasShareManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.caas.messageservice;

public class HwCaasShareManager {
    public void p() {
    }

    public static <R> R n() {
        return null;
    }

    public void o(android.content.Context p0, com.huawei.caas.messageservice.HwCaasShareCallBack p1) {
    }
}
