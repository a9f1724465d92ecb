// Stand-in for the maker's AppGallery download SDK (AGD) DownloadButtonStyle: how a download button looks: its
// button and progress backgrounds, the cancel icon and its size (0: default), and per status its drawable, text
// colour (0: keep) and whether it is enabled. The fields are filled by whoever builds the style.
package com.huawei.appgallery.agd;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public class DownloadButtonStyle {
    public final StyleDrawable buttonBackground = new StyleDrawable();

    public final StyleDrawable progressBackground = new StyleDrawable();

    public final SparseArray<StatusStyle> statusStyles = new SparseArray<>();

    public Drawable cancelIcon;

    public int cancelIconSize;

    public StyleDrawable getButtonBackground() {
        return buttonBackground;
    }

    public StyleDrawable getProgressBackground() {
        return progressBackground;
    }

    public Drawable getCancelIcon() {
        return cancelIcon;
    }

    public int getCancelIconSize() {
        return cancelIconSize;
    }

    /** The style of a status; a status without one gets an enabled style with no drawable or colour. */
    public StatusStyle getStatusStyle(int status) {
        return statusStyles.get(status, new StatusStyle());
    }

    public static class StatusStyle {
        public Drawable drawable;

        public int textColor;

        public boolean enabled = true;

        public Drawable getDrawable() {
            return drawable;
        }

        public int getTextColor() {
            return textColor;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class StyleDrawable {
        private Drawable drawable;

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
