// Stand-in for the maker's quick app card engine RenderListener: events of one card render.
package com.huawei.fastengine.fastview;

public interface RenderListener {
    void onViewCreated(com.huawei.fastengine.fastview.FastViewInstance p0, android.view.View p1);

    void onRenderSuccess(com.huawei.fastengine.fastview.FastViewInstance p0);

    void onRefreshSuccess(com.huawei.fastengine.fastview.FastViewInstance p0);

    void onException(com.huawei.fastengine.fastview.FastViewInstance p0, String p1, String p2);

    void onRoute(com.huawei.fastengine.fastview.FastViewInstance p0, String p1);
}
