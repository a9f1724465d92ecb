/*
 * Holds one attribute entry of a device profile as read by fastjson. Each public field is bound
 * through @JSONField to the JSON key given, so a Java name may differ from its key: defaultValue
 * reads "defaultVal". Attribute objects sit in RelatedField.attributes, and each one can nest
 * EnumInfo entries in enumList.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Attribute实体类
 *
 */
public class Attribute implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 6768133555752703802L;
    /**
     * mName
     */
    @JSONField(name = "name")
    public String name;

    /**
     * mType
     */
    @JSONField(name = "type")
    public String type;

    /**
     * mEnable
     */
    @JSONField(name = "enable")
    public int enable;

    /**
     * mDefaultVal
     */
    @JSONField(name = "defaultVal")
    public Integer defaultValue;

    /**
     * mMin
     */
    @JSONField(name = "min")
    public Integer min;

    /**
     * mMax
     */
    @JSONField(name = "max")
    public Integer max;

    /**
     * mStep
     */
    @JSONField(name = "step")
    public Integer step;

    /**
     * mUnit
     */
    @JSONField(name = "unit")
    public String unit;

    /**
     * mEnumList
     */
    @JSONField(name = "enumList")
    public List<EnumInfo> enumList;

    /**
     * Attribute实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Builds a debug string by plain concatenation. Absent Integer, String and list fields
        // print as "null", while enable, a primitive int, shows 0 when its key was missing. The
        // labels use the m-prefixed names, not the JSON keys.
        return "Attribute{" +
            "mName='" + name + '\'' +
            ", mType='" + type + '\'' +
            ", mEnable=" + enable +
            ", mDefaultValue=" + defaultValue +
            ", mMin=" + min +
            ", mMax=" + max +
            ", mStep=" + step +
            ", mUnit='" + unit + '\'' +
            ", mEnumList=" + enumList +
            '}';
    }
}
