/* Stand-in for the phone maker's framework extension WindowManagerEx (com.huawei.android.view); no registry serves it. Curved-edge (side region) displays and window blur do not exist on stock Android; the safe insets are the cutout's. */
package com.huawei.android.view;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

public class WindowManagerEx {
    public static boolean getBlurFeatureEnabled() {
        return false;
    }

    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams params;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public static DisplaySideRegionEx getDisplaySideRegion(WindowInsets insets) {
            return null;
        }

        public static Rect getDisplaySafeInsets(WindowInsets insets) {
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout == null) {
                return null;
            }
            return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom());
        }

        public void setDisplaySideMode(int mode) {
        }

        public void addHwFlags(int flags) {
        }

        public void setBlurStyle(int style) {
        }

        public void addPrivateFlags(int flags) {
            params.privateFlags |= flags;
        }
    }
}
