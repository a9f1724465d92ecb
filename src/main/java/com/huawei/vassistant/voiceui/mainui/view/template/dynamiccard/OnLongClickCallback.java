package com.huawei.vassistant.voiceui.mainui.view.template.dynamiccard;

import android.view.View;

/**
 * 长按事件
 *
 */
public interface OnLongClickCallback {
    /**
     * 触发长按事件
     *
     * @param view 长按事件的view
     */
    void performLongClick(View view);
}
