/*
 * Pairs a view that shows a sound-circle state and speech level with a presenter that pushes
 * states into it; the view receives its presenter through BaseView.
 */
package com.huawei.vassistant.ui.globaloneshot.SoundCircle;

import com.huawei.vassistant.BasePresenter;
import com.huawei.vassistant.BaseView;

/**
 * ui contract
 *
 */
public interface OneShotSoundCircleContract {

    interface View extends BaseView<Presenter> {

        void updateState(int soundState);

        void updateSpeechingSoundLevel(int soundLevel);
    }

    interface Presenter extends BasePresenter {

        void setState(int soundState);
    }
}
