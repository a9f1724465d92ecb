package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.fragment.concise;

/**
 * view pager animation callback
 */
public interface AnimationCallback {
    /**
     * on animation update
     *
     */
    void onAnimationUpdate();

    /**
     * on animation end
     *
     */
    void onAnimationEnd();
}
