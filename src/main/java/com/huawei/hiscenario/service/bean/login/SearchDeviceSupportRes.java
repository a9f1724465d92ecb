package com.huawei.hiscenario.service.bean.login;

import java.util.List;

import lombok.Data;

/**
 * Which devices the cloud can search for scenes: by device type and by product id.
 */
@Data
public class SearchDeviceSupportRes {
    public List<String> devTypes;
    public List<String> prodIds;
}
