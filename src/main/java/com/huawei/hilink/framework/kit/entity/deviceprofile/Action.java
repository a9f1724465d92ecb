package com.huawei.hilink.framework.kit.entity.deviceprofile;

import java.io.Serializable;

/**
 * Action实体类
 *
 */
public class Action implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 6299876819797255930L;
}
