package com.huawei.hiscenario.create.page.ability.deviceselect.vo;

import com.huawei.hiscenario.create.bean.DeviceInfo;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * 设备选择列表中的一行。类型：0单个设备，1设备组，2组内子设备，3家庭标题
 */
@NoArgsConstructor
@Data
public class DeviceInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final int ITEM_TYPE_HOUSE_TITLE = 3;

    private String deviceIcon;

    private String deviceName;

    private String deviceLocation;

    private String deviceId;

    private String prodId;

    private String deviceType;

    private String status;

    private String protType;

    private String memberRole;

    private String deviceHouse;

    private String deviceHouseId;

    /**
     * 选中设备的id，多个时以逗号分隔
     */
    private String deviceIds;

    /**
     * 选中设备的名称，多个时以逗号分隔
     */
    private String deviceNames;

    private int itemType;

    private boolean checked;

    private List<DeviceInfoVo> subDevices;

    public DeviceInfoVo(DeviceInfo deviceInfo) {
        this.deviceIcon = deviceInfo.getDeviceIcon();
        this.deviceName = deviceInfo.getDeviceName();
        this.deviceLocation = deviceInfo.getDeviceLocation();
        this.deviceId = deviceInfo.getDeviceId();
        this.prodId = deviceInfo.getProdId();
        this.deviceType = deviceInfo.getDeviceType();
        this.status = deviceInfo.getStatus();
        this.protType = deviceInfo.getProtType();
        this.memberRole = deviceInfo.getMemberRole();
        this.deviceHouse = deviceInfo.getHouseName();
        this.deviceHouseId = deviceInfo.getHouseId();
    }

    public DeviceInfoVo(String deviceHouse) {
        this.deviceHouse = deviceHouse;
        this.itemType = ITEM_TYPE_HOUSE_TITLE;
    }
}
