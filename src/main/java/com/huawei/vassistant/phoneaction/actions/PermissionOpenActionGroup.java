/*
 * Handles assistant commands that authorize third-party apps and that recommend turning on
 * location-based suggestions. The "CheckAppAuth" action shows an authorization prompt, unlocking
 * the keyguard first if needed. The user's answer comes back as a bus event to the listener
 * registered in the constructor, which saves the authorization list and reports through
 * intentionExecutorCallBack, or stops the business. The "PermissionCommand" action shows either a
 * location switch card or a permission jump card. Toggling that switch card reaches
 * processAuthorizationCard, which may require parent verification, then edits and resends the
 * cached card and may request location permissions. The fields authorizationPayload and
 * authorizationCard carry state from one action to later ones, and clear() unregisters the
 * listener.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.AuthorizationPayload;
import com.huawei.vassistant.phoneaction.payload.common.PermissionCommandPayload;
import com.huawei.vassistant.phoneaction.setting.SettingSwitchCardPayload;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.AppAuthorizationBean;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDefaultAppUtils;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.api.child.ChildService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 用于应用权限与端侧发现推荐时询问权限,弹出推荐设置卡片用户手动打开权限
 */
public class PermissionOpenActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "PermissionOpenActionGroup";
    /**
     * permissionCommand compares the payload's support type with this value to choose the location
     * switch card over the permission jump card.
     */
    private static final String LOCATION_SERVICE_CARD = "1";
    private static final String STATE_ON = "on";
    private static final String STATE_OFF = "off";
    /**
     * SWITCH_ITEM, SWITCH and SWITCH_BUTTON are shared keys between the card's data map and its
     * attribute mapper, so the three must stay consistent.
     */
    private static final String SWITCH_ITEM = "switchItem";
    private static final String SWITCH = "switch";
    private static final String SWITCH_BUTTON = "switchbutton";
    /**
     * Order matters: hasLocalPermission reads index 0 as the fine permission and index 1 as the
     * coarse one.
     */
    private static final String[] LOCAL_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Set only by appAuthorization when the app is not yet authorized and not silently authorized.
     * It stays null before that, and the listener then skips saving the list.
     */
    private AuthorizationPayload authorizationPayload;
    private VaEventListener listener;
    /**
     * Holds the last location switch card shown. The switch handlers change its first data item in
     * place and resend it as UPDATE_CARD_DATA, and they skip that step while it is null.
     */
    private DisplayCardPayload authorizationCard;
    public PermissionOpenActionGroup() {
        // Registering at construction lets authorization answers reach this instance; clear()
        // undoes it.
        registerEventListener();
    }

    /**
     * Example: stored list [A(not authorized)] with payload package A marks A as authorized and
     * returns the list. Payload package B instead appends B as authorized. A null stored list is
     * treated as empty, giving one entry. Only the first matching entry is touched.
     */
    private List<AppAuthorizationBean> buildAppAuthorList() {
        List<AppAuthorizationBean> appAuthorList = Optional.ofNullable(
                MasterSwitchesUtil.getAppAuthorizationList()).orElse(new ArrayList<>());
        String packageName = authorizationPayload.getPackageName();
        for (AppAuthorizationBean authorizationBean : appAuthorList) {
            if (TextUtils.equals(authorizationBean.getPackageName(), packageName)) {
                if (!authorizationBean.isHasAuthor()) {
                    authorizationBean.setAuthor(true);
                }
                return appAuthorList;
            }
        }
        appAuthorList.add(new AppAuthorizationBean(authorizationPayload.getAppName(),
                authorizationPayload.getPackageName(), true));
        return appAuthorList;
    }

    @Action(name = "CheckAppAuth", nameSpace = "Command")
    public int appAuthorization(AuthorizationPayload authorizationPayload) {
        // An app that is already authorized returns 0 at once, with no prompt and with the payload
        // field left unchanged.
        if (MasterSwitchesUtil.isAppAuthorized(authorizationPayload.getPackageName())) {
            return 0;
        }
        // Stored before branching so the AGREE event handled later by the listener can build the
        // list for this package.
        this.authorizationPayload = authorizationPayload;
        // 默认授权
        if (BaseDefaultAppUtils.musicSourcePackages.contains(authorizationPayload.getPackageName())) {
            MasterSwitchesUtil.saveAppAuthorizationList(buildAppAuthorList());
            return 0;
        }
        String authTips = authorizationPayload.getAuthTips();
        // 锁屏解锁
        if (KeyguardUtil.checkKeyguardLocked()) {
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
            DismissKeyguardUtil.dismissKeyguard(null, new DismissKeyguardUtil.KeyguardDismissListener() {
                @Override
                public void onDismissSucceeded() {
                    super.onDismissSucceeded();
                    AppManager.SDK.textToSpeak(authTips, new Intent());
                    VaBus.sendMessage(PhoneUnitName.VOICE_UI,
                            new VaMessage(PhoneEvent.SHOW_AUTHORIZATION_DIALOG, authTips));
                }

                @Override
                public void onDismissCancelled() {
                    super.onDismissCancelled();
                    stopBusinessFor(PermissionOpenActionGroup.this);
                }

                @Override
                public void onDismissError() {
                    super.onDismissError();
                    stopBusinessFor(PermissionOpenActionGroup.this);
                }
            });
        } else {
            AppManager.SDK.textToSpeak(authTips, new Intent());
            VaBus.sendMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.SHOW_AUTHORIZATION_DIALOG, authTips));
        }
        // Both the locked and unlocked paths return 1. The final result is delivered later, when
        // the listener calls intentionExecutorCallBack.
        return 1;
    }

    @Override
    public void clear() {
        super.clear();
        // Without this, the listener registered in the constructor would keep receiving ACTION
        // events after the group is cleared.
        VaMessageBus.unregisterListener(VaUnitName.ACTION, listener);
    }

    /**
     * 权限指引卡片
     *
     * @param permissionCommandPayload permissionCommandPayload
     * @return command result code
     */
    @Action(name = "PermissionCommand", nameSpace = "UserInteraction")
    public int permissionCommand(PermissionCommandPayload permissionCommandPayload) {
        String permissionTips = permissionCommandPayload.getPermissionTips();
        // 端侧权限发现
        if (TextUtils.equals(permissionCommandPayload.getSupportType(), LOCATION_SERVICE_CARD)) {
            showLocationAuthorizationCard(permissionTips);
        } else {
            String[] needPermissions = permissionCommandPayload.getNeedPermissions();
            if (needPermissions != null) {
                showJumpCard(needPermissions, permissionTips);
            }
        }
        return 0;
    }

    /**
     * 权限推荐卡片
     *
     * @param payload modify card payload
     * @return command result code
     */
    @Action(name = "SwitchListCard_locationauthorizationcard", nameSpace = "UiOperator")
    public int processAuthorizationCard(SettingSwitchCardPayload payload) {
        // Only a click result equal to "switch" is handled. Any other click returns 4 and changes
        // nothing.
        if (!TextUtils.equals(payload.getClickResult(), SWITCH)) {
            return 4;
        }
        String switchType = payload.getSwitchType();
        VaLog.d(TAG, "switchType: {}", switchType);
        // Only "off" turns the recommendation off. Any other switch type, including null, is
        // treated as turning it on.
        if (TextUtils.equals(switchType, STATE_OFF)) {
            handleRecommendSwitchOff();
        } else {
            HmsService hmsService = VoiceRouter.createService(HmsService.class);
            boolean isChildAccount = hmsService.isChildAccount();
            // The switch turns on directly only when the account is neither a child account nor
            // under parental control. Otherwise verification starts asynchronously and 4 is
            // returned for now.
            if (!isChildAccount && !VoiceRouter.createService(ChildService.class).isChildParentControl()) {
                handleRecommendSwitchOn(false);
            } else {
                verifyParentAccountWhenChildModeOpen();
                return 4;
            }
        }
        return 0;
    }

    /**
     * Static entry point used from the anonymous keyguard listener and the event lambda to reach
     * this instance's private stopBusiness.
     */
    public static void stopBusinessFor(PermissionOpenActionGroup instance) {
        instance.stopBusiness();
    }

    private void stopBusiness() {
        AppManager.SDK.cancelRecognize();
        AppManager.SDK.stopBusiness(new Intent());
    }

    /**
     * Static entry point used from the keyguard listener in handleRecommendSwitchOn to call the
     * private requestLocalPermissions.
     */
    public static void requestLocalPermissionsFor(PermissionOpenActionGroup instance) {
        instance.requestLocalPermissions();
    }

    /**
     * Builds a SwitchListCard with one data item. Its keys map to views: the name to textView1,
     * the description to textView5, and the on/off state to switchbutton. The state reflects the
     * current stored recommendation flag. The template name and title id together form the same
     * string as processAuthorizationCard's action name.
     */
    private DisplayCardPayload getDisplayCardPayload(String permissionTips) {
        Map<String, String> switchItem = new ArrayMap<>();

        // 构造卡片展示推荐数据
        String switchName = VassistantConfig.getAppContext().getString(R.string.fusion_location_rec_cn);
        switchItem.put(SWITCH_ITEM, switchName);
        switchItem.put("switch_description", permissionTips);
        String locationState = MasterSwitchesUtil.isLocationRecommendEnabled() ?
                STATE_ON : STATE_OFF;
        switchItem.put(SWITCH, locationState);
        // 构造卡片类型
        final DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.addListData(switchItem);
        builder.setTemplateName("SwitchListCard").setCardTitle(
                        VassistantConfig.getAppContext().getString(R.string.setting_title))
                .setCardTitleId("locationauthorizationcard")
                .setCardTitleImg("icon_settings");
        builder.addAttrMapper("textView1", SWITCH_ITEM)
                .addAttrMapper("textView5", "switch_description")
                .addAttrMapper(SWITCH_BUTTON, SWITCH);
        return builder.build();
    }

    /**
     * 无权限卡片
     *
     * @param permission permission
     * @param text text
     */
    private void showJumpCard(String[] permission, String text) {
        // Joins the permissions with a leading ";" before each one, so {A, B} becomes ";A;B" and
        // an empty array gives "".
        StringBuilder permissionSb = new StringBuilder();
        for (String permission1 : permission) {
            permissionSb.append(";").append(permission1);
        }
        final DisplayCardPayload displayCardPayload = DisplayCardBuilder.builder().setTemplateName(
                        "PermissionTextCard")
                .setCardTitle(VassistantConfig.getAppContext().getString(R.string.manual_hw_assistant_title_cn))
                .setCardTitleId("icon_hivoice")
                .setCardTitleImg("icon_play")
                .addAttrMapper("textView1", "text")
                .addAttrMapper("textView2", "permission")
                .addDataMapper("text", text)
                .addDataMapper("permission", permissionSb.toString())
                .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
    }

    /**
     * 权限推荐卡片
     *
     * @param permissionTips 推荐权限提示语
     */
    private void showLocationAuthorizationCard(String permissionTips) {
        // Cached so that later switch clicks can edit this same card and resend it.
        authorizationCard = getDisplayCardPayload(permissionTips);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, authorizationCard);
    }

    /**
     * isNeedRefreshCloud is passed straight to the stored setter. It is false on the direct path
     * from processAuthorizationCard and true after parent verification or its fallback.
     */
    private void handleRecommendSwitchOn(boolean isNeedRefreshCloud) {
        VaLog.d(TAG, "handleRecommendSwitchOn");
        MasterSwitchesUtil.setLocationRecommendEnabled(true, isNeedRefreshCloud);
        if (Objects.nonNull(authorizationCard)) {
            String[] attr = {SWITCH};
            // Index 0 is the only data item that getDisplayCardPayload adds.
            authorizationCard.getCard().getTemplateData().getDataList().get(0).put(attr[0], STATE_ON);
            VaBus.sendMessage(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(FloatUiEvent.UPDATE_CARD_DATA, authorizationCard));
        }
        VaBus.sendEvent(PhoneUnitName.VOICE_UI, PhoneEvent.LOCAL_RECOMMEND_SWITCH_CHANGE);
        // 申请系统权限
        if (!hasLocalPermission()) {
            if (KeyguardUtil.checkKeyguardLocked()) {
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                DismissKeyguardUtil.dismissKeyguard(null, new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        super.onDismissSucceeded();
                        requestLocalPermissionsFor(PermissionOpenActionGroup.this);
                    }
                });
            } else {
                requestLocalPermissions();
            }
        }
    }

    private void verifyParentAccountWhenChildModeOpen() {
        // The voice UI invokes this callback after verification. Only a true result turns the
        // switch on, with a cloud refresh.
        Consumer<Boolean> verifyCallback = isVerifyPassed -> {
            VaLog.d(TAG, "verifyParentAccountWhenChildModeOpen isVerifyPassed:{}", isVerifyPassed);
            if (isVerifyPassed) {
                handleRecommendSwitchOn(true);
            }
        };
        if (Objects.nonNull(authorizationCard)) {
            String[] attr = {SWITCH};
            // The card is forced to "off" before verification, so it shows off until the callback
            // succeeds and handleRecommendSwitchOn sets it to "on".
            authorizationCard.getCard().getTemplateData().getDataList().get(0).put(attr[0], STATE_OFF);
            VaBus.sendMessage(PhoneUnitName.XIAO_YI_APP, new VaMessage(FloatUiEvent.UPDATE_CARD_DATA, authorizationCard));
        }
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        HmsService hmsService = VoiceRouter.createService(HmsService.class);
        // The account type is checked again to choose the verification message. If neither
        // condition holds any longer, the switch is turned on without verification.
        boolean isChildAccount = hmsService.isChildAccount();
        if (isChildAccount) {
            VaBus.sendMessage(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.MSG_VERIFY_ACCOUNT, verifyCallback));
        } else if (VoiceRouter.createService(ChildService.class).isChildParentControl()) {
            VaBus.sendMessage(PhoneUnitName.VOICE_UI,
                    new VaMessage(PhoneEvent.MSG_VERIFY_PARENT_CONTROL, verifyCallback));
        } else {
            VaLog.warn(TAG, "not child account or parent control, allow open");
            handleRecommendSwitchOn(true);
        }
    }

    private void handleRecommendSwitchOff() {
        VaLog.d(TAG, "handleRecommendSwitchOff");
        // 关闭本地开关
        MasterSwitchesUtil.setLocationRecommendEnabled(false, false);
        VaBus.sendEvent(PhoneUnitName.VOICE_UI, PhoneEvent.LOCAL_RECOMMEND_SWITCH_CHANGE);
        if (Objects.nonNull(authorizationCard)) {
            String[] attr = {SWITCH};
            authorizationCard.getCard().getTemplateData().getDataList().get(0).put(attr[0], STATE_OFF);
            VaBus.sendMessage(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(FloatUiEvent.UPDATE_CARD_DATA, authorizationCard));
        }
    }

    private void registerEventListener() {
        // The null check stops a second lambda from being created. Registration itself still
        // happens on every call.
        if (Objects.isNull(listener)) {
            listener = message -> {
                VaEventInterface event = message.getEvent();
                // AGREE saves the list only if a payload was recorded, stops speech and reports
                // TRUE. DISAGREE and dialog cancel stop the business. Every other event is only
                // logged.
                if (event == PhoneEvent.AUTHORIZATION_AGREE) {
                    if (Objects.nonNull(authorizationPayload)) {
                        MasterSwitchesUtil.saveAppAuthorizationList(buildAppAuthorList());
                    }
                    AppManager.SDK.cancelSpeak();
                    this.intentionExecutorCallBack.onExecutorResult(
                            IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT,
                            Boolean.TRUE);
                } else if (event == PhoneEvent.AUTHORIZATION_DISAGREE
                        || event == PhoneEvent.AUTHORIZATION_DIALOG_CANCEL) {
                    VaLog.d(TAG, "dis agree");
                    stopBusinessFor(this);
                } else {
                    VaLog.info(TAG, "ignore msg");
                }
            };
        }
        VaMessageBus.registerListener(VaUnitName.ACTION, listener);
    }

    private boolean hasLocalPermission() {
        Context context = AppConfig.getAppContext();
        int fineResult = context.checkSelfPermission(LOCAL_PERMISSIONS[0]);
        int coarseResult = context.checkSelfPermission(LOCAL_PERMISSIONS[1]);
        VaLog.info(TAG, " Fine permission:{},Coarse permission:{}", fineResult, coarseResult);
        // Both permissions must be granted. If either is denied the result is false, which leads
        // handleRecommendSwitchOn to request both.
        return (fineResult == PackageManager.PERMISSION_GRANTED)
                && (coarseResult == PackageManager.PERMISSION_GRANTED);
    }

    private void requestLocalPermissions() {
        Bundle options = new Bundle();
        // These options go to PermissionUtil.checkPermissions together with the true flag. The
        // float window is then closed immediately, whatever the request's outcome.
        options.putString("permission_caller_name", "PermissionTextCardViewHolder");
        options.putInt("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        options.putBoolean("failed_with_dialog", false);
        PermissionUtil.checkPermissions(AppConfig.getAppContext(),
                LOCAL_PERMISSIONS, true, options);
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FLOAT_WINDOW_VIEW_IMME);
    }
}
