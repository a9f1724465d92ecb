/*
 * Computes popup menu positions and trial-run support for items in the scenario editor. A list
 * position is mapped through an ActionPostion entry to a flow index plus an event or action index
 * in ScenarioDetail. The event methods read the trigger event at those indices and return a value
 * from SceneFragmentHelper, a negated type, 0 or -1. The action methods accept only a
 * "custom.action.controlDevice" action that resolves to one device ID. That device must be known
 * to the smart home lookup and supported by SceneFragmentHelper.isSupportTry.
 */
package com.huawei.hiscenario.create.helper;

import android.text.TextUtils;

import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.Collectors;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.BubbleBeanDeviceInfo;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.util.DeviceUtil;

import java.util.List;

public class EventActionPopHelper {
    /**
     * Compared against DeviceInfo.getStatus to decide whether a device counts as online.
     */
    private static final String DEVICE_STATUS_ONLINE = "online";

    private static final String SYSTEM_CAPABILITY_ACTION_TYPE = "actions.huawei.device";

    /**获得事件选择位置*/
    public static int getEventPopUnSelectPosForType(
            ScenarioDetail smartDetail, List<ActionPostion> indexList, int position) {
        // Returns -1 for a missing detail or a position outside indexList. indexList must be
        // non-null.
        if (smartDetail == null || position < 0 || position >= indexList.size()) {
            return -1;
        }
        int scenarioPos = indexList.get(position).getScenarioPosition();
        int eventPos = indexList.get(position).getEventPosition();
        // Both indices are range-checked before reading, which assumes the trigger and its event
        // list are non-null.
        if (scenarioPos < 0 || scenarioPos >= smartDetail.getFlow().size() || eventPos < 0
                || eventPos
                >= smartDetail
                .getFlow()
                .get(scenarioPos)
                .getTrigger()
                .getEvents()
                .size()) {
            return -1;
        }
        // The returned value comes directly from SceneFragmentHelper.getEventPopUnSelectType for
        // this event's type.
        int unSelectPos =
                SceneFragmentHelper.getEventPopUnSelectType(
                        smartDetail
                                .getFlow()
                                .get(scenarioPos)
                                .getTrigger()
                                .getEvents()
                                .get(eventPos)
                                .getEventType());
        return unSelectPos;
    }

    /**获得事件无条件选择位置*/
    public static int getEventPopUnSelectPosForNoCondition(
            int unSelectType,
            ScenarioDetail smartDetail,
            List<ActionPostion> indexList,
            int position) {
        // Only a null detail or a negative position is screened here, so callers must pass a
        // position and indices that are in range.
        if (smartDetail == null || position < 0) {
            return -1;
        }
        int scenarioPos = indexList.get(position).getScenarioPosition();
        int eventPos = indexList.get(position).getEventPosition();
        List<ScenarioTriggerCondition> conditions =
                smartDetail
                        .getFlow()
                        .get(scenarioPos)
                        .getTrigger()
                        .getEvents()
                        .get(eventPos)
                        .getConditions();
        if (conditions == null || conditions.isEmpty()) {
            // An event without conditions returns the negated type; for example, unSelectType 3
            // gives -3. Any event with conditions gives -1.
            return -unSelectType;
        }
        return -1;
    }

    /**手动事件且同组含语音控制事件时返回0，否则返回-1*/
    public static int getUnClickablePosition(
            ScenarioDetail smartDetail, List<ActionPostion> indexList, int position) {
        if (smartDetail == null || position < 0 || CollectionUtils.isEmpty(smartDetail.getFlow())) {
            return -1;
        }
        int scenarioPos = indexList.get(position).getScenarioPosition();
        int eventPos = indexList.get(position).getEventPosition();
        // Only a manual event can produce 0; any other event type returns -1.
        if (!smartDetail.getFlow().get(scenarioPos).getTrigger().getEvents().get(eventPos).getEventType()
                .contains("huawei.events.manualEvent")) {
            return -1;
        }
        List<ScenarioTriggerEvent> scenarioTriggerEventList = smartDetail.getFlow().get(scenarioPos).getTrigger().getEvents();
        if (scenarioTriggerEventList == null) {
            return -1;
        }
        // Collects the types of every event in the group, including the manual event itself. A
        // voice-control event among them makes the result 0.
        List<String> doubleEventTypes = StreamX.stream(scenarioTriggerEventList)
                .map(ScenarioTriggerEvent::getEventType)
                .collect(Collectors.toList());
        if (doubleEventTypes.contains("events.huawei.hivoice.voiceControl")) {
            return 0;
        }
        return -1;
    }

