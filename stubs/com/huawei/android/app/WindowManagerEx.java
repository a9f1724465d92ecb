/* Stand-in for the phone maker's framework extension WindowManagerEx (com.huawei.android.app); no registry serves it. The top window's fullscreen state and locking with options are the system's own. */
package com.huawei.android.app;

import android.os.Bundle;

public class WindowManagerEx {
    public static boolean isTopFullscreen() {
        return false;
    }

    public static void lockNow(Bundle options) {
    }
}
