/*
 * Serves setting intents by looking up the intent name in switchFunction and running the
 * open/close, set or check handler. Each handler first calls checkSettingValid, which gets an
 * ability for the item name from SettingAbilityFactory and stores it in the shared ability field.
 * operateSwitch, the check and jump all use that field afterwards, so validation must run first.
 * Replies are built by ResponseUtil from the setting's response templates, keyed by an error code.
 * init records the intent name and clears jumpPending, setSwitch sets it, and jump reads both to
 * decide whether to open the page.
 */
package com.huawei.vassistant.phoneservice.impl.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.CustomSettingService;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.commonservice.util.ResponseUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.tools.SettingCardCreator;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phoneservice.impl.setting.ability.PseudoSettingAbility;
import com.huawei.vassistant.phoneservice.impl.setting.ability.SettingAbilityInterface;
import com.huawei.vassistant.phoneservice.impl.setting.ability.direct.EarPlayAbility;
import com.huawei.vassistant.router.Router;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * custom setting impl
 *
 */
@Router(target = CustomSettingService.class)
public class CustomSettingImpl implements CustomSettingService {

    /**
     * Items that get no setting card after a successful open or close. voiceBroadcast is decided
     * separately in shouldShowCard.
     */
    public static final List<String> noCardItems = Arrays.asList("power",
            "automaticRotation", "ringerMode.silent", "ringerMode.normal", "ringerMode.vibrate");
    /**
     * Starts as PseudoSettingAbility so that a jump before any validation has a non-null target.
     * It is replaced on every successful factory lookup.
     */
    public SettingAbilityInterface ability = new PseudoSettingAbility();
    /**
     * Set by setSwitch and cleared by init and by jump. For "Common.Set" intents it gates whether
     * jump acts.
     */
    public boolean jumpPending = false;
    public String intentName;
    public final SwitchFunction<Setting, ActionResponse> switchFunction = new SwitchFunction<>();

    /**
     * constructor
     */
    public CustomSettingImpl() {
        // Open and Close share one handler, which tells them apart by comparing the intent name.
        switchFunction.register("Common.Open", this::openOrCloseSwitch);
        switchFunction.register("Common.Close", this::openOrCloseSwitch);
        switchFunction.register("Common.Set", this::setSwitch);
        switchFunction.register("Common.Check", this::checkState);
    }

    /**
     * open or close setting
     *
     * @param setting setting param
     * @return ActionResponse
     */
    public final ActionResponse openOrCloseSwitch(Setting setting) {
        if (!checkSettingValid(setting)) {
            return notSupported(setting);
        }
        ActionResponse ret = new ActionResponse();
        // Any intent name other than "Common.Open" is treated as close.
        boolean isOpen = "Common.Open".equals(setting.getIntentName());
        String errorCode = operateSwitch(setting, isOpen);
        // The error code picks which response template gives the display text and the TTS text.
        // The third argument is empty here.
        Pair<String, String> resultResponse = ResponseUtil.generateResponse(setting.getResponses(), errorCode, "");
        ret.setErrorCode(errorCode);
        ret.setDisplayText(resultResponse.first);
        ret.setTtsString(resultResponse.second);

        // A card is added only on "OK" and only for items that shouldShowCard allows.
        if (TextUtils.equals(errorCode, "OK")
                && shouldShowCard(setting.getItemName())) {
            ret.setUiPayload(SettingCardCreator
                    .createSettingCard(GsonUtils.toJson(setting), setting.getSettingTitle(), isOpen));
        }
        ret.setEngineOperation(1);
        return ret;
    }

    public final ActionResponse checkState(Setting setting) {
        if (!checkSettingValid(setting)) {
            return notSupported(setting);
        }
        String itemName = setting.getItemName();
        // check() runs before the item name is examined. Its value is also passed as the third
        // argument to the response template for every item.
        int cur = ability.check();
        String errorCode;
        switch (itemName) {
            case "power":
                // For "power", -1 from check means failure. Any other value, including 0, gives
                // "OK".
                errorCode = (cur != -1) ? "OK" : "ERROR";
                break;
            case "Charging":
                // For "Charging", the code comes from the device charging state, and cur is passed
                // only as the template argument.
                errorCode = DeviceUtil.isCharging() ? "Charging" : "NotCharging";
                break;
            default:
                VaLog.warn("CustomSettingImpl", "unknown itemName");
                // Other items get an empty error code, which still goes to the template lookup.
                errorCode = "";
        }
        ActionResponse ret = new ActionResponse();
        Pair<String, String> resultResponse = ResponseUtil
                .generateResponse(setting.getResponses(), errorCode, String.valueOf(cur));
        ret.setDisplayText(resultResponse.first);
        ret.setTtsString(resultResponse.second);
        ret.setErrorCode(errorCode);
        ret.setEngineOperation(1);
        return ret;
    }

    public final String operateSwitch(Setting setting, boolean isOpen) {
        String errorCode;
        // EarPlayAbility returns its own error-code string. All other abilities return a boolean,
        // which resolveResult maps to a code.
        if (ability instanceof EarPlayAbility) {
            errorCode = isOpen ? ability.openSwitch() : ability.closeSwitch();
        } else {
            boolean res  = isOpen ? ability.open() : ability.close();
            VaLog.info("CustomSettingImpl", "operate={} result={}", setting.getIntentName(), res);
            errorCode = resolveResult(setting.getItemName(), res);
        }
        return errorCode;
    }