    /**是否支持试运行*/
    public static boolean isActionSupportTry(ScenarioAction scenarioAction) {
        // Only device-control actions can be tried, so all other action types return false.
        if (!scenarioAction.getActionType().equals("custom.action.controlDevice")) {
            return false;
        }
        // Builds dialog parameters from the action's input and nested actions, so DeviceUtil can
        // resolve the target device.
        DialogParams dialogParams = DialogParams.builder().input(scenarioAction.getInput())
                .actions(scenarioAction.getActions())
                .build();
        BubbleBeanDeviceInfo deviceInfo = DeviceUtil.getDeviceForActions(dialogParams);
        // An empty device ID or one containing a comma is rejected, so only a single resolved ID
        // reaches the smart home lookup.
        if (TextUtils.isEmpty(deviceInfo.getDeviceId()) || deviceInfo.getDeviceId().contains(",")) {
            return false;
        }
        DeviceInfo deviceDetailInfo = SceneFragmentHelper.getDeviceInfoInSmartHome(deviceInfo.getDeviceId());
        // A device ID that is not found in the smart home lookup means the action cannot be tried.
        if (deviceDetailInfo == null) {
            return false;
        }
        // An offline device is never tryable. Online devices fall back to the type and product id
        // check.
        if (!DEVICE_STATUS_ONLINE.equals(deviceDetailInfo.getStatus())) {
            return false;
        }
        return SceneFragmentHelper.isSupportTry(deviceDetailInfo.getDeviceType(), deviceDetailInfo.getProdId());
    }

    /***
    * 判断actions是否支持试运行，并获取试运行图标位置
    * @param postion 选中的位置
    * @param indexList indexList
    * @param smartDetail smartDetail
    * @param isNotify  为true时要求设备在线
    * @return 试运行图标位置
    */
    public static int getActionPopUnSelectPosForTry(int postion, List<ActionPostion> indexList,
            ScenarioDetail smartDetail, boolean isNotify) {
        // Starts at 0. Only a tryable single device changes it to -1. Unlike isActionSupportTry,
        // being online is required only when isNotify is true; as there, online alone is never enough.
        int unSelectPos = 0;
        // The action index from the entry selects the action within the flow's action list.
        int scenarioPos = indexList.get(postion).getScenarioPosition();
        int eventPos = indexList.get(postion).getActionPosition();
        ScenarioInfo scenarioInfo = smartDetail.getFlow().get(scenarioPos);
        ScenarioAction flowAction = scenarioInfo.getActions().get(eventPos);
        if (flowAction.getActionType().equals("custom.action.controlDevice")) {
            DialogParams dialogParams =
                    DialogParams.builder()
                            .input(flowAction.getInput())
                            .actions(flowAction.getActions())
                            .build();
            BubbleBeanDeviceInfo deviceInfo = DeviceUtil.getDeviceForActions(dialogParams);
            // Each early return gives 0, which covers an empty ID, an ID with a comma, or an
            // unknown device.
            if (TextUtils.isEmpty(deviceInfo.getDeviceId()) || deviceInfo.getDeviceId().contains(",")) {
                return unSelectPos;
            }
            DeviceInfo deviceDetailInfo = SceneFragmentHelper.getDeviceInfoInSmartHome(deviceInfo.getDeviceId());
            if (deviceDetailInfo == null) {
                return unSelectPos;
            }
            // The online check applies only when isNotify is true; otherwise an offline device can
            // still yield -1.
            if (isNotify && !DEVICE_STATUS_ONLINE.equals(deviceDetailInfo.getStatus())) {
                return unSelectPos;
            }
            if (SceneFragmentHelper.isSupportTry(deviceDetailInfo.getDeviceType(), deviceDetailInfo.getProdId())) {
                unSelectPos = -1;
            }
        }
        return unSelectPos;
    }

}
