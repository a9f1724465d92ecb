/*
 * Holds one condition of a ContentInfoEntity as four strings read from the keys type, path,
 * operator and value. The value stays a string whatever the type says, and nothing in this class
 * evaluates the condition.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * ConditionInfo实体类
 *
 */
public class ConditionInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -302241395829787240L;

    /**
     * mType
     */
    @JSONField(name = "type")
    public String type;

    /**
     * mPath
     */
    @JSONField(name = "path")
    public String path;

    /**
     * mOperator
     */
    @JSONField(name = "operator")
    public String operator;

    /**
     * mValue
     */
    @JSONField(name = "value")
    public String value;

    /**
     * ConditionInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Wraps each field in single quotes. Since all four fields are strings, a missing key
        // shows as 'null'.
        return "ConditionInfo{" +
            "type='" + type + '\'' +
            ", path='" + path + '\'' +
            ", operator='" + operator + '\'' +
            ", value='" + value + '\'' +
            '}';
    }
}
