package com.huawei.vassistant.platform.ui.mainui.view.template.jscard;

import android.content.Context;

import com.huawei.fastengine.fastview.FastView;

/**
 * 卡片FastView，记录卡片在窗口中的左边位置，用于气泡定位
 */
public class ExtFastView extends FastView {
    private int leftLocationInWindow;

    public ExtFastView(Context context) {
        super(context);
    }

    public int getLeftLocationInWindow() {
        return leftLocationInWindow;
    }

    public void setLeftLocationInWindow(int left) {
        leftLocationInWindow = left;
    }
}
