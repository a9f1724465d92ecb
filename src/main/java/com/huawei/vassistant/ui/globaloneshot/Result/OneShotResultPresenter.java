/*
 * Connects voice-service events to the one-shot result view. An inner listener, registered with
 * the service manager at construction, receives robot text, multi-contact lists and TTS
 * completion. The presenter turns each event into a view call, hides tips through the presenter
 * bus, and in several cases asks the bus to close after a delay. The constructor also hands itself
 * to the view, which lets the view call start on resume.
 */
package com.huawei.vassistant.ui.globaloneshot.Result;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.logic.BaseModelEventListener;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.vassistant.ui.globaloneshot.IPresenterBus;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.params.Contact;

import java.util.List;

public class OneShotResultPresenter implements OneShotResultContract.Presenter {
    private static final String TAG = "OneShotResultPresenter";
    private static final int DELAY_IN_MILLIS_100 = 100;
    private static final int DELAY_IN_MILLIS_5000 = 5000;
    private static final int DELAY_IN_MILLIS_7000 = 7000;

    @NonNull
    private final OneShotResultContract.View mResultFragment;
    @NonNull
    private IPresenterBus mPresenterBus;
    private VAssistantServiceManager mVAServiceManager;

    /**
     * Only the view is checked for null; a null service manager fails at the listener
     * registration, and presenterBus is stored unchecked.
     */
    public OneShotResultPresenter(@NonNull OneShotResultContract.View resultFragment,
            @NonNull VAssistantServiceManager serviceManager,
            @NonNull IPresenterBus presenterBus) {
        mResultFragment = Preconditions.checkNotNull(resultFragment,
                "OneShotResult cannot be null!");
        // The fragment's onResume relies on this call having set its presenter.
        mResultFragment.setPresenter(this);
        mVAServiceManager = serviceManager;
        OneShotResultEventListener mModelEventListener = new OneShotResultEventListener();
        mVAServiceManager.addVoiceStateChangedListener(mModelEventListener);
        mPresenterBus = presenterBus;
    }

    /**
     * Nothing happens on start; all work is driven by service events.
     */
    @Override
    public void start() {

    }

    private void handleShowMultiContacts(List<Contact> contacts) {
        VALog.d(TAG, "handleShowMultiContacts");
        mPresenterBus.getTipPresenter().handleHideTips();
        mResultFragment.showMultiContacts(contacts, mVAServiceManager);
    }

    private void handleShowCallNoResult() {
        mPresenterBus.getTipPresenter().handleHideTips();
        // Unlike handleShowNoResult, this path also sets the sound circle's state and schedules a
        // close after DELAY_IN_MILLIS_5000.
        mPresenterBus.getSoundCirclePresenter().setState(1);
        mResultFragment.showNoResult();
        mPresenterBus.handleClose(DELAY_IN_MILLIS_5000);
    }

    private void handleShowCallingStatusResult(String displayText) {
        mPresenterBus.getTipPresenter().handleHideTips();
        mResultFragment.showCallingStatusResult(displayText);
    }

    private void handleShowNoResult() {
        VALog.d(TAG, "handleShowNoResult");
        mPresenterBus.getTipPresenter().handleHideTips();
        mResultFragment.showNoResult();
    }

    private void handleShowContactNoNumber() {
        VALog.d(TAG, "handleShowContactNoNumber");
        mPresenterBus.getTipPresenter().handleHideTips();
        mResultFragment.showContactNoNumber();
    }

    @Override
    public void handleHideAllResult() {
        VALog.d(TAG, "handleHideAllResult");
        mResultFragment.hideAllResult();
    }

    /**
     * Matches by substring against the calling text of every supported language, not only the
     * current one; displayText must be non-null.
     */
    private boolean isCalling(String displayText) {
        return (displayText.contains(
                VAssistantConfig.getAppContext().getString(
                        R.string.os_output_now_calling)) ||
                displayText.contains(
                        VAssistantConfig.getAppContext().getString(
                                R.string.os_output_now_calling_en)) ||
                displayText.contains(
                        VAssistantConfig.getAppContext().getString(
                                R.string.os_output_now_calling_fr)) ||
                displayText.contains(
                        VAssistantConfig.getAppContext().getString(
                                R.string.os_output_now_calling_ge)) ||
                displayText.contains(
                        VAssistantConfig.getAppContext().getString(
                                R.string.os_output_now_calling_it)) ||
                displayText.contains(
                        VAssistantConfig.getAppContext().getString(
                                R.string.os_output_now_calling_pt)) ||
                displayText.contains(
                        VAssistantConfig.getAppContext().getString(
                                R.string.os_output_now_calling_sp)) ||
                displayText.contains(
                        VAssistantConfig.getAppContext().getString(
                                R.string.os_output_now_calling_ru)));
    }

    private class OneShotResultEventListener extends BaseModelEventListener {
        /**
         * The list goes straight to the view, whose title building needs it non-empty.
         */
        @Override
        public void onProccessMultiContacts(List<Contact> contactList) {
            VALog.d(TAG, "onProccessMultiContacts");
            handleShowMultiContacts(contactList);
        }

        @Override
        public void onRobotContentReceived(String displayText) {
            VALog.d(TAG, "onRobotContentReceived displayText: " + displayText);
            if (displayText == null || 0 == displayText.length()) {
                handleShowNoResult();
            } else if ("NONCONTACT".equals(displayText)) {
                handleShowCallNoResult();
            } else {
                if (isCalling(displayText)) {
                    handleShowCallingStatusResult(displayText);
                } else if ("NONNUMBER".equals(displayText)) {
                    handleShowContactNoNumber();
                } else if ("CANCELCALL".equals(displayText) || "CALL".equals(displayText)
                        || "FOUND".equals(displayText) || "LISTENING".equals(displayText)) {
                    mPresenterBus.handleClose(DELAY_IN_MILLIS_100);
                }
            }
        }

        /**
         * Uses the longest of the three delays, so a result shown without its own close stays up
         * for DELAY_IN_MILLIS_7000 after speech ends.
         */
        @Override
        public void onTtsCompleted() {
            VALog.d(TAG, "onTtsCompleted");
            // close anyways whether has result or not
            mPresenterBus.handleClose(DELAY_IN_MILLIS_7000);
        }
    }
}
