/*
 * Acts on CONTROL messages from the assistant UI. process checks the type and hands the content
 * string and intent to handleControlContent, which matches the content case-insensitively against
 * fixed command names. Names it does not know fall through to handleMiscControl, which logs any
 * that remain unknown. The commands switch between full-screen and float-window UI, request
 * unlock, launch apps, start or cancel skill learning, start recording and finish activities.
 * Dialog state is shared through MemoryCache keys: NEWSESSION sets isInDialog, and DialogFinished
 * clears it, then queues onDialogFinished on the ordered "UiMsg" executor.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.UiMsgBackgroundProcessorInterface;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.messagebus.VaEvent;
import com.huawei.vassistant.phonebase.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.messagebus.VaUnitName;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineCountDown;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.OperationReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.phonebase.util.DialogContextUtil;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.VolumeUtil;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.ScreenUnlockUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.main.IassistantFsActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.voiceui.skilllearn.SkillLearnUtils;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class VoiceUiControlMsgProcessorImpl implements UiMsgBackgroundProcessorInterface {
    private static final String TAG = "VoiceUiControlMsgProcessorImpl";

    @Override
    public void process(String msgType, UiPayload uiPayload) {
        // An empty type or a null payload is ignored; any type other than CONTROL only logs a
        // warning.
        if (TextUtils.isEmpty(msgType) || uiPayload == null) {
            VaLog.info(TAG, "msgType or uiPayload is null");
            return;
        }
        if (UiMessageType.CONTROL.getName().equals(msgType)) {
            handleControlContent(uiPayload.getContent(), uiPayload.getIntent());
        } else {
            VaLog.warn(TAG, "unexpected msg type -> " + msgType);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        Map<UiMessageType, Boolean> acceptMsgTypes = new HashMap<>();
        // CONTROL is the only type listed, mapped to false.
        acceptMsgTypes.put(UiMessageType.CONTROL, false);
        return acceptMsgTypes;
    }

    /**
     * Releases audio focus, marks the dialog finished and removes the status and continuous-dialog
     * cache keys.
     */
    public final void onDialogFinished() {
        VaLog.info(TAG, "onDialogFinished");
        VolumeUtil.abandonDefaultAudioFocus();
        MemoryCache.put("isDialogFinished", true);

        MemoryCache.remove("currentStatus");
        MemoryCache.remove("cancelContiuousDialog");
        // The exit type is set only when DmVaUtils.isHiVoice is false for the top activity's
        // package and the start type is not "10".
        if (!DmVaUtils.isHiVoice(AmsUtil.getTopActivityPackageName())
                && !"10".equals(CommonOperationReport.startType)) {
            CommonOperationReport.setExitType("1");
        }
        // Defaults to false when the key is absent. It is removed right after reading, so the next
        // dialog starts without it.
        boolean isContinueDialog = MemoryCache.getCached("isContinueDialog", false);
        MemoryCache.remove("isContinueDialog");
        // The headset SCO link is stopped only when it is connected and the dialog is not
        // continuing.
        if (HeadsetScoController.getInstance().isScoConnected() && !isContinueDialog) {
            HeadsetScoController.getInstance().requestScoStop();
        }

        if (RealMachineTestUtil.isInRealMachineMode()) {
            RealMachineCountDown.getInstance().startTimer();
        }
    }

    public final void handleControlContent(String controlContent, Intent intent) {
        VaLog.info(TAG, "control content: " + controlContent);

        if ("START_FULL_SCREEN".equalsIgnoreCase(controlContent)) {
            startFullScreen();
        } else if ("START_FLOAT_VIEW".equalsIgnoreCase(controlContent)) {
            showFloatView();
        } else if ("REQUEST_UNLOCK".equalsIgnoreCase(controlContent)) {
            // A null intent ignores the request; otherwise the float window is hidden before
            // unlock is requested with the intent's utteranceId extra.
            if (intent != null) {
                hideFloatWindowIfShown();
                ScreenUnlockUtil.requestUnlock(SecureIntentUtil.getStringExtra(intent, "utteranceId"));
            }
        } else if ("UNLOCK_SCREEN".equalsIgnoreCase(controlContent)) {
            KeyguardJumpLinkUtil.dismissKeyguardAndExitVoiceUi(null);
        } else if ("CTL_START_APP".equalsIgnoreCase(controlContent)) {
            startAppFromIntent(intent);
        } else if ("NEWSESSION".equalsIgnoreCase(controlContent)) {
            MemoryCache.put("isInDialog", true);
        } else if ("NoInput".equalsIgnoreCase(controlContent)) {
            handleNoInput();
        } else if ("DialogFinished".equalsIgnoreCase(controlContent)) {
            MemoryCache.put("isInDialog", false);
            // isInDialog is cleared at once, while the rest of the clean-up runs later on the
            // ordered executor, after earlier "UiMsg" tasks.
            AppExecutors.executeInOrder(this::onDialogFinished, "UiMsg");
        } else if ("START_SKILL_LEARN".equalsIgnoreCase(controlContent)) {
            // The float window is hidden only when the customize window is not showing; skill
            // learning starts in both cases.
            if (!CustomizeFloatWindowManager.isCustomizeShowing()) {
                hideFloatWindowIfShown();
            }
            SkillLearnUtils.startSkillLearn(intent);
        } else if ("KEYGUARD_JUMP_LINK".equalsIgnoreCase(controlContent)) {
            if (intent != null) {
                // Starts the intent for its own package, using the application context.
                KeyguardJumpLinkUtil.startActivityForPackage(VassistantConfig.getInstance().getContext(), intent, intent.getPackage());
            }
        } else {
            handleMiscControl(controlContent, intent);
        }
    }

    public final void handleMiscControl(String controlContent, Intent intent) {
        if ("START_RECORD".equalsIgnoreCase(controlContent)) {
            // Shared report data is stored before recording starts, so the recording event can
            // carry it.
            OperationReportAbility.getInstance().putEventSharedData(65846, "click_assisitve", "2");
            PlatformAppMgr.INSTANCE.startRecord(DialogContextUtil.getDialogContext(intent));
        } else if ("START_SKILL_DUAL_DIALOG".equalsIgnoreCase(controlContent)) {
            VaLog.warn(TAG, "START_SKILL_DUAL_DIALOG ");
        } else if ("CANCEL_SKILL_LEARN".equalsIgnoreCase(controlContent)) {
            if (CustomizeFloatWindowManager.isCustomizeShowing()) {
                CustomizeFloatWindowManager.getInstance().requestRemoveFloatWindow();
            }
        } else if ("finishIassistantFsActivity".equalsIgnoreCase(controlContent)) {
            // With drive mode on, the drive-mode main activity is finished by class name;
            // otherwise the full-screen assistant activity is finished.
            if (IaUtils.isDriveModeOn()) {
                IaActivityManager.getInstance().finishActivity("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
            } else {
                IaActivityManager.getInstance().finishActivity(IassistantFsActivity.class);
            }
        } else if ("RMT_EXIT".equalsIgnoreCase(controlContent)) {
            VaLog.debug(TAG, "REAL_MACHINE_TEST_EXIT");
            RealMachineTestUtil.exitRealMachineTestMode(null);
        } else {
            VaLog.warn(TAG, "unexpected msg content -> " + controlContent);
        }
    }

    public final void handleNoInput() {
        // Asks the PHONE_ACTION unit through the message bus to disable the alarm when no input
        // was received.
        VaMessage message = new VaMessage(VaEvent.DISABLE_ALARM_ON_NO_INPUT);
        VaMessageBus.askMessage(VaUnitName.PHONE_ACTION, message);
    }

    public final void hideFloatWindowIfShown() {
        if (FloatWindowManager.getInstance().isFloatShowing()) {
            FloatWindowManager.getInstance().hideFloatWindow(null);
        }
    }

    public final void showFloatView() {
        // Marks the UI as switching, finishes both the full-screen and drive-mode activities, then
        // enters float-view mode.
        AppAdapter.getInstance().setSwitchingUi(true);
        IaActivityManager.getInstance().finishActivity(IassistantFsActivity.class);
        IaActivityManager.getInstance().finishActivity("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        FloatWindowManager.getInstance().enterFloatViewModeByStartModel(0, false);
    }

    public final void startFullScreen() {
        // The float window is hidden first. When the full-screen activity is already on top, it
        // returns without starting it again; otherwise it sets micState to 5 and starts the
        // full-screen UI.
        hideFloatWindowIfShown();
        if (VaUtils.isFullActivityRunTop()) {
            VaLog.info(TAG, "vassistantactivity is on top");
            return;
        }
        MemoryCache.put("micState", 5);
        ModeUtils.startVassistantUi("2");
    }

    public void startAppFromIntent(Intent intent) {
        // A null intent does nothing. Launch failures are only logged, and float-view mode is
        // still entered when no float window is showing, whether or not the launch succeeded.
        Optional.ofNullable(intent).ifPresent(intent1 -> {
            AppAdapter.getInstance().setSwitchingUi(true);
            try {
                VassistantConfig.getInstance().getContext().startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                VaLog.error(TAG, "activity is not found");
            } catch (SecurityException e) {
                VaLog.error(TAG, "not have the permission for the app");
            }
            if (!FloatWindowManager.getInstance().isFloatShowing()) {
                FloatWindowManager.getInstance().enterFloatViewModeByStartModel(0, false);
            }
        });
    }
}
