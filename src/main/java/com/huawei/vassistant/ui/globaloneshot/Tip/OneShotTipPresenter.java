/*
 * Wraps a non-null tip view, binds itself as that view's presenter at construction, and forwards
 * handleHideTips straight to the view's hideTips.
 */
package com.huawei.vassistant.ui.globaloneshot.Tip;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

/**
 * the implement of presenter
 *
 */
public class OneShotTipPresenter implements OneShotTipContract.Presenter {
    private final OneShotTipContract.View mTipFragment;

    public OneShotTipPresenter(@NonNull OneShotTipContract.View tipFragment) {
        mTipFragment = Preconditions.checkNotNull(tipFragment, "OneShotTipFragment cannot be null!");
        // Binding here means that creating the presenter is enough for the fragment's onResume
        // call to start to succeed.
        mTipFragment.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void handleHideTips() {
        mTipFragment.hideTips();
    }
}
