package com.huawei.hag.abilitykit.templateconvert.entities;

import java.util.List;

/**
 * The converted forms for one request intent, linked back by its intentSn.
 */
public class TemplateEntity {
    private String intentSn;
    private List<TemplateFormInfoResp> templateFormInfos;

    public void setIntentSn(String intentSn) {
        this.intentSn = intentSn;
    }

    public void setTemplateFormInfos(List<TemplateFormInfoResp> templateFormInfos) {
        this.templateFormInfos = templateFormInfos;
    }
}
