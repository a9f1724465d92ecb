// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.ButtonStyleValidator:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd;

public class ButtonStyleValidator {
    public static boolean isValid(com.huawei.appgallery.agd.DownloadButtonStyle p0) {
        return false;
    }
}
