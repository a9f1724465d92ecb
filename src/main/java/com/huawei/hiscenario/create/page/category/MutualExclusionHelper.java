/*
 * Decides whether one capability can be picked in the event, condition or action list, given the
 * items already in the scene. It first enables the entry, applies two action-list checks that need
 * no added items, then walks the added items and disables it on a clash. Clashes come from
 * non-time events in the condition list, a record-playing action in the action list and non-time
 * conditions in the event list, judged by the capability's runtime label. The private helpers sort
 * added items into time-based or local from their type string and runtime env.
 */
package com.huawei.hiscenario.create.page.category;

import android.text.TextUtils;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.create.bean.EcaMutualExclusionBean;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.hiscenario.service.bean.CreateCapabilityBean;
import com.huawei.hiscenario.util.HWMusicUtil;

import java.util.List;

public class MutualExclusionHelper {
    /**
     * Codes for the list passed as type.
     */
    private static final int TYPE_EVENT_LIST = 0;

    private static final int TYPE_CONDITION_LIST = 1;

    private static final int TYPE_ACTION_LIST = 2;

    /**
     * Runtime labels compared with getRuntimeEnvLabel; they share values with the list codes but
     * are a separate set.
     */
    private static final int TYPE_LOCATION_ABILITY = 1;

    private static final int TYPE_CLOUD_ABILITY = 2;

    /**
     * Enables or disables a capability depending on the list it is shown in
     * and on the events, conditions and actions already added.
     *
     * @param type                 type
     * @param baseCapability       baseCapability
     * @param ecaMutualExclusions  ecaMutualExclusions
     * @param isHadAnswerOrPlaying isHadAnswerOrPlaying
     */
    public static void checkCapabilityEnable(int type, CreateCapabilityBean baseCapability, List<EcaMutualExclusionBean> ecaMutualExclusions,
                                             boolean isHadAnswerOrPlaying) {
        // Reset first because every later rule only sets false, so a disable within one call
        // sticks and nothing carries over from an earlier call.
        baseCapability.setEnabled(true);
        if (type == TYPE_ACTION_LIST) {
            if ("actionLocalMusic".equals(baseCapability.getEName())) {
                if (!HWMusicUtil.isSupportHwLocalMusic(baseCapability, AppContext.getContext())) {
                    baseCapability.setEnabled(false);
                }
            } else if ("actionSimulateClick".equals(baseCapability.getEName())) {
                if (!isHadAnswerOrPlaying) {
                    baseCapability.setEnabled(false);
                }
            }
        }

        // With no added items only the action-list checks above apply.
        if (CollectionUtils.isEmpty(ecaMutualExclusions)) {
            return;
        }

        for (EcaMutualExclusionBean ecaMutualExclusion : ecaMutualExclusions) {
            if (ecaMutualExclusion.getEcaType() == AddModuleType.ADD_EVENT.getType()) {
                // In the condition list, a time event or local event does not block; any other
                // event, such as one with runtime env "cloud" and no device type, disables
                // capabilities labelled 1.
                if (type != TYPE_CONDITION_LIST || isTimeEvent(ecaMutualExclusion) || isLocalEvent(ecaMutualExclusion)) {
                    continue;
                }
                if (baseCapability.getRuntimeEnvLabel() != TYPE_LOCATION_ABILITY) {
                    continue;
                }
                baseCapability.setEnabled(false);
            } else if (ecaMutualExclusion.getEcaType() == AddModuleType.ADD_ACTION.getType()) {
                // Only "actionRecord" in the action list is checked against added actions.
                if (type != TYPE_ACTION_LIST || !"actionRecord".equals(baseCapability.getEName())) {
                    continue;
                }
                if (!hadRecorded(ecaMutualExclusion)) {
                    continue;
                }
                baseCapability.setEnabled(false);
            } else if (ecaMutualExclusion.getEcaType() == AddModuleType.ADD_CONDITION.getType()) {
                // In the event list, a local condition disables capabilities labelled 2, any other
                // non-time condition disables those labelled 1.
                if (type != TYPE_EVENT_LIST || isTimeCondition(ecaMutualExclusion)) {
                    continue;
                }
                if (isLocalCondition(ecaMutualExclusion)) {
                    if (baseCapability.getRuntimeEnvLabel() == TYPE_CLOUD_ABILITY) {
                        baseCapability.setEnabled(false);
                    }
                } else {
                    if (baseCapability.getRuntimeEnvLabel() == TYPE_LOCATION_ABILITY) {
                        baseCapability.setEnabled(false);
                    }
                }
            }
        }
    }

    private static boolean hadRecorded(EcaMutualExclusionBean ecaMutualExclusion) {
        if (ecaMutualExclusion.getType().equals("custom.action.playRecordAndDelay")) {
            return true;
        }
        return false;
    }

    /**
     * A null env falls back to the type match; "app" or any other value but "cloud", such as
     * "edge", counts as local.
     */
    private static boolean isLocalCondition(EcaMutualExclusionBean ecaMutualExclusion) {
        String runtimeEnv = ecaMutualExclusion.getRunTimeEnv();
        String type = ecaMutualExclusion.getType();
        if (runtimeEnv != null) {
            if ("app".equals(runtimeEnv)) {
                return true;
            }
            return !"cloud".equals(runtimeEnv);
        }
        return type.contains("conditions.huawei.device") || type.contains("conditions.huawei.ca");
    }

    /**
     * Unlike isLocalCondition, an empty or unknown env such as "edge" falls through to the type
     * match.
     */
    private static boolean isLocalEvent(EcaMutualExclusionBean ecaMutualExclusion) {
        String runtimeEnv = ecaMutualExclusion.getRunTimeEnv();
        String type = ecaMutualExclusion.getType();
        if (!TextUtils.isEmpty(runtimeEnv)) {
            if ("app".equals(runtimeEnv)) {
                return true;
            } else if ("cloud".equals(runtimeEnv)) {
                return false;
            }
        }
        return type.contains("events.huawei.device") || type.contains("events.huawei.ca");
    }

    /**
     * Only these exact type strings count as time conditions; any other returns false.
     */
    public static boolean isTimeCondition(EcaMutualExclusionBean ecaMutualExclusion) {
        String type = ecaMutualExclusion.getType();
        switch (type) {
            case "huawei.condition.multiCountTimeRange.supportHoliday.period":
            case "huawei.condition.timeRange.supportHoliday":
            case "huawei.condition.multiCountTimeRange.supportHoliday.period.minuteCount":
            case "huawei.condition.multiCountTimeRange":
            case "huawei.condition.multiTimeRange.supportHoliday":
            case "huawei.condition.multiTimeRange":
            case "huawei.condition.multiCountTimeRange.supportHoliday":
            case "huawei.condition.timeRange":
            case "huawei.condition.multiCountTimeRange.supportHoliday.period.specify.time":

                return true;
            default:
                return false;
        }
    }

    /**
     * Exact type strings for time and sunrise or sunset events; others return false.
     */
    private static boolean isTimeEvent(EcaMutualExclusionBean ecaMutualExclusion) {
        String type = ecaMutualExclusion.getType();
        switch (type) {
            case "huawei.events.timeEvent":
            case "huawei.event.time.supportHoliday":
            case "huawei.event.sunset":
            case "huawei.event.time.supportHoliday.sunRiseSunsetOffset":
            case "huawei.event.time":
                return true;
            default:
                return false;
        }
    }
}
