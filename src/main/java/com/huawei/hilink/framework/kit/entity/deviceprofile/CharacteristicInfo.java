/*
 * Models one characteristic of a ServiceInfo as read by fastjson. The numeric-looking limits min,
 * max, step and maxLength are kept as strings, so callers needing numbers must parse them. report
 * is the only int field and becomes 0 when its key is absent. properties holds nested
 * CharacteristicInfo objects, which makes a recursive tree, and enumList reuses EnumInfo.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * CharacteristicInfo实体类
 *
 */
public class CharacteristicInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7322765828337185178L;
    /**
     * mCharacteristicName
     */
    @JSONField(name = "characteristicName")
    public String characteristicName;

    /**
     * mCharacteristicType
     */
    @JSONField(name = "characteristicType")
    public String characteristicType;

    /**
     * mMin
     */
    @JSONField(name = "min")
    public String min;
    /**
     * mMax
     */
    @JSONField(name = "max")
    public String max;
    /**
     * mStep
     */
    @JSONField(name = "step")
    public String step;

    /**
     * Bound to the "maxLength" key and stored as a string, like min and max.
     */
    @JSONField(name = "maxLength")
    public String maxLength;

    /**
     * Bound to the "method" key and left null when the JSON omits it.
     */
    @JSONField(name = "method")
    public String method;
    /**
     * 查询是否上报的状态
     */
    @JSONField(name = "report")
    public int report;

    /**
     * 中文描述
     */
    @JSONField(name = "descCh")
    public String descCh;
    /**
     * mUnit
     */
    @JSONField(name = "unit")
    public String unit;

    /**
     * mProperties List<CharacteristicInfo>
     */
    @JSONField(name = "properties")
    public List<CharacteristicInfo> properties;

    /**
     * mEnumList List<EnumInfo>
     */
    @JSONField(name = "enumList")
    public List<EnumInfo> enumList;

    /**
     * CharacteristicInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Recurses into each nested CharacteristicInfo through the properties list's toString, so
        // deep trees give long output. enumList entries render through EnumInfo.toString.
        return "CharacteristicInfo{" +
            "characteristicName='" + characteristicName + '\'' +
            ", characteristicType='" + characteristicType + '\'' +
            ", min=" + min +
            ", max=" + max +
            ", step=" + step +
            ", maxLength=" + maxLength +
            ", method='" + method +
            ", report=" + report +
            "', descCh=" + descCh +
            "', uint='" + unit + '\'' +
            ", properties=" + properties +
            ", enumList=" + enumList +
            '}';
    }
}
