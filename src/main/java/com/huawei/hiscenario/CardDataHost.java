package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;

/**
 * The page that holds the mine cards, as the scenario operations see it.
 */
public interface CardDataHost {
    MineViewModel getViewModel();

    /**
     * A card is gone: the page drops it and redraws.
     */
    void onCardRemoved(String sceneId);
}
