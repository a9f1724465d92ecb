/*
 * Extends ViewEntry with the intent name that a setting jump resolves and the text the card shows.
 * getText is overridden to return this class's own field, which the creator fills from the card's
 * first item.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.settingjump;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * SettingJumpViewEntry
 *
 */

public class SettingJumpViewEntry extends ViewEntry {
    private String intentname;
    private String text;


    public SettingJumpViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public String getIntentname() {
        return intentname;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setIntentname(String intentname) {
        this.intentname = intentname;
    }

    public void setText(String text) {
        this.text = text;
    }
}
