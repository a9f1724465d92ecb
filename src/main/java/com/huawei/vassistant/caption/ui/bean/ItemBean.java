/*
 * A text entry for a selectable list. It stores the shown text and whether the entry is currently
 * selected.
 */
package com.huawei.vassistant.caption.ui.bean;

import com.huawei.vassistant.service.bean.BaseEntry;

public class ItemBean extends BaseEntry {
    private String itemText;
    private boolean isSelected;

    public ItemBean(String text) {
        // The one-argument form creates the entry unselected.
        this(text, false);
    }

    public ItemBean(String text, boolean selected) {
        this.itemText = text;
        this.isSelected = selected;
    }

    public String getItemText() {
        return itemText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
