/*
 * Builds the inputs for device-capability filtering. From an item it builds capability id strings,
 * then a device inquiry request that groups candidate product ids by device type, and it reads the
 * filter conditions stored in an item's event, action or condition data. getCapabilityIds and
 * getDeviceInquiryReq feed the inquiry that DeviceBackfillHelper sends.
 * getPreInstallerCapabilityInfo reads one value from a condition list, such as the one
 * getFilterConditions returns. All methods are static and keep no state.
 */
package com.huawei.hiscenario.create.helper;

import android.text.TextUtils;

import com.huawei.hiscenario.common.dialog.smarthome.bean.DeviceFilterQueryParams;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.CapabilityKeyBuilder;
import com.huawei.hiscenario.service.bean.dialog.Capability;
import com.huawei.hiscenario.service.bean.scene.FilterConditionBean;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mode constants are passed as iMode to getFilterConditions. EVENT_TYPE and ACTION_TYPE read
 * the item's event or action filter directly, while any other value, CONDITION_TYPE included,
 * falls through to the item-type rules.
 */
public class DeviceInqueryHelper {
    /**
     * 事件类型
     */
    public static final int EVENT_TYPE = 0;

    /**
     * 条件类型
     */
    public static final int CONDITION_TYPE = 1;

    /**
     * 动作类型
     */
    public static final int ACTION_TYPE = 2;

    /**
     * 获得设备过滤能力集合
     * @param showData 实体类
     */
    public static List<String> getCapabilityIds(ShowData showData) {
        List<String> capabilityIdList = new ArrayList<>();
        List<Capability> capabilities = showData.getCapabilities();
        // Returns an empty list when the item has no capabilities. Entries without a capability id
        // are dropped, and a normalized name, when present, is appended after a colon to the
        // concat result.
        if (capabilities != null) {
            for (int i = 0; i < capabilities.size(); i++) {
                Capability capability = capabilities.get(i);
                String capabilityId = capability.getCapabilityId();
                String normalizedCapName = capability.getNormalizedCapName();
                if (!TextUtils.isEmpty(capabilityId)) {
                    String capabilityIdAppend = CapabilityKeyBuilder.concat("", capabilityId);
                    if (!TextUtils.isEmpty(normalizedCapName)) {
                        capabilityIdAppend += ":" + normalizedCapName;
                    }
                    capabilityIdList.add(capabilityIdAppend);
                }
            }
        }
        return capabilityIdList;
    }

    /**
     * 查询设备能力impl接口查询参数
     * @param capabilityIds 设备能力id集合
     * @param filterDeviceInfoList 设备集合
     * @return 设备查询请求体
     */
    public static InquiryReq getDeviceInquiryReq(boolean eventType, int itemType,
        List<String> capabilityIds, List<DeviceInfo> filterDeviceInfoList) {
        DeviceFilterQueryParams deviceFilterQueryParams = new DeviceFilterQueryParams();
        deviceFilterQueryParams.setQueryType("action");
        // The query type defaults to "action" and switches to "event" for item types 1 and 11, or
        // for any item flagged as an event type.
        if (itemType == 1 || itemType == 11 || eventType) {
            deviceFilterQueryParams.setQueryType("event");
        }
        deviceFilterQueryParams.setCapabilityIds(capabilityIds);
        Map<String, List<String>> devicesMap = new HashMap<>();
        // Groups product ids by device type. For example, (T,p1), (T,p2), (U,p3) become
        // {T:[p1,p2], U:[p3]}, and a repeated product id stays repeated in its list.
        for (int iSize = 0; iSize < filterDeviceInfoList.size(); iSize++) {
            DeviceInfo deviceInfo = filterDeviceInfoList.get(iSize);
            String deviceType = deviceInfo.getDeviceType();
            String prodId = deviceInfo.getProdId();
            if (devicesMap.containsKey(deviceType)) {
                devicesMap.get(deviceType).add(prodId);
            } else {
                ArrayList<String> prodIds = new ArrayList<>();
                prodIds.add(prodId);
                devicesMap.put(deviceType, prodIds);
            }
        }
        deviceFilterQueryParams.setDevices(devicesMap);
        // The whole query is sent as one JSON string slot under the filter intent.
        String queryParams = GsonUtils.toJson(deviceFilterQueryParams);
        List<InquirySlot> slots = new ArrayList<>();
        slots.add(InquirySlot.builder()
            .dataType("String")
            .name("prodId-capabilityId")
            .value(queryParams)
            .build());
        return InquiryReq.builder().intent("ui.huawei.filterDeviceAbility").slots(slots).build();
    }

