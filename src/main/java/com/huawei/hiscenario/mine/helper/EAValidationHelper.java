/*
 * Decides whether the event and action components of a scenario are effective, and uses the
 * results to classify the scenario card. For each flow, getEventActionEffectiveness counts the
 * valid automatic events and the valid actions, turns those counts into 0/1 flags together with a
 * manual-event flag, and then maps the flags of all flows to a single type code. An event or
 * action is valid when its title's bubbles include no IoT device bubble. Otherwise the devices it
 * references are checked against the list from SceneFragmentHelper.getDataDeviceList, which all
 * device checks share.
 */
package com.huawei.hiscenario.mine.helper;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.BubbleBeanDeviceInfo;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.NameBean;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.bean.scene.SceneEventInfo;
import com.huawei.hiscenario.service.common.util.ScenarioOperUtil;
import com.huawei.hiscenario.util.DeviceUtil;
import com.huawei.hiscenario.util.bubble.BubbleUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("MissingJavadocType")
public class EAValidationHelper {
    /**
     * Event types in this list count as valid in isAutoEventValid before any bubble or device
     * check is made.
     */
    private static final List<String> DEVICE_WHITE_LIST = Arrays.asList("events.huawei.ca.sleepStatusSleep",
        "events.huawei.ca.sleepStatusSleepless",
        "events.huawei.ca.manualSettingMovementEnter",
        "events.huawei.ca.manualSettingMovementExit",
        "events.huawei.ca.wearStatusWear",
        "events.huawei.ca.wearStatusOff",
        "events.huawei.ca.heartRate",
        "events.huawei.ca.powerStatus",
        "events.huawei.ca.earphoneWear");

    /**
     * Builds a one-element brief list from the detail's card so that each action title can be
     * resolved; detail's card and the actions list must be non-null. Actions whose NameBean is
     * null are skipped. The loop stops at the first valid action, so the result is only ever 0 or
     * 1.
     */
    public static int calculateActionEffectiveness(ScenarioInfo scenarioInfo, ScenarioDetail detail) {
        int validCount = 0;
        ScenarioCard scenarioCard = detail.getScenarioCard();
        ScenarioBrief brief = ScenarioBrief.builder().scenarioCardId(scenarioCard.getScenarioCardId())
            .type(scenarioCard.getType()).status(scenarioCard.getEnabled()).build();
        List<ScenarioBrief> scenarioBriefs = new ArrayList<>();
        scenarioBriefs.add(brief);
        List<ScenarioAction> actions = scenarioInfo.getActions();
        for (ScenarioAction act : actions) {
            Context context = AppContext.getContext();
            String actionTitle = SceneFragmentHelper.getActionTitle(act, scenarioBriefs, context);
            boolean enabled = act.isEnabled();
            NameBean nameBean = BubbleUtil.getNameBean(actionTitle, act.getDialogTitle());
            if (nameBean == null) {
                FastLogger.error("action nameBean is null");
                continue;
            }
            boolean actionValid = isActionValid(act, enabled, nameBean);
            if (actionValid) {
                validCount++;
                break;
            }
        }
        FastLogger.info("action validCount is " + validCount);
        return validCount;
    }

