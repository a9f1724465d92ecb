package com.huawei.hiscenario.service.bean.permission;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One permission description: title, text and the permissions it lists.
 */
@Data
@NoArgsConstructor
public class PermissionAdvertorRespInfoItem {
    private String title;
    private String permissionDesc;
    private List<PermissionAdvertorInfo> permissionList;
}
