package com.huawei.hiscenario.common.dialog.smarthome.bean;

import java.util.List;
import java.util.Map;

/**
 * Query of the device abilities to filter: event or action abilities, their ids and the product
 * ids by device type. Sent as JSON.
 */
public class DeviceFilterQueryParams {
    private String queryType;

    private List<String> capabilityIds;

    private Map<String, List<String>> devices;

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setCapabilityIds(List<String> capabilityIds) {
        this.capabilityIds = capabilityIds;
    }

    public void setDevices(Map<String, List<String>> devices) {
        this.devices = devices;
    }
}
