// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastengine.fastview.WidgetInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastengine.fastview;

public class WidgetInfo {
    public void setId(String p0) {
    }

    public void setName(String p0) {
    }
}
