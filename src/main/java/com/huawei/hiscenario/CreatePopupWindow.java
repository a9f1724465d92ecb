package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.detail.view.HwPopupWindow;

/**
 * The "create" menu of the scenario page (manual or automatic scene), a popup menu of the module's style.
 */
public class CreatePopupWindow extends HwPopupWindow {
    public CreatePopupWindow(View contentView) {
        super(contentView);
    }
}
