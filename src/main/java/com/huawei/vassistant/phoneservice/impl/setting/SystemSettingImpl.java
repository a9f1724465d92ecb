/*
 * Routes voice setting requests to a remote settings connection and turns its asynchronous replies
 * into ActionResponse objects. init picks mode 1 for the system-manager app tag or a special item
 * name, otherwise mode 0, and rebuilds the SettingConnectionManager under lock when the mode
 * changes. processSetting sends the recognition domain and ASR XML as a remote event and returns
 * at once, while the reply arrives later in onSettingResponse. That method parses the reply, fills
 * in text, TTS, jump or card data, stores the result and hands it to the registered callback. jump
 * forwards card-action intents over the same connection, and release tears the connection down.
 */
package com.huawei.vassistant.phoneservice.impl.setting;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.SettingService;
import com.huawei.vassistant.commonservice.api.setting.SystemSettingService;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.commonservice.bean.setting.SettingDisplayResult;
import com.huawei.vassistant.commonservice.bean.setting.Slot;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phoneservice.impl.setting.tools.SettingRequestCreator;
import com.huawei.vassistant.phoneservice.impl.setting.tools.SettingsActionHelper;
import com.huawei.vassistant.phoneservice.impl.setting.tools.SettingsCardCreator;
import com.huawei.vassistant.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@Router(target = SystemSettingService.class)
public class SystemSettingImpl implements SystemSettingService {
    /**
     * Item names that force mode 1 even when the app tag is not the system-manager package.
     */
    public static final List<String> specialItemNames = new ArrayList<>();
    /**
     * Guards every read and replacement of connectionManager in init, jump, processSetting and
     * release.
     */
    public final Object lock = new Object();
    /**
     * Set by processSetting and read by buildResponseText to look up replacement texts by code. If
     * the display result cannot be built, the previous request's value remains.
     */
    public SettingDisplayResult displayResult;
    public SettingService.SettingCallback callback;
    public SettingConnectionManager connectionManager;
    /**
     * Set for each request in processSetting and cleared after a response is handled. It drives
     * first-use detection and the SuperPowerSavingMode exit check.
     */
    public String intentName = "";
    /**
     * Taken from jump intents. While true, fillResponseText leaves display and TTS text unset. It
     * is reset after each handled response and on release.
     */
    public boolean fromCardAction = false;
    /**
     * Set only when a successful reply carries action "cancel"; nothing in this class clears it.
     */
    public AtomicBoolean cancelled = new AtomicBoolean();
    public ActionResponse actionResponse = new ActionResponse();
    /**
     * Holds the request's upload context. The value "bluetoothDeviceList" triggers a delayed
     * Bluetooth voice-context update after a response.
     */
    public String uploadContext;
    static {
        specialItemNames.add("PowerSavingMode");
        specialItemNames.add("ReverseCharging");
        specialItemNames.add("PerformanceMode");
        specialItemNames.add("ScanPerformance");
    }

    @Override
    public void init(Setting setting) {
        VaLog.debug("SystemSettingImpl", "init");
        // Example: an app tag equal to the system-manager package gives 1, and item name
        // "PerformanceMode" with any other tag gives 1; everything else gives 0.
        int mode = (TextUtils.equals(PackageNameConst.SYSTEMMANAGER_PACKAGE, setting.getSettingAppTag())
                || specialItemNames.contains(setting.getItemName())) ? 1 : 0;
        // A fresh response for each init keeps fields from an earlier request out of the one
        // processSetting returns.
        actionResponse = new ActionResponse();
        synchronized (lock) {
            // A connection built for the other mode is destroyed so that the block below creates
            // one with the right mode; a matching mode keeps the existing connection.
            if (connectionManager != null && mode != connectionManager.getMode()) {
                connectionManager.destroy();
                connectionManager = null;
            }
            if (connectionManager == null) {
                connectionManager = new SettingConnectionManager(resultBundle -> {
                    onSettingResponse(resultBundle);
                }, mode);
                // The callback is registered right after construction so replies reach
                // onSettingResponse.
                connectionManager.registerRemoteCallback();
            }
        }
    }

    @Override
    public boolean isAsync() {
        // Results are delivered later through the callback set with setCallback, not through the
        // value processSetting returns.
        return true;
    }

    @Override
    public boolean isHandleAble(Setting setting) {
        VaLog.debug("SystemSettingImpl", "isHandleAble getSettingAppTag: {}", setting.getSettingAppTag());
        return true;
    }

