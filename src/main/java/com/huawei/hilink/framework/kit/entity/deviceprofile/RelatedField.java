/*
 * Links an enum entry to another service: serviceId comes from the short key "sid", and attributes
 * holds Attribute entries. Instances are held in EnumInfo.relatedFields.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * RelatedField类
 *
 */
public class RelatedField implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3601877869008626901L;
    /**
     * mServiceId
     */
    @JSONField(name = "sid")
    public String serviceId;

    /**
     * mAttributes
     */
    @JSONField(name = "attributes")
    public List<Attribute> attributes;

    /**
     * RelatedField实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // The attributes list renders each Attribute through its toString.
        return "RelatedField{" +
            "mServiceId='" + serviceId + '\'' +
            ", mAttributes=" + attributes +
            '}';
    }
}
