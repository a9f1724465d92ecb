/*
 * An entry in the quick-reply list. The id identifies it, and isUserAdd separates replies the user
 * added from the others.
 */
package com.huawei.vassistant.caption.ui.bean;

import com.huawei.vassistant.service.bean.BaseEntry;

/**
 * 快捷回复列表的Bean
 *
 */
public class ItemReplyBean extends BaseEntry {
    private int id;
    private String itemText;
    private boolean isUserAdd;

    /**
     * The id is stored exactly as given. This class does not check it for uniqueness.
     */
    public ItemReplyBean(int id, String text, boolean isUserAdd) {
        this.id = id;
        this.itemText = text;
        this.isUserAdd = isUserAdd;
    }

    public int getId() {
        return id;
    }

    public String getItemText() {
        return itemText;
    }

    public boolean isUserAdd() {
        return isUserAdd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public void setUserAdd(boolean userAdd) {
        isUserAdd = userAdd;
    }
}
