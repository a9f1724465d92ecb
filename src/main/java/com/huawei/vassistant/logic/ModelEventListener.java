package com.huawei.vassistant.logic;

import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.Selection;
import com.huawei.ziri.speech.nlp.entity.TelephoneResult;

import java.util.List;

/**
 * Listener callback function of Model Event Message
 *
 */
public interface ModelEventListener {

    /**
     * Receive sound data.
     *
     * @param soundLez     int.
     * @param volumeValue  int.
     * @param soundData    int[].
     */
    void onSoundDataReceived(int soundLez, int volumeValue, int[] soundData);

    /**
     * Session end.
     * <p>
     */
    void onSessionEnd();

    /**
     * Voice state changes.
     *
     * @param currentState int.
     */
    void onVoiceStateChanged(int currentState);

    /**
     * Receive the reply from the assistant.
     *
     * @param robotReply The reply from the assistant.
     */
    void onRobotContentReceived(String robotReply);

    /**
     * Implementers must provide both overloads of this callback. BaseModelEventListener leaves
     * this one empty, whereas the single-argument version logs. The extra flag tells whether the
     * activity is in the foreground.
     */
    void onRobotContentReceived(String robotReply, boolean isForgroundActivity);

    /**
     * Waiting for the reply from the assistant.
     */
    void onRobotWaitingReceived();

    /**
     * Overload that carries the waiting text. It is separate from the no-argument form, so
     * implementers must handle both.
     */
    void onRobotWaitingReceived(String robotWaitingReply);

    /**
     * Interrupt handleRobotWaitingReceive method
     */
    void onRobotWaitingInterrupt();

    /**
     * stop tts
     */
    void onStopTts();

    /**
     * tts completed
     */
    void onTtsCompleted();

    /**
     * Received the query from user.
     *
     * @param humenQuery The query user spoken.
     */
    void onHumanContentReceived(String humenQuery);

    /**
     * Display the contacts user selecting.
     *
     * @param contacts List<Contact>.
     */
    void onProccessMultiContacts(List<Contact> contacts);

    /**
     * The result of contact selection.
     *
     * @param index String.
     */
    void onContactSelectedIndexReceived(String index);

    /**
     * Display the selection list.
     *
     * @param selections List<Selection>.
     */
    void onProccessMultiSelection(List<Selection> selections);

    /**
     * Selection result.
     *
     * @param index String.
     */
    void onSelectionIndexReceived(String index);

    /**
     * In Edit SMS state, User can edit the text.
     *
     * @param contact Contact.
     * @param content String.
     */
    void onProccessEditableContent(Contact contact, String content);

    /**
     * Begin of translation.
     */
    void setStartTranslation();

    /**
     * Renew interrupt.
     * 短信等待输入的listener，UI层收到通知，弹出等待输入的提示框
     * @param awDialog String.
     */
    void onInterruptRenew(String awDialog);

    /**
     * End of the interruption.
     */
    void onInterruptAnswered(String awDialog);

    /**
     * User receives Confirm of reading sms.
     *
     * @param str String.
     */
    void onReceivedSmsReadCofirm(String str);

    /**
     * User is reading sms.
     *
     */
    void onReceivedSmsReading(Contact contact, String smsBody, boolean indexReplyable, boolean indexCallable);

    /**
     * Carries both the contact list and the TelephoneResult. Both are passed through to the
     * listener unchanged.
     */
    void onCancelCall(List<Contact> contact, TelephoneResult telephoneResult);

    /**
     * Start volume change animation
     */
    void onNotifyVolumeChange(int volume);

    /**
     * clear view state when one-shot event interrupted by wake up event
     */
    void onHideKeyboardWhenOneShot();

    /**
     * Return a list of contacts.
     *
     * @param listContacts List<Contact>.
     */
    void onDisplayContactReceived(List<Contact> listContacts);

    /**
     * Has no Javadoc. BaseModelEventListener implements it as an explicit no-op.
     */
    void refreshSmsViewToUnEnable();

    /**
     * Named for clearing schedule or memo views at session end. It is a separate callback from
     * onSessionEnd, so an implementer must handle each one.
     */
    void clearScheduleOrMemoViewWhenSessionEnd();

    /**
     * Return the error code of the voice recognition failure.
     *
     * @param code int.
     */
    void onRecognitionError(int code);

    /**
     * Has no parameters. BaseModelEventListener implements it as an empty method that does not
     * log.
     */
    void onNotifyUiNeedManualOperation();
}
