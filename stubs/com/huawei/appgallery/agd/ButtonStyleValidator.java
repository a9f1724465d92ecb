// Stand-in for the maker's AppGallery download SDK (AGD) ButtonStyleValidator: a download button style is usable
// when it gives both a button and a progress background.
package com.huawei.appgallery.agd;

public class ButtonStyleValidator {
    public static boolean isValid(DownloadButtonStyle style) {
        return style != null && style.getButtonBackground().getDrawable() != null
            && style.getProgressBackground().getDrawable() != null;
    }
}