    /**
     * Reads the first eventLen entries of trigger.getEvents(), so eventLen must not exceed that
     * list's size, and logic must be non-null. Manual events and events whose NameBean is null are
     * skipped without being counted. With "all" logic every valid event is counted. With any other
     * logic the loop stops at the first one, so for example three valid events under non-"all"
     * logic yield 1.
     */
    public static int calculateAutoEventEffectiveness(ScenarioTrigger trigger, int eventLen, String logic) {
        int autoEventValidLen = 0;
        for (int i = 0; i < eventLen; i++) {
            ScenarioTriggerEvent scenarioEvent = trigger.getEvents().get(i);
            String conditionTitle =
                SceneFragmentHelper.getConditionString(scenarioEvent.getConditions()).getConditionTitle();
            SceneEventInfo sceneEventInfo =
                SceneEventInfo.builder().eventIndex(i).eventLen(eventLen).eventLogic(logic)
                    .eventTitle(scenarioEvent.getTitle()).build();
            Context context = AppContext.getContext();
            String eventTitle = SceneFragmentHelper.getEventTitle(scenarioEvent, sceneEventInfo, conditionTitle, context);
            NameBean nameBean = BubbleUtil.getNameBean(eventTitle);
            if (nameBean == null) {
                continue;
            }
            if (ScenarioOperUtil.isManualEvent(scenarioEvent)) {
                continue;
            }
            boolean autoEventValid = isAutoEventValid(scenarioEvent, nameBean);
            if (autoEventValid) {
                autoEventValidLen += 1;
                // Under any logic other than "all", one valid event is enough for the group, so
                // there is no need to count further.
                if (!logic.equals("all")) {
                    break;
                }
            }
        }
        FastLogger.info("auto event validCount is " + autoEventValidLen);
        return autoEventValidLen;
    }

    /**
     * Checks the device of every condition that has params, one condition at a time, and returns
     * false at the first invalid device. It then checks the action's own input. A single
     * DialogParams object is reused, and its input is replaced before each lookup.
     */
    public static boolean getActionDeviceInfo(ScenarioAction action) {
        DialogParams dialogParams = new DialogParams();
        List<ScenarioTriggerCondition> conditions = action.getConditions();
        if (conditions != null) {
            for (ScenarioTriggerCondition scenCond : conditions) {
                if (scenCond.getParams() == null) {
                    continue;
                }
                dialogParams
                    .setInput(Collections.singletonList(scenCond.getParams()));
                BubbleBeanDeviceInfo actionDeviceInfo = DeviceUtil.getDeviceForActions(dialogParams);
                boolean deviceValid = isExistedDeviceValid(actionDeviceInfo);
                if (!deviceValid) {
                    FastLogger.info("actionCondition device invalid");
                    return false;
                }
            }
        }
        dialogParams.setInput(action.getInput());
        BubbleBeanDeviceInfo actionDeviceInfo = DeviceUtil.getDeviceForActions(dialogParams);
        return isExistedDeviceValid(actionDeviceInfo);
    }

