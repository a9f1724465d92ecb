/*
 * GetAbilityInfoReqBean is a request body carrying type, subType, prodId, package names and an app
 * name. Lombok's builder lets a caller set only some fields, and unset ints stay 0.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 获取能力信息接口的body bean
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class GetAbilityInfoReqBean {
    private int type;

    private int subType;

    private String prodId;

    private List<String> pkgNames;

    private String pkgName;

    private String appName;
}
