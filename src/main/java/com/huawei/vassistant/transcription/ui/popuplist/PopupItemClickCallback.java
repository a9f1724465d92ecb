package com.huawei.vassistant.transcription.ui.popuplist;

/**
 * Callback for clicks on a popup item.
 */
public interface PopupItemClickCallback {
    /**
     * To be called when the origin action is chosen by user.
     */
    void onOriginContentClicked();
}
