// Stand-in for the maker's app store (AppGallery) download SDK class com.huawei.appgallery.agd.api.AgdDownloadButton:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.appgallery.agd.api;

public abstract class AgdDownloadButton {
    public AgdDownloadButton() {
    }

    public AgdDownloadButton(android.content.Context p0, android.util.AttributeSet p1) {
    }

    public void onClick(android.view.View p0) {
    }

    public static void disconnectAG() {
    }
}
