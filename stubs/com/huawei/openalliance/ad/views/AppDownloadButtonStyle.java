// Stand-in for the maker's ad SDK (openalliance) style of an AppDownloadButton: text colour and size for
// the normal, processing and installing states.
package com.huawei.openalliance.ad.views;

import android.content.Context;

public class AppDownloadButtonStyle {
    protected Style normalStyle = new Style();
    protected Style processingStyle = new Style();
    protected Style installingStyle = new Style();

    public AppDownloadButtonStyle(Context context) {
    }

    public static class Style {
        private int textColor;
        private int textSize;

        public void setTextColor(int color) {
            textColor = color;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextSize(int size) {
            textSize = size;
        }

        public int getTextSize() {
            return textSize;
        }
    }
}
