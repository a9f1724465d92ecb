/*
 * Keeps a scene editor's flow model (ScenarioDetail flows of trigger events, conditions and
 * actions) in step with its list rows: titles carry "${...=value}" bubbles that BubbleUtil parses
 * into NameBean and BubbleBean lists, and edits from bubble dialogs are written back into model
 * titles and params. updateBubbleData routes each edit by the row's itemType to the trigger,
 * global-condition or action setter; each finds its model object through the ActionPostion at the
 * same list position, rewrites it, re-parses the titles and recolors bubbles that still need
 * input. The static state is shared: a device list cached by initDeviceInfo and persisted in
 * DataStore, a delete-tip switch, and the search-support lists.
 */
package com.huawei.hiscenario.create.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hilink.framework.kit.entity.DeviceInfoEntity;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;
import com.huawei.hiscenario.DialogTextResolver;
import com.huawei.hiscenario.CacheKeyBuilder;
import com.huawei.hiscenario.VoiceControlUtils;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.CommonTitleDialog;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.jdk8.IterableX;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ActionItem;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.BubbleBeanDeviceInfo;
import com.huawei.hiscenario.create.bean.ConditionInfo;
import com.huawei.hiscenario.create.bean.DelayTimeResultParams;
import com.huawei.hiscenario.create.bean.DeleteDeviceInfo;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.HwLocalMusicBean;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.detail.helper.TitleParamUtil;
import com.huawei.hiscenario.detail.logic.util.SceneDataParseUtil;
import com.huawei.hiscenario.mine.repository.ScenarioRepository;
import com.huawei.hiscenario.StringBuilderHelper;
import com.huawei.hiscenario.AiHomeSceneChecker;
import com.huawei.hiscenario.PrefixedStringBuilder;
import com.huawei.hiscenario.ScenarioDeviceIdUtil;
import com.huawei.hiscenario.service.bean.DeviceBriefInfo;
import com.huawei.hiscenario.service.bean.dialog.Capability;
import com.huawei.hiscenario.network.bean.login.LoginResV3;
import com.huawei.hiscenario.service.bean.login.SearchDeviceSupportRes;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.FilterConditionBean;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioActionDelay;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.SceneEventInfo;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.smarthome.interfaces.ScenarioInfoNotify;
import com.huawei.hiscenario.util.DeviceFilter;
import com.huawei.hiscenario.util.DeviceUtil;
import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.util.ScenarioMappingUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.util.SafeString;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class SceneFragmentHelper {

    /**
     * Separator between a bubble's key part and its shown value inside "${...}". setItemType
     * treats a title that has "${" but no "=" as holding an unfilled bubble, and
     * setActionVibrateTime cuts the title at its last "=" before writing the new seconds value.
     */
    private static final String EQUAL_SIGN = "=";

    /**
     * One shared, mutable holder read by isSupportSearch. Its lists start empty, so
     * isSupportSearch answers false until onResponse4InquirySearchDeviceSupport or
     * onFailure4InquirySearchDeviceSupport replaces them. Both of those methods swap in whole new
     * lists rather than editing the current ones.
     */
    private static final SupportSearchInfo SUPPORT_SEARCH_INFO = new SupportSearchInfo();

    private static final String INTENT_QUERY_SEARCH_DEVICE_SUPPORT = "search_device_support";

    /**
     * Device cache shared by every lookup in this class. Null means not loaded yet:
     * getDataDeviceList then tries DataStore, while initDeviceInfo and setDataDeviceList replace
     * the whole list. Readers get a new ArrayList holding the same DeviceInfo objects, so adding
     * to or removing from a returned list does not touch the cache.
     */
    private static List<DeviceInfo> dataDeviceList = null;

    /**
     * Read by renameBean when it decides whether a device missing from the cache gets the
     * "(deleted)" suffix. Each successful device query in initDeviceInfo sets it back to true, and
     * setCanShowDeviceDeleteTip can turn it off.
     */
    private static boolean canShowDeviceDeleteTip = true;

    public static void addDefaultActionParams(ShowData showData, ScenarioAction scenarioAction,
        Context context) {
        // Delegates backfill of the action's default parameters. setActionValue and
        // setChildActionVal call this overload first and then the two-argument overload further
        // down, which recolors the action's condition bubbles.
        SceneDataBackfillHelper.addDefaultActionParams(showData, scenarioAction, context);
    }

    /**
     * 为trigger的bubble添加颜色
     *
     * @param showData   数据
     * @param scenarioInfo 场景
     * @param actionPosition 位置
     */
    public static void addDefaultTriggerParams(ShowData showData, ScenarioInfo scenarioInfo,
        ActionPostion actionPosition) {
        // Only trigger events are handled here. A flow without a trigger, or a trigger whose
        // events list is null, leaves the row's bubble colors unchanged.
        ScenarioTrigger scenarioTrigger = scenarioInfo.getTrigger();
        if (scenarioTrigger == null) {
            return;
        }
        // eventPosition indexes scenarioTrigger.getEvents(). setTriggerEventBubbleColor reads that
        // element without a bounds check, so the ActionPostion must have been built for this same
        // flow.
        int eventPosition = actionPosition.getEventPosition();
        if (scenarioTrigger.getEvents() != null) {
            setTriggerEventBubbleColor(showData, scenarioTrigger, eventPosition);
        }
    }

    /**
     * 组装流水参数
     *
     * @param genericParams genericParams
     * @param scenarioDetail scenarioDetail
     * @param showDatas        list
     * @param position     position
     * @return ScenarioInfo
     */
    public static ScenarioInfo assembleFlowParams(GenericParams genericParams,
        ScenarioDetail scenarioDetail, List<ShowData> showDatas, int position) {
        // The row's flowIndex, not the list position, selects the flow. For example, row 4 with
        // flowIndex 1 edits scenarioDetail.getFlow().get(1).
        int scenarioPosition = showDatas.get(position).getFlowIndex();
        ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(scenarioPosition);
        // Flow params are replaced only when the flow already has flowParams and the dialog result
        // carries some, so a flow without them never gains them here. The row gets the same
        // object, because needUserSetForFlowParams reads flowParams from the row and not from the
        // flow.
        if (scenarioInfo.getFlowParams() != null && genericParams.getFlowParams() != null) {
            scenarioInfo.setFlowParams(genericParams.getFlowParams());
            showDatas.get(position).setFlowParams(genericParams.getFlowParams());
        }
        return scenarioInfo;
    }

    /**
     * 传入气泡返回对应参数
     *
     * @param selectOption  结果
     * @param index    index
     * @return GenericParams
     */
    public static GenericParams buildGenericParams(String selectOption, int index) {
        // Parses a dialog's selected option JSON into a full trigger condition. If parsing fails
        // or yields null, the result is FindBugs.nullRef() and not a builder result.
        GenericParams.GenericParamsBuilder builder = GenericParams.builder();
        ScenarioTriggerCondition conditions;
        try {
            conditions = GsonUtils
                .fromJson(selectOption, ScenarioTriggerCondition.class);
        } catch (GsonUtilException e) {
            FastLogger.error("get params or conversions dialog params fail");
            conditions = null;
        }
        if (conditions == null) {
            return (GenericParams) FindBugs.nullRef();
        }
        JsonObject params = conditions.getParams();
        // Params are set only when present, so a condition without params leaves the builder's
        // default in place.
        if (params != null) {
            builder.params(params);
        }
        // The condition's conditionUiid becomes the bubbleId, and the new-additional-conditions
        // flag is always set on this path.
        return builder
            .position(index)
            .scenarioTriggerCondition(conditions)
            .bubbleId(conditions.getConditionUiid())
            .newAdditionalConditionsFlag(true)
            .build();
    }

    /**
     * Row item types that an expand row (type 7) may hide. setItemHide walks forward from the
     * expand row and stops at the first row whose type is not in this set.
     */
    private static boolean canHide(int showDataItemType) {
        return showDataItemType == 1
            || showDataItemType == 2
            || showDataItemType == 11
            || showDataItemType == 12
            || showDataItemType == 9
            || showDataItemType == 10;
    }

    public static boolean checkCountRangeSupport() {
        // Asks EcaSupportHelper about the count-range condition type; the numeric category
        // argument is passed through as is.
        return EcaSupportHelper.getSingleEcaSupportStatus(
                3, "conditions.huawei.countrange").isSupport();
    }

    /**
     * True as soon as any non-null flow has an event whose type contains "manualEvent". A null
     * list gives false. Every non-null flow must have a trigger and a non-null events list with
     * non-null event types.
     */
    public static boolean checkManualEventExist(List<ScenarioInfo> appendFlow) {
        if (appendFlow == null) {
            return false;
        }

        for (ScenarioInfo cell : appendFlow) {
            if (cell == null) {
                continue;
            }

            // Scans events by index in order; the first match ends the whole search.
            for (int i = 0; i < cell.getTrigger().getEvents().size(); i++) {
                String eventType = cell.getTrigger().getEvents().get(i).getEventType();
                if (eventType.contains("manualEvent")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A voice-control event in any flow answers true at once. Otherwise the result is true only
     * when some flow holds a manual event and the last such flow's index differs from
     * eventPosition. Example: with manual events in flows 0 and 1, tempPosition ends at 1, so
     * eventPosition 0 gives true and eventPosition 1 gives false.
     */
    public static boolean checkVoiceControlEventExist(List<ScenarioInfo> appendFlow, int eventPosition) {
        if (appendFlow == null) {
            return false;
        }
        int tempPosition = -1;
        for (int i = 0; i < appendFlow.size(); i++) {
            ScenarioInfo cell = appendFlow.get(i);
            if (cell == null) {
                continue;
            }
            List<ScenarioTriggerEvent> events = cell.getTrigger().getEvents();
            for (ScenarioTriggerEvent event : events) {
                String eventType = event.getEventType();
                if (eventType.equals("events.huawei.hivoice.voiceControl")) {
                    return true;
                }
                // 记录最后一个手动事件所在的流水位置
                if (eventType.contains("manualEvent")) {
                    tempPosition = i;
                }
            }
        }
        // eventPosition is compared with a flow index here. With no manual event at all,
        // tempPosition stays -1 and the answer is false.
        return tempPosition != -1 && eventPosition != tempPosition;
    }

    private static boolean controlSceneEvent(ScenarioTriggerEvent event) {
        // Marks the trigger-event form of the auto-scene switch. For such events getEventTitle
        // rebuilds the text through the event overload of getEnableAutoSceneTitle.
        return "events.huawei.hiscenario.turnOnAutoScene".equals(event.getEventType());
    }

    /**
     * 布放单个场景
     *
     * @param scenarioBrief 单个场景brief
     */
    public static void deployScenario(ScenarioBrief scenarioBrief) {
        // Forwards the brief's card id, version, per-id version map and card version to the
        // four-argument overload, which hands them to ScenarioOperUtil.
        deployScenario(
            scenarioBrief.getScenarioCardId(),
            scenarioBrief.getVersion(),
            scenarioBrief.getVaIdAndVersions(),
            scenarioBrief.getCardVersion());
    }

    /**
     * 批量布放场景
     * @param scenarioBriefs scenarioBriefs
     */
    public static void deployScenariosByBriefs(@NonNull List<ScenarioBrief> scenarioBriefs) {
        // Batch form; the whole list goes to ScenarioOperUtil unchanged.
        ScenarioOperUtil.deployScenariosByBriefs(scenarioBriefs);
    }

    public static void deviceRename(NameBean nameBean, String eventTitle, ScenarioTriggerEvent event,
        Context context) {
        // Wraps the event's params in DialogParams so that DeviceUtil resolves the selected device
        // from event-style params. renameBean then replaces the device-name placeholder in the
        // title's bubbles.
        DialogParams dialogParams = new DialogParams();
        dialogParams.setParams(event.getParams());
        renameBean(nameBean, eventTitle, DeviceUtil.getDeviceForEvents(dialogParams), context);
    }

    private static String displayAutoSceneActionTitle(final ScenarioAction scenarioAction,
        String oldString, String newString, String scenarioEnableFlag) {
        // Cuts from the action title the part between its first and last '#' (both included) and
        // puts newString in place of that part inside oldString. Example: title "turn on #X#",
        // oldString "run #X# now" and newString "N" give "run N now". If the cut part is empty,
        // oldString is kept as it is.
        String resultTitle = oldString;
        String title = (String) OptionalX.ofNullable(scenarioAction).map(ScenarioAction::getTitle).orElse("");
        String substringContent = SafeString
            .substring(title, title.indexOf("#"), title.lastIndexOf("#") + 1);
        if (!TextUtils.isEmpty(substringContent)) {
            resultTitle = SafeString.replace(resultTitle, substringContent, newString);
        }
        // A result that carries the "deleted scene" or "not auto" marker text from
        // getAutoSceneTitle is returned as newString alone, with no enable-flag suffix added.
        if (!TextUtils.isEmpty(resultTitle) && resultTitle.contains(AppContext.getContext().getString(
            R.string.hiscenario_scene_action_select_scene_delete_va))
            || resultTitle.contains(
            AppContext.getContext().getString(R.string.hiscenario_scene_action_select_scene_not_auto))) {
            return newString;
        }
        // In every other case the text after the enableScenario token is rewritten from
        // scenarioEnableFlag.
        return splitEnableFlag(resultTitle, scenarioEnableFlag);
    }

    private static boolean enableAutoSceneAction(final ScenarioAction scenarioAction) {
        // Only the two scenario-center action types are checked. For them, input[0] must exist;
        // the nested body.actionType decides, and only the enableScenario value counts.
        String actionType = scenarioAction.getActionType();
        if ("custom.huawei.device.scenarioCenterAction".equals(
            actionType)
            || "custom.huawei.device.scenarioCenterActionEx".equals(
            actionType)) {
            JsonObject body = (JsonObject) scenarioAction.getInput().get(0);
            // A missing body or actionType raises GsonUtilException, which is treated as "not an
            // enable action" instead of being passed on.
            try {
                String actionFlag = GsonUtils.getString(GsonUtils.getJsonObject(body, "body"),
                    "actionType");
                return "custom.huawei.scenario.enableScenario".equals(
                    actionFlag);
            } catch (GsonUtilException e) {
                return false;
            }
        }
        return false;
    }

    private static boolean executeManualSceneAction(final ScenarioAction scenarioAction) {
        // Matches the plain and the Ex forms of the execute-scene action;
        // getExecuteManualSceneTitle then tells the two apart.
        return "actions.huawei.device.executeScenario".equals(
            scenarioAction.getActionType()) || "actions.huawei.device.executeScenarioEx"
            .equals(scenarioAction.getActionType());
    }

    /**
     * Linear search by exact id that returns the first match. getSelectDeviceStatus takes a
     * missing match as a deleted device.
     */
    public static DeviceInfo existDeviceInfo(String deviceId, List<DeviceInfo> deviceInfoList) {
        if (deviceInfoList == null) {
            FastLogger.info("deviceInfoList is null");
            return (DeviceInfo) FindBugs.nullRef();
        }
        for (DeviceInfo deviceInfo : deviceInfoList) {
            // deviceId must be non-null; deviceInfo ids may be null because equals is called on
            // deviceId.
            if (deviceId.equals(deviceInfo.getDeviceId())) {
                return deviceInfo;
            }
        }
        return (DeviceInfo) FindBugs.nullRef();
    }

    /**
     * 拼接场景多条件的额外条件
     *
     * @param conditions conditions
     * @return String
     */
    public static String getActionAdditionsConditionString(List<ScenarioTriggerCondition> conditions) {
        // Builds the condition prefix for action titles. The first list element is formatted into
        // the "if" template and each later one gets a leading logic word. Example: titles
        // ["A","B"] give " <if A> <all> B".
        if (CollectionUtils.isEmpty(conditions)) {
            return "";
        }
        String triggerItem = AppContext.getContext().getString(R.string.hiscenario_scene_event_title_if);
        String newAdditionalConditions = AppContext.getContext()
            .getString(R.string.hiscenario_scene_event_logic_all);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < conditions.size(); i++) {
            String conditionTitle = conditions.get(i).getTitle();
            // Empty titles are skipped, but i still counts them. If the first title is empty, the
            // next title gets the logic-word form and not the "if" template.
            if (!TextUtils.isEmpty(conditionTitle)) {
                String tempTitle =
                    (i == 0) ? " " + String.format(triggerItem, conditionTitle)
                        : " " + newAdditionalConditions + " " + conditionTitle;
                stringBuilder.append(tempTitle);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取当前动作个数
     *
     * @param actions 动作标题
     * @return 动作个数
     */

    public static int getActionLen(List<ScenarioAction> actions) {
        // Counts actions up to the first one with an empty title. Example: titles ["a","b","","d"]
        // give 2. A null list gives 0.
        if (actions == null) {
            FastLogger.error("scenarioActions is null");
            return 0;
        }
        int currentActionLen = actions.size();
        for (int i = 0; i < actions.size(); i++) {
            if (TextUtils.isEmpty(actions.get(i).getTitle())) {
                currentActionLen = i;
                break;
            }
        }
        return currentActionLen;
    }

    /**
     * 将追加条件拼接在动作标题之前
     *
     * @param actionTitle 动作标题
     * @param action      追加条件
     * @return 拼接后的标题，动作标题为空时返回空串
     */
    public static String getActionTitle(String actionTitle, String action) {
        // An empty action title yields "" even when conditions exist, so the caller's NameBean
        // then has no condition bubbles either.
        if (TextUtils.isEmpty(actionTitle)) {
            return "";
        }

        // Condition text comes first, which is why condition bubbles lead the parsed NameBean.
        // setActionConditionFlag and the bubble-index offsets in setActionValue rely on that
        // order.
        return action + ", " + actionTitle;
    }

    /**
     * 拼接场景多条件的额外条件
     *
     * @param conditions conditions
     * @return String
     */
    public static String getAdditionsConditionString(List<ScenarioTriggerCondition> conditions) {
        // Unlike getActionAdditionsConditionString, every non-empty condition, the first included,
        // gets the " <all> title" form. getEventTitle appends this text after the event text.
        if (CollectionUtils.isEmpty(conditions)) {
            return "";
        }

        String newAdditionalConditions = AppContext.getContext()
            .getString(R.string.hiscenario_scene_event_logic_all);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < conditions.size(); i++) {
            String conditionTitle = conditions.get(i).getTitle();
            if (!TextUtils.isEmpty(conditionTitle)) {
                String tempTitle = " " + newAdditionalConditions + " " + conditionTitle;
                stringBuilder.append(tempTitle);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * With a brief, the scene title is quoted and wrapped in the select-scene suffix text, and
     * brief types other than 0 and 3 get the "not auto" marker added. Without a brief, the given
     * title gets a space and the "deleted" marker. displayAutoSceneActionTitle later looks for
     * these same two marker texts.
     */
    private static String getAutoSceneTitle(Context context, String title, ScenarioBrief scenarioBrief) {
        String map;
        if (scenarioBrief != null) {
            map = context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                context.getString(R.string.hiscenario_left_qutation_marks) + scenarioBrief.getTitle()
                    + context.getString(R.string.hiscenario_right_qutation_marks));
            int type = scenarioBrief.getType();
            if (0 != type && 3 != type) {
                map = DialogTextResolver.appendString(context,
                    R.string.hiscenario_scene_action_select_scene_not_auto,
                    StringBuilderHelper.create(map));
            }
        } else {
            map = DialogTextResolver.appendString(context,
                R.string.hiscenario_scene_action_select_scene_delete_va,
                PrefixedStringBuilder.create(title, " "));
        }
        return map;
    }

    public static String getAutoSceneTitleWithBubble(Context context, String title, String subTitle,
        ScenarioBrief scenarioBrief, String scenarioEnableFlag) {
        // The title must contain the getSceneDetail bubble key and at least one "${". If either is
        // missing, a negative index reaches substring and it throws.
        int tituleIndex = title.indexOf("ui.huawei.getSceneDetail");
        // Keeps everything up to the scene bubble key, then re-adds the key and "=" so that the
        // new value can follow it directly.
        String sSubTitleTemp = CacheKeyBuilder.concat(title.substring(0, tituleIndex), "ui.huawei.getSceneDetail=");
        // The last "${" onward, usually the enable-flag bubble, is kept after the scene part.
        // Example: "${a:K=Old} ${b:E=on}" keeps " ${b:E=on}".
        String content = " " + title.substring(title.lastIndexOf("${"));
        String newTitle;
        if (scenarioBrief != null) {
            String cardTitle = scenarioBrief.getTitle();
            int type = scenarioBrief.getType();
            // Brief types other than 0 and 3 get the "not auto" text after the scene name; types 0
            // and 3 get the name alone.
            if (0 != type && 3 != type) {
                newTitle = StringBuilderHelper.create(sSubTitleTemp)
                    .append(context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                        CacheKeyBuilder.concat(cardTitle, "}")))
                    .append(context.getString(R.string.hiscenario_scene_action_select_scene_not_auto))
                    .append(content).toString();
            } else {
                newTitle = StringBuilderHelper.create(sSubTitleTemp).append(
                    context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                        CacheKeyBuilder.concat(cardTitle, "}"))).append(content).toString();
            }
        } else {
            // Without a matching brief the stored scene name is used, followed by a space and the
            // "deleted" text.
            String id = CacheKeyBuilder.concat(subTitle, "}");
            int deleteSceneKey = R.string.hiscenario_scene_action_select_scene_delete_va;
            newTitle = StringBuilderHelper.create(sSubTitleTemp).append(
                context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va, id))
                .append(" ").append(context.getString(deleteSceneKey)).append(content).toString();
        }
        // splitEnableFlag finally drops everything after the first enableScenario token and writes
        // the localized on or off text there.
        return splitEnableFlag(newTitle, scenarioEnableFlag);
    }

    /**
     * Turns filter entries of type "1" with a non-empty value into Capability objects and appends
     * them to the caller's list. A value "id:name" gives both fields; "a:b:c" keeps a and b and
     * drops c; a value without ':' becomes the id alone. Other types and a null or empty filter
     * add nothing.
     */
    public static void getCapabilities(List<FilterConditionBean> filter, List<Capability> deviceCapability) {
        if (filter != null && filter.size() != 0) {
            for (FilterConditionBean filterConditionBean : filter) {
                String typeTag = filterConditionBean.getType();
                String filterConditionBeanValue = filterConditionBean.getValue();
                if (!TextUtils.isEmpty(typeTag) && !TextUtils.isEmpty(
                    filterConditionBeanValue) && typeTag.equals("1")) {
                    Capability curCapability = new Capability();
                    if (filterConditionBeanValue.contains(":")) {
                        String[] names = filterConditionBeanValue.split(":");
                        if (names.length > 0) {
                            curCapability.setCapabilityId(names[0]);
                        }
                        if (1 < names.length) {
                            curCapability.setNormalizedCapName(names[1]);
                        }
                    } else {
                        curCapability.setCapabilityId(filterConditionBeanValue);
                    }
                    deviceCapability.add(curCapability);
                }
            }
        }
    }

    /**
     * Collects from the action's own filter and then from each direct child action's filter, in
     * that order. Grandchildren are not visited.
     */
    public static List<Capability> getCapabilitiesForAction(ScenarioAction action) {
        List<Capability> deviceCapability = new ArrayList<>();
        getCapabilities(action.getFilter(), deviceCapability);

        if (action.getActions() == null) {
            return deviceCapability;
        }

        for (ScenarioAction childAction : action.getActions()) {
            getCapabilities(childAction.getFilter(), deviceCapability);
        }
        return deviceCapability;
    }

    public static List<Capability> getCapabilitiesForCondition(ScenarioTriggerCondition condition) {
        List<Capability> deviceCapability = new ArrayList<>();
        // Same extraction for one condition; the result is a new list.
        getCapabilities(condition.getFilter(), deviceCapability);
        return deviceCapability;
    }

    public static List<Capability> getCapabilitiesForEvent(ScenarioTriggerEvent event) {
        List<Capability> deviceCapability = new ArrayList<>();
        getCapabilities(event.getFilter(), deviceCapability);
        return deviceCapability;
    }

    /**
     * 获取当前条件个数
     *
     * @param conditions 条件标题
     * @return 条件个数
     */
    public static int getConditionLen(List<ScenarioTriggerCondition> conditions) {
        // Same prefix count as getActionLen: conditions up to the first empty title. A null list
        // gives 0.
        if (conditions == null) {
            FastLogger.error("scenarioTriggerConditions is null");
            return 0;
        }
        int currentConditionLen = conditions.size();
        for (int i = 0; i < conditions.size(); i++) {
            if (TextUtils.isEmpty(conditions.get(i).getTitle())) {
                currentConditionLen = i;
                break;
            }
        }
        return currentConditionLen;
    }

    public static JsonObject getConditionParams(List<ScenarioTriggerCondition> conditions,
        BubbleBean bubbleBean) {
        // Returns params only for bubbles flagged as condition bubbles. getParams then picks the
        // condition at the bubble's conditionIndex.
        if (bubbleBean.isConditionFlag() && CollectionUtils.isNotEmpty(conditions)) {
            return getParams(conditions, bubbleBean);
        }
        return (JsonObject) FindBugs.nullRef();
    }

    /**
     * 根据condition列表获取拼接好的condition标题及合并后的气泡数据
     *
     * @param scenarioTriggerConditions 输入的conditions
     * @return conditionInfo
     */
    public static ConditionInfo getConditionString(List<ScenarioTriggerCondition> scenarioTriggerConditions) {
        // Returns an empty title and an empty NameBean for a null list, so callers need no null
        // check.
        StringBuilder conditionTitle = new StringBuilder();
        NameBean conditionNameBean = new NameBean("", Collections.emptyList());
        ConditionInfo conditionInfo = ConditionInfo.builder()
            .conditionTitle("")
            .conditionNameBean(conditionNameBean)
            .build();
        if (scenarioTriggerConditions == null) {
            return conditionInfo;
        }
        NameBean resultBean;
        // Joins the non-empty titles, each followed by a space. Example: ["A","","B"] gives "A B
        // ". setActionData and setEventData take an empty result to mean that there are no
        // conditions.
        for (ScenarioTriggerCondition condition : scenarioTriggerConditions) {
            String title = condition.getTitle();
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            conditionTitle.append(title);
            conditionTitle.append(" ");
        }
        // Bubbles come from getMergeConditionTitle, which also stamps each bubble with its
        // condition's index.
        resultBean = getMergeConditionTitle(scenarioTriggerConditions);
        conditionInfo.setConditionTitle(conditionTitle.toString());
        conditionInfo.setConditionNameBean(resultBean);
        return conditionInfo;
    }

    /**
     * 获取单个条件的标题
     *
     * @param scenarioTriggerCondition 条件
     * @param index                    序号
     * @return 单个条件标题
     */
    public static String getConditionTitle(ScenarioTriggerCondition scenarioTriggerCondition, int index) {
        String curCondition;
        curCondition = scenarioTriggerCondition.getTitle();

        // The all-logic text is added to a builder that starts with a single space, and the result
        // is used as a prefix for every condition after the first.
        String relationshipSawLogicString = DialogTextResolver.appendString(AppContext.getContext(),
            R.string.hiscenario_scene_event_logic_all, new StringBuilder(" "));
        // getConditionType must be non-null. For index 0 and above both branches behave the same:
        // only conditions after the first get the logic prefix. They differ only for a negative
        // index.
        if (scenarioTriggerCondition.getConditionType().equals("huawei.condition.timeRange") || scenarioTriggerCondition
            .getConditionType().equals("huawei.condition.timeRange.supportHoliday")) {
            if (index > 0) {
                curCondition = relationshipSawLogicString + " " + curCondition;
            }
        } else {
            if (index != 0) {
                curCondition = relationshipSawLogicString + " " + curCondition;
            }
        }
        return curCondition;
    }

    /**
     * Loads lazily: on a cold cache the JSON saved by initDeviceInfo is read from DataStore. An
     * empty stored string returns an empty list without caching anything, so later calls read
     * DataStore again. A parse failure leaves the cache null and also returns an empty list.
     */
    public static List<DeviceInfo> getDataDeviceList() {
        if (dataDeviceList == null) {
            DataStore dataStore = DataStore.getInstance();
            final Type deviceType = new TypeToken<List<DeviceInfo>>() {
            }.getType();
            try {
                String deviceStr = dataStore.getString("CREATE_SCENE_DEVICE_INFO_KEY_");
                if (TextUtils.isEmpty(deviceStr)) {
                    FastLogger.info("deviceStr is empty");
                    return new ArrayList<>();
                }
                setDataDeviceList((List<DeviceInfo>) GsonUtils.fromJson(deviceStr, deviceType));
            } catch (GsonUtilException e) {
                FastLogger.info("parse deviceDataList failed");
            }
        }
        // Callers always get a fresh list, even when the cache is filled.
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        if (dataDeviceList != null) {
            deviceInfoList.addAll(dataDeviceList);
        }
        return deviceInfoList;
    }

    @Nullable
    private static DeviceInfo getDeviceInfoInHiscenario(DeviceBriefInfo deviceBriefInfo) {
        // Builds a DeviceInfo from a device brief. When an entity is attached it must pass
        // DeviceFilter, otherwise FindBugs.nullRef() is returned, and the fields, the member role
        // included, come from the entity. Without an entity the brief's own fields are used and no
        // filter is applied.
        DeviceInfo deviceInfo = new DeviceInfo();
        if (deviceBriefInfo.getDeviceEntity() != null) {
            if (!DeviceFilter
                .isDeviceDisplayInIntelligentList(deviceBriefInfo.getDeviceEntity())) {
                return (DeviceInfo) FindBugs.nullRef();
            }
            deviceInfo.setDeviceName(deviceBriefInfo.getDeviceEntity().getDeviceName());
            deviceInfo.setDeviceId(deviceBriefInfo.getDeviceEntity().getDeviceId());
            deviceInfo.setDeviceLocation(deviceBriefInfo.getDeviceEntity().getRoomName());
            deviceInfo.setDeviceType(deviceBriefInfo.getDeviceEntity().getDeviceType());
            deviceInfo.setProdId(deviceBriefInfo.getDeviceEntity().getProductId());
            deviceInfo.setStatus(deviceBriefInfo.getDeviceEntity().getStatus());
            deviceInfo.setMemberRole(deviceBriefInfo.getDeviceEntity().getRole());
        } else {
            deviceInfo.setDeviceName(deviceBriefInfo.getDeviceName());
            deviceInfo.setDeviceId(deviceBriefInfo.getDeviceId());
            deviceInfo.setDeviceLocation(deviceBriefInfo.getRoomName());
            deviceInfo.setDeviceType(deviceBriefInfo.getDeviceType());
            deviceInfo.setProdId(deviceBriefInfo.getProdId());
            deviceInfo.setStatus(deviceBriefInfo.getStatus());
        }
        // Icon, MAC address and home name always come from the brief, whichever branch ran.
        deviceInfo.setDeviceIcon(deviceBriefInfo.getDeviceUri());
        deviceInfo.setMac(deviceBriefInfo.getMac());
        deviceInfo.setHouseName(deviceBriefInfo.getMHomeName());
        return deviceInfo;
    }

    @Nullable
    private static DeviceInfo getDeviceInfoInSmartHome(DeviceBriefInfo deviceBriefInfo) {
        // The entity-based converter: the entity must be non-null and must pass DeviceFilter.
        // Unlike the brief-based one, it keeps the entity itself and also sets home id,
        // manufacturer and protocol type.
        DeviceInfo deviceInfo = new DeviceInfo();
        HiLinkDeviceEntity deviceEntity = deviceBriefInfo.getDeviceEntity();
        if (!DeviceFilter.isDeviceDisplayInIntelligentList(deviceEntity)) {
            return (DeviceInfo) FindBugs.nullRef();
        }
        deviceInfo.setDeviceEntity(deviceEntity);
        deviceInfo.setDeviceName(deviceEntity.getDeviceName());
        deviceInfo.setDeviceId(deviceEntity.getDeviceId());
        deviceInfo.setDeviceLocation(deviceEntity.getRoomName());
        deviceInfo.setDeviceType(deviceEntity.getDeviceType());
        deviceInfo.setProdId(deviceEntity.getProductId());
        deviceInfo.setStatus(deviceEntity.getStatus());
        deviceInfo.setMemberRole(deviceEntity.getRole());
        deviceInfo.setHouseName(deviceBriefInfo.getMHomeName());
        deviceInfo.setHouseId(deviceEntity.getHomeId());
        DeviceInfoEntity deviceInfoEntity = deviceEntity.getDeviceInfo();
        // MAC address and protocol type default to "" so that they are never null, even when the
        // entity has no device info or the info has nulls.
        String mac = "";
        String deviceProtType = "";
        if (deviceInfoEntity != null) {
            deviceInfo.setManufacture(deviceInfoEntity.getManufacturer());
            mac = deviceInfoEntity.getMac() == null ? "" : deviceInfoEntity.getMac();
            deviceProtType =
                deviceInfoEntity.getProtocolType() == null ? "" : deviceInfoEntity.getProtocolType();
        }
        deviceInfo.setProtType(deviceProtType);
        deviceInfo.setMac(mac);
        deviceInfo.setDeviceIcon(deviceBriefInfo.getDeviceUri());
        return deviceInfo;
    }

    /**
     * Parses the condition JSON and returns the first element of instance.conditions, serialized
     * again. An empty array or any parse failure gives "".
     */
    public static String getEffectiveTimeTemplate(String condition) {
        try {
            JsonObject originCondition = GsonUtils.fromJson(condition, JsonObject.class);
            JsonObject instance = GsonUtils.getJsonObject(originCondition, "instance");
            JsonArray conditions = GsonUtils.getJsonArray(instance, "conditions");
            if (conditions.size() == 0) {
                return "";
            }
            return GsonUtils.toJson(conditions.get(0));
        } catch (GsonUtilException e) {
            FastLogger.info("getEffect json exception");
        }
        return "";
    }

    private static String getEnableAutoSceneTitle(final ScenarioAction scenarioAction,
        List<ScenarioBrief> scenarioBriefs, Context context, String mainTitle) {
        // The Ex action type takes the bubble-title path; the plain type takes the '#'-replacement
        // path of displayAutoSceneActionTitle.
        boolean isEx = scenarioAction.getActionType()
            .equals("custom.huawei.device.scenarioCenterActionEx");
        // input[0] must exist. A missing body is replaced by an empty object, so the flag keeps
        // its "false" default.
        JsonObject input = (JsonObject) scenarioAction.getInput().get(0);
        JsonObject body = new JsonObject();
        if (input.has("body")) {
            body = input.getAsJsonObject("body");
        }
        String scenarioEnableFlag = "false";
        String scenarioId = "";
        String scenarioTitle = "";
        String subTitle = "";
        // Scene id and name are read only when body has "flag"; without it both stay "" and no
        // brief can match unless a brief has an empty card id.
        if (body.has("flag")) {
            scenarioEnableFlag = body.get("flag").getAsString();
            scenarioId = GsonUtils.optString(body, "scenarioId");
            try {
                if (body.has("scenarioName")) {
                    scenarioTitle = GsonUtils.getString(body, "scenarioName");
                    // Only the plain type needs the quoted, suffixed name; the Ex path passes the
                    // raw name to getAutoSceneTitleWithBubble.
                    if (!isEx) {
                        subTitle = context.getString(
                            R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                            context.getString(R.string.hiscenario_left_qutation_marks) + scenarioTitle
                                + context.getString(R.string.hiscenario_right_qutation_marks));
                    }
                }
            } catch (GsonUtilException e) {
                // A Gson read error on scenarioName is rethrown unchecked, so callers building
                // titles see an IllegalStateException and not an empty title.
                throw new IllegalStateException();
            }
        }
        ScenarioBrief scenarioBrief = getExistedScenarioBrief(scenarioBriefs, scenarioId);
        if (isEx) {
            return getAutoSceneTitleWithBubble(context, mainTitle, scenarioTitle, scenarioBrief,
                scenarioEnableFlag);
        } else {
            return displayAutoSceneActionTitle(scenarioAction, mainTitle,
                getAutoSceneTitle(context, subTitle, scenarioBrief), scenarioEnableFlag);
        }
    }

    /**
     * 获取当前事件个数
     *
     * @param events 事件标题
     * @return 事件个数
     */

    public static int getEventLen(List<ScenarioTriggerEvent> events) {
        // Counts events up to the first one with a null or empty title. A null list gives 0.
        if (events == null) {
            FastLogger.error("scenarioTriggerEvents is null");
            return 0;
        }

        int currentEventLen = events.size();
        for (int i = 0; i < events.size(); i++) {
            ScenarioTriggerEvent event = events.get(i);
            if (event.getTitle() == null || event.getTitle().isEmpty()) {
                currentEventLen = i;
                break;
            }
        }
        return currentEventLen;
    }

    public static String getEventLogic(String eventLogic, Context context) {
        // Any value other than exactly "all", null included, keeps the "any" text. "all" gives the
        // all-logic text after a leading space.
        String ruleLogic = context.getString(R.string.hiscenario_scene_event_logic_any);
        if (eventLogic != null && "all".equals(eventLogic)) {
            ruleLogic = DialogTextResolver.appendString(context, R.string.hiscenario_scene_event_logic_all,
                new StringBuilder(" "));
        }
        return ruleLogic;
    }

    public static int getEventPopUnSelectType(String title) {
        // Manual and voice-control types give 0; everything else, an empty title included, gives
        // -1. isAnyLogic uses this as its last fallback.
        if (TextUtils.isEmpty(title)) {
            return -1;
        }
        if (title.contains("manualEvent") || title.contains("events.huawei.hivoice.voiceControl")) {
            return 0;
        }
        return -1;
    }

    /**
     * 拼接事件标题
     *
     * @param event            事件
     * @param sceneEventInfo   事件序号、逻辑关系及标题
     * @param conditionsString 条件拼接好的字符串
     * @param scenarioTrigger  所有事件和条件包括多条件
     * @param context          context
     * @return 事件拼接好的字符串
     */
    public static String getEventTitle(ScenarioTriggerEvent event, SceneEventInfo sceneEventInfo,
        String conditionsString, ScenarioTrigger scenarioTrigger, Context context) {
        // scenarioTrigger takes no part in the result. For the auto-scene switch event the title
        // is first rebuilt from the event params.
        String text = sceneEventInfo.getEventTitle();
        if (controlSceneEvent(event)) {
            text = getEnableAutoSceneTitle(
                event, ScenarioRepository.INSTANCE.getBriefs(), context, text);
        }
        String currentEventLogic = sceneEventInfo.getEventLogic();
        // Despite the variable name, this holds the event's index, and that index decides the
        // joining.
        int currentEventLen = sceneEventInfo.getEventIndex();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The first event is text plus conditions; later events start with the logic word.
        // Example: index 1, logic "L", text "T" and conditions " C" give "L T C".
        String curEvent = currentEventLen == 0 ? CacheKeyBuilder.concat(text, conditionsString)
            : currentEventLogic + " " + text + conditionsString;
        return curEvent;
    }

    private static String getExecuteManualSceneTitle(final ScenarioAction scenarioAction,
        List<ScenarioBrief> scenarioBriefs, Context context, String mainTitle) {
        // An empty action type returns the title unchanged; types other than the two execute forms
        // do too.
        String actionType = scenarioAction.getActionType();
        if (TextUtils.isEmpty(actionType)) {
            return mainTitle;
        }
        String map;
        String timeTag = "";
        // The plain form builds a text title: the delay prefix, then either a nested execute
        // child's title or "execute" plus the scene name.
        if (actionType.equals("actions.huawei.device.executeScenario")) {
            JsonObject input = (JsonObject) scenarioAction.getInput().get(0);
            String scenarioId = GsonUtils.optString(input, "scenarioId", "");
            ScenarioBrief scenarioBrief;
            String cardTitle = "";
            try {
                if (input.has("scenarioName")) {
                    cardTitle = GsonUtils.getString(input, "scenarioName");
                    cardTitle = context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                        context.getString(R.string.hiscenario_left_qutation_marks) + cardTitle
                            + context.getString(R.string.hiscenario_right_qutation_marks));
                }
            } catch (GsonUtilException e) {
                throw new IllegalStateException();
            }
            scenarioBrief = getExistedScenarioBrief(scenarioBriefs, scenarioId);
            // A leading delay bubble is kept by cutting the title after its first "}".
            // setActionDelayTime always puts that bubble at the front, so the first brace closes
            // it.
            if (mainTitle.contains("${delay.time:ui.huawei.selectTimeDelay:type(timeSegment)=")) {
                timeTag = SafeString
                    .substring(mainTitle, 0, mainTitle.indexOf("}") + 1);
            }
            map = getExecuteSceneTitle(context, cardTitle, scenarioBrief);
            List<ScenarioAction> scenarioActions = scenarioAction.getActions();
            // When the first child action is itself a plain execute action, its title, resolved
            // recursively through getActionTitle, replaces this action's own scene text.
            if (scenarioActions != null && scenarioActions.size() > 0
                && scenarioActions.get(0) != null) {
                ScenarioAction action = scenarioActions.get(0);
                if (
                    !TextUtils.isEmpty(action.getActionType())
                        && action.getActionType()
                        .equals("actions.huawei.device.executeScenario")) {
                    return StringBuilderHelper
                        .create(timeTag).append(getActionTitle(action, scenarioBriefs, context)).toString();
                }
            }
            return StringBuilderHelper
                .create(timeTag)
                .append(context.getString(R.string.hiscenario_execute))
                .append(" ")
                .append(map)
                .toString();
        } else if (actionType.equals("actions.huawei.device.executeScenarioEx")) {
            JsonObject input = (JsonObject) scenarioAction.getInput().get(0);
            String scenarioId = GsonUtils.optString(input, "scenarioId", "");
            String scenarioTitle = "";
            try {
                if (input.has("scenarioName")) {
                    scenarioTitle = GsonUtils.getString(input, "scenarioName");
                }
            } catch (GsonUtilException e) {
                throw new IllegalStateException();
            }
            ScenarioBrief scenarioBrief = getExistedScenarioBrief(scenarioBriefs, scenarioId);
            return getExecuteSceneBubbleTitle(context, mainTitle, scenarioTitle, scenarioBrief);
        }
        return mainTitle;
    }

    private static String getExecuteSceneBubbleTitle(Context context, String title,
        String scenarioTitle, ScenarioBrief scenarioBrief) {
        // Returns "" when the scene bubble key is missing. Text after the scene bubble is not
        // carried over, unlike in getAutoSceneTitleWithBubble.
        int index = title.indexOf("ui.huawei.getSceneDetail");
        if (index < 0) {
            return "";
        }
        String sSubTitleTemp = CacheKeyBuilder.concat(title.substring(0, index), "ui.huawei.getSceneDetail=");
        String result;
        if (scenarioBrief != null) {
            String cardTitle = scenarioBrief.getTitle();
            int type = scenarioBrief.getType();
            // Brief types 0, 1 and 5 are shown plainly; any other type gets the "not manual"
            // marker.
            if (0 != type && 1 != type && 5 != type) {
                StringBuilder builder = StringBuilderHelper.create(sSubTitleTemp).append(
                    context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                        CacheKeyBuilder.concat(cardTitle, "}")));
                result = DialogTextResolver.appendString(context,
                    R.string.hiscenario_scene_action_select_scene_not_manual, builder);
            } else {
                result = StringBuilderHelper.create(sSubTitleTemp).append(
                    context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                        CacheKeyBuilder.concat(cardTitle, "}"))).toString();
            }
        } else {
            // Without a brief the stored name is closed with "}", then a space and the "deleted"
            // text are added.
            String id = CacheKeyBuilder.concat(scenarioTitle, "}");
            int deleteSceneKey = R.string.hiscenario_scene_action_select_scene_delete_va;
            StringBuilder builder = StringBuilderHelper.create(sSubTitleTemp).append(
                context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va, id)).append(" ");
            result = DialogTextResolver.appendString(context, deleteSceneKey, builder);
        }
        return result;
    }

    /**
     * Text form for plain execute actions: a quoted brief title, with the "not manual" marker for
     * types other than 0, 1 and 5, or the given title plus a space and the "deleted" marker when
     * no brief matched.
     */
    private static String getExecuteSceneTitle(Context context, String title,
        ScenarioBrief scenarioBrief) {
        String result;
        if (scenarioBrief != null) {
            result = context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                context.getString(R.string.hiscenario_left_qutation_marks) + scenarioBrief.getTitle()
                    + context.getString(R.string.hiscenario_right_qutation_marks));
            int type = scenarioBrief.getType();
            if (0 != type && 1 != type && 5 != type) {
                result = DialogTextResolver.appendString(context,
                    R.string.hiscenario_scene_action_select_scene_not_manual,
                    StringBuilderHelper.create(result));
            }
        } else {
            int deleteSceneKey = R.string.hiscenario_scene_action_select_scene_delete_va;
            result = DialogTextResolver.appendString(context, deleteSceneKey,
                PrefixedStringBuilder.create(title, " "));
        }
        return result;
    }

    /**
     * Returns the first brief whose card id equals scenarioId, or null when the list is null or
     * nothing matches. Brief card ids must be non-null because equals is called on them.
     */
    public static ScenarioBrief getExistedScenarioBrief(
        List<ScenarioBrief> scenarioBriefs, String scenarioId) {
        ScenarioBrief scenarioBrief = null;
        if (scenarioBriefs != null) {
            for (ScenarioBrief sb : scenarioBriefs) {
                if (sb.getScenarioCardId().equals(scenarioId)) {
                    scenarioBrief = sb;
                    break;
                }
            }
        }
        return scenarioBrief;
    }

    /**
     * Same lookup as getConditionParams without the condition-flag check, used for detail rows
     * that list global conditions.
     */
    private static JsonObject getGlobalConditionParams(List<ScenarioTriggerCondition> triggerConditions,
        BubbleBean bubbleBean) {
        if (CollectionUtils.isNotEmpty(triggerConditions)) {
            return getParams(triggerConditions, bubbleBean);
        }
        return (JsonObject) FindBugs.nullRef();
    }

    /**
     * Resolves the model action behind a list row. Group rows (type 23) list conditions first,
     * then then-actions, then else-actions, so childPosition is shifted by the lengths before it.
     * Example: 2 conditions and 3 then-actions; child 4 of type 25 is thenActions[2], child 6 of
     * type 24 is elseActions[1]. Other child types give null.
     */
    private static ScenarioAction getGroupOrSingleAction(ScenarioDetail scenarioDetail,
        List<ActionPostion> actionPositionList, GenericParams genericParams,
        List<ShowData> dataList) {
        int position = genericParams.getPosition();
        ActionPostion actionPosition = actionPositionList.get(position);
        int tempScenarioPosition = actionPosition.getScenarioPosition();
        int tempActionPosition = actionPosition.getActionPosition();
        ShowData tempShowData = dataList.get(position);
        ScenarioAction scenarioAction;
        if (tempShowData.getItemType() == 23) {
            List<ShowData> groupShowDataList = tempShowData.getGroupShowDataList();
            int childPosition = genericParams.getChildPosition();
            ShowData tmpShowData = groupShowDataList.get(childPosition);
            ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(tempScenarioPosition);
            ScenarioAction tempAction = scenarioInfo.getActions().get(tempActionPosition);
            List<ScenarioTriggerCondition> conditions = tempAction.getConditions();
            List<ScenarioAction> thenActions = tempAction.getThenActions();
            int tempItemType = tmpShowData.getItemType();
            if (tempItemType == 25) {
                scenarioAction = thenActions.get(childPosition - conditions.size());
            } else if (tempItemType == 24) {
                scenarioAction = tempAction.getElseActions()
                    .get(childPosition - conditions.size() - thenActions.size());
            } else {
                scenarioAction = null;
            }
        } else {
            // Non-group rows map straight to flow[scenarioPosition].actions[actionPosition].
            scenarioAction = scenarioDetail.getFlow().get(tempScenarioPosition).getActions()
                .get(tempActionPosition);
        }
        return scenarioAction;
    }

    /**
     * Cuts the key at its first ".defaultValue". Example: "level.defaultValue" becomes "level"; a
     * key without the suffix is returned unchanged.
     */
    private static String getKeyWithoutDefaultValue(String key) {
        int defaultIndex = key.indexOf(".defaultValue");
        if (defaultIndex >= 0) {
            key = SafeString.substring(key, 0, defaultIndex);
        }
        return key;
    }

    public static GenericParams getLocalMusicParams(List<ActionPostion> actionPositionList, ScenarioDetail scenarioDetail, DialogParams dialogParams, HwLocalMusicBean hwLocalMusicBean) {
        // The dialog position selects the ActionPostion and, through it, the target flow and
        // action; these indexes are not bounds-checked.
        ActionPostion actionPosition = actionPositionList.get(dialogParams.getPosition());
        int tempActionPosition = actionPosition.getActionPosition();
        int tempScenarioPosition = actionPosition.getScenarioPosition();
        List<ScenarioInfo> flow = scenarioDetail.getFlow();
        if (CollectionUtils.isEmpty(flow)) {
            return (GenericParams) FindBugs.nullRef();
        }
        ScenarioInfo scenarioInfo = flow.get(tempScenarioPosition);
        List<ScenarioAction> actions = scenarioInfo.getActions();
        if (CollectionUtils.isEmpty(actions)) {
            return (GenericParams) FindBugs.nullRef();
        }

        ScenarioAction tempScenarioAction = actions.get(tempActionPosition);
        if (tempScenarioAction == null) {
            return (GenericParams) FindBugs.nullRef();
        }

        List<JsonObject> input = tempScenarioAction.getInput();
        if (CollectionUtils.isEmpty(input)) {
            return (GenericParams) FindBugs.nullRef();
        }

        // Writes name, id and execUri straight into the action's current input[0], so the model
        // changes here already. The returned params share that same input list.
        JsonObject jsonObject = input.get(0);
        if (jsonObject != null) {
            jsonObject.addProperty("name", hwLocalMusicBean.getName());
            jsonObject.addProperty("id", hwLocalMusicBean.getId());
            jsonObject.addProperty("execUri", hwLocalMusicBean.getExecUri());
        }

        GenericParams genericParams = new GenericParams();
        // The music name becomes the shown value, and the bubble id, position and index come from
        // the dialog so that the caller can apply the result to the matching bubble.
        genericParams.setShowVal(hwLocalMusicBean.getName());
        genericParams.setInput(input);
        genericParams.setBubbleId(dialogParams.getBubbleBean().getBubbleName());
        genericParams.setPosition(dialogParams.getPosition());
        genericParams.setIndex(dialogParams.getIndex());
        return genericParams;
    }

    /**
     * 获取geo支持状态
     *
     * @return 是否支持
     */
    public static boolean getLocationSetting() {
        ContentResolver localContentResolver = AppContext.getContext().getContentResolver();
        if (localContentResolver == null) {
            FastLogger.info("contentResolver is null");
            return false;
        }
        // A missing setting reads as 1 and counts as enabled; any other stored value counts as
        // disabled. A null content resolver also gives false.
        int geoFencing = Settings.Secure.getInt(localContentResolver, "loc_set_geo_fencing", 1);
        return geoFencing == 1;
    }

    /**
     * Parses each non-empty condition title into its own NameBean and stamps its bubbles with a
     * running condition index. The index advances only for titled conditions: for titles
     * ["A","","B"], B's bubbles get index 1. The list must be non-null.
     */
    public static NameBean getMergeConditionTitle(List<ScenarioTriggerCondition> conditions) {
        List<NameBean> conditionNameBeans = new ArrayList<>();

        int conditionIndex = 0;
        // 构造
        for (ScenarioTriggerCondition condition : conditions) {
            String conditionTitle = condition.getTitle();
            if (TextUtils.isEmpty(conditionTitle)) {
                continue;
            }

            NameBean conditionNameBean = BubbleUtil.getNameBean(conditionTitle, true);
            for (BubbleBean bubbleBean : conditionNameBean.getBubbleBeans()) {
                bubbleBean.setConditionIndex(conditionIndex);
            }
            conditionNameBeans.add(conditionNameBean);
            conditionIndex++;
        }

        // 聚合
        StringBuilder conditionTitle = new StringBuilder();
        List<BubbleBean> bubbleBeanList = new ArrayList<>();
        // Joins the descriptions with no separator and keeps all bubbles in condition order, so
        // bubble positions line up with the titles joined this way.
        for (NameBean nameBean : conditionNameBeans) {
            List<BubbleBean> bubbleBeans = nameBean.getBubbleBeans();
            conditionTitle.append(nameBean.getNameDescription());
            bubbleBeanList.addAll(bubbleBeans);
        }

        return new NameBean(conditionTitle.toString(), bubbleBeanList);
    }

    /**
     * 根据condition列表获取带逻辑关系的condition标题拼接字符串
     *
     * @param scenarioTriggerConditions         输入的conditions
     * @return conditionTitle 拼接好的字符串
     */
    public static String getMergeRelationshipConditionTitle(Context context, List<ScenarioTriggerCondition> scenarioTriggerConditions) {
        // Concatenates getConditionTitle for each condition using its list position, so ["A","B"]
        // gives "A" followed by " <all> B". Unlike getMergeConditionTitle, no empty title is
        // skipped, and the position still counts.
        StringBuilder conditionTitle = new StringBuilder();
        int i = 0;
        for (ScenarioTriggerCondition condition : scenarioTriggerConditions) {
            String tmp = getConditionTitle(condition, i);
            conditionTitle.append(tmp);
            i++;
        }
        return conditionTitle.toString();
    }

    /**
     * 获取多设备拼接信息
     *
     * @param jsonString 输入参数
     * @return 多设备
     */
    public static DeviceInfo getMultipleDeviceInfoInSmartHome(String jsonString) {
        // Collects every stored device whose id occurs in jsonString. A copy of the last one found
        // is returned with its id and name replaced by comma-joined lists in stored order; for
        // example, finding A and B gives id "A,B". A non-null deviceInfo means at least one pair
        // was appended, so the trailing commas can be deleted.
        if (TextUtils.isEmpty(jsonString)) {
            FastLogger.error("devId is empty");
            return (DeviceInfo) FindBugs.nullRef();
        }
        List<DeviceInfo> deviceInfoList = getDataDeviceList();
        if (CollectionUtils.isEmpty(deviceInfoList)) {
            return (DeviceInfo) FindBugs.nullRef();
        }
        StringBuilder deviceId = new StringBuilder();
        StringBuilder deviceName = new StringBuilder();
        DeviceInfo deviceInfo = null;
        for (DeviceInfo tmpDeviceInfo : deviceInfoList) {
            // This is a substring test on the raw string, so a device counts whenever its id
            // occurs anywhere in jsonString.
            if (jsonString.contains(tmpDeviceInfo.getDeviceId())) {
                deviceId.append(tmpDeviceInfo.getDeviceId());
                deviceId.append(',');
                deviceName.append(tmpDeviceInfo.getDeviceName());
                deviceName.append(',');
                deviceInfo = tmpDeviceInfo;
            }
        }
        if (deviceInfo == null) {
            return (DeviceInfo) FindBugs.nullRef();
        }
        // Drops the trailing comma of both lists; a non-null deviceInfo guarantees that each
        // builder has at least one.
        deviceId.deleteCharAt(deviceId.length() - 1);
        deviceName.deleteCharAt(deviceName.length() - 1);
        DeviceInfo resultInfo;
        try {
            // The JSON round trip makes a separate object, so overwriting id and name below leaves
            // the cached DeviceInfo untouched.
            resultInfo = GsonUtils.fromJson(GsonUtils.toJson(deviceInfo), DeviceInfo.class);
        } catch (GsonUtilException e) {
            FastLogger.error("copy deviceInfo failed");
            return (DeviceInfo) FindBugs.nullRef();
        }
        if (resultInfo == null) {
            return (DeviceInfo) FindBugs.nullRef();
        }
        resultInfo.setDeviceId(deviceId.toString());
        resultInfo.setDeviceName(deviceName.toString());
        return resultInfo;
    }

    /**
     * Returns the first non-null flow that has an NFC touch event, or null. Each non-null flow
     * must have a trigger with a non-null events list.
     */
    private static ScenarioInfo getNFCScenarioInfo(ScenarioDetail scenarioDetail) {
        List<ScenarioInfo> flow = scenarioDetail.getFlow();
        if (flow == null) {
            return null;
        }
        for (int i = 0; i < flow.size(); i++) {
            ScenarioInfo scenarioInfo = flow.get(i);
            if (scenarioInfo == null) {
                continue;
            }
            for (ScenarioTriggerEvent event : scenarioInfo.getTrigger().getEvents()) {
                if ("events.huawei.hilink.nfcTouchEvent".equals(event.getEventType())) {
                    return scenarioInfo;
                }
            }
        }
        return null;
    }

    public static NameBean getOriginalNameBean(String actionTitle, ScenarioTriggerCondition scenarioTriggerCondition) {
        // Parses the title into bubbles, then swaps the device-name placeholder for the device
        // chosen in the condition's params.
        NameBean nameBean = BubbleUtil.getNameBean(actionTitle);
        //重命名设备名称为当前真实设备名称
        deviceRename(nameBean, actionTitle, scenarioTriggerCondition);

        return nameBean;
    }

    private static JsonObject getParams(List<ScenarioTriggerCondition> scenarioTriggerConditions, BubbleBean bubbleBean) {
        // A bubble's conditionIndex outside the list is logged and gives FindBugs.nullRef()
        // instead of throwing.
        int index = bubbleBean.getConditionIndex();
        if (index < 0 || index >= scenarioTriggerConditions.size()) {
            FastLogger.error("condition index out of bounds exception");
            return (JsonObject) FindBugs.nullRef();
        }
        ScenarioTriggerCondition oldCondition = scenarioTriggerConditions.get(index);
        return oldCondition.getParams();
    }

    private static String getPreTitle(String title, String key) {
        // Keeps the text before the last occurrence of key. The only caller checks that key is
        // present first.
        int index = title.lastIndexOf(key);
        return SafeString.substring(title, 0, index);
    }
    /**
     * 获取当前动作选中的deviceId
     *
     * @param data 标题
     * @return 返回 deviceId
     */
    public static String getSelectDeviceIdsForAction(ShowData data) {
        // Uses the row's child actions and input, which is how action dialogs record the selected
        // devices.
        return getSelectDeviceIdsForAction(data.getActions(), data.getInput());
    }

    /**
     * 获取当前动作选中的 第index个条件的 deviceId
     *
     * @param data 标题
     * @return 返回 deviceId
     */
    public static String getSelectDeviceIdsForActionCondition(ShowData data, int index) {
        // The action must have a conditions list long enough for index. The id is read from
        // params.deviceId.defaultValue, with "" when deviceId is absent.
        ScenarioAction scenarioAction = data.getAction();
        ScenarioTriggerCondition scenarioTriggerCondition = scenarioAction.getConditions().get(index);
        JsonObject params = scenarioTriggerCondition.getParams();
        JsonObject deviceIdJson = GsonUtils.optJsonObject(params, "deviceId");
        if (deviceIdJson == null) {
            return "";
        } else {
            return GsonUtils.optString(deviceIdJson, "defaultValue");
        }
    }

    /**
     * 获取当前条件选中的deviceId
     *
     * @param scenarioTriggerCondition 条件
     * @return 返回 deviceId
     */
    public static String getSelectDeviceIdsForCondition(ScenarioTriggerCondition scenarioTriggerCondition) {
        // Same params.deviceId.defaultValue read as above, for a single trigger condition.
        JsonObject params = scenarioTriggerCondition.getParams();
        JsonObject deviceIdJson = GsonUtils.optJsonObject(params, "deviceId");
        if (deviceIdJson == null) {
            return "";
        } else {
            return GsonUtils.optString(deviceIdJson, "defaultValue");
        }
    }

    /**
     * 获取当前条件选中的deviceId
     *
     * @param showData showData
     * @param key      key
     * @return deviceId
     */

    public static String getSelectDeviceIdsForEvent(ShowData showData, String key) {
        // The key argument takes no part; the row's default params are passed to the JsonObject
        // overload.
        if (!showData.getDefaultParam().isJsonNull()) {
            return getSelectDeviceIdsForEvent(showData.getDefaultParam());
        }
        return (String) FindBugs.nullRef();
    }

    /**
     * Produces one DeleteDeviceInfo per selected id, in order: deleted when the id is not in
     * filterDeviceInfoList, otherwise carrying the device and home names. Example: "a,b" with only
     * a listed gives [not deleted a, deleted]. Empty input gives an empty list.
     */
    public static List<DeleteDeviceInfo> getSelectDeviceStatus(String deviceIds, List<DeviceInfo> filterDeviceInfoList, Context context) {
        List<DeleteDeviceInfo> isDeleteDeviceList = new ArrayList<>();
        if (TextUtils.isEmpty(deviceIds)) {
            FastLogger.error("deviceIds is empty");
            return isDeleteDeviceList;
        }
        DeleteDeviceInfo deleteDeviceInfo;
        if (deviceIds.contains(context.getString(R.string.hiscenario_comma))) {
            // Ids are split on the localized comma resource, and String.split treats that text as
            // a regular expression.
            String[] ids = deviceIds.split(context.getString(R.string.hiscenario_comma));
            FastLogger.info("deviceId size is " + ids.length);
            for (int i = 0; i < ids.length; i++) {
                String deviceId = ids[i];
                DeviceInfo devInfo = existDeviceInfo(deviceId, filterDeviceInfoList);
                deleteDeviceInfo = new DeleteDeviceInfo();
                if (devInfo == null) {
                    FastLogger.error("device is deleted id is = {}", SecurityUtils.fuzzyData(deviceId));
                    deleteDeviceInfo.setDelete(true);
                } else {
                    deleteDeviceInfo.setDelete(false);
                    deleteDeviceInfo.setDeviceName(devInfo.getDeviceName());
                    deleteDeviceInfo.setHouseName(devInfo.getHouseName());
                }
                isDeleteDeviceList.add(deleteDeviceInfo);
            }
            FastLogger.info("isDeleteDeviceList size is " + isDeleteDeviceList.size());
            return isDeleteDeviceList;
        } else {
            // A single id gets the same check without splitting.
            DeviceInfo devInfo = existDeviceInfo(deviceIds, filterDeviceInfoList);
            deleteDeviceInfo = new DeleteDeviceInfo();
            if (devInfo == null) {
                FastLogger.error("device is deleted id is = {}", SecurityUtils.fuzzyData(deviceIds));
                deleteDeviceInfo.setDelete(true);
            } else {
                deleteDeviceInfo.setDelete(false);
                deleteDeviceInfo.setDeviceName(devInfo.getDeviceName());
                deleteDeviceInfo.setHouseName(devInfo.getHouseName());
            }
            isDeleteDeviceList.add(deleteDeviceInfo);
            return isDeleteDeviceList;
        }
    }

    /**
     * Always returns one entry, resolved by the substring lookup against the device cache. Unlike
     * getSelectDeviceStatus, the home name is not filled in.
     */
    public static List<DeleteDeviceInfo> getSelectDeviceStatusForSceneCreate(String jsonString) {
        List<DeleteDeviceInfo> isDeleteDeviceList = new ArrayList<>();

        DeleteDeviceInfo deleteDeviceInfo = new DeleteDeviceInfo();
        DeviceInfo tmpDeviceInfo = getDeviceInfoInSmartHome(jsonString);
        if (tmpDeviceInfo == null) {
            deleteDeviceInfo.setDelete(true);
        } else {
            deleteDeviceInfo.setDelete(false);
            deleteDeviceInfo.setDeviceName(tmpDeviceInfo.getDeviceName());
        }
        isDeleteDeviceList.add(deleteDeviceInfo);
        return isDeleteDeviceList;
    }

    private static String getStopSceneTitle(final ScenarioAction scenarioAction,
        List<ScenarioBrief> scenarioBriefs, Context context, String mainTitle) {
        // input[0] must exist. A Gson error reading scenarioName is rethrown as
        // IllegalStateException.
        JsonObject input = (JsonObject) scenarioAction.getInput().get(0);
        String scenarioId = GsonUtils.optString(input, "scenarioId", "");
        String scenarioTitle = "";
        try {
            if (input.has("scenarioName")) {
                scenarioTitle = GsonUtils.getString(input, "scenarioName");
            }
        } catch (GsonUtilException e) {
            throw new IllegalStateException();
        }
        ScenarioBrief scenarioBrief = getExistedScenarioBrief(scenarioBriefs, scenarioId);
        // mainTitle must contain the scene bubble key; there is no guard here, unlike
        // getExecuteSceneBubbleTitle.
        int index = mainTitle.indexOf("ui.huawei.getSceneDetail");
        String subString = CacheKeyBuilder.concat(mainTitle.substring(0, index), "ui.huawei.getSceneDetail=");
        String map;
        // A stop action shows the brief's title whatever its type; only a missing brief adds the
        // "deleted" marker.
        if (scenarioBrief != null) {
            map = StringBuilderHelper.create(subString).append(context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                CacheKeyBuilder.concat(scenarioBrief.getTitle(), "}"))).toString();
        } else {
            StringBuilder builder = StringBuilderHelper.create(subString).append(context.getString(R.string.hiscenario_scene_action_select_scene_title_suffix_va,
                CacheKeyBuilder.concat(scenarioTitle, "}"))).append(" ");
            map = DialogTextResolver.appendString(context, R.string.hiscenario_scene_action_select_scene_delete_va, builder);
        }
        return map;
    }

    private static String getVibrateTimeActionPreTitle(String title, String wordKey) {
        // Returns "" when the title is empty or lacks the key, so the vibrate title then starts
        // directly with "=".
        if (!TextUtils.isEmpty(title) && title.contains(wordKey)) {
            return getPreTitle(title, wordKey);
        }
        return "";
    }

    /**
     * Starts an asynchronous device query and returns at once. The callback work runs on
     * AsyncTask; an error code or a null result leaves the old cache as it was.
     */
    public static void initDeviceInfo() {
        AiHomeSceneChecker.check();
        HiScenario hiScenario = HiScenario.INSTANCE;
        if (hiScenario.getQueryDevice() == null) {
            FastLogger.error("mQueryDevice is null");
            return;
        }
        hiScenario.getQueryDevice().queryAllDevice((errorCode, msg, deviceBriefInfos) -> {
            AsyncTask.execute(
                () ->
                {
                    if (errorCode != 0) {
                        FastLogger.error("errorCode = {}", errorCode);
                        return;
                    }
                    if (deviceBriefInfos == null) {
                        FastLogger.error("deviceBriefInfos is null");
                        return;
                    }
                    List<DeviceInfo> deviceInfoList = new ArrayList<>();
                    // The delete tip is turned back on at the start of each successful refresh.
                    canShowDeviceDeleteTip = true;
                    FastLogger.info("devices size is {}", deviceBriefInfos.size());
                    for (DeviceBriefInfo curDeviceBriefInfo : (List<DeviceBriefInfo>) deviceBriefInfos) {
                        // The app check picks the converter: the entity-based one needs an
                        // attached entity, the brief-based one falls back to brief fields. Devices
                        // that fail DeviceFilter are logged with a fuzzed id and skipped.
                        if (!AppUtils.isHiscenario()) {
                            DeviceInfo tmpDeviceInfo = getDeviceInfoInSmartHome(curDeviceBriefInfo);
                            if (tmpDeviceInfo == null) {
                                FastLogger.error("smarthome device filter id is = {}", SecurityUtils.fuzzyData(curDeviceBriefInfo.getDeviceId()));
                                continue;
                            }
                            deviceInfoList.add(tmpDeviceInfo);
                        } else {
                            DeviceInfo tmpDeviceInfo = getDeviceInfoInHiscenario(curDeviceBriefInfo);
                            if (tmpDeviceInfo == null) {
                                FastLogger.error("hiscenario device filter id is = {}", SecurityUtils.fuzzyData(curDeviceBriefInfo.getDeviceId()));
                                continue;
                            }
                            deviceInfoList.add(tmpDeviceInfo);
                        }
                    }
                    FastLogger.info("devices data size is {}", deviceInfoList.size());
                    // The sorted list is shared with DeviceAbilityHelper, becomes the cache, and
                    // is saved as JSON under the key getDataDeviceList reads, so a later cold
                    // cache can be filled from storage.
                    Collections.sort(deviceInfoList);
                    setDataDeviceList(deviceInfoList);
                    DeviceAbilityHelper.getInstance().setSmartHomeDeviceList(deviceInfoList);
                    DataStore.getInstance().putString("CREATE_SCENE_DEVICE_INFO_KEY_", GsonUtils.toJson(deviceInfoList));
                }
            );
        });
    }

    private static boolean isAlarmYi(ScenarioAction scenarioAction) {
        // Returns true only for the three alarm action types, which title2InputString handles
        // through YiVassAlarmEaHelper; an empty type gives false.
        if (TextUtils.isEmpty(scenarioAction.getActionType())) {
            return false;
        }
        List<String> YiAlarms = new ArrayList<>();
        YiAlarms.add("actions.huawei.vassistant.setAlarm");
        YiAlarms.add("actions.huawei.vassistant.viewAlarmClock");
        YiAlarms.add("actions.huawei.vassistant.cancelAlarm");
        return YiAlarms.contains(scenarioAction.getActionType());
    }

    public static boolean isAnyLogic(String conditionType) {
        // True for manual-event types, any type containing the CA event prefix, the listed exact
        // types, and, through getEventPopUnSelectType, voice control. Everything else and an empty
        // type give false.
        if (TextUtils.isEmpty(conditionType)) {
            return false;
        }
        if (conditionType.contains("manualEvent")) {
            return true;
        }
        if (conditionType.contains("events.huawei.ca")) {
            return true;
        }
        switch (conditionType) {
            case "events.huawei.ca.switchStatus":
            case "huawei.events.cAEvent":
            case "events.huawei.device.locationExitEvent":
            case "huawei.event.time.supportHoliday":
            case "huawei.event.time":
            case "events.huawei.device.appOpenEvent":
            case "events.huawei.device.locationEnterEvent":
            case "huawei.events.bluetoothConnectEvent":
            case "events.huawei.device.appCloseEvent":
                return true;
            default:
                return getEventPopUnSelectType(conditionType) == 0;
        }
    }

    public static boolean isBubblerNeedSet(String keys, JsonObject params) {
        // With no row, needUserSet cannot consult flow params, so only the params' own default
        // values decide.
        return needUserSet(keys, params, null);
    }

    public static boolean isSupportSearch(String deviceType, String productId) {
        // Both ids are required; then a match in either the type list or the product list is
        // enough.
        if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(productId)) {
            return false;
        }
        return SUPPORT_SEARCH_INFO.getSupportDeviceTypes().contains(deviceType)
                || SUPPORT_SEARCH_INFO.getSupportProductIds().contains(productId);
    }

    public static boolean isSupportTry(String devType, String productId) {
        // Only these three device types answer true; they are also the fallback search types in
        // setSupportSearchInfoForFail.
        return "046".equals(devType) || "01B".equals(devType) || "04C".equals(devType);
    }

    /**
     * Copies condition indexes by position from historyBean to currentBean. currentBean must have
     * at least as many bubbles as historyBean, otherwise get throws.
     */
    public static void mergeNameBean(NameBean historyBean, NameBean currentBean) {
        List<BubbleBean> oldBubbleBeans = historyBean.getBubbleBeans();
        List<BubbleBean> newBubbleBeans = currentBean.getBubbleBeans();
        for (int i = 0; i < oldBubbleBeans.size(); i++) {
            BubbleBean oldBubbleBean = oldBubbleBeans.get(i);
            BubbleBean newBubbleBean = newBubbleBeans.get(i);
            newBubbleBean.setConditionIndex(oldBubbleBean.getConditionIndex());
        }
    }

    private static String nameDescription(String title, Context context) {
        StringBuilder nameDescription = new StringBuilder();

        // In weekly titles every '-' is dropped before the bubbles are replaced.
        if (title.contains(context.getString(R.string.weekly)) && title.contains("-")) {
            title = title.replace("-", "");
        }

        // 逐个替换${...}气泡为其“=”后的值
        while (title.contains("${")) {

            nameDescription.append(SafeString.substring(title, 0, title.indexOf("${")));

            // Uses the first "=" and the first "}" of the remaining text, so each pass handles the
            // leftmost bubble. With no "=" left the loop ends and the rest is appended unchanged.
            int tempIndex = title.indexOf("=");

            if (tempIndex > 0 && tempIndex < title.length()) {
                int indexOflastEqual = title.indexOf("=") + 1;
                int indexOfRightBrace = title.indexOf("}");
                // Takes the bubble's shown value, the text between "=" and "}". Example: "Say
                // ${a:k=hi} now" gives "Say " + "hi", then " now" is appended after the loop.
                String stringBetweenLastEqualAndFirstRightBrace = SafeString
                    .substring(title, indexOflastEqual, indexOfRightBrace);

                int indexOfLastTilde = stringBetweenLastEqualAndFirstRightBrace.length();
                int indexOfFirstDollarSign = title.indexOf("${");
                String titleSubstring =
                    SafeString.substring(
                        title, indexOfFirstDollarSign, indexOflastEqual);
                // 延时气泡的值不拼入描述
                if (!titleSubstring.contains("delay.time:ui.huawei.selectTimeDelay")) {
                    nameDescription = nameDescription.append(
                        stringBetweenLastEqualAndFirstRightBrace);
                }

                // Continues after the closing brace, so the next pass sees only the text after
                // this bubble.
                title = title.substring(indexOfRightBrace + 1);
            } else {
                break;
            }
        }
        // 拼接最后一个气泡之后的剩余字符
        nameDescription.append(title);
        return nameDescription.toString();
    }

    private static boolean needUserSet(String keys, JsonObject params, ShowData showData) {
        // Keys are comma-separated; each is stripped of ".defaultValue" before
        // params.params.<key>.defaultValue is read.
        String[] keyArray = keys.split(",");
        for (String key : keyArray) {

            String keyNew = getKeyWithoutDefaultValue(key);
            String keyValue = (String) OptionalX.ofNullable(params)
                    .map(ipt -> GsonUtils.optJsonObject(ipt, "params"))
                    .map(ipt -> GsonUtils.optJsonObject(ipt, keyNew))
                    .map(ipt -> GsonUtils.optString(ipt, "defaultValue"))
                    .orElse(null);

            // A key whose default value is empty or "{}" has nothing set and is skipped. If every
            // key is skipped, the loop ends and the result is true.
            if (TextUtils.isEmpty(keyValue) || keyValue.equals("{}")) {
                continue;
            }
            // The first key that does have a value decides alone: flow-param references are
            // checked when the row has flow params, otherwise it counts as set. Example: keys
            // "a,b" with a empty and b "5" give false.
            if (showData != null && showData.getFlowParams() != null) {
                return needUserSetForFlowParams(showData, keyValue);
            }
            return false;
        }
        return true;
    }

    /**
     * Enabled sub-events must each have at least one bubble that still needs setting. The first
     * enabled sub-event with none ends the scan with false. Disabled ones are ignored, so an
     * all-disabled list gives true.
     */
    private static boolean needUserSetEvents(ShowData showData, List<ScenarioTriggerEvent> events) {
        for (ScenarioTriggerEvent tmpSubEvent : events) {
            if (!tmpSubEvent.isEnabled()) {
                continue;
            }
            String subMainTitle = tmpSubEvent.getTitle();
            NameBean subNameBean = BubbleUtil.getNameBean(subMainTitle);
            boolean result = false;
            for (BubbleBean subBubbleBean : subNameBean.getBubbleBeans()) {
                String subParamsKey = subBubbleBean.getParamsKey();
                if (needUserSet(subParamsKey, GsonUtils.toJsonTree(tmpSubEvent).getAsJsonObject(), showData)) {
                    result = true;
                    break;
                }
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }

    private static boolean needUserSetForFlowParams(ShowData showData, String keyValue) {
        // Without flow params there is nothing to resolve the reference from, so the value counts
        // as unset.
        JsonObject flowParams = showData.getFlowParams();
        if (flowParams == null) {
            return true;
        }
        JsonObject flowParamsJsonObject = GsonUtils.
                toJsonTree(flowParams).getAsJsonObject();
        try {
            // A direct reference such as "$.flowParams.city" looks up "city"; an empty or "{}"
            // value means the user still has to set it.
            if (keyValue.startsWith("$.flowParams.")) {
                String flowParamContent = GsonUtils.getString(flowParamsJsonObject,
                        SafeString.substring(keyValue, keyValue.lastIndexOf(".") + 1));
                return flowParamContent.isEmpty() || flowParamContent.equals("{}");
            }
            // Otherwise keyValue is parsed as a JSON object, and any string member that references
            // a flow param present but empty means unset. Missing keys and parse errors end in
            // false.
            JsonObject tempInputParams = GsonUtils.fromJson(keyValue, JsonObject.class);
            Set<Map.Entry<String, JsonElement>> tme = tempInputParams.entrySet();
            for (Map.Entry<String, JsonElement> entry : tme) {
                String content = entry.getValue().getAsString();
                if (!content.contains("$.flowParams.")) {
                    continue;
                }

                String flowParamKey = SafeString.substring(content, content.lastIndexOf(".") + 1);
                if (flowParamsJsonObject.has(flowParamKey)) {
                    String flowParamContent = GsonUtils.getString(flowParamsJsonObject, flowParamKey);
                    if (flowParamContent.isEmpty() || flowParamContent.equals("{}")) {
                        return true;
                    }
                }
            }
        } catch (GsonUtilException e) {
            FastLogger.warn("Minor Exception Occurred. Can be totally ignored.");
        }
        return false;
    }

    public static void notifyScenarioInfo(ScenarioDetail scenarioDetail) {
        ScenarioInfoNotify scenarioInfoNotify =
            HiScenario.INSTANCE.getScenarioInfoNotify();
        // Sends only when a listener is registered and a flow has an NFC touch event. The bundle
        // carries that flow's device id and flow id with the scene card id and title.
        if (scenarioInfoNotify != null) {
            ScenarioInfo scenarioInfo = getNFCScenarioInfo(scenarioDetail);
            if (scenarioInfo != null) {
                FastLogger.info("start to notify scenario info");
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", ScenarioDeviceIdUtil.getDeviceId(scenarioInfo));
                bundle.putString("sceneId", scenarioDetail.getScenarioCard().getScenarioCardId());
                bundle.putString("name", scenarioDetail.getScenarioCard().getTitle());
                bundle.putString("extInfo", scenarioInfo.getId());
                scenarioInfoNotify.onNotifyScenarioInfo(bundle);
            }
        }
    }

    public static void onFailure4InquirySearchDeviceSupport() {
        FastLogger.error("query supportSearchInfo fail");
        // On failure the built-in default device types are installed, so isSupportSearch still
        // answers for them.
        setSupportSearchInfoForFail();
    }

    public static void onResponse4InquirySearchDeviceSupport(Response<LoginResV3> response) {
        // A non-OK response is handled like a network failure, with the fallback lists.
        if (!response.isOK()) {
            FastLogger.error("query supportSearchInfo fail, responseCode={}", response.getCode());
            setSupportSearchInfoForFail();
            return;
        }
        FastLogger.info("query supportSearchInfo success");
        setSupportSearchInfoForSuccess(response);
        return;
    }

    /**
     * 场景仅有一条流水，且事件只包含手动触发和语音触发时，将场景类型设为1
     */
    public static void onlyVoiceControlScene(ScenarioDetail scenarioDetail) {
        List<ScenarioInfo> scenarioInfos = scenarioDetail.getFlow();
        // Needs exactly one flow with at most two events. Since both types are required below, the
        // events must be exactly one manual event and one voice-control event.
        if (scenarioInfos == null || scenarioInfos.size() != 1) {
            return;
        }
        ScenarioInfo scenarioInfo = scenarioInfos.get(0);
        List<ScenarioTriggerEvent> events = scenarioInfo.getTrigger().getEvents();
        if (events == null || events.size() > 2) {
            return;
        }
        Set<String> triggerEventTypes = new HashSet<>();
        for (ScenarioTriggerEvent event : events) {
            triggerEventTypes.add(event.getEventType());
        }
        if (triggerEventTypes.contains("huawei.events.manualEvent")
            && triggerEventTypes.contains("events.huawei.hivoice.voiceControl")) {
            // Only the scene card's type changes; the flows stay as they are.
            scenarioDetail.getScenarioCard().setType(1);
        }
    }

    public static void applyTriggerEventValue(ScenarioTriggerEvent event, String showVal, GenericParams params, JsonObject oldParams, AtomicBoolean replace, String key) {
        // Replaces the bubble value in the title and sets oldParams as the event's whole params
        // object.
        event.setTitle(TitleParamUtil.getNewTitle(event.getTitle(), showVal, params.getBubbleId()));
        event.setParams(oldParams);
        // New title params replace the old ones; without any, only this bubble's stale entry is
        // removed.
        if (params.getTitleParams() != null) {
            event.setTitleParams(params.getTitleParams());
        } else {
            String bubbleId = params.getBubbleId();
            JsonObject titleParams = event.getTitleParams();
            if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                titleParams.remove(bubbleId);
            }
        }
        // Tells setTriggerValue that the event itself took the value, so the condition path is
        // skipped.
        replace.set(true);
    }

    public static void renameBean(NameBean nameBean, String eventTitle, BubbleBeanDeviceInfo bubbleBeanDeviceInfo, Context context) {
        // Only bubbles named selectIoTAbilities in a title holding the device-name placeholder are
        // affected; every other bubble is left as it is.
        for (BubbleBean bubbleBean : nameBean.getBubbleBeans()) {
            if (!bubbleBean.getBubbleName().trim().equals("ui.huawei.selectIoTAbilities") || TextUtils.isEmpty(eventTitle) || !eventTitle.contains("#context.deviceName#")) {
                continue;
            }
            // The device is looked up in the cache by substring match on the bubble's device id.
            DeviceInfo deviceInfo = getDeviceInfoInSmartHome(bubbleBeanDeviceInfo.getDeviceId());
            String tmpEventTitle;
            if (deviceInfo == null) {
                String deviceDeleteString = "(" + context.getString(R.string.hiscenario_device_delete) + ")";
                // A device missing from the cache keeps its stored name; the "(deleted)" suffix is
                // left off when the tip is off or the device is a CA-event device.
                if (!canShowDeviceDeleteTip || bubbleBeanDeviceInfo.isCAEventDevice()) {
                    deviceDeleteString = "";
                }
                tmpEventTitle = eventTitle.replace(
                    "#context.deviceName#", bubbleBeanDeviceInfo.getDeviceName() + deviceDeleteString);
            } else {
                tmpEventTitle = eventTitle.replace(
                    "#context.deviceName#", deviceInfo.getDeviceName());
            }
            // The re-parsed title's bubbles are merged back into nameBean by BubbleUtil, once per
            // matching bubble.
            BubbleUtil.mergeNameBean(nameBean, BubbleUtil.getNameBean(tmpEventTitle));
        }
    }

    /**
     * Returns the freshly parsed bubbles, keeping purchase-guide and delete info from the old list
     * by position. A null nameBean keeps the old list. A size mismatch returns the new list
     * without any carried state.
     */
    private static List<BubbleBean> saveBubbleBeansValue(List<BubbleBean> oldBubbleBeans, NameBean nameBean, int position, List<DeleteDeviceInfo> isDeleteDeviceList) {
        if (nameBean == null) {
            return oldBubbleBeans;
        }
        List<BubbleBean> newBubleBeans = nameBean.getBubbleBeans();
        if (oldBubbleBeans == null || newBubleBeans == null || oldBubbleBeans.size() != newBubleBeans.size()) {
            return newBubleBeans;
        }
        int size = oldBubbleBeans.size();
        for (int j = 0; j < size; j++) {
            newBubleBeans.get(j).setNeedPurchaseGuide(oldBubbleBeans.get(j).isNeedPurchaseGuide());
            newBubleBeans.get(j).setDeleteDeviceInfos(oldBubbleBeans.get(j).getDeleteDeviceInfos());
        }
        // Only the edited bubble gets the new delete-status list; the others keep what they had
        // before.
        if (position < size) {
            newBubleBeans.get(position).setDeleteDeviceInfos(isDeleteDeviceList);
        }
        return newBubleBeans;
    }

    public static void setActionConditionFlag(ConditionInfo conditionInfo, NameBean nameBean) {
        // Returns without changes when either bean or either bubble list is null or empty.
        if (nameBean == null || conditionInfo == null || conditionInfo.getConditionNameBean() == null) {
            return;
        }
        if (CollectionUtils.isEmpty(nameBean.getBubbleBeans()) || CollectionUtils
                .isEmpty(conditionInfo.getConditionNameBean().getBubbleBeans())) {
            return;
        }
        List<BubbleBean> oldBubbleBeans = conditionInfo.getConditionNameBean().getBubbleBeans();
        int size = oldBubbleBeans.size();
        List<BubbleBean> newBubleBeans = nameBean.getBubbleBeans();
        // i and j move together, so the first size bubbles of nameBean get the old flags.
        // Condition text comes first in action titles, so those leading bubbles are the condition
        // bubbles; nameBean must have at least size bubbles.
        for (int i = 0, j = 0; j < size; j++) {
            BubbleBean oldBubbleBean = oldBubbleBeans.get(i);
            BubbleBean newBubbleBean = newBubleBeans.get(j);
            newBubbleBean.setActionCondition(true);
            newBubbleBean.setConditionFlag(oldBubbleBean.isConditionFlag());
            newBubbleBean.setConditionIndex(oldBubbleBean.getConditionIndex());
            i++;
        }
    }

    public static void setActionCustomText(ScenarioDetail scenarioDetail,
                                           List<ActionPostion> actionPositionList, GenericParams genericParams,
                                           List<ShowData> dataList) {
        // Takes the value array from the dialog result's first action input and stores it on the
        // resolved target's first child action input. Both input lists must be non-empty.
        List<ScenarioAction> actions = genericParams.getActions();
        ScenarioAction firstAction = actions.get(0);
        List<JsonObject> input = firstAction.getInput();
        JsonObject inputFirst = (JsonObject) input.get(0);
        JsonArray valueJsonArray = inputFirst.get("value").getAsJsonArray();
        ScenarioAction scenarioAction = getGroupOrSingleAction(scenarioDetail, actionPositionList, genericParams, dataList);
        if (scenarioAction == null) {
            return;
        }
        List<ScenarioAction> childActions = scenarioAction.getActions();
        ScenarioAction childFirstAction = childActions.get(0);
        List<JsonObject> childInput = childFirstAction.getInput();
        JsonObject childInputFirst = (JsonObject) childInput.get(0);
        childInputFirst.add("value", valueJsonArray);
    }

    public static ActionPostion setActionData(ShowData data, int flowIndex,
                                              ScenarioInfo cell, ConditionInfo conditionInfo, int actionIndex) {
        // Fills the row and returns its ActionPostion; actionIndex must index the flow's actions.
        data.setFlowIndex(flowIndex);
        if (cell.getFlowParams() != null) {
            data.setFlowParams(cell.getFlowParams());
        }
        ActionPostion actionPosition = new ActionPostion();
        actionPosition.setActionPosition(actionIndex);
        // 当前是单event
        actionPosition.setEventPosition(0);
        actionPosition.setScenarioPosition(flowIndex);
        // conditionPosition 0 plus a cached condition bean means the title has a condition prefix;
        // -1 means it has none.
        if (conditionInfo != null && !TextUtils.isEmpty(conditionInfo.getConditionTitle())) {
            actionPosition.setConditionPosition(0);
            actionPosition.setConditionNameBean(conditionInfo.getConditionNameBean());
        } else {
            actionPosition.setConditionPosition(-1);
        }
        String title = cell
                .getActions()
                .get(actionIndex)
                .getTitle();
        NameBean nameBean = BubbleUtil.getNameBean(title);
        // The action's own bubble count is stored in the event-count field.
        actionPosition.setEventBubbleCount(nameBean.getBubbleBeans().size());
        actionPosition.setActionNameBean(nameBean);
        return actionPosition;
    }

    public static void setActionDelayTime(ScenarioDetail scenarioDetail, List<ShowData> dataList,
                                          List<ActionPostion> actionPositionList, DelayTimeResultParams delayTimeResultParams,
                                          Context context) {
        int position = delayTimeResultParams.getPosition();
        int minute = delayTimeResultParams.getMinute();
        int sec = delayTimeResultParams.getSec();
        String time = "PT";
        String delayTime;
        // Builds an ISO-8601 duration with a matching plural text. Example: 1 minute and 30
        // seconds give "PT1M30S". Zero or negative parts fall through to an empty text.
        if (minute > 0 && sec > 0) {
            time = time + minute + "M" + sec + "S";
            delayTime = context.getResources().getQuantityString(R.plurals.hiscenario_minutes_seconds_later, minute, minute,
                    context.getResources().getQuantityString(R.plurals.hiscenario_seconds, sec, sec));
        } else if (minute > 0 && sec == 0) {
            time = time + minute + "M";
            delayTime = context.getResources().getQuantityString(R.plurals.hiscenario_minutes_later, minute, minute);
        } else if (minute == 0 && sec > 0) {
            time = time + sec + "S";
            delayTime = context.getResources().getQuantityString(R.plurals.hiscenario_seconds_later, sec, sec);
        } else {
            FindBugs.nop();
            delayTime = "";
        }
        ScenarioActionDelay delay = ScenarioActionDelay
                .builder().delayType("duration")
                .delaySync(true).time(time).build();
        // The delay bubble's value is the plural text, so nameDescription later skips it by its
        // key.
        String timeTag = "${delay.time:ui.huawei.selectTimeDelay:type(timeSegment)=" + delayTime + "}";
        ActionPostion actionPosition = actionPositionList.get(position);
        int tempScenarioPosition = actionPosition.getScenarioPosition();
        int tempActionPosition = actionPosition.getActionPosition();
        ShowData tempShowData = dataList.get(position);
        ScenarioAction scenarioAction;
        // Same row-to-action resolution as getGroupOrSingleAction; group children other than then
        // or else rows are left alone.
        if (tempShowData.getItemType() == 23) {
            List<ShowData> groupShowDataList = tempShowData.getGroupShowDataList();
            int childPosition = delayTimeResultParams.getChildPosition();
            ShowData tmpShowData = groupShowDataList.get(childPosition);
            ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(tempScenarioPosition);
            ScenarioAction tempAction = scenarioInfo.getActions().get(tempActionPosition);
            List<ScenarioTriggerCondition> conditions = tempAction.getConditions();
            List<ScenarioAction> thenActions = tempAction.getThenActions();
            int tempItemType = tmpShowData.getItemType();
            if (tempItemType == 25) {
                scenarioAction = thenActions.get(childPosition - conditions.size());
            } else if (tempItemType == 24) {
                scenarioAction = tempAction.getElseActions()
                        .get(childPosition - conditions.size() - thenActions.size());
            } else {
                scenarioAction = null;
            }
        } else {
            scenarioAction = scenarioDetail.getFlow().get(tempScenarioPosition).getActions().get(tempActionPosition);
        }
        if (scenarioAction == null) {
            return;
        }
        String oldTitle = scenarioAction.getTitle();
        // An existing delay bubble is the title's prefix, so the text after its first "}" is the
        // rest of the title.
        if (oldTitle.contains("${delay.time:ui.huawei.selectTimeDelay:type(timeSegment)=")) {
            oldTitle = SafeString
                    .substring(oldTitle, oldTitle.indexOf("}") + 1);
        }
        // 0:00 removes both the bubble and the delay; any other value puts a new bubble in front,
        // separated by a space.
        if (minute == 0 && sec == 0) {
            scenarioAction.setTitle(oldTitle.trim());
            scenarioAction.setDelay(null);
        } else {
            scenarioAction.setTitle(
                PrefixedStringBuilder.create(timeTag, " ").append(oldTitle.trim()).toString());
            scenarioAction.setDelay(delay);
        }
    }
    /**
     * Converts plain-second delays into ISO-8601 durations before they are stored; values already
     * containing "T" are kept. Example: "3725" gives "PT1H2M5S", and "0" gives "PT0S". A
     * non-numeric value makes parseInt throw.
     */
    private static void setActionForDelayTime(List<ScenarioAction> scenarioActions) {
        if (scenarioActions == null) {
            return;
        }
        for (ScenarioAction scenarioAction : scenarioActions) {
            if (scenarioAction.getDelay() == null) {
                continue;
            }
            String time = scenarioAction.getDelay().getTime();
            if (!time.contains("T")) {
                int times = Integer.parseInt(time);
                int n = times / 3600;
                int left = times % 3600;
                int n1 = left / 60;
                int n2 = left % 60;
                String tempTime = "PT";
                if (n != 0) {
                    tempTime += n + "H";
                }
                if (n1 != 0) {
                    tempTime += n1 + "M";
                }
                if (n2 != 0) {
                    tempTime += n2 + "S";
                }
                if (times == 0) {
                    tempTime += times + "S";
                }
                scenarioAction.getDelay().setTime(tempTime);
            }
        }
    }

    public static void setActionSort(ScenarioDetail scenarioDetail, List<ActionPostion> actionPositionList,
                                     GenericParams genericParams, List<ShowData> dataList) {
        List<ScenarioAction> actions = genericParams.getActions();
        // The new order value is read from the dialog result's first action input; it must hold an
        // integer "order".
        ScenarioAction firstAction = actions.get(0);
        List<JsonObject> input = firstAction.getInput();
        JsonObject inputFirst = (JsonObject) input.get(0);
        String sort = "order";
        int orderValue = inputFirst.get(sort).getAsInt();
        String showVal = genericParams.getShowVal();
        int position = genericParams.getPosition();
        ActionPostion actionPosition = actionPositionList.get(position);
        int tempScenarioPosition = actionPosition.getScenarioPosition();
        int tempActionPosition = actionPosition.getActionPosition();
        ShowData tempShowData = dataList.get(position);
        ScenarioAction scenarioAction;
        BubbleBean bubbleBean;
        // Resolves the target and also picks the bubble edited at genericParams' index from the
        // matching row's action item.
        if (tempShowData.getItemType() == 23) {
            List<ShowData> groupShowDataList = tempShowData.getGroupShowDataList();
            int childPosition = genericParams.getChildPosition();
            ShowData tmpShowData = groupShowDataList.get(childPosition);
            ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(tempScenarioPosition);
            ScenarioAction tempAction = scenarioInfo.getActions().get(tempActionPosition);
            List<ScenarioTriggerCondition> conditions = tempAction.getConditions();
            List<ScenarioAction> thenActions = tempAction.getThenActions();
            int tempItemType = tmpShowData.getItemType();
            if (tempItemType == 25) {
                scenarioAction = thenActions.get(childPosition - conditions.size());
                List<BubbleBean> bubbleBeans = tmpShowData.getActionItem().getBubbleBeans();
                bubbleBean = bubbleBeans.get(genericParams.getIndex());
            } else if (tempItemType == 24) {
                scenarioAction = tempAction.getElseActions()
                        .get(childPosition - conditions.size() - thenActions.size());
                List<BubbleBean> bubbleBeans = tmpShowData.getActionItem().getBubbleBeans();
                bubbleBean = bubbleBeans.get(genericParams.getIndex());
            } else {
                bubbleBean = null;
                scenarioAction = null;
            }
        } else {
            scenarioAction = scenarioDetail.getFlow().get(tempScenarioPosition).getActions().get(tempActionPosition);
            List<BubbleBean> bubbleBeans = tempShowData.getActionItem().getBubbleBeans();
            bubbleBean = bubbleBeans.get(genericParams.getIndex());
        }
        if (scenarioAction == null) {
            return;
        }
        // The order goes into the target's first child action input, where the sort dialog reads
        // it.
        ScenarioAction newActionList = scenarioAction.getActions().get(0);
        List<JsonObject> newActionListInput = newActionList.getInput();
        JsonObject newActionListInputFirst = newActionListInput.get(0);
        newActionListInputFirst.addProperty(sort, orderValue);
        String title = scenarioAction.getTitle();
        String bubbleTitle = bubbleBean.getBubbleName();
        // Replaces the bubble's shown value: startIndex skips the bubble name and its "=", and
        // lastIndex is the first "}" after that. Example: "${s:k=old}" with name "k" gives
        // "${s:k=" + showVal + "}".
        int index = title.indexOf(bubbleTitle);
        int startIndex = index + bubbleTitle.length() + 1;
        List<Integer> rightBraceIndexList = new ArrayList<>();
        char[] strings = title.toCharArray();
        for (int i = 0; i < strings.length; i++) {
            char tmp = strings[i];
            if (tmp == '}') {
                rightBraceIndexList.add(i);
            }
        }
        int lastIndex = 0;
        for (int i = 0; i < rightBraceIndexList.size(); i++) {
            int rightBraceIndex = rightBraceIndexList.get(i);
            if (rightBraceIndex > startIndex) {
                lastIndex = rightBraceIndexList.get(i);
                break;
            }
        }
        String showValTmp = title.substring(0, startIndex) + showVal + title.substring(lastIndex);
        scenarioAction.setTitle(showValTmp);
    }
    /**
     * 更新场景的action中的气泡
     *
     * @param genericParams         气泡返回值
     * @param scenarioInfo          场景
     * @param actionPositionList    action位置
     * @param dataList    showData
     * @param context               context
     */
    public static void setActionValue(GenericParams genericParams,
                                      ScenarioInfo scenarioInfo, List<ActionPostion> actionPositionList,
                                      List<ShowData> dataList, Context context) {
        String bubbleId = genericParams.getBubbleId();
        int position = genericParams.getPosition();
        int bubbleIndex = genericParams.getIndex();
        String showVal = genericParams.getShowVal();
        // The shown value is first mapped by BubbleTitleHelper for this bubble id.
        showVal = BubbleTitleHelper.getActionShowVal(bubbleId, showVal, context);

        // A position outside either list is logged and ignored, because both lists are read at
        // that position.
        if (CollectionUtils.isEmpty(actionPositionList) || CollectionUtils.isEmpty(dataList) || position >= actionPositionList.size() || position >= dataList.size()) {
            FastLogger.error("actionPositionList or dataList bubbleBean size  smaller than index");
            return;
        }

        ActionPostion actionPosition = actionPositionList.get(position);
        int tempActionPosition = actionPosition.getActionPosition();
        ShowData showData = dataList.get(position);
        // Group rows hand off to child handlers: then and else children by their offset past the
        // conditions, condition children (type 26) by childPosition directly, since conditions
        // come first.
        if (showData.getItemType() == 23) {
            List<ShowData> groupShowDataList = showData.getGroupShowDataList();
            int childPosition = genericParams.getChildPosition();
            ShowData tmpShowData = groupShowDataList.get(childPosition);
            int tempItemType = tmpShowData.getItemType();
            ScenarioAction tempAction = scenarioInfo.getActions().get(tempActionPosition);
            List<ScenarioTriggerCondition> conditions = tempAction.getConditions();
            List<ScenarioAction> thenActions = tempAction.getThenActions();
            List<ScenarioAction> elseActions = tempAction.getElseActions();
            if (tempItemType == 25) {
                setChildActionVal(context, tmpShowData, bubbleIndex,
                        thenActions.get(childPosition - conditions.size()),genericParams, scenarioInfo,
                        tempActionPosition, showVal);
            } else if (tempItemType == 24) {
                setChildActionVal(context, tmpShowData, bubbleIndex,
                        elseActions.get(childPosition - conditions.size() - thenActions.size()),genericParams, scenarioInfo,
                        tempActionPosition, showVal);
            } else if (tempItemType == 26) {
                setChildConditionVal(tmpShowData, genericParams, bubbleIndex, conditions, childPosition,
                        bubbleId, showVal);
            }
            return;
        }
        showData.setNeedRefreshTitle(true);
        ActionItem actionItem = showData.getActionItem();
        if (CollectionUtils.isEmpty(actionItem.getBubbleBeans()) || bubbleIndex >= actionItem.getBubbleBeans().size()) {
            FastLogger.error("actionItem bubbleBean size smaller than index");
            return;
        }
        BubbleBean bubbleBean = actionItem.getBubbleBeans().get(bubbleIndex);
        if (CollectionUtils.isEmpty(scenarioInfo.getActions()) || tempActionPosition >= scenarioInfo.getActions().size()) {
            FastLogger.error("getActions size smaller than actionPosition");
            return;
        }
        ScenarioAction scenarioAction = scenarioInfo.getActions().get(tempActionPosition);
        // The enable flag is written into the action input before the title is rebuilt, so
        // getActionTitle shows the new on or off state.
        updateEnableScenarioAction(genericParams, scenarioAction);
        String newTitle = getActionTitle(scenarioAction, ScenarioRepository.INSTANCE.getBriefs(), context);

        // bubbleIndex counts across the combined conditions-plus-action title, so the condition
        // bubble count is subtracted to reach the action part. Example: 3 condition bubbles and
        // bubbleIndex 4 give bIndex 1.
        if (!showData.getActionItem().getBubbleBeans().get(bubbleIndex).isConditionFlag()) {
            // 减去条件气泡的个数
            int bIndex = bubbleIndex - (actionPosition.getConditionNameBean() == null
                || actionPosition.getConditionNameBean().getBubbleBeans() == null ? 0 :
                actionPosition.getConditionNameBean().getBubbleBeans().size());

            if (genericParams.getTitleParams() != null) {
                scenarioAction.setTitleParams(genericParams.getTitleParams());
            } else {
                JsonObject titleParams = scenarioAction.getTitleParams();
                if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                    titleParams.remove(bubbleId);
                }
            }
            // With conditions present, the bubble is taken from the cached action-only NameBean; a
            // missing or null bubble ends the update with the model unchanged.
            if (!bubbleBean.isConditionFlag() && CollectionUtils.isNotEmpty(scenarioAction.getConditions())
                && actionPosition.getActionNameBean() != null) {
                // 修改scenarioAction的title
                List<BubbleBean> rightBubbleBeans = actionPosition.getActionNameBean().getBubbleBeans();
                List<BubbleBean> leftBubbleBeans = actionPositionList.get(position) == null
                    ? null : actionPositionList.get(position).getConditionNameBean().getBubbleBeans();
                int nIndex = bubbleIndex - (CollectionUtils.isNotEmpty(leftBubbleBeans) ? leftBubbleBeans.size() : 0);
                if (!CollectionUtils.isEmpty(rightBubbleBeans) && nIndex < rightBubbleBeans.size()) {
                    BubbleBean nb = rightBubbleBeans.get(nIndex);
                    if (nb == null) {
                        return;
                    }
                    newTitle = TitleParamUtil.getNewTitle(newTitle, showVal, nb, bIndex);
                } else {
                    return;
                }
            } else {
                newTitle = TitleParamUtil.getNewTitle(newTitle, showVal, bubbleBean, bIndex);
            }

            scenarioAction.setTitle(newTitle);
        } else {
            // A condition bubble either adds a new condition, which gets a fresh random UUID and
            // the dialog params, or updates the existing condition at the bubble's stamped index.
            if (genericParams.getScenarioTriggerCondition() != null) {
                // 追加到scenarioAction的数组里
                ScenarioTriggerCondition condition = genericParams.getScenarioTriggerCondition();
                List<ScenarioTriggerCondition> conditions = scenarioAction.getConditions();
                if (conditions == null) {
                    conditions = new ArrayList<>();
                }
                condition.setParams(genericParams.getParams());
                condition.setConditionId(UUID.randomUUID().toString());

                if (genericParams.getTitleParams() != null) {
                    condition.setTitleParams(genericParams.getTitleParams());
                } else {
                    JsonObject titleParams = condition.getTitleParams();
                    if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                        titleParams.remove(bubbleId);
                    }
                }
                conditions.add(condition);
                scenarioAction.setConditions(conditions);
            } else {
                if (actionPosition.getConditionNameBean() == null
                    || CollectionUtils.isEmpty(actionPosition.getConditionNameBean().getBubbleBeans())
                    || bubbleIndex >= actionPosition.getConditionNameBean().getBubbleBeans().size()) {
                    return;
                }

                // 更新conditionNameBean中对应气泡所属的条件
                BubbleBean condBubbleBean = actionPosition.getConditionNameBean().getBubbleBeans().get(bubbleIndex);
                if (CollectionUtils.isEmpty(scenarioAction.getConditions())
                    || condBubbleBean.getConditionIndex() >= scenarioAction.getConditions().size()) {
                    return;
                }
                ScenarioTriggerCondition condition = scenarioAction.getConditions().get(condBubbleBean.getConditionIndex());
                condition.setTitle(TitleParamUtil.getNewTitle(condition.getTitle(), showVal, condBubbleBean, bubbleIndex));
                if (genericParams.getTitleParams() != null) {
                    condition.setTitleParams(genericParams.getTitleParams());
                } else {
                    JsonObject titleParams = condition.getTitleParams();
                    if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                        titleParams.remove(bubbleId);
                    }
                }
                // Params are replaced only when the condition's uiid contains this bubble id;
                // title changes apply either way.
                if (!(TextUtils.isEmpty(bubbleId))) {
                    if (condition.getConditionUiid().contains(bubbleId)) {
                        condition.setParams(genericParams.getParams());
                    }
                }
            }
        }

        // Re-parses the displayed title, with the condition prefix when there are conditions, so
        // the row's bubbles match the changed model.
        String title = SceneDataParseUtil.interceptCustomContentTitle(scenarioAction, ScenarioRepository.INSTANCE.getBriefs(), AppContext.getContext());
        NameBean nameBean = BubbleUtil.getNameBean(
            CollectionUtils.isNotEmpty(scenarioAction.getConditions())
                ? getActionTitle(title, getActionAdditionsConditionString(scenarioAction.getConditions())) : title,
            scenarioAction.getDialogTitle());

        // 设置条件标记
        if (CollectionUtils.isNotEmpty(scenarioAction.getConditions())) {
            ConditionInfo conditionInfo = getConditionString(scenarioAction.getConditions());
            if (nameBean != null) {
                setActionConditionFlag(conditionInfo, nameBean);
            }
        }

        List<DeleteDeviceInfo> isDeleteDeviceList = getSelectDeviceStatus(
            getSelectDeviceIdsForAction(genericParams.getActions(), genericParams.getInput()),
            showData.getFilterDeviceInfoList(),
            context);

        // Keeps per-bubble state across the re-parse and attaches fresh delete status to the
        // edited bubble.
        List<BubbleBean> newBubbleBeans = saveBubbleBeansValue(actionItem.getBubbleBeans(), nameBean, bubbleIndex, isDeleteDeviceList);
        actionItem.setNameDescription(nameBean != null ? nameBean.getNameDescription() : "");
        actionItem.setBubbleBeans(newBubbleBeans);
        // The cached condition and action NameBeans are refreshed so that the next edit computes
        // its offsets from the new titles.
        ConditionInfo conditionInfo = getConditionString(scenarioAction.getConditions());
        NameBean resultBean = conditionInfo.getConditionNameBean();
        actionPosition.setConditionNameBean(resultBean);
        actionPosition.setActionNameBean(BubbleUtil.getNameBean(title));

        // Only action bubbles replace the action's input and child actions; delays are normalized
        // first, and assistant utterances are regenerated from the new title.
        if (!bubbleBean.isConditionFlag()) {
            scenarioAction.setTitle(newTitle);
            scenarioAction.setInput(genericParams.getInput());
            setActionForDelayTime(genericParams.getActions());
            scenarioAction.setActions(genericParams.getActions());
            title2InputString(scenarioAction, context);
        }

        addDefaultActionParams(showData, scenarioAction, context);
        addDefaultActionParams(showData, scenarioAction);
    }

    /**
     * Sets a vibrate duration in whole seconds: the title keeps its text before the last "=", then
     * "=<sec><unit>}". The input's duration is written in milliseconds as a string, so 5 gives
     * "5000".
     */
    public static void setActionVibrateTime(ScenarioDetail scenarioDetail, List<ActionPostion> actionPositionList,
                                            DelayTimeResultParams delayTimeResultParams, List<ShowData> dataList, Context context) {
        int position = delayTimeResultParams.getPosition();
        int sec = delayTimeResultParams.getSec();
        String timeTag;
        ActionPostion actionPosition = actionPositionList.get(position);
        int tempScenarioPosition = actionPosition.getScenarioPosition();
        int tempActionPosition = actionPosition.getActionPosition();
        ShowData tempShowData = dataList.get(position);
        ScenarioAction scenarioAction;
        // Same row-to-action resolution as getGroupOrSingleAction; unsupported group children end
        // the call.
        if (tempShowData.getItemType() == 23) {
            List<ShowData> groupShowDataList = tempShowData.getGroupShowDataList();
            int childPosition = delayTimeResultParams.getChildPosition();
            ShowData tmpShowData = groupShowDataList.get(childPosition);
            ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(tempScenarioPosition);
            ScenarioAction tempAction = scenarioInfo.getActions().get(tempActionPosition);
            List<ScenarioTriggerCondition> conditions = tempAction.getConditions();
            List<ScenarioAction> thenActions = tempAction.getThenActions();
            int tempItemType = tmpShowData.getItemType();
            if (tempItemType == 25) {
                scenarioAction = thenActions.get(childPosition - conditions.size());
            } else if (tempItemType == 24) {
                scenarioAction = tempAction.getElseActions()
                    .get(childPosition - conditions.size() - thenActions.size());
            } else {
                scenarioAction = null;
            }
        } else {
            scenarioAction = scenarioDetail.getFlow().get(tempScenarioPosition).getActions().get(tempActionPosition);
        }
        if (scenarioAction == null) {
            return;
        }
        String preTitle = scenarioAction.getTitle();
        timeTag = getVibrateTimeActionPreTitle(preTitle, EQUAL_SIGN);
        String newTitle = timeTag + EQUAL_SIGN + sec + context.getResources().getString(R.string.hiscenario_sec) + "}";
        scenarioAction.setTitle(newTitle);
        JsonObject action = (JsonObject) scenarioAction.getInput().get(0);
        action.addProperty("duration", "" + sec * 1000);
    }

    public static void setCanShowDeviceDeleteTip(boolean canShowTip) {
        canShowDeviceDeleteTip = canShowTip;
    }

    /**
     * 更新条件分组中then/else子动作的气泡
     *
     * @param context           context
     * @param tmpShowData       子动作的showData
     * @param bubbleIndex       气泡序号
     * @param tmpAction         当前子动作
     * @param genericParams     气泡返回值
     * @param oldAction         所属场景流水
     * @param tmpActionPosition 动作位置
     * @param showVal           气泡显示内容
     */
    private static void setChildActionVal(Context context, ShowData tmpShowData, int bubbleIndex,
                                           ScenarioAction tmpAction, GenericParams genericParams, ScenarioInfo oldAction,
                                           int tmpActionPosition, String showVal) {
        // Child rows have their own titles, so bubbleIndex is used without a condition offset.
        tmpShowData.setNeedRefreshTitle(true);
        ActionItem actionItem = tmpShowData.getActionItem();
        if (CollectionUtils.isEmpty(actionItem.getBubbleBeans()) || bubbleIndex >= actionItem.getBubbleBeans().size()) {
            FastLogger.error("actionItem bubbleBean size smaller than index");
            return;
        }
        BubbleBean bubbleBean = actionItem.getBubbleBeans().get(bubbleIndex);
        // Guards on the parent flow's action list, even though tmpAction was already resolved by
        // the caller.
        if (CollectionUtils.isEmpty(oldAction.getActions())
            || tmpActionPosition >= oldAction.getActions().size()) {
            FastLogger.error("getActions size smaller than actionPosition");
            return;
        }
        updateEnableScenarioAction(genericParams, tmpAction);
        String newTitle = getActionTitle(tmpAction, ScenarioRepository.INSTANCE.getBriefs(), context);
        newTitle = TitleParamUtil
            .getNewTitle(newTitle, showVal, bubbleBean, bubbleIndex);
        NameBean nameBean = BubbleUtil.getNameBean(newTitle, false);
        List<DeleteDeviceInfo> isDeleteDeviceList = getSelectDeviceStatus(
            getSelectDeviceIdsForAction(genericParams.getActions(), genericParams.getInput()),
            tmpShowData.getFilterDeviceInfoList(),
            context);
        List<BubbleBean> newBubbleBeans = saveBubbleBeansValue(actionItem.getBubbleBeans(), nameBean, bubbleIndex, isDeleteDeviceList);
        actionItem.setNameDescription((nameBean != null) ? nameBean.getNameDescription() : "");
        actionItem.setBubbleBeans(newBubbleBeans);
        // The device placeholder is resolved against the child action's own selected devices
        // before the title is stored.
        deviceRename(nameBean, newTitle, tmpAction, context);
        tmpAction.setTitle(newTitle);
        tmpAction.setInput(genericParams.getInput());
        setActionForDelayTime(genericParams.getActions());
        tmpAction.setActions(genericParams.getActions());
        title2InputString(tmpAction, context);
        addDefaultActionParams(tmpShowData, tmpAction, context);
        addDefaultActionParams(tmpShowData, tmpAction);
    }

    private static void setChildConditionVal(ShowData tmpShowData,
        GenericParams genericParams, int bubbleIndex,
        List<ScenarioTriggerCondition> conditions, int conditionPosition,
        String bubbleId, String showVal) {
        // conditionPosition is the group child position, valid because group rows list conditions
        // first.
        ScenarioTriggerCondition oldCondition =
            conditions.get(conditionPosition);
        JsonObject newCondition = genericParams.getParams();
        // Title, params and title params change only when the condition's uiid contains the edited
        // bubble id; the row is re-parsed either way.
        OptionalX.ofNullable(oldCondition)
            .map(ScenarioTriggerCondition::getConditionUiid)
            .filter(ulid -> ulid.contains(genericParams.getBubbleId()))
            .ifPresent(
                ite ->
                {
                    BubbleBean bubbleBean =
                        tmpShowData
                            .getConditionItem()
                            .getBubbleBeans()
                            .get(bubbleIndex);
                    oldCondition.setTitle(
                        TitleParamUtil.getNewTitle(oldCondition.getTitle(),
                            showVal, bubbleBean));
                    oldCondition.setParams(newCondition);
                    if (genericParams.getTitleParams() != null) {
                        oldCondition.setTitleParams(genericParams.getTitleParams());
                    } else {
                        JsonObject titleParams = oldCondition.getTitleParams();
                        if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                            titleParams.remove(bubbleId);
                        }
                    }
                });
        String newConditionTitle = oldCondition.getTitle();
        NameBean nameBeanNew =
            BubbleUtil.getNameBean(newConditionTitle, true);
        deviceRename(nameBeanNew, newConditionTitle, oldCondition);
        List<BubbleBean> newBubbleBeans = nameBeanNew.getBubbleBeans();
        // Every re-parsed bubble is marked as an action condition before the row takes the list
        // and its bubbles are recolored.
        IterableX.forEachNullable(
            newBubbleBeans, bb -> bb.setActionCondition(true));
        tmpShowData.getConditionItem().setBubbleBeans(newBubbleBeans);
        tmpShowData
            .getConditionItem()
            .setNameDescription(nameBeanNew.getNameDescription());
        setConditionBubbleColor(tmpShowData, oldCondition, newBubbleBeans);
    }

    /**
     * 设置条件的bubblecolor
     *
     * @param showData     instance
     * @param conditions       相关信息
     */
    public static void setConditionBubbleColor(
        ShowData showData, List<ScenarioTriggerCondition> conditions) {
        // Rows without a condition item are logged and skipped; otherwise the row's condition
        // bubbles are colored against the list.
        if (showData.getConditionItem() == null) {
            FastLogger.error("conditionItem is null");
            return;
        }
        List<BubbleBean> bubbleBeans =
            showData.getConditionItem().getBubbleBeans();
        setConditionBubbleColor(
            showData, conditions, bubbleBeans);
    }

    /**
     * 将旧condition气泡的条件标记和序号同步到新气泡的末尾部分
     *
     * @param oldCondition    旧的condition的气泡数据
     * @param newCondition    新的condition的气泡数据
     */
    public static void setConditionFlag(ConditionInfo oldCondition, NameBean newCondition) {
        // Aligns old condition bubbles with the tail of the new list, because event titles put
        // conditions after the event text. Example: 2 old and 5 new bubbles map old[0] and old[1]
        // onto new[3] and new[4]. The new list must be at least as long.
        List<BubbleBean> oldBubbleBeans =
                oldCondition.getConditionNameBean().getBubbleBeans();
        int oldSize = oldBubbleBeans.size();
        List<BubbleBean> newBubbleBeans = newCondition.getBubbleBeans();
        for (int i = 0, j = newBubbleBeans.size() - oldSize;
             j < newBubbleBeans.size(); j++) {
            BubbleBean oldBubbleBean = oldBubbleBeans.get(i);
            BubbleBean newBubbleBean = newBubbleBeans.get(j);
            newBubbleBean.setConditionFlag(oldBubbleBean.isConditionFlag());
            newBubbleBean.setConditionIndex(oldBubbleBean.getConditionIndex());
            i++;
        }
    }


    public static void setDataDeviceList(List<DeviceInfo> dataDeviceList) {
        // Stores the reference itself; getDataDeviceList copies only on read.
        SceneFragmentHelper.dataDeviceList = dataDeviceList;
    }

    /**
     * 更新条件变量气泡
     *
     * @param genericParams         气泡返回值
     * @param actionPositionList    actionPositionList
     * @param oldScenarioInfo       oldScenarioInfo
     * @param dataList              showData
     */
    private static void setDetailGlobalConditionValue(
            GenericParams genericParams,
            List<ActionPostion> actionPositionList,
            ScenarioInfo oldScenarioInfo,
            List<ShowData> dataList) {
        // The bubble comes from the cached global NameBean, whose stamped conditionIndex picks the
        // condition to edit. An empty trigger condition list leaves everything unchanged.
        int position = genericParams.getPosition();
        int bubbleIndex = genericParams.getIndex();
        ActionPostion actionPosition = actionPositionList.get(position);
        JsonObject params = genericParams.getParams();
        ScenarioTrigger trigger = oldScenarioInfo.getTrigger();
        List<ScenarioTriggerCondition> triggerConditions = trigger.getConditions();
        if (CollectionUtils.isEmpty(triggerConditions)) {
            return;
        }

        NameBean conditionNameBean = actionPosition.getGlobalConditionNameBean();
        BubbleBean bubbleBean = conditionNameBean.getBubbleBeans().get(bubbleIndex);

        ScenarioTriggerCondition triggerCondition =
                triggerConditions.get(bubbleBean.getConditionIndex());
        String newConditionTitle =
                TitleParamUtil.getNewTitle(triggerCondition.getTitle(),
                        genericParams.getShowVal(), bubbleBean);
        triggerCondition.setTitle(newConditionTitle);
        // The dialog params replace the condition's params as a whole.
        triggerCondition.setParams(params);
        if (genericParams.getTitleParams() != null) {
            triggerCondition.setTitleParams(genericParams.getTitleParams());
        } else {
            String bubbleId = genericParams.getBubbleId();
            JsonObject titleParams = triggerCondition.getTitleParams();
            if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                titleParams.remove(bubbleId);
            }
        }

        ShowData showData = dataList.get(position);
        showData.setNeedRefreshTitle(true);

        // 重新解析condition title对象
        String relationshipConditionTitle = getMergeRelationshipConditionTitle(AppContext.getContext(), triggerConditions);
        // The row shows conditions joined with logic words; condition indexes are copied onto it
        // from a fresh merged bean by position.
        NameBean newRuleLogicBean = BubbleUtil.getNameBean(relationshipConditionTitle, true);
        deviceRename(newRuleLogicBean, relationshipConditionTitle, triggerCondition);

        NameBean mergedBeans = getMergeConditionTitle(triggerConditions);
        mergeNameBean(mergedBeans, newRuleLogicBean);

        showData.setEffectiveConditions(triggerConditions);
        showData
                .getConditionItem()
                .setBubbleBeans(newRuleLogicBean.getBubbleBeans());
        showData
                .getConditionItem()
                .setNameDescription(newRuleLogicBean.getNameDescription());
        setConditionBubbleColor(showData, triggerConditions);
        // The merged bean, without logic words, is cached for the next edit's lookup.
        actionPosition.setGlobalConditionNameBean(mergedBeans);
    }

    /**
     * conditionInfo and its title must be non-null, and eventIndex must index the flow's events.
     */
    public static ActionPostion setEventData(ShowData raw, int flowIndex,
        ScenarioInfo cell, ConditionInfo conditionInfo, int eventIndex) {
        raw.setFlowIndex(flowIndex);
        if (cell.getFlowParams() != null) {
            raw.setFlowParams(cell.getFlowParams());
        }
        ActionPostion actionPosition = new ActionPostion();
        // Event rows always point at action 0; eventIndex selects the event whose title is parsed.
        actionPosition.setActionPosition(0);
        actionPosition.setEventPosition(eventIndex);
        actionPosition.setScenarioPosition(flowIndex);
        if (conditionInfo.getConditionTitle().isEmpty()) {
            actionPosition.setConditionPosition(-1);
        } else {
            actionPosition.setConditionPosition(0);
            actionPosition.setConditionNameBean(conditionInfo.getConditionNameBean());
        }
        String title = cell.getTrigger().getEvents().get(eventIndex).getTitle();
        NameBean nameBean = BubbleUtil.getNameBean(title);
        // The event bubble count lets setTriggerValue turn a row-wide bubble index into a
        // condition-bubble index.
        actionPosition.setEventBubbleCount(nameBean.getBubbleBeans().size());
        actionPosition.setEventNameBean(nameBean);
        return actionPosition;
    }

    /**
     * 从后向前删除reverse流水，遇到flowType为空时停止；之后清空剩余流水的flowType字段
     *
     * @param scenarioInfos flow list
     */
    public static void setFlowType(List<ScenarioInfo> scenarioInfos) {
        if (scenarioInfos == null) {
            return;
        }
        // Walks backward so removals do not shift the indexes still to visit. Example: types
        // ["a","reverse"] remove the second flow and then set "a" to null. Types ["","reverse"]
        // remove the second flow, reach "" and return before clearing anything.
        for (int i = scenarioInfos.size() - 1; i >= 0; i--) {
            String flowType = scenarioInfos.get(i).getFlowType();
            if (TextUtils.isEmpty(flowType)) {
                return;
            }
            if ("reverse".equals(flowType)) {
                scenarioInfos.remove(i);
            }
        }
        for (ScenarioInfo scenarioInfo : scenarioInfos) {
            if (!TextUtils.isEmpty(scenarioInfo.getFlowType())) {
                scenarioInfo.setFlowType(null);
            }
        }
    }

    /**
     * 更新条件变量气泡
     *
     * @param genericParams         气泡返回值
     * @param actionPositionList actionPositionList
     * @param oldScenarioInfo       更新前的场景数据
     * @param dataList              showdadta
     */
    private static void setGlobalConditionValue(
        GenericParams genericParams,
        List<ActionPostion> actionPositionList,
        ScenarioInfo oldScenarioInfo, List<ShowData> dataList) {
        // The condition to edit is the ActionPostion's global condition position; bubbleIndex
        // picks its bubble from the cached global bean.
        int position = genericParams.getPosition();
        int bubbleIndex = genericParams.getIndex();
        String showVal = genericParams.getShowVal();
        ActionPostion actionPosition = actionPositionList.get(position);
        int conditionPosition = actionPosition.getGlobalConditionPosition();
        JsonObject newCondition = genericParams.getParams();
        ScenarioTrigger trigger = oldScenarioInfo.getTrigger();
        List<ScenarioTriggerCondition> triggerConditions = trigger.getConditions();
        if (CollectionUtils.isEmpty(triggerConditions)) {
            return;
        }

        ScenarioTriggerCondition oldConditionList =
                triggerConditions.get(conditionPosition);
        // Title and params change only when the condition's uiid contains the edited bubble id;
        // the row is re-parsed either way.
        OptionalX.ofNullable(oldConditionList)
                .map(ScenarioTriggerCondition::getConditionUiid)
                .filter(ulid -> ulid.contains(genericParams.getBubbleId()))
                .ifPresent(con ->
                {
                    BubbleBean bubbleBean =
                            actionPosition
                                    .getGlobalConditionNameBean()
                                    .getBubbleBeans()
                                    .get(bubbleIndex);
                    oldConditionList.setTitle(
                            TitleParamUtil.getNewTitle(oldConditionList.getTitle(),
                                    showVal, bubbleBean));
                    oldConditionList.setParams(newCondition);
                    if (genericParams.getTitleParams() != null) {
                        oldConditionList.setTitleParams(genericParams.getTitleParams());
                    } else {
                        String bubbleId = genericParams.getBubbleId();
                        JsonObject titleParams = oldConditionList.getTitleParams();
                        if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                            titleParams.remove(bubbleId);
                        }
                    }
                });
        ShowData showData = dataList.get(position);
        // The row title keeps the logic prefix for its position, so conditions after the first
        // read as joined.
        String newConditionTitle =
                getConditionTitle(oldConditionList, conditionPosition);

        NameBean newRuleLogicBean =
                BubbleUtil.getNameBean(newConditionTitle, true);
        deviceRename(newRuleLogicBean, newConditionTitle, oldConditionList);

        List<BubbleBean> newBubbleBeans = newRuleLogicBean.getBubbleBeans();
        showData.getConditionItem().setBubbleBeans(newBubbleBeans);
        showData
                .getConditionItem()
                .setNameDescription(newRuleLogicBean.getNameDescription());
        setConditionBubbleColor(
                showData, oldConditionList, newBubbleBeans);
        // The cached bean is rebuilt from the plain title without the logic prefix, so bubble
        // positions for the next edit match it.
        actionPosition.setGlobalConditionNameBean(getOriginalNameBean(oldConditionList.getTitle(), oldConditionList));
    }

    public static void setItemExpand(int position, List<ShowData> showDataList, Handler handler) {
        // Only expand rows (type 7) toggle; the others are ignored.
        if (showDataList.get(position).itemType != 7) {
            return;
        }
        boolean isExpand = showDataList.get(position).getExpandItem().isExpand();
        showDataList.get(position).getExpandItem().setExpand(!isExpand);
        // The old state is passed on: collapsing an expanded row hides the following hideable
        // rows, and expanding shows them again.
        setItemHide(position, showDataList, isExpand);
        // Message 5 carries the first changed position and the count of rows from there to the
        // end, for the handler to refresh that range.
        Message temp = Message.obtain();
        temp.what = 5;
        temp.arg1 = position;
        temp.arg2 = showDataList.size() - position;
        if (temp.arg2 > 0) {
            handler.sendMessage(temp);
        }
    }

    private static void setItemHide(int position, List<ShowData> showDataList, boolean isExpand) {
        // Stops at the first row that is not hideable, so only the block right after the expand
        // row changes.
        for (int i = position + 1; i < showDataList.size(); i++) {
            if (!canHide(showDataList.get(i).getItemType())) {
                break;
            }
            showDataList.get(i).setHide(isExpand);
        }
    }

    public static void setItemType(ShowData raw, ScenarioAction scenarioAction) {
        // A bulletin action gives type 5; a title with a bubble but no "=" then overrides it with
        // type 4.
        if (Objects.equals(scenarioAction.getActionType(), ScenarioMappingUtils.getInstance().getBulletinAction())) {
            raw.setItemType(5);
        }
        OptionalX.ofNullable(scenarioAction)
                .map(ScenarioAction::getTitle)
                .filter(title -> title.contains("${"))
                .filter(title -> !title.contains(EQUAL_SIGN))
                .ifPresent(title -> raw.setItemType(4));
    }

    private static void setSupportSearchInfoForFail() {
        // Fallback: three built-in device types and no product ids, so isSupportSearch matches by
        // device type only.
        SUPPORT_SEARCH_INFO.setSupportDeviceTypes(new ArrayList<>(Arrays.asList("046","01B","04C")));
        SUPPORT_SEARCH_INFO.setSupportProductIds(Collections.emptyList());
    }

    private static void setSupportSearchInfoForSuccess(Response<LoginResV3> response) {
        // A missing body or missing search-support section gives empty lists, never null.
        OptionalX<SearchDeviceSupportRes> optSupportRes = OptionalX.ofNullable(response.getBody())
                .map(LoginResV3::getSearchDeviceSupportRes);
        List<String> supportDeviceTypes = optSupportRes
                .map(v -> v.devTypes).orElse(Collections.emptyList());
        SUPPORT_SEARCH_INFO.setSupportDeviceTypes(supportDeviceTypes);
        List<String> supportProductIds = optSupportRes
                .map(v -> v.prodIds).orElse(Collections.emptyList());
        SUPPORT_SEARCH_INFO.setSupportProductIds(supportProductIds);
    }

    private static void setTriggerEventBubbleColor(ShowData showData,
                                                   ScenarioTrigger scenarioTrigger, int eventPosition) {
        // eventPosition must index the trigger's events; a row without a trigger item is left as
        // it is.
        ScenarioTriggerEvent triggerEvent = scenarioTrigger.getEvents().get(eventPosition);
        if (showData.getTriggerItem() == null) {
            return;
        }

        List<BubbleBean> bubbleBeans = showData.getTriggerItem().getBubbleBeans();
        // Condition bubbles are colored first; the event's params then become the row's default
        // params.
        setConditionBubbleColor(showData, triggerEvent.getConditions(), bubbleBeans);
        showData.setDefaultParam(triggerEvent.getParams());
        if (bubbleBeans == null) {
            return;
        }
        showData.setEvent(triggerEvent);
        // Voice-control events color their own bubbles only on a mock click.
        if (VoiceControlUtils.isVoiceControlEvent(triggerEvent)) {
            if (!showData.isMockClick()) {
                return;
            }
        }
        for (BubbleBean bubbleBean : bubbleBeans) {
            if (bubbleBean.isConditionFlag()) {
                continue;
            }
            // Events with sub-events color every non-condition bubble from needUserSetEvents and
            // skip the per-key check.
            if (triggerEvent.getEvents() != null) {
                boolean result = needUserSetEvents(showData, triggerEvent.getEvents());
                if (result) {
                    bubbleBean.setBubbleColorInt(ScreenUtils.getColorInt("#007DFF"));
                }
                continue;
            }

            String paramKey = bubbleBean.getParamsKey();
            if (TextUtils.isEmpty(paramKey)) {
                continue;
            }

            // The event is serialized so that needUserSet can read its "params" member.
            JsonObject param = GsonUtils.toJsonTree(triggerEvent).getAsJsonObject();
            boolean result = needUserSet(paramKey, param, showData);
            if (result) {
                bubbleBean.setBubbleColorInt(ScreenUtils.getColorInt("#007DFF"));
            }

            // Each bubble also gets its sub-scenario value read from "params.<key>".
            SceneDataBackfillHelper.processSubScenarioParam(bubbleBean,
                    SceneDataBackfillHelper.getBubbleValue(param, "params." + paramKey));
        }
    }

    /**
     * 修改trigger的气泡的默认值
     *
     * @param genericParams         气泡返回值
     * @param context               context
     * @param actionPositionList actionPositionList
     * @param oldScenarioInfo       更新前的场景数据
     * @param dataList   dataList
     */
    public static void setTriggerValue(GenericParams genericParams,
        Context context, List<ActionPostion> actionPositionList,
        ScenarioInfo oldScenarioInfo, List<ShowData> dataList) {
        int position = genericParams.getPosition();
        String showVal = genericParams.getShowVal();
        ActionPostion actionPosition = actionPositionList.get(position);
        int eventPosition = actionPosition.getEventPosition();
        JsonObject newParams = genericParams.getParams();
        ScenarioTrigger trigger = oldScenarioInfo.getTrigger();
        List<ScenarioTriggerEvent> triggerEvents = trigger.getEvents();
        ScenarioTriggerEvent curEvent = triggerEvents.get(eventPosition);
        AtomicBoolean isReplace = new AtomicBoolean();

        // The enable flag is copied into the event params before any title work.
        updateEnableScenarioEvent(genericParams, curEvent);

        // Results for additional conditions skip the event path, so the condition path below
        // handles them.
        if (CollectionUtils.isNotEmpty(triggerEvents) && !genericParams.isAdditionalConditionsFlag()) {
            OptionalX.ofNullable(curEvent)
                .map(ScenarioTriggerEvent::getEventUiid)
                .filter(ulid -> ulid.contains(genericParams.getBubbleId()))
                .ifPresent(ulid -> applyTriggerEventValue(curEvent, showVal, genericParams, newParams, isReplace,
                    ulid));
        }

        List<ScenarioTriggerCondition> conditions = curEvent.getConditions();
        int bubbleIndex = genericParams.getIndex();
        if (!isReplace.get() && CollectionUtils.isNotEmpty(conditions)) {
            NameBean conditionBean = actionPosition.getConditionNameBean();
            // bubbleIndex是事件与条件串联后的序号，需要减去事件气泡的个数
            int bIndex = genericParams.getIndex() - actionPosition.getEventBubbleCount();
            if (bIndex < 0) {
                FastLogger.error("bubbleIndex less than 0.");
                return;
            }
            BubbleBean bubbleBean = conditionBean.getBubbleBeans().get(bIndex);
            ScenarioTriggerCondition oldCondition =
                conditions.get(bubbleBean.getConditionIndex());
            if (genericParams.getTitleParams() != null) {
                oldCondition.setTitleParams(genericParams.getTitleParams());
            } else {
                String bubbleId = genericParams.getBubbleId();
                JsonObject titleParams = oldCondition.getTitleParams();
                if (bubbleId != null && titleParams != null && titleParams.has(bubbleId)) {
                    titleParams.remove(bubbleId);
                }
            }
            String newCondition =
                TitleParamUtil.getNewTitle(oldCondition.getTitle(), showVal, bubbleBean);
            oldCondition.setTitle(newCondition);
            // Params are replaced only when the condition's uiid contains the bubble id; the title
            // is updated regardless.
            if (oldCondition.getConditionUiid().contains(genericParams.getBubbleId())) {
                oldCondition.setParams(newParams);
            }
        }
        List<ScenarioTriggerCondition> tmpConditions = curEvent.getConditions();
        ConditionInfo conditionInfoResult = getConditionString(tmpConditions);
        String additionsCondition = getAdditionsConditionString(tmpConditions);
        String currentEventLogic =
            getEventLogic(
                oldScenarioInfo.getTrigger().getEventLogic(), context);
        int currentEventLen = getEventLen(oldScenarioInfo.getTrigger().getEvents());
        // Rebuilds the full row title as event text plus conditions, prefixed with the logic word
        // for events after the first.
        String curEventTitle =
            getEventTitle(
                    curEvent,
                    SceneEventInfo.builder()
                            .eventIndex(eventPosition)
                            .eventLen(currentEventLen)
                            .eventLogic(currentEventLogic)
                            .eventTitle(curEvent.getTitle())
                            .build(),
                    additionsCondition,
                    oldScenarioInfo.getTrigger(), context);
        NameBean newRuleLogicBean = BubbleUtil.getNameBean(curEventTitle);
        // Condition flags are copied onto the tail bubbles, since conditions follow the event
        // text.
        setConditionFlag(conditionInfoResult, newRuleLogicBean);

        //重命名设备名称为当前真实设备名称
        deviceRename(newRuleLogicBean, curEventTitle, curEvent, AppContext.getContext());

        ShowData showData = dataList.get(genericParams.getPosition());
        showData.setNeedRefreshTitle(true);

        List<DeleteDeviceInfo> isDeleteDeviceList = getSelectDeviceStatus(
            getSelectDeviceIdsForEvent(genericParams.getParams()),
            showData.getFilterDeviceInfoList(),
            context);

        // Per-bubble state survives the re-parse, and the edited bubble gets fresh delete status
        // from the dialog's device selection.
        List<BubbleBean> newBubbleBeans = saveBubbleBeansValue(dataList.get(genericParams.getPosition()).getTriggerItem().getBubbleBeans(), newRuleLogicBean, bubbleIndex, isDeleteDeviceList);
        dataList
                .get(position)
                .getTriggerItem()
                .setNameDescription(newRuleLogicBean.getNameDescription());
        dataList.get(position).getTriggerItem().setBubbleBeans(newBubbleBeans);
        actionPositionList
            .get(position)
            .setConditionNameBean(conditionInfoResult.getConditionNameBean());
        // Event bubble count and NameBean are taken from the event title alone, without
        // conditions, for the next edit's offset.
        NameBean nameBean =
            BubbleUtil.getNameBean(triggerEvents.get(eventPosition).getTitle());
        actionPositionList
            .get(position)
            .setEventBubbleCount(nameBean.getBubbleBeans().size());
        actionPositionList.get(position).setEventNameBean(nameBean);
        // Finally recolors the row's bubbles against the updated event.
        addDefaultTriggerParams(dataList.get(position), oldScenarioInfo, actionPosition);
    }

    public static void showLocationServiceDialog(Activity context, Consumer<Void> callback) {
        // The inflated root view itself is the text view used as dialog content.
        View locGeoServiceOffTipView = LayoutInflater.from(context).inflate(R.layout.hiscenario_dialog_show_tips, null);
        TextView locServiceOffTips = (TextView) FindBugs.cast(locGeoServiceOffTipView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(17);
        locServiceOffTips.setText(AppContext.getContext().getString(R.string.hiscenario_loc_geo_service_off));
        locServiceOffTips.setGravity(Gravity.START);
        new CommonTitleDialog.Builder(context)
                .setTitle(AppContext.getContext().getString(R.string.hiscenario_event_cannot_take_effect))
                .setButtonNegative(AppContext.getContext().getString(R.string.hiscenario_cancel), (di, id) ->
                {
                    di.dismiss();
                    callback.accept(null);
                })
                .setButtonPositive(AppContext.getContext().getString(R.string.hiscenario_to_open), (di, id) ->
                {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    SafeIntentUtils.safeStartActivity(
                            context, new SafeIntent(intent));
                    di.dismiss();
                }).setContentView(locServiceOffTips)
                .build()
                .show();
    }

    public static String splitEnableFlag(String title, String scenarioEnableFlag) {
        // Keeps the text before the first enableScenario token and appends the key and the
        // localized on or off text. Anything after the token is dropped. Example: "x
        // enableScenario=on} y" with flag "true" gives "x enableScenario:=<enable text>}". A flag
        // other than case-insensitive "true" gives the off text.
        String[] titleArray = title.split("enableScenario");
        StringBuilder builder = new StringBuilder();
        if (titleArray.length > 0) {
            builder.append(titleArray[0]);
            builder.append("enableScenario:=");
            builder.append(Boolean.parseBoolean(scenarioEnableFlag)
                    ? AppContext.getContext().getString(R.string.hiscenario_enable_auto_execute)
                    : AppContext.getContext().getString(R.string.hiscenario_disable_auto_execute));
            builder.append("}");
        }
        return builder.toString();
    }

    private static boolean stopSceneAction(final ScenarioAction scenarioAction) {
        // Matches the stop-scene action type, which getActionTitle routes to getStopSceneTitle.
        return "actions.huawei.device.stopScenario".equals(
            scenarioAction.getActionType());
    }

    /**
     * 将语音助手类动作的标题转换为指令文本，写入input中option的utterance字段
     *
     * @param scenarioAction 当前动作
     * @param context        context
     */
    public static void title2InputString(ScenarioAction scenarioAction, Context context) {
        // Only assistant action types get an utterance, taken from the title's bubble values.
        if (scenarioAction.getActionType().contains("actions.huawei.device.callVAssistant") || scenarioAction.getActionType().contains("actions.huawei.vassistant")) {
            String paramNameMaster = nameDescription(scenarioAction.getTitle(), context);
            // Alarm actions take their text from YiVassAlarmEaHelper when it returns one.
            if (!TextUtils.isEmpty(scenarioAction.getActionType()) && isAlarmYi(scenarioAction)) {
                String vassAlarmData = YiVassAlarmEaHelper.getVassAlarmData(scenarioAction, context);
                if (!TextUtils.isEmpty(vassAlarmData)) {
                    paramNameMaster = vassAlarmData;
                }
            }
            // Spaces are removed before the text is stored. Example: "Set 7 am alarm" becomes
            // "Set7amalarm". It is written only when input[0] has an "option" object.
            paramNameMaster = paramNameMaster.replaceAll(" ", "");
            JsonObject action = (JsonObject) scenarioAction.getInput().get(0);
            JsonObject option = action.getAsJsonObject("option");
            if (option != null) {
                option.addProperty("utterance", paramNameMaster);
            }
        }
    }

    /**
     * 根据气泡更新数据
     *
     * @param genericParams         气泡回填数据
     * @param scenarioDetail scenarioDetail
     * @param showDataList        list
     * @param actionPositionList actionPositionList
     * @param context               context
     */
    public static void updateBubbleData(GenericParams genericParams,
                                        ScenarioDetail scenarioDetail, List<ShowData> showDataList,
                                        List<ActionPostion> actionPositionList, Context context) {
        int position = genericParams.getPosition();
        String showVal = genericParams.getShowVal();
        // An empty shown value means there is nothing to apply, so the model is left unchanged.
        if (showVal == null || showVal.isEmpty()) {
            return;
        }
        // The flow is picked through the row's flowIndex, and flow params are synced before
        // dispatch.
        ScenarioInfo scenarioInfo = assembleFlowParams(genericParams, scenarioDetail, showDataList, position);
        // Trigger rows (1, 11, 19), global-condition rows (16, 17) and action or group rows (2,
        // 12, 23) each go to their own setter; other types are ignored.
        switch (showDataList.get(position).itemType) {
            case 1:
            case 11:
            case 19:
                setTriggerValue(genericParams, context, actionPositionList, scenarioInfo, showDataList);
                break;
            case 16:
                setGlobalConditionValue(genericParams, actionPositionList, scenarioInfo, showDataList);
                break;
            case 17:
                setDetailGlobalConditionValue(genericParams, actionPositionList, scenarioInfo, showDataList);
                break;
            case 2:
            case 12:
                setActionValue(genericParams, scenarioInfo, actionPositionList, showDataList, context);
                break;
            case 23:
                setActionValue(genericParams, scenarioInfo, actionPositionList, showDataList, context);
                break;
            default:
                break;
        }
    }

    private static void updateEnableScenarioAction(final GenericParams genericParams,
        ScenarioAction scenarioAction) {
        // Only enable-scenario bubbles apply: body.flag from the dialog is copied into the
        // action's input[0].body.flag. Actions without input or body are left as they are.
        if ("ui.huawei.enableScenario".equals(
            genericParams.getBubbleId())) {
            JsonObject param = genericParams.getParams();
            if (param != null && param.has("body")) {
                String flag = GsonUtils.optString(param.get("body").getAsJsonObject(), "flag");
                OptionalX.ofNullable(scenarioAction)
                    .map(ScenarioAction::getInput)
                    .map(input -> input.size() > 0 ? (JsonObject) (input.get(0)) : null)
                    .ifPresent(input -> {
                        if (input.has("body")) {
                            JsonObject body = input.getAsJsonObject("body");
                            body.addProperty("flag", flag);
                        }
                    });
            }
        }
    }

    private static void updateEnableScenarioEvent(final GenericParams genericParams,
        ScenarioTriggerEvent curEvent) {
        // The event form copies the whole "flag" object from the dialog params into the event
        // params.
        if ("ui.huawei.enableScenario".equals(
            genericParams.getBubbleId())) {
            JsonObject param = genericParams.getParams();
            if (param != null && param.has("flag")) {
                JsonObject flag = param.get("flag").getAsJsonObject();
                OptionalX.ofNullable(curEvent)
                    .map(ScenarioTriggerEvent::getParams)
                    .ifPresent(params -> {
                        params.add("flag", flag);
                    });
            }
        }
    }

    public static void updateInputData(GenericParams genericParams,
        ScenarioDetail scenarioDetail, List<ActionPostion> positionList,
        List<ShowData> dataList) {
        // Replaces the resolved action's input with the dialog's input. Group children other than
        // then or else rows are ignored.
        int position = genericParams.getPosition();
        ActionPostion actionPosition = positionList.get(position);
        int tempScenarioPosition = actionPosition.getScenarioPosition();
        int tempActionPosition = actionPosition.getActionPosition();
        ShowData tempShowData = dataList.get(position);
        if (tempShowData.getItemType() == 23) {
            List<ShowData> groupShowDataList = tempShowData.getGroupShowDataList();
            int childPosition = genericParams.getChildPosition();
            ShowData tmpShowData = groupShowDataList.get(childPosition);
            ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(tempScenarioPosition);
            ScenarioAction tempAction = scenarioInfo.getActions().get(tempActionPosition);
            List<ScenarioTriggerCondition> conditions = tempAction.getConditions();
            List<ScenarioAction> thenActions = tempAction.getThenActions();
            int tempItemType = tmpShowData.getItemType();
            if (tempItemType == 25) {
                thenActions.get(childPosition - conditions.size())
                        .setInput(genericParams.getInput());
            } else if (tempItemType == 24) {
                tempAction.getElseActions()
                        .get(childPosition - conditions.size() - thenActions.size())
                        .setInput(genericParams.getInput());
            }
            return;
        }
        scenarioDetail.getFlow().get(tempScenarioPosition).getActions()
                .get(tempActionPosition).setInput(genericParams.getInput());
    }

    public static void addDefaultActionParams(ShowData showData, ScenarioAction scenarioAction) {
        // Recolors the action's condition bubbles against its conditions; the row must have an
        // action item.
        if (scenarioAction == null) {
            return;
        }
        List<ScenarioTriggerCondition> conditions = scenarioAction.getConditions();
        if (CollectionUtils.isEmpty(conditions)) {
            return;
        }
        setConditionBubbleColor(showData, conditions, showData.getActionItem().getBubbleBeans());
    }

    /**
     * 获取动作选中的deviceId
     *
     * @param scenarioActions 子动作
     * @param input           动作input
     * @return deviceId
     */
    public static String getSelectDeviceIdsForAction(List<ScenarioAction> scenarioActions, List<JsonObject> input) {
        // Wraps the selected actions and input in DialogParams so that DeviceUtil reads the chosen
        // device the same way action dialogs do.
        DialogParams dialogParams = new DialogParams();
        dialogParams.setActions(scenarioActions);
        dialogParams.setInput(input);
        return DeviceUtil.getDeviceForActions(dialogParams).getDeviceId();
    }

    public static void deployScenario(String cardId, String version, Map<String, String> vaIdAndVersions, int cardVersion) {
        // Forwards to ScenarioOperUtil, like the other deployScenario overloads.
        ScenarioOperUtil.deployScenario(cardId, version, vaIdAndVersions, cardVersion);
    }

    /**
     * 获取动作列表标题,字符串拼接显示，设备名称需要从deviceId动态映射
     *
     * @param scenarioAction 当前动作
     * @return 动作标题
     */
    public static String getActionTitle(ScenarioAction scenarioAction,
                                        List<ScenarioBrief> scenarioBriefs,
                                        Context context) {
        // A null title counts as "". Enable, execute and stop scene actions are rebuilt from the
        // briefs in that order; any other action keeps its title.
        String mainTitle = scenarioAction.getTitle();
        if (mainTitle == null) {
            mainTitle = "";
        }
        if (enableAutoSceneAction(scenarioAction)) {
            return getEnableAutoSceneTitle(scenarioAction, scenarioBriefs, context, mainTitle);
        } else if (executeManualSceneAction(scenarioAction)) {
            return getExecuteManualSceneTitle(scenarioAction, scenarioBriefs, context, mainTitle);
        } else if (stopSceneAction(scenarioAction)) {
            return getStopSceneTitle(scenarioAction, scenarioBriefs, context, mainTitle);
        }
        return mainTitle;
    }

    /**
     * 获取当前条件选中的参数
     *
     * @param bubbleBean 条件
     * @return 返回参数JsonObject
     */
    public static JsonObject getConditionParams(ShowData showData, BubbleBean bubbleBean) {
        ScenarioTriggerEvent event = showData.getEvent();
        ScenarioAction action = showData.getAction();
        // Single-condition rows (26, 16) return their condition's params directly; type 17
        // resolves through the global list by the bubble's index.
        if (showData.getItemType() == 26) {
            return showData.getEffectiveCondition().getParams();
        }
        if (showData.getItemType() == 17) {
            return getGlobalConditionParams(showData.getEffectiveConditions(),
                    bubbleBean);
        }
        if (showData.getItemType() == 16) {
            return showData.getEffectiveCondition().getParams();
        }
        // Otherwise an event's conditions are preferred over an action's, and a row with neither
        // gives FindBugs.nullRef().
        if (event != null) {
            return getConditionParams(event.getConditions(), bubbleBean);
        } else if (action != null) {
            return getConditionParams(action.getConditions(), bubbleBean);
        } else {
            return (JsonObject) FindBugs.nullRef();
        }
    }

    /**
     * 获取当前事件选中的deviceId
     *
     * @param jsonObject jsonObject
     * @return deviceId
     */
    public static String getSelectDeviceIdsForEvent(JsonObject jsonObject) {
        // Uses event-style params, so DeviceUtil reads the device the same way event dialogs do.
        DialogParams dialogParams = DialogParams.builder().params(jsonObject).build();
        return DeviceUtil.getDeviceForEvents(dialogParams).getDeviceId();
    }

    public static void deployScenario(ScenarioDetail scenarioDetail) {
        // Whole-detail form, forwarded to ScenarioOperUtil.
        ScenarioOperUtil.deployScenario(scenarioDetail);
    }

    // 按动作选中的设备重命名气泡中的设备名称
    public static void deviceRename(NameBean nameBean, String eventTitle, ScenarioAction scenarioAction, Context context) {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setInput(scenarioAction.getInput());
        dialogParams.setActions(scenarioAction.getActions());
        renameBean(nameBean, eventTitle, DeviceUtil.getDeviceForActions(dialogParams), context);
    }

    /**
     * 设置条件的bubblecolor  如果选则了默认值给时不推荐
     *
     * @param showData     instance
     * @param conditions       相关信息
     * @param bubbleBeans      相关信息
     */
    public static void setConditionBubbleColor(ShowData showData, List<ScenarioTriggerCondition> conditions, List<BubbleBean> bubbleBeans) {
        // Checks each condition bubble against the condition at its stamped index and skips
        // bubbles with an index out of range. The row's default params end up as those of the last
        // condition checked.
        if (conditions == null || bubbleBeans == null) {
            FastLogger.error("conditions is null or bubbleBeans is null");
            return;
        }
        for (BubbleBean bubbleBean : bubbleBeans) {
            if (!bubbleBean.isConditionFlag()) {
                continue;
            }
            String paramsKey = bubbleBean.getParamsKey();
            if (TextUtils.isEmpty(paramsKey)) {
                continue;
            }
            int conditionIndex = bubbleBean.getConditionIndex();
            if (conditionIndex < 0 || conditionIndex >= conditions.size()) {
                continue;
            }
            ScenarioTriggerCondition condition = conditions.get(conditionIndex);
            showData.setDefaultParam(condition.getParams());
            JsonObject param;
            try {
                // The condition is serialized so that needUserSet finds its "params" member.
                param = GsonUtils.fromJson(GsonUtils.toJson(condition), JsonObject.class);
            } catch (GsonUtilException e) {
                FastLogger.error("conversions condition failed");
                param = null;
            }
            if (needUserSet(paramsKey, param, showData)) {
                bubbleBean.setBubbleColorInt(ScreenUtils.getColorInt("#007DFF"));
            }
        }
    }

    // 按条件选中的设备重命名气泡中的设备名称
    public static void deviceRename(NameBean nameBean, String eventTitle, ScenarioTriggerCondition scenarioTriggerCondition) {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setParams(scenarioTriggerCondition.getParams());
        renameBean(nameBean, eventTitle, DeviceUtil.getDeviceForEvents(dialogParams), AppContext.getContext());
    }

    /**
     * 拼接事件标题
     *
     * @param currentEvent     事件
     * @param sceneEventInfo   事件序号、逻辑关系及标题
     * @param conditionsString 条件拼接好的字符串
     * @param context          context
     * @return 事件拼接好的字符串
     */
    public static String getEventTitle(ScenarioTriggerEvent currentEvent, SceneEventInfo sceneEventInfo,
                                       String conditionsString, Context context) {
        // Same joining as the five-argument overload: index 0 gives text plus conditions, later
        // events start with the logic word.
        String text = sceneEventInfo.getEventTitle();
        if (controlSceneEvent(currentEvent)) {
            text = getEnableAutoSceneTitle(
                currentEvent, ScenarioRepository.INSTANCE.getBriefs(), context, text);
        }
        String currentEventLogic = sceneEventInfo.getEventLogic();
        int currentEventLen = sceneEventInfo.getEventIndex();
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String curEvent = currentEventLen == 0 ? CacheKeyBuilder.concat(text, conditionsString)
            : currentEventLogic + " " + text + conditionsString;
        return curEvent;
    }

    // 按每个条件选中的设备重命名气泡中的设备名称
    public static void deviceRename(NameBean nameBean, String eventTitle, List<ScenarioTriggerCondition> scenarioTriggerConditions) {
        // Applies each condition's device selection in turn to the same NameBean.
        for (ScenarioTriggerCondition condition : scenarioTriggerConditions) {
            deviceRename(nameBean, eventTitle, condition);
        }
    }

    /**
     * Single-condition form: every condition bubble is checked against this one condition,
     * ignoring its stamped index.
     */
    public static void setConditionBubbleColor(ShowData showData, ScenarioTriggerCondition condition, List<BubbleBean> bubbleBeans) {
        if (condition == null || bubbleBeans == null) {
            FastLogger.error("conditions is null or bubbleBeans is null");
            return;
        }
        showData.setDefaultParam(condition.getParams());
        for (BubbleBean bubbleBean : bubbleBeans) {
            if (!bubbleBean.isConditionFlag()) {
                continue;
            }
            String paramsKey = bubbleBean.getParamsKey();
            if (TextUtils.isEmpty(paramsKey)) {
                continue;
            }
            JsonObject param;
            try {
                param = GsonUtils.fromJson(GsonUtils.toJson(condition), JsonObject.class);
            } catch (GsonUtilException e) {
                FastLogger.error("conversions condition failed");
                param = null;
            }
            if (needUserSet(paramsKey, param, showData)) {
                bubbleBean.setBubbleColorInt(ScreenUtils.getColorInt("#007DFF"));
            }
        }
    }

    /**
     * Returns the first cached device whose id occurs inside devId, so a comma-joined list
     * resolves to whichever listed device comes first in the sorted cache. An empty id or an empty
     * cache gives FindBugs.nullRef().
     */
    public static DeviceInfo getDeviceInfoInSmartHome(String devId) {
        if (TextUtils.isEmpty(devId)) {
            FastLogger.error("devId is empty");
            return (DeviceInfo) FindBugs.nullRef();
        }
        List<DeviceInfo> deviceInfoList = getDataDeviceList();
        if (CollectionUtils.isEmpty(deviceInfoList)) {
            return (DeviceInfo) FindBugs.nullRef();
        }
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (devId.contains(deviceInfo.getDeviceId())) {
                return deviceInfo;
            }
        }
        return null;
    }

    private static String getEnableAutoSceneTitle(ScenarioTriggerEvent event, List<ScenarioBrief> scenarioBriefs,
        Context context, String mainTitle) {
        // Event form: the flag comes from flag.defaultValue, else "false"; the scene id and
        // display name come from scenarioId.defaultValue and its "defaultValue~" entry.
        JsonObject params = event.getParams();
        String scenarioEnableFlag = params.has("flag")
            ? GsonUtils.optString(params.get("flag").getAsJsonObject(), "defaultValue") : "false";
        String scenarioId;
        String scenarioTitle;
        if (params.has("scenarioId")) {
            JsonObject scenarioIdJson = params.get("scenarioId").getAsJsonObject();
            scenarioId = GsonUtils.optString(scenarioIdJson, "defaultValue");
            scenarioTitle = GsonUtils.optString(scenarioIdJson, "defaultValue~");
        } else {
            scenarioId = "";
            scenarioTitle = "";
        }
        return getAutoSceneTitleWithBubble(context, mainTitle, scenarioTitle,
            getExistedScenarioBrief(scenarioBriefs, scenarioId), scenarioEnableFlag);
    }

    /**
     * Mutable pair of support lists. equals and hashCode cover both lists, and canEqual lets a
     * subclass refuse equality with this type.
     */
    public static class SupportSearchInfo {
        List<String> supportDeviceTypes = new ArrayList<>();

        List<String> supportProductIds = new ArrayList<>();

        public boolean canEqual(Object other) {
            return other instanceof SupportSearchInfo;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof SupportSearchInfo)) {
                return false;
            }
            SupportSearchInfo info = (SupportSearchInfo) other;
            if (!info.canEqual(this)) {
                return false;
            }
            List<String> thisDeviceTypes = getSupportDeviceTypes();
            List<String> otherDeviceTypes = info.getSupportDeviceTypes();
            if (thisDeviceTypes == null ? otherDeviceTypes != null
                    : !thisDeviceTypes.equals(otherDeviceTypes)) {
                return false;
            }
            List<String> thisProductIds = getSupportProductIds();
            List<String> otherProductIds = info.getSupportProductIds();
            if (thisProductIds == null ? otherProductIds != null : !thisProductIds.equals(otherProductIds)) {
                return false;
            }
            return true;
        }

        public List<String> getSupportDeviceTypes() {
            return supportDeviceTypes;
        }

        public List<String> getSupportProductIds() {
            return supportProductIds;
        }

        @Override
        public int hashCode() {
            List<String> deviceTypes = getSupportDeviceTypes();
            // Lombok-style hash: each list contributes its hash, or 43 when null, combined with
            // the factor 59.
            int result = (deviceTypes == null ? 43 : deviceTypes.hashCode()) + 59;
            List<String> productIds = getSupportProductIds();
            return result * 59 + (productIds != null ? productIds.hashCode() : 43);
        }

        public void setSupportDeviceTypes(List<String> supportDeviceTypes) {
            this.supportDeviceTypes = supportDeviceTypes;
        }

        public void setSupportProductIds(List<String> supportProductIds) {
            this.supportProductIds = supportProductIds;
        }

        @Override
        public String toString() {
            return "SceneFragmentHelper.SupportSearchInfo(supportDeviceTypes=" + getSupportDeviceTypes()
                    + ", supportProductIds=" + getSupportProductIds() + ")";
        }
    }
}
