/* Stand-in for the phone maker's framework extension HwFoldScreenManagerEx (com.huawei.android.fsm); no registry serves it. A stock phone does not fold: display mode 0 (unknown), no fold events. */
package com.huawei.android.fsm;

import android.os.Bundle;

public class HwFoldScreenManagerEx {
    public static boolean isFoldable() {
        return false;
    }

    public static int getDisplayMode() {
        return 0;
    }

    public static boolean registerFoldableState(FoldableStateListener listener, int type) {
        return false;
    }

    public static boolean unregisterFoldableState(FoldableStateListener listener) {
        return false;
    }

    public interface FoldableStateListener {
        void onStateChange(Bundle state);
    }
}
