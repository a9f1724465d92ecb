package com.huawei.hiscenario.discovery.view.novice;

/**
 * The beginner's area of the discovery page: its scene cards, an "add all" action ("BATCHADD")
 * and a close action ("CANCEL").
 */
public interface NoviceView {
    interface OnButtonClickListener {
        void onButtonClick(String noviceAction);
    }
}
