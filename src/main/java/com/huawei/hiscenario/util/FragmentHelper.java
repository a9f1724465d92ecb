/*
 * Loads a scenario card's detail and hands it to a subclass, and also routes a selected smart-home
 * device to the right add-event or add-action screen. For the card path, executeAction reads the
 * DataStore entry keyed by the card id plus "_card". If that entry is usable, handleSyncAction
 * runs; otherwise a cloud search refills the entry and runs handleAsyncAction. Both handlers read
 * the scenarioDetail and sceneJsonString fields that this path fills. For the device path,
 * preSelectDeviceActionOrEvent checks the device, queries its abilities from the cloud and opens
 * an editor. On most failures it opens the scene creation screen instead.
 */
package com.huawei.hiscenario.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.ModuleLauncher;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.OptionalX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.util.FileUtils;
import com.huawei.hiscenario.create.SceneCreateActivity;
import com.huawei.hiscenario.create.bean.DeviceInfo;
import com.huawei.hiscenario.create.devicecapablity.AddActionActivity;
import com.huawei.hiscenario.create.devicecapablity.AddEventActivity;
import com.huawei.hiscenario.create.helper.SceneFragmentHelper;
import com.huawei.wisescenario.fragment.create.logic.AddModuleType;
import com.huawei.hiscenario.service.bean.dialog.JsonPath;
import com.huawei.hiscenario.service.bean.message.HiLinkDeviceInfo;
import com.huawei.hiscenario.service.bean.scene.CatalogInfo;
import com.huawei.hiscenario.service.bean.scene.ErrorBody;
import com.huawei.hiscenario.service.bean.scene.InquiryReq;
import com.huawei.hiscenario.service.bean.scene.InquirySlot;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;
import com.huawei.hiscenario.service.fgc.FgcModel;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Subclasses supply handleSyncAction and handleAsyncAction. executeAction picks which one runs, so
 * it must be called to fill the shared fields.
 */
public abstract class FragmentHelper {
    /**
     * Used both as the cache key prefix and as the id for the cloud search. When it is null, the
     * cache lookup yields null and executeAction always goes to the cloud.
     */
    private String scenarioCardId;

    /**
     * Copied into the cached card only when that card has no template id of its own.
     */
    private String templateId;

    /**
     * JSON form of scenarioDetail, set before either handler is called. If a cloud response has a
     * null body, it keeps its earlier value, and that value is written to the cache.
     */
    protected String sceneJsonString;

    /**
     * Filled from the cache, or from the cloud response in the async path. Subclasses read it
     * inside their handlers.
     */
    protected ScenarioDetail scenarioDetail;

    public FragmentHelper(String scenarioCardId, String templateId) {
        this.scenarioCardId = scenarioCardId;
        this.templateId = templateId;
    }

