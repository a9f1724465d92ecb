/*
 * Routes assistant setting commands to handler methods by intent name and builds the
 * ActionResponse that goes back to the engine. The constructor fills switchFunction with
 * intent-name-to-method entries. isHandleAble checks that table, and processSetting dispatches
 * through it. Handlers either write a stored value (the continue-dialog switch or the default
 * navigation app) or put texts and a jump intent on the response; several only return an empty
 * response. Reply texts come from the setting's responses whose result code is OK.
 */
package com.huawei.vassistant.phoneservice.impl.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.VaSettingService;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.commonservice.util.ResponseUtil;
import com.huawei.vassistant.commonservice.util.SettingUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.tools.ConversationCardCreator;
import com.huawei.vassistant.phonebase.util.BaseDefaultAppUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NavigationUtil;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.vassistant.router.Router;
import com.huawei.ziri.util.ProfileDefaultApp;

import java.util.List;

@Router(target = VaSettingService.class)
public class VaSettingImpl implements VaSettingService {
    /**
     * Keyed by intent name. Several names share one handler, which then reads the intent name
     * itself where the direction matters, as changeContinueDialog does.
     */
    public SwitchFunction<Setting, ActionResponse> switchFunction = new SwitchFunction<>();

    public VaSettingImpl() {
        switchFunction.register("CHANGE_DEFAULT_NAVIGATION_APP", this::changeNavigationApp);
        switchFunction.register("SET_VOICE_ASSISTANT_CONVERSATION", this::jumpToContinueDialog);
        switchFunction.register("conversation.jump", this::jumpToContinueDialog);
        switchFunction.register("TURN_OFF_VOICE_ASSISTANT_CONVERSATION", this::changeContinueDialog);
        switchFunction.register("TURN_ON_VOICE_ASSISTANT_CONVERSATION", this::changeContinueDialog);
        switchFunction.register("VoiceBroadcast.on", this::changeVoiceBroadcast);
        switchFunction.register("VoiceBroadcast.off", this::changeVoiceBroadcast);
        switchFunction.register("Voiceprint.on", this::updateVoicePrint);
        switchFunction.register("Voiceprint.off", this::updateVoicePrint);
    }

    @Override
    public void init(Setting setting) {
        VaLog.debug("VaSettingImpl", "init");
    }

    @Override
    public ActionResponse processSetting(Setting setting) {
        // An intent name with no registered handler yields a new, empty ActionResponse instead of
        // null.
        return switchFunction.applyOptional(setting.getIntentName(), setting).orElseGet(ActionResponse::new);
    }

