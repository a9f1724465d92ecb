package com.huawei.hiscenario;

/**
 * Told when a like or unlike request of a card went through, so the page flips its like state.
 */
public interface LikeClickListener {
    void onLikeStatusChanged();
}
