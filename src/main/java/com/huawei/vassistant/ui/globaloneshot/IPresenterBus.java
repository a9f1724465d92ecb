package com.huawei.vassistant.ui.globaloneshot;

import com.huawei.vassistant.ui.globaloneshot.Result.OneShotResultPresenter;
import com.huawei.vassistant.ui.globaloneshot.SoundCircle.OneShotSoundCirclePresenter;
import com.huawei.vassistant.ui.globaloneshot.Tip.OneShotTipPresenter;
import com.huawei.vassistant.ui.globaloneshot.Update.OneShotUpdatePresenter;

/**
 * Gives access to the presenters of the one-shot screen.
 *
 */
public interface IPresenterBus {
    /***
     * result presenter
     * @return presenter
     */
    OneShotResultPresenter getResultPresenter();

    /**
     * sound circle presenter
     * @return presenter
     */
    OneShotSoundCirclePresenter getSoundCirclePresenter();

    /**
     * tip presenter
     * @return presenter
     */
    OneShotTipPresenter getTipPresenter();

    /**
     * update presenter
     * @return presenter
     */
    OneShotUpdatePresenter getUpdatePresenter();

    /**
     * Closes the one-shot screen.
     */
    void handleClose();

    /**
     * Closes the one-shot screen after a delay.
     *
     * @param delayTime delay in milliseconds
     */
    void handleClose(int delayTime);
}
