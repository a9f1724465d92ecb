/*
 * Rule-level pass-through data holding one Boolean, addShortCutToMyhome, bound to the JSON key of
 * the same name.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 规则单元中的transInfo信息
 */
public class RuleTransInfoEntity implements Serializable {
    private static final long serialVersionUID = 5874894758638438524L;

    /**
     * Boxed Boolean, so it can be null when the key is absent, besides true or false.
     */
    @JSONField(name = "addShortCutToMyhome")
    public Boolean addShortCutToMyhome;

    @JSONField(name = "addShortCutToMyhome")
    public void setAddShortCutToMyhome(Boolean addShortCutToMyhome) {
        this.addShortCutToMyhome = addShortCutToMyhome;
    }
}
