// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.AgdInitializer:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd;

public class AgdInitializer {
    public static void init(android.content.Context p0) {
    }
}
