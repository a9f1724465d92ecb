/*
 * One style category for voice image-and-text creation, pairing a category name with its list of
 * StyleItem entries.
 */
package com.huawei.vassistant.xiaoyiapp.bean.creative;

import java.util.List;

/**
 * 语音图文的风格大类
 *
 */
public class CreativeStyleCategory {
    public String name;

    public List<StyleItem> styleItems;

    /**
     * Leaves name and styleItems null, so callers must check for null before iterating the list.
     */
    public CreativeStyleCategory() {
    }

    public String getName() {
        return name;
    }

    public List<StyleItem> getStyleItems() {
        return styleItems;
    }

    public CreativeStyleCategory(String name, List<StyleItem> styleItems) {
        this.name = name;
        this.styleItems = styleItems;
    }
}
