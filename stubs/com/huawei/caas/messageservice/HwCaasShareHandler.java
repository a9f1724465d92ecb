// Stand-in for the maker's share (CaaS) SDK class com.huawei.caas.messageservice.HwCaasShareHandler:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.caas.messageservice;

public class HwCaasShareHandler {
    public void b(int p0, com.huawei.caas.messageservice.HwShareMsgInfo p1) {
    }
}
