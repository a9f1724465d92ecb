package com.huawei.hiscenario.devices.sceneconfig;

import java.util.ArrayList;

/**
 * The scene config page as its presenter sees it.
 */
public interface SceneConfigView {
    /**
     * The ids of the scenes selected so far, in selection order.
     */
    void updateSelectionCount(ArrayList<String> list);
}
