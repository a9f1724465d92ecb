package com.huawei.hiscenario.service.bean.scene;

import lombok.Data;

/**
 * Device type and product id of one device whose abilities are queried.
 */
@Data
public class QueryDevInfo {
    private String devType;
    private String prodId;
}
