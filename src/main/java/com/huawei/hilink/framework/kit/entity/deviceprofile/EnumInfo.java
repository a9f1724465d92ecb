/*
 * Represents one entry of an enumList in Attribute or CharacteristicInfo. enumValue is an int read
 * from "enumVal", with Chinese and English descriptions from "descCh" and "descEn". relatedFields
 * lists RelatedField entries, which hold Attribute lists that can carry enumLists of their own, so
 * enum data can nest several levels.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * EnumInfo实体类
 *
 */
public class EnumInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4962986546132000788L;
    /**
     * mEnumValue
     */
    @JSONField(name = "enumVal")
    public int enumValue;

    /**
     * mChineseDesc
     */
    @JSONField(name = "descCh")
    public String chineseDesc;

    /**
     * mEnglishDesc
     */
    @JSONField(name = "descEn")
    public String englishDesc;

    /**
     * mRelatedFields
     */
    @JSONField(name = "relatedFields")
    public List<RelatedField> relatedFields;

    /**
     * EnumInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // A missing enumVal leaves enumValue at 0, which prints the same as an explicit 0.
        return "EnumInfo{" +
            "mEnumValue=" + enumValue +
            ", mChineseDesc='" + chineseDesc + '\'' +
            ", mEnglishDesc='" + englishDesc + '\'' +
            ", mRelatedFields=" + relatedFields +
            '}';
    }
}
