/*
 * Base result model that the shown reply models extend: errorCode starts at -1 until a builder
 * stores a parsed code, and fastjson leaves both fields out when it serializes the object.
 */
package com.huawei.hilink.framework.kit.entity.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 结果基类
 *
 */
public class BaseEntityModel implements Serializable {
    private static final long serialVersionUID = -2788623292434891852L;

    /**
     * mIsPassChanged
     */
    @JSONField(name = "mIsPassChanged", serialize = false)
    public boolean isPassChanged = false;

    /**
     * mErrorCode
     */
    @JSONField(serialize = false)
    public int errorCode = -1;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("BaseEntityModel{").append("errorCode=").append(errorCode).append('}');
        return sb.toString();
    }
}
