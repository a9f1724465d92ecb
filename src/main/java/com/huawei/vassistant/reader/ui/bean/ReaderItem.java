/*
 * Holds one row of a nested, checkable list, which takes one of three forms: a title with a
 * checked flag, a group with children and a name, or a typed header with an expanded flag. Each
 * constructor sets only its own two fields; every other field keeps the Java default of null, 0 or
 * false.
 */
package com.huawei.vassistant.reader.ui.bean;

import java.util.List;

/**
 * 组件阅读列表实体
 *
 */
public class ReaderItem {
    /**
     * 标题内容
     */
    public String title;

    /**
     * 管理级ID
     */
    public String name;

    /**
     * 类型
     */
    public int type;

    /**
     * 子项
     */
    public List<ReaderItem> children;

    /**
     * 是否展开
     */
    public boolean expanded;

    /**
     * 是否已选
     */
    public boolean checked;

    /**
     * 构造方法。
     *
     * @param title 标题的类型
     * @param isChecked 记录勾选或未选择的状态
     */
    public ReaderItem(String title, boolean isChecked) {
        this.title = title;
        this.checked = isChecked;
    }

    /**
     * 构造方法。
     *
     * @param children 类型所包含的子项的列表
     * @param appId 管理级ID
     */
    public ReaderItem(List<ReaderItem> children, String appId) {
        // The list is stored as given, not copied, so later changes to the caller's list show up
        // in this item.
        this.children = children;
        this.name = appId;
    }

    /**
     * 构造方法。
     *
     * @param type 类型
     * @param expanded 是否展开
     */
    public ReaderItem(int type, boolean expanded) {
        this.type = type;
        this.expanded = expanded;
    }

    /**
     * This is the only setter in the class; all fields are public and can also be assigned
     * directly.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, which is null unless the children constructor was used.
     */
    public List<ReaderItem> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getType() {
        return type;
    }
}
