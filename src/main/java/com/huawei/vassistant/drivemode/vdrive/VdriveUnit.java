/*
 * Routes message-bus events for the drive-mode SMS feature to one MessageDealer. The constructor
 * fills two tables keyed by event type: switchCommand holds handlers that take no argument, and
 * switchFunction holds handlers that receive the message. process looks up every incoming event in
 * both tables, command table first. The recording, recognition, cancel, quit and TTS handlers
 * return early unless SmsManager reports registered. onBindDriveService registers it and
 * onUnbindDriveService unregisters it, so those two events bracket a working session.
 */
package com.huawei.vassistant.drivemode.vdrive;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchCommand;
import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.drivemode.VdriveAppAdapter;
import com.huawei.vassistant.drivemode.vdrive.mms.DriveAppManager;
import com.huawei.vassistant.drivemode.vdrive.mms.MessageDealer;
import com.huawei.vassistant.drivemode.vdrive.mms.ReceivedMessage;
import com.huawei.vassistant.drivemode.vdrive.mms.SmsManager;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.api.VdriveEvent;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.ziri.params.ParamsFromUi;

@UnitTag
public class VdriveUnit extends BaseVaUnit {
    /**
     * Maps event types to no-argument handlers; process runs a match here before any match in
     * switchFunction.
     */
    public SwitchCommand switchCommand = new SwitchCommand();
    /**
     * Maps event types to handlers that get the whole message; each handler returns null, and
     * process does not use the result.
     */
    public SwitchFunction<VaMessage, Void> switchFunction = new SwitchFunction<>();
    /**
     * The one dealer every handler forwards to, created with the unit and never replaced.
     */
    public MessageDealer messageDealer = new MessageDealer();

    /**
     * A new event needs a registration here; whether its handler goes in switchCommand or
     * switchFunction depends on whether it needs the message.
     */
    public VdriveUnit() {
        this.switchCommand.register(VdriveEvent.ON_BIND_MODEL_SERVICE.type(), this::onBindDriveService);
        this.switchCommand.register(VdriveEvent.ON_UNBIND_MODEL_SERVICE.type(), this::onUnbindDriveService);
        this.switchCommand.register(VdriveEvent.ON_DRIVE_RESUME.type(), this::onDriveResume);
        this.switchCommand.register(VdriveEvent.ON_DRIVE_PAUSE.type(), this::onDrivePause);
        this.switchCommand.register(VdriveEvent.COMMAND_START_BUTTON_PRESS.type(), this::startFloatUiViaActivity);
        this.switchCommand.register(VaEvent.ON_TTS_COMPLETE.type(), this::onTtsComplete);
        this.switchCommand.register(VaEvent.START_RECORD.type(), this::onStartRecord);
        this.switchCommand.register(VaEvent.STOP_RECORD.type(), this::onStopRecord);
        this.switchCommand.register(VaEvent.ON_RECOGNIZER_CANCEL.type(), this::onCancel);
        this.switchCommand.register(VdriveEvent.QUIT_SMS.type(), this::quitSession);
        // Five UI events share handleUiEvent, which passes on only the ParamsFromUi payload and
        // not the event type, so the dealer has to tell these events apart from the params alone.
        this.switchFunction.register(VdriveEvent.READ_SMS.type(), this::handleUiEvent);
        this.switchFunction.register(VdriveEvent.READ_SMS_AGAIN.type(), this::handleUiEvent);
        this.switchFunction.register(VdriveEvent.CALL_SMS.type(), this::handleUiEvent);
        this.switchFunction.register(VdriveEvent.CANCEL_TTS.type(), this::handleUiEvent);
        this.switchFunction.register(VdriveEvent.CANCEL_SMS.type(), this::handleUiEvent);
        this.switchFunction.register(VdriveEvent.SMS_RECEIVE.type(), this::onSmsReceive);
        this.switchFunction.register(VdriveEvent.PHONE_STATE.type(), this::onPhoneStateChange);
        this.switchFunction.register(VdriveEvent.ON_DRIVE_INITIAL.type(), this::onDriveInitial);
        this.switchFunction.register(VdriveEvent.IN_VDRIVE_NOTIFY.type(), this::queryInVdrive);
        this.switchFunction.register(VaEvent.RECOGNIZE_RESULT.type(), this::onKitRecognizeResult);
        this.switchFunction.register(VaEvent.CTL_KIT_ERROR_CODE.type(), this::onRecordError);
        this.switchFunction.register(VaEvent.ON_TTS_ERROR.type(), this::onTtsError);
    }

