/*
 * Runs a voice-and-UI dialogue for one incoming message. An INIT recognizer result carrying a
 * ReceivedMessage is checked for read state and resolved to a sender contact through
 * ReceiveMessageProcessor. It then moves status to NEED_READ_CONFIRM, then to AFTER_READING once
 * read, and on to CALLING, CANCEL, FINISH or ERROR. Speech results arrive through
 * handleRecognizerResult and UI commands through handleEvent; both change status while holding
 * lock, and prompts go out through the MessageDealer as UI events plus spoken text. No-match and
 * no-input counters limit re-prompts, and dispatchNextAction turns the final status into a
 * continue or complete callback.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.call.Contact;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.phonebase.manager.sim.SimFactoryManager;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 短信读取Model
 *
 */
public class ReceiveMessageModel implements BusinessModel {

    private static final String TAG = "ReceiveMessageModel";

    /**
     * Limits the combined no-match plus no-input count, and the no-input count when the last
     * failure was a no-input.
     */
    private static final int RETRY_COUNT_LIMIT = 3;

    /**
     * Limits the no-match count when the last failure was a no-match, so a second no-match since
     * the last reset stops the dialogue.
     */
    private static final int DOUBLE_RETRY_COUNT_LIMIT = 2;

    private static final String FEATURE_OPTION_NAME = "com.mediatek.common.featureoption.FeatureOption";

    private static final String MTK_GEMINI_SUPPORT = "MTK_GEMINI_SUPPORT";

