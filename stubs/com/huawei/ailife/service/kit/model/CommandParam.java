// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.model.CommandParam:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit.model;

public class CommandParam {
    public static class Builder {
    }
}
