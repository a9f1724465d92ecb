package com.huawei.wisescenario.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A titled group of Bluetooth device rows.
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class BtGroupDeviceBean {
    public String groupName;
    public List<BtDeviceBean> deviceBeanList;
}
