/*
 * Prepares scenario details for voice control and for the flow editor. mergeVoiceEvent parses
 * scenario JSON, then doMergeVoiceEvent passes the card's cleaned title and id to
 * VoiceControlUtils.mergeEvents for the trigger events of one flow: the first flow for card type
 * 1, or the flow picked by getManualFlow for type 0. Finally doSubFlowAction wraps each action
 * that carries conditions, and is not already a subflow, in a subflow action.
 * cloneAndRmEmptyVoiceEvent strips empty voice events from a JSON copy, so the caller's object
 * keeps them. renameSubFlowTitle relabels subflow wrappers after the first action they contain.
 */
package com.huawei.hiscenario.detail.helper;

import android.text.TextUtils;

import com.huawei.hiscenario.VoiceControlUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.util.bubble.BubbleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ScenarioDataUtil {
    /**
     * Deep-copies through a Gson round trip so removing empty events cannot touch the caller's
     * object; if parsing the copy fails, the original comes back unchanged, still holding its
     * empty events.
     */
    public static ScenarioDetail cloneAndRmEmptyVoiceEvent(ScenarioDetail scenarioDetail) {
        String json = GsonUtils.toJson(scenarioDetail);
        try {
            ScenarioDetail clone = GsonUtils.fromJson(json, ScenarioDetail.class);
            rmEmptyVoiceEvent(clone);
            return clone;
        } catch (GsonUtilException e) {
            return scenarioDetail;
        }
    }

    /**
     * Card type 1 goes to the manual variant and type 0 to the auto variant; null details, a null
     * card or any other type leave the details untouched.
     */
    public static void doMergeVoiceEvent(ScenarioDetail scenarioDetail) {
        if (scenarioDetail != null && scenarioDetail.getScenarioCard() != null) {
            int type = scenarioDetail.getScenarioCard().getType();
            String scenarioName = scenarioDetail.getScenarioCard().getTitle();
            String scenarioId = scenarioDetail.getScenarioCard().getScenarioCardId();
            if (type == 1) {
                doMergeVoiceEvent4Manual(scenarioDetail, scenarioName, scenarioId);
            } else if (type == 0) {
                doMergeVoiceEvent4Auto(scenarioDetail, scenarioName, scenarioId);
            } else {
                FindBugs.nop();
            }
        }
    }

    public static void doMergeVoiceEvent4Auto(ScenarioDetail scenarioDetail, String scenarioName,
        String scenarioId) {
        // Keeps only ASCII letters, digits and characters in the U+4E00 to U+9FA5 ideograph range,
        // so "Good night!" becomes "Goodnight"; a name with none of these ends up empty and
        // nothing is merged.
        scenarioName = TextUtils.isEmpty(scenarioName) ? "" : scenarioName.replaceAll(
            "[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
        if (TextUtils.isEmpty(scenarioName)) {
            return;
        }
        String finalScenarioName = scenarioName; // for lambda
        // The flow comes from getManualFlow, so with several flows and none flagged manual the
        // chain ends empty and nothing is merged.
        OptionalX.ofNullable(scenarioDetail).map(ScenarioDetail::getFlow)
            .map(ScenarioDataUtil::getManualFlow)
            .map(ScenarioInfo::getTrigger)
            .map(ScenarioTrigger::getEvents)
            .ifPresent(events -> VoiceControlUtils.mergeEvents(finalScenarioName, scenarioId, events));
    }

    public static void doMergeVoiceEvent4Manual(ScenarioDetail scenarioDetail, String scenarioName,
        String scenarioId) {
        scenarioName = TextUtils.isEmpty(scenarioName) ? "" : scenarioName.replaceAll(
            "[^a-zA-Z0-9\\u4E00-\\u9FA5]", "");
        // Unlike the auto variant, an empty cleaned name stops the merge only when the card id is
        // present; with no id the merge still runs, possibly with an empty name.
        if (!TextUtils.isEmpty(scenarioId) && TextUtils.isEmpty(scenarioName)) {
            return;
        }
        String finalScenarioName = scenarioName; // for lambda
        // Always takes the first flow; an empty flow list maps to null and ends the chain.
        OptionalX.ofNullable(scenarioDetail).map(ScenarioDetail::getFlow)
            .map(scenarioInfos -> scenarioInfos.isEmpty() ? null : scenarioInfos.get(0))
            .map(ScenarioInfo::getTrigger)
            .map(ScenarioTrigger::getEvents)
            .ifPresent(events -> VoiceControlUtils.mergeEvents(finalScenarioName, scenarioId, events));
    }

    /**
     * The conditions move to the wrapper, and the original action, now without conditions, becomes
     * its only then-action. The else branch starts empty and the enabled state is copied from the
     * original.
     */
    private static void doSubFlowAction(ScenarioDetail scenarioDetail) {
        for (ScenarioInfo scenarioInfo : scenarioDetail.getFlow()) {
            for (int i = 0; i < scenarioInfo.getActions().size(); i++) {
                ScenarioAction scenarioAction = scenarioInfo.getActions().get(i);
                if (Objects.equals(scenarioAction.getActionType(), "actions.huawei.subflow")) {
                    // 老数据已经是子流程模块的 直接跳过
                    continue;
                }
                List<ScenarioTriggerCondition> conditions = scenarioAction.getConditions();
                if (CollectionUtils.isEmpty(conditions)) {
                    continue;
                }
                // The list is copied before the original's conditions are replaced, so the wrapper
                // owns its own list.
                List<ScenarioTriggerCondition> conditionsTemp = new ArrayList<>(conditions);
                ScenarioAction subFlowAction = new ScenarioAction();
                subFlowAction.setTitle("流程模块");
                subFlowAction.setActionType("actions.huawei.subflow");
                subFlowAction.setActionId(UUID.randomUUID().toString());
                subFlowAction.setConditions(conditionsTemp);
                subFlowAction.setElseActions(new ArrayList<>());
                ArrayList<ScenarioAction> actions = new ArrayList<>();
                scenarioAction.setConditions(new ArrayList<>());
                actions.add(scenarioAction);
                subFlowAction.setThenActions(actions);
                subFlowAction.setEnabled(scenarioAction.isEnabled());
                // Sets the wrapper at the same index, so the list size is unchanged and the loop
                // index stays valid; i then moves past the wrapper, so it is not wrapped again.
                scenarioInfo.getActions().set(i, subFlowAction);
            }
        }
    }

    /**
     * A single flow is returned whether or not it is flagged manual. With two or more flows, any
     * one reporting isManualFlow is returned, or null if none does; an empty list also gives null.
     */
    private static ScenarioInfo getManualFlow(List<ScenarioInfo> flows) {
        if (flows.size() == 0) {
            return null;
        }
        if (flows.size() == 1) {
            return flows.get(0);
        }
        return StreamX.stream(flows)
            .filter(scenarioInfo -> scenarioInfo.isManualFlow())
            .findAny()
            .orElse(null);
    }

    /**
     * Parsing, voice-event merging and subflow conversion run in that order on the same object; an
     * empty string or a parse failure gives null.
     */
    public static ScenarioDetail mergeVoiceEvent(String scenario) {
        if (TextUtils.isEmpty(scenario)) {
            return null;
        }
        try {
            ScenarioDetail scenarioDetail = GsonUtils.fromJson(scenario, ScenarioDetail.class);
            doMergeVoiceEvent(scenarioDetail);
            doSubFlowAction(scenarioDetail);
            return scenarioDetail;
        } catch (GsonUtilException e) {
            FastLogger.error("ScenarioDataUtil parese scenarioDetail json failed");
            return null;
        }
    }

    /**
     * For each subflow action with at least one then-action, the title becomes the name
     * description BubbleUtil derives from the first then-action's title; other actions keep their
     * titles.
     */
    public static void renameSubFlowTitle(ScenarioDetail scenarioDetail) {
        if (scenarioDetail == null || CollectionUtils.isEmpty(scenarioDetail.getFlow())) {
            return;
        }
        IterableX.forEachNullable(scenarioDetail.getFlow(), scenarioInfo ->
            IterableX.forEachNullable(scenarioInfo.getActions(), scenarioAction -> {
                if (Objects.equals(scenarioAction.getActionType(), "actions.huawei.subflow")) {
                    List<ScenarioAction> thenActions = scenarioAction.getThenActions();
                    if (CollectionUtils.isNotEmpty(thenActions)) {
                        ScenarioAction action = thenActions.get(0);
                        scenarioAction.setTitle(BubbleUtil.getNameBean(action.getTitle())
                            .getNameDescription());
                    }
                }
            }));
    }

    /**
     * Chooses the flow the same way as the auto merge, so it acts only on the flow that merge
     * would use.
     */
    private static void rmEmptyVoiceEvent(ScenarioDetail scenarioDetail) {
        OptionalX.ofNullable(scenarioDetail).map(ScenarioDetail::getFlow)
            .map(ScenarioDataUtil::getManualFlow)
            .map(ScenarioInfo::getTrigger)
            .map(ScenarioTrigger::getEvents)
            .ifPresent(VoiceControlUtils::removeEmptyEvents);
    }
}
