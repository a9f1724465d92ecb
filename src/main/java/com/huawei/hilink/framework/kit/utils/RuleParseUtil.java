/*
 * Turns JSON text that describes automation rules into entity objects. parseRules reads a JSON
 * array of rule strings and passes each one to parseRule. parseRule copies the scalar fields and
 * hands the nested conditions and actions strings to parseConditions and parseActions. Each of
 * those reads its own array and sends every element to parseCondition or parseAction, which picks
 * a concrete entity class from the element's type field and drops unknown or missing types.
 * Device-command actions then go through translateDeviceCmdAction, which may rewrite the device
 * id, sid and message body from a nested rebase object.
 */
package com.huawei.hilink.framework.kit.utils;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONObject;
import com.huawei.hilink.framework.kit.entity.rule.ActionDelayEntity;
import com.huawei.hilink.framework.kit.entity.rule.ActionDeviceCmdEntity;
import com.huawei.hilink.framework.kit.entity.rule.ActionPushEntity;
import com.huawei.hilink.framework.kit.entity.rule.ActionRuleEntity;
import com.huawei.hilink.framework.kit.entity.rule.BaseActionEntity;
import com.huawei.hilink.framework.kit.entity.rule.BaseConditionEntity;
import com.huawei.hilink.framework.kit.entity.rule.CmdEntity;
import com.huawei.hilink.framework.kit.entity.rule.ConditionDailyTimerEntity;
import com.huawei.hilink.framework.kit.entity.rule.ConditionDeviceDataEntity;
import com.huawei.hilink.framework.kit.entity.rule.ConditionNoDetectedEntity;
import com.huawei.hilink.framework.kit.entity.rule.ConditionOnceTimerEntity;
import com.huawei.hilink.framework.kit.entity.rule.RuleInfoEntity;
import com.huawei.hilink.framework.kit.entity.rule.RuleTransInfoEntity;
import com.huawei.hilink.framework.kit.entity.rule.TimeRangeEntity;
import com.huawei.hilink.framework.kit.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * rule parse util.
 */
public class RuleParseUtil {
    /**
     * Tag passed to the Log calls in this class.
     */
    public static final String LOG_TAG = "RuleParseUtil";

    /**
     * parse actions
     *
     * @param actionsString actions
     * @return list of action
     */
    public static List<BaseActionEntity> parseActions(String actionsString) {
        // Every return path hands back this same list, so the result is never null; 10 is only the
        // initial capacity.
        ArrayList<BaseActionEntity> baseActionEntities = new ArrayList<>(10);
        if (TextUtils.isEmpty(actionsString)) {
            return baseActionEntities;
        }
        // Elements come back as strings. parseAction then parses each one twice: first generically
        // to read its type, then again into the concrete class.
        List<String> actions = JsonUtil.parseArray(actionsString, String.class);
        if (null == actions || actions.isEmpty()) {
            return baseActionEntities;
        }
        for (String actionString : actions) {
            if (TextUtils.isEmpty(actionString)) {
                continue;
            }
            parseAction(actionString, baseActionEntities);
        }
        return baseActionEntities;
    }

    /**
     * Appends at most one entity to the given list. If the list is null, nothing is added, but the
     * parsing and any DEVICE_CMD translation still run.
     */
    public static void parseAction(String actionString, ArrayList<BaseActionEntity> baseActionEntities) {
        JSONObject jsonObject = JsonUtil.parseJsonObject(actionString);
        if (null == jsonObject) {
            return;
        }
        String type = jsonObject.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        BaseActionEntity baseActionEntity = null;
        // Dispatch on the exact, case-sensitive type, e.g. "DELAY" becomes an ActionDelayEntity.
        // Any other value leaves the entity null, so nothing is added.
        switch (type) {
            case "DEVICE_CMD":
                baseActionEntity = JsonUtil.parseObject(actionString, ActionDeviceCmdEntity.class);
                // Translation runs before the entity is added. It returns at once if parseObject
                // gave null or the device type is not "06C".
                translateDeviceCmdAction(baseActionEntity);
                break;
            case "TERMINAL_PUSH":
                baseActionEntity = JsonUtil.parseObject(actionString, ActionPushEntity.class);
                break;
            case "RULE":
                baseActionEntity = JsonUtil.parseObject(actionString, ActionRuleEntity.class);
                break;
            case "DELAY":
                baseActionEntity = JsonUtil.parseObject(actionString, ActionDelayEntity.class);
                break;
            default:
                break;
        }
        if (null != baseActionEntities && null != baseActionEntity) {
            baseActionEntities.add(baseActionEntity);
        }
    }

