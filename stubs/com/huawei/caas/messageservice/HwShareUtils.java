// Stand-in for the maker's share (CaaS) SDK class com.huawei.caas.messageservice.HwShareUtils:
// the results a share can end with.
package com.huawei.caas.messageservice;

public class HwShareUtils {
    public enum SendResultEnum {
        SEND_SUCCESS,
        SEND_FAIL,
        SEND_CANCEL
    }
}
