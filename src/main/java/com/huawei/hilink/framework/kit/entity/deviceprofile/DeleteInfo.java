package com.huawei.hilink.framework.kit.entity.deviceprofile;

import java.io.Serializable;

/**
 * DeleteInfo实体类
 *
 */
public class DeleteInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4828937302046935681L;
}
