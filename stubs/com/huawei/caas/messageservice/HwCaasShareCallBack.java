// Stand-in for the maker's share (CaaS, MeeTime) SDK HwCaasShareCallBack: told how the share service's set-up
// (a handler, or a failure code), release and each send end.
package com.huawei.caas.messageservice;

public interface HwCaasShareCallBack {
    void initSuccess(HwCaasShareHandler handler);

    void initFail(int retCode);

    void releaseSuccess();

    void sendResult(HwShareUtils.SendResultEnum result);
}
