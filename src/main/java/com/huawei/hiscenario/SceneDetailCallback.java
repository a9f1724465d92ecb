package com.huawei.hiscenario;

/**
 * A scene detail page, told to redraw after the scene it shows changed and to update its confirm
 * button.
 */
public interface SceneDetailCallback {
    void refreshDetail();

    /**
     * The confirm button turns into "save" while the detail has changes.
     */
    void setConfirmEnabled(boolean isDetailChanged);

    /**
     * Puts the confirm button back to the card's own action (run or save).
     */
    void resetConfirmButton(boolean reset);
}
