package com.huawei.hiscenario.ui.fragment;

/**
 * BgDisplayState
 */
public enum BgDisplayState {
    /**
     * Init display state.
     */
    INIT,
    /**
     * Init load display state
     */
    INIT_LOAD,
    /**
     * Normal display state.
     */
    NORMAL
}
