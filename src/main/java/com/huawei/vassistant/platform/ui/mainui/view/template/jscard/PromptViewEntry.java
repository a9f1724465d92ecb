/*
 * A view entry carrying three strings for a prompt row: the tips text, the link text and a type.
 * Each starts null and is only stored and returned through the setters and getters, with no other
 * logic.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * This entry holds prompt tips, link text and type.
 *
 */
public class PromptViewEntry extends ViewEntry {
    private String tips;
    private String linkText;
    private String type;

    public PromptViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public String getLinkText() {
        return linkText;
    }

    public String getTips() {
        return tips;
    }

    public String getType() {
        return type;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setType(String type) {
        this.type = type;
    }
}
