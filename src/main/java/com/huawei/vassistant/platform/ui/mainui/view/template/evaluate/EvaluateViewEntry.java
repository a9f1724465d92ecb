/*
 * Holds, for each card, whether thumbs-up or thumbs-down was chosen and which theme the holder
 * last loaded animations for. EvaluateCardViewHolder sets the flags on click and reads them on
 * bind.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.evaluate;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

class EvaluateViewEntry extends ViewEntry {
    /**
     * All three flags start false, which is the state with no choice made.
     */
    private boolean isLikeClicked = false;

    private boolean isStepClicked = false;

    private boolean isNightMode = false;

    public EvaluateViewEntry(int id, String name) {
        super(id, name);
    }

    public boolean isLikeClicked() {
        return isLikeClicked;
    }

    public boolean isStepClicked() {
        return isStepClicked;
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    public void setLikeClicked(boolean like) {
        isLikeClicked = like;
    }

    public void setStepClicked(boolean step) {
        isStepClicked = step;
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
    }
}
