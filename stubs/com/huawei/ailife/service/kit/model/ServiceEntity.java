// Stand-in for the maker's AI Life (smart home) service kit ServiceEntity: one service of a device profile (its id and
// its data as JSON text).
package com.huawei.ailife.service.kit.model;

public class ServiceEntity {
    private String serviceId;
    private String data;

    public String getServiceId() {
        return serviceId;
    }

    public String getData() {
        return data;
    }
}
