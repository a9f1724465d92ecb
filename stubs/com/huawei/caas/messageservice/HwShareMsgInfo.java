// Stand-in for the maker's share (CaaS, MeeTime) SDK HwShareMsgInfo: the base of share messages (WebPageShareMsg).
package com.huawei.caas.messageservice;

public class HwShareMsgInfo {
}