    public final ActionResponse notSupported(Setting setting) {
        // Unlike the other replies, no error code is set on the response; only the "NOT_SUPPORT"
        // templates are used.
        Pair<String, String> resultResponse = ResponseUtil
                .generateResponse(setting.getResponses(), "NOT_SUPPORT", "");
        ActionResponse ret = new ActionResponse();
        ret.setDisplayText(resultResponse.first);
        ret.setTtsString(resultResponse.second);
        ret.setEngineOperation(1);
        return ret;
    }

    @NonNull
    public final String resolveResult(String itemName, boolean res) {
        String errCode;
        // "OLD" wins over the result. voiceBroadcast gives "OLD" whenever multi-device
        // incoming-call broadcast is not enabled, even if the switch succeeded.
        if (isVoiceBroadcastOld(itemName)) {
            errCode = "OLD";
        } else {
            errCode = res ? "OK" : "ERROR";
        }
        return errCode;
    }

    public final boolean isVoiceBroadcastOld(String itemName) {
        return TextUtils.equals(itemName, "voiceBroadcast")
                && !IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable();
    }

    @Override
    public void init(Setting setting) {
        VaLog.info("CustomSettingImpl", "init");
        // The intent name stored here is what jump later compares against "Common.Set".
        intentName = setting.getIntentName();
        jumpPending = false;
    }

    @Override
    public boolean isHandleAble(Setting setting) {
        // Only the four intent names registered in the constructor are handled.
        return switchFunction.contains(setting.getIntentName());
    }

    public final boolean shouldShowCard(String itemName) {
        if (TextUtils.equals(itemName, "voiceBroadcast")) {
            return !IaUtils.isMeetMultiDeviceIncomingCallBroadcastEnable();
        }
        return !noCardItems.contains(itemName);
    }

    @Override
    public void jump(Intent intent) {
        VaLog.debug("CustomSettingImpl", "intent: {}", intent);
        // For "Common.Set", the page opens only after setSwitch has set jumpPending. Any other
        // intent name, null included, opens it on every call. For example, init with "Common.Set"
        // followed by jump without setSwitch does nothing.
        boolean shouldJump = (TextUtils.equals(intentName, "Common.Set") && jumpPending)
                || !TextUtils.equals(intentName, "Common.Set");
        if (shouldJump) {
            // Clearing the flag makes a second jump for the same Set intent a no-op.
            jumpPending = false;
            // 这里用怎么intent其实也不重要
            ability.jump();
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        }
    }

    @Override
    public ActionResponse processSetting(Setting setting) {
        // An unregistered intent name yields an empty ActionResponse rather than null.
        return switchFunction.applyOptional(setting.getIntentName(), setting).orElseGet(ActionResponse::new);
    }

    public final boolean checkSettingValid(Setting payload) {
        // A null or param-less setting fails before any field is read.
        if (payload == null || payload.isParamEmpty()) {
            VaLog.warn("CustomSettingImpl", "invalid request parameter");
            return false;
        }

        String settingTitle = payload.getSettingTitle();
        String itemName = payload.getItemName();
        if (TextUtils.isEmpty(payload.getIntentName()) || TextUtils.isEmpty(itemName)
                || TextUtils.isEmpty(settingTitle)) {
            VaLog.warn("CustomSettingImpl", "empty setting param");
            return false;
        }

        // The factory returns empty for an unknown or empty item name, which the handler reports
        // as NOT_SUPPORT.
        Optional<SettingAbilityInterface> optionalAbility = SettingAbilityFactory.createAbility(itemName);
        if (!optionalAbility.isPresent()) {
            return false;
        }
        // The ability is stored before isSupport is checked. An unsupported ability therefore
        // stays in the field and is what a later jump would use.
        ability = optionalAbility.get();
        // initCfg must run before isSupport, since the support check comes from the configured
        // ability.
        ability.initCfg(itemName, payload.getCallParams());
        if (!ability.isSupport()) {
            VaLog.info("CustomSettingImpl", "not support setting: {}", itemName);
            return false;
        }
        return true;
    }

    public final ActionResponse setSwitch(Setting setting) {
        if (!checkSettingValid(setting)) {
            return notSupported(setting);
        }
        // This is set before the item test, so "settingsCommonJump" also arms the next jump.
        jumpPending = true;
        ActionResponse ret = new ActionResponse();
        if ("settingsCommonJump".equals(setting.getItemName())) {
            // Engine operation 0 with no text or error code. All other replies in this class use
            // engine operation 1.
            ret.setEngineOperation(0);
            return ret;
        }

        Pair<String, String> resultResponse = ResponseUtil
                .generateResponse(setting.getResponses(), "OK", "");
        ret.setDisplayText(resultResponse.first);
        ret.setTtsString(resultResponse.second);
        ret.setErrorCode("OK");
        ret.setEngineOperation(1);
        return ret;
    }

    @Override
    public void release() {
        VaLog.debug("CustomSettingImpl", "release");
    }
}
