/*
 * Serializable holder for group transfer data that fastjson fills from the annotated keys. colour
 * and colorTemperatureColor start at Integer.MAX_VALUE rather than null, so when the JSON lacks
 * those keys they keep that value.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Plain field container with no validation; every field is public and can be changed freely.
 */
public class TransInfoEntity implements Serializable {
    private static final long serialVersionUID = -3307050514216457275L;

    /**
     * group_id
     */
    @JSONField(name = "groupId")
    public String groupId;

    /**
     * 标签
     */
    @JSONField(name = "label")
    public String label;

    /**
     * 冲突类型
     */
    @JSONField(name = "conflictType")
    public String conflictType;

    /**
     * 提示信息
     */
    @JSONField(name = "promptInfo")
    public Integer promptInfo;

    /**
     * 色彩
     */
    @JSONField(name = "colour")
    public Integer colour = Integer.MAX_VALUE;

    /**
     * 色温颜色
     */
    @JSONField(name = "colorTemperatureColor")
    public Integer colorTemperatureColor = Integer.MAX_VALUE;

    /**
     * 大组group_id
     */
    @JSONField(name = "bigGroupId")
    public String bigGroupId;

    @Override
    public String toString() {
        // The String fields are printed in quotes and the Integer fields bare, so a null
        // promptInfo shows as an unquoted null.
        return "TransInfoEntity{"
                + "groupId='" + groupId + '\''
                + ", label='" + label + '\''
                + ", conflictType='" + conflictType + '\''
                + ", promptInfo=" + promptInfo
                + ", colour=" + colour
                + ", colorTemperatureColor=" + colorTemperatureColor
                + ", bigGroupId='" + bigGroupId + '\''
                + '}';
    }
}
