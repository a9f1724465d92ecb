/*
 * Plain holder of six string fields. Lombok generates getters, setters, equals, hashCode,
 * toString, an empty constructor, an all-fields constructor and a builder.
 */
package com.huawei.hiscenario.common.dialog.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FullHouseParamsBean {
    private String titleDeviceId;
    private String cmd;
    private String capabilityId;
    private String deviceType;
    private String prodId;
    private String type;
}
