package com.huawei.hiscenario.service.bean.permission;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The cloud's permission description; the page shows the first entry of resData.
 */
@Data
@NoArgsConstructor
public class PermissionDescriptionInfo {
    private List<PermissionAdvertorRespInfoItem> resData;
}
