package com.huawei.hiscenario;

import android.view.View;

/**
 * Lets a detail page draw under the status bar; its title bar then keeps clear of the status bar
 * by its own top margin.
 */
public class TitleBarBinder {
    public TitleBarBinder(View root) {
        if (root != null) {
            root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