    /**
     * Returns null in three cases: the card id is null, nothing is stored under the key, or the
     * stored JSON cannot be parsed into a ScenarioDetail.
     */
    private ScenarioDetail getScenarioDtlFromCache() {
        if (scenarioCardId != null) {
            String dataStoreString = DataStore.getInstance().getString(scenarioCardId + "_card");
            if (dataStoreString != null) {
                try {
                    return GsonUtils.fromJson(dataStoreString, ScenarioDetail.class);
                } catch (GsonUtilException e) {
                    FastLogger.error("parse sceneJsonString failed");
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Asynchronous refill of the cache. The callback writes the key and calls handleAsyncAction on
     * any OK response, even one with a null body. Non-OK responses may trigger the "scene deleted"
     * handling instead.
     */
    private void getScenarioDtlFromCloudAndProcess() {
        FgcModel.instance().searchDetail(scenarioCardId).enqueue(new NetResultCallback<ScenarioDetail>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("Execute action failed.");
            }

            @Override
            public void onNetResponse(Response<ScenarioDetail> response) {
                if (response.isOK()) {
                    scenarioDetail = response.getBody();
                    if (scenarioDetail != null) {
                        sceneJsonString = GsonUtils.toJson(scenarioDetail);
                    }
                    DataStore.getInstance().putString(scenarioCardId + "_card", sceneJsonString);
                    handleAsyncAction();
                } else {
                    // The catch only covers the ErrorBody parse. So a 500 response whose body is
                    // not valid ErrorBody JSON skips handleRespNotOk, because the exception is
                    // thrown before the code check.
                    try {
                        String errorBodyStr = null;
                        try {
                            // If reading the body fails, errorBodyStr stays null and is treated
                            // the same as an empty body.
                            errorBodyStr = new String(response.getErrorBody().bytes(), StandardCharsets.UTF_8);
                        } catch (IOException e) {
                            FastLogger.error("error parse fail ", e.getMessage());
                        }
                        // With an empty body, only HTTP 500 counts as the scene being gone. For
                        // example, a 404 with an empty body only logs.
                        if (TextUtils.isEmpty(errorBodyStr)) {
                            FastLogger.error("The errorBody from cloud is invalid");
                            if (response.getCode() == 500) {
                                handleRespNotOk(response);
                            }
                        } else {
                            ErrorBody errorBody = GsonUtils.fromJson(errorBodyStr, ErrorBody.class);
                            // With a readable body, errcode 2004 counts as the scene being gone
                            // even on a non-500 code. For example, a 404 carrying errcode 2004
                            // still calls handleRespNotOk.
                            if (response.getCode() == 500 ||
                                errorBody.getErrcode() == 2004) {
                                handleRespNotOk(response);
                            }
                        }
                    } catch (GsonUtilException e) {
                        FastLogger.error("gson parse errorBodyStr failed");
                    }
                    FastLogger.error("Execute action is not OK, responseCode = {}", response.getCode());
                }
            }
        });
    }

    /**
     * Refreshes the cached JSON for a card in the background, without touching any helper
     * instance. A null body or a failed request leaves the stored value as it was.
     */
    public static void updateSceneJsonString(String cardId) {
        FgcModel.instance().searchDetail(cardId).enqueue(new NetResultCallback<ScenarioDetail>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("updateSceneJsonString is failed.");
            }

            @Override
            public void onNetResponse(Response<ScenarioDetail> response) {
                if (response.isOK()) {
                    ScenarioDetail scenarioDetail = response.getBody();
                    if (scenarioDetail == null) {
                        FastLogger.error("updateSceneJsonString is error, data from cloud is null.");
                        return;
                    }
                    DataStore.getInstance().putString(cardId + "_card", GsonUtils.toJson(scenarioDetail));
                } else {
                    FastLogger.error("updateSceneJsonString is error, responseCode = {}", response.getCode());
                }
            }
        });
    }

    /**
     * Waits for the result instead of using a callback. It returns the cached JSON when that is
     * non-empty; otherwise it runs the cloud search, stores the JSON and returns it. It returns ""
     * for a null card id, a non-OK response, or an argument or IO failure.
     */
    public static String getSceneJsonString(String cardId) {
        if (cardId != null) {
            DataStore dataStore = DataStore.getInstance();
            String json = dataStore.getString(cardId + "_card");
            if (!TextUtils.isEmpty(json)) {
                return json;
            }
            try {
                com.huawei.hms.framework.network.restclient.Response<ScenarioDetail> response =
                    FgcModel.instance().searchDetail(cardId).execute();
                if (response.isOK()) {
                    ScenarioDetail scenarioDetail = response.getBody();
                    // The same JSON is produced twice, once to store and once to return, so the
                    // caller and the cache get equal strings.
                    dataStore.putString(cardId + "_card", GsonUtils.toJson(scenarioDetail));
                    return GsonUtils.toJson(scenarioDetail);
                } else {
                    FastLogger.error("search detail from cloud is not ok!");
                }
            } catch (IllegalArgumentException e) {
                FastLogger.error("Invalid arguments for getSceneJsonString.");
            } catch (IOException e) {
                FastLogger.error("Failed to getSceneJsonString.");
            }
        }
        return "";
    }

    /**
     * Fills a missing device type by matching device ids against SceneFragmentHelper's device
     * list. It stops at the first match. When nothing matches, it calls
     * SceneFragmentHelper.initDeviceInfo and sets nothing here.
     */
    private static void getDeviceTypeByQueryCache(HiLinkDeviceInfo hiLinkDeviceInfo) {
        if (TextUtils.isEmpty(hiLinkDeviceInfo.getDeviceType())) {
            List<DeviceInfo> dataDeviceList = SceneFragmentHelper.getDataDeviceList();
            if (!CollectionUtils.isEmpty(dataDeviceList)) {
                for (DeviceInfo deviceInfo : dataDeviceList) {
                    if (deviceInfo.getDeviceId().equals(hiLinkDeviceInfo.getDeviceId())) {
                        hiLinkDeviceInfo.setDeviceType(deviceInfo.getDeviceType());
                        return;
                    }
                }
            }
            SceneFragmentHelper.initDeviceInfo();
        }
    }

