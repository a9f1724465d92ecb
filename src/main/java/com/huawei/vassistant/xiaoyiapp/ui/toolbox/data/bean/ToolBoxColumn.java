/*
 * Pairs a tool box category name with its widgets. The list is stored as given, so later changes
 * to it by the caller show through.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean;

import java.util.List;

public class ToolBoxColumn {
    public final String category;
    public final List<ToolWidget> widgets;

    public ToolBoxColumn(String category, List<ToolWidget> widgets) {
        this.category = category;
        this.widgets = widgets;
    }

    public String getCategory() {
        return category;
    }

    public List<ToolWidget> getWidgets() {
        return widgets;
    }
}
