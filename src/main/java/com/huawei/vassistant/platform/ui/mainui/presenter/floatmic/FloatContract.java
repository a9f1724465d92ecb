/*
 * Declares the floating-mic screen contract. The View shows ASR text, chips, error toasts, soft
 * input and volume feedback. The Presenter only exposes microphone enabling, secured-screen unlock
 * handling and teardown.
 */
package com.huawei.vassistant.platform.ui.mainui.presenter.floatmic;

import androidx.lifecycle.LifecycleOwner;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;

import java.util.List;
import java.util.Map;

public interface FloatContract {
    /**
     * Extends LifecycleOwner instead of BaseView, so callers can observe the view's lifecycle, but
     * the view is not typed to this Presenter.
     */
    public interface View extends LifecycleOwner {
        void displayErrorToast(int resId);

        void doHideSoftInput();

        void doShowChips(String source, HelpTipsEntry helpTipsEntry);

        void drawLayoutAgain();

        void handleText(DisplayAsrPayload displayAsrPayload);

        void hideAsr();

        void hideChips();

        void hideChipsAndAsr(boolean isHideAsrAndhelpTips);

        void invisibleAsr();

        void notifyVolumeChange(int threshold);

        void resetMicManager();

        void setEnterButtonVisiable(boolean isShowAsr);

        void setTouchFullscreenText(boolean canStartBall);

        void showSoftInputView();

        void adapterSversionClick();

        void adapterSversionClickRevert();

        /**
         * Chip lists arrive grouped under string keys in a map, together with a source tag.
         */
        void setCloudChips(String source, Map<String, List<OperateChips>> chipsContent);

        /**
         * Does nothing by default, so views without a stop-stream button can ignore it.
         */
        default void handleShowStopStreamButton(boolean isShow, String buttonString) {
        }
    }

    public interface Presenter extends BasePresenter {
        void destroy();

        void processSecuredScreenUnlocked();

        void setMicEnabled(boolean enabled);

        void stop();
    }
}
