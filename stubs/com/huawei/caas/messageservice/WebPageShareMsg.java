// Stand-in for the maker's share (CaaS) SDK class com.huawei.caas.messageservice.WebPageShareMsg:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.caas.messageservice;

public class WebPageShareMsg {
    public static class Builder {
    }
}
