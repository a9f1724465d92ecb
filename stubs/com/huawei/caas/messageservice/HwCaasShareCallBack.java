// Stand-in for the maker's share (CaaS) SDK class com.huawei.caas.messageservice.HwCaasShareCallBack:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.caas.messageservice;

public class HwCaasShareCallBack {
    public void initSuccess(com.huawei.caas.messageservice.HwCaasShareHandler p0) {
    }

    public void initFail(int p0) {
    }

    public void releaseSuccess() {
    }

    public void sendResult(com.huawei.caas.messageservice.HwShareUtils.SendResultEnum p0) {
    }
}
