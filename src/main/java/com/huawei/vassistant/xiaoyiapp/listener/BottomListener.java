/*
 * Translates message-bus events from the voice assistant into calls on the bottom presenter. The
 * constructor registers one handler per event type in a dispatcher, and onReceive looks up the
 * handler by the event's type string. Handlers pull a payload (a UI payload, ASR display payload,
 * intent or agent info) out of the message. Depending on its content string, they update ASR text,
 * chips, volume, voice state or the soft input. Continuous dialog work is handed off to a priority
 * executor.
 */
package com.huawei.vassistant.xiaoyiapp.listener;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ui.Chip;
import com.huawei.hiassistant.platform.base.bean.ui.ChipsPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.bean.workflow.OperateChips;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.ChipsUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.CommonChipsUtil;
import com.huawei.vassistant.platform.ui.common.continuousdialog.ContinuousDialogUtil;
import com.huawei.vassistant.platform.ui.common.state.StateMachineType;
import com.huawei.vassistant.xiaoyiapp.XiaoYiAppEvent;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.BottomPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

public class BottomListener implements VaEventListener {
    private static final String TAG = "BottomListener";
    public final SwitchConsumer<VaMessage> consumer = new SwitchConsumer<>();
    public BottomPresenter presenter;

    public BottomListener(BottomPresenter bottomPresenter) {
        this.presenter = bottomPresenter;
        registerListeners();
    }

    private void handleContinueDialog(UiPayload uiPayload) {
        startContinuousDialogOrCancel(uiPayload);
    }
    /**
     * Passes the payload content to parseState; when that yields an empty Optional, onSysFlowState
     * does not notify the presenter.
     */
    public static Optional<Integer> resolveStateMachineType(UiPayload uiPayload) {
        return StateMachineType.parseState(uiPayload.getContent());
    }

    private void applyVolumeLevel(UiPayload uiPayload) {
        // NumberUtil.parseInt turns the content string into the level passed straight to the
        // presenter, e.g. content "7" gives level 7.
        int iParseInt = NumberUtil.parseInt(uiPayload.getContent());

        this.presenter.setVolumeLevel(iParseInt);
    }

