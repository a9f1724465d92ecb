/*
 * Request body naming a device type and product id for a scene query; Lombok generates accessors,
 * equality, toString, both constructors and a builder.
 */
package com.huawei.wisescenario.fragment.singleitem.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class SceneQueryReq {
    /**
     * 设备类型
     */
    public String devType;

    /**
     * 产品id
     */
    public String prodId;
}
