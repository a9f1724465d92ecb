package com.huawei.hiscenario.service.common.util;

import android.text.TextUtils;

import com.huawei.hiscenario.ScenarioActionAnalyzer;
import com.huawei.hiscenario.common.audio.bean.VirtualAppBrief;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.fgc.ExecType;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.fgc.IFgcModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deploying and running scenarios on the phone's scenario engine. Cards of version 2 run each flow as a
 * virtual app (ids and versions of the flows); older cards run as one scenario (card id and version).
 */
public final class ScenarioOperUtil {
    private static final int CARD_VERSION_VA = 2;

    private ScenarioOperUtil() {
    }

    private static IFgcModel model(int cardVersion) {
        return cardVersion == CARD_VERSION_VA ? FgcModel.getVirtualAppModel() : FgcModel.instance();
    }

    public static boolean isManualEvent(ScenarioTriggerEvent event) {
        return event != null && event.getEventType() != null && event.getEventType().contains("manualEvent");
    }

    public static boolean hasManualEvent(ScenarioTrigger trigger) {
        return ScenarioActionAnalyzer.isManualTrigger(trigger);
    }

    public static boolean hasManualEvent(ScenarioDetail detail) {
        return getManualFlow(detail) != null;
    }

    private static ScenarioInfo getManualFlow(ScenarioDetail detail) {
        if (detail == null || detail.getFlow() == null) {
            return null;
        }
        for (ScenarioInfo flow : detail.getFlow()) {
            if (flow != null && flow.isManualFlow()) {
                return flow;
            }
        }
        return null;
    }

    /**
     * The virtual app of the flow a user starts by hand, null when the scene has none.
     */
    public static VirtualAppBrief getManualVa(ScenarioDetail detail) {
        ScenarioInfo flow = getManualFlow(detail);
        return flow == null ? null : new VirtualAppBrief(flow.getId(), flow.getVersion());
    }

    public static boolean isDeployed(int cardVersion, String scenarioCardId, String vaId) {
        return model(cardVersion).isDeployed(cardVersion == CARD_VERSION_VA ? vaId : scenarioCardId);
    }

    /**
     * Runs the scene by hand: the virtual app vaId of a version 2 card, otherwise the card itself.
     */
    public static int executeScenario(int cardVersion, String scenarioCardId, String vaId) {
        return model(cardVersion).executeScenario(scenarioCardId, vaId, ExecType.MANUAL, "");
    }

    public static int executeScenario(ScenarioDetail detail, String vaId) {
        ScenarioCard card = detail.getScenarioCard();
        return executeScenario(detail.getCardVersion(), card == null ? "" : card.getScenarioCardId(), vaId);
    }

    public static void deployScenario(ScenarioDetail detail) {
        if (detail == null || detail.getScenarioCard() == null) {
            FastLogger.error("deployScenario, no scene");
            return;
        }
        Map<String, String> vaIdAndVersions = new HashMap<>();
        if (detail.getFlow() != null) {
            for (ScenarioInfo flow : detail.getFlow()) {
                if (flow != null && !TextUtils.isEmpty(flow.getId())) {
                    vaIdAndVersions.put(flow.getId(), flow.getVersion());
                }
            }
        }
        ScenarioCard card = detail.getScenarioCard();
        deployScenario(card.getScenarioCardId(), card.getVersion(), vaIdAndVersions, detail.getCardVersion());
    }

    public static void deployScenario(String cardId, String version, Map<String, String> vaIdAndVersions,
        int cardVersion) {
        Map<String, String> scenarios = new HashMap<>();
        scenarios.put(cardId, version);
        List<String> vaIds = new ArrayList<>();
        List<String> vaVersions = new ArrayList<>();
        List<String> scenarioIds = new ArrayList<>();
        if (vaIdAndVersions != null) {
            for (Map.Entry<String, String> entry : vaIdAndVersions.entrySet()) {
                vaIds.add(entry.getKey());
                vaVersions.add(entry.getValue());
                scenarioIds.add(cardId);
            }
        }
        model(cardVersion).deployScenarios(scenarios, scenarios, vaIds.toArray(new String[0]),
            vaVersions.toArray(new String[0]), scenarioIds.toArray(new String[0]));
    }

    /**
     * Deploys the scenes of a fresh list from the cloud: a version 2 card by its manual virtual app,
     * the others as scenarios.
     */
    public static void deployScenariosByBriefs(List<ScenarioBrief> briefs) {
        if (briefs == null) {
            return;
        }
        for (ScenarioBrief brief : briefs) {
            if (brief == null || TextUtils.isEmpty(brief.getScenarioCardId())) {
                continue;
            }
            Map<String, String> vaIdAndVersions = new HashMap<>();
            if (brief.isSupportVa() && !TextUtils.isEmpty(brief.getManualVaId())) {
                vaIdAndVersions.put(brief.getManualVaId(), brief.getVersion());
            }
            deployScenario(brief.getScenarioCardId(), brief.getVersion(), vaIdAndVersions, brief.getCardVersion());
        }
    }

    /**
     * Copies what a saved detail changed into the cached brief of the same card.
     */
    public static void updatedBriefByScenarioDetail(ScenarioBrief brief, ScenarioDetail detail) {
        ScenarioCard card = detail == null ? null : detail.getScenarioCard();
        if (brief == null || card == null) {
            return;
        }
        brief.setTitle(card.getTitle());
        brief.setLogo(card.getLogo());
        brief.setLogoDark(card.getLogoDark());
        brief.setDescription(card.getDescription());
        brief.setActionDesc(card.getActionDesc());
        brief.setBackgroundColor(card.getBackgroundColor());
        brief.setVersion(card.getVersion());
        brief.setSettings(card.getSettings());
        brief.setCardVersion(detail.getCardVersion());
    }
}
