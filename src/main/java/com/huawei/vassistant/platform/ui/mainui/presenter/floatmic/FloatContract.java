package com.huawei.vassistant.platform.ui.mainui.presenter.floatmic;

import androidx.lifecycle.LifecycleOwner;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;

import java.util.List;
import java.util.Map;

/**
 * Contract between the floating microphone view and its presenter.
 */
public interface FloatContract {
    /**
     * Extends LifecycleOwner, so a View can be passed wherever a lifecycle is required, for
     * example to register observers.
     */
    public interface View extends LifecycleOwner {
        void displayErrorToast(int i);

        void doHideSoftInput();

        void doShowChips(String str, HelpTipsEntry helpTipsEntry);

        void drawLayoutAgain();

        void handleText(DisplayAsrPayload displayAsrPayload);

        void hideAsr();

        void hideChips();

        void hideChipsAndAsr(boolean z);

        void invisibleAsr();

        void notifyVolumeChange(int i);

        void resetMicManager();

        void setEnterButtonVisiable(boolean z);

        void setTouchFullscreenText(boolean z);

        void showSoftInputView();

        void adapterSversionClick();

        void adapterSversionClickRevert();

        void setCloudChips(String str, Map<String, List<OperateChips>> map);

        /**
         * No-op by default, so only views that show a stop-stream button override it.
         */
        default void handleShowStopStreamButton(boolean z, String str) {
        }
    }

    /**
     * Extends BasePresenter with stop and destroy calls.
     */
    public interface Presenter extends BasePresenter {
        void destroy();

        void processSecuredScreenUnlocked();

        void setMicEnabled(boolean z);

        void stop();
    }
}
