/*
 * Handles the Settings actions. CheckAPILevel reads the target settings app's API level, either
 * from Settings metadata or from a content provider, compares it with the request's minimum, and
 * reports the outcome as a SettingAPILevel voice context. Common and Action pass a Setting to
 * SettingService. Each ActionResponse, whether it is returned directly or arrives later through
 * the service callback, goes through parseResponse. That method shows text, speaks, displays
 * cards, and stores a jump intent. SettingJump later launches the stored intent, so it depends on
 * an earlier parsed response.
 */
package com.huawei.vassistant.commonaction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.SettingAdapter;
import com.huawei.vassistant.commonservice.api.setting.SettingService;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;

import java.util.Optional;
import java.util.UUID;

/**
 * CommonAction setting
 *
 */
public class CommonSettingActionGroup extends BaseActionGroup {
    private static final String TAG = "CommonSettingActionGroup";

    /**
     * Provider URI, call method and result key that getSystemManagerVersion uses to read the
     * feature level for any app tag other than Settings.
     */
    private static final String FEATURE_LEVEL_PROVIDER = "content://com.huawei.systemmanager.provider.FeatureLevelProvider";

    private static final String FEATURE_LEVEL_PROVIDER_METHOD = "HivoiceSupport";

    private static final String FEATURE_LEVEL_KEY = "FeatureLevel";

    /**
     * Used when minAPILevel does not parse. INVALID_API_LEVEL (-1) marks a level that could not be
     * read, and it fails the check against this default of 1.
     */
    private static final int DEFAULT_MIN_API_LEVEL = 1;
    private static final int INVALID_API_LEVEL = -1;

    /**
     * Overwritten by every parsed response, including with null. processJumpSetting reads it.
     */
    private Intent pendingJumpIntent;
    /**
     * A fresh UUID is set before each processSetting call. It is stamped on every card from that
     * request, including cards delivered later through the callback, so they share one id.
     */
    private String settingCardId;