    /**
     * Returns the event only when instance.events holds exactly one element. Zero or two events
     * give null, and the caller then opens the fallback screen.
     */
    private static JsonObject getFirstEventItem(JsonObject body) {
        return OptionalX.of(body)
                .map(jsonObject -> GsonUtils.optJsonObject(jsonObject, "instance"))
                .map(jsonObject -> GsonUtils.optJsonArray(jsonObject, "events"))
                .filter(jsonArray -> jsonArray.size() == 1)
                .map(jsonArray -> jsonArray.get(0).getAsJsonObject())
                .orElse(null);
    }

    /**
     * Reads dataInfo.mainPage.list, which must have exactly one entry, then takes the "name" of
     * the first item in that entry's own "list". For example, a main list of two entries, or an
     * empty inner list, yields "".
     */
    private static String getEventActionName(JsonObject body) {
        JsonArray innerResultArray =
                FindBugs.cast(JsonPath.from("dataInfo.mainPage.list").getValue(body));
        String eventName = "";
        if (innerResultArray == null || innerResultArray.size() != 1) {
            return eventName;
        }
        JsonArray payload = innerResultArray.get(0).getAsJsonObject().getAsJsonArray("list");
        if (payload != null && payload.size() != 0) {
            JsonObject payloadItem = payload.get(0).getAsJsonObject();
            eventName = payloadItem.get("name").getAsString();
        }
        return eventName;
    }

    /**
     * Used for the "gotosleep" and "wakeup" keywords. It turns the single device event into a
     * ready trigger event and launches the event module with it directly, skipping the
     * AddEventActivity screen.
     */
    private static void handleHealthWearDevice(
            Context context, String mResponse, DeviceInfo deviceInfo) {
        JsonObject entity = JsonParser.parseString(mResponse).getAsJsonObject();
        if (entity == null) {
            onQueryDeviceAbilityFailed(context);
            return;
        }
        if (GsonUtils.optJsonObject(entity, "instance") == null) {
            onQueryDeviceAbilityFailed(context);
            return;
        }
        JsonObject triggerEvent = getFirstEventItem(entity);
        if (triggerEvent == null) {
            onQueryDeviceAbilityFailed(context);
            return;
        }
        ScenarioTriggerEvent scenarioTriggerEvent;
        try {
            scenarioTriggerEvent = GsonUtils.fromJson(triggerEvent, ScenarioTriggerEvent.class);
        } catch (GsonUtilException e) {
            // A parse failure here ends in an IllegalStateException rather than the fallback
            // screen.
            throw new IllegalStateException();
        }
        // Presets the event's deviceId parameter so the launched editor already targets the
        // selected device.
        JsonPath.from("deviceId.defaultValue")
                .setValue(scenarioTriggerEvent.getParams(), deviceInfo.getDeviceId(),
                        deviceInfo.getDeviceName());
        scenarioTriggerEvent.setEnabled(true);
        String eventActionName = getEventActionName(entity);
        // The action name is inserted after the event's uiid marker. For example, with uiid "E1"
        // and name "Sleep", a title containing "E1:=" becomes "E1:=Sleep" before the device name
        // placeholder is rewritten.
        String eventPrefix = scenarioTriggerEvent.getEventUiid() + ":=";
        scenarioTriggerEvent.setTitle(replaceDevName(
                scenarioTriggerEvent.getTitle().replace(eventPrefix, eventPrefix + eventActionName)));
        ModuleLauncher.launch(context, GsonUtils.toJson(scenarioTriggerEvent),
                AddModuleType.ADD_EVENT.getType(), "SmartHome");
    }

