// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.DownloadButtonStyle:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd;

public class DownloadButtonStyle {
    public com.huawei.appgallery.agd.DownloadButtonStyle.StyleDrawable getProgressBackground() {
        return null;
    }

    public int getCancelIconSize() {
        return 0;
    }

    public <R> R getStatusStyle(int p0) {
        return null;
    }

    public <R> R getCancelIcon() {
        return null;
    }

    public com.huawei.appgallery.agd.DownloadButtonStyle.StyleDrawable getButtonBackground() {
        return null;
    }

    public static class StatusStyle {
        public <R> R getDrawable() {
            return null;
        }

        public <R> R getTextColor() {
            return null;
        }

        public <R> R isEnabled() {
            return null;
        }
    }

    public static class StyleDrawable {
        public static android.graphics.drawable.Drawable getDrawable() {
            return null;
        }

        public static void setDrawable(android.graphics.drawable.Drawable p0) {
        }
    }
}
