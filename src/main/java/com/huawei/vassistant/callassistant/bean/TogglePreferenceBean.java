package com.huawei.vassistant.callassistant.bean;

/**
 * 自动应答类型的开关项，以json存储
 */
public class TogglePreferenceBean {
    private String type;

    private int num;

    private boolean enabled = true;

    private boolean canClick = true;

    public TogglePreferenceBean() {
    }

    public TogglePreferenceBean(String type, int num) {
        this.type = type;
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
