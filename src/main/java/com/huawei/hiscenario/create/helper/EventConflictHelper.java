/*
 * Returns "DEVICE_EVENT" when the trigger of the given flow group uses event logic "all" and at
 * least one of its events resolves to a device ID through DeviceUtil. It returns an empty string
 * in every other case. That includes a null detail or flow, a group index at or past the flow
 * size, and any other event logic.
 */
package com.huawei.hiscenario.create.helper;

import android.text.TextUtils;

import com.huawei.hiscenario.common.dialog.smarthome.bean.DialogParams;
import com.huawei.hiscenario.create.bean.BubbleBeanDeviceInfo;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.util.DeviceUtil;

import java.util.List;

public class EventConflictHelper {
    /**
     * 获取eventType
     *
     * @param smartDetail SmartDetailInfo
     * @param groupPosition 目标位置
     *
     * @return eventType
     */
    public static String getDeviceEventType(ScenarioDetail smartDetail, int groupPosition) {
        if (smartDetail == null || smartDetail.getFlow() == null || smartDetail.getFlow().size() <= groupPosition) {
            return "";
        }

        ScenarioTrigger trigger = smartDetail.getFlow().get(groupPosition).getTrigger();
        String triggerLogic = trigger.getEventLogic();
        // Any logic other than exactly "all", including null, returns an empty string.
        if (!"all".equals(triggerLogic)) {
            return "";
        }

        // One DialogParams instance is reused, and its params are overwritten for each event
        // before the device is resolved.
        DialogParams dialogParams = new DialogParams();
        List<ScenarioTriggerEvent> events = trigger.getEvents();
        for (ScenarioTriggerEvent scenarioTriggerEvent : events) {
            dialogParams.setParams(scenarioTriggerEvent.getParams());
            BubbleBeanDeviceInfo deviceInfo = DeviceUtil.getDeviceForEvents(dialogParams);
            // The first event with a device ID ends the scan; later events are not examined.
            if (!TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                return "DEVICE_EVENT";
            }
        }
        return "";
    }
}
