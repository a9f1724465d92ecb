/*
 * Pairs a product id with a device name and error text; Lombok generates accessors, equality,
 * toString and a builder.
 */
package com.huawei.hiscenario.service.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class DeviceDefaultNameBean {
    private String prodId;
    private String devName;
    private String errorInfo;
}
