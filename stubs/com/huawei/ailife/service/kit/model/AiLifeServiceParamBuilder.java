// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.model.AiLifeServiceParamBuilder:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit.model;

public class AiLifeServiceParamBuilder {
    public com.huawei.ailife.service.kit.model.AiLifeServiceParamBuilder addScope(String p0) {
        return null;
    }

    public com.huawei.ailife.service.kit.model.AiLifeServiceParamBuilder createParameters() {
        return null;
    }
}
