// Stand-in for the maker's share (CaaS, MeeTime) SDK HwCaasShareHandler: sends a share message of a type through
// the MeeTime share service (b(), an obfuscated name). Only the service hands one out, and it is not on this
// device (HwCaasShareManager reports initFail), so none exists.
package com.huawei.caas.messageservice;

public class HwCaasShareHandler {
    public void b(int shareType, HwShareMsgInfo shareMsgInfo) {
    }
}
