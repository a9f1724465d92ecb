/* Stand-in for the phone maker's framework extension IHwActivityNotifierEx (com.huawei.android.app); no registry serves it. A callback the maker's activity manager calls with activity events. */
package com.huawei.android.app;

import android.os.Bundle;

public abstract class IHwActivityNotifierEx {
    public abstract void call(Bundle extras);
}
