/*
 * Callback that receives the view on which a long touch happened.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard.listener;

import android.view.View;

public interface OnItemLongTouchListener {
    void onItemLongTouchClick(View view);
}