    /**
     * Asks the ability service what the device can do. The query type is 0 when type is 0 and 2
     * for any other type. Validity is checked against that query type, but
     * onQueryDeviceAbilitySuccess receives the original type.
     */
    private static void onSelectDevice(HiLinkDeviceInfo selectedDevice, int type, Context context) {
        int queryType = type == 0 ? 0 : 2;
        CatalogInfo catalogInfo = CatalogInfo.builder()
                .id(selectedDevice.getDeviceId())
                .devType(selectedDevice.getDeviceType())
                .prodId(selectedDevice.getProductId())
                .subType(0)
                .type(queryType)
                .build();

        FgcModel.instance().queryAbilities(catalogInfo).enqueue(new NetResultCallback<String>() {
            @Override
            public void onNetResponse(Response<String> response) {
                if (response.isOK()) {
                    DeviceInfo deviceInfo = new DeviceInfo(selectedDevice);
                    String responseBody = response.getBody();
                    // The raw body is kept as a string for the editor screen. The parsed object is
                    // only used for the validity check.
                    JsonObject responseJson = JsonParser.parseString(responseBody).getAsJsonObject();
                    boolean isCapabilityValid = isDeviceCapabilityValid(responseJson, queryType);
                    if (isCapabilityValid) {
                        onQueryDeviceAbilitySuccess(context, deviceInfo, responseBody, type);
                    } else {
                        FastLogger.error("current device has no valid ability");
                        onQueryDeviceAbilityFailed(context);
                    }

                    return;
                }
                FastLogger.error(
                        "scene create device select query response failed, responseCode = {}",
                        response.getCode());
                onQueryDeviceAbilityFailed(context);
            }

            @Override
            public void onFailure(Throwable throwable) {
                onQueryDeviceAbilityFailed(context);
                FastLogger.info(
                        "scene create device select query error, and please try it again!");
            }
        });
    }

    /**
     * Keyword route: it sends one slot describing the device to the inquiry service, using the
     * intent that matches type. If the account is not logged in or the network is not initialized,
     * it returns without opening any screen.
     */
    private static void onSelectedDeviceWithKeyword(
            HiLinkDeviceInfo selectedDevice, int type, Context context) {
        InquirySlot slot = getInquirySlot(selectedDevice);
        ArrayList<InquirySlot> slots = new ArrayList<>();
        slots.add(slot);
        InquiryReq inquiryReq = InquiryReq.builder().intent(getQueryIntent(type)).slots(slots).build();
        HiScenario hiScenario = HiScenario.INSTANCE;
        if (hiScenario.tryAccountLoggedIn() && hiScenario.isNetworkInit()) {
            NetworkService.proxy().inquiry(inquiryReq).enqueue(new NetResultCallback<String>() {
                @Override
                public void onNetResponse(Response<String> response) {
                    if (response.isOK()) {
                        DeviceInfo deviceInfo = new DeviceInfo(selectedDevice);
                        String responseBody = response.getBody();
                        JsonObject responseJson = JsonParser.parseString(responseBody).getAsJsonObject();
                        boolean isCapabilityValid = isDeviceCapabilityValid(responseJson, type);
                        if (isCapabilityValid) {
                            // Sleep and wake-up keywords take the health-wear path, which always
                            // launches the event module. All other keywords go through the
                            // type-based success handler.
                            if (selectedDevice.getKeyWord().equals("gotosleep")
                                    || selectedDevice.getKeyWord().equals("wakeup")) {
                                handleHealthWearDevice(context, responseBody, deviceInfo);
                            } else {
                                onQueryDeviceAbilitySuccess(context, deviceInfo, responseBody, type);
                            }
                        } else {
                            FastLogger.error("current device has no valid ability");
                            onQueryDeviceAbilityFailed(context);
                        }
                        return;
                    }
                    FastLogger.error("scene create device select query response failed");
                    onQueryDeviceAbilityFailed(context);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    onQueryDeviceAbilityFailed(context);
                    FastLogger.info(
                            "scene create device select query error, and please try it again!");
                }
            });
        }
    }

    /**
     * Public entry for preselecting a device. A null device is ignored. Device id, product id and
     * device type must all be non-empty after the cache lookup, or the fallback screen opens. A
     * non-empty keyword picks the inquiry route over the plain ability query.
     */
    public static void preSelectDeviceActionOrEvent(
            HiLinkDeviceInfo selectedDevice, int type, Context context) {
        if (selectedDevice == null) {
            return;
        }
        getDeviceTypeByQueryCache(selectedDevice);
        boolean isInfoComplete = !TextUtils.isEmpty(selectedDevice.getDeviceId())
            && !TextUtils.isEmpty(selectedDevice.getProductId())
            && !TextUtils.isEmpty(selectedDevice.getDeviceType());
        if (!isInfoComplete) {
            onQueryDeviceAbilityFailed(context);
            return;
        }
        if (!TextUtils.isEmpty(selectedDevice.getKeyWord())) {
            onSelectedDeviceWithKeyword(selectedDevice, type, context);
        } else {
            onSelectDevice(selectedDevice, type, context);
        }
    }