    /**
     * Catches RuntimeException as well as NameNotFoundException, so any lookup failure gives an
     * empty Optional instead of throwing.
     */
    private Optional<ApplicationInfo> getApplicationInfo(PackageManager packageManager) {
        Optional<ApplicationInfo> applicationInfoOptional;
        try {
            applicationInfoOptional = Optional.of(packageManager.getApplicationInfo(
                    "com.android.settings", PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.e(TAG, "getApplicationInfo NameNotFoundException");
            applicationInfoOptional = Optional.empty();
        }
        return applicationInfoOptional;
    }

    /**
     * Gets the level through ContentResolver.call. An untrusted URI, a null bundle, a missing key,
     * or an IllegalArgumentException or SecurityException all result in -1.
     */
    private int getSystemManagerVersion() {
        Uri url = Uri.parse(FEATURE_LEVEL_PROVIDER);
        if (!SecurityComponentUtils.isTrustedProvider(url)) {
            VaLog.i(TAG, "isSupportSystemManagerInterface uri invalid");
            return -1;
        }

        try {
            Bundle bundle = AppConfig.getAppContext().getContentResolver()
                    .call(url, FEATURE_LEVEL_PROVIDER_METHOD, null, null);
            // The key is checked before reading, so the default of 0 only matters if the stored
            // value is not an int.
            if (bundle != null && bundle.containsKey(FEATURE_LEVEL_KEY)) {
                return bundle.getInt(FEATURE_LEVEL_KEY, 0);
            }
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "FeatureLevel query error: IllegalArgumentException");
        } catch (SecurityException e) {
            VaLog.e(TAG, "SecurityException: SecurityException");
        }

        return INVALID_API_LEVEL;
    }

    /**
     * Get system setting api level
     *
     * @return INVALID_API_LEVEL when the level cannot be read
     */
    private int getSystemSettingApiLevel() {
        // Each missing link (no app info, or null metaData, since Optional.map turns a null result
        // into empty) and a missing hw.hivoice_api_level key all collapse to INVALID_API_LEVEL.
        return Optional.of(AppConfig.getAppContext())
                .map(Context::getPackageManager)
                .flatMap(this::getApplicationInfo)
                .map(applicationInfo -> applicationInfo.metaData)
                .map(metaData -> metaData.getInt("hw.hivoice_api_level", INVALID_API_LEVEL))
                .orElse(INVALID_API_LEVEL);
    }

    private int getTargetApiLevel(String packageName) {
        // Only the exact Settings package name reads metadata. Every other tag, including the
        // empty default from checkApiLevel, queries the provider.
        if ("com.android.settings".equals(packageName)) {
            return getSystemSettingApiLevel();
        } else {
            return getSystemManagerVersion();
        }
    }

    /**
     * Shared by the synchronous return and the async callback. Callers pass setting.isNeedTts() as
     * isFromDm, which controls whether display text and speech are emitted and whether the engine
     * operation is returned.
     */
    private int parseResponse(ActionResponse response, boolean isFromDm) {
        VaLog.v(TAG, "actionResponse result: {}", response);
        if (isFromDm && !TextUtils.isEmpty(response.getDisplayText())) {
            sendRobotContentToUi(response.getDisplayText());
        }
        if (isFromDm && response.isNeedTts()) {
            Intent intent = new Intent();
            sendTextToSpeak(response.getErrorCode(), response.getTtsString(), intent);
        }
        if (response.getUiPayload() != null) {
            // A payload may have no card. The id is stamped only when a card exists, and the
            // payload is still posted either way.
            Optional.ofNullable(response.getUiPayload().getCard())
                    .ifPresent(ui -> ui.setId(settingCardId));
            // For a new session, the card goes through the intention executor callback. Otherwise
            // it is posted on the VOICE_UI bus as CARD_DISPLAY. Both paths also post
            // REFRESH_CARD_DATA to XIAO_YI_APP.
            if (response.isNewSession()) {
                sendCardMsgToUi(UiMessageType.CARD_DISPLAY, response.getUiPayload());
                VaBus.post("XIAO_YI_APP", new VaMessage(CommonActionEvent.REFRESH_CARD_DATA, response.getUiPayload()));
            } else {
                VaBus.post("VOICE_UI", new VaMessage(VaEvent.CARD_DISPLAY, response.getUiPayload()));
                VaBus.post("XIAO_YI_APP", new VaMessage(CommonActionEvent.REFRESH_CARD_DATA, response.getUiPayload()));
            }
        }
        // Stored before the isFromDm check, so every response replaces the pending intent, and a
        // response without one clears it.
        this.pendingJumpIntent = response.getJumpIntent();
        // When isFromDm is false the result is always 0, whatever engine operation the response
        // carries.
        if (!isFromDm) {
            return 0;
        }
        return response.getEngineOperation();
    }

    /**
     * resultCode is "ok" when supported, "error_not_support" when the level is -1, and
     * "api_level_nomatch" otherwise. For example, target 3 with a minimum of 5 sends
     * api_level_nomatch with APILevel "3". The session may be null if none was shared.
     */
    private void sendCheckApiLevelResultToDm(boolean isSupport, int targetApiLevel, String settingAppTag) {
        JsonObject content = new JsonObject();
        content.addProperty("resultCode", isSupport ? "ok"
                : targetApiLevel == INVALID_API_LEVEL ? "error_not_support" : "api_level_nomatch");
        content.addProperty("APILevel", String.valueOf(targetApiLevel));
        content.addProperty("settingAppTag", settingAppTag);
        Optional<Session> sessionOptional = getSharedDataInDialog("recognize_session", Session.class);
        Session session = sessionOptional.orElse(null);
        VoiceRouter.createService(AiAssistant.class)
                .updateVoiceContext(VoiceContextUtil.buildVoiceContextWithSession("System",
                        "SettingAPILevel", content, session));
    }

    /**
     * CheckAPILevel
     *
     * @param setting: Setting instance
     * @return result
     */
    @Action(name = "CheckAPILevel", nameSpace = "Settings")
    public int checkApiLevel(Setting setting) {
        // A null setting returns 2 without reporting anything.
        if (setting == null) {
            return 2;
        }

        // A missing minimum becomes "1", and an unparsable one falls back to
        // DEFAULT_MIN_API_LEVEL. Example: minimum "3" against a Settings metadata level of 2 gives
        // isSupport false, a report of api_level_nomatch, and a return of 2.
        final String minApiLevel = Optional.ofNullable(setting.getMinAPILevel())
                .orElse("1");

        final String settingAppTag = Optional.ofNullable(setting.getSettingAppTag()).orElse("");

        final int targetApiLevel = getTargetApiLevel(settingAppTag);

        final boolean isSupport = targetApiLevel >= NumberUtil.parseIntOrDefault(minApiLevel, DEFAULT_MIN_API_LEVEL);

        VaLog.v(TAG, "targetApiLevel:{}, minApiLevel:{}", targetApiLevel, minApiLevel);
        VaLog.d(TAG, "CheckAPILevel isSupport:{}", isSupport);
        sendCheckApiLevelResultToDm(isSupport, targetApiLevel, settingAppTag);
        return isSupport ? 0 : 2;
    }

    /**
     * clear
     */
    @Override
    public void clear() {
        // Calls the base clear first, then releases the setting service.
        super.clear();
        SettingService settingService = VoiceRouter.createService(SettingAdapter.class);
        settingService.release();
    }

    @Action(name = "Common", nameSpace = "Settings", operateType = OperateType.OPER_APP)
    public int processCommonSetting(Setting setting) {
        // Null or empty parameters return 1 before the service is touched. processSettings, by
        // contrast, returns 0 for null.
        if (setting == null || setting.isParamEmpty()) {
            return 1;
        }
        VaLog.d(TAG, "setting intentName is {}", setting.getIntentName());
        SettingService settingService = VoiceRouter.createService(SettingAdapter.class);
        // The callback is registered and the card id generated before processSetting, so responses
        // delivered during or after the call are parsed with the same card id.
        settingService.init(setting);
        settingService.setCallback(result -> parseResponse(result, setting.isNeedTts()));
        settingCardId = UUID.randomUUID().toString();
        ActionResponse actionResponse = settingService.processSetting(setting);
        return parseResponse(actionResponse, setting.isNeedTts());
    }

    @Action(name = "CommonJump", nameSpace = "Settings", operateType = OperateType.OPER_APP)
    public int processJump(Payload payload) {
        // The payload is ignored. The service is asked to jump with a null intent, and the method
        // returns 0 regardless.
        SettingService settingService = VoiceRouter.createService(SettingAdapter.class);
        settingService.jump(null);
        return 0;
    }

    @Action(name = "SettingJump", nameSpace = "Interaction", operateType = OperateType.OPER_APP)
    public int processJumpSetting(Payload payload) {
        // Acts only if a parsed response left an intent. It then jumps and posts EXIT_HALF_SCREEN
        // to the voice UI. Either way it returns 0.
        if (pendingJumpIntent != null) {
            SettingService settingService = VoiceRouter.createService(SettingAdapter.class);
            settingService.jump(pendingJumpIntent);
            VaBus.post("VOICE_UI", new VaMessage(FloatUiEvent.EXIT_HALF_SCREEN));
        }
        return 0;
    }

    /**
     * processSettings
     *
     * @param setting: Setting instance
     * @return result
     */
    @Action(name = "Action", nameSpace = "Settings")
    public int processSettings(Setting setting) {
        // Null returns 0 here, and there is no isParamEmpty check, unlike processCommonSetting.
        // The remaining steps mirror that method.
        if (setting == null) {
            return 0;
        }
        VaLog.d(TAG, "setting intentName is {}", setting.getIntentName());
        SettingService settingService = VoiceRouter.createService(SettingAdapter.class);
        settingService.init(setting);
        settingService.setCallback(result -> parseResponse(result, setting.isNeedTts()));
        settingCardId = UUID.randomUUID().toString();
        ActionResponse actionResponse = settingService.processSetting(setting);
        return parseResponse(actionResponse, setting.isNeedTts());
    }

    /**
     * sendCardMsgToUi
     *
     * @param messageType messageType
     * @param uiPayload   uiPayload
     */
    public void sendCardMsgToUi(UiMessageType messageType, UiPayload uiPayload) {
        // The message carries the current session. If no intention executor callback is set, the
        // card is dropped without error.
        VoiceKitMessage voicekitMsg = VoiceKitMessage
                .buildUiMessage(messageType, uiPayload, getCurrentSession());
        IntentionExecutorInterface.CallBack callBack = this.intentionExecutorCallBack;
        if (callBack != null) {
            callBack.onUiProcess(voicekitMsg);
        }
    }
}