    /**
     * Reads a static boolean field by reflection. A missing class, a missing field or denied
     * access all give false. placeOutgoingCall uses the result to pick the extra key for the SIM
     * id.
     */
    public static boolean isGeminiSupported() {
        boolean isGeminiEnabled = false;
        Class<?> featureOption;
        try {
            featureOption = Class.forName(FEATURE_OPTION_NAME);
            Field geminiField = featureOption.getDeclaredField(MTK_GEMINI_SUPPORT);
            // The null receiver is accepted because the field is read as a static.
            isGeminiEnabled = geminiField.getBoolean(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException ex) {
            isGeminiEnabled = false;
        }
        return isGeminiEnabled;
    }

    /**
     * Set to null by close and onError; getStringRes and the prompt builders dereference it.
     */
    public Context context;

    /**
     * Current dialogue state; handleEvent, handleRecognizerResult, resumeSession and
     * dispatchNextAction read or change it under lock.
     */
    public Status status;

    /**
     * Counts failures since the last reset; resetRetryCounters runs on each accepted command, on
     * pause and resume, and when retries run out.
     */
    public int noMatchCount = 0;

    public int noInputCount = 0;

    /**
     * After a retry exactly one of these two flags is true; after a reset both are false.
     * canContinueRetry uses them to pick which per-kind limit applies.
     */
    public boolean lastWasNoMatch = false;

    public boolean lastWasNoInput = false;

    /**
     * Guards status changes; dispatchNextAction locks again from inside locked callers, which
     * works because Java monitors are reentrant.
     */
    public final Object lock = new Object();

    /**
     * First entry from the sender lookup. When no contact row matches, the name equals the phone
     * number.
     */
    public Contact contact = null;

    /**
     * Message body, taken from index 1 of the [id, body] list built in processMmsAppMessage.
     */
    public String smsContent = null;

    public String pendingText = null;

    public MessageDealer messageDealer;

    public ReceiveMessageProcessor processor = null;

    /**
     * While true, handleEvent and handleRecognizerResult drop their input; only resumeSession
     * clears it.
     */
    public boolean paused = false;

    /**
     * 当前处理的消息
     */
    public ReceivedMessage params = null;

    /**
     * Status starts at INIT and params stays null until the first recognizer result supplies the
     * message.
     */
    public ReceiveMessageModel(MessageDealer messageDealer) {
        this.messageDealer = messageDealer;
        this.context = messageDealer.getContext();
        this.status = Status.INIT;
        this.processor = new ReceiveMessageProcessor();
        this.params = null;
        resetRetryCounters();
    }

    /**
     * Setting FINISH and dropping the dealer both make isComplete return true from then on.
     */
    @Override
    public void close() {
        VaLog.d(TAG, "close");
        this.status = Status.FINISH;
        this.context = null;
        this.messageDealer = null;
    }

    @Override
    public int getSessionType() {
        // Returns the same constant 4 that every notifyOtherModuleUiEvent call in this class
        // passes as its first argument.
        return 4;
    }

    @Override
    public void handleEvent(ParamsFromUi paramsFromUi) {
        VaLog.verbose(TAG, "handleEvent currentStatus={},isInterrupted={}", status, paused);
        if (paramsFromUi == null) {
            VaLog.i(TAG, "handleEvent paramsFromUi is null");
            return;
        }
        synchronized (lock) {
            if (paused || messageDealer == null) {
                return;
            }
            // Called before any state check, so the dealer is notified even when the command is
            // then ignored.
            messageDealer.startSessionHandling();
            if (messageDealer.isFeatureEnabled()) {
                // With the feature enabled, a command that arrives after completion repeats the
                // completion callback instead of being handled.
                if (isComplete()) {
                    dispatchNextAction();
                    return;
                }
            }
            // Only NEED_READ_CONFIRM, AFTER_READING, REPLY_NEED_SMS_CONTENT and
            // REPLY_READY_FOR_SENDING accept commands.
            if (!isNeedHandleStatus(status)) {
                VaLog.verbose(TAG, "handleUIEvent isNeedHandle");
                return;
            }
            int commandType = paramsFromUi.getCmdType();
            // Send commands 4, 5 and 10 are dropped here only when the feature is enabled;
            // otherwise handleCommand receives them and just logs them.
            if (messageDealer.isFeatureEnabled() && isInvalidCommand(commandType)) {
                VaLog.d(TAG, "handleUIEvent invalid status");
                return;
            }

            handleCommand(commandType);
        }
    }

    @Override
    public void handleRecognizerResult(RecognizerResult recResult, int errorType) {
        VaLog.verbose(TAG, "handleRecognizerResult currentStatus = {}, isInterrupted={}", status, paused);
        // A null result ends the session through onError before the lock is taken.
        if (recResult == null) {
            VaLog.error(TAG, "RecognizerResult is null");
            onError();
            return;
        }

        List<String> infoList = recResult.getWords();
        synchronized (lock) {
            if (paused || isComplete()) {
                return;
            }
            switch (status) {
                case INIT:
                    // A true return means handleInitResult already ended the session (wrong result
                    // type or already read).
                    boolean isAppMsg = handleInitResult(recResult, errorType);
                    if (isAppMsg) {
                        return;
                    }
                    break;
                case NEED_READ_CONFIRM:
                    handleNeedReadConfirmStatus(infoList, errorType);
                    break;
                case AFTER_READING:
                    handleAfterReadingStatus(infoList, errorType);
                    break;
                // Any speech result while calling ends the session as FINISH.
                case CALLING:
                    handleCallingStatus();
                    break;
                case REPLY_NEED_SMS_CONTENT:
                case REPLY_READY_FOR_SENDING:
                case REPLY_SENDING:
                // Reply states are set to FINISH without dispatchNextAction, so no completion
                // callback is sent from here.
                case REPLY_SENT:
                    VaLog.error(TAG, "Do not support send message");
                    this.status = Status.FINISH;
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isCanceled() {
        VaLog.verbose(TAG, "isCancel Status={}", status);
        return this.status == Status.CANCEL;
    }

    @Override
    public boolean isCalling() {
        VaLog.verbose(TAG, "isCalling Status={}", status);
        return this.status == Status.CALLING;
    }

    @Override
    public boolean isComplete() {
        // Also true when messageDealer is null, which is the case after close or onError.
        VaLog.verbose(TAG, "isComplete Status={}", this.status);
        /* 对于CANCEL、FINISH、ERROR，视为完成 */
        return this.status == Status.CANCEL || this.status == Status.FINISH
                || this.status == Status.ERROR || messageDealer == null;
    }

    @Override
    public boolean isNeedPlaySound() {
        return true;
    }

    @Override
    public boolean isNeedSuspendCurrentSession() {
        return status == Status.CALLING;
    }

    public boolean isPaused() {
        VaLog.verbose(TAG, "isPause", paused);
        return paused;
    }

    /**
     * Resetting the counters gives a resumed dialogue a fresh retry budget.
     */
    public void pauseSession() {
        VaLog.d(TAG, "pause");
        resetRetryCounters();
        synchronized (lock) {
            paused = true;
            messageDealer.startSessionHandling();
        }
    }

    /**
     * Does nothing unless the session is paused. In the reading states it speaks a resume message
     * plus a question and shows a choice; CALLING finishes; any other state is set to FINISH and
     * completed.
     */
    public void resumeSession() {
        VaLog.d(TAG, "resume currentStatus={}", status);
        resetRetryCounters();
        synchronized (lock) {
            if (!paused) {
                return;
            }
            switch (status) {
                case NEED_READ_CONFIRM:
                case AFTER_READING:
                    String msg = getStringRes(R.string.robot_resume_from_interruption_read_sms);
                    String sms = getStringRes(R.string.robot_resume_from_interruption_read_sms_question);
                    String chooseText = getStringRes(R.string.sms_read_continue);
                    messageDealer.onStartAitalk(msg + sms);
                    sendChoiceToUi(msg, chooseText);
                    break;
                case CALLING:
                    handleCallingStatus();
                    break;
                default:
                    this.status = Status.FINISH;
                    dispatchNextAction();
                    break;
            }
            // Cleared only after the switch, so the handlers above still run with paused set.
            paused = false;
        }
    }

    @Override
    public void setServiceMode(int serviceMode) {
        // ignore
    }

    /**
     * Shows the user's cancel text, sets CANCEL, speaks the cancellation, then dispatchNextAction
     * reports completion with false.
     */
    public final void cancelSession() {
        sendHumanContentToUi(getStringRes(R.string.sms_cancel), 0, 1);
        this.status = Status.CANCEL;
        sendRobotContent(getStringRes(R.string.robot_session_cancelled), 0);
        dispatchNextAction();
    }

    /**
     * Trace: one no-match gives noMatch 1 and total 1, so it continues; a second no-match reaches
     * 2 and stops. Two no-inputs give total 2 and continue; a third gives total 3 and stops.
     * No-input then no-match gives 1+1 and continues; any third failure reaches total 3. At most
     * two re-prompts happen between resets.
     */
    public final boolean canContinueRetry() {
        if (lastWasNoMatch && (noMatchCount >= DOUBLE_RETRY_COUNT_LIMIT)) {
            return false;
        }
        if (lastWasNoInput && (noInputCount >= RETRY_COUNT_LIMIT)) {
            return false;
        }
        if ((noMatchCount + noInputCount) >= RETRY_COUNT_LIMIT) {
            return false;
        }
        VaLog.d(TAG, "canContinue");
        return true;
    }

    /**
     * Turns status into a dealer callback: the reading states and REPLY_NEED_SMS_CONTENT continue
     * with a step name, FINISH completes with true and CANCEL with false. INIT, CALLING, ERROR and
     * the other reply states send nothing.
     */
    public final void dispatchNextAction() {
        VaLog.d(TAG, "startNextAction currentStatus:{}", status);
        synchronized (lock) {
            switch (status) {
                case NEED_READ_CONFIRM:
                    messageDealer.onCurrentSessionContinue("msgRead");
                    break;
                case AFTER_READING:
                    messageDealer.onCurrentSessionContinue("msgPly");
                    break;
                case REPLY_NEED_SMS_CONTENT:
                    messageDealer.onCurrentSessionContinue("sms.irf");
                    break;
                case FINISH:
                    messageDealer.onCurrentSessionComplete(true);
                    break;
                case CANCEL:
                    messageDealer.onCurrentSessionComplete(false);
                    break;
                default:
                    VaLog.d(TAG, "startNextAction no match");
                    break;
            }
        }
    }

    /**
     * 回拨发信人
     */
    public void placeOutgoingCall() {
        VaLog.d(TAG, "startOutgoingCall");
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.getNumber()));
            // NEW_TASK is needed to start an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // On dual-SIM devices the message's subscription id is attached so the call-back uses
            // the SIM the message arrived on.
            if (SimFactoryManager.getInstance().isDsdsEnabled()) {
                intent.putExtra(isGeminiSupported() ? "simId" : "subscription", this.params.getSubId());
            }

            messageDealer.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ane) {
            VaLog.error(TAG, "startOutgoingCall ActivityNotFoundException");
        }
    }

    /**
     * Returns true when the session ended here: the result is not a ReceivedMessage (error), or
     * the message was already read (FINISH and completion). Returns false after handing the
     * message to processMmsAppMessage.
     */
    public final boolean handleInitResult(RecognizerResult recResult, int errorType) {
        if (!(recResult instanceof ReceivedMessage)) {
            VaLog.error(TAG, "recResult is not instance of ReceivedMessage");
            onError();
            return true;
        }

        this.params = (ReceivedMessage) recResult;
        VaLog.verbose(TAG, "handleInit id={}", this.params.getId());

        // 消息已读过则直接结束
        if (MessageSender.isMessageRead(context, this.params)) {
            VaLog.d(TAG, "error:has readed!");
            this.status = Status.FINISH;
            dispatchNextAction();
            return true;
        }

        processMmsAppMessage(errorType, this.params);
        return false;
    }

    /**
     * processStep is the result code from the processor. Only 301, which getProcessStep produces
     * from 4, moves to NEED_READ_CONFIRM; any other code is an error.
     */
    public final void handleInitStatus(int processStep, List<String> infoList, int errorType) {
        VaLog.verbose(TAG, "handleInitStatus:errorType {}", errorType);
        if (!isNoError(errorType)) {
            onError();
            return;
        }
        if (!isValidUserSay(infoList)) {
            onError();
            return;
        }
        switch (processStep) {
            case 301:
                this.status = Status.NEED_READ_CONFIRM;
                this.smsContent = infoList.get(1);
                broadcastReadConfirmPrompt();
                break;
            default:
                onError();
                break;
        }
    }

    /**
     * 0 means success; the state handlers treat 1 as no-match and 2 as no-input, and ignore other
     * codes.
     */
    public final boolean isNoError(int errorType) {
        VaLog.d(TAG, "checkError()");
        return errorType == 0;
    }

    /**
     * True only when the command is the reply string and the feature is disabled.
     */
    public final boolean isReplyNotSupported(String command) {
        boolean isReply = command != null
            && command.equals(getStringRes(R.string.sms_reply));
        return !messageDealer.isFeatureEnabled() && isReply;
    }

    public final boolean isValidUserSay(List<String> infoList) {
        VaLog.d(TAG, "isValidUserSay()");
        return infoList != null && infoList.size() != 0;
    }

    /**
     * Reports error code 0 to the dealer before dropping the references, so this order matters;
     * after this isComplete returns true.
     */
    public final void onError() {
        VaLog.d(TAG, "onError()");
        this.status = Status.ERROR;
        messageDealer.onCurrentSessionError(0);
        this.context = null;
        this.messageDealer = null;
    }

    /**
     * Type 1 is a text message, type 2 a multimedia message, and other types are errors. For type
     * 1 the sender address is resolved to contacts, and [id, body] goes on to handleInitStatus.
     */
    public final void processMmsAppMessage(int errorType, ReceivedMessage params) {
        VaLog.d(TAG, "processMmsAppMessage");
        String notifyMessage;
        switch (params.getType()) {
            // 短信
            case 1:
                List<String> addrList = new ArrayList<>(0);
                List<String> infoList = new ArrayList<>(0);
                addrList.add(params.getFromAddress());
                infoList.add(String.valueOf(params.getId()));
                infoList.add(String.valueOf(params.getBody()));
                // Step 4 is the one input that getProcessStep turns into 301, the code
                // handleInitStatus accepts.
                int processStep = 4;

                Optional<SemanticProcessResult> processResultOpt = processor.processSemantic(
                        null, addrList, context, processStep);
                if (!processResultOpt.isPresent()) {
                    VaLog.error(TAG, "getProcessStep result not present");
                    onError();
                    break;
                }

                SemanticProcessResult processResult = processResultOpt.get();
                List<Contact> recipients = processResult.getContacts();
                if (recipients == null) {
                    VaLog.error(TAG, "processResult recipients is null");
                    onError();
                    break;
                }
                processStep = processResult.getResultCode();
                // When no contact row matches, lookupContacts adds a placeholder named by the
                // number, so the first entry becomes the sender.
                this.contact = recipients.get(0);
                handleInitStatus(processStep, infoList, errorType);
                break;

            // 彩信
            case 2:
                // Multimedia messages only get a spoken notice; status becomes FINISH without
                // calling dispatchNextAction.
                status = Status.FINISH;
                // 目前只播报彩信的提示信息
                notifyMessage = getStringRes(R.string.robot_mms_received);
                sendRobotContent(notifyMessage, 0);
                break;

            default:
                VaLog.error(TAG, "Unsupport message type");
                onError();
        }
    }

    /**
     * Handles the reply to the "read it?" prompt. An error code or an empty word list leads to a
     * retry. The read word marks the message read and reads it out, the cancel word cancels, and
     * any other word counts as no-input rather than no-match.
     */
    public final void handleNeedReadConfirmStatus(List<String> infoList, int errorType) {
        VaLog.verbose(TAG, "handleNeedReadConfirmStatus {}", errorType);
        if (!isNoError(errorType)) {
            if (errorType == 1) {
                retryOnNoMatch();
            } else if (errorType == 2) {
                retryOnNoInput();
            }
            return;
        }
        if (!isValidUserSay(infoList)) {
            retryOnNoInput();
            return;
        }
        String command = infoList.get(0);
        if (command != null && command.equals(context.getString(R.string.sms_read))) {
            resetRetryCounters();
            sendHumanContentToUi(context.getString(R.string.sms_read), 0, 1);
            // The message is marked read in storage before it is spoken.
            MessageSender.updateReadStatus(context, true, this.params);
            status = Status.AFTER_READING;
            broadcastReadSms();
        } else if (command != null && command.equals(context.getString(R.string.sms_cancel))) {
            cancelSession();
        } else {
            retryOnNoInput();
        }
    }

    /**
     * Increments first, so the limit check sees the current failure. On exhaustion it sets FINISH,
     * resets, and completes with true. The re-prompt goes through broadcastReinput.
     */
    public final void retryOnNoMatch() {
        noMatchCount++;
        lastWasNoMatch = true;
        lastWasNoInput = false;
        if (canContinueRetry()) {
            broadcastReinput();
        } else {
            status = Status.FINISH;
            resetRetryCounters();
            dispatchNextAction();
        }
    }

    /**
     * Same flow as retryOnNoMatch for the no-input counter, but the re-prompt goes through
     * broadcastNoMatchRetry.
     */
    public final void retryOnNoInput() {
        noInputCount++;
        lastWasNoMatch = false;
        lastWasNoInput = true;
        if (canContinueRetry()) {
            broadcastNoMatchRetry();
        } else {
            status = Status.FINISH;
            resetRetryCounters();
            dispatchNextAction();
        }
    }

    /**
     * Same error and empty-input handling as the confirm step; valid words go to
     * handleAfterReadingCommand.
     */
    public final void handleAfterReadingStatus(List<String> infoList, int errorType) {
        VaLog.verbose(TAG, "handleAfterReadingStatus {}", errorType);
        if (!isNoError(errorType)) {
            if (errorType == 1) {
                retryOnNoMatch();
            } else if (errorType == 2) {
                retryOnNoInput();
            }
            return;
        }
        if (!isValidUserSay(infoList)) {
            retryOnNoInput();
            return;
        }
        handleAfterReadingCommand(infoList);
    }

    /**
     * UI command codes: 13 read, 12 read again, 11 call back, 8 edit, 9 cancel; 4, 5 and 10 are
     * send commands that are only logged.
     */
    public final void handleCommand(int commandType) {
        VaLog.d(TAG, "handleCommand commandType={}", commandType);
        switch (commandType) {
            case 13:
                handleReadCommand();
                break;
            // 发送类命令，不支持
            case 4:
            case 5:
            case 10:
                VaLog.error(TAG, "Send message not support");
                break;
            case 11:
                sendHumanContentToUi(getStringRes(R.string.sms_call), 0, 1);
                // Unlike the spoken call path, this sets CALLING and dials without checking
                // hasSelectedSim.
                this.status = Status.CALLING;
                placeOutgoingCall();
                break;
            case 12:
                sendHumanContentToUi(getStringRes(R.string.sms_read_again), 0, 1);
                resetRetryCounters();
                this.status = Status.AFTER_READING;
                broadcastReadSms();
                break;
            case 8:
                messageDealer.setSessionEdit();
                break;
            case 9:
                cancelSession();
                break;
            default:
                VaLog.d(TAG, "currentStatus AFTER_READING, but UI Event is invalid.");
                break;
        }
    }

    /**
     * Any event while calling ends the session as FINISH and reports completion.
     */
    public final void handleCallingStatus() {
        VaLog.d(TAG, "handleCallingStatus");
        this.status = Status.FINISH;
        dispatchNextAction();
    }

    /**
     * Same steps as the spoken read branch: show the text, mark read, reset, set AFTER_READING,
     * read aloud.
     */
    public final void handleReadCommand() {
        sendHumanContentToUi(getStringRes(R.string.sms_read), 0, 1);
        MessageSender.updateReadStatus(context, true, this.params);
        resetRetryCounters();
        status = Status.AFTER_READING;
        broadcastReadSms();
    }

    public final boolean isInvalidCommand(int commandType) {
        if (commandType == 4
                || commandType == 5) {
            return true;
        }
        return commandType == 10;
    }

    /**
     * REPLY_SENDING and REPLY_SENT are excluded, so UI commands in those states are ignored.
     */
    public final boolean isNeedHandleStatus(Status checkStatus) {
        boolean isReading = checkStatus == Status.NEED_READ_CONFIRM
                || checkStatus == Status.AFTER_READING;
        boolean isReply = checkStatus == Status.REPLY_NEED_SMS_CONTENT
                || checkStatus == Status.REPLY_READY_FOR_SENDING;
        return isReading || isReply;
    }

    /**
     * For the call word with a SIM selected it only sets CALLING and announces the contact; this
     * path does not dial. With no SIM the status stays AFTER_READING and a no-SIM notice is
     * spoken. A reply word and any unmatched word both count as no-input.
     */
    public final void handleAfterReadingCommand(List<String> infoList) {
        String command = infoList.get(0);
        VaLog.d(TAG, "handlerAfterReadingCommand");
        if (command != null && command.equals(context.getString(R.string.sms_read_again))) {
            resetRetryCounters();
            sendHumanContentToUi(context.getString(R.string.sms_read_again), 0, 1);
            status = Status.AFTER_READING;
            broadcastReadSms();
        } else if (command != null && command.equals(context.getString(R.string.sms_call))) {
            resetRetryCounters();
            sendHumanContentToUi(getStringRes(R.string.sms_call), 0, 1);
            if (SimFactoryManager.getInstance().hasSelectedSim()) {
                status = Status.CALLING;
                broadcastCallingContact(contact);
            } else {
                broadcastNoSimOrNetwork();
            }
        } else if (command != null && command.equals(context.getString(R.string.sms_cancel))) {
            cancelSession();
        } else if (isReplyNotSupported(command)) {
            VaLog.error(TAG, "Do not support send message, cancel reply");
            retryOnNoInput();
        } else {
            retryOnNoInput();
        }
    }

    /**
     * 播报短信内容
     */
    public final void broadcastReadSms() {
        // With a named contact the spoken text is the header (name plus body). For type 1 it
        // becomes the bare body plus an earcon prompt when the feature is enabled, or the header
        // plus a read/reply/call/cancel prompt otherwise, with UI command 7 and the contact
        // attached. Without a name the no-sender header is used, with UI command 9 and no
        // recipients. Other types keep command 0 and have no follow-up prompt.
        VaLog.d(TAG, "robotBroadcastReadSms:{}", status);
        List<com.huawei.ziri.params.Contact> recipients = new ArrayList<>(0);
        int uiCommand = 0;
        String content;
        String sentence = "";
        if (contact != null && !TextUtils.isEmpty(contact.getName())) {
            content = context.getString(R.string.robot_receive_sms_header_and_content, contact.getName(), smsContent);
            if (this.params.getType() == 1) {
                if (messageDealer.isFeatureEnabled()) {
                    content = smsContent;
                    sentence += getEarconPrompt(true);
                } else {
                    sentence += getStringRes(R.string.robot_receive_sms_read_reply_call_or_cancel);
                }
                uiCommand = 7;
            }
            recipients.add(new com.huawei.ziri.params.Contact(contact.getName(), contact.getNumber(), contact.getNumType()));
        } else {
            content = context.getString(R.string.robot_receive_sms_header_and_content_no_sender, smsContent);
            if (this.params.getType() == 1) {
                if (messageDealer.isFeatureEnabled()) {
                    content = smsContent;
                    sentence += getEarconPrompt(false);
                } else {
                    sentence += getStringRes(R.string.robot_receive_hotalk_msg_read_or_cancel);
                }
                uiCommand = 9;
            }
        }

        // The UI always receives the raw body, whatever form the spoken text takes.
        ParamsToUi paramsToUi = new ParamsToUi(0, uiCommand, 0, smsContent, recipients);
        messageDealer.notifyOtherModuleUiEvent(4, paramsToUi);
        messageDealer.onStartAitalk(content + sentence);
    }

    public final void broadcastNoSimOrNetwork() {
        VaLog.d(TAG, "robotBroadcastAndNotifyNoNetworkOrNoSimcard");
        String notifyMessage = getStringRes(R.string.robot_receive_sms_no_simcard_or_no_network);

        sendRobotContent(notifyMessage, 0);
    }

    public final void broadcastCallingContact(Contact contact1) {
        VaLog.d(TAG, "robotBroadcastCalling");
        String notifyMessage = getStringRes(R.string.output_now_calling);
        String contactName = contact1.getName();
        // The name is appended straight after the prompt text with no separator.
        notifyMessage = notifyMessage + contactName;

        sendRobotContent(notifyMessage, 0);
    }

    /**
     * Picks a prompt by state and sends it to the UI and to speech. In AFTER_READING a non-type-1
     * message leaves the prompt as an empty string, which is still sent.
     */
    public final void broadcastNoMatchRetry() {
        VaLog.d(TAG, "robotBroadcastNotMatchAndInputAgain");
        String notifyMessage = "";
        switch (status) {
            case NEED_READ_CONFIRM:
                notifyMessage = context.getString(R.string.robot_receive_sms_read_confirm_no_match);
                break;
            case AFTER_READING:
                if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                    if (this.params.getType() == 1) {
                        notifyMessage = getNoMatchPrompt();
                    }
                } else if (this.params.getType() == 1) {
                    notifyMessage = getStringRes(R.string.robot_receive_sms_read_or_cancel_no_match);
                }
                break;
            case REPLY_READY_FOR_SENDING:
                notifyMessage = getStringRes(R.string.robot_sms_send_confirm_content_no_match);
                break;
            default:
                notifyMessage = getStringRes(R.string.robot_sorry_cannot_recognize);
                break;
        }

        sendRobotContent(notifyMessage, 0);
    }

