package com.huawei.hag.abilitykit.entities;

import java.util.List;

/**
 * One key of a content card's trans buffer with its values.
 */
public class ContentCardTransBufferItem {
    private String key;
    private List<String> values;

    public String getKey() {
        return key;
    }

    public List<String> getValues() {
        return values;
    }
}
