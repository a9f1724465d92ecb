/*
 * Request data holding a device type and product id, with accessors, a builder and both
 * constructors generated by Lombok.
 */
package com.huawei.hiscenario.devices.singleitem.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class  SceneQueryReq {
    private String devType;
    private String prodId;
}
