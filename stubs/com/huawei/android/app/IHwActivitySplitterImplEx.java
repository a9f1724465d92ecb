/* Stand-in for the phone maker's framework extension IHwActivitySplitterImplEx (com.huawei.android.app); no registry serves it. The maker's activity split screen: never in split mode here. */
package com.huawei.android.app;

import android.app.Activity;

public class IHwActivitySplitterImplEx {
    public IHwActivitySplitterImplEx(Activity activity, boolean isBase) {
    }

    public boolean isSplitMode() {
        return false;
    }
}
