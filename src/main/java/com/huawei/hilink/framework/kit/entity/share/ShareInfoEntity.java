/*
 * Serializable share info type with no fields beyond its serialVersionUID.
 */
package com.huawei.hilink.framework.kit.entity.share;

import java.io.Serializable;

/**
 * 共享信息类
 */
public class ShareInfoEntity implements Serializable {
    private static final long serialVersionUID = -4279660996052302749L;
}
