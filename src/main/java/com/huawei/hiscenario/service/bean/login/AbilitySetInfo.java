package com.huawei.hiscenario.service.bean.login;

import java.util.List;

import lombok.Data;

/**
 * The abilities the cloud marks as not supported everywhere: those matching only on the maker's
 * devices and those matching none of them.
 */
@Data
public class AbilitySetInfo {
    private List<ECAItem> onlyHwMatchAbilities;
    private List<ECAItem> hwNoMatchAbilities;
}
