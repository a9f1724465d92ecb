/*
 * Parameters for a push click action, held under the "param" key of ClickAction: an intent string,
 * a url and an app package name, each bound to a same-named JSON key.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 按钮信息点击动作 Json 对象
 */
public class ParameterJsonObject implements Serializable {
    private static final long serialVersionUID = -1349080049889367266L;

    @JSONField(name = "intent")
    public String intent;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "appPkgName")
    public String appPkgName;

    @Override
    public String toString() {
        // All three values print as they are, with no masking.
        return "ParamJsonObject{"
            + "mIntent='"
            + intent
            + '\''
            + ", mUrl='"
            + url
            + '\''
            + ", mAppPackageName='"
            + appPkgName
            + '\''
            + '}';
    }
}
