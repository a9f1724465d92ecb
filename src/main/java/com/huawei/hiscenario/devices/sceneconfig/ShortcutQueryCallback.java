package com.huawei.hiscenario.devices.sceneconfig;

import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.devices.scenelist.fragment.ScenarioShortcut;

import java.util.Collections;
import java.util.List;

/**
 * Hands the manual scenes of the account to the config page's presenter (none when the query fails).
 */
public class ShortcutQueryCallback implements HiScenario.QueryManualScenarioShortcutResult {
    private final ShortcutPresenter presenter;
    private final String homeId;
    private final String roomId;

    public ShortcutQueryCallback(ShortcutPresenter presenter, String homeId, String roomId) {
        this.presenter = presenter;
        this.homeId = homeId;
        this.roomId = roomId;
    }

    @Override
    public void onSuccess(List<ScenarioShortcut> shortcutList) {
        presenter.showShortcuts(shortcutList, homeId, roomId);
    }

    @Override
    public void onFailure() {
        presenter.showShortcuts(Collections.emptyList(), homeId, roomId);
    }
}
