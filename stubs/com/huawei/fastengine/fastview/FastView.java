// Stand-in for the maker's quick app card SDK class com.huawei.fastengine.fastview.FastView: the view
// a quick-app card is rendered into. The card engine is not available here, so it stays empty.
package com.huawei.fastengine.fastview;

import android.content.Context;
import android.widget.FrameLayout;

public class FastView extends FrameLayout {
    public FastView(Context context) {
        super(context);
    }

    public void render(FastViewInstance instance) {
        render(instance, null);
    }

    public void render(FastViewInstance instance, String dataJson) {
        if (instance != null) {
            instance.attachRootView(this);
        }
    }
}
