// Stand-in for the maker's quick app card engine JSBundleLoader: the app's source of a card's
// widget description and script (the page id is kept).
package com.huawei.fastengine.fastview;

public abstract class JSBundleLoader {
    private final String pageId;

    public JSBundleLoader(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public abstract WidgetInfo loadWidget();

    public abstract String getScript(WidgetInfo widgetInfo);
}