    public final DisplayCardPayload buildDisplayCard(SettingDisplayResult displayResult) {
        // Both the view type name and its JSON object are needed; if either is missing, an empty
        // card is returned.
        if (displayResult.getViewType() == null || displayResult.getViewTypeObject() == null) {
            return DisplayCardBuilder.builder().build();
        }
        VaLog.debug("SystemSettingImpl", "setting cardType: {}", displayResult.getViewType());
        SettingsCardCreator settingsCardCreator = new SettingsCardCreator();
        DisplayCardPayload card;
        switch (displayResult.getViewType()) {
            case "seekbar":
                card = settingsCardCreator.buildSeekBarCard(displayResult);
                break;
            case "switch":
                card = settingsCardCreator.buildSwitchCard(displayResult);
                break;
            // "noDisturb" and "hyperlink" share one card builder; unknown view types get an empty
            // card from the default branch.
            case "noDisturb":
            case "hyperlink":
                card = settingsCardCreator.buildNoDisturbCard(displayResult);
                break;
            // 其他设置类型走通用的卡片
            default:
                card = DisplayCardBuilder.builder().build();
                break;
        }
        return card;
    }

    public static void putSettingExtras(Intent intent, SettingDisplayResult displayResult) {
        intent.putExtra("recognition_domain", displayResult.getBusinessName());
        intent.putExtra("recognition_result", displayResult.getAsrResultXml());
    }

    /**
     * Rebuilds a Setting from a card-action intent's "slot" and "settingsParams" extras. It then
     * writes the recognition domain and ASR XML back into the same intent, so the forwarded remote
     * event carries them.
     */
    public final void fillSettingFromIntent(Setting setting, Intent intent, String handleIntent) {
        setting.setIntentName(handleIntent);
        String slotsStr = SecureIntentUtil.safeGetStringExtra(intent, "slot", "");
        if (!TextUtils.isEmpty(slotsStr)) {
            List<Slot> slots = new ArrayList<>();
            // The "slot" extra holds a single Slot in JSON, so the list always has exactly one
            // element.
            slots.add(GsonUtils.fromJsonSanitized(slotsStr, Slot.class));
            setting.setSlots(slots);
        }
        String paramsJson = SecureIntentUtil.safeGetStringExtra(intent, "settingsParams", "");
        if (!TextUtils.isEmpty(paramsJson)) {
            try {
                JSONObject paramObj = new JSONObject(paramsJson);
                setting.setSettingsParams(paramObj);
            } catch (JSONException e) {
                VaLog.debug("SystemSettingImpl", "parse settingParams exp");
            }
        }
        // If no display result can be built, the intent is forwarded without the recognition
        // extras.
        SettingRequestCreator.buildDisplayResult(setting).ifPresent(result -> {
            putSettingExtras(intent, result);
        });
    }

