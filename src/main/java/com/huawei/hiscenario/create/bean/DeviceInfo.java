/*
 * Holds one device's display, identity and household data as a Lombok bean, filled by builder,
 * setters or from a HiLinkDeviceInfo message. Devices order by member role: compareTo ranks
 * "family" at 60 and owner, null or any other role at 50, so an ascending sort puts family devices
 * last.
 */
package com.huawei.hiscenario.create.bean;

import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.HashMap;
import java.util.Map;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DeviceInfo implements Comparable<DeviceInfo> {

    private final static int OWNER_PRIORITY = 50;
    private final static int FAMILY_PRIORITY = 60;
    private final static int DEFAULT_PRIORITY = 50;

    private final static Map<String, Integer> MEMBER_PRIORITY = new HashMap<>();

    static {
        // HashMap allows a null key, so a device with no role ranks like an owner.
        MEMBER_PRIORITY.put(null, OWNER_PRIORITY);
        MEMBER_PRIORITY.put("owner", OWNER_PRIORITY);
        MEMBER_PRIORITY.put("family", FAMILY_PRIORITY);
    }

    public static final String BLE_HILINK_DEVICE_PROTTYPE = "4";

    private String deviceIcon;

    private String deviceName;

    private String deviceLocation;

    private String deviceId;

    private String prodId;

    private String deviceType;

    private String status;

    private String protType;

    private boolean hasActionAbility;

    private boolean hasEventAbility;

    private String mac;

    private String memberRole;

    private String houseName;

    private String houseId;

    private String manufacture;

    private HiLinkDeviceEntity deviceEntity;

    /**
     * Copies only icon, id, type, name, product id and role; the other fields keep their defaults
     * (null or false).
     */
    public DeviceInfo(HiLinkDeviceInfo deviceInfo) {
        this.deviceIcon = deviceInfo.getIconUrl();
        this.deviceId = deviceInfo.getDeviceId();
        this.deviceType = deviceInfo.getDeviceType();
        this.deviceName = deviceInfo.getDeviceName();
        this.prodId = deviceInfo.getProductId();
        this.memberRole = deviceInfo.getMemberRole();
    }

    private int getPriority(String memberRole) {
        Integer priority = MEMBER_PRIORITY.get(memberRole);
        // Roles absent from the table, such as an unknown string, fall back to 50.
        if (priority == null) {
            return DEFAULT_PRIORITY;
        } else {
            return priority;
        }
    }

    @Override
    public int compareTo(DeviceInfo o) {
        // Result is only -10, 0 or 10; family against owner gives 60 - 50 = 10, so the family
        // device sorts after.
        return getPriority(memberRole) - getPriority(o.getMemberRole());
    }
}
