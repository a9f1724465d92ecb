/*
 * Splits one composite device action into one action per attribute value by rewriting title
 * templates. Titles are strings of "${...}" placeholders and literal text. The helper cuts them
 * with String.split on "}", "${", "=" and ":" and points placeholders at a specific sub-action by
 * inserting an "actions[capabilityId|<id>]." prefix. actionTitleWithOnOff and
 * actionTitleWithoutOnOff both derive a module-title prefix and an end string, then build the
 * per-value actions. If none were built they fall back to onoffScenarioAction. They then either
 * return the list as JSON under "result" or fold it into one action with mergeSingleAction.
 */
package com.huawei.hiscenario.create.helper;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.BuilderConcat;
import com.huawei.hiscenario.BuilderFactory;
import com.huawei.hiscenario.TextJoiner;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.secure.android.common.util.SafeString;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActionSplitHelper {
    /**
     * A marker searched for in titles; a title containing it keeps its own wording instead of a
     * rebuilt placeholder.
     */
    public static final String CALL_HI_VOICE = "callHiVoice";

    private static final String SELECT_TEXT_INPUT = "selectTextInput";

    private static final int VALUE_0 = 0;

    private static final int VALUE_1 = 1;

    private static final int VALUE_2 = 2;

    /**
     * This text is appended after the first ':' part of a placeholder; its
     * selectIoTDeviceAbilities word is later swapped by getMapData.
     */
    private static final String POWERQUERY_KEY = ":ui.huawei.selectIoTDeviceAbilities:";

    /**
     * The regex form of "}" for String.split, while LEFT_BRACKET holds the literal "}"; likewise
     * EQUAL_RIGHT_BRACKET is the regex form of RIGHT_BRACKET's "${".
     */
    private static final String EQUAL_LEFT_BRACKET = "\\}";

    private static final String LEFT_BRACKET = "}";

    private static final String RIGHT_BRACKET = "${";

    private static final String DEVICE_CAPABILITYID = "actions[";

    /**
     * Forms the sub-action path as ABILITYID + id + "].", e.g. id "p" gives
     * "actions[capabilityId|p].".
     */
    private static final String ABILITYID = "actions[capabilityId|";

    private static final String SELECT_IOT_DEVICE_ABILITIES = "selectIoTDeviceAbilities";

    private static final String INPUT_TEXT_SEPARATOR = "-";

    private static final String EQUAL = "=";

    private static final String EQUAL_RIGHT_BRACKET = "\\$\\{";

    private static final String PLAYTEXTDESTDEVICEID = "actions[*].input.";

    private static final String COMMA = ",";

    private static final String RIGHT_SQUAREPOINT = "].";

    private static final String COLON = ":";

    // 获取result的key值
    private static final String RESULT_KEY = "result";

    /**
     * Upper-case keywords; a capability id whose upper-cased form contains one of them is taken as
     * the public on/off sub-action.
     */
    private final List<String> publicPowerArray = new ArrayList<>();

    /**
     * Maps upper-cased capability ids to the word that replaces selectIoTDeviceAbilities in a
     * placeholder; ids not listed keep that word.
     */
    private final Map<String, String> extraAbility = new ArrayMap<>();

    /**
     * 构造方法
     */
    public ActionSplitHelper() {
        initArray();
    }

    public static ActionSplitHelper getInstance() {
        // Each call builds a new instance, so the keyword list and map are filled again every
        // time.
        return new ActionSplitHelper();
    }

    private void initArray() {
        publicPowerArray.add("ONOFF");
        publicPowerArray.add("ALLONOFF");
        extraAbility.put("PLAYTEXT", SELECT_TEXT_INPUT);
    }

    /**
     * Builds one action for each entry of powerList that contains no "=", keeping the public action first.
     *
     * @param powerList titles matched against the sub-action titles
     * @param actionJson current action
     * @param publicPowerAction public action, like onoff, may be null
     * @param powerModuleTitle module title put in front of each built title
     * @param endStr string appended to the built title
     * @param putInJsonArray receives the built actions
     * @throws GsonUtilException gson handler error
     */
    private void addTitleWithOnOff(List<String> powerList, JsonObject actionJson, ScenarioAction publicPowerAction,
                                   String powerModuleTitle, String endStr, List<ScenarioAction> putInJsonArray)
        throws GsonUtilException {
        for (int j = 0; j < powerList.size(); j++) {
            // Entries containing "=" are skipped. Every other entry yields exactly one action,
            // even when no sub-action title contains it.
            if (!powerList.get(j).contains(EQUAL)) {
                // A fresh copy is parsed from the JSON for each entry, so edits to one entry's
                // sub-actions do not reach the others.
                ScenarioAction scenarioAction = GsonUtils.fromJson(actionJson, ScenarioAction.class);
                String powerValue = "";
                String cacheModuleTitle = "";
                if (scenarioAction.getActions() == null) {
                    scenarioAction.setActions(new ArrayList<>());
                }

                // 为当前屏保存一个onoff的action
                ArrayList<ScenarioAction> powerAction = new ArrayList<>();
                String capabilityId = "";

                // When found, the public on/off sub-action is placed first; mergeSingleAction
                // relies on this by taking index 1.
                if (publicPowerAction != null) {
                    powerAction.add(publicPowerAction);
                }
                // Only the first sub-action whose title contains the entry is kept.
                for (int k = 0; k < scenarioAction.getActions().size(); k++) {
                    String title = scenarioAction.getActions().get(k).getTitle();
                    if (title.contains(powerList.get(j))) {
                        // A title whose first ':' part has at most two characters uses the entry
                        // text as the title. Otherwise the placeholder head is rebuilt: the first
                        // ':' part plus POWERQUERY_KEY. For capability id "playText" its
                        // selectIoTDeviceAbilities word becomes selectTextInput.
                        if (isUiActionEnable(scenarioAction.getActions().get(k).getTitle())) {
                            powerValue = powerList.get(j);
                        } else {
                            String tempTitle =
                                TextJoiner.join(titleSplit(scenarioAction.getActions().get(k).getTitle(), COLON, VALUE_0),
                                    POWERQUERY_KEY);
                            capabilityId = scenarioAction.getActions().get(k).getCapabilityId();
                            powerValue = SafeString.replace(tempTitle, SELECT_IOT_DEVICE_ABILITIES,
                                getMapData(scenarioAction.getActions().get(k).getCapabilityId()));
                        }
                        cacheModuleTitle = scenarioAction.getActions().get(k).getModuleTitle();
                        // The sub-action's own module title is moved into cacheModuleTitle so that
                        // handlerMultiBubble can use it as a template.
                        scenarioAction.getActions().get(k).setModuleTitle("");
                        powerAction.add(scenarioAction.getActions().get(k));
                        break;
                    }
                }
                scenarioAction.setActions(powerAction);
                // When no placeholder was rebuilt, capabilityId stays empty and the prefix is
                // "actions[capabilityId|].".
                String ableString = ABILITYID + capabilityId + RIGHT_SQUAREPOINT;
                StringBuilder tempBuilder = new StringBuilder();
                // Without a ':' the value is a plain title. With one, the path is inserted after
                // "${" and the placeholder is closed with "=entry}" plus endStr. Example: "${v:k:"
                // with id "p" and entry "on" gives "${actions[capabilityId|p].v:k:=on}" + endStr.
                if (!powerValue.contains(COLON)) {
                    tempBuilder.append(powerValue);
                } else {
                    tempBuilder.append(SafeString.replace(powerValue, RIGHT_BRACKET, RIGHT_BRACKET + ableString));
                    tempBuilder.append(EQUAL);
                    tempBuilder.append(powerList.get(j));
                    tempBuilder.append(LEFT_BRACKET);
                    tempBuilder.append(endStr);
                }
                scenarioAction.setTitle(tempBuilder.toString());
                putInJsonArray.add(scenarioAction);
                handlerMultiBubble(cacheModuleTitle, scenarioAction, ableString, powerModuleTitle);
            }
        }
    }

    private String getMapData(String capabilityId) {
        // Example: "playtext" upper-cases to "PLAYTEXT", which maps to selectTextInput; an
        // unmapped or empty-mapped id gives selectIoTDeviceAbilities.
        String key = capabilityId.toUpperCase(Locale.ROOT);
        return TextUtils.isEmpty(extraAbility.get(key)) ? SELECT_IOT_DEVICE_ABILITIES : extraAbility.get(key);
    }

    private void handlerMultiBubble(String cacheModuleTitle, ScenarioAction scenarioAction, String ableString,
                                    String powerModuleTitle) {
        // 判断是否为空
        if (TextUtils.isEmpty(cacheModuleTitle)) {
            StringBuilder builder = BuilderFactory.of(powerModuleTitle);
            builder.append(scenarioAction.getTitle());
            scenarioAction.setTitle(builder.toString());
        } else {
            String[] arrayTitle = titleSplitArray(cacheModuleTitle, EQUAL_RIGHT_BRACKET);
            String title = getSplitTitle(arrayTitle, scenarioAction.getTitle(), ableString);

            scenarioAction.setModuleTitle("");
            scenarioAction.setTitle(powerModuleTitle + title);
        }
    }

    private void haveNoPublicCapability(List<String> attributeValueWithString, String title, JsonObject actionJson,
                                        String powerModuleTitle, String endStr, List<ScenarioAction> putInJsonArray)
        throws GsonUtilException {
        // Splits the same way as addTitleWithOnOff, with three differences: no public action goes
        // first, entries containing "=" are not skipped, and the placeholder head starts from the
        // caller's title instead of the matched sub-action.
        for (int val0 = 0; val0 < attributeValueWithString.size(); val0++) {
            String powerValue =
                BuilderConcat.appendToString(new StringBuilder(), titleSplit(title, COLON, VALUE_0), POWERQUERY_KEY);
            ScenarioAction scenarioAction = GsonUtils.fromJson(actionJson, ScenarioAction.class);
            if (scenarioAction.getActions() == null) {
                scenarioAction.setActions(new ArrayList<>());
            }
            String moduleTitle = "";
            ArrayList<ScenarioAction> actionArrayList = new ArrayList<>();
            String ableString = "";
            StringBuilder stringBuilder = new StringBuilder();
            for (int actionVal = 0; actionVal < scenarioAction.getActions().size(); actionVal++) {
                String uiTitle = scenarioAction.getActions().get(actionVal).getTitle();
                if (uiTitle.contains(attributeValueWithString.get(val0))) {
                    moduleTitle = scenarioAction.getActions().get(actionVal).getModuleTitle();
                    scenarioAction.getActions().get(actionVal).setModuleTitle("");
                    String capabilityId = scenarioAction.getActions().get(actionVal).getCapabilityId();
                    ableString = ABILITYID + capabilityId + RIGHT_SQUAREPOINT;
                    if (isUiActionEnable(scenarioAction.getActions().get(actionVal).getTitle())) {
                        powerValue = attributeValueWithString.get(val0);
                    } else {
                        // Collects one path per parameter sub-action, e.g. uiTitle "${v:x" with id
                        // "p" adds "actions[capabilityId|p].v,".
                        stringBuilder.append(ableString).append(SafeString.replace(
                            titleSplit(uiTitle, COLON, VALUE_0), RIGHT_BRACKET, "")).append(COMMA);
                        powerValue = SafeString.replace(powerValue, SELECT_IOT_DEVICE_ABILITIES, getMapData(capabilityId));
                    }
                    ScenarioAction action = scenarioAction.getActions().get(actionVal);
                    actionArrayList.add(action);
                    // voice actions keep their own title, prefixed with the capability path
                    if (scenarioAction.getActions().get(actionVal).getTitle().contains(CALL_HI_VOICE)) {
                        powerValue = SafeString.replace(action.getTitle(), RIGHT_BRACKET,
                            RIGHT_BRACKET + ableString);
                        // Clearing the builder leaves paramRequestNew empty, so the voice title is
                        // used as built above.
                        stringBuilder = new StringBuilder();
                    }
                    break;
                }
            }
            // drop the trailing ","
            String paramRequest = stringBuilder.toString();
            // Drops the final comma, e.g. "actions[capabilityId|p].v," becomes
            // "actions[capabilityId|p].v".
            String paramRequestNew = SafeString.substring(paramRequest, 0, paramRequest.length() - 1);
            scenarioAction.setActions(actionArrayList);
            StringBuilder newStringBuilder = new StringBuilder();
            if (TextUtils.isEmpty(paramRequestNew)) {
                newStringBuilder.append(powerValue);
            } else {
                // The first ':' part of powerValue is replaced by "${" plus the collected paths,
                // so the placeholder names its sub-actions. Then "=value}" and endStr close it.
                newStringBuilder.append(SafeString.replace(powerValue, titleSplit(powerValue, COLON, VALUE_0),
                    RIGHT_BRACKET + paramRequestNew));
                newStringBuilder.append(EQUAL);
                newStringBuilder.append(attributeValueWithString.get(val0));
                newStringBuilder.append(LEFT_BRACKET);
                newStringBuilder.append(endStr);
            }
            scenarioAction.setTitle(newStringBuilder.toString());
            putInJsonArray.add(scenarioAction);
            handlerMultiBubble(moduleTitle, scenarioAction, ableString, powerModuleTitle);
        }
    }

    private boolean isUiActionEnable(String safeReplaceEndValue) {
        // True when the part before the first ':' has at most two characters, which includes an
        // empty title. For example, "on:x" gives "on", which is true, while "${v:x" gives "${v",
        // which is false.
        return titleSplit(safeReplaceEndValue, COLON, VALUE_0).length() <= VALUE_2;
    }

    private boolean isPublicPower(String attributeKey) {
        // The test is a case-insensitive substring match, so "allOnOff" and "switchOnOff" both
        // count as public power.
        String attributeKeyTrans = attributeKey.toUpperCase(Locale.ROOT);
        for (int j = 0; j < publicPowerArray.size(); j++) {
            if (attributeKeyTrans.contains(publicPowerArray.get(j))) {
                return true;
            }
        }
        return false;
    }

    private void addSubAction(ScenarioAction action, ScenarioAction secondScenarioAction,
        boolean isPublicCapbility) {
        List<ScenarioAction> actions = secondScenarioAction.getActions();
        if (CollectionUtils.isEmpty(actions)) {
            FastLogger.error("addSubActions is empty");
            return;
        }
        // With a public capability, index 0 holds the shared on/off sub-action that the first
        // action already has, so index 1 is copied. Without one, index 0 is copied. A missing
        // index is only logged.
        if (isPublicCapbility) {
            if (actions.size() > 1) {
                action.getActions().add(actions.get(1));
            } else {
                FastLogger.error("onOff subAction size error");
            }
        } else {
            action.getActions().add(actions.get(0));
        }
    }

    private JsonObject mergeSingleAction(List<ScenarioAction> actionArrayList, String powerModuleTitle,
        boolean isPublicCapbility) {
        // Folds every split action into the first one, changing it in place. The list is non-empty
        // here because both callers add a fallback action when nothing was built.
        ScenarioAction firstScenarioAction = actionArrayList.get(0);
        StringBuilder titleBuilder = new StringBuilder(firstScenarioAction.getTitle());
        for (int i = 1; i < actionArrayList.size(); i++) {
            ScenarioAction secondScenarioAction = actionArrayList.get(i);
            String secondTitle = secondScenarioAction.getTitle();
            // 用空格替换模块标题，拼标题
            titleBuilder.append(TextUtils.isEmpty(powerModuleTitle)
                ? " " + secondTitle : secondTitle.replace(powerModuleTitle, " "));
            addSubAction(firstScenarioAction, secondScenarioAction, isPublicCapbility);
        }
        firstScenarioAction.setTitle(titleBuilder.toString());
        String tempScenarioAction = GsonUtils.toJson(firstScenarioAction);
        try {
            // Round-trips through a JSON string to get a JsonObject; on failure an empty object is
            // returned.
            return GsonUtils.fromJson(tempScenarioAction, JsonObject.class);
        } catch (GsonUtilException e) {
            FastLogger.error("mergeSingleAction json error");
            return new JsonObject();
        }
    }

    private String getSplitTitle(String[] arrayTitle, String originTitle, String ableString) {
        if (arrayTitle == null) {
            return originTitle;
        } else {
            StringBuilder attrTitle = new StringBuilder();
            // Empty parts, such as the one before a leading "${", are dropped. Example:
            // "${a}${b:selectIoTDeviceAbilities}" splits into "", "a}" and
            // "b:selectIoTDeviceAbilities}", giving "${" + path + "a}" followed by originTitle.
            for (String part : arrayTitle) {
                if (!TextUtils.isEmpty(part)) {
                    if (part.contains(SELECT_IOT_DEVICE_ABILITIES)) {
                        attrTitle.append(originTitle);
                    } else {
                        attrTitle.append(RIGHT_BRACKET);
                        attrTitle.append(ableString);
                        attrTitle.append(part);
                    }
                }
            }
            return attrTitle.toString();
        }
    }

    /**
     * point is a regex, which is why "}" and "${" are passed in escaped form. String.split drops
     * trailing empty parts, and an empty title or an out-of-range index gives "".
     */
    private String titleSplit(String powerTitle, String point, int site) {
        String[] attArray;
        if (!TextUtils.isEmpty(powerTitle)) {
            attArray = powerTitle.split(point);
            if (!(site < VALUE_0) && !(site >= attArray.length)) {
                return attArray[site];
            }
        } else {
            FastLogger.error("title is null");
        }
        return "";
    }

    private String titleArrayIndexValue(String[] array, int site) {
        if (!(site < VALUE_0) && !(site >= array.length)) {
            return array[site];
        }
        return "";
    }

    private String[] titleSplitArray(String title, String point) {
        return title.split(point);
    }

    /**
     * Splits the action for each value of attributeValueWithString, keeping the public on/off action.
     *
     * @param attributeValueWithString titles matched against the sub-action titles
     * @param title title whose second "}" part is used as end string
     * @param actionJson action to split
     * @param isDeviceCapability true to return the split actions under "result", else one merged action
     * @return the result object
     */
    public JsonObject actionTitleWithOnOff(List<String> attributeValueWithString, String title,
                                           JsonObject actionJson, boolean isDeviceCapability) {
        JsonObject result = new JsonObject();
        try {
            ScenarioAction firScenarioAction = GsonUtils.fromJson(actionJson, ScenarioAction.class);
            String moduleTitle;
            String[] endStrArray = titleSplitArray(firScenarioAction.getTitle(), EQUAL);
            // The prefix is derived only when the title holds at least two "=". It is the text up
            // to the first "}", then the text before the "${" in the second "}" part. For example,
            // "${a=1}Set ${b=2}" gives "${a=1}Set ".
            if (endStrArray.length > VALUE_2) {
                StringBuilder moduleTitleBuilder = new StringBuilder();
                String[] tempTitle = titleSplitArray(titleSplit(firScenarioAction.getTitle(), EQUAL_LEFT_BRACKET, VALUE_1),
                    EQUAL_RIGHT_BRACKET);
                moduleTitleBuilder.append(titleSplit(firScenarioAction.getTitle(), EQUAL_LEFT_BRACKET, VALUE_0)).append(LEFT_BRACKET);
                if (tempTitle.length >= 2) {
                    moduleTitleBuilder.append(titleSplit(titleSplit(firScenarioAction.getTitle(),
                        EQUAL_LEFT_BRACKET, VALUE_1), EQUAL_RIGHT_BRACKET, VALUE_0));
                }
                moduleTitle = moduleTitleBuilder.toString();
            } else {
                moduleTitle = "";
            }
            if (firScenarioAction.getActions() == null) {
                firScenarioAction.setActions(new ArrayList<>());
            }
            ScenarioAction publicPowerAction = null;
            // 此处取出onoff捆绑的动作
            for (int j = 0; j < firScenarioAction.getActions().size(); j++) {
                if (this.isPublicPower(firScenarioAction.getActions().get(j).getCapabilityId())) {
                    publicPowerAction = firScenarioAction.getActions().get(j);
                    break;
                }
            }
            String endStr;
            // endStr is the second "}" part of the caller's title, used only when there are more
            // than two parts. For example, "${a}mid${b}end" gives "mid${b".
            String[] tempEndArray = titleSplitArray(title, EQUAL_LEFT_BRACKET);
            if (tempEndArray.length > VALUE_2 && !TextUtils.isEmpty(titleArrayIndexValue(tempEndArray, VALUE_1))) {
                endStr = titleArrayIndexValue(tempEndArray, VALUE_1);
            } else {
                endStr = "";
            }
            ArrayList<ScenarioAction> putInJsonArray = new ArrayList<>();
            this.addTitleWithOnOff(attributeValueWithString, actionJson, publicPowerAction, moduleTitle, endStr, putInJsonArray);
            // When nothing was built, because the list is empty or every entry contains "=", the
            // whole action is kept with rewritten placeholders, so the list is never empty.
            if (putInJsonArray.size() == VALUE_0) {
                putInJsonArray.add(onoffScenarioAction(actionJson));
            }
            // isDeviceCapability returns the list as a JSON string under "result"; otherwise the
            // actions are merged with the public-capability rule.
            if (isDeviceCapability) {
                result.addProperty(RESULT_KEY, GsonUtils.toJson(putInJsonArray));
            } else {
                result = mergeSingleAction(putInJsonArray, moduleTitle, true);
            }
        } catch (GsonUtilException e) {
            // A parse failure is only logged, and the empty result object is returned.
            FastLogger.error("json error");
        }
        return result;
    }

    private ScenarioAction onoffScenarioAction(JsonObject powerActionJson) throws GsonUtilException {
        // adds the capability path of the first sub-action to every part not yet bound to one
        ScenarioAction action = GsonUtils.fromJson(powerActionJson, ScenarioAction.class);
        // Needs at least one sub-action, because every part without a path takes the capability id
        // of sub-action 0.
        String[] startTitle = titleSplitArray(action.getTitle(), EQUAL_LEFT_BRACKET);
        StringBuilder powerValue = new StringBuilder();
        String tempTitle;
        for (int index = 0; index < startTitle.length; index++) {
            // Parts already containing "actions[" are copied with "}" restored. Other parts are
            // rebuilt from "${" + path + first ':' part, then POWERQUERY_KEY, then the third ':'
            // part, then "}". Example with id "p": "${v:k:w" becomes "${actions[capabilityId|p].v"
            // + POWERQUERY_KEY + "w}".
            if (!startTitle[index].contains(DEVICE_CAPABILITYID)) {
                tempTitle = startTitle[index];
                String[] tempTitleModule = titleSplitArray(tempTitle, COLON);
                StringBuilder module = new StringBuilder();
                module.append(SafeString.replace(titleArrayIndexValue(tempTitleModule, VALUE_0), RIGHT_BRACKET,
                    RIGHT_BRACKET + ABILITYID + action.getActions().get(VALUE_0).getCapabilityId()
                        + RIGHT_SQUAREPOINT));
                module.append(POWERQUERY_KEY);
                module.append(titleArrayIndexValue(tempTitleModule, VALUE_2));
                if (titleSplitArray(tempTitle, EQUAL_LEFT_BRACKET).length > VALUE_2) {
                    module.append(
                        titleSplit(startTitle[index], EQUAL_LEFT_BRACKET, VALUE_2));
                }
                // 拼接}
                module.append(LEFT_BRACKET);
                tempTitle = module.toString();
                powerValue.append(tempTitle);
            } else {
                tempTitle = startTitle[index];
                powerValue.append(tempTitle).append(LEFT_BRACKET);
            }
        }
        action.setTitle(powerValue.toString());
        return action;
    }

    /**
     * Splits the action for each value of attributeValueWithString when there is no public on/off action.
     *
     * @param attributeValueWithString titles matched against the sub-action titles
     * @param title title used for the prefix and the end string
     * @param actionJson action to split
     * @param isDeviceCapability true to return the split actions under "result", else one merged action
     * @return the result object
     */
    public JsonObject actionTitleWithoutOnOff(List<String> attributeValueWithString, String title,
                                              JsonObject actionJson, boolean isDeviceCapability) {
        JsonObject result = new JsonObject();
        try {
            ScenarioAction firScenarioAction = GsonUtils.fromJson(actionJson, ScenarioAction.class);
            String endStr;
            String moduleTitle;
            String[] endStrArray = titleSplitArray(firScenarioAction.getTitle(), EQUAL);
            // Uses the same prefix rule as actionTitleWithOnOff, except that voice titles keep
            // only the text up to the first "}".
            if (endStrArray.length > VALUE_2) {
                StringBuilder moduleTitleBuilder = new StringBuilder();
                int partNum = titleSplitArray(titleSplit(firScenarioAction.getTitle(), EQUAL_LEFT_BRACKET, VALUE_1),
                    EQUAL_RIGHT_BRACKET).length;
                moduleTitleBuilder.append(titleSplit(firScenarioAction.getTitle(), EQUAL_LEFT_BRACKET, VALUE_0)).append(LEFT_BRACKET);
                if (partNum >= VALUE_2) {
                    if (!firScenarioAction.getTitle().contains(CALL_HI_VOICE)) {
                        moduleTitleBuilder.append(
                            titleSplit(titleSplit(firScenarioAction.getTitle(), EQUAL_LEFT_BRACKET, VALUE_1),
                                EQUAL_RIGHT_BRACKET, VALUE_0));
                    }
                }
                moduleTitle = moduleTitleBuilder.toString();
            } else {
                moduleTitle = "";
            }

            String[] tempEndArray = titleSplitArray(title, EQUAL_LEFT_BRACKET);
            if (tempEndArray.length > VALUE_2 && !TextUtils.isEmpty(titleArrayIndexValue(tempEndArray, VALUE_1))) {
                endStr = titleArrayIndexValue(tempEndArray, VALUE_1);
            } else {
                endStr = "";
            }
            ArrayList<ScenarioAction> tempArray = new ArrayList<>();

            // Unlike the on/off variant, no public sub-action is searched for, and the caller's
            // title supplies the placeholder head.
            this.haveNoPublicCapability(attributeValueWithString, title, actionJson, moduleTitle, endStr, tempArray);
            if (tempArray.size() == VALUE_0) {
                tempArray.add(onoffScenarioAction(actionJson));
            }
            if (isDeviceCapability) {
                result.addProperty(RESULT_KEY, GsonUtils.toJson(tempArray));
            } else {
                // Since no public action was put first, the merge copies sub-action index 0 from
                // each later action.
                result = mergeSingleAction(tempArray, moduleTitle, false);
            }
        } catch (GsonUtilException e) {
            FastLogger.error("json error");
        }

        return result;
    }
}
