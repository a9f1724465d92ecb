package com.huawei.hiscenario.create.bean;

import lombok.Data;

import java.util.List;

/*
 * 设备能力查询结果：具备该能力的设备产品id列表
 */
@Data
public class DeviceAbility {
    private List<String> haveAbilityProdIds;
}