    public final String getNoMatchPrompt() {
        String msg;
        if (messageDealer.isFeatureEnabled()) {
            msg = getNoMatchReadCallPrompt();
        } else {
            msg = getStringRes(R.string.robot_receive_sms_read_reply_call_or_cancel_no_match);
        }
        return msg;
    }

    /**
     * Unlike broadcastNoMatchRetry, this only speaks and sends no UI event; states without a case
     * speak an empty string.
     */
    public final void broadcastReinput() {
        VaLog.d(TAG, "robotBroadcastReinput");
        String content = "";
        switch (status) {
            case NEED_READ_CONFIRM:
                content = context.getString(R.string.robot_receive_sms_read_confirm_no_input);
                break;
            case AFTER_READING:
                content = getReadOrCancelPrompt(content);
                break;
            case REPLY_NEED_SMS_CONTENT:
                content = getStringRes(R.string.robot_please_input_content);
                break;
            case REPLY_READY_FOR_SENDING:
                content = getStringRes(R.string.robot_send_or_cancel);
                break;
            default:
                break;
        }
        messageDealer.onStartAitalk(content);
    }

    /**
     * Returns the given content unchanged when the message type is not 1.
     */
    public final String getReadOrCancelPrompt(String content) {
        if (contact != null && !TextUtils.isEmpty(contact.getName())) {
            if (this.params.getType() == 1) {
                if (messageDealer.isFeatureEnabled()) {
                    content = getNoMatchReadCallPrompt();
                } else {
                    content = getStringRes(R.string.robot_receive_sms_read_reply_call_or_cancel);
                }
            }
        } else if (this.params.getType() == 1) {
            content = getStringRes(R.string.robot_receive_hotalk_msg_read_or_cancel);
        }
        return content;
    }

