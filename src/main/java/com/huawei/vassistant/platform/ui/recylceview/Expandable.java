package com.huawei.vassistant.platform.ui.recylceview;

/**
 * Expandable define the expandable recyclerview interface.
 */
public interface Expandable {
    /**
     * default animation duration
     */
    int DEFAULT_ANIM_DURATION = 300;

    /**
     * whether the recyclerview can expand.
     * @return return whether the recyclerview can expand.
     */
    boolean isExpandable();

    /**
     * switch state, it will trigger view animation rendering.
     */
    void switchState();
}