    /**
     * parse conditions
     *
     * @param conditionsString conditions
     * @return list of condition
     */
    public static List<BaseConditionEntity> parseConditions(String conditionsString) {
        // Follows parseActions: the result is never null, empty elements are skipped, and
        // parseCondition drops elements with unknown types.
        ArrayList<BaseConditionEntity> baseConditionEntities = new ArrayList<>(10);
        if (TextUtils.isEmpty(conditionsString)) {
            return baseConditionEntities;
        }
        List<String> conditions = JsonUtil.parseArray(conditionsString, String.class);
        if (null == conditions || conditions.isEmpty()) {
            return baseConditionEntities;
        }
        for (String condition : conditions) {
            if (TextUtils.isEmpty(condition)) {
                continue;
            }
            parseCondition(condition, baseConditionEntities);
        }

        return baseConditionEntities;
    }

    /**
     * Uses the same two-step parse as parseAction, with condition types instead, and has no
     * translation step afterwards.
     */
    public static void parseCondition(String conditionString, ArrayList<BaseConditionEntity> baseConditionEntities) {
        JSONObject jsonObject = JsonUtil.parseJsonObject(conditionString);
        if (null == jsonObject) {
            return;
        }
        String type = jsonObject.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        BaseConditionEntity baseConditionEntity = null;
        switch (type) {
            case "DEVICE_DATA":
                baseConditionEntity = JsonUtil.parseObject(conditionString, ConditionDeviceDataEntity.class);
                break;
            case "ONCE_TIMER":
                baseConditionEntity = JsonUtil.parseObject(conditionString, ConditionOnceTimerEntity.class);
                break;
            case "DAILY_TIMER":
                baseConditionEntity = JsonUtil.parseObject(conditionString, ConditionDailyTimerEntity.class);
                break;
            case "NO_DETECTED":
                baseConditionEntity = JsonUtil.parseObject(conditionString, ConditionNoDetectedEntity.class);
                break;
            default:
                break;
        }
        if (null != baseConditionEntities && null != baseConditionEntity) {
            baseConditionEntities.add(baseConditionEntity);
        }
    }

    /**
     * parse rules
     *
     * @param rulesString rules
     * @return rule list
     */
    public static List<RuleInfoEntity> parseRules(String rulesString) {
        List<RuleInfoEntity> rules = new ArrayList<>(10);
        if (TextUtils.isEmpty(rulesString)) {
            return rules;
        }
        List<String> strings = JsonUtil.parseArray(rulesString, String.class);
        // An empty array needs no separate exit, because the loop below then adds nothing.
        if (null == strings) {
            return rules;
        }
        for (String string : strings) {
            if (TextUtils.isEmpty(string)) {
                continue;
            }
            // parseRule returns a rule for every non-empty string, even one that is not JSON, so
            // each non-empty element adds one entry here.
            RuleInfoEntity ruleInfoEntity = parseRule(string);
            if (null != ruleInfoEntity) {
                rules.add(ruleInfoEntity);
            }
        }

        return rules;
    }

