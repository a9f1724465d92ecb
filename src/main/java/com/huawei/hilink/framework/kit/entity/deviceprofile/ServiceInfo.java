/*
 * Represents one service of a device profile, listed in DeviceProfileConfig.services. It holds
 * serviceId and serviceType strings plus the CharacteristicInfo list, each bound to the JSON key
 * of the same name.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * ServiceInfo实体类
 *
 */
public class ServiceInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1124155409574101201L;
    /**
     * mServiceId
     */
    @JSONField(name = "serviceId")
    public String serviceId;

    /**
     * mServiceType
     */
    @JSONField(name = "serviceType")
    public String serviceType;

    /**
     * mCharacteristics
     */
    @JSONField(name = "characteristics")
    public List<CharacteristicInfo> characteristics;

    /**
     * ServiceInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Printing a service prints every characteristic beneath it, including nested properties
        // and enum lists.
        return "ServiceInfo{" +
            "serviceId='" + serviceId + '\'' +
            ", serviceType='" + serviceType + '\'' +
            ", characteristics=" + characteristics +
            '}';
    }
}
