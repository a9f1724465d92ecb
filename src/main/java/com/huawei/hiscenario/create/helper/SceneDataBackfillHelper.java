package com.huawei.hiscenario.create.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes what a picker page or dialog returns back into the scene being edited. A row of the list
 * is found in the scene through its ActionPostion (flow, event, action and condition indexes).
 * Results carry params, title params, inputs or sub-actions that replace or are merged into the
 * event, condition or action the row shows.
 */
public final class SceneDataBackfillHelper {
    private SceneDataBackfillHelper() {
    }

    /**
     * Result 200 of the event detail page: the edited event ("sceneEventJsonString") replaces the
     * event of the row given by the dialog params ("dialogParamsJsonString").
     */
    public static void updateEventsData(Intent data, List<ShowData> showDataList, ScenarioDetail detail,
        List<ActionPostion> actionPositions) {
        if (data == null) {
            return;
        }
        try {
            ScenarioTriggerEvent event = GsonUtils.fromJson(data.getStringExtra("sceneEventJsonString"),
                ScenarioTriggerEvent.class);
            DialogParams dialogParams = GsonUtils.fromJson(data.getStringExtra("dialogParamsJsonString"),
                DialogParams.class);
            if (event == null || dialogParams == null) {
                return;
            }
            ActionPostion position = positionAt(actionPositions, dialogParams.getPosition());
            ScenarioInfo flow = flowAt(detail, position);
            if (flow == null || flow.getTrigger() == null || flow.getTrigger().getEvents() == null) {
                return;
            }
            List<ScenarioTriggerEvent> events = flow.getTrigger().getEvents();
            if (position.getEventPosition() >= 0 && position.getEventPosition() < events.size()) {
                events.set(position.getEventPosition(), event);
            }
            FastLogger.info("event backfilled, rows {}", showDataList == null ? 0 : showDataList.size());
        } catch (GsonUtilException e) {
            FastLogger.error("parse event detail result failed");
        }
    }

    public static void updateEventData(GenericParams params, ScenarioDetail detail, List<ActionPostion> positions) {
        ScenarioTriggerEvent event = eventAt(detail, positionAt(positions, params.getPosition()));
        if (event == null) {
            return;
        }
        event.setParams(merge(event.getParams(), params.getParams()));
        event.setTitleParams(merge(event.getTitleParams(), params.getTitleParams()));
    }

    public static void updateConditionData(GenericParams params, ScenarioDetail detail, List<ActionPostion> positions) {
        ActionPostion position = positionAt(positions, params.getPosition());
        ScenarioInfo flow = flowAt(detail, position);
        if (flow == null || flow.getTrigger() == null || flow.getTrigger().getConditions() == null) {
            return;
        }
        List<ScenarioTriggerCondition> conditions = flow.getTrigger().getConditions();
        int index = position.getGlobalConditionPosition();
        if (index < 0 || index >= conditions.size()) {
            return;
        }
        if (params.getScenarioTriggerCondition() != null) {
            conditions.set(index, params.getScenarioTriggerCondition());
            return;
        }
        ScenarioTriggerCondition condition = conditions.get(index);
        condition.setParams(merge(condition.getParams(), params.getParams()));
        condition.setTitleParams(merge(condition.getTitleParams(), params.getTitleParams()));
    }

    /**
     * The detail page's global conditions are backfilled as the create page's are.
     */
    public static void updateDetailConditionData(GenericParams params, ScenarioDetail detail,
        List<ActionPostion> positions) {
        updateConditionData(params, detail, positions);
    }

    public static void updateDeviceActionData(GenericParams params, ScenarioDetail detail,
        List<ActionPostion> positions, List<ShowData> showDataList, Context context) {
        ScenarioAction action = actionAt(detail, positionAt(positions, params.getPosition()));
        if (action == null) {
            return;
        }
        if (params.getInput() != null) {
            action.input = params.getInput();
        }
        if (params.getActions() != null) {
            action.actions = params.getActions();
        }
        action.titleParams = merge(action.titleParams, params.getTitleParams());
        if (context != null && showDataList != null && params.getPosition() < showDataList.size()) {
            SceneFragmentHelper.title2InputString(action, context);
        }
    }

    /**
     * A device chosen in a device bubble: its params (and the inputs and sub-actions of an action
     * row) go into the event or action of the row.
     */
    public static void updateDeviceCapability(GenericParams params, ScenarioDetail detail,
        List<ShowData> showDataList, List<ActionPostion> positions) {
        ActionPostion position = positionAt(positions, params.getPosition());
        ShowData row = rowAt(showDataList, params.getPosition());
        if (position == null || row == null) {
            return;
        }
        if (row.getActionItem() != null) {
            ScenarioAction action = actionAt(detail, position);
            if (action != null) {
                if (params.getInput() != null) {
                    action.input = params.getInput();
                }
                if (params.getActions() != null) {
                    action.actions = params.getActions();
                }
            }
        } else {
            ScenarioTriggerEvent event = eventAt(detail, position);
            if (event != null) {
                event.setParams(merge(event.getParams(), params.getParams()));
            }
        }
    }

