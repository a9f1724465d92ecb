// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastengine.fastview.WidgetInfo:
// the id and name of a card widget.
package com.huawei.fastengine.fastview;

public class WidgetInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
