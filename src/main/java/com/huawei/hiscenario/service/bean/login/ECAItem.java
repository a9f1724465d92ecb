package com.huawei.hiscenario.service.bean.login;

import lombok.Data;

/**
 * An event, condition or action ability named by the cloud, with its kind.
 */
@Data
public class ECAItem {
    private String ecaName;
    private int ecaType;
}
