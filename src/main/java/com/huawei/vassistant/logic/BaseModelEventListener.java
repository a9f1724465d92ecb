/*
 * Gives a default for every ModelEventListener callback, so a class extending it overrides only
 * the events it handles. Most defaults write just the callback name through VALog.sd and drop the
 * arguments; several, such as the TTS, translation and manual-operation hooks, do nothing at all.
 * No callback forwards to another or keeps state.
 */
package com.huawei.vassistant.logic;

import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.Selection;
import com.huawei.ziri.speech.nlp.entity.TelephoneResult;

import java.util.List;

/**
 * Listener event of Model Event Message
 *
 */
public class BaseModelEventListener implements ModelEventListener {
    private static final String TAG = "BaseModelEventListener";

    @Override
    public void onSoundDataReceived(int soundLez, int volumeValue, int[] soundData) {
        // The three arguments are discarded; only the callback name reaches the log.
        VALog.sd(TAG, "onSoundDataReceived");
    }

    @Override
    public void onSessionEnd() {
        VALog.sd(TAG, "onSessionEnd");
    }

    @Override
    public void onVoiceStateChanged(int currentState) {
        VALog.sd(TAG, "onVoiceStateChanged");
    }

    @Override
    public void onRobotContentReceived(String robotReply) {
        VALog.sd(TAG, "onRobotContentReceived");
    }

    /**
     * This overload neither logs nor calls the one-argument version, so overriding only
     * onRobotContentReceived(String) leaves this path silent.
     */
    @Override
    public void onRobotContentReceived(String robotReply, boolean isForgroundActivity) {
    }

    @Override
    public void onRobotWaitingReceived() {
        VALog.sd(TAG, "onRobotWaitingReceived");
    }

    @Override
    public void onRobotWaitingReceived(String robotWaitingReply) {
        // The only default that puts argument content into the log, here the waiting reply text.
        VALog.sd(TAG, "onRobotWaitingReceived: " + robotWaitingReply);
    }

    /**
     * Empty with no log, like the TTS stop and completion hooks below.
     */
    @Override
    public void onRobotWaitingInterrupt() {
    }

    @Override
    public void onStopTts() {

    }

    @Override
    public void onTtsCompleted() {

    }

    /**
     * The query text itself is not logged.
     */
    @Override
    public void onHumanContentReceived(String humenQuery) {
        VALog.sd(TAG, "onHumanContentReceived");
    }

    @Override
    public void onProccessMultiContacts(List<Contact> contacts) {
        VALog.sd(TAG, "onProccessMultiContacts");
    }

    @Override
    public void onContactSelectedIndexReceived(String index) {
        VALog.sd(TAG, "onContactSelectedIndexReceived");
    }

    @Override
    public void onProccessMultiSelection(List<Selection> selections) {
        VALog.sd(TAG, "onProccessMultiSelection");
    }

    @Override
    public void onSelectionIndexReceived(String index) {
        VALog.sd(TAG, "onSelectionIndexReceived");
    }

    @Override
    public void onProccessEditableContent(Contact contact, String content) {
        VALog.sd(TAG, "onProccessEditableContent");
    }

    @Override
    public void setStartTranslation() {
    }

    @Override
    public void onInterruptRenew(String hint) {
        VALog.sd(TAG, "onInterruptRenew");
    }

    @Override
    public void onInterruptAnswered(String awDialog) {
        VALog.sd(TAG, "onInterruptAnswered");
    }

    @Override
    public void onReceivedSmsReadCofirm(String str) {
        VALog.sd(TAG, "onReceivedSmsReadCofirm");
    }

    /**
     * Contact, body and both flags are dropped.
     */
    @Override
    public void onReceivedSmsReading(Contact contact, String smsBody, boolean indexReplyable, boolean indexCallable) {
        VALog.sd(TAG, "onReceivedSmsReading");
    }

    @Override
    public void onCancelCall(List<Contact> contacts, TelephoneResult telephoneResult) {
        VALog.sd(TAG, "onCancelCall");
    }

    @Override
    public void onNotifyVolumeChange(int volume) {
        VALog.sd(TAG, "onNotifyVolumeChange");
    }

    @Override
    public void onHideKeyboardWhenOneShot() {

    }

    @Override
    public void onDisplayContactReceived(List<Contact> listContacts) {
        VALog.sd(TAG, "onDisplayContactReceived");
    }

    @Override
    public void refreshSmsViewToUnEnable() {
        // do nothing
    }

    @Override
    public void clearScheduleOrMemoViewWhenSessionEnd() {

    }

    /**
     * Only the callback name is logged, not the code; acting on the error needs an override.
     */
    @Override
    public void onRecognitionError(int code) {
        VALog.sd(TAG, "onRecognitionError");
    }

    @Override
    public void onNotifyUiNeedManualOperation() {
    }
}
