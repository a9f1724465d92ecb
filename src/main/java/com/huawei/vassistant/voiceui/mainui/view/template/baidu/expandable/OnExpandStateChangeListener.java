package com.huawei.vassistant.voiceui.mainui.view.template.baidu.expandable;

/**
 * Called when an expand or collapse animation ends. isExpanded is the new expanded state.
 */
public interface OnExpandStateChangeListener {
    void onExpandStateChanged(Expandable expandable, boolean isExpanded);
}