    private void onUiBackground(VaMessage vaMessage) {
        Optional<UiPayload> optionalFindPayload = vaMessage.findPayload(UiPayload.class);
        // Messages without a UI payload, or arriving while the call assistant runs, are dropped
        // before any chip handling.
        if (!optionalFindPayload.isPresent()) {
            VaLog.i(TAG, "optionalUiPayload is null");
            return;
        }

        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.i(TAG, "process is in CallAssistant");
            return;
        }
        UiPayload uiPayloadGet = optionalFindPayload.get();
        String type = vaMessage.getEvent().type();
        VaLog.d(TAG, "msgType:{}", new Object[]{type});
        // Only the UI background type is processed; any other type reaching this handler is just
        // logged.
        if (UiMessageType.UI_BACKGROUD.getName().equals(type)) {

            dispatchUiBackground(uiPayloadGet);
        } else {
            VaLog.i(TAG, "unexpected msg type -> {}", type);

        }
    }

    private void processHintChips(UiPayload uiPayload) {
        VaLog.verbose(TAG, "processHintChipsData");
        try {

            // Hint texts arrive as a string list extra under HINT_DISPLAY_KEY; each one becomes an
            // operate chip holding only its text, kept in the same order.
            List<String> listSafeGetStringArrayListExtra = SecureIntentUtil.safeGetStringArrayListExtra(uiPayload.getIntent(), "HINT_DISPLAY_KEY");
            if (CollectionUtil.isEmpty(listSafeGetStringArrayListExtra)) {
                return;
            }
            ArrayList arrayList = new ArrayList();
            Iterator<String> it = listSafeGetStringArrayListExtra.iterator();
            while (it.hasNext()) {
                OperateChips operateChips = new OperateChips();
                operateChips.setContent(it.next());
                arrayList.add(operateChips);
            }
            this.presenter.doShowChips("dialog", arrayList);
        } catch (ArrayIndexOutOfBoundsException unused) {
            VaLog.i(TAG, "ArrayIndexOutOfBoundsException");
        }
    }

    private void processOperateChips(UiPayload uiPayload) {
        VaLog.verbose(TAG, "processOperateChipsData");
        // Only chips payloads carry a chip list; other payloads, and null or empty lists, show
        // nothing.
        if (!(uiPayload instanceof ChipsPayload)) {
            return;
        }
        List<Chip> listChipsList = ((ChipsPayload) uiPayload).getChipsList();
        if (listChipsList != null && !listChipsList.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < listChipsList.size(); i++) {
                // At most six chips are shown: with ten chips, indexes 0 to 5 are converted and
                // the loop stops at 6.
                if (i >= 6) {
                    VaLog.verbose(TAG, "display no more than 6 chips ");
                    break;
                }
                arrayList.add(CommonChipsUtil.applyChipToOperate(null, listChipsList.get(i)));
            }
            this.presenter.doShowChips("dialog", arrayList);
        }
    }

    private void onClearAsrText(VaMessage vaMessage) {
        VaLog.d(TAG, "clearAsrText");
        this.presenter.clearAsrText();
    }

    private void onAsrTextDisplay(VaMessage vaMessage) {
        vaMessage.findPayload(DisplayAsrPayload.class).ifPresent(presenter::setAsrText);
    }

    private void onChipsDisplay(VaMessage vaMessage) {

        // The current time in milliseconds is reported as a string before the cloud chips are
        // updated.
        CommonOperationReport.reportGetTime(String.valueOf(System.currentTimeMillis()));
        vaMessage.findPayload(UiPayload.class).ifPresent(
                (uiPayload) -> this.updateCloudChips(uiPayload));
    }

    private void onAsrCorrect(VaMessage vaMessage) {
        String stringExtraOrNull;
        VaMessage currentMessage = vaMessage;
        VaEventInterface event = vaMessage.getEvent();
        // A missing intent is replaced by an empty one, so the extras can still be read and the
        // short extra falls back to 0.
        Intent intent = currentMessage.findPayload(Intent.class).orElse(new Intent());
        VaLog.d(TAG, "event listener==");
        // Only the ASR_CORRECT event is handled; the interaction key defaults to 0 when the extra
        // is absent.
        if (event == PhoneEvent.ASR_CORRECT) {
            stringExtraOrNull = SecureIntentUtil.safeGetStringExtraOrNull(intent, "notify_edit_content_key");
            try {
                short current_interaction_key = intent.getShortExtra("current_interaction_key", (short) 0);
                presenter.asrCorrect(stringExtraOrNull, current_interaction_key);
            } catch (RuntimeException exception) {
                VaLog.error(TAG, "intent.getShortExtra:error");
            }
        } else {
            VaLog.verbose(TAG, "unknown event");
        }
    }

    private void startContinuousDialogOrCancel(UiPayload uiPayload) {
        // When the utility reports that the continuous dialog should be cancelled, nothing is
        // started.
        if (ContinuousDialogUtil.shouldCancelContinuousDialog()) {
            VaLog.d(TAG, "handleContinueDialog cancel");
            return;
        }
        VaLog.d(TAG, "handleContinueDialog.");
        ContinuousDialogUtil.startContinuousDialog(uiPayload.getIntent());
    }

    private void dispatchUiBackground(UiPayload uiPayload) {
        String contentType = uiPayload.getContent();
        // The content string selects the handler: DIALOG_CHIPS for chip payloads, HINT for hint
        // text lists. Empty content stops here, and other values are only logged.
        if (TextUtils.isEmpty(contentType)) {
            VaLog.i(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.d(TAG, "contentType: {}", contentType);
        switch (contentType) {
            case "DIALOG_CHIPS":
                processOperateChips(uiPayload);
                break;
            case "HINT":
                processHintChips(uiPayload);
                break;
            default:
                VaLog.i(TAG, "no expact message: ");
                break;
        }
    }

    private void onControlMessage(VaMessage vaMessage) {
        // A missing payload is replaced by a fresh UiPayload rather than ending here; the content
        // check below then decides whether to go on.
        UiPayload uiPayload = vaMessage.findPayload(UiPayload.class).orElseGet(UiPayload::new);
        if (TextUtils.isEmpty(uiPayload.getContent())) {
            VaLog.i(TAG, "uiPayload.getContent() is null");
            return;
        }
        VaLog.d(TAG, "control content: {}", uiPayload.getContent());
        String content = uiPayload.getContent();

        switch (content) {
            case "RM_FLOATWINDOW_CHIPS_ASR":
                presenter.hideChipsAndAsr();
                break;
            case "START_WEAK_UP_COORDINATION":
                presenter.hideInputSoft();
                break;
            case "NEWSESSION":
                presenter.clearAsrText();
                // NEWSESSION both clears the ASR text here and posts a new-session event to the
                // voice UI unit.
                VaBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.NEW_SESSION);
                break;
            case "RM_FLOATWINDOW_HIDE_CHIPS":
                presenter.hideChips();
                break;
            case "ContinueDialog":
                // The continuous dialog check and start run as a priority executor task tagged
                // UiMsg, not inside this dispatch call.
                AppExecutors.executePriority2(() -> this.handleContinueDialog(uiPayload), "UiMsg");
                break;
            case "executeDirectiveFinished":
                // When a directive finishes, the ASR text is cleared only if the SDK reports it is
                // still speaking.
                if (AppManager.SDK.isSpeaking()) {
                    presenter.clearAsrText();
                }
                break;

            default:
                VaLog.verbose(TAG, "not process control content: {}", uiPayload.getContent());
        }
    }

    private void onSysFlowState(VaMessage vaMessage) {

        // Chained Optionals: a missing payload or an unparsed state both end without calling the
        // presenter.
        vaMessage.findPayload(UiPayload.class)
                .flatMap(BottomListener::resolveStateMachineType)
                .ifPresent(presenter::voiceStateChanged); 
    }

    private void onVoiceVolumeDisplay(VaMessage vaMessage) {

        vaMessage.findPayload(UiPayload.class).ifPresent(
                (uiPayload) -> this.applyVolumeLevel(uiPayload));
    }

    private void registerListeners() {

        // Each event type string maps to one handler here, and onReceive dispatches by the same
        // strings, so a new event must be registered here to reach its handler.
        this.consumer.register(VaEvent.CONTROL.type(), this::onControlMessage);
        this.consumer.register(VaEvent.ASR_TEXT_DISPLAY.type(), this::onAsrTextDisplay);
        this.consumer.register(VaEvent.SYS_FLOW_STATE.type(), this::onSysFlowState);
        this.consumer.register(VaEvent.VOICE_VOLUME_DISPLAY.type(), this::onVoiceVolumeDisplay);
        this.consumer.register(VaEvent.UI_BACKGROUD.type(), this::onUiBackground);
        this.consumer.register(VaEvent.CHIPS_DISPLAY.type(), this::onChipsDisplay);
        this.consumer.register(FloatUiEvent.REJECT_FULL_DUPLEX.type(), this::onClearAsrText);

        this.consumer.register(PhoneEvent.ASR_CORRECT.type(), this::onAsrCorrect);
        this.consumer.register(FloatUiEvent.HIDE_SOFT_INPUT_WHEN_WAKE_UP.type(), this::onHideSoftInputWhenWakeUp);

        this.consumer.register(XiaoYiAppEvent.UPDATE_AGENT_INFO.type(), this::onUpdateAgentInfo);

    }

    public final void updateCloudChips(UiPayload uiPayload) {
        // Only chips payloads are handled; their chip list is converted into a map by ChipsUtil
        // and sent along with the chips type.
        if (!(uiPayload instanceof ChipsPayload)) {
            return;
        }
        ChipsPayload chipsPayload = (ChipsPayload) uiPayload;
        this.presenter.updateCloudChips(chipsPayload.getChipsType(),
                ChipsUtil.buildOperateChipsMap(chipsPayload.getChipsList()));
    }

    public final void onAgentInfoUpdated(AgentInfo agentInfo) {
        // The whole agent info is logged only when debug logging is on; its activities are logged
        // every time.
        if (VaLog.isDebug()) {
            VaLog.d(TAG, "updateAgentInfo: {}", agentInfo);
        }
        VaLog.d(TAG, "updateAgentInfo: {}", agentInfo.getActivities());
        presenter.onAgentInfoUpdate();
    }

    public final void onUpdateAgentInfo(VaMessage message) {
        message.findPayload(AgentInfo.class).ifPresent(this::onAgentInfoUpdated);
    }

    @Override // com.huawei.vassistant.base.messagebus.api.VaEventListener
    public void onReceive(VaMessage vaMessage) {

        // The contains check only gates the log line; every message is still passed to dispatch.
        if (consumer.contains(vaMessage.getEvent().type())) {
            VaLog.verbose(TAG, "start process: {}", new Object[]{vaMessage.getEvent().type()});
        }
        this.consumer.dispatch(vaMessage.getEvent().type(), vaMessage);
    }

    public final void onHideSoftInputWhenWakeUp(VaMessage vaMessage) {
        BottomPresenter bottomPresenter = this.presenter;
        // The public, non-final presenter field is checked for null before the soft input is
        // hidden.
        if (bottomPresenter != null) {
            bottomPresenter.hideInputSoft();
        }
    }
}