    @Override
    public void jump(Intent intent) {
        VaLog.debug("SystemSettingImpl", "jump intent: {}", intent);
        // When the extra is absent, the current value is kept, so a true flag persists until a
        // response or release resets it.
        fromCardAction = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "isFromCardAction", fromCardAction);
        String jumpIntentName = SecureIntentUtil.safeGetStringExtra(intent, "intentName", "");
        // Only card actions that name an intent get extras filled; any other intent is forwarded
        // unchanged.
        if (fromCardAction && !TextUtils.isEmpty(jumpIntentName)) {
            fillSettingFromIntent(new Setting(), intent, jumpIntentName);
        }
        synchronized (lock) {
            if (connectionManager != null) {
                connectionManager.handleRemoteEvent(intent);
            }
        }
    }

    public static boolean hasText(String content) {
        return !TextUtils.isEmpty(content);
    }

    public static String getResponseText(String code, SettingDisplayResult settingResult) {
        return settingResult.getResponseTextByRetCode(code);
    }

    public static String getFirstUseResponse(SettingDisplayResult settingResult) {
        return settingResult.getResponseTextByRetCode("first_use_response");
    }

    public static boolean hasTextValue(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Returns empty for blank input, a "hyperlink" view type or invalid JSON; onSettingResponse
     * treats each of these as an empty reply. Otherwise the reply's text and TTS responses are
     * replaced through buildResponseText before it is converted to SettingDisplayResult.
     */
    public final Optional<SettingDisplayResult> parseDisplayResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return Optional.empty();
        }
        boolean isFirstUse = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(result);
            // 卡片的跳转动作时特殊处理
            String viewType = jsonObject.optString("viewType", "");
            if ("hyperlink".equals(viewType)) {
                return Optional.empty();
            }
            // First use requires both the helper's check on the current intentName and an
            // errorCode other than -1.
            isFirstUse = SettingsActionHelper.isFirstUse2(intentName) && isNoErrorCode(jsonObject);
            // 替换 textReply内容
            jsonObject.put("textResponse",
                    buildResponseText(jsonObject.optString("textResponseCode"), isFirstUse,
                            jsonObject.optString("textResponse")));
            // 替换 tts内容
            jsonObject.put("ttsResponse",
                    buildResponseText(jsonObject.optString("ttsResponseCode"), isFirstUse,
                            jsonObject.optString("ttsResponse")));
            SettingDisplayResult ret = GsonUtils.fromJsonSanitized(jsonObject.toString(), SettingDisplayResult.class);
            if (ret != null) {
                if (!TextUtils.isEmpty(ret.getViewType())) {
                    // The view type names a key in the same JSON that holds the card data. For
                    // example, viewType "switch" attaches jsonObject.optJSONObject("switch").
                    ret.setViewTypeObject(jsonObject.optJSONObject(ret.getViewType()));
                }
            }
            return Optional.ofNullable(ret);

        } catch (JSONException e) {
            VaLog.warn("SystemSettingImpl", "Error occurred while processing setting result.");
            return Optional.empty();
        } finally {
            // Runs on every exit path, but isFirstUse stays false for the hyperlink return and for
            // parse failures before it is computed. When it fires, it reports the guide event and
            // stores true under intentName + "_used".
            if (isFirstUse && isNoErrorCode(jsonObject)) {
                CommonOperationReport.reportAddGuideEvent(SettingsActionHelper.getIntentValue(intentName));
                // 上报后修改状态
                AppManager.BaseStorage.appShareKvPrimary.set(intentName + "_used", true);
            }
        }
    }

    /**
     * The base text is the stored displayResult's response for the code if non-empty, otherwise
     * originText, otherwise "". On first use, a non-empty "first_use_response" overrides it.
     * Example: code "c1" with no mapped text and originText "Done" gives "Done"; on first use with
     * first_use_response "Welcome", it gives "Welcome".
     */
    public final String buildResponseText(String code, boolean isFirstUse, String originText) {
        String resText = Optional.ofNullable(displayResult)
                .map(result -> getResponseText(code, result))
                .filter(str -> hasText(str))
                .orElse(Optional.ofNullable(originText).orElse(""));
        return isFirstUse ? Optional.ofNullable(displayResult)
                .map(result -> getFirstUseResponse(result))
                .filter(str -> hasTextValue(str))
                .orElse(resText) : resText;
    }

    /**
     * Only an errorCode of -1 counts as an error. A missing key, any other number, or a
     * non-numeric value (which optInt reads as 0) all count as no error.
     */
    public final boolean isNoErrorCode(JSONObject jsonResult) {
        if (!jsonResult.has("errorCode")) {
            return true;
        }
        return jsonResult.optInt("errorCode") != -1;
    }

    @Override
    public ActionResponse processSetting(Setting setting) {
        // A null intent name becomes "" so later contains checks and key concatenation never see
        // null.
        intentName = Optional.ofNullable(setting.getIntentName()).orElse("");
        uploadContext = setting.getUploadContext();
        // Runs before the request is sent and may block for up to 500 ms.
        stopBluetoothScoIfNeeded(setting);
        Optional<SettingDisplayResult> displayResultOptional = SettingRequestCreator.buildDisplayResult(setting);
        if (displayResultOptional.isPresent()) {
            displayResult = displayResultOptional.get();
            VaLog.debug("SystemSettingImpl",
                String.format(Locale.ROOT, "process settingRequest name=%s, asrXml=%s", displayResult.getBusinessName(),
                    displayResult.getAsrResultXml()));
            // Carries the same two extras that putSettingExtras writes, sent as a remote event
            // over the current connection.
            Intent handleIntent = new Intent();
            handleIntent.putExtra("recognition_domain", displayResult.getBusinessName());
            handleIntent.putExtra("recognition_result", displayResult.getAsrResultXml());
            synchronized (lock) {
                if (connectionManager != null) {
                    connectionManager.handleRemoteEvent(handleIntent);
                }
            }
            // The delay measurement started here is ended in onSettingResponse.
            DelayReporter.DelayState.OPERATION_APP.duration = System.currentTimeMillis();
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
            // Engine operation 1 is set on the response returned now, while the real result
            // arrives later through the callback. If the build fails, actionResponse is returned
            // unchanged.
            actionResponse.setEngineOperation(1);
        } else {
            VaLog.warn("SystemSettingImpl", "failed to build business result");
        }
        return actionResponse;
    }

    @Override
    public void release() {
        VaLog.info("SystemSettingImpl", "release");
        synchronized (lock) {
            if (connectionManager != null) {
                connectionManager.destroy();
                connectionManager = null;
            }
        }
        // Card-action state is cleared together with the connection.
        fromCardAction = false;
    }

    @Override
    public void removeCallBack() {
        this.callback = null;
    }

    @Override
    public void setCallback(SettingService.SettingCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the first non-empty value among "handle_result", "settings_result" and
     * "manualtip_result". A null bundle gives "", and if all three are empty, the last lookup's
     * value is returned.
     */
    public final String extractResultText(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        String textResult = SecureIntentUtil.safeGetStringFromBundle(bundle, "handle_result");
        if (!TextUtils.isEmpty(textResult)) {
            return textResult;
        }
        textResult = SecureIntentUtil.safeGetStringFromBundle(bundle, "settings_result");
        if (!TextUtils.isEmpty(textResult)) {
            return textResult;
        }
        textResult = SecureIntentUtil.safeGetStringFromBundle(bundle, "manualtip_result");
        if (!TextUtils.isEmpty(textResult)) {
            return textResult;
        }
        return textResult;
    }

    public final void setJumpTarget(String target, ActionResponse actionResponse) {
        VaLog.debug("SystemSettingImpl", "settingTarget: {}", target);
        Intent jumpIntent = new Intent();
        jumpIntent.putExtra("target", target);
        jumpIntent.putExtra("action", "jump");
        actionResponse.setJumpIntent(jumpIntent);
    }

    /**
     * Ends the delay measurement started in processSetting, parses the reply text and converts it
     * into a new ActionResponse delivered to the callback.
     */
    public final void onSettingResponse(Bundle resultBundle) {
        DelayReporter.getInstance().reportEnd(DelayReporter.DelayState.OPERATION_APP);
        String responseText = extractResultText(resultBundle);
        VaLog.debug("SystemSettingImpl", "setting response: {}", responseText);
        Optional<SettingDisplayResult> settingResultOptional = parseDisplayResult(responseText);
        // An unparseable or empty reply still notifies the callback with a blank response, so the
        // caller is not left waiting.
        if (!settingResultOptional.isPresent()) {
            fromCardAction = false;
            SettingService.SettingCallback cb = callback;
            if (cb != null) {
                cb.onResult(new ActionResponse());
            }
            return;
        }
        SettingDisplayResult settingResult = settingResultOptional.get();
        VaLog.info("SystemSettingImpl", "setting display: {}", settingResult.getTarget());
        String target = !TextUtils.isEmpty(settingResult.getTarget()) ? settingResult.getTarget() : "";
        ActionResponse actionResponse = new ActionResponse();
        actionResponse.setErrorCode(String.valueOf(settingResult.getErrorCode()));
        // On success with TTS, a "cancel" action sets cancelled instead of filling texts.
        // Otherwise, any non-empty text response fills texts even when the error code is non-zero.
        // Example: errorCode 1 with textResponse "Failed" shows "Failed" unless the request came
        // from a card action.
        if (settingResult.getErrorCode() == 0 && !TextUtils.isEmpty(settingResult.getTtsResponse())) {
            if (!"cancel".equals(settingResult.getAction())) {
                fillResponseText(settingResult, actionResponse);
            } else {
                cancelled.set(true);
            }
        } else if (!TextUtils.isEmpty(settingResult.getTextResponse())) {
            fillResponseText(settingResult, actionResponse);
        } else {
            VaLog.debug("SystemSettingImpl", "other response: {}", settingResult.getTextResponse());
        }

        if (settingResult.getErrorCode() == 0) {
            String action = settingResult.getAction();
            VaLog.debug("SystemSettingImpl", "getAction: {}", action);
            if ("jump".equals(action)) {
                setJumpTarget(target, actionResponse);
            } else if (TextUtils.equals(target, "SuperPowerSavingMode") && !intentName.contains("jump")) {
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
                fromCardAction = false;
                return;
            } else {
                VaLog.debug("SystemSettingImpl", "buildSettingCard");
                if (settingResult.getViewTypeObject() != null) {
                    // optBoolean yields false when "isNewSession" is absent.
                    actionResponse.setNewSession(settingResult.getViewTypeObject().optBoolean("isNewSession"));
                }
                actionResponse.setUiPayload(buildDisplayCard(settingResult));
            }
        }

        // Stored so that processSetting returns it if init has not replaced it since.
        this.actionResponse = actionResponse;
        fromCardAction = false;
        intentName = "";
        VaLog.debug("SystemSettingImpl", "actionResponse: {}", actionResponse);
        SettingService.SettingCallback cb = callback;
        if (cb != null) {
            cb.onResult(actionResponse);
            // The Bluetooth context is refreshed 300 ms later only when a callback exists,
            // uploadContext is "bluetoothDeviceList" and the card object has "enabled" set to
            // true.
            if ("bluetoothDeviceList".equals(uploadContext)
                    && settingResult.getViewTypeObject() != null
                    && settingResult.getViewTypeObject().optBoolean("enabled", false)) {
                AppExecutors.executeDelayed(this::updateBluetoothContext, 300L, "updateBtDeviceEvent");
                uploadContext = "";
            }
        } else {
            VaLog.error("SystemSettingImpl", "settingCallback is null");
        }
    }

    public final void fillResponseText(SettingDisplayResult settingResult, ActionResponse actionResponse) {
        // Responses to card actions get neither display text nor TTS.
        if (!TextUtils.isEmpty(settingResult.getTextResponse()) && !fromCardAction) {
            actionResponse.setDisplayText(settingResult.getTextResponse());
        }
        if (!TextUtils.isEmpty(settingResult.getTtsResponse()) && !fromCardAction) {
            actionResponse.setTtsString(settingResult.getTtsResponse());
        }
    }

    // 更新已配对蓝牙设备的语音上下文
    public final void updateBluetoothContext() {
        // Cleared here as well, because this runs on a delayed executor after onSettingResponse.
        uploadContext = "";
        JsonObject payload = buildBluetoothJson();
        AppManager.SDK.updateVoiceContext(
            VoiceContextUtil.buildVoiceContext("Bluetooth", "BluetoothResultInfo",
                payload));
    }

    /**
     * Builds the context payload with "bluetoothSwitch" always set to true and one entry per
     * bonded device returned by QueryBtDevice.
     */
    public static JsonObject buildBluetoothJson() {
        JsonObject payload = new JsonObject();
        JsonArray jsonArray = new JsonArray();

        VoiceRouter.createService(QueryBtDevice.class).getBondedDevices().forEach(device -> {
            addBluetoothDevice(jsonArray, device);
        });
        payload.addProperty("bluetoothSwitch", true);
        payload.add("bluetoothDevices", jsonArray);
        return payload;
    }

    public static void addBluetoothDevice(JsonArray jsonArray, BluetoothDevice device) {
        JsonObject json = new JsonObject();
        json.addProperty("deviceName", BluetoothUtil.getDeviceName(device));
        json.addProperty("aliasName", BluetoothUtil.getDeviceAlias(device));
        jsonArray.add(json);
    }

    /**
     * Stops SCO only for media-volume intents while A2DP is connected and SCO is up, then blocks
     * the caller until the disconnect runnable fires or 500 ms pass.
     */
    public final void stopBluetoothScoIfNeeded(Setting setting) {
        HeadsetScoService headsetScoService = VoiceRouter.createService(HeadsetScoService.class);
        boolean isNeedStopSco = SettingRequestCreator.isMediaVolumeIntent(setting) && BluetoothUtil.isA2dpConnected()
                && headsetScoService.isScoConnected();
        if (isNeedStopSco) {
            VaLog.info("SystemSettingImpl", "tryStopBluetoothSco start");
            boolean result = false;
            CountDownLatch countDownLatch = new CountDownLatch(1);
            headsetScoService.setDisconnectRunnable(countDownLatch::countDown);
            headsetScoService.stopBluetoothSco();
            try {
                // A timeout returns false and is only logged; the setting request goes on either
                // way.
                result = countDownLatch.await(500, TimeUnit.MILLISECONDS);
                VaLog.info("SystemSettingImpl", "tryStopBluetoothSco end: {}", result);
            } catch (InterruptedException e) {
                VaLog.error("SystemSettingImpl", "tryStopBluetoothSco Exception");
            }
        }
    }
}
