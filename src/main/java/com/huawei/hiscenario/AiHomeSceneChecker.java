package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

/**
 * What a scene's card settings say of it: an AI-home scene (classify "2", the scenes of the home's
 * AI hub), a preinstalled one (classify "1"), and the kinds the lists leave out: private scenes
 * (hidden) and family-guard or emergency-call scenes (excluded), marked by the card type.
 */
public final class AiHomeSceneChecker {
    private static final String CLASSIFY_PREINSTALLED = "1";
    private static final String CLASSIFY_AI_HOME = "2";
    private static final String TYPE_PRIVATE = "private";
    private static final String TYPE_FAMILY_GUARD = "familyGuard";
    private static final String TYPE_EMERGENCY_CALL = "emergencyCall";

    private static volatile String homeId = "";

    private AiHomeSceneChecker() {
    }

    /**
     * Takes the home the host shows now, before scenes or devices are filtered by it.
     */
    public static void check() {
        homeId = TextUtils.isEmpty(AbTestConfig.HOME_ID) ? AbTestConfig.currentHomeId : AbTestConfig.HOME_ID;
    }

    public static String getHomeId() {
        if (TextUtils.isEmpty(homeId)) {
            check();
        }
        return homeId;
    }

    public static boolean isAiHomeScene(ScenarioCardSetting setting) {
        return hasClassify(setting, CLASSIFY_AI_HOME);
    }

    /**
     * The scene as JSON (a ScenarioDetail).
     */
    public static boolean isAiHomeScene(String sceneJson) {
        if (TextUtils.isEmpty(sceneJson)) {
            return false;
        }
        try {
            ScenarioDetail detail = GsonUtils.fromJson(sceneJson, ScenarioDetail.class);
            return detail != null && detail.getScenarioCard() != null
                && isAiHomeScene(detail.getScenarioCard().getSettings());
        } catch (GsonUtilException e) {
            FastLogger.error("parse scene json failed");
            return false;
        }
    }

    public static boolean isPreinstalled(ScenarioCardSetting setting) {
        return hasClassify(setting, CLASSIFY_PREINSTALLED);
    }

    public static boolean isHiddenScene(ScenarioCardSetting setting) {
        return setting != null && TYPE_PRIVATE.equals(setting.getCardType());
    }

    public static boolean isExcludedScene(ScenarioCardSetting setting) {
        return isFamilyGuardScene(setting) || isEmergencyCallScene(setting);
    }

    public static boolean isFamilyGuardScene(ScenarioCardSetting setting) {
        return setting != null && TYPE_FAMILY_GUARD.equals(setting.getCardType());
    }

    public static boolean isEmergencyCallScene(ScenarioCardSetting setting) {
        return setting != null && TYPE_EMERGENCY_CALL.equals(setting.getCardType());
    }

    private static boolean hasClassify(ScenarioCardSetting setting, String id) {
        return setting != null && setting.getClassify() != null && id.equals(setting.getClassify().getId());
    }
}
