package com.huawei.hiscenario.devices.sceneconfig;

import android.view.View;

import com.huawei.hiscenario.HiScenario;

/**
 * The config page's "create scene" button opens the scene editor.
 */
public class CreateSceneClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        HiScenario.INSTANCE.startSceneCreateActivity(view.getContext());
    }
}
