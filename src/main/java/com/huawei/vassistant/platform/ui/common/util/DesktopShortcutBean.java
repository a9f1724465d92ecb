package com.huawei.vassistant.platform.ui.common.util;

/**
 * 桌面快捷方式：启动动作、目标页面、快捷方式id、图标和名称
 */
public class DesktopShortcutBean {
    private final String action;

    private String className;

    private final String shortcutId;

    private final int iconRes;

    private int labelRes;

    public DesktopShortcutBean(String action, String className, String shortcutId, int iconRes, int labelRes) {
        this.action = action;
        this.className = className;
        this.shortcutId = shortcutId;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public String getAction() {
        return action;
    }

    public String getClassName() {
        return className;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLabelRes(int labelRes) {
        this.labelRes = labelRes;
    }
}