    /**
     * True only when instance holds a non-empty "actions" array for ADD_ACTION, or a non-empty
     * "events" array for ADD_EVENT. Any other type gives false.
     */
    private static boolean isDeviceCapabilityValid(JsonObject response, int type) {
        if (type == AddModuleType.ADD_ACTION.getType()) {
            return OptionalX.of(response)
                .map(body -> GsonUtils.optJsonObject(body, "instance"))
                .map(instance -> GsonUtils.optJsonArray(instance, "actions"))
                .filter(field -> field.size() != 0)
                .isPresent();
        } else if (type == AddModuleType.ADD_EVENT.getType()) {
            return OptionalX.of(response)
                .map(body -> GsonUtils.optJsonObject(body, "instance"))
                .map(instance -> GsonUtils.optJsonArray(instance, "events"))
                .filter(field -> field.size() != 0)
                .isPresent();
        }
        return false;
    }

    /**
     * The bundle is newly created and empty, so "from" is null and the source name is always
     * "page_deeplink_push_scenario". Request code 4999 starts SceneCreateActivity for a result.
     */
    private static void onQueryDeviceAbilityFailed(Context context) {
        Bundle bundle = new Bundle();
        String from = bundle.getString("from");
        IntentJumpUtil.jumpForResult(context,
                TextUtils.isEmpty(from) ? "page_deeplink_push_scenario" : from,
                new Intent(context, SceneCreateActivity.class),
                4999,
                false);
    }

    /**
     * Converts the brace placeholder into the hash form. For example, "Open #{context.deviceName}"
     * becomes "Open #context.deviceName#".
     */
    public static String replaceDevName(String title) {
        return title.replace("#{context.deviceName}", "#context.deviceName#");
    }

    /**
     * An empty result opens nothing. Each type is compared on its own, and ADD_HORN_PLAY_ALARM
     * ignores the JSON, using a bundled template instead.
     */
    private static void onQueryDeviceAbilitySuccess(
            Context context, DeviceInfo deviceInfo, String jsonResult, int type) {
        if (TextUtils.isEmpty(jsonResult)) {
            return;
        }
        if (type == AddModuleType.ADD_EVENT.getType()) {
            addEvent(context, jsonResult, deviceInfo);
        }
        if (type == AddModuleType.ADD_ACTION.getType()) {
            addAction(context, jsonResult, deviceInfo);
        }
        if (type == AddModuleType.ADD_HORN_PLAY_ALARM.getType()) {
            addHornPlayAlarm(context, deviceInfo);
        }
    }

