/*
 * Pairs the update-tip view, which can be told to show its message, with a presenter it receives
 * through setPresenter.
 */
package com.huawei.vassistant.ui.globaloneshot.Update;

import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.BaseView;

/**
 * <P/>OneShotUpdateContract
 * contract of OneShot update tips
 **/
public interface OneShotUpdateContract {
    interface View extends BaseView<Presenter> {
        void showUpdateMessage();
    }

    interface Presenter extends BasePresenter {
    }
}
