package com.huawei.hilink.framework.kit.entity.deviceprofile;

import java.io.Serializable;

/**
 * UiInfo实体类
 *
 */
public class UiInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 5543344445902935543L;
}
