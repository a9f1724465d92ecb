package com.huawei.hiscenario;

import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.util.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * Result of saving a mock-click scenario's voice command: on success the page is told the detail
 * is saved, on failure the reason is shown.
 */
public class UpdateVoiceInfoCallback implements VoiceSceneHelper.SimulatedClickSaveListener {
    private final WeakReference<SceneDetailActivity> activityRef;

    public UpdateVoiceInfoCallback(SceneDetailActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void success() {
        SceneDetailActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(activity::refreshDetail);
        }
    }

    @Override
    public void fail(int resId) {
        ToastHelper.showToast(resId);
    }
}
