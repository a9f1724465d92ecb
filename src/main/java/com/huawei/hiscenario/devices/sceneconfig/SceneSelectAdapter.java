package com.huawei.hiscenario.devices.sceneconfig;

import android.content.Context;

import com.huawei.hiscenario.devices.sceneconfig.adapter.SceneConfigAdapter;
import com.huawei.hiscenario.devices.scenelist.fragment.ScenarioShortcut;

import java.util.ArrayList;

/**
 * The scene list of the config page; a check goes to the page's presenter.
 */
public class SceneSelectAdapter extends SceneConfigAdapter {
    private final SceneConfigActivity host;

    public SceneSelectAdapter(Context context, SceneConfigActivity host, ArrayList<ScenarioShortcut> shortcuts) {
        super(context, shortcuts);
        this.host = host;
    }

    @Override
    public void onSceneChecked(String scenarioId, boolean isChecked) {
        if (host.shortcutPresenter != null) {
            host.shortcutPresenter.onSceneChecked(scenarioId, isChecked);
        }
    }
}
