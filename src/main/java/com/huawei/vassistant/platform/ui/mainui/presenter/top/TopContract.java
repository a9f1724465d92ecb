package com.huawei.vassistant.platform.ui.mainui.presenter.top;

import android.content.Intent;

import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.BaseView;

/**
 * Contract for the top bar of the main page.
 */
public interface TopContract {
    public interface View extends BaseView<Presenter> {
        void openHelp();

        void refreshDriveMode(boolean isDriveMode);

        void setHelpButtonState(boolean isEnabled);

        void setToolBarParams(boolean isInRealMachineMode);

        void setTopVisible(boolean isTopVisible);

        void showFeedbackStatus();
    }

    /**
     * Several calls mirror the View methods of the same name, such as openHelp, setHelpButtonState
     * and setTopVisible.
     */
    public interface Presenter extends BasePresenter {
        void onFragmentCreated();

        void openHelp();

        void requestFeedbackStatus(Intent intent);

        void setHelpButtonState(boolean isEnabled);

        void setToolBarParams(boolean isInRealMachineMode);

        void setTopVisible(boolean isTopVisible);

        void stop();

        /**
         * Shows the intelligent status in the top bar. No top bar in the tree has one, so by
         * default nothing is shown.
         */
        default void showIntelligentStatus() {
        }

        default void hideIntelligentStatus() {
        }
    }
}