    /**
     * 获得设备过滤查询条件
     * @param iMode 条件类型
     * @param showData 每项数据实体
     * @param bubbleBean 气泡实体
     * @return 设备过滤查询封装条件实体
     */
    public static List<FilterConditionBean> getFilterConditions(int iMode, ShowData showData,
        BubbleBean bubbleBean) {
        // An empty list is returned when the chosen source or condition index is missing;
        // otherwise the source's filter list is returned as stored.
        List<FilterConditionBean> resultList = new ArrayList<>();
        if (iMode == EVENT_TYPE) {
            if (showData.getEvent() != null) {
                resultList = showData.getEvent().getFilter();
            }
            return resultList;
        }
        if (ACTION_TYPE == iMode) {
            if (showData.getAction() != null) {
                resultList = showData.getAction().getFilter();
            }
            return resultList;
        }

        // Types 16 and 17 are checked before the bubble is used, so type 16 reads the single
        // effective condition without needing a condition index.
        if (showData.itemType == 16) {
            if (showData.getEffectiveCondition() != null) {
                resultList = showData.getEffectiveCondition().getFilter();
            }
            return resultList;
        }

        // The bubble's condition index selects which condition's filter is returned; for example,
        // index 1 reads the second condition.
        int conditionIndex = bubbleBean.getConditionIndex();
        List<ScenarioTriggerCondition> conditions = null;
        if (showData.itemType == 17) {
            List<ScenarioTriggerCondition> effectiveConditions = showData.getEffectiveConditions();
            if (effectiveConditions != null && effectiveConditions.size() > conditionIndex) {
                return effectiveConditions.get(conditionIndex).getFilter();
            } else {
                FastLogger.info("effective conditions filter list is empty");
                return resultList;
            }
        } else if (showData.itemType == 2
            || showData.itemType == 12) {
            if (showData.getAction() != null && showData.getAction().getConditions() != null) {
                conditions = showData.getAction().getConditions();
            } else {
                FastLogger.info("action conditions filter list is empty");
                return resultList;
            }
        } else if (showData.itemType == 1
            || showData.itemType == 11) {
            if (showData.getEvent() != null && showData.getEvent().getConditions() != null) {
                conditions = showData.getEvent().getConditions();
            } else {
                FastLogger.info("event conditions filter list is empty");
                return resultList;
            }
        }
        // Also covers item types that match no branch above, where conditions stays null and the
        // empty list is returned.
        if (CollectionUtils.isEmpty(conditions) || conditions.size() <= conditionIndex) {
            FastLogger.info("conditions filter list is empty, condition index is {}", conditionIndex);
            return resultList;
        }
        return conditions.get(conditionIndex).getFilter();
    }

    /**
     * 获取类型为"2"的过滤条件的值
     *
     * @param conditions 过滤条件集合
     * @return 匹配的条件值，没有时为空字符串
     */
    public static String getPreInstallerCapabilityInfo(List<FilterConditionBean> conditions) {
        // Returns the value of the first condition whose type is "2", or an empty string when the
        // list is empty or no condition matches.
        if (CollectionUtils.isEmpty(conditions)) {
            FastLogger.info("filter list is empty");
            return "";
        }
        String convertedVersion = "";
        for (FilterConditionBean condition : conditions) {
            if ("2".equals(condition.getType())) {
                convertedVersion = condition.getValue();
                break;
            }
        }
        return convertedVersion;
    }
}
