package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.create.helper.VoiceSceneHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

/**
 * Scene JSON kept on the device: the cached copy of a scene, stored under its id, and the template
 * the simulated-click recording starts from.
 */
public final class SceneCacheHelper {
    private SceneCacheHelper() {
    }

    /**
     * Drops the cached JSON of a scene, so the next open reads it again.
     *
     * @param scenarioId the scene id
     */
    public static void clearCache(String scenarioId) {
        if (TextUtils.isEmpty(scenarioId)) {
            return;
        }
        DataStore.getInstance().removeString(scenarioId);
    }

    /**
     * The scene a simulated-click recording starts from.
     */
    public static String getSceneJson() {
        return VoiceSceneHelper.getSceneData();
    }

    /**
     * Whether voice control and similar settings are withheld for a scene: when the scene or its
     * card is missing, or when the host app gets no scene settings (AccountUtils.isRestricted).
     *
     * @param detail the scene
     * @return true when the settings are withheld
     */
    public static boolean isRestricted(ScenarioDetail detail) {
        if (detail == null || detail.getScenarioCard() == null) {
            return true;
        }
        return AccountUtils.isRestricted();
    }
}