    public final void onBindDriveService() {
        VaLog.info("VdriveUnit", "onBindDriveService");
        // After this call the isRegistered checks in the gated handlers can pass;
        // onUnbindDriveService undoes it.
        SmsManager.getInstance().register();
    }

    public final void onCancel() {
        if (!SmsManager.getInstance().isRegistered()) {
            return;
        }
        VaLog.d("VdriveUnit", "onCancel");
        this.messageDealer.postCancel();
    }

    public final Void onDriveInitial(VaMessage vaMessage) {
        VaLog.info("VdriveUnit", "onDriveInitial");
        // The dealer is called only when the payload is found as an Integer; otherwise the event
        // ends after the log line.
        vaMessage.findPayload(Integer.class).ifPresent(this::handleDriveInitial);
        return null;
    }

    public final void onDrivePause() {
        VaLog.info("VdriveUnit", "onDrivePause");
        this.messageDealer.pauseModuleController(0);
    }

    public final void onDriveResume() {
        VaLog.info("VdriveUnit", "onDriveResume");
        this.messageDealer.postResumeModuleController();
    }

    public final Void onKitRecognizeResult(VaMessage vaMessage) {
        if (!SmsManager.getInstance().isRegistered()) {
            return null;
        }
        VaLog.d("VdriveUnit", "onKitRecognizeResult");
        // A missing payload becomes an empty VoiceKitMessage, so onRecognizeResult always gets an
        // object.
        this.messageDealer.onRecognizeResult((VoiceKitMessage) vaMessage.findPayload(VoiceKitMessage.class).orElse(new VoiceKitMessage()));
        return null;
    }

    public final Void onRecordError(VaMessage vaMessage) {
        if (!SmsManager.getInstance().isRegistered()) {
            return null;
        }
        VaLog.d("VdriveUnit", "onRecordError");
        // A kit error code is passed on as an empty recognition result rather than through a
        // separate error path.
        this.messageDealer.onRecognizeResult(new VoiceKitMessage());
        return null;
    }

    public final void onStartRecord() {
        if (!SmsManager.getInstance().isRegistered()) {
            return;
        }
        VaLog.d("VdriveUnit", "onStartRecord");
        this.messageDealer.postBeginOfRecord();
    }

    public final void onStopRecord() {
        if (!SmsManager.getInstance().isRegistered()) {
            return;
        }
        VaLog.d("VdriveUnit", "onStopRecord");
        this.messageDealer.postEndOfRecord();
    }

    public final void onTtsComplete() {
        if (!SmsManager.getInstance().isRegistered()) {
            return;
        }
        VaLog.d("VdriveUnit", "onTtsComplete");
        // Completion is passed on only once the kit is initialized; before that it is dropped.
        if (VdriveAppAdapter.getInstance().isKitInitialized()) {
            this.messageDealer.postTtsCompleted();
        }
    }

    public final Void onTtsError(VaMessage vaMessage) {
        if (!SmsManager.getInstance().isRegistered()) {
            return null;
        }
        VaLog.d("VdriveUnit", "onTtsError");
        // A TTS error is reported to the dealer as a completion, the same call onTtsComplete
        // makes.
        if (VdriveAppAdapter.getInstance().isKitInitialized()) {
            this.messageDealer.postTtsCompleted();
        }
        return null;
    }

    public final void onUnbindDriveService() {
        VaLog.info("VdriveUnit", "onUnbindDriveService");
        SmsManager.getInstance().unregister();
        // Clears with true here, where quitSession passes false, and only after SmsManager has
        // been unregistered.
        this.messageDealer.clearCurrentSession(true);
    }

