package com.huawei.vassistant.transcription.ui.popuplist;

/**
 * PopupItem whose text toggles between the origin string and a replacement string.
 */
public class DynamicPopupItem extends PopupItem {
    public int replacementId;

    /**
     * The item starts showing originId; the adapter swaps currentId to replacementId on the first
     * click.
     */
    public DynamicPopupItem(String label, int originId, int replacementId) {
        super(label, originId);
        this.replacementId = replacementId;
    }

    public int getReplacementId() {
        return replacementId;
    }
}
