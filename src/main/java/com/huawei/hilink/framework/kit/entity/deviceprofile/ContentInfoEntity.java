/*
 * Describes one content item of a QuickMenuInfo: text and icon strings, a logic string, and a list
 * of ConditionInfo entries. All four are bound to JSON keys of the same name through fastjson. How
 * logic combines the conditions is not decided in this class.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * ContentInfoEntity实体类
 *
 */
public class ContentInfoEntity implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 8557603946042460583L;
    /**
     * mText
     */
    @JSONField(name = "text")
    public String text;
    /**
     * mIcon
     */
    @JSONField(name = "icon")
    public String icon;

    /**
     * mLogic
     */
    @JSONField(name = "logic")
    public String logic;

    /**
     * mConditions
     */
    @JSONField(name = "conditions")
    public List<ConditionInfo> conditions;

    /**
     * ContentInfoEntity实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // The conditions list prints through each ConditionInfo.toString. A null list prints as
        // null.
        return "ContentInfoEntity{" +
            "text='" + text + '\'' +
            ", icon='" + icon + '\'' +
            ", logic='" + logic + '\'' +
            ", conditions=" + conditions +
            '}';
    }
}