    /**
     * parse rule
     *
     * @param ruleString rule string
     * @return rule
     */
    public static RuleInfoEntity parseRule(String ruleString) {
        // Returns null only for null or empty input. A non-empty string that does not parse as a
        // JSON object gives a RuleInfoEntity with every field unset.
        if (TextUtils.isEmpty(ruleString)) {
            return null;
        }
        RuleInfoEntity rule = new RuleInfoEntity();
        JSONObject jsonObject = JsonUtil.parseJsonObject(ruleString);
        if (null == jsonObject) {
            return rule;
        }
        rule.setRuleId(jsonObject.getString("ruleId"));
        rule.setName(jsonObject.getString("name"));
        rule.setDescription(jsonObject.getString("description"));
        // Conditions and actions are nested as JSON strings and parsed through the list methods. A
        // missing key gives null, which those methods turn into an empty list.
        rule.setConditions(parseConditions(jsonObject.getString("conditions")));
        rule.setLogic(jsonObject.getString("logic"));
        rule.setTimeRange(JsonUtil.parseObject(jsonObject.getString("timeRange"), TimeRangeEntity.class));
        rule.setActions(parseActions(jsonObject.getString("actions")));
        rule.setAuthor(jsonObject.getString("author"));
        rule.setMatchNow(jsonObject.getString("matchNow"));
        rule.setStatus(jsonObject.getString("status"));
        rule.setExecutor(jsonObject.getString("executor"));
        rule.setSceneId(jsonObject.getLong("sceneId"));
        rule.setReserved1(jsonObject.getInteger("reserved1"));
        // JsonUtil.getInt is given 1 as the fallback for ruleType.
        rule.setRuleType(JsonUtil.getInt(jsonObject, "ruleType", 1));
        String transInfoStr = jsonObject.getString("transInfo");
        Boolean addMyhomeValue = jsonObject.getBoolean("addShortCutToMyhome");
        // getBoolean yields null when the key is absent. The instanceof test maps null to false,
        // while addMyhomeValue keeps the null so the step below can tell an absent flag from
        // false.
        boolean addMyhome = addMyhomeValue instanceof Boolean ? addMyhomeValue : false;
        RuleTransInfoEntity transInfo = null;
        if (null != transInfoStr) {
            // When transInfo is present and parses, the top-level addShortCutToMyhome value is not
            // copied into it.
            transInfo = JsonUtil.parseObject(transInfoStr, RuleTransInfoEntity.class);
        }
        // without trans info, build one only when the shortcut flag is present
        if (null == transInfo && null != addMyhomeValue) {
            // For example, {"addShortCutToMyhome":false} with no transInfo still creates an
            // entity, with the flag set to false. Only an absent flag leaves transInfo null.
            transInfo = new RuleTransInfoEntity();
            transInfo.setAddShortCutToMyhome(addMyhome);
        }
        rule.setTransInfo(transInfo);
        return rule;
    }

    /**
     * translate device cmd: for "06C" actions, take device id, sid and message body from "rebase".
     *
     * @param baseActionEntity action
     */
    public static void translateDeviceCmdAction(BaseActionEntity baseActionEntity) {
        // The instanceof check also rejects a null entity from a failed parse.
        if (!(baseActionEntity instanceof ActionDeviceCmdEntity)) {
            return;
        }
        ActionDeviceCmdEntity actionDeviceCmdEntity = (ActionDeviceCmdEntity) baseActionEntity;
        // Only actions whose devType equals "06C" exactly are rewritten; all others stay as
        // parsed.
        if (!TextUtils.equals(actionDeviceCmdEntity.getDevType(), "06C")) {
            return;
        }
        CmdEntity cmdEntity = actionDeviceCmdEntity.getCmd();
        JSONObject messageBody = cmdEntity.getMessageBody();
        JSONObject reBase = null;
        String deviceId = null;
        String cid = null;
        String value = null;
        // Each lookup depends on the level above it. A missing messageBody, a missing rebase or a
        // missing key leaves the matching local null.
        if (null != messageBody && messageBody.containsKey("rebase")) {
            reBase = messageBody.getJSONObject("rebase");
        }
        if (null != reBase && reBase.containsKey("deviceId")) {
            deviceId = reBase.getString("deviceId");
        }
        if (null != reBase && reBase.containsKey("sid")) {
            cid = reBase.getString("sid");
        }
        if (null != reBase && reBase.containsKey("value")) {
            value = reBase.getString("value");
            Log.debug(true, LOG_TAG, "transltAction value");
        }
        // The rewrite happens only when rebase has a non-empty value. In that case devId and sid
        // are overwritten even when their keys were absent, which sets them to null.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        actionDeviceCmdEntity.setDevId(deviceId);
        cmdEntity.setSid(cid);
        // value is itself JSON text and replaces the whole message body. For example, rebase
        // {"deviceId":"d1","sid":"s1","value":"{\"on\":1}"} sets devId to d1, sid to s1 and
        // messageBody to {"on":1}.
        cmdEntity.setMessageBody(JsonUtil.parseJsonObject(value));
    }
}
