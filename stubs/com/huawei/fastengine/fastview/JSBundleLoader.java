// Stand-in for the maker's quick app (FastView) SDK class com.huawei.fastengine.fastview.JSBundleLoader:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.fastengine.fastview;

public abstract class JSBundleLoader {
    public JSBundleLoader() {
    }

    public JSBundleLoader(String p0) {
    }

    public com.huawei.fastengine.fastview.WidgetInfo loadWidget() {
        return null;
    }

    public String getScript(com.huawei.fastengine.fastview.WidgetInfo p0) {
        return "";
    }
}
