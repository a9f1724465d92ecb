/*
 * Fills device choices into the device bubbles of scene items. For each item flagged as needing
 * it, the code builds backfill params from the item's action or trigger bubble. It then asks the
 * network service which of the item's candidate devices support the item's capabilities. The
 * asynchronous reply narrows the item's device list, and the chosen device, or a comma-joined
 * list, is written into the item's actions, inputs or default params and its bubble text. Progress
 * goes to a caller-supplied Handler: a filter-success message for each finished inquiry, and a
 * notify-adapter message after the no-device and purchase-guide pass. Items with no capability ids
 * skip the network call and run that pass at once.
 */
package com.huawei.hiscenario.create.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.bean.ActionPostion;
import com.huawei.hiscenario.create.bean.BubbleBean;
import com.huawei.hiscenario.create.bean.BubbleBeanDeviceInfo;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.create.bean.TriggerItem;
import com.huawei.hiscenario.features.musiclight.utils.MusicLightDataUtil;
import com.huawei.hiscenario.service.bean.dialog.DeviceCapabilityData;
import com.huawei.hiscenario.service.bean.dialog.DeviceCapabilityInfo;
import com.huawei.hiscenario.service.bean.params.BackfillParams;
import com.huawei.hiscenario.service.bean.params.GenericParams;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.util.DeviceUtil;
import com.huawei.hiscenario.util.bubble.BubbleUtil;
import com.huawei.hms.network.httpclient.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeviceBackfillHelper {
    /**
     * What value of the message sent at the end of setNoDeviceAndPurchase, after bubble
     * purchase-guide flags and action states have been updated.
     */
    private static final int MSG_NOTIFY_ADAPTER = 1;

    /**
     * What value of the message sent when a capability inquiry completes, whether it succeeded or
     * failed; its obj carries the BackfillParams of that bubble.
     */
    private static final int MSG_FILTER_SUCCESS = 6;
    private static final int MSG_ACTION_DELETE_FINISH = 8;

    /**
     * 回填设备气泡，条件组内的子条件与普通条件、动作、触发分别处理
     */
    public static void backfillDeviceBubble(ScenarioDetail scenarioDetail, List<ShowData> showDataList,
        final List<ActionPostion> actionPositionList, Handler observer, String sceneAuthorType) {
        // The loops run over a shallow copy, so the size and indices stay fixed. The copy holds
        // the same ShowData objects, so changes made later by the async callbacks still reach the
        // caller's items.
        List<ShowData> originalShowDataList = new ArrayList<>(showDataList);
        int originalSize = originalShowDataList.size();

        for (int position = 0; position < originalSize; position++) {
            ShowData originalShowData = originalShowDataList.get(position);
            if (!originalShowData.isNeedFillDeviceBubble()) {
                continue;
            }
            // A condition group is not backfilled as a whole. Each child of type 24 or 25 gets its
            // own params, which carry the group's position together with the child's index.
            if (originalShowData.getItemType() == 23) {
                // 表示条件组
                List<ShowData> conditions = originalShowData.getGroupShowDataList();
                for (int childPosition = 0; childPosition < conditions.size(); childPosition++) {
                    final ShowData childCondition = conditions.get(childPosition);
                    // 子条件
                    if (childCondition.getItemType() == 25 || childCondition.getItemType() == 24) {
                        BackfillParams params = constructParams(childCondition, position, childPosition, sceneAuthorType);
                        if (params != null) {
                            filterByCapability(scenarioDetail, originalShowDataList, actionPositionList, observer, params);
                        }
                    }
                }
            } else {
                // 正常条件、动作、触发
                BackfillParams params = constructParams(originalShowData, position, -1, sceneAuthorType);
                // A childPosition of -1 marks a top-level item. A null result means no bubble
                // exists at the item's device bubble index, so no inquiry is made.
                if (params != null) {
                    filterByCapability(scenarioDetail, originalShowDataList, actionPositionList, observer, params);
                }
            }
        }
    }

    /**
     * True only when the author type, the scenario detail and the position list are all non-null.
     * Writing device data back requires this, and so does disabling actions in the no-device pass.
     */
    private static boolean canSetForNoDeviceAndNoPromotion(String sceneAuthorType, ScenarioDetail scenarioDetail,
        List<ActionPostion> actionPositionList) {
        return sceneAuthorType != null && scenarioDetail != null && actionPositionList != null;
    }

    /**
     * Looks up the bubble name at the item's device bubble index, trying the action item first and
     * the trigger item second. Returns null when neither has a bubble at that index; for example,
     * index 2 with only two bubbles gives null.
     */
    private static BackfillParams constructParams(ShowData showData, int position, int childPosition,
        String sceneAuthorType) {
        int bubbleIndex = showData.getDeviceBubbleIndex();
        String bubbleName;
        if (showData.getActionItem() != null
            && showData.getActionItem().getBubbleBeans().size() > bubbleIndex) {
            bubbleName = showData.getActionItem().getBubbleBeans().get(bubbleIndex).getBubbleName();
        } else if (showData.getTriggerItem() != null
            && showData.getTriggerItem().getBubbleBeans().size() > bubbleIndex) {
            bubbleName = showData.getTriggerItem().getBubbleBeans().get(bubbleIndex).getBubbleName();
        } else {
            return null;
        }
        return BackfillParams.builder()
            .position(position)
            .bubbleIndex(bubbleIndex)
            .childPosition(childPosition)
            .bubbleName(bubbleName)
            .sceneAuthorType(sceneAuthorType)
            .build();
    }

    /**
     * 获取设备数据详情并过滤设备数据
     */
    public static void filterByCapability(ScenarioDetail scenarioDetail, List<ShowData> showDataList,
        final List<ActionPostion> actionPositionList, Handler observer, BackfillParams backfillParams) {
        ShowData showData = showDataList.get(backfillParams.getPosition());
        // Capability ids arrive as strings built from the item's capabilities, each with an
        // optional ":normalizedName" suffix.
        List<String> capabilities = DeviceInqueryHelper.getCapabilityIds(showData);
        TriggerItem showDataTriggerItem = showData.getTriggerItem();
        List<DeviceInfo> originalDeviceInfoList = showData.getFilterDeviceInfoList();
        // For trigger items, the candidates are first narrowed by the type category and params of
        // the bubble at the backfill index. The narrowed list is the one sent in the inquiry and
        // later filtered.
        if (showDataTriggerItem != null) {
            originalDeviceInfoList = BubbleUtil.getFilterDevice(originalDeviceInfoList,
                showDataTriggerItem.getBubbleBeans().get(backfillParams.getBubbleIndex()).getTypeCategoryAndParams());
        }
        // With no capability to check, the current device list is backfilled at once, the item is
        // marked finished, and the no-device pass runs synchronously. No filter-success message is
        // sent on this path.
        if (capabilities.size() == 0) {
            setActionDataList(scenarioDetail, showDataList, actionPositionList, backfillParams);
            showData.setFinishFilterDevice(true);
            setNoDeviceAndPurchase(scenarioDetail, showDataList, actionPositionList, observer, backfillParams);
            return;
        }
        InquiryReq inquiryReq = DeviceInqueryHelper.getDeviceInquiryReq(showData.isEventType(), showData.itemType,
            capabilities, originalDeviceInfoList);
        // The message is built before the request is enqueued, so both callback paths send this
        // one instance.
        Message message = Message.obtain();
        message.what = MSG_FILTER_SUCCESS;
        message.obj = backfillParams;
        // The callback needs an effectively final reference, so the possibly narrowed list is
        // copied into this final variable.
        final List<DeviceInfo> deviceInfoList = originalDeviceInfoList;
        NetworkService.proxy()
            .inquiryDeviceCapabilityData(inquiryReq)
            .enqueue(new NetResultCallback<DeviceCapabilityData>() {
                @Override
                public void onNetResponse(Response<DeviceCapabilityData> response) {
                    if (response.isOK()) {
                        FastLogger.info("inquiry device capabilities detailShowFragment success.");
                        // The item is marked finished first, because setNoDeviceAndPurchase stops
                        // at the first flagged item that is not finished.
                        showData.setFinishFilterDevice(true);
                        DeviceCapabilityData deviceCapabilityData = response.getBody();
                        List<DeviceCapabilityInfo> capabilityList = deviceCapabilityData.getList();
                        // Only devices that the reply reports as supporting the capabilities are
                        // kept. The reply is also stored as JSON, so later bubble updates receive
                        // it as inQueryResponseBody.
                        List<DeviceInfo> deviceInfo =
                            BubbleUtil.filterDevicesByCapability(deviceInfoList, capabilityList);
                        JsonObject jsonObject = GsonUtils.toJsonTree(deviceCapabilityData).getAsJsonObject();
                        showData.setFilterDeviceInfoList(deviceInfo);
                        showData.setInQueryResponseBody(jsonObject);
                        // setActionDataList rereads the item's stored device list, so it must run
                        // after setFilterDeviceInfoList.
                        setActionDataList(scenarioDetail, showDataList, actionPositionList, backfillParams);
                    } else {
                        FastLogger.error("inquiry device detailShowFragment is not OK, responseCode = " + response.getCode());
                        // On a failed response the item still counts as finished and the message
                        // is still sent, so the observer's wait for this bubble ends.
                        showData.setFinishFilterDevice(true);
                    }
                    observer.sendMessage(message);
                }

                @Override
                public void onFailure(Throwable t) {
                    showData.setFinishFilterDevice(true);
                    observer.sendMessage(message);
                    FastLogger.error("Inquiry device capabilities failed detailShowFragment.");
                }
            });
    }

    /**
     * Joins the ids and the names of at most the first 20 list entries with commas. Entries
     * missing either value are skipped, so the two strings stay aligned. For example, A(id1), B(no
     * name) and C(id3) give "id1,id3" and "A,C". Empty strings result when no entry qualifies.
     */
    private static BubbleBeanDeviceInfo getDeviceNameAndDeviceIdForDevices(List<DeviceInfo> filterDevices) {
        StringBuilder deviceId = new StringBuilder();
        StringBuilder deviceName = new StringBuilder();
        // 最多拼接20个设备
        for (int iDeviceIndex = 0; iDeviceIndex < filterDevices.size() && iDeviceIndex < 20;
            iDeviceIndex++) {
            DeviceInfo deviceInfo = filterDevices.get(iDeviceIndex);
            if (TextUtils.isEmpty(deviceInfo.getDeviceName()) || TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                continue;
            }
            // An empty id builder means no device has been added yet, so no leading comma is
            // written.
            if (deviceId.toString().isEmpty()) {
                deviceId.append(deviceInfo.getDeviceId());
                deviceName.append(deviceInfo.getDeviceName());
            } else {
                deviceId.append(",").append(deviceInfo.getDeviceId());
                deviceName.append(",").append(deviceInfo.getDeviceName());
            }
        }

        String finalDeviceId = deviceId.toString();
        String finalDeviceName = deviceName.toString();
        return BubbleBeanDeviceInfo.builder().deviceId(finalDeviceId).deviceName(finalDeviceName).build();
    }

    /**
     * Writes the chosen device into the item's action or event data, then refreshes its bubble. A
     * single device is used directly and several devices are joined. Nothing is written when the
     * list is null, when the guard fails, or when the item type is neither 2 nor 1.
     */
    public static void setActionDataList(ScenarioDetail scenarioDetail, List<ShowData> showDataList,
        List<ActionPostion> actionPositionList, BackfillParams backfillParams) {
        String sceneAuthorType = backfillParams.getSceneAuthorType();
        int position = backfillParams.getPosition();
        String bubbleName = backfillParams.getBubbleName();
        ShowData showData = showDataList.get(position);
        TriggerItem triggerItem = showData.getTriggerItem();
        List<DeviceInfo> filterDeviceInfoList = showData.getFilterDeviceInfoList();
        // Applies the same trigger-bubble narrowing as filterByCapability to the device list
        // stored on the item.
        if (triggerItem != null) {
            filterDeviceInfoList = BubbleUtil.getFilterDevice(filterDeviceInfoList,
                triggerItem.getBubbleBeans().get(backfillParams.getBubbleIndex()).getTypeCategoryAndParams());
        }
        if (filterDeviceInfoList == null) {
            return;
        }
        String deviceId;
        String deviceName;
        if (canSetForNoDeviceAndNoPromotion(sceneAuthorType, scenarioDetail, actionPositionList)) {
            // A single device missing its name or id leaves both values null. The null id is still
            // written into the data, but the empty-name check below skips the bubble update.
            if (filterDeviceInfoList.size() == 1) {
                deviceName = filterDeviceInfoList.get(0).getDeviceName();
                deviceId = filterDeviceInfoList.get(0).getDeviceId();
                if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceId)) {
                    deviceId = null;
                    deviceName = null;
                }
            } else {
                // With zero or several devices, nothing is written for the device-selection bubble
                // or when the item does not ask for backfill. An empty list joins to empty
                // strings.
                if (bubbleName.equals("ui.huawei.selectIoTDevice")
                    || !showData.isNeedDeviceBackfill()) {
                    return;
                }
                BubbleBeanDeviceInfo bubbleBeanDeviceInfo =
                    getDeviceNameAndDeviceIdForDevices(filterDeviceInfoList);
                deviceId = bubbleBeanDeviceInfo.getDeviceId();
                deviceName = bubbleBeanDeviceInfo.getDeviceName();
            }
            if (showData.itemType == 2) { // action设备ID 回填到action最外层
                DeviceUtil.setActionDeviceId(showData.getActions(), deviceId);
                List<JsonObject> input = showDataList.get(position).getInput();
                // Light-strip multiple-choice bubbles store the id through MusicLightDataUtil's
                // light selection; all other bubbles use the generic input setter.
                if (Objects.equals(bubbleName, "ui.onelevel.multipleChoice.lightstrip")) {
                    MusicLightDataUtil.setSelectLights(input, deviceId);
                } else {
                    DeviceUtil.setDeviceIdFromInput(input, deviceId);
                }
            } else if (showData.itemType == 1) { // event设备ID 回填到default param中
                DeviceUtil.setEventDeviceId(showData.getDefaultParam(), deviceId);
            } else {
                FastLogger.info("item type is not action or trigger");
                return;
            }
            String showName = deviceName;
            // Light-strip bubbles turn the joined names into display text through
            // MusicLightDataUtil; other bubbles show the joined names as they are.
            if (Objects.equals(bubbleName, "ui.onelevel.multipleChoice.lightstrip")) {
                showName = MusicLightDataUtil.getShowName4Lights(showName, AppContext.getContext());
            }

            // The device data has already been written at this point; the return here only
            // prevents a bubble update with no name to show.
            if (deviceName == null || deviceName.isEmpty()) {
                return;
            }
            int index = backfillParams.getBubbleIndex();
            // The params carry the item's current data, which already includes the id written
            // above. They are passed first to the capability update and then to the bubble display
            // update.
            GenericParams params = GenericParams.builder()
                .position(position)
                .childPosition(backfillParams.getChildPosition())
                .index(index)
                .bubbleId(backfillParams.getBubbleName())
                .showVal(showName)
                .params(showData.getDefaultParam())
                .input(showData.getInput())
                .actions(showData.getActions())
                .inQueryResponseBody(showData.getInQueryResponseBody())
                .build();
            SceneDataBackfillHelper.updateDeviceCapability(params, scenarioDetail, showDataList,
                actionPositionList);
            SceneFragmentHelper.updateBubbleData(params, scenarioDetail, showDataList, actionPositionList,
                AppContext.getContext());
        }
    }

    /**
     * Walks the items in order. For each flagged item whose filter finished with no device left,
     * it decides whether the device bubble shows a purchase guide; this happens only when its
     * action or trigger item has a promotion. When the guard holds, a promoted action item is also
     * unchecked and its scenario action disabled. The method ends by sending the notify-adapter
     * message.
     */
    public static void setNoDeviceAndPurchase(ScenarioDetail scenarioDetail, List<ShowData> showDataList,
        final List<ActionPostion> actionPositionList, Handler observer, BackfillParams backfillParams) {
        String sceneAuthorType = backfillParams.getSceneAuthorType();
        for (int showDataListIndex = 0; showDataListIndex < showDataList.size(); showDataListIndex++) {
            ShowData showData = showDataList.get(showDataListIndex);
            if (!showData.isNeedFillDeviceBubble()) {
                continue;
            }
            // Stops at the first flagged item whose inquiry has not finished; any items after it
            // are left for a later call.
            if (!showData.isFinishFilterDevice()) {
                break;
            }
            // 通过筛选设备
            BubbleBean bubbleBean;
            String promotion;
            int bubbleIndex = showData.getDeviceBubbleIndex();
            if (showData.getActionItem() != null) {
                bubbleBean = showData.getActionItem().getBubbleBeans().get(bubbleIndex);
                promotion = showData.getActionItem().getPromotion();
            } else if (showData.getTriggerItem() != null) {
                bubbleBean = showData.getTriggerItem().getBubbleBeans().get(bubbleIndex);
                promotion = showData.getTriggerItem().getPromotion();
            } else {
                FastLogger.info("item type is not action or trigger");
                continue;
            }
            if (showData.getFilterDeviceInfoList() != null && showData.getFilterDeviceInfoList().size() > 0) {
                // An item that kept at least one device needs no purchase guide.
                continue;
            }
            if (TextUtils.isEmpty(promotion)) {
                bubbleBean.setNeedPurchaseGuide(false);
            } else {
                bubbleBean.setNeedPurchaseGuide(true);
                if (canSetForNoDeviceAndNoPromotion(sceneAuthorType, scenarioDetail, actionPositionList)
                    && showData.getActionItem() != null) {
                    showData.getActionItem().setChecked(false);
                    // actionPositionList is indexed like showDataList and maps each item to its
                    // flow scenario and action. For example, an entry of {scenarioPosition 1,
                    // actionPosition 0} disables the first action of flow entry 1.
                    int scenarioPosition = actionPositionList.get(showDataListIndex).getScenarioPosition();
                    int actionPosition = actionPositionList.get(showDataListIndex).getActionPosition();
                    ScenarioInfo scenarioInfo = scenarioDetail.getFlow().get(scenarioPosition);
                    ScenarioAction scenarioAction = scenarioInfo.getActions().get(actionPosition);
                    scenarioAction.setEnabled(false);
                }
            }
        }
        observer.sendEmptyMessage(MSG_NOTIFY_ADAPTER);
    }
}