    public final Void onPhoneStateChange(VaMessage vaMessage) {
        VaLog.info("VdriveUnit", "phoneStateChange");
        Object payload = vaMessage.getPayload();
        // Only Integer payloads reach the dealer; null or any other type is ignored.
        if (payload != null && (payload instanceof Integer)) {
            this.messageDealer.onPhoneStateChanged((Integer) payload);
        }
        return null;
    }

    public final void quitSession() {
        // Logs before the registration check, so the line appears even when nothing is cleared.
        VaLog.d("VdriveUnit", "quitSession");
        if (!SmsManager.getInstance().isRegistered()) {
            return;
        }
        this.messageDealer.clearCurrentSession(false);
    }

    public final Void onSmsReceive(VaMessage vaMessage) {
        VaLog.info("VdriveUnit", "smsReceive");
        // Not gated on registration: a received SMS reaches the dealer whether or not SmsManager
        // is registered.
        vaMessage.findPayload(ReceivedMessage.class).ifPresent(this::handleReceivedSms);
        return null;
    }

    /**
     * Launches the assistant activity from the application context in a fresh task, passing the
     * start-mode extra.
     */
    public final void startFloatUiViaActivity() {
        VaLog.info("VdriveUnit", "startFloatUiViaActivity");
        Context appContext = AppConfig.getAppContext();
        Intent intent = new Intent();
        // A start from the application context needs a new task. FLAG_ACTIVITY_CLEAR_TASK clears
        // any existing task for the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName(appContext, "com.huawei.vassistant.ui.main.VAssistantActivity");
        intent.setPackage("com.huawei.vassistant");
        intent.putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 11);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.info("VdriveUnit", e.getMessage());
        }
    }

    @Override
    public void process(VaMessage vaMessage) {
        // A null message is logged and skipped before either table lookup.
        if (vaMessage == null) {
            VaLog.error("VdriveUnit", "process message is null");
            return;
        }
        // Both lookups use the same type, so an event registered in both tables runs both
        // handlers, command first.
        this.switchCommand.execute(vaMessage.getEvent().type());
        this.switchFunction.applyOptional(vaMessage.getEvent().type(), vaMessage);
    }

    @Override
    public VaUnitNameInterface unitName() {
        return PhoneUnitName.VDRIVE;
    }

    public final Void handleUiEvent(VaMessage vaMessage) {
        VaLog.d("VdriveUnit", "handleEventFromUi");
        vaMessage.findPayload(ParamsFromUi.class).ifPresent(this::handleUiParams);
        return null;
    }

    /**
     * Replies to the sender with a boolean through vaMessage.reply. For example, drive mode off,
     * vdrive on top, its notify setting "1" and privacy agreed gives true, while drive mode on
     * alone gives false. The notify check also needs a running vdrive process, because
     * DriveAppManager reads the setting only then.
     */
    public final Void queryInVdrive(VaMessage vaMessage) {
        boolean inVdrive;
        // In vdrive only when drive mode is off, vdrive is on top, its message notify is on and privacy is agreed
        if (IaUtils.isDriveModeOn() || !"com.huawei.vdrive".equals(AmsUtil.getTopActivityPackageName()) || !DriveAppManager.isMsgNotifyEnabled(AppConfig.getAppContext()) || !PrivacyHelper.isPrivacyAgreed()) {
            inVdrive = false;
        } else {
            inVdrive = true;
        }
        VaLog.info("VdriveUnit", "isInVdrive: {}", inVdrive);
        vaMessage.reply(inVdrive);
        return null;
    }

    /**
     * These three helpers are the targets of Optional.ifPresent above and forward the payload to
     * the dealer unchanged.
     */
    public final void handleUiParams(ParamsFromUi paramsFromUi) {
        this.messageDealer.handleEvent(paramsFromUi);
    }

    public final void handleDriveInitial(Integer num) {
        this.messageDealer.postServiceInitial(num);
    }

    public final void handleReceivedSms(ReceivedMessage receivedMessage) {
        this.messageDealer.handleReceiveMessage(receivedMessage);
    }
}
