/*
 * Callback that receives the zoom scale whenever the controller reports it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise;

public interface ScaleCallback {
    void onScaleChanged(float scale);
}
