/*
 * Text template for a push notification: title and content strings, an int type and an ext string,
 * each bound to a same-named JSON key.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

import java.io.Serializable;

/**
 * 推送信息文案模板
 */
public class ContentTemplate implements Serializable {
    private static final long serialVersionUID = 8997754086461542754L;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "ext")
    public String ext;

    @Override
    public String toString() {
        // The ext value goes through FuzzyData.fuzzy before printing, while title, content and
        // type print as they are.
        return "ContentTemplate{"
            + "mTitle='"
            + title
            + '\''
            + ",mContent='"
            + content
            + '\''
            + ",mType='"
            + type
            + '\''
            + ",mExtend='"
            + FuzzyData.fuzzy(ext)
            + '\''
            + '}';
    }
}
