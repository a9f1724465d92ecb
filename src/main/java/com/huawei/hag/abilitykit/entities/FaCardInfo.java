package com.huawei.hag.abilitykit.entities;

import java.util.List;

/**
 * The content card of an ability: its package and module and the trans buffer handed to it.
 */
public class FaCardInfo {
    private String packageName;
    private String moduleName;
    private List<ContentCardTransBufferItem> transBuffer;

    public String getPackageName() {
        return packageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public List<ContentCardTransBufferItem> getTransBuffer() {
        return transBuffer;
    }
}
