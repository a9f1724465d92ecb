// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.api.IdleText:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd.api;

public @interface IdleText {
}
