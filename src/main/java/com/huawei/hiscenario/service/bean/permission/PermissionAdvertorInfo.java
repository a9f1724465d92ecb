package com.huawei.hiscenario.service.bean.permission;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One permission of the description: its text and the link in it (the linked words, where the link
 * goes and the order of the link in the text).
 */
@Data
@NoArgsConstructor
public class PermissionAdvertorInfo {
    private String permissionDesc;
    private String linkAttr;
    private String linkValue;
    private String orderKey;
}
