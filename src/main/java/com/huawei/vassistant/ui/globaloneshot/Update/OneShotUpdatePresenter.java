/*
 * Decides whether the update tip is shown. Once built with the view, it registers itself on that
 * view, and each start asks ReWakeupManager whether an update is ready before telling the view to
 * show its message.
 */
package com.huawei.vassistant.ui.globaloneshot.Update;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.wakeup.wakeupmanager.ReWakeupManager;

/**
 * OneShotUpdatePresenter
 * presenter of OneShotUpdate page
 */

public class OneShotUpdatePresenter implements OneShotUpdateContract.Presenter {
    private final OneShotUpdateContract.View mTipFragment;

    /**
     * create instance of OneShotUpdatePresenter
     * @param updateFragment view instance
     */
    public OneShotUpdatePresenter(@NonNull OneShotUpdateContract.View updateFragment) {
        // A null view fails here with a NullPointerException before setPresenter is reached.
        mTipFragment = Preconditions.checkNotNull(updateFragment, "OneShotUpdateFragment cannot be null!");
        mTipFragment.setPresenter(this);
    }

    @Override
    public void start() {
        handleShowUpdateMessage();
    }

    private void handleShowUpdateMessage() {
        // A new manager is made on each call, so readiness is checked fresh every time start runs.
        ReWakeupManager manager = new ReWakeupManager(VAssistantConfig.getAppContext());
        if (manager.updateReady()) {
            mTipFragment.showUpdateMessage();
        }
    }
}
