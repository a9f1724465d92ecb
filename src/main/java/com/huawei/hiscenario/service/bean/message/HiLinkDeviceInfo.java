package com.huawei.hiscenario.service.bean.message;

import lombok.Data;

import java.io.Serializable;

/**
 * A smart-home device as handed over by the device pages: id, name, type, product, icon, the
 * keyword of its skill and the member role of the user.
 */
@Data
public class HiLinkDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String productId;
    private String iconUrl;
    private String keyWord;
    private String memberRole;
}
