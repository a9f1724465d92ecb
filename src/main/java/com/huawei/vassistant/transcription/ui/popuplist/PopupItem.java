/*
 * Holds one popup entry: a label, the string resource id it starts with, the id currently shown,
 * and an optional click callback. currentId starts equal to originId and changes only through
 * setCurrentId when the shown text switches.
 */
package com.huawei.vassistant.transcription.ui.popuplist;

/**
 * Item of a popup list, holding the origin and the currently shown string resource ids.
 */
public class PopupItem {
    public String label;
    public int originId;
    public int currentId;
    public PopupItemClickCallback callback;

    public PopupItem(String label, int originId) {
        this.label = label;
        this.originId = originId;
        this.currentId = originId;
    }

    public int getCurrentId() {
        return currentId;
    }

    public int getOriginId() {
        return originId;
    }

    public PopupItemClickCallback getCallback() {
        return callback;
    }

    public void setCallback(PopupItemClickCallback callback) {
        this.callback = callback;
    }

    public void setCurrentId(int currentId) {
        this.currentId = currentId;
    }
}
