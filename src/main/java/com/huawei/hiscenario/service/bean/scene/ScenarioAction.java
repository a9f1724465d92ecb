/*
 * Lombok bean for one scenario action. It can hold child actions in three lists (actions,
 * thenActions, elseActions), plus a delay, filter conditions, trigger conditions and Gson
 * JsonObject payloads. myClone builds a new instance. Strings and the boolean are assigned
 * directly, JsonObject fields go through deepCopy, nested beans go through their own myClone, and
 * each list is rebuilt as a new ArrayList. Child actions are copied by calling myClone again, so
 * copying a parent walks its whole nested action tree.
 */
package com.huawei.hiscenario.service.bean.scene;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioAction
{
    public String actionType;
    public String actionId;
    public String title;
    public String version;
    public String targetId;
    public List<JsonObject> input;
    public JsonObject output;
    public boolean enabled;
    public List<ScenarioAction> actions;
    public ScenarioActionDelay delay;
    public String express;
    public String runTimeEnv;
    public String capabilityId;
    public String normalizedCapName;
    public List<FilterConditionBean> filter;
    public String promotion;
    public String dialogTitle;
    public String hint;
    public List<ScenarioTriggerCondition> conditions;
    public List<ScenarioAction> thenActions;
    public List<ScenarioAction> elseActions;
    public JsonObject titleParams;
    public String promotionWord;
    public String moduleTitle;

    /**
     * Keeps the source's shape: a null list stays null instead of becoming empty, and null
     * elements stay null at their positions, e.g. input [a, null] becomes [copy of a, null].
     */
    public ScenarioAction myClone()
    {
        ScenarioAction action = new ScenarioAction();
        action.actionType = actionType;
        action.actionId = actionId;
        action.title = title;
        action.version = version;
        action.targetId = targetId;
        if (input == null)
        {
            action.input = null;
        }
        else
        {
            List<JsonObject> list1 = new ArrayList<>();
            for (JsonObject obj : input)
            {
                // deepCopy gives the clone its own JSON tree, so changing a copied input object
                // leaves the source's object unchanged.
                list1.add(obj == null ? null : obj.deepCopy());
            }
            action.input = list1;
        }
        action.output = output == null ? null : output.deepCopy();
        action.enabled = enabled;
        if (actions == null)
        {
            action.actions = null;
        }
        else
        {
            List<ScenarioAction> list2 = new ArrayList<>();
            for (ScenarioAction action1 : actions)
            {
                // This is the recursive step, where each child copies its own children in turn.
                list2.add(action1 == null ? null : action1.myClone());
            }
            action.actions = list2;
        }
        // The delay goes through ScenarioActionDelay.myClone, so the clone does not share the
        // delay instance with the source.
        action.delay = delay == null ? null : delay.myClone();
        action.express = express;
        action.runTimeEnv = runTimeEnv;
        action.capabilityId = capabilityId;
        action.normalizedCapName = normalizedCapName;
        if (filter == null)
        {
            action.filter = null;
        }
        else
        {
            List<FilterConditionBean> list3 = new ArrayList<>();
            for (FilterConditionBean filterConditionBean : filter)
            {
                list3.add(filterConditionBean == null ? null : filterConditionBean.myClone());
            }
            action.filter = list3;
        }
        action.promotion = promotion;
        action.dialogTitle = dialogTitle;
        action.hint = hint;
        if (conditions == null)
        {
            action.conditions = null;
        }
        else
        {
            List<ScenarioTriggerCondition> list4 = new ArrayList<>();
            for (ScenarioTriggerCondition triggerCondition : conditions)
            {
                list4.add(triggerCondition == null ? null : triggerCondition.myClone());
            }
            action.conditions = list4;
        }
        // This is the same null-preserving list copy as above, done by the helper below.
        action.thenActions = cloneActions(thenActions);
        action.elseActions = cloneActions(elseActions);
        action.titleParams = titleParams == null ? null : titleParams.deepCopy();
        action.promotionWord = promotionWord;
        action.moduleTitle = moduleTitle;
        return action;
    }

    /**
     * Returns null for null input. Otherwise it returns a new list of equal size, keeping null
     * items and copying every other item with myClone, so an empty source gives a new empty list.
     */
    private static List<ScenarioAction> cloneActions(List<ScenarioAction> src)
    {
        if (src == null)
        {
            return null;
        }
        List<ScenarioAction> list = new ArrayList<>();
        for (ScenarioAction item : src)
        {
            list.add(item == null ? null : item.myClone());
        }
        return list;
    }
}
