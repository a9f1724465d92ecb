/*
 * Pairs each popup menu action with the string resource used as its label; SELECT takes its label
 * from the platform's resources.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import com.huawei.vassistant.platform.ui.R;

public enum PopupWindowItem {
    SAVE(R.string.save_true),
    COPY(R.string.translation_copy),
    SELECT(android.R.string.selectTextMode),
    SHARE(R.string.skill_share),
    DELETE(R.string.skill_delete),
    FEEDBACK(R.string.feedback_item),
    SPEAK(R.string.play_broadcasts);

    /**
     * Mutable although it belongs to an enum constant.
     */
    private int itemTextId;

    PopupWindowItem(int itemTextId) {
        this.itemTextId = itemTextId;
    }

    public int getItemTextId() {
        return itemTextId;
    }

    /**
     * Changes the label for that constant everywhere in the process, not just at one call site;
     * returns the constant for chaining.
     */
    public PopupWindowItem setItemTextId(int itemTextId) {
        this.itemTextId = itemTextId;
        return this;
    }
}