    /**
     * 根据条件组件和动作组件的有效性判断场景类型
     *
     * @param scenarioRespDtl 场景请求返回体
     * @param hasEventType 是否按手动卡片判断
     * @return 返回值（0：异常组件，1：自动化组件，2：触发组件）
     */
    public static int getEventActionEffectiveness(ScenarioDetail scenarioRespDtl, boolean hasEventType) {
        // A missing detail or flow returns 0, the same code used for an abnormal card.
        if (scenarioRespDtl == null || scenarioRespDtl.getFlow() == null) {
            FastLogger.info("request scenarioRespDtl is null");
            return 0;
        }

        List<List<Integer>> scenarioFlowTypeInfos = new ArrayList<>();
        for (ScenarioInfo act : scenarioRespDtl.getFlow()) {
            // The card is checked only inside the loop, so an empty flow list skips this check and
            // ends with -1.
            if (scenarioRespDtl.getScenarioCard() == null) {
                throw new IllegalStateException();
            }
            ScenarioTrigger trigger = act.getTrigger();
            // hasManual is recorded for every flow but is read only when hasEventType is true.
            int hasManual = ScenarioOperUtil.hasManualEvent(trigger) ? 1 : 0;
            int eventLen = SceneFragmentHelper.getEventLen(trigger.getEvents());
            String logic = trigger.getEventLogic();
            Context context = AppContext.getContext();
            // Throws if no application context is available, before any validation runs.
            Objects.requireNonNull(context);
            String eventLogic = SceneFragmentHelper.getEventLogic(logic, context);
            int autoEventEffectiveness = EAValidationHelper.calculateAutoEventEffectiveness(trigger, eventLen, eventLogic);
            int actionEffectiveness = EAValidationHelper.calculateActionEffectiveness(act, scenarioRespDtl);
            int isValidAutoEvents = EAValidationHelper.isEventGroupValid(eventLen, eventLogic, autoEventEffectiveness) ? 1 : 0;
            int isValidActions = EAValidationHelper.isActionGroupValid(actionEffectiveness) ? 1 : 0;
            // Index 0 holds whether the events are valid, index 1 whether the actions are valid,
            // and index 2 whether the flow has a manual event, each as 0 or 1.
            List<Integer> flowEventTypeList = new ArrayList<>(Arrays.asList(isValidAutoEvents, isValidActions, hasManual));
            scenarioFlowTypeInfos.add(flowEventTypeList);
        }
        // Stays -1 when no flow sets a type, for example when every flow has both its events and
        // its actions invalid.
        int isActionCard = -1;
        for (int index = 0; index < scenarioFlowTypeInfos.size(); index++) {
            List<Integer> actTypeList = scenarioFlowTypeInfos.get(index);
            // With hasEventType set, a non-empty flow list yields only 0 or 2. The result is 0 as
            // soon as any flow has valid actions and a manual event, and 2 otherwise.
            if (hasEventType) {
                // 判断当前flow为手动卡片
                if (actTypeList.get(1) == 1 && actTypeList.get(2) == 1) {
                    return 0;
                }
                isActionCard = 2;
                continue;
            }
            // 两个都无效时跳过
            if (actTypeList.get(0) == 0 && actTypeList.get(1) == 0) {
                continue;
            }
            // 条件类组件和动作类组件都有效为异常组件
            if (actTypeList.get(0) == 1 && actTypeList.get(1) == 1) {
                return 0;
            }
            // 自动化组件
            if (actTypeList.get(0) == 0 && actTypeList.get(1) == 1) {
                isActionCard = 1;
            }
            // 触发组件
            if (actTypeList.get(0) == 1 && actTypeList.get(1) == 0) {
                isActionCard = 2;
            }
        }
        return isActionCard;
    }

    /**
     * Unlike the action check, this does not skip conditions with null params. Each condition's
     * device is checked first, then the event's own params.
     */
    public static boolean getEventDeviceInfo(ScenarioTriggerEvent scenEvt) {
        List<ScenarioTriggerCondition> conditions = scenEvt.getConditions();
        DialogParams dialogParams = new DialogParams();
        if (conditions != null) {
            for (ScenarioTriggerCondition scenCond : conditions) {
                dialogParams.setParams(scenCond.getParams());
                BubbleBeanDeviceInfo eventDeviceInfo = DeviceUtil.getDeviceForEvents(dialogParams);
                boolean deviceValid = isExistedDeviceValid(eventDeviceInfo);
                if (!deviceValid) {
                    return false;
                }
            }
        }
        dialogParams.setParams(scenEvt.getParams());
        BubbleBeanDeviceInfo eventDeviceInfo = DeviceUtil.getDeviceForEvents(dialogParams);
        return isExistedDeviceValid(eventDeviceInfo);
    }

