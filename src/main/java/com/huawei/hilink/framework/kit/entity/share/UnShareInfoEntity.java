/*
 * Serializable type with no fields beyond a fixed serialVersionUID.
 */
package com.huawei.hilink.framework.kit.entity.share;

import java.io.Serializable;

public class UnShareInfoEntity implements Serializable {
    private static final long serialVersionUID = -4279660996052302749L;

}