    public final String getEarconPrompt(boolean isSms) {
        return isSms ? getStringRes(R.string.robot_receive_sms_read_call_or_cancel_earcon_xiaoyan)
                : getStringRes(R.string.robot_receive_hotalk_msg_read_or_cancel_earcon_xiaoyan);
    }

    public final String getNoMatchReadCallPrompt() {
        return getStringRes(R.string.robot_receive_sms_read_call_or_cancel_no_match_earcon_xiaoyan);
    }

    public final void broadcastReadConfirmPrompt() {
        VaLog.d(TAG, "robotBroadcastReadConfirm");
        // Stays null for message types other than 1 and is passed on as is.
        String msg = null;
        if (this.params.getType() == 1) {
            if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                msg = context.getString(R.string.robot_receive_sms_read_confirm, contact.getName());
            } else {
                msg = getStringRes(R.string.robot_sms_received);
            }
        }
        sendReadConfirmContent(msg, 0);
    }

    public final void resetRetryCounters() {
        noMatchCount = 0;
        noInputCount = 0;
        lastWasNoMatch = false;
        lastWasNoInput = false;
    }

    public final String getStringRes(int id) {
        return context.getString(id);
    }

    /**
     * Sends no speech; callers pass step 1 to show the user's own words.
     */
    public final void sendHumanContentToUi(String content, int processResult, int processStep) {
        VaLog.d(TAG, "sendHumanContentToUi");
        ParamsToUi paramsToUi = new ParamsToUi(processResult, processStep, 0, content, null);
        messageDealer.notifyOtherModuleUiEvent(4, paramsToUi);
    }

    public final void sendChoiceToUi(String msg, String chooseText) {
        // The UI receives both texts joined by "|" with step 5.
        String humanText = msg + "|" + chooseText;
        ParamsToUi paramsToUi = new ParamsToUi(0, 5, 0, humanText, null);
        messageDealer.notifyOtherModuleUiEvent(4, paramsToUi);
    }

    public final void sendRobotContent(String content, int arg1) {
        VaLog.d(TAG, "sendRobotContentToUi");
        // Sends the text as a UI event with step 2, then speaks the same text.
        ParamsToUi paramsToUi = new ParamsToUi(arg1, 2, 0, content, null);
        messageDealer.notifyOtherModuleUiEvent(4, paramsToUi);
        messageDealer.onStartAitalk(content);
    }

    public final void sendReadConfirmContent(String content, int processResult) {
        VaLog.d(TAG, "sendSmsReadConfirmContentToUi");
        ParamsToUi paramsToUi;
        // The contact list goes to the UI only when the feature is enabled; otherwise null is
        // sent.
        if (messageDealer.isFeatureEnabled()) {
            List<com.huawei.ziri.params.Contact> recipients = new ArrayList<>(0);
            if (contact != null) {
                recipients.add(new com.huawei.ziri.params.Contact(contact.getName(), contact.getNumber(),
                        contact.getNumType()));
            }
            paramsToUi = new ParamsToUi(processResult, 6, 0, content, recipients);
        } else {
            paramsToUi = new ParamsToUi(processResult, 6, 0, content, null);
        }
        messageDealer.notifyOtherModuleUiEvent(4, paramsToUi);
        messageDealer.onStartAitalk(content);
    }

    /**
     * CANCEL, ERROR and FINISH are the states isComplete treats as done.
     */
    public enum Status {
        INIT,
        NEED_READ_CONFIRM,       /* 确认是否读取 */
        AFTER_READING,           /* 读完短信 */
        CALLING,                 /* 正在回拨发信人 */
        REPLY_NEED_SMS_CONTENT,  /* 等待短信回复内容 */
        REPLY_READY_FOR_SENDING, /* 等待发送/取消 */
        REPLY_SENDING,           /* 发送中，本流程无用 */
        REPLY_SENT,              /* 已发送，同上 */
        CANCEL,                  /* 会话取消 */
        ERROR,                   /* 会话出错 */
        FINISH
    }
}
