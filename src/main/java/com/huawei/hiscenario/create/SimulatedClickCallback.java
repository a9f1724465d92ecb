package com.huawei.hiscenario.create;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.util.ToastHelper;

/**
 * Result of saving a mock-click scene from the create page: success ends the page as a normal
 * create does (message 2), failure gives the controls back and shows the reason.
 */
public class SimulatedClickCallback implements VoiceSceneHelper.SimulatedClickSaveListener {
    private final SceneCreateFragment fragment;

    private final ScenarioDetail scenarioDetail;

    public SimulatedClickCallback(SceneCreateFragment fragment, ScenarioDetail scenarioDetail) {
        this.fragment = fragment;
        this.scenarioDetail = scenarioDetail;
    }

    @Override
    public void success() {
        FastLogger.info("simulated click scene saved, has card {}", scenarioDetail.getScenarioCard() != null);
        if (fragment.handler != null) {
            fragment.handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void fail(int resId) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.requireActivity().runOnUiThread(() -> {
            fragment.hideProgress();
            fragment.notifyHostLoading(true);
            ToastHelper.showToast(resId);
        });
    }
}