    /**
     * Passes the raw ability JSON to the event picker with the preselected flag set.
     */
    private static void addEvent(Context context, String jsonResult, DeviceInfo selectedDevice) {
        Intent intent = new Intent(context, AddEventActivity.class);
        intent.putExtra("actionEventConditionSelect", jsonResult);
        intent.putExtra("isPreSelected", true);
        // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK, since
        // there is no calling task to join.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * Same as addEvent but opens the action picker. Both screens read the same extra names.
     */
    private static void addAction(Context context, String jsonResult, DeviceInfo selectedDevice) {
        Intent intent = new Intent(context, AddActionActivity.class);
        intent.putExtra("actionEventConditionSelect", jsonResult);
        intent.putExtra("isPreSelected", true);
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        SafeIntentUtils.safeStartActivity(context, intent);
    }

    /**
     * Null or empty fields become "" so the format never prints "null". For example, type "T",
     * product "P", id "D" and keyword "wakeup" give
     * "devType(T)&prodId(P)&deviceId(D)&keyWord(wakeup)".
     */
    private static InquirySlot getInquirySlot(HiLinkDeviceInfo deviceInfo) {
        String deviceType = TextUtils.isEmpty(deviceInfo.getDeviceType()) ? "" :
                deviceInfo.getDeviceType();
        String prodId = TextUtils.isEmpty(deviceInfo.getProductId()) ? "" :
                deviceInfo.getProductId();
        String deviceId = TextUtils.isEmpty(deviceInfo.getDeviceId()) ? "" :
                deviceInfo.getDeviceId();
        String keyword = TextUtils.isEmpty(deviceInfo.getKeyWord()) ? "" :
                deviceInfo.getKeyWord();
        String slotValueFormat = "devType(%s)&prodId(%s)&deviceId(%s)&keyWord(%s)";

        String slotValue =
                String.format(Locale.ENGLISH, slotValueFormat, deviceType, prodId, deviceId,
                        keyword);
        return InquirySlot.builder().name("").dataType("String").value(slotValue).build();
    }

    /**
     * Horn alarm requests share the action intent. Any other type gets "", which is still sent as
     * the intent.
     */
    private static String getQueryIntent(int type) {
        if (type == AddModuleType.ADD_EVENT.getType()) {
            return "ui.huawei.selectIoTDeviceEventInfo";
        } else if (type == AddModuleType.ADD_ACTION.getType()
                || type == AddModuleType.ADD_HORN_PLAY_ALARM.getType()) {
            return "ui.huawei.selectIoTDeviceActionInfo";
        } else {
            return "";
        }
    }

    /**
     * Loads the bundled horn alarm template, resolves its resource references, then substitutes
     * the device id and name. An empty template is launched as "". It is always launched with the
     * ADD_ACTION type.
     */
    private static void addHornPlayAlarm(Context context, DeviceInfo selectedDevice) {
        String hornPlayAlarm = FileUtils.getRawResource(R.raw.hiscenario_template_create_action_horn_play_alarm);
        if (TextUtils.isEmpty(hornPlayAlarm)) {
            hornPlayAlarm = "";
        } else {
            hornPlayAlarm = ReflectionUtils.replaceResource(hornPlayAlarm, context);
            hornPlayAlarm = hornPlayAlarm.replace("${deviceId}", selectedDevice.getDeviceId());
            hornPlayAlarm = hornPlayAlarm.replace("${deviceName}", selectedDevice.getDeviceName());
        }
        ModuleLauncher.launch(context, hornPlayAlarm,
                AddModuleType.ADD_ACTION.getType(), "SmartHome");
    }

    /**
     * The cached detail is used only when it exists, has a card, and its card version equals
     * sceneCardVersion. Objects.equals means two null versions count as equal. Any other case
     * fetches from the cloud and later calls handleAsyncAction, and the template id fill happens
     * only on the cached path.
     */
    public void executeAction(String sceneCardVersion) {
        scenarioDetail = getScenarioDtlFromCache();
        if (scenarioDetail == null || scenarioDetail.getScenarioCard() == null ||
            !Objects.equals(scenarioDetail.getScenarioCard().getVersion(), sceneCardVersion)) {
            getScenarioDtlFromCloudAndProcess();
        } else {
            if (TextUtils.isEmpty(scenarioDetail.getScenarioCard().getTemplateId())) {
                scenarioDetail.getScenarioCard().setTemplateId(templateId);
            }
            sceneJsonString = GsonUtils.toJson(scenarioDetail);
            handleSyncAction();
        }
    }

    /**
     * Called from a network callback, so the toast is posted to the UI thread. Code 1010 on
     * "MINE_OPERATE_SCENE" tells listeners to refresh after the scene disappeared.
     */
    private void handleRespNotOk(Response<ScenarioDetail> response) {
        FastLogger.error("scene is not exist");
        LifeCycleBus.getInstance().publish("MINE_OPERATE_SCENE", 1010);
        HiScenario.INSTANCE.runOnUiThread(() -> ToastHelper.showToast(AppContext.getContext().getString(R.string.hiscenario_detail_scenario_is_delete_va)));
        FastLogger.error("scenario not exist, refresh page, responseCode = {}", response.getCode());
    }

    /**
     * Runs on the caller's thread after a cache hit, with both scenarioDetail and sceneJsonString
     * already set.
     */
    public abstract void handleSyncAction();

    /**
     * Runs from the cloud callback after an OK response. scenarioDetail may be null there if the
     * response body was empty.
     */
    public abstract void handleAsyncAction();
}
