package com.huawei.hiscenario;

/**
 * Told when the user drags a range of a light card.
 */
public interface OnMoveListener {
    void onMove();
}
