package com.huawei.vassistant.transcription.ui.popuplist;

/**
 * Adds the second click branch, for items whose text toggles between two strings.
 */
public interface DynamicPopupItemClickCallback extends PopupItemClickCallback {
    /**
     * To be called when the replacement action is chosen by user.
     */
    void onReplacedContentClicked();
}