    @Override
    public void jump(Intent intent) {
        VaLog.debug("VaSettingImpl", "intent: {}", intent);
        // Started from the application context, so the intent needs FLAG_ACTIVITY_NEW_TASK, as the
        // one built by jumpToContinueDialog has.
        IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    @Override
    public boolean isHandleAble(Setting setting) {
        return switchFunction.contains(setting.getIntentName());
    }

    @Override
    public void release() {
        VaLog.debug("VaSettingImpl", "release");
    }

    @Override
    public ActionResponse changeContinueDialog(Setting setting) {
        // Only the exact TURN_ON name gives true. TURN_OFF, and any other name routed here, stores
        // false.
        boolean isSwitchOpen = "TURN_ON_VOICE_ASSISTANT_CONVERSATION".equals(setting.getIntentName());
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
        kv.set("continue_dialog_switch", isSwitchOpen);
        // When FeatureCustUtil.isXiaoyiApp is set, 2 is also written under
        // continue_dialog_switch_modify, next to the switch value.
        if (FeatureCustUtil.isXiaoyiApp) {
            kv.set("continue_dialog_switch_modify", 2);
        }
        ActionResponse actionResponse = new ActionResponse();
        actionResponse.setIntentName("conversation");
        actionResponse.setUiPayload(ConversationCardCreator.createConversationCard(isSwitchOpen));
        // ResponseUtil picks the texts from the setting's responses using result code OK and an
        // empty default. first becomes the display text and second the TTS text.
        Pair<String, String> ttsAndDisplay = ResponseUtil.generateResponse(setting.getResponses(),
                "OK", "");
        actionResponse.setDisplayText(ttsAndDisplay.first);
        actionResponse.setTtsString(ttsAndDisplay.second);
        actionResponse.setEngineOperation(1);
        return actionResponse;
    }

    @Override
    public ActionResponse changeCustomSetting(Setting setting) {
        // Not registered in switchFunction, so it is reached only by a direct call.
        return new ActionResponse();
    }

    @Override
    public ActionResponse changeNavigationApp(Setting setting) {
        // The first response whose result code is "OK" (case-insensitive) supplies the
        // texts. With no such response, both texts are empty strings.
        Pair<String, String> ttsAndDisplay = setting.getResponses().stream()
                .filter(VaSettingImpl::isOkResult)
                .map(VaSettingImpl::toDisplayTtsPair)
                .findFirst()
                .orElseGet(VaSettingImpl::emptyDisplayTtsPair);
        // Reads the normalValue of the packageName slot. It is accepted only when non-empty and
        // present in NavigationUtil's list of available navigation apps.
        String naviPackageName = SettingUtil.getSlotConfigValue(setting, "packageName", "normalValue");
        VaLog.debug("VaSettingImpl", "naviPackageName: {}", naviPackageName);
        boolean isPackageNameValid = !TextUtils.isEmpty(naviPackageName) && NavigationUtil.getAvailableNaviApps().contains(naviPackageName);
        ActionResponse actionResponse = new ActionResponse();
        // For an invalid package only the TTS text is set, with no display text. The preference
        // settings screen is opened and nothing is saved.
        if (!isPackageNameValid) {
            VaLog.debug("VaSettingImpl", "isPackageName inValid");
            actionResponse.setEngineOperation(1);
            actionResponse.setTtsString(ttsAndDisplay.second);
            ProfileUtil.startPredilectionSettings(AppConfig.getAppContext());
            return actionResponse;
        }

        // Saving fails only when no installed candidate apps exist. The response then gets engine
        // operation 4 and no texts.
        if (!saveNavigationApp(naviPackageName)) {
            actionResponse.setEngineOperation(4);
            return actionResponse;
        }

        actionResponse.setDisplayText(ttsAndDisplay.first);
        actionResponse.setTtsString(ttsAndDisplay.second);
        actionResponse.setEngineOperation(1);
        return actionResponse;
    }

    @Override
    public ActionResponse changeVoiceBroadcast(Setting setting) {
        VaLog.info("VaSettingImpl", "not support changeVoiceBroadcast");
        return new ActionResponse();
    }


    /**
     * Stores packageName as the default navigation app in the profile and reports the switch.
     * Returns false without writing anything when getInstalledCandidates is empty.
     */
    public final boolean saveNavigationApp(String packageName) {
        List<String> naviDefaultApps = BaseDefaultAppUtils.getInstalledCandidates("key_profile_default_navigation_app");
        if (naviDefaultApps.isEmpty()) {
            VaLog.warn("VaSettingImpl", "no available apps !");
            return false;
        }

        ProfileDefaultApp defaultApp = ProfileUtil.getDefaultApp("key_profile_default_navigation_app");
        // When isDefaultAppChanged reports a change, the profile's app list is replaced with the
        // installed candidates before the new name is set.
        if (BaseDefaultAppUtils.isDefaultAppChanged("key_profile_default_navigation_app", defaultApp)) {
            defaultApp.setAppList(naviDefaultApps);
        }

        defaultApp.setAppName(packageName);
        ProfileUtil.saveDefaultApp("key_profile_default_navigation_app", defaultApp);
        // Reported only after saving, so the report sees the profile already holding the new name.
        BaseDefaultAppUtils.reportDefaultAppSwitch("key_profile_default_navigation_app", defaultApp, "2");
        return true;
    }

    @Override
    public ActionResponse updateVoicePrint(Setting setting) {
        // Registered for both Voiceprint.on and Voiceprint.off, but it changes nothing and returns
        // an empty response.
        return new ActionResponse();
    }

    /**
     * A null result code never matches, because equalsIgnoreCase is called on the literal.
     */
    public static boolean isOkResult(Setting.Response response) {
        return "OK".equalsIgnoreCase(response.getResultCode());
    }

    public static Pair<String, String> toDisplayTtsPair(Setting.Response response) {
        return new Pair<>(response.getDisplayText(), response.getTtsText());
    }

    public static Pair<String, String> emptyDisplayTtsPair() {
        return new Pair<>("", "");
    }

    /**
     * Only attaches the continue-dialog settings activity to the response as its jump intent;
     * nothing here starts it. NEW_TASK is added because the component is built from the
     * application context.
     */
    public ActionResponse jumpToContinueDialog(Setting setting) {
        ActionResponse actionResponse = new ActionResponse();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(AppConfig.getAppContext(), "com.huawei.vassistant.voiceui.setting.continuedialog.ContinueDialogActivity"));
        actionResponse.setJumpIntent(intent);
        Pair<String, String> ttsAndDisplay = ResponseUtil.generateResponse(setting.getResponses(),
                "OK", "");
        actionResponse.setDisplayText(ttsAndDisplay.first);
        actionResponse.setTtsString(ttsAndDisplay.second);
        return actionResponse;
    }
}
