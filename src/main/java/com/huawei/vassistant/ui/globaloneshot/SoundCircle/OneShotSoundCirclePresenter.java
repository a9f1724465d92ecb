/*
 * Connects the sound-circle view to voice events from VAssistantServiceManager. The constructor
 * binds itself to the view and registers an inner listener, whose voice-state and volume callbacks
 * are relayed to the view's updateState and updateSpeechingSoundLevel. setState offers the same
 * state path for direct calls. The view is fixed at construction and shared by the presenter and
 * its listener.
 */
package com.huawei.vassistant.ui.globaloneshot.SoundCircle;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.huawei.vassistant.logic.BaseModelEventListener;
import com.huawei.vassistant.logic.VAssistantServiceManager;
import com.huawei.vassistant.util.VALog;

/**
 * the implement of presenter
 *
 */
public class OneShotSoundCirclePresenter implements OneShotSoundCircleContract.Presenter {
    private static final String TAG = "OneShotSoundCirclePresenter";

    private final OneShotSoundCircleContract.View mSoundCircleFragment;

    public OneShotSoundCirclePresenter(@NonNull OneShotSoundCircleContract.View updateFragment,
                                       @NonNull VAssistantServiceManager serviceManager) {
        // Fails fast with the given message on a null view, before setPresenter is ever called on
        // it.
        mSoundCircleFragment = Preconditions.checkNotNull(updateFragment, "OneShotSoundCircleFragment cannot be null!");
        mSoundCircleFragment.setPresenter(this);
        OneShotSoundCircleEventListener mModelEventListener = new OneShotSoundCircleEventListener();
        // Registration comes last, after the view already has its presenter, so no callback can
        // reach the view before that wiring is done.
        serviceManager.addVoiceStateChangedListener(mModelEventListener);
    }

    @Override
    public void start() {
    }

    @Override
    public void setState(int soundState) {
        VALog.d(TAG, "setState, state = " + soundState);
        mSoundCircleFragment.updateState(soundState);
    }

    /**
     * listener of model
     *
     */
    private class OneShotSoundCircleEventListener extends BaseModelEventListener {
        @Override
        public void onVoiceStateChanged(int state) {
            VALog.d(TAG, "handleUpdateState, state = " + state);
            mSoundCircleFragment.updateState(state);
        }

        @Override
        public void onNotifyVolumeChange(int soundLevel) {
            VALog.d(TAG, "handleSpeechingSoundLevel, soundLevel = " + soundLevel);
            mSoundCircleFragment.updateSpeechingSoundLevel(soundLevel);
        }
    }
}
