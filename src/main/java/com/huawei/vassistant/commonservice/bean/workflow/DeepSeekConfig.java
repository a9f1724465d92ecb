/*
 * Describes a toggle button through string fields: button type and status, icons for the on and
 * off states, content, a column identifier and a general type, none of them checked. SWITCH_ON and
 * SWITCH_OFF are the two status strings, but nothing here forces buttonStatus to hold either one.
 * A comparison against both constants is false for null or any other value.
 */
package com.huawei.vassistant.commonservice.bean.workflow;

import androidx.annotation.Keep;

@Keep
public class DeepSeekConfig {
    public static final String SWITCH_OFF = "off";
    public static final String SWITCH_ON = "on";
    private String buttonStatus;
    private String buttonType;
    private String columnIdentifier;
    private String content;
    /**
     * Separate icons for each state; choosing between them is left to code that reads
     * buttonStatus.
     */
    private String offIcon;
    private String onIcon;
    private String type;

    public String getButtonStatus() {
        return this.buttonStatus;
    }

    public String getButtonType() {
        return this.buttonType;
    }

    public String getColumnIdentifier() {
        return this.columnIdentifier;
    }

    public String getContent() {
        return this.content;
    }

    public String getOffIcon() {
        return this.offIcon;
    }

    public String getOnIcon() {
        return this.onIcon;
    }

    public String getType() {
        return this.type;
    }

    public void setButtonStatus(String buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public void setColumnIdentifier(String columnIdentifier) {
        this.columnIdentifier = columnIdentifier;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOffIcon(String offIcon) {
        this.offIcon = offIcon;
    }

    public void setOnIcon(String onIcon) {
        this.onIcon = onIcon;
    }

    public void setType(String type) {
        this.type = type;
    }
}
