// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.model.ServiceEntity:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit.model;

public class ServiceEntity {
    public <R> R getServiceId() {
        return null;
    }

    public <R> R getData() {
        return null;
    }
}
