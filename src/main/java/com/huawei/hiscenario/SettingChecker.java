package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioCardSetting;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

/**
 * What the host and a card's settings allow: the AI hub of the home, card kinds (external link,
 * run at once), where a scene came from (a template of the market or made by the user), and the
 * engine version new AI scenes need. The card marks are the settings' "from" and "cardType" values.
 */
public final class SettingChecker {
    private static final String FROM_TEMPLATE = "template";
    private static final String FROM_DISCOVERY = "discovery";
    private static final String FROM_SELF = "self";
    private static final String TYPE_EXTERNAL_LINK = "externalLink";
    private static final String TYPE_AUTO_EXECUTE = "autoExecute";

    private SettingChecker() {
    }

    public static boolean isAiHome() {
        return AbTestConfig.aiHostEnabled;
    }

    /**
     * The smart home host always shows the classification bar of the mine page.
     */
    public static boolean isClassifyAlwaysShown() {
        return AppUtils.isSmarthome();
    }

    public static boolean isUpdateEnabled() {
        return AbTestConfig.supportFullHouse;
    }

    /**
     * AI scenes run only on an engine that is there (a known service version).
     */
    public static boolean isVersionSupported(int serviceVersion) {
        return serviceVersion > 0;
    }

    /**
     * The scene (JSON of a ScenarioDetail) is an AI scene: an old AI scene or one of the home's AI hub.
     */
    public static boolean isAiScene(String sceneJson) {
        if (TextUtils.isEmpty(sceneJson)) {
            return false;
        }
        try {
            ScenarioDetail detail = GsonUtils.fromJson(sceneJson, ScenarioDetail.class);
            ScenarioCardSetting settings = detail == null || detail.getScenarioCard() == null ? null
                : detail.getScenarioCard().getSettings();
            return settings != null && (settings.isOldAiScene() || AiHomeSceneChecker.isAiHomeScene(settings));
        } catch (GsonUtilException e) {
            return false;
        }
    }

    public static boolean isFromTemplate(ScenarioCardSetting settings) {
        return settings != null && (FROM_TEMPLATE.equals(settings.getFrom()) || FROM_DISCOVERY.equals(settings.getFrom()));
    }

    public static boolean isSelfCreated(ScenarioCardSetting settings) {
        return settings == null || TextUtils.isEmpty(settings.getFrom()) || FROM_SELF.equals(settings.getFrom());
    }

    public static boolean isExternalLink(ScenarioCardSetting settings) {
        return settings != null && TYPE_EXTERNAL_LINK.equals(settings.getCardType());
    }

    public static boolean isAutoExecute(ScenarioCardSetting settings) {
        return settings != null && TYPE_AUTO_EXECUTE.equals(settings.getCardType());
    }
}
