/*
 * Pairs the one-shot tip view, which can hide its tips, with a presenter that asks it to through
 * handleHideTips.
 */
package com.huawei.vassistant.ui.globaloneshot.Tip;

import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.BaseView;

/**
 * ui contract
 *
 */
public interface OneShotTipContract {

    interface View extends BaseView<Presenter> {
        void hideTips();
    }

    interface Presenter extends BasePresenter {
        void handleHideTips();
    }
}
