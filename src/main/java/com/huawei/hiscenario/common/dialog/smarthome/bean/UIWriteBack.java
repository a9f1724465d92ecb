package com.huawei.hiscenario.common.dialog.smarthome.bean;

/**
 * What a dialog hands back to its window on save: the item saved, the value written to the
 * scenario, the text shown for it and the inner value kept for the next load.
 */
public class UIWriteBack {
    /**
     * Id the value is saved under; when unset the item's own id is used.
     */
    public String id;

    public UIDlgItem dlgItem;

    public Object value;

    public String showValue;

    public Object innerValue;

    public String getId() {
        return id;
    }

    public UIDlgItem getDlgItem() {
        return dlgItem;
    }

    public Object getValue() {
        return value;
    }
}
