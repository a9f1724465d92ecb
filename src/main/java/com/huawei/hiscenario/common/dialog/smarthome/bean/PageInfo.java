/*
 * Mutable holder for a page's title, title style, conflicts JSON and list of UI item metadata. It
 * is filled either through the four-argument constructor or field by field through the setters.
 */
package com.huawei.hiscenario.common.dialog.smarthome.bean;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.util.List;

public class PageInfo {
    /**
     * The fields are package-private, so classes in this package can read or write them directly
     * without going through the setters.
     */
    String titleName;
    TitleUIStyle titleUIStyle;
    JsonObject conflicts;
    List<UIListMetaInfo> list;

    public PageInfo() {
    }

    public PageInfo(String titleName, TitleUIStyle titleUIStyle, JsonObject conflicts, List<UIListMetaInfo> list) {
        this.titleName = titleName;
        this.titleUIStyle = titleUIStyle;
        this.conflicts = conflicts;
        this.list = list;
    }

    public JsonObject getConflicts() {
        return conflicts;
    }

    public List<UIListMetaInfo> getList() {
        return list;
    }

    public String getTitleName() {
        return titleName;
    }

    public TitleUIStyle getTitleUIStyle() {
        return titleUIStyle;
    }

    public void setConflicts(JsonObject conflicts) {
        this.conflicts = conflicts;
    }

    public void setList(List<UIListMetaInfo> list) {
        this.list = list;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTitleUIStyle(TitleUIStyle titleUIStyle) {
        this.titleUIStyle = titleUIStyle;
    }

    @NonNull
    @Override
    public String toString() {
        // Printing a PageInfo shows only its title, not its style, conflicts or list.
        return titleName;
    }

    /**
     * Enum names are lowercase, so any text matched against them by name must use the same
     * spelling, such as back_confirm.
     */
    public enum TitleUIStyle {
        confirm,
        back,
        back_confirm,
        voice
    }
}
