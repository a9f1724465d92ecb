// Stand-in for the maker's AppGallery download SDK (AGD) AgdInitializer: sets the SDK up for an app (binds the
// AppGallery service). The service is not on this device: nothing to set up.
package com.huawei.appgallery.agd;

import android.content.Context;

public class AgdInitializer {
    public static void init(Context context) {
    }
}