    /**
     * Returns the first listed device whose id occurs anywhere inside devId, because the match is
     * a substring test rather than equality. An empty devId or an empty list returns
     * FindBugs.nullRef().
     */
    private static DeviceInfo getValidDeviceInfo(List<DeviceInfo> deviceDataList,
                                          BubbleBeanDeviceInfo bubbleBeanDeviceInfo) {
        String devId = bubbleBeanDeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(devId)) {
            FastLogger.error("devId is empty");
            return FindBugs.nullRef();
        }
        if (CollectionUtils.isEmpty(deviceDataList)) {
            FastLogger.info("deviceDataList is null");
            return FindBugs.nullRef();
        }
        Iterator<DeviceInfo> iterator = deviceDataList.iterator();
        DeviceInfo validDevice = null;
        while (iterator.hasNext()) {
            DeviceInfo dev = iterator.next();
            // 判断devInfo是否属于deviceDataList中，如果在则为有效设备
            if (devId.contains(dev.getDeviceId())) {
                validDevice = dev;
                break;
            }
        }
        return validDevice;
    }

    public static boolean isActionGroupValid(int validCount) {
        // 至少一个动作有效
        return validCount >= 1;
    }

    /**
     * An action that is not enabled is invalid. An action with no bubbles has nothing to verify
     * and is valid. Otherwise it is valid when none of its bubbles is an IoT device bubble, or
     * when its devices pass getActionDeviceInfo.
     */
    public static boolean isActionValid(ScenarioAction act, boolean enabled, NameBean nameBean) {
        if (!enabled) {
            FastLogger.info("action not checked");
            return false;
        }
        if (CollectionUtils.isEmpty(nameBean.getBubbleBeans())) {
            return true;
        }
        boolean isValid = verifyValidation(nameBean);
        if (isValid) {
            return true;
        }
        return getActionDeviceInfo(act);
    }

    /**
     * Checks run in order: the white list, then the bubbles, then the devices. An empty bubble
     * list passes verifyValidation, so such an event is valid without any device check.
     */
    public static boolean isAutoEventValid(ScenarioTriggerEvent scenarioEvent, NameBean nameBean) {
        boolean isContains = DEVICE_WHITE_LIST.contains(scenarioEvent.getEventType());
        if (isContains) {
            return true;
        }
        boolean isValid = verifyValidation(nameBean);
        if (isValid) {
            return true;
        }

        return getEventDeviceInfo(scenarioEvent);
    }

    /**
     * eventLogic must be non-null. For example, with eventLen 3 and 2 valid events, "all" logic
     * gives false, while any other logic needs only 1 valid event to give true.
     */
    public static boolean isEventGroupValid(int eventLen, String eventLogic, int autoEventValidLen) {
        // all逻辑时需全部条件组件有效
        if (eventLogic.equals("all")) {
            if (autoEventValidLen == eventLen) {
                return true;
            } else {
                return false;
            }
        }
        // 否则任意一个组件有效即可
        return autoEventValidLen >= 1;
    }

    /**
     * Returns false only when the device list is empty, or when a device matched by the substring
     * test fails the repeated lookup. If no listed device matches at all, the loop finishes and
     * the result is true. The bubble info and its device id must be non-null.
     */
    private static boolean isExistedDeviceValid(BubbleBeanDeviceInfo bubbleBeanDeviceInfo) {
        List<DeviceInfo> deviceDataList = SceneFragmentHelper.getDataDeviceList();
        if (CollectionUtils.isEmpty(deviceDataList)) {
            FastLogger.info("deviceDataList is null");
            return false;
        }
        for (DeviceInfo dev : deviceDataList) {
            // 判断devInfo是否属于deviceDataList中，如果在则为有效设备
            if (bubbleBeanDeviceInfo.getDeviceId().contains(dev.getDeviceId())) {
                DeviceInfo deviceInfo = getValidDeviceInfo(deviceDataList, bubbleBeanDeviceInfo);
                if (deviceInfo == null) {
                    FastLogger.info("device is invalid");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null flow or one with an empty id is not effective. Otherwise only the actions decide the
     * result, and events are not checked.
     */
    public static boolean isFlowEffective(ScenarioInfo flowInfo, ScenarioDetail scenarioDetail) {
        if (flowInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(flowInfo.getId())) {
            return false;
        }
        int validActionsLen = calculateActionEffectiveness(flowInfo, scenarioDetail);
        return isActionGroupValid(validActionsLen);
    }

    /**
     * Passes when no bubble is an IoT device bubble, so an empty bubble list gives 0 == 0 and
     * returns true. getBubbleBeans() must be non-null.
     */
    public static boolean verifyValidation(NameBean nameBean) {
        int passed = 0;
        for (BubbleBean result : nameBean.getBubbleBeans()) {
            if (!BubbleUtil.isIotDeviceBubble(result)) {
                passed++;
            }
        }
        return nameBean.getBubbleBeans().size() == passed;
    }
}