    /**
     * A device chosen for a condition added to an action: its params go into that condition.
     */
    public static void updateAdditionalConditionsDeviceCapability(GenericParams params, ScenarioDetail detail,
        List<ShowData> showDataList, List<ActionPostion> positions) {
        ScenarioAction action = actionAt(detail, positionAt(positions, params.getPosition()));
        if (action == null || action.conditions == null || rowAt(showDataList, params.getPosition()) == null) {
            return;
        }
        int index = params.getIndex();
        if (index >= 0 && index < action.conditions.size()) {
            ScenarioTriggerCondition condition = action.conditions.get(index);
            condition.setParams(merge(condition.getParams(), params.getParams()));
        }
    }

    /**
     * A bubble whose shown text is its own id (a special bubble) keeps the chosen text in the
     * title params, under the bubble id.
     */
    public static void updateTitleWithSpecialBubbleId(GenericParams params, ScenarioDetail detail,
        List<ShowData> showDataList, List<ActionPostion> positions) {
        if (TextUtils.isEmpty(params.getBubbleId()) || params.getShowVal() == null) {
            return;
        }
        ActionPostion position = positionAt(positions, params.getPosition());
        ShowData row = rowAt(showDataList, params.getPosition());
        if (position == null || row == null) {
            return;
        }
        JsonObject title = new JsonObject();
        title.addProperty(params.getBubbleId(), params.getShowVal());
        if (row.getActionItem() != null) {
            ScenarioAction action = actionAt(detail, position);
            if (action != null) {
                action.titleParams = merge(action.titleParams, title);
            }
        } else {
            ScenarioTriggerEvent event = eventAt(detail, position);
            if (event != null) {
                event.setTitleParams(merge(event.getTitleParams(), title));
            }
        }
    }

    /**
     * The value a bubble shows for a sub-scene parameter becomes its description.
     */
    public static void processSubScenarioParam(BubbleBean bubbleBean, String value) {
        if (bubbleBean != null && !TextUtils.isEmpty(value)) {
            bubbleBean.setBubbleDescription(value);
        }
    }

    /**
     * The value at a dotted path ("params.key") of a JSON object, as text; null when absent or not a plain value.
     */
    public static String getBubbleValue(JsonObject json, String path) {
        JsonElement element = json;
        for (String key : path.split("\\.")) {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(key);
        }
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /**
     * The row's bubbles edit the action it shows: its inputs, sub-actions and delay.
     */
    public static void addDefaultActionParams(ShowData showData, ScenarioAction scenarioAction, Context context) {
        if (scenarioAction != null) {
            showData.setInput(scenarioAction.getInput());
            showData.setActions(scenarioAction.getActions() == null ? new ArrayList<>() : scenarioAction.getActions());
            showData.setDelay(scenarioAction.getDelay());
        }
        SceneFragmentHelper.addDefaultActionParams(showData, scenarioAction);
    }

    private static JsonObject merge(JsonObject target, JsonObject values) {
        if (values == null) {
            return target;
        }
        JsonObject result = target == null ? new JsonObject() : target;
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            result.add(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static ActionPostion positionAt(List<ActionPostion> positions, int index) {
        return positions == null || index < 0 || index >= positions.size() ? null : positions.get(index);
    }

    private static ShowData rowAt(List<ShowData> rows, int index) {
        return rows == null || index < 0 || index >= rows.size() ? null : rows.get(index);
    }

    private static ScenarioInfo flowAt(ScenarioDetail detail, ActionPostion position) {
        if (detail == null || position == null || detail.getFlow() == null) {
            return null;
        }
        int index = position.getScenarioPosition();
        return index < 0 || index >= detail.getFlow().size() ? null : detail.getFlow().get(index);
    }

    private static ScenarioTriggerEvent eventAt(ScenarioDetail detail, ActionPostion position) {
        ScenarioInfo flow = flowAt(detail, position);
        if (flow == null || flow.getTrigger() == null || flow.getTrigger().getEvents() == null) {
            return null;
        }
        List<ScenarioTriggerEvent> events = flow.getTrigger().getEvents();
        int index = position.getEventPosition();
        return index < 0 || index >= events.size() ? null : events.get(index);
    }

    private static ScenarioAction actionAt(ScenarioDetail detail, ActionPostion position) {
        ScenarioInfo flow = flowAt(detail, position);
        if (flow == null || flow.getActions() == null) {
            return null;
        }
        int index = position.getActionPosition();
        return index < 0 || index >= flow.getActions().size() ? null : flow.getActions().get(index);
    }
}
