/*
 * Runs a spoken phone-call dialogue as a state machine whose state is currentActionStatus.
 * Recognizer results arrive in handleRecognizerResult and UI taps in handleEvent; each step
 * resolves contacts, a spoken number or a SIM slot, sets the next status and speaks a prompt
 * through ModuleController.onStartAitalk. When the prompt finishes, notifyModuleTtsCompleted runs
 * startNextAction, which by status listens again, ends the session or posts a delayed dial message
 * to mHandler. The handler dials through callSomeBody or callNumber and then posts a delayed
 * session-complete message. Fields such as mContacts, mNameList, mContact, mNlpResult and the two
 * error counters carry data between turns, and currentSessionClose sets the controller and context
 * to null, so the close must come after the last call that needs them.
 */
package com.huawei.ziri.business.module.call;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.android.telephony.TelephonyManagerEx;
import com.huawei.bd.Reporter;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.compat.phone.VAPhoneNumberUtils;
import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.ui.globaloneshot.Result.OneShotResultFragment;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.ModuleController;
import com.huawei.ziri.business.TelephoneMgr;
import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.business.base.SemanticProcessResult;
import com.huawei.ziri.business.contact.ContactManager;
import com.huawei.ziri.business.module.TelephonyProcessor;
import com.huawei.ziri.params.Contact;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;
import com.huawei.ziri.speech.VARecognizerResult;
import com.huawei.ziri.speech.nlp.entity.TelephoneResult;
import com.huawei.ziri.util.PinyinUtil;
import com.huawei.ziri.util.ZiriUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the BusinessModel callbacks, the status is changed by the methods mHandler runs
 * (callSomeBody, callNumber) and is read back through getCurrentStatus and
 * isHandlingMultiBusiness. The inherited getProcessStep supplies the step code and contact matches
 * that the initial and need-contacts steps branch on.
 */
public class CallModel extends TelephonyProcessor implements BusinessModel {
    private static final String TAG = "CallModel";

    /**
     * Starting capacity for the StringBuilders that join contact names and build the selection
     * prompt; a longer text only makes the builder grow.
     */
    private static final int DEFAULT_STRING_BUILDER_SIZE = 100;

    /**
     * Used as the number one in list-size tests: more entries than this means the user must
     * choose, exactly this many means the single entry is used directly, and fewer means nothing
     * matched.
     */
    private static final int DEFAULT_LIST_SIZE = 1;

    // part of actions--inner model action status
    // initial action status
    public static final int CALL_STATUS_INITIAL = 0;

    // dialing has been started, the session completes next
    public static final int CALL_STATUS_COMPLETE_DIALOG = 4;

    // about to call a contact
    public static final int CALL_STATUS_TOTAL_DIALOG = 3;

    // about to call a spoken number
    public static final int CALL_STATUS_TOTAL_DIALOG_NUMBER = 13;

    // waiting for the user to select one of several numbers
    public static final int CALL_STATUS_NEED_GET_USER_SELECT_ITEM = 2;

    // session is closed
    public static final int CALL_STATUS_CLOSE = 100;

    // call or cancel
    public static final int CALL_STATUS_CALL_OR_CANCEL = 6;

    /**
     * Waiting for the user to pick one of several names in mNameList by spoken digit or UI index;
     * a valid pick narrows mContacts to that name and then either dials or moves to
     * CALL_STATUS_NEED_GET_USER_SELECT_ITEM.
     */
    public static final int CALL_STATUS_CONTACTS_NAME_SELECT = 5;

    /**
     * handleRecognizerResult drops input in this status, and after a prompt startNextAction
     * continues listening with "callCon" exactly as for CALL_STATUS_CALL_OR_CANCEL.
     */
    public static final int CALL_STATUS_NAME_CONFIRM = 7;

    /**
     * Waiting for a SIM card choice: a spoken card one or two, or a UI index, sets mContact's slot
     * to 0 or 1 before the call is announced.
     */
    public static final int CALL_STATUS_SUBSCRIPTION_SELECT = 9;

    /**
     * Waiting for choice 1 or 2: 1 validates mContact and goes on to dial, 2 cancels; any other
     * answer counts as a silent and failed turn.
     */
    public static final int CALL_STATUS_BUSSINESS_SELECT = 8;

    /**
     * Entered after dialing when mServiceMode is 4; listening continues with "callHng" until an
     * utterance equals one of R.array.hangup_cmds, which ends the call and the session.
     */
    public static final int CALL_STATUS_HANG_UP = 12;

    // action status that have not complete, and need get contacts
    public static final int CALL_STATUS_NEED_GET_CONTACTS = 1;

    // delays in milliseconds
    private static final int MSG_DELAY_MILLISECONDS_5000 = 5000;

    /**
     * Default wait before a posted dial message runs, used by sendDelayCallMessage when the
     * controller is not in input state.
     */
    private static final int MSG_DELAY_MILLISECONDS_700 = 700;

    /**
     * Wait before closing the session after dialing or after opening the dial panel; both closes
     * are posted on mHandler.
     */
    private static final int MSG_DELAY_MILLISECONDS_500 = 500;

    /**
     * Dial wait used instead of 700 ms when the controller is in input state; isNeedLongDelay
     * raises it further to 5000 ms.
     */
    private static final int MSG_DELAY_MILLISECONDS_1500 = 1500;

    // handler message ids
    private static final int MSG_HANDLER_CALL_SOME_BODY = 1;

    /**
     * Dials the spoken code in mNlpResult through callNumber instead of mContact's number;
     * what-values only need to differ from each other inside mHandler, so 13 does not clash with
     * the contact dial value 1.
     */
    private static final int MSG_HANDLER_CALL_NUMBER = 13;

    /**
     * Close after a failure: the handler reports onCurrentModelErorr(false) before
     * currentSessionClose drops the controller.
     */
    private static final int MSG_HANDLER_CLOSE_SESSION = 2;

    /**
     * Close after a successful dial: the handler reports onCurrentSessionComplete(false) before
     * currentSessionClose.
     */
    private static final int MSG_HANDLER_CLOSE_SESSION_CALL = 3;

    // limit of turns without user speech
    private static final int USER_NOT_SPEAK_COUNT = 2;

    public static final int SLEEP_TIME = 3500;

    // limit of failed recognitions
    public static final int MAX_RECOGNIZE_FAIL_COUNT = 3;

    /**
     * Index that goes ahead in the business selection, checked for both spoken and UI answers.
     */
    private static final int SELECT_INDEX_ONE = 1;

    /**
     * Index that cancels in the business selection; the cancelled message is then shown and spoken
     * with the session already marked closed.
     */
    private static final int SELECT_INDEX_TWO = 2;

    /**
     * Taken from the controller in the constructor and set to null by currentSessionClose and
     * currentSessionError; every resource and system-service lookup below goes through it.
     */
    private Context mContext;

    /**
     * Set to null by currentSessionClose, currentSessionError and the give-up branches of the
     * call-or-cancel and SIM-selection steps; the handler, isQuickCallOrSmartKey and a few prompt
     * helpers test it for null before use.
     */
    private ModuleController mModuleController;

    /**
     * Becomes true on the first real dial and is not reset anywhere in this class; it only
     * suppresses later dials for sessions started from the smart key, while other start modes dial
     * every time.
     */
    private boolean mHasDialNumber = false;

    // contact to call
    private Contact mContact;

    /**
     * Set from the recognizer's NLP result on every initial-state turn and may be null; when set,
     * the call-or-cancel step, the dial-now UI event and the delay logic take the number path
     * (callNumber, delayCallNumber) instead of the contact path.
     */
    private TelephoneResult mNlpResult;

    // contacts matched by the recognized names
    private List<Contact> mContacts = null;

    /**
     * Monitor for currentActionStatus taken by handleRecognizerResult, handleEvent,
     * notifyModuleTtsCompleted, startNextAction, currentSessionResume and getCurrentStatus; Java
     * monitors are reentrant, so startNextAction can lock again when called from
     * notifyModuleTtsCompleted or currentSessionResume.
     */
    private final Object currentActionStatusLock = new Object();

    // now action status
    private int currentActionStatus = CALL_STATUS_INITIAL;

    // when set, TTS completion does not start the next action
    private boolean interruptState = false;

    /**
     * Set by setServiceMode. Value 2 counts as quick-call mode in isQuickCallOrSmartKey; value 4
     * switches to hang-up listening after dialing and selects the business-success report in the
     * initial step.
     */
    private int mServiceMode = 0;

    // names of mContacts that have a number
    private List<String> mNameList = null;

    // true outside the China area
    private boolean mIsOversea = !ContactsUtils.isChinaArea();

    // user not speak count
    private int userNotSpeakCount = 0;

    // recognize fail count
    private int recognizeFailCount = 0;

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that creates CallModel. Dial messages carry the Context in msg.obj; close messages carry
     * nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // call someBody
                case MSG_HANDLER_CALL_SOME_BODY:
                    callSomeBody((Context) msg.obj);
                    break;
                case MSG_HANDLER_CALL_NUMBER:
                    callNumber((Context) msg.obj);
                    break;
                // exception close
                case MSG_HANDLER_CLOSE_SESSION:
                    // Null check because an earlier close or error may already have dropped the
                    // controller while this message was pending.
                    if (mModuleController != null) {
                        mModuleController.onCurrentModelErorr(false);
                    }
                    currentSessionClose();
                    break;
                // call someBody and  close
                case MSG_HANDLER_CLOSE_SESSION_CALL:
                    if (mModuleController != null) {
                        mModuleController.onCurrentSessionComplete(false);
                    }
                    currentSessionClose();
                    break;
                default:
                    VALog.d(TAG, "nothing to be match");
                    break;
            }
        }
    };

    /**
     * The controller must be non-null: its context is read here once and kept in mContext for all
     * later lookups.
     */
    public CallModel(ModuleController moduleController) {
        mModuleController = moduleController;
        mContext = mModuleController.getContext();
    }

    /**
     * Dispatches one recognizer result under the status lock to the step method for the current
     * status; each step reads the utterance, updates the shared fields and sets the next status
     * before speaking, and the dialogue then continues from notifyModuleTtsCompleted.
     */
    @Override
    public void handleRecognizerResult(VARecognizerResult recResult, int errorNum) {
        synchronized (currentActionStatusLock) {
            VALog.i(TAG, "handleRecognizerResult currentActionStatus : " + currentActionStatus
                    + " ,errorNum = " + errorNum);
            if ((currentActionStatus == CALL_STATUS_CLOSE) || (currentActionStatus == CALL_STATUS_COMPLETE_DIALOG)) {
                // session closed or dialing done: ignore recognizer results
                VALog.i(TAG, "action is close or complete and return");
            } else {
                switch (currentActionStatus) {
                    case CALL_STATUS_INITIAL:
                        stepInInitialProcessor(recResult, errorNum);
                        break;
                    case CALL_STATUS_NEED_GET_CONTACTS:
                        stepInNeedContactsProcessor(recResult, errorNum);
                        break;
                    case CALL_STATUS_NEED_GET_USER_SELECT_ITEM:
                        stepInNeedUserSelectItemProcessor(recResult, errorNum);
                        break;
                    case CALL_STATUS_CALL_OR_CANCEL:
                        stepInCallOrCancelOfCallBackProcessor(recResult, errorNum);
                        break;
                    case CALL_STATUS_CONTACTS_NAME_SELECT:
                        // Reports event 37 tagged "vocan" for a spoken name choice;
                        // handleEventSelectContactName reports the same event tagged "uievent" for
                        // a tap.
                        Reporter.e(mContext, 37, String.format("{METHOD:%s}", "vocan"));
                        stepInNeedUserSelectContactNameProcessor(recResult, errorNum);
                        break;
                    // Input in this status is dropped without a prompt, so the session waits for
                    // the next callback.
                    case CALL_STATUS_NAME_CONFIRM:
                        break;
                    case CALL_STATUS_SUBSCRIPTION_SELECT:
                        stepInSubscriptionSelectProcessor(recResult, errorNum);
                        break;
                    case CALL_STATUS_BUSSINESS_SELECT:
                        stepInSelectBussinessProcessor(recResult, errorNum);
                        break;
                    case CALL_STATUS_HANG_UP:
                        stepInHangupProcessor(recResult, errorNum);
                        break;
                    // Reached for statuses without a case, such as CALL_STATUS_TOTAL_DIALOG or
                    // CALL_STATUS_TOTAL_DIALOG_NUMBER while a call is being announced.
                    // onCurrentSessionErorr must run before currentSessionError, because the
                    // latter sets mModuleController to null.
                    default:
                        VALog.e(TAG, "default currentActionStatus: " + currentActionStatus);
                        currentActionStatus = CALL_STATUS_CLOSE;
                        mModuleController.onCurrentSessionErorr();
                        currentSessionError();
                        break;
                }

            }
        }
    }

    /**
     * Handles the first utterance: getProcessStep in mode 1 classifies it into a step code and
     * matching contacts, and the branches pick a prompt, a selection list, the call-back path or
     * the dial panel. The cast assumes the recognizer delivered a TelephoneResult. A null step
     * result leaves the status at CALL_STATUS_INITIAL with nothing spoken.
     */
    private void stepInInitialProcessor(VARecognizerResult recResult, int errorNum) {
        mNlpResult = (TelephoneResult) recResult.getNlpResult();
        List<String> commandStringList = recResult.getUserSay();
        List<String> nameStringList = recResult.getContactNameList();
        SemanticProcessResult callProcessStepResult = getProcessStep(commandStringList,
                nameStringList, mContext, 1);
        if (null != callProcessStepResult) {
            int callStep = callProcessStepResult.getStepResult();
            mContacts = callProcessStepResult.getSemanticProcessContacts();
            // mNameList keeps only names from contacts that have a number, so it can be shorter
            // than mContacts; the branches below use both sizes, e.g. no names but some contacts
            // means matches exist and none of them has a number.
            mNameList = ZiriUtil.generateNameListHaveNumber(mContacts);
            VALog.sd(TAG,
                    "callStep=" + callStep + ", mContacts's size=" + mContacts.size() + ", mNameList size=" + mNameList.size());

            // For errorNum 4 the step code is not consulted: quick or smart-key sessions go to the
            // dial panel, others reset the error counters and ask again through
            // processUnreliableContact.
            if (errorNum == 4) {
                if (isQuickCallOrSmartKey()) {
                    currentActionStatus = CALL_STATUS_CLOSE;
                    openDialPanel();
                } else {
                    resetErrorCount();
                    processUnreliableContact();
                }
            } else {
                // 101: call action present, 102: names without action, 103: call back
                if (callStep == 101) {
                    VALog.d(TAG, "SEMA_CALL_ACTION_PRESENT");
                    if (isQuickCallOrSmartKey()) {
                        currentActionStatus = CALL_STATUS_CLOSE;
                        openDialPanel();
                        return;
                    } else {
                        doSemaCallActionPresentInInitialProcessor();
                    }
                } else if (callStep == 102) {
                    // Several names: quick overseas sessions show the list without speaking,
                    // others speak and display the numbered names.
                    if (mNameList.size() > DEFAULT_LIST_SIZE) {
                        currentActionStatus = CALL_STATUS_CONTACTS_NAME_SELECT;
                        if (isQuickCallOrSmartKey() && mIsOversea) {
                            openMultipleContactScreen(mContacts);
                        } else {
                            robotBroadcastAndNotifyUserSelectContactName(mNameList, true);
                        }
                    } else if (mNameList.size() == DEFAULT_LIST_SIZE) {
                        if (callActionOneName(errorNum, nameStringList)) {
                            return;
                        }
                    } else {
                        currentActionStatus = CALL_STATUS_CLOSE;
                        if (0 != mContacts.size()) {
                            List<String> nameListHaveNoNumber = ZiriUtil.generateAllNameList(mContacts);
                            robotBroadcastContactHasNotNumber(nameListHaveNoNumber);
                        } else {
                            processmContactListsizLessThanZero(nameStringList, errorNum);
                        }
                    }
                } else if (callStep == 103) {
                    // Call back reads the latest call-history entry into mContact; without one the
                    // session closes after saying there is nothing to call back.
                    mContact = ContactManager.getLastCallHistoryInfo(mContext);
                    if (mContact == null) {
                        currentActionStatus = CALL_STATUS_CLOSE;
                        // no call info,say str_no_recall_info
                        if (isQuickCallOrSmartKey() && mIsOversea) {
                            openDialPanel();
                        } else {
                            robotBroadcastCallBackButHaveNoCallInfo();
                        }
                        return;
                    } else {
                        handleCallBackName();
                    }
                } else {
                    // Any other step code: quick sessions open the dial panel, others say the
                    // contact is unknown and close.
                    if (isQuickCallOrSmartKey()) {
                        currentActionStatus = CALL_STATUS_CLOSE;
                        openDialPanel();
                        return;
                    } else {
                        VALog.e(TAG, "call Status is CALL_STATUS_INITIAL error!");
                        // if cant recognize for Initial action
                        currentActionStatus = CALL_STATUS_CLOSE;
                        robotBroadcastSorryCantRecognizer();
                    }

                }
                // Only branches that fall through reach this report; the returns above for the
                // dial panel, a true result from callActionOneName and the missing call history
                // skip it. Mode 2 reports event 34, mode 4 reports event 19 with business-success
                // flag 0.
                if (mServiceMode == 2) {
                    Reporter.c(mContext, 34);
                } else if (mServiceMode == 4) {
                    Reporter.e(mContext, 19, String.format("{ST_BusinessSucc:%d}", 0));
                }
            }
        }
    }

    /**
     * With an NLP result the spoken number is handled; otherwise an empty contact book ends the
     * session after a hint, and a non-empty one asks for a contact and waits in
     * CALL_STATUS_NEED_GET_CONTACTS.
     */
    private void doSemaCallActionPresentInInitialProcessor() {
        if (mNlpResult != null) {
            processCallActionPresent();
        } else if (ContactManager.isEmptyOfContactBook(mContext)) {
            VALog.d(TAG, "contact book is empty");
            currentActionStatus = CALL_STATUS_CLOSE;
            robotBroadcastAndNotifyUserAddNameIntoContact();
        } else {
            currentActionStatus = CALL_STATUS_NEED_GET_CONTACTS;
            robotBroadcastAndNotifyUserInputContact();
        }
    }

    /**
     * A non-empty code is announced for dialing when it is a special number, even without a SIM
     * card, or when a SIM card exists. An empty code closes after asking for a number, so that
     * prompt is followed by startNextAction's close path rather than more listening.
     */
    private void processCallActionPresent() {
        VALog.sd(TAG, "null != mNlpResult + mNlpResult.getCode() " + mNlpResult.getCode());
        if (mNlpResult.getCode() != null && mNlpResult.getCode().length() > 0) {
            if (ContactManager.isCnSpecialNumber(mNlpResult.getCode(), mContext)) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG_NUMBER;
                robotBroadcastAndNotifyUserWillTakeNumberCall();
            } else if (TelephoneMgr.getInstance().isSimCardExist()) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG_NUMBER;
                robotBroadcastAndNotifyUserWillTakeNumberCall();
            } else {
                currentActionStatus = CALL_STATUS_CLOSE;
                robotBroadcastAndNotifyNotNetworkOrNotSimcard();
            }

        } else {
            currentActionStatus = CALL_STATUS_CLOSE;
            robotBroadcastAndNotifyUserInputNumber();
        }
    }

    /**
     * Handles one recognized name. With one contact, a special name in quick mode opens the dial
     * panel; a known or special name without number is reported; with a number it goes through
     * checkDualSim on dual-SIM devices, or straight to the announcement when a SIM exists or the
     * name is special. An unknown name opens the panel in quick mode or reports not found. Several
     * contacts ask for a number, none falls back to processmContactListsizLessThanZero. Returns
     * true when the caller must stop, false when it should still send the usage report.
     */
    private boolean callActionOneName(int errorNum, List<String> nameStringList) {
        if (mContacts.size() == DEFAULT_LIST_SIZE) {
            mContact = mContacts.get(0).clone();

            if (isQuickCallOrSmartKey() && ContactManager.isSpecialName(mContact.getName(), mContext)) {
                VALog.d(TAG, "this is special name!");
                currentActionStatus = CALL_STATUS_CLOSE;
                openDialPanel();
                return true;
            } else if (ContactManager.isHasTheContactInputed(mContact.getName(), mContext)
                    || ContactManager.isSpecialName(mContact.getName(), mContext)) {

                // Both null and "" count as no number; the recognized names then explain why
                // nothing can be dialed.
                if (mContact.getNumber() == null || mContact.getNumber().equals("")) {
                    currentActionStatus = CALL_STATUS_CLOSE;
                    processmContactListsizLessThanZero(nameStringList, errorNum);
                    return true;
                } else {
                    if (TelephoneMgr.getInstance().isDualSim()) {
                        checkDualSim();
                    } else {
                        if (TelephoneMgr.getInstance().isSimCardExist() || ContactManager.isSpecialName(mContact.getName(), mContext)) {
                            currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                            robotBroadcastAndNotifyUserWillTakeCall(mContact);
                        } else {
                            currentActionStatus = CALL_STATUS_CLOSE;
                            robotBroadcastAndNotifyNotNetworkOrNotSimcard();
                        }
                    }
                }
            } else {
                if (isQuickCallOrSmartKey()) {
                    currentActionStatus = CALL_STATUS_CLOSE;
                    openDialPanel();
                } else {
                    // A missing contact counts as both a failed recognition and a silent turn
                    // before isContinueThisSession chooses between the not-found prompt and a
                    // direct close.
                    addRecognizeFailCount();
                    addUserNotSpeakCount();
                    if (isContinueThisSession()) {
                        VALog.i(TAG, "Has not find contact");
                        currentActionStatus = CALL_STATUS_CLOSE;
                        robotBroadcastHasNotFindTheContact();
                    } else {
                        currentActionStatus = CALL_STATUS_CLOSE;
                        currentSessionClose();
                    }
                }
                return true;
            }
        } else if (mContacts.size() > DEFAULT_LIST_SIZE) {
            currentActionStatus = CALL_STATUS_NEED_GET_USER_SELECT_ITEM;
            if (isQuickCallOrSmartKey() && mIsOversea) {
                openMultipleContactScreen(mContacts);
            } else {
                robotBroadcastAndNotifyUserSelectContact(mContacts, true);
            }
        } else {
            processmContactListsizLessThanZero(nameStringList, errorNum);
        }
        return false;
    }

    /**
     * Uses getCallBackName, so a history entry without a name falls back to its number. Quick
     * overseas sessions dial at once through callDialFuntion; others ask to call or cancel and
     * wait in CALL_STATUS_CALL_OR_CANCEL.
     */
    private void handleCallBackName() {
        String mCallBackName = getCallBackName();
        if (mCallBackName.equals("")) {
            currentActionStatus = CALL_STATUS_CLOSE;
            if (isQuickCallOrSmartKey() && mIsOversea) {
                openDialPanel();
            } else {
                robotBroadcastCallBackButHaveNoCallInfo();
            }
        } else {
            if (isQuickCallOrSmartKey() && mIsOversea) {
                callDialFuntion();
            } else {
                currentActionStatus = CALL_STATUS_CALL_OR_CANCEL;
                robotBroadcastAndNotifyUserCallOrCancel(mCallBackName);
            }
        }
    }

    /**
     * Picks the slot after refreshing SIM state: both cards enabled use the system default slot,
     * one enabled card uses 0 or 1. With no enabled card only special names are still announced,
     * keeping their current slot; anything else closes with the no-SIM message.
     */
    private void checkDualSim() {
        TelephoneMgr.getInstance().updateSimState();
        boolean isFirstSimEnabled = ContactsUtils.getFirstSimEnabled();
        boolean isSecondSimEnabled = ContactsUtils.getSecondSimEnabled();

        if (isFirstSimEnabled && isSecondSimEnabled) {
            currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
            mContact.setSlotId(ContactsUtils.getDefaultSlotId(mContext));
            robotBroadcastAndNotifyUserWillTakeCall(mContact);
        } else if (isFirstSimEnabled) {
            currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
            mContact.setSlotId(0);
            robotBroadcastAndNotifyUserWillTakeCall(mContact);
        } else if (isSecondSimEnabled) {
            currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
            mContact.setSlotId(1);
            robotBroadcastAndNotifyUserWillTakeCall(mContact);
        } else {
            if (ContactManager.isSpecialName(mContact.getName(), mContext)) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                robotBroadcastAndNotifyUserWillTakeCall(mContact);
            } else {
                currentActionStatus = CALL_STATUS_CLOSE;
                robotBroadcastAndNotifyNotNetworkOrNotSimcard();
            }
        }
    }

    /**
     * Used for errorNum 4 outside quick mode. Several names ask for a name, one name with several
     * contacts asks for a number, a single contact asks the user to confirm with call-or-cancel,
     * and no name asks to say the contact again while waiting in CALL_STATUS_NEED_GET_CONTACTS.
     */
    private void processUnreliableContact() {
        // if the size of name contact is more than one,need user select
        // contacts
        if (mNameList.size() > DEFAULT_LIST_SIZE) {
            currentActionStatus = CALL_STATUS_CONTACTS_NAME_SELECT;
            robotBroadcastAndNotifyUserSelectContactName(mNameList, true);
        } else if (mNameList.size() == DEFAULT_LIST_SIZE) {
            if (mContacts.size() > DEFAULT_LIST_SIZE) {
                currentActionStatus = CALL_STATUS_NEED_GET_USER_SELECT_ITEM;
                robotBroadcastAndNotifyUserSelectContact(mContacts, true);
            } else {
                mContact = mContacts.get(0).clone();
                currentActionStatus = CALL_STATUS_CALL_OR_CANCEL;
                robotBroadcastAndNotifyUserCallOrCancel(getCallBackName());
            }
        } else {
            currentActionStatus = CALL_STATUS_NEED_GET_CONTACTS;
            // Shown and spoken through separate calls here rather than a helper; after the speech,
            // startNextAction listens with "conList".
            String robotSayString = mContext.getString(R.string.output_business_confirm_reinput_contact);
            sendRobotSayToUiDisplay(robotSayString, 0);
            mModuleController.onStartAitalk(robotSayString);
        }
    }

    /**
     * Runs from mHandler or the dial-now UI event. mContact is only needed for the slot: it copies
     * the first matched contact or starts empty, then callDialNumberFuntion sets the slot and
     * marks CALL_STATUS_TOTAL_DIALOG. With an empty code nothing is dialed and that status stays;
     * with a null mNlpResult the method does nothing.
     */
    private void callNumber(Context context) {
        if (mNlpResult != null) {
            String phoneNumber = mNlpResult.getCode();
            if (mContacts != null && mContacts.size() != 0) {
                mContact = mContacts.get(0).clone();
            } else {
                mContact = new Contact();
            }
            callDialNumberFuntion();
            if (!TextUtils.isEmpty(phoneNumber)) {
                VALog.i(TAG, "callNumber,not empty");
                currentActionStatus = CALL_STATUS_COMPLETE_DIALOG;

                if (null != context) {
                    // Dials when the controller exists and the session did not start from the
                    // smart key, or when nothing was dialed yet. Example: a smart-key session
                    // dials once and sets the flag; a second dial message in the same instance
                    // skips dialNumber but still goes on to close.
                    if ((mModuleController != null && !mModuleController.isStartModeFromSmartKey()) || !mHasDialNumber) {
                        // don't call dialNumber again when one shot hold button
                        // restart
                        mHasDialNumber = true;
                        VALog.d(TAG, "real callSomeBody()--dialNumber()");
                        ContactsUtils.dialNumber(context, phoneNumber, VAPhoneNumberUtils.isUriNumber(phoneNumber),
                                mContact.getSlotId());
                    }
                    // Mode 4 keeps the session open for a spoken hang-up command, but only without
                    // a headset and when incoming-call control is supported; otherwise no
                    // listening starts and the status just stays CALL_STATUS_HANG_UP.
                    if (mServiceMode == 4) {
                        currentActionStatus = CALL_STATUS_HANG_UP;
                        if ((mModuleController != null) && !mModuleController.isConnectedHeadSet()
                                && VAssistantConfig.isSupportIncomingCallControl()) {
                            mModuleController.onCurrentSessionContinue("callHng", 2, false, false, false, false);
                        }
                    } else {
                        // Posting the close instead of closing here lets this method return first
                        // and ends the session 500 ms later through the handler.
                        mHandler.sendEmptyMessageDelayed(MSG_HANDLER_CLOSE_SESSION_CALL, MSG_DELAY_MILLISECONDS_500);
                    }
                }
            }
        }
    }

    /**
     * The panel opens first, then the session closes through the failure message after 500 ms;
     * each caller here sets CALL_STATUS_CLOSE before calling this.
     */
    private void openDialPanel() {
        mModuleController.openDialPanel();
        mHandler.sendEmptyMessageDelayed(MSG_HANDLER_CLOSE_SESSION, MSG_DELAY_MILLISECONDS_500);
    }

    /**
     * Shows the candidate list with no spoken prompt; the caller has already set the waiting
     * status, and a UI pick is then handled by handleEvent for that status.
     */
    private void openMultipleContactScreen(List<Contact> contacts) {
        sendMultiContactToUiDisplay(contacts, 0);
    }

    /**
     * Dials mContact through delayCallSomeBody after choosing a slot: the default slot when both
     * cards are enabled, 0 or 1 for a single enabled card, and -1 when no card is enabled or a
     * single-SIM device has no card. A single-SIM device with a card keeps mContact's slot. Every
     * branch sets CALL_STATUS_TOTAL_DIALOG first.
     */
    private void callDialFuntion() {
        TelephoneMgr.getInstance().updateSimState();
        if (TelephoneMgr.getInstance().isDualSim()) {
            boolean isFirstSimEnabled = ContactsUtils.getFirstSimEnabled();
            boolean isSecondSimEnabled = ContactsUtils.getSecondSimEnabled();
            if (isFirstSimEnabled && isSecondSimEnabled) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(ContactsUtils.getDefaultSlotId(mContext));
                delayCallSomeBody();
            } else if (isFirstSimEnabled) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(0);
                delayCallSomeBody();
            } else if (isSecondSimEnabled) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(1);
                delayCallSomeBody();
            } else {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(-1);
                delayCallSomeBody();
            }
        } else {
            if (TelephoneMgr.getInstance().isSimCardExist()) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                delayCallSomeBody();
            } else {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(-1);
                delayCallSomeBody();
            }
        }
    }

    /**
     * Same slot choice as callDialFuntion without posting a message, because its caller callNumber
     * dials directly afterwards.
     */
    private void callDialNumberFuntion() {
        TelephoneMgr.getInstance().updateSimState();
        if (TelephoneMgr.getInstance().isDualSim()) {
            boolean isFirstSimEnabled = ContactsUtils.getFirstSimEnabled();
            boolean isSecondSimEnabled = ContactsUtils.getSecondSimEnabled();
            if (isFirstSimEnabled && isSecondSimEnabled) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(ContactsUtils.getDefaultSlotId(mContext));
            } else if (isFirstSimEnabled) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(0);
            } else if (isSecondSimEnabled) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(1);
            } else {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(-1);
            }
        } else {
            if (TelephoneMgr.getInstance().isSimCardExist()) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
            } else {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(-1);
            }
        }
    }

    /**
     * Builds the prompt from callmodel_have, the count, callmodel_have_many_contact_name and
     * callmodel_say_choose_sequence; e.g. three names put "3" between the first two resources. The
     * text and the name list are sent to the UI only on the first prompt; repeats pass false and
     * only speak.
     */
    private void robotBroadcastAndNotifyUserSelectContactName(List<String> nameList, boolean needUiDisplay) {
        VALog.i(TAG, "robotBroadcastAndNotifyUserSelectContactName");
        // generate contactlist according to nameList
        List<Contact> currentList = ZiriUtil.generateContactList(nameList);
        String contactSize = String.valueOf(nameList.size());
        String mRobotSayString = mContext.getString(R.string.callmodel_have) + contactSize
                + mContext.getString(R.string.callmodel_have_many_contact_name)
                + mContext.getString(R.string.callmodel_say_choose_sequence);
        if (needUiDisplay) {
            sendRobotSayToUiDisplay(mRobotSayString, 0);
            sendMultiContactToUiDisplay(currentList, 0);
        }

        if (mModuleController != null) {
            mModuleController.onStartAitalk(mRobotSayString);
        }
    }

    /**
     * errorNum 2 counts as a failed recognition and, when the session does not continue, shows the
     * not-match text in input state before ending. Otherwise the first utterance must be one
     * digit: "1" validates and dials, "2" cancels, and anything else, such as "3" or "12", counts
     * as a silent and failed turn.
     */
    private void stepInSelectBussinessProcessor(VARecognizerResult recResult, int errorNum) {
        List<String> commandStringList = recResult.getUserSay();
        if (2 == errorNum) {
            addRecognizeFailCount();
            if (isContinueThisSession()) {
                robotBroadcastNotMatchAndReinputForMultiSelect();
            } else {
                if (mModuleController.isInputState()) {
                    String strRobotContent = mContext.getString(R.string.robot_please_select_not_match_again);
                    sendRobotContentToUI(strRobotContent, 0);
                }
                robotBroadcastSorryHasNotUserSpeech();
            }
        } else {
            if (!isValidUserSay(commandStringList)) {
                addUserNotSpeakCount();
                addRecognizeFailCount();
                if (isContinueThisSession()) {
                    robotBroadcastNotUserSpeechAndReinput();
                } else {
                    currentSessionClose();
                }
            } else {
                String strIndex = commandStringList.get(0);
                if (TextUtils.isEmpty(strIndex) || !TextUtils.isDigitsOnly(strIndex) || strIndex.length() > 1) {
                    addUserNotSpeakCount();
                    addRecognizeFailCount();
                    if (isContinueThisSession()) {
                        robotBroadcastNotUserSpeechAndReinput();
                    } else {
                        currentSessionClose();
                    }
                } else {
                    int selectedIndex = Integer.parseInt(strIndex);
                    if (selectedIndex == SELECT_INDEX_ONE) {
                        ParamsToUi mParamsToUi = new ParamsToUi(0, 14, 0, strIndex, null);
                        mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi);
                        // The three checks run in order: the name must be in the contacts, the
                        // contact must have a number, and a SIM card must exist; the first failure
                        // closes the session with its own message.
                        if (!ContactManager.isHasTheContactInputed(mContact.getName(), mContext)) {
                            currentActionStatus = CALL_STATUS_CLOSE;
                            robotBroadcastAndNotifyUserContactNotExist(mContact.getName());
                        } else if (TextUtils.isEmpty(mContact.getNumber())) {
                            currentActionStatus = CALL_STATUS_CLOSE;
                            String mRobotSayString;
                            if (mContact.getName().trim().isEmpty()) {
                                mRobotSayString = getContactNotInAddressTips();
                            } else {
                                mRobotSayString = getContactwithNoNumberTips();
                            }
                            // The UI receives the literal text "NONNUMBER" while TTS speaks the
                            // localized tip: not-in-contacts when the name is blank, no-number
                            // otherwise.
                            sendRobotSayToUiDisplay("NONNUMBER", 0);
                            mModuleController.onStartAitalk(mRobotSayString);
                        } else {
                            if (TelephoneMgr.getInstance().isSimCardExist()) {
                                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                                robotBroadcastAndNotifyUserWillTakeCall(mContact);
                            } else {
                                currentActionStatus = CALL_STATUS_CLOSE;
                                robotBroadcastAndNotifyNotNetworkOrNotSimcard();
                            }
                        }
                    } else if (selectedIndex == SELECT_INDEX_TWO) {
                        currentActionStatus = CALL_STATUS_CLOSE;
                        ParamsToUi mParamsToUi = new ParamsToUi(0, 15, 0, strIndex, null);
                        mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi);

                        // Shown and spoken with CALL_STATUS_CLOSE already set, so the session ends
                        // when this speech finishes.
                        sendRobotContentToUI(mContext.getString(R.string.robot_session_cancelled), 0);
                    } else {
                        addUserNotSpeakCount();
                        addRecognizeFailCount();
                        if (isContinueThisSession()) {
                            robotBroadcastNotUserSpeechAndReinput();
                        } else {
                            currentActionStatus = CALL_STATUS_CLOSE;
                            robotBroadcastSorryHasNotUserSpeech();
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the contact the user says after being asked. errorNum 1 is treated as silence. Step
     * codes 101 and 102 are handled alike here; any other code closes with the not-recognized
     * message.
     */
    private void stepInNeedContactsProcessor(VARecognizerResult recResult, int errorNum) {
        List<String> commandStringList = recResult.getUserSay();
        List<String> nameStringList = recResult.getContactNameList();
        SemanticProcessResult callProcessStepResult = getProcessStep(commandStringList,
                nameStringList, mContext, 1);
        if (null != callProcessStepResult) {
            mContacts = callProcessStepResult.getSemanticProcessContacts();
            mNameList = ZiriUtil.generateNameListHaveNumber(mContacts);
            if (errorNum == 1) {
                handleUserNotSpeak();
            } else {
                int callStep = callProcessStepResult.getStepResult();
                if (callStep == 101 || callStep == 102) {
                    if (mNameList.size() > DEFAULT_LIST_SIZE) {
                        currentActionStatus = CALL_STATUS_CONTACTS_NAME_SELECT;
                        userBroadcastUserSay(commandStringList);
                        robotBroadcastAndNotifyUserSelectContactName(mNameList, true);
                    } else if (mNameList.size() == DEFAULT_LIST_SIZE) {
                        // One name: processOneContact returns true once it has announced, asked or
                        // closed.
                        if (processOneContact(errorNum, commandStringList, nameStringList)) {
                            return;
                        }
                    } else if (mNameList.size() == 0) {
                        if (0 != mContacts.size()) {
                            currentActionStatus = CALL_STATUS_CLOSE;
                            userBroadcastUserSay(commandStringList);
                            List<String> nameListHaveNoNumber = ZiriUtil.generateAllNameList(mContacts);
                            robotBroadcastContactHasNotNumber(nameListHaveNoNumber);
                        } else {
                            addRecognizeFailCount();
                            if (isContinueThisSession()) {
                                robotBroadcastCantRecongnizeAndReinput();
                            } else {
                                currentActionStatus = CALL_STATUS_CLOSE;
                                robotBroadcastSorryCantRecognizer();
                            }
                        }
                    }
                } else {
                    VALog.e(TAG, "call Status is CALL_STATUS_INITIAL error!");
                    // if cannot recognize for NEED_GET_CONTACT,close this mode
                    currentActionStatus = CALL_STATUS_CLOSE;
                    robotBroadcastSorryCantRecognizer();
                }
            }
        }
    }

    /**
     * With one contact, an empty number defers to processmContactListsizLessThanZero, otherwise
     * the utterance is echoed and settleDualSim announces the call; several contacts ask for a
     * number. The counters are reset on progress. Returns false only when nothing matched, after
     * the failure reply.
     */
    private boolean processOneContact(int errorNum, List<String> commandStringList, List<String> nameStringList) {
        if (mContacts.size() == DEFAULT_LIST_SIZE) {
            mContact = mContacts.get(0).clone();
            if (mContact.getNumber().equals("")) {
                currentActionStatus = CALL_STATUS_CLOSE;
                processmContactListsizLessThanZero(nameStringList, errorNum);
                return true;
            } else {
                userBroadcastUserSay(commandStringList);
                settleDualSim();
                resetErrorCount();
                return true;
            }
        } else if (mContacts.size() > DEFAULT_LIST_SIZE) {
            userBroadcastUserSay(commandStringList);
            currentActionStatus = CALL_STATUS_NEED_GET_USER_SELECT_ITEM;
            robotBroadcastAndNotifyUserSelectContact(mContacts, true);
            resetErrorCount();
            return true;
        } else if (mContacts.size() == 0) {
            addRecognizeFailCount();
            if (isContinueThisSession()) {
                robotBroadcastCantRecongnizeAndReinput();
            } else {
                currentActionStatus = CALL_STATUS_CLOSE;
                robotBroadcastSorryCantRecognizer();
            }
        }
        return false;
    }

    /**
     * Counts a silent turn. When the session ends, the sorry-no-speech path runs only when
     * silences equal USER_NOT_SPEAK_COUNT and failures differ from MAX_RECOGNIZE_FAIL_COUNT.
     * Example: counts 2 and 2 complete the session without speaking; counts 1 and 1 speak the
     * not-in-contacts tip through robotBroadcastSorryCantRecognizer.
     */
    private void handleUserNotSpeak() {
        addUserNotSpeakCount();
        addRecognizeFailCount();
        if (isContinueThisSession()) {
            robotBroadcastNotUserSpeechAndReinput();
        } else {
            currentActionStatus = CALL_STATUS_CLOSE;
            if ((MAX_RECOGNIZE_FAIL_COUNT != recognizeFailCount) && (USER_NOT_SPEAK_COUNT == userNotSpeakCount)) {
                robotBroadcastSorryHasNotUserSpeech();
            } else {
                robotBroadcastSorryCantRecognizer();
            }

        }
    }

    /**
     * isUserSelectItemValid both checks the answer and, on success, stores the chosen contact in
     * mContact, so settleDualSim below dials that entry. The echo prefers the utterance and falls
     * back to the recognized names.
     */
    private void stepInNeedUserSelectItemProcessor(VARecognizerResult recResult, int errorNum) {
        List<String> commandStringList = recResult.getUserSay();
        List<String> nameStringList = recResult.getContactNameList();
        int isSelectValid = isUserSelectItemValid(commandStringList, nameStringList, mContacts);
        if (isSelectValid != 0) {
            if (commandStringList.size() != 0) {
                userBroadcastUserSelectItem(commandStringList);
            } else if (nameStringList.size() != 0) {
                userBroadcastUserSelectItem(nameStringList);
            }
            VALog.e(TAG, "case CALL_STATUS_NEED_GET_USER_SELECT_ITEM"
                    + "make currentActionStatus to be CALL_STATUS_TOTAL_DIALOG");
            resetErrorCount();

            // call the selected number
            settleDualSim();
        } else {
            // select User speech error
            if (errorNum == 1) {
                doMsgNoInput();
            } else {
                addRecognizeFailCount();
                processSelectInvalid();
            }
        }
    }

    /**
     * When the session ends, the not-match text is shown and spoken in input state before
     * robotBroadcastSorryHasNotUserSpeech completes it; that order matters because the close sets
     * mModuleController to null.
     */
    private void processSelectInvalid() {
        if (isContinueThisSession()) {
            robotBroadcastNotMatchAndReinputForMultiSelect();
        } else {
            currentActionStatus = CALL_STATUS_CLOSE;
            resetErrorCount();
            if (mModuleController.isInputState()) {
                String strRobotContent = mContext.getString(R.string.robot_please_select_not_match_again);
                sendRobotContentToUI(strRobotContent, 0);
            }
            robotBroadcastSorryHasNotUserSpeech();
        }
    }

    /**
     * Validates against mNameList rather than the recognizer's names, because the spoken digit
     * indexes the list that was read out. On success mContacts is already narrowed to the chosen
     * name, then several numbers ask again, one dials and none completes the session.
     */
    private void stepInNeedUserSelectContactNameProcessor(VARecognizerResult recResult, int errorNum) {
        List<String> commandStringList = recResult.getUserSay();
        List<String> nameStringList = mNameList;
        int isSelectValid = isUserSelectContactNameValid(commandStringList, nameStringList, mContacts);
        if (isSelectValid != 0) {
            if (commandStringList.size() != 0) {
                userBroadcastUserSelectItem(commandStringList);
            } else if (nameStringList.size() != 0) {
                userBroadcastUserSelectItem(nameStringList);
            }
            resetErrorCount();

            if (mContacts.size() > 1) {
                currentActionStatus = CALL_STATUS_NEED_GET_USER_SELECT_ITEM;
                robotBroadcastAndNotifyUserSelectContact(mContacts, true);
            } else if (mContacts.size() == 1) {
                mContact = mContacts.get(0).clone();
                settleDualSim();
            } else {
                VALog.e(TAG, "handleUIEvent error mIndex from Ui is false!");
                currentActionStatus = CALL_STATUS_CLOSE;
                mModuleController.onCurrentSessionComplete(true);
            }
        } else {
            addRecognizeFailCount();
            processSelectInvalid();
        }
    }

    /**
     * Listens for a hang-up phrase after dialing. The first utterance must equal one entry of
     * R.array.hangup_cmds exactly; on a match the call is ended and the session completes,
     * otherwise listening continues with "callHng". A null utterance list only logs, leaving the
     * status unchanged.
     */
    private void stepInHangupProcessor(VARecognizerResult recResult, int errorNum) {
        List<String> commandStringList = recResult.getUserSay();
        VALog.d(TAG, "stepInOneShotHangup begin");
        if (commandStringList != null) {
            String mInputMsgFromUser = getInputMsg(commandStringList);
            VALog.d(TAG, "stepInOneShotHangup begin mInputMsgFromUser:" + mInputMsgFromUser);

            String[] cmds = mContext.getResources().getStringArray(R.array.hangup_cmds);
            boolean cmdOk = false;
            for (String cmd : cmds) {
                if (cmd.equals(mInputMsgFromUser)) {
                    cmdOk = true;
                    break;
                }
            }

            if (cmdOk) {
                currentActionStatus = CALL_STATUS_CLOSE;
                // When ZiriUtil.isEmuiQOrHigher() is false the call is ended through
                // TelephonyManagerEx: on dual-SIM devices for subscriptions 0 and 1 in turn,
                // otherwise through the default TelephonyManager; when it is true the platform
                // TelecomManager.endCall is used.
                if (!ZiriUtil.isEmuiQOrHigher()) {
                    if (TelephoneMgr.getInstance().isDualSim()) {
                        try {
                            // Looked up by reflection at run time; invoke with a null target works
                            // only for a static method. Any lookup or invoke failure is logged and
                            // the session still completes below.
                            Method endCallForSubscriber = TelephonyManagerEx.class.getMethod("endCallForSubscriber",
                                    int.class);
                            endCallForSubscriber.invoke(null, 0);
                            endCallForSubscriber.invoke(null, 1);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                            VALog.e(TAG, "hangup call fail for multiple sim scenes");
                        }
                    } else {
                        TelephonyManager telephonyManager = (TelephonyManager) mContext
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        TelephonyManagerEx.endCall(telephonyManager);
                    }
                } else {
                    TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
                    if (null != telecomManager) {
                        telecomManager.endCall();
                    } else {
                        VALog.e(TAG, "hangup call fail!");
                    }
                }
                VALog.d(TAG, "processCallOrCancelOfCallBack belong to output_canceled");
                mModuleController.onCurrentSessionComplete(false);
                Reporter.c(mContext, 23);
            } else {
                mModuleController.onCurrentSessionContinue("callHng", 2, false, false, false, false);
            }

        } else {
            VALog.e(TAG, "stepInOneShotHangup error");
        }
    }

    /**
     * Handles the answer to a call-or-cancel prompt by comparing the first utterance exactly with
     * the output_call and output_reject strings. Call needs a SIM and posts the dial, taking the
     * number path when mNlpResult is set; reject closes with the "CANCELCALL" display; silence
     * goes to doMsgNoInput; any other text counts as a failure and reports event 51 tagged
     * BD_MSG_CANCEL.
     */
    private void stepInCallOrCancelOfCallBackProcessor(VARecognizerResult recResult, int errorNum) {
        List<String> commandStringList = recResult.getUserSay();
        if (commandStringList == null) {
            VALog.e(TAG, "processCallOrCancelOfCallBack error");
        } else {
            String mInputMsgFromUser = getInputMsg(commandStringList);

            if (mInputMsgFromUser.equals(mContext.getString(R.string.output_call))) {
                Reporter.e(mContext, 51, String.format("{STATE:%s}", "CALL"));
                userBroadcastUserSay(commandStringList);
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                if (TelephoneMgr.getInstance().isSimCardExist()) {
                    if (mNlpResult != null) {
                        delayCallNumber();
                    } else {
                        delayCallSomeBody();
                    }
                } else {
                    currentActionStatus = CALL_STATUS_CLOSE;
                    robotBroadcastAndNotifyNotNetworkOrNotSimcard();
                }
            } else if (mInputMsgFromUser.equals(mContext.getString(R.string.output_reject))) {
                userBroadcastUserSay(commandStringList);
                currentActionStatus = CALL_STATUS_CLOSE;
                sendRobotSayToUiDisplay("CANCELCALL", 0);
            } else if (errorNum == 1) {
                doMsgNoInput();
            } else {
                Reporter.e(mContext, 51, String.format("{STATE:%s}", "BD_MSG_CANCEL"));

                // not valid string
                addRecognizeFailCount();
                if (isContinueThisSession()) {
                    robotBroadcastConfirmRecallling(mContact.getName());
                } else {
                    currentActionStatus = CALL_STATUS_CLOSE;
                    // Completion is reported with true and then the controller reference is
                    // dropped, while mContext is kept, unlike in currentSessionClose.
                    resetErrorCount();
                    mModuleController.onCurrentSessionComplete(true);
                    mModuleController = null;
                }
            }
        }
    }

    /**
     * Counts the turn as silent and failed; on ending, the counters are reset and the session
     * completes through robotBroadcastSorryHasNotUserSpeech.
     */
    private void doMsgNoInput() {
        addUserNotSpeakCount();
        addRecognizeFailCount();
        if (isContinueThisSession()) {
            robotBroadcastNotUserSpeechAndReinput();
        } else {
            currentActionStatus = CALL_STATUS_CLOSE;
            resetErrorCount();
            robotBroadcastSorryHasNotUserSpeech();
        }
    }

    /**
     * Handles a spoken SIM choice: a recognized card echoes the fixed card label rather than the
     * raw utterance, sets slot 0 or 1 and announces the call. Silence (errorNum 1) asks again or
     * ends; other text asks again or completes the session and drops the controller.
     */
    private void stepInSubscriptionSelectProcessor(VARecognizerResult recResult, int errorNum) {
        VALog.i(TAG, "stepInSubscriptionSelectProcessor");
        List<String> commandStringList = recResult.getUserSay();
        if (commandStringList == null) {
            VALog.e(TAG, "stepInSubscriptionSelectProcessor error");
        } else {
            String inputMsg = getInputMsg(commandStringList);
            if (isCardOne(inputMsg)) {
                sendUserSayToUiDisplay(mContext.getString(R.string.output_card1_text), 0);
                VALog.i(TAG, "stepInCallOrCancelOfCallBackProcessor belong to output_call");
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(0);
                robotBroadcastAndNotifyUserWillTakeCall(mContact);
            } else if (isCardTwo(inputMsg)) {
                sendUserSayToUiDisplay(mContext.getString(R.string.output_card2_text), 0);
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(1);
                robotBroadcastAndNotifyUserWillTakeCall(mContact);
            } else {
                if (errorNum == 1) {
                    addUserNotSpeakCount();
                    addRecognizeFailCount();
                    if (isContinueThisSession()) {
                        robotBroadcastSubscriptionSelectReinput();
                    } else {
                        currentActionStatus = CALL_STATUS_CLOSE;
                        resetErrorCount();
                        robotBroadcastSorryHasNotUserSpeech();
                    }
                } else {
                    // not valid string
                    addRecognizeFailCount();
                    if (isContinueThisSession()) {
                        robotBroadcastSubscriptionSelectAgain();
                    } else {
                        currentActionStatus = CALL_STATUS_CLOSE;
                        resetErrorCount();
                        mModuleController.onCurrentSessionComplete(true);
                        mModuleController = null;
                    }
                }
            }
        }
    }

    /**
     * Three accepted forms: the card-two text exactly, the digit resource exactly, or a
     * case-insensitive match between the utterance's pinyin and the card-two pinyin resource,
     * which also accepts words that sound the same but were recognized with other characters.
     */
    private boolean isCardTwo(String inputMsg) {
        return inputMsg.equals(mContext.getString(R.string.output_card2))
                || mContext.getString(R.string.nunber_2).equals(inputMsg) || mContext.getString(R.string.output_card2_pinyin)
                .equalsIgnoreCase(PinyinUtil.getPinyin(inputMsg));
    }

    /**
     * Same three tests for card one; stepInSubscriptionSelectProcessor checks this first, so an
     * utterance matching both counts as card one.
     */
    private boolean isCardOne(String inputMsg) {
        return (inputMsg.equals(mContext.getString(R.string.output_card1))
                || mContext.getString(R.string.nunber_1).equals(inputMsg) || mContext.getString(R.string.output_card1_pinyin)
                .equalsIgnoreCase(PinyinUtil.getPinyin(inputMsg)));
    }

    /**
     * Echoes the chosen index with display type 14 and command type 1; the text goes in through
     * setDisplayContent instead of the constructor.
     */
    private void notifyUserSelectItemToUi(String selectItem) {
        VALog.i(TAG, "notifyUiContinueToSayContact");
        ParamsToUi mCallUserParamsToUi = new ParamsToUi(1, 14, 0, null, null);
        mCallUserParamsToUi.setDisplayContent(selectItem);
        mModuleController.onOtherModuleNotifyUiEvent(1, mCallUserParamsToUi);
    }

    /**
     * Returns the first utterance, or "" for a null or empty list.
     */
    private String getInputMsg(List<String> commandStringList) {
        String mInputmessage = "";
        int mCommandListSize = (commandStringList != null ? commandStringList.size() : 0);
        if (mCommandListSize > 0) {
            mInputmessage = commandStringList.get(0);
        }
        return mInputmessage;
    }

    // no usable contact number: report the names without number or ask again
    private void processmContactListsizLessThanZero(List<String> nameStringList, int errorNum) {

        int nameStringListSize = (nameStringList != null ? nameStringList.size() : 0);

        // Names were recognized but none has a number, so they are reported and the session
        // closes; with no names, errorNum 1 counts as silence and anything else as a failed
        // recognition.
        if (nameStringListSize > 0) {
            currentActionStatus = CALL_STATUS_CLOSE;
            robotBroadcastContactHasNotNumber(nameStringList);
        } else {
            if (errorNum == 1) {
                addUserNotSpeakCount();
                addRecognizeFailCount();
                if (isContinueThisSession()) {
                    robotBroadcastNotUserSpeechAndReinput();
                } else {
                    currentActionStatus = CALL_STATUS_CLOSE;
                    robotBroadcastSorryHasNotUserSpeech();
                }
            } else {
                // not valid string
                addRecognizeFailCount();
                if (isContinueThisSession()) {
                    robotBroadcastCantRecongnizeAndReinput();
                } else {
                    currentActionStatus = CALL_STATUS_CLOSE;
                    robotBroadcastSorryCantRecognizer();
                }
            }
        }
    }

    // for network and sim card checking
    private void robotBroadcastAndNotifyNotNetworkOrNotSimcard() {
        VALog.i(TAG, "robotBroadcastAndNotifyNotNetworkOrNotSimcard");
        // Reports event 52 and sends the UI error info before showing and speaking the tip; every
        // caller sets CALL_STATUS_CLOSE first, so the session ends when the tip finishes.
        Reporter.c(mContext, 52);
        String robotSayString = getNotNetWorkOrNotSimcardTips();
        callBackErrorInfoToUi();
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString);
    }

    /**
     * Maps the current language code to a resource: code 0 uses the unsuffixed one, codes 4, 5, 6
     * and 11 each use one suffixed variant, codes 7 and 8 share one, 9 and 10 share one, and any
     * other code falls back to the _en variant. The other tip getters at the end of the class use
     * the same mapping.
     */
    private String getNotNetWorkOrNotSimcardTips() {
        String tips = null;
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.callmodel_not_simcard_or_not_network);
                break;
            case 4:
                tips = mContext.getString(R.string.callmodel_not_simcard_or_not_network_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.callmodel_not_simcard_or_not_network_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.callmodel_not_simcard_or_not_network_it);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.callmodel_not_simcard_or_not_network_sp);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.callmodel_not_simcard_or_not_network_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.callmodel_not_simcard_or_not_network_ru);
                break;
            default:
                tips = mContext.getString(R.string.callmodel_not_simcard_or_not_network_en);
                break;
        }
        return tips;
    }

    /**
     * Shows and speaks the invalid-contact text; both callers set CALL_STATUS_CLOSE first.
     */
    private void robotBroadcastAndNotifyUserContactNotExist(String contactNmae) {
        VALog.i(TAG, "robotBroadcastAndNotifyUserUserNotExist");
        String robotSayString = mContext.getString(R.string.output_invalid_contact);
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString);
    }

    private void robotBroadcastAndNotifyUserAddNameIntoContact() {
        VALog.i(TAG, "robotBroadcastAndNotifyUserAddNameIntoContact");
        String robotSayString = mContext.getString(R.string.output_contact_isempty);
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString);
    }

    /**
     * Its caller sets CALL_STATUS_NEED_GET_CONTACTS, so startNextAction listens with "conList"
     * after this prompt.
     */
    private void robotBroadcastAndNotifyUserInputContact() {
        VALog.i(TAG, "notifyUiContinueToSayContact");
        String robotSayString = mContext.getString(R.string.output_speak_contact);
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString);
    }

    private void robotBroadcastAndNotifyUserInputNumber() {
        VALog.i(TAG, "robotBroadcastAndNotifyUserInputNumber");
        String robotSayString = mContext.getString(R.string.output_speak_contact);
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString);
    }

    private void robotBroadcastHasNotFindTheContact() {
        VALog.i(TAG, "robotBroadcastAndNotifyUserInputContact2");
        String robotSayString = getContactNotInAddressTips();
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString);
    }

    /**
     * Used for UI command 201 in the initial status; speaks output_speak_contact1 and then listens
     * with "conList" like the spoken path.
     */
    private void robotBroadcastAndNotifyUserInputContact1() {
        VALog.i(TAG, "notifyUiContinueToSayContact");
        String robotSayString = mContext.getString(R.string.output_speak_contact1);
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString);
    }

    /**
     * Prefers the name, then the number, then "". Example: name "" and number "123" give "123"; a
     * null mContact gives "".
     */
    private String getCallBackName() {
        String mCallBackName = "";
        if (null != mContact) {
            // first get name of the Contact
            mCallBackName = mContact.getName();
            if ((null == mCallBackName) || (mCallBackName.equals(""))) {
                // then get number of the Contact
                mCallBackName = mContact.getNumber();
            }
            // if get null value ,error process
            if ((null == mCallBackName) || (mCallBackName.equals(""))) {
                VALog.e(TAG, "getCallBackName error ");
                mCallBackName = "";
            }
        }
        return mCallBackName;
    }

    /**
     * Callers set CALL_STATUS_CLOSE first, so the session ends once this is spoken.
     */
    private void robotBroadcastCallBackButHaveNoCallInfo() {
        String robotSayString = mContext.getString(R.string.output_no_recall_info);
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString);
    }

    /**
     * Builds a spoken and a displayed version with generateCallMessage, leaving the name out when
     * it is a special name or mContact has no name. A set mNlpResult replaces only the spoken
     * text, reading the NLP code for special names and the callback name otherwise. With mContact
     * null the display text is "".
     */
    private void robotBroadcastAndNotifyUserCallOrCancel(String callBackName) {
        VALog.i(TAG, "robotBroadcastAndNotifyCallOrCancel");
        String robotSayString = "";
        String uiDisplay = "";
        if (mContact != null) {
            if (ContactManager.isSpecialName(callBackName, mContext) || TextUtils.isEmpty(mContact.getName())) {
                robotSayString = generateCallMessage(callBackName, false, true);
                uiDisplay = generateCallMessage(callBackName, false,false);
            } else {
                robotSayString = generateCallMessage(callBackName, true, true);
                uiDisplay = generateCallMessage(callBackName, true,false);
            }
        }
        if (null != mNlpResult) {
            if (ContactManager.isSpecialName(callBackName, mContext)) {
                robotSayString = getWillCallTips() + " " + mNlpResult.getCode() + getCallorCancelTips();
            } else {
                robotSayString = getWillCallTips() + " " + callBackName + "  " + getCallorCancelTips();
            }
        }

        sendRobotSayToUiDisplay(uiDisplay, 0);
        if (null != mModuleController) {
            mModuleController.onStartAitalk(robotSayString);
        }
    }

    /**
     * Concatenates the will-call tip, a space, optionally the name, optionally the "[n1]" tag, the
     * number and the call-or-cancel tip. Example with name "Ann" and number "555": tip + "
     * Ann[n1]555" + tip for speech, tip + " Ann555" + tip for display. The capacity argument is
     * only a starting size.
     */
    private String generateCallMessage(String callBackName, boolean addCallbackName, boolean digitalStrategy) {
        StringBuilder robotSayString = new StringBuilder(callBackName.length());
        robotSayString.append(getWillCallTips()).append(" ");
        if (addCallbackName) {
            robotSayString.append(callBackName);
        }
        if (digitalStrategy) {
            robotSayString.append("[n1]");
        }
        robotSayString.append(mContact.getNumber());
        robotSayString.append(getCallorCancelTips());
        return robotSayString.toString();
    }

    /**
     * Returns the 1-based index of the chosen contact or 0. Only a single digit counts, so at most
     * nine entries can be chosen and "0" fails the range test. Example: "2" with three contacts
     * clones contacts.get(1) into mContact and returns 2; "4" with three returns 0 and leaves
     * mContact alone.
     */
    private int isUserSelectItemValid(List<String> commandStringList, List<String> nameStringList,
            List<Contact> contacts) {
        String numberSting = "";
        int commandStringListSize = (commandStringList == null ? 0 : commandStringList.size());
        int nameStringListSize = (nameStringList == null ? 0 : nameStringList.size());
        VALog.sd(TAG, "commandStringList.size : " + commandStringListSize + "nameStringList.size : "
                + nameStringListSize);

        try {
            if (commandStringListSize > 0) {
                numberSting = commandStringList.get(0);
            } else {
                if (nameStringListSize > 0) {
                    numberSting = nameStringList.get(0);
                }
            }

            if (!TextUtils.isEmpty(numberSting) && TextUtils.isDigitsOnly(numberSting)
                    && (numberSting.length() <= 1)) {
                int numberInteger = Integer.parseInt(numberSting);
                // Values above the list size fall through to the final return 0.
                if (numberInteger <= contacts.size() && numberInteger > 0) {
                    mContact = contacts.get(numberInteger - 1).clone();
                    return numberInteger;
                }
            } else {
                VALog.sd(TAG, "return 0");
                return 0;
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            VALog.e(TAG, "exception error");
            return 0;
        }
        return 0;
    }

    /**
     * Same single-digit parsing, but the digit indexes nameStringList; on success mContacts is
     * replaced by the entries ContactManager.getContactList returns for that name. Example: names
     * ["A","B"] and "2" narrow mContacts to the B entries and return 2.
     */
    private int isUserSelectContactNameValid(List<String> commandStringList, List<String> nameStringList,
            List<Contact> contacts) {
        String numberSting = "";
        int commandStringListSize = (commandStringList == null ? 0 : commandStringList.size());
        int nameStringListSize = (nameStringList == null ? 0 : nameStringList.size());

        try {
            if (commandStringListSize > 0) {
                numberSting = commandStringList.get(0);
            } else {
                if (nameStringListSize > 0) {
                    numberSting = nameStringList.get(0);
                }
            }
            if (TextUtils.isEmpty(numberSting) || !TextUtils.isDigitsOnly(numberSting)
                    || numberSting.length() > 1) {
                return 0;
            }
            int numberInteger = Integer.parseInt(numberSting);
            if (nameStringList != null && numberInteger <= nameStringList.size() && numberInteger > 0) {
                String nameString = nameStringList.get(numberInteger - 1);
                mContacts = ContactManager.getContactList(contacts, nameString);
                return numberInteger;
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            VALog.e(TAG, "exception error");
            return 0;
        }
        return 0;
    }

    /**
     * Speaks without updating the UI text, unlike robotBroadcastSubscriptionSelectAgain.
     */
    private void robotBroadcastSubscriptionSelectReinput() {
        VALog.i(TAG, "robotBroadcastConfirmRecallling");
        String robotSayString = mContext.getString(R.string.output_select_subcription_no_input);
        mModuleController.onStartAitalk(robotSayString);
    }

    /**
     * The UI and TTS get separate resources for the same not-matched message.
     */
    private void robotBroadcastSubscriptionSelectAgain() {
        VALog.i(TAG, "robotBroadcastConfirmRecallling");
        String robotSayString = mContext.getString(R.string.output_select_subcription_not_match);
        String robotSayString4Tts = mContext.getString(R.string.output_select_subcription_not_match_tts);
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString4Tts);
    }

    private void robotBroadcastConfirmRecallling(String callBackName) {
        VALog.i(TAG, "robotBroadcastConfirmRecallling");
        String robotSayString = getCallCancelConfirmTips();
        sendRobotSayToUiDisplay(robotSayString, 0);
        mModuleController.onStartAitalk(robotSayString);
    }

    /**
     * Separate resources for display and speech; the status is not changed, so the caller's status
     * decides what startNextAction does next.
     */
    private void robotBroadcastCantRecongnizeAndReinput() {
        VALog.i(TAG, "robotBroadcastCantRecongnizeAndReinput");
        String mRobotSayString = mContext.getString(R.string.output_recognize_error_speak_again);
        String mRobotToSayString = mContext.getString(R.string.output_recognize_error_speak_again_tts);
        sendRobotSayToUiDisplay(mRobotSayString, 0);
        mModuleController.onStartAitalk(mRobotToSayString);
    }

    /**
     * Speaks the not-in-contacts tip; each caller has set CALL_STATUS_CLOSE, so the session ends
     * after it.
     */
    private void robotBroadcastSorryCantRecognizer() {
        VALog.i(TAG, "robotBroadcastSorryCantRecognizer");
        String mRobotSayString = getContactNotInAddressTips();
        sendRobotSayToUiDisplay(mRobotSayString, 0);
        mModuleController.onStartAitalk(mRobotSayString);
    }

    /**
     * The status is left unchanged so the same list can be answered again.
     */
    private void robotBroadcastNotMatchAndReinputForMultiSelect() {
        VALog.i(TAG, "robotBroadcastNotMatchAndReinputForMultiSelect");
        String mRobotSayString = mContext.getString(R.string.callmodel_say_choose_sequence_not_match);
        sendRobotSayToUiDisplay(mRobotSayString, 0);
        mModuleController.onStartAitalk(mRobotSayString);
    }

    /**
     * Repeats the prompt for the current status by speech only; the list statuses pass false so
     * the UI list is not sent twice. Any status without a case reports an error and closes the
     * session.
     */
    private void robotBroadcastNotUserSpeechAndReinput() {
        VALog.i(TAG, "robotBroadcastNotUserSpeechAndReinput");
        switch (currentActionStatus) {
            case CALL_STATUS_NEED_GET_CONTACTS:
                String mRobotSayString = mContext.getString(R.string.output_speak_contact);
                mModuleController.onStartAitalk(mRobotSayString);
                break;
            case CALL_STATUS_CONTACTS_NAME_SELECT:
                robotBroadcastAndNotifyUserSelectContactName(mNameList, false);
                break;
            case CALL_STATUS_NEED_GET_USER_SELECT_ITEM:
                robotBroadcastAndNotifyUserSelectContact(mContacts, false);
                break;
            case CALL_STATUS_CALL_OR_CANCEL:
                String mCallBackName = getCallBackName();
                String robotSayString = getWillCallTips() + mCallBackName + getCallorCancelTips();
                mModuleController.onStartAitalk(robotSayString);
                break;
            case CALL_STATUS_BUSSINESS_SELECT:
                // output_business_confirm_4_TTS is a format string that takes mContact's name as
                // its argument.
                String strRobotContent4TTS = mContext.getString(R.string.output_business_confirm_4_TTS,
                        mContact.getName());
                mModuleController.onStartAitalk(strRobotContent4TTS);
                break;
            default:
                mModuleController.onCurrentSessionErorr();
                currentSessionClose();
                break;
        }
    }

    /**
     * Speaks nothing: it completes the session and closes at once, and does nothing when the
     * controller is already gone.
     */
    private void robotBroadcastSorryHasNotUserSpeech() {
        VALog.i(TAG, "robotBroadcastSorryHasNotUserSpeech");
        if (mModuleController != null) {
            mModuleController.onCurrentSessionComplete(true);
            currentSessionClose();
        }
    }

    /**
     * Checks the SIM again, letting special names through without one. Quick overseas sessions
     * dial at once; otherwise "calling <name>..." is shown, smart-key sessions post the dial
     * without waiting, and others speak the tip and dial from startNextAction when the speech
     * ends, since every caller sets CALL_STATUS_TOTAL_DIALOG. In that path a cancel entry is also
     * sent to the UI; command 25 in handleEvent removes the pending dial.
     */
    private void robotBroadcastAndNotifyUserWillTakeCall(Contact contact) {
        VALog.i(TAG, "robotBroadcastAndNotifyUserWillTakeCall");
        if (!TelephoneMgr.getInstance().isSimCardExist() && !ContactManager.isSpecialName(contact.getName(), mContext)) {
            currentActionStatus = CALL_STATUS_CLOSE;
            robotBroadcastAndNotifyNotNetworkOrNotSimcard();
        } else {
            if (isQuickCallOrSmartKey() && mIsOversea) {
                VALog.d(TAG, "start quick call");
                delayCallSomeBody();
            } else {
                String outgoingCallTips = getOutGoingCallTips();
                VALog.sd(TAG, "message = " + mContext.getString(R.string.output_now_calling));
                outgoingCallTips = outgoingCallTips + " ";
                String outgoingCallSayTips;
                String outgoingCallShowTips;
                // Special names are announced with the tips ContactManager derives from the
                // number, not with the stored name.
                if (ContactManager.isSpecialName(contact.getName(), mContext)) {
                    outgoingCallSayTips = ContactManager.getSpecialNumberSayTips(contact.getNumber(), mContext);
                    outgoingCallShowTips = ContactManager.getSpecialNumberShowTips(contact.getNumber(), mContext);
                } else {
                    outgoingCallSayTips = contact.getName();
                    outgoingCallShowTips = contact.getName();
                }
                sendRobotSayToUiDisplay(outgoingCallTips + outgoingCallShowTips + "...", 0);
                if (mModuleController.isStartModeFromSmartKey()) {
                    delayCallSomeBody();
                } else {
                    mModuleController.onStartAitalk(outgoingCallTips + outgoingCallSayTips);
                }
                sendCancelCallToUI(contact);
            }
        }
    }

    /**
     * Same flow as robotBroadcastAndNotifyUserWillTakeCall for the NLP code, without a SIM check:
     * special numbers use ContactManager's tips, others read the code itself. Requires mNlpResult
     * to be set, as its caller ensures.
     */
    private void robotBroadcastAndNotifyUserWillTakeNumberCall() {
        VALog.i(TAG, "robotBroadcastAndNotifyUserWillTakeCall");
        if (isQuickCallOrSmartKey() && mIsOversea) {
            VALog.d(TAG, "start quick call");
            delayCallNumber();
        } else {
            String outgoingCallTips = getOutGoingCallTips();
            VALog.sd(TAG, "message = " + mContext.getString(R.string.output_now_calling));
            String outgoingCallSayContents = " ";
            String outgoingCallShowContents = " ";

            if (ContactManager.isCnSpecialNumber(mNlpResult.getCode(), mContext)) {
                outgoingCallSayContents += ContactManager.getSpecialNumberSayTips(mNlpResult.getCode(), mContext);
                outgoingCallShowContents += ContactManager.getSpecialNumberShowTips(mNlpResult.getCode(), mContext);
            } else {
                outgoingCallSayContents += mNlpResult.getCode();
                outgoingCallShowContents += mNlpResult.getCode();
            }
            sendRobotSayToUiDisplay(outgoingCallTips + outgoingCallShowContents, 0);
            if (mModuleController.isStartModeFromSmartKey()) {
                delayCallNumber();
            } else {
                mModuleController.onStartAitalk(outgoingCallTips + outgoingCallSayContents);
            }
            sendCancelNumberCallToUI();
        }
    }

    /**
     * The joined string only decides which tip is spoken and is not shown: a blank join, such as
     * for a null or empty list, gives the not-in-contacts tip, anything else the no-number tip.
     * Example: ["A","B"] joins to "A / B". The UI always receives "NONNUMBER".
     */
    private void robotBroadcastContactHasNotNumber(List<String> nameStringList) {
        VALog.i(TAG, "robotBroadcastContactHasNotNumber");
        StringBuilder name = new StringBuilder(DEFAULT_STRING_BUILDER_SIZE);
        boolean isFirst = true;
        if (nameStringList != null) {
            for (String nameString : nameStringList) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    name.append(" / ");
                }
                name.append(nameString);
            }
        }
        String mRobotSayString;
        if (name.toString().trim().isEmpty()) {
            mRobotSayString = getContactNotInAddressTips();
        } else {
            mRobotSayString = getContactwithNoNumberTips();
        }
        sendRobotSayToUiDisplay("NONNUMBER", 0);
        mModuleController.onStartAitalk(mRobotSayString);
    }

    /**
     * Expects at least one contact, since the display path reads the first name; callers pass
     * lists of more than one. On the first prompt the speech comes from
     * OneShotResultFragment.getNumberSize; repeats speak the same have/count/choose text that the
     * UI showed.
     */
    private void robotBroadcastAndNotifyUserSelectContact(List<Contact> contacts, boolean needUiDisplay) {
        VALog.i(TAG, "robotBroadcastAndNotifyUserSelectContact");
        StringBuilder sb = new StringBuilder(DEFAULT_STRING_BUILDER_SIZE);
        // generate the say content
        String contactSize = String.valueOf(contacts.size());
        String mRobotSayString = mContext.getString(R.string.callmodel_have) + contactSize
                + mContext.getString(R.string.callmodel_have_many_phoneno)
                + mContext.getString(R.string.callmodel_say_choose_sequence);
        if (needUiDisplay) {
            sendRobotSayToUiDisplay(mRobotSayString, 0);
            sendMultiContactToUiDisplay(contacts, 0);
            String name = contacts.get(0).getName();
            sb.append(OneShotResultFragment.getNumberSize(contacts.size(), name));
        } else {
            sb.append(mContext.getString(R.string.callmodel_have)).append(contacts.size())
                    .append(mContext.getString(R.string.callmodel_have_many_phoneno))
                    .append(mContext.getString(R.string.callmodel_say_choose_sequence));
        }
        if (mModuleController != null) {
            mModuleController.onStartAitalk(sb.toString());
        }
    }

    /**
     * Display type 2 with the given command type; nothing is sent when the controller is already
     * null.
     */
    public void sendRobotSayToUiDisplay(String robotSayForDispaly, int cmdTypeToUi) {
        VALog.i(TAG, "sendRobotSayToUiDisplay");
        ParamsToUi mParamsToUi = new ParamsToUi(cmdTypeToUi, 2, 0, robotSayForDispaly,
                null);
        if (mModuleController != null) {
            mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi);
        }
    }

    /**
     * Sends command 17 with the literal content "24" through the single-argument
     * onOtherModuleNotifyUiEvent overload, unlike the other UI updates, which pass event 1.
     */
    private void callBackErrorInfoToUi() {
        VALog.i(TAG, "sendNoSimError");
        ParamsToUi paramsToUi = new ParamsToUi(0, 17, 0, "24",
                null);
        mModuleController.onOtherModuleNotifyUiEvent(paramsToUi);
    }

    /**
     * Joins the display text and the continue-call text with '|' into one content string for
     * display type 5.
     */
    public void sendContinueOrCancelViewToUiDisplay(String uiDisplay) {
        VALog.i(TAG, "sendContinueOrCancelViewToUiDisplay: " + uiDisplay);
        ParamsToUi mParamsToUi = new ParamsToUi(0, 5,
                0,
                uiDisplay + '|' + mContext.getString(R.string.output_continue_call_session), null);

        mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi);
    }

    /**
     * Display type 3 is given both in the constructor and through setDisplayType.
     */
    public void sendMultiContactToUiDisplay(List<Contact> contacts, int cmdTypeToUi) {
        VALog.i(TAG, "sendMultiContactToUiDisplay");
        ParamsToUi mParamsToUi = new ParamsToUi(cmdTypeToUi, 3,
                0, null, contacts);
        mParamsToUi.setDisplayType(3);
        mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi);
    }

    /**
     * Wraps the contact in a one-element list and sends it as event 24 with display type 18, the
     * same event the number path uses.
     */
    private void sendCancelCallToUI(Contact contact) {
        List<Contact> contacts = new ArrayList<Contact>(1);
        contacts.add(contact);
        VALog.d(TAG, "sendCancelOperationToUI");
        ParamsToUi paramsToUi = new ParamsToUi(0, 18,
                0, null, contacts);
        mModuleController.onOtherModuleNotifyUiEvent(24, paramsToUi);
    }

    /**
     * Passes the whole NLP result through the four-argument ParamsToUi constructor instead of a
     * contact list.
     */
    private void sendCancelNumberCallToUI() {
        VALog.d(TAG, "sendCancelOperationToUI");
        ParamsToUi paramsToUi = new ParamsToUi(0, 18,
                0, mNlpResult);
        mModuleController.onOtherModuleNotifyUiEvent(24, paramsToUi);
    }

    /**
     * Display type 1 is used for user text, as against type 2 for robot text in
     * sendRobotSayToUiDisplay.
     */
    public void sendUserSayToUiDisplay(String mUserSayForDispaly, int mCmdTypeToUi) {
        ParamsToUi mParamsToUi = new ParamsToUi(0, 1, 0,
                mUserSayForDispaly, null);
        mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi);
    }

    /**
     * Echoes only the first utterance; an empty list sends nothing.
     */
    public void userBroadcastUserSay(List<String> commandList) {
        VALog.i(TAG, "userBroadcastUserSay");
        if ((commandList.size() != 0)) {
            String mUserSayString = commandList.get(0);
            sendUserSayToUiDisplay(mUserSayString, 0);
        }
    }

    /**
     * When whitchNameHasNo returns an index from 1 to size-1, the first recognized name inside the
     * utterance is swapped for the name at that index. Example: "call Ann now" with names
     * ["Ann","Anne"] and index 1 becomes "call Anne now". The swap assumes the first name occurs
     * in the utterance.
     */
    public void sendUserSayToUi(List<String> commandStringList, List<String> nameStringList) {
        VALog.i(TAG, "sendUserSayToUi");
        if ((commandStringList.size() != 0)) {
            String mUserSayString = commandStringList.get(0);
            // if more the one contact match the NameString
            int index = ContactManager.whitchNameHasNo(nameStringList, mContext);
            if (index > 0 && index < nameStringList.size()) {
                // replace string
                int nameIndex = mUserSayString.indexOf(nameStringList.get(0));
                int length = mUserSayString.length();
                String command = mUserSayString.substring(0, nameIndex);
                int length1 = command.length();
                String command2 = mUserSayString.substring(nameStringList.get(0).length() + length1, length);
                mUserSayString = command + nameStringList.get(index) + command2;
            }
            sendUserSayToUiDisplay(mUserSayString, 0);
        }
    }

    /**
     * Echo with display type 14; skipped in input state and for an empty list.
     */
    public void userBroadcastUserSelectItem(List<String> commandStringList) {
        VALog.sd(TAG, "userBroadcastUserSelectItem displaytype = 14");
        if ((commandStringList.size() != 0) && !mModuleController.isInputState()) {
            String mUserSayString = commandStringList.get(0);
            ParamsToUi mParamsToUi = new ParamsToUi(0, 14, 0,
                    mUserSayString, null);
            mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi);
        }
    }

    /**
     * Runs from mHandler or from UI command 35. Marks CALL_STATUS_COMPLETE_DIALOG first, then
     * dials mContact's number on its slot unless the smart-key guard blocks it; mode 4 moves on to
     * hang-up listening, other modes post the session close. With a null context nothing is dialed
     * and the status stays CALL_STATUS_COMPLETE_DIALOG.
     */
    public void callSomeBody(Context context) {
        VALog.sd(TAG, "callSomeBody,mCallNum = XXXXXX");
        currentActionStatus = CALL_STATUS_COMPLETE_DIALOG;

        if (null != context) {
            if ((mModuleController != null && !mModuleController.isStartModeFromSmartKey()) || !mHasDialNumber) {
                // don't call dialNumber again when one shot hold button restart
                mHasDialNumber = true;
                VALog.d(TAG, "real callSomeBody()--dialNumber()");
                ContactsUtils.dialNumber(context, mContact.getNumber(),
                        VAPhoneNumberUtils.isUriNumber(mContact.getNumber()), mContact.getSlotId());
            }
            if (mServiceMode == 4) {
                currentActionStatus = CALL_STATUS_HANG_UP;
                if ((mModuleController != null) && !mModuleController.isConnectedHeadSet()
                        && VAssistantConfig.isSupportIncomingCallControl()) {
                    mModuleController.onCurrentSessionContinue("callHng", 2, false, false, false, false);
                }
            } else {
                // close this session
                mHandler.sendEmptyMessageDelayed(MSG_HANDLER_CLOSE_SESSION_CALL, MSG_DELAY_MILLISECONDS_500);
            }
        }
    }

    /**
     * Removing pending messages first keeps at most one contact dial queued. Quick overseas
     * sessions dial on the next loop pass; others wait for sendDelayCallMessage's delay. The
     * message carries the controller's current context.
     */
    private void delayCallSomeBody() {
        VALog.d(TAG, "delayCallSomeBody ");
        android.os.Message msg1 = new Message();
        msg1.what = MSG_HANDLER_CALL_SOME_BODY;
        msg1.obj = mModuleController.getContext();
        // if now is call,remove the former call message
        mHandler.removeMessages(MSG_HANDLER_CALL_SOME_BODY);
        if (isQuickCallOrSmartKey() && mIsOversea) {
            VALog.d(TAG, "delayCallSomeBody ");
            mHandler.sendMessage(msg1);
        } else {
            sendDelayCallMessage(msg1);
        }
    }

    /**
     * Same as delayCallSomeBody for the number path, taking the message from obtainMessage.
     */
    private void delayCallNumber() {
        VALog.d(TAG, "delayCallNumber ");
        android.os.Message msg1 = mHandler.obtainMessage();
        msg1.what = MSG_HANDLER_CALL_NUMBER;
        msg1.obj = mModuleController.getContext();
        // if now is call,remove the former call message
        mHandler.removeMessages(MSG_HANDLER_CALL_NUMBER);
        if (isQuickCallOrSmartKey() && mIsOversea) {
            mHandler.sendMessage(msg1);
        } else {
            sendDelayCallMessage(msg1);
        }
    }

    /**
     * Example: outside input state the dial waits 700 ms; in input state it waits 1500 ms, or 5000
     * ms when isNeedLongDelay is true.
     */
    private void sendDelayCallMessage(android.os.Message msg1) {
        int delayTime = MSG_DELAY_MILLISECONDS_700;
        if (mModuleController.isInputState()) {
            delayTime = MSG_DELAY_MILLISECONDS_1500;
            if (isNeedLongDelay()) {
                delayTime = MSG_DELAY_MILLISECONDS_5000;
            }
        }
        mHandler.sendMessageDelayed(msg1, delayTime);
    }

    /**
     * Whether dialing needs the long delay (special numbers or special names).
     *
     * @return true for the long delay
     */
    private boolean isNeedLongDelay() {
        boolean longDelay = false;
        if (mNlpResult != null) {
            String code = mNlpResult.getCode();
            if (ContactManager.isCnSpecialNumber(code, mModuleController.getContext())) {
                longDelay = true;
            } else if (mNlpResult.getContacts() != null && mNlpResult.getContacts().size() > 0) {
                // Only the first NLP contact name is checked; with no NLP result the delay is
                // never long.
                String name = mNlpResult.getContacts().get(0);
                if (!ContactManager.isSpecialName(name, mModuleController.getContext())) {
                    longDelay = false;
                } else {
                    longDelay = true;
                }
            } else {
                longDelay = false;
            }
        }
        return longDelay;
    }

    /**
     * destroy only logs; the status and references are cleared after it.
     */
    @Override
    public void currentSessionClose() {
        destroy();
        currentActionStatus = CALL_STATUS_CLOSE;
        mModuleController = null;
        mContext = null;
    }

    /**
     * Same as currentSessionClose without the destroy call.
     */
    @Override
    public void currentSessionError() {
        currentActionStatus = CALL_STATUS_CLOSE;
        mModuleController = null;
        mContext = null;
    }

    /**
     * Without interruptState this advances the dialogue; with it set, a closed status completes
     * and closes, and any other status keeps listening with "callCon".
     */
    @Override
    public void notifyModuleTtsCompleted() {
        VALog.i(TAG, "notifyModuleTtsCompleted");
        synchronized (currentActionStatusLock) {
            if (!interruptState) {
                startNextAction();
            } else {
                if (currentActionStatus == CALL_STATUS_CLOSE) {
                    mModuleController.onCurrentSessionComplete(true);
                    currentSessionClose();
                } else {
                    mModuleController.onCurrentSessionContinue("callCon");
                }
            }
        }
    }

    /**
     * Commands 25 (cancel) and 35 (dial now) are handled in any status; other events are routed by
     * status. Command 35 removes both pending dial messages, stops TTS and dials at once on the
     * number or contact path.
     */
    @Override
    public void handleEvent(ParamsFromUi mParamsFromUi) {
        synchronized (currentActionStatusLock) {
            if (mParamsFromUi.getCmdType() == 25) {
                handleEventCancalCall();
            } else if (mParamsFromUi.getCmdType() == 35) {
                mHandler.removeMessages(MSG_HANDLER_CALL_NUMBER);
                mHandler.removeMessages(MSG_HANDLER_CALL_SOME_BODY);
                currentActionStatus = CALL_STATUS_COMPLETE_DIALOG;
                mModuleController.onCancelTts();
                if (mNlpResult != null) {
                    // callNumber and callSomeBody get mContext here, while posted dial messages
                    // carry the controller's context.
                    callNumber(mContext);
                } else {
                    callSomeBody(mContext);
                }
            } else if (currentActionStatus == CALL_STATUS_INITIAL) {
                // In the initial status only command 201 is handled: it asks for a contact and
                // waits for one.
                if (mParamsFromUi.getCmdType() == 201) {
                    currentActionStatus = CALL_STATUS_NEED_GET_CONTACTS;
                    robotBroadcastAndNotifyUserInputContact1();
                } else {
                    VALog.e(TAG, "user select cancel make interruptState to false!");
                }
            } else if (currentActionStatus == CALL_STATUS_NEED_GET_USER_SELECT_ITEM) {
                handleEventNeedUserSelect(mParamsFromUi);
            } else if (currentActionStatus == CALL_STATUS_CONTACTS_NAME_SELECT) {
                handleEventSelectContactName(mParamsFromUi);
            } else if (currentActionStatus == CALL_STATUS_SUBSCRIPTION_SELECT) {
                handleEventSelectSubscription(mParamsFromUi);
            } else if (currentActionStatus == CALL_STATUS_BUSSINESS_SELECT) {
                doCallStatusBussinessSelect(mParamsFromUi);
            } else {
                VALog.e(TAG, "handleUIEvent user select cancel make interruptState to false!");
            }
        }
    }

    /**
     * Index 1 checks the contact and then chooses a slot with settleDualSim; index 2 cancels;
     * anything else counts as a silent and failed turn.
     */
    private void doCallStatusBussinessSelect(ParamsFromUi mParamsFromUi) {
        int strIndex = mParamsFromUi.getmSelectItemIndex();
        if (strIndex == SELECT_INDEX_ONE) {
            if (handleEventSelectBussinessOne(strIndex)) {
                return;
            }
            settleDualSim();
        } else if (strIndex == SELECT_INDEX_TWO) {
            currentActionStatus = CALL_STATUS_CLOSE;
            ParamsToUi mParamsToUi = new ParamsToUi(0,
                    15, 0, String.valueOf(strIndex), null);
            // The controller is told to keep the session and handle it before the UI update and
            // the cancelled message.
            mModuleController.onContinueSessionAndSetMachineToBeHandling();
            mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi);
            sendRobotContentToUI(mContext.getString(R.string.robot_session_cancelled), 0);
        } else {
            // strIndex != SELECT_INDEX_ONE && strIndex != SELECT_INDEX_TWO
            handleEventSelectBusinessOther();
        }
    }

    /**
     * Same counting as the spoken path: the prompt is repeated when the session continues,
     * otherwise the session closes and completes.
     */
    private void handleEventSelectBusinessOther() {
        VALog.d(TAG, "strIndex !=1 and strIndex !=2");
        addUserNotSpeakCount();
        addRecognizeFailCount();
        if (isContinueThisSession()) {
            robotBroadcastNotUserSpeechAndReinput();
        } else {
            currentActionStatus = CALL_STATUS_CLOSE;
            robotBroadcastSorryHasNotUserSpeech();
        }
    }

    /**
     * Returns true when the contact is missing from the contacts or has no number, having already
     * closed with a message; false lets the caller go on to dial.
     */
    private boolean handleEventSelectBussinessOne(int strIndex) {
        VALog.sd(TAG, "strIndex == 1");
        ParamsToUi mParamsToUi1 = new ParamsToUi(0,
                15, 0, String.valueOf(strIndex), null);
        mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi1);
        mModuleController.onContinueSessionAndSetMachineToBeHandling();
        VALog.e(TAG, "recipients is empty33!!!");
        if (!ContactManager.isHasTheContactInputed(mContact.getName(), mContext)) {
            currentActionStatus = CALL_STATUS_CLOSE;
            robotBroadcastAndNotifyUserContactNotExist(mContact.getName());
            return true;
        } else if (TextUtils.isEmpty(mContact.getNumber())) {
            currentActionStatus = CALL_STATUS_CLOSE;
            String mRobotSayString;
            if (mContact.getName().trim().isEmpty()) {
                mRobotSayString = getContactNotInAddressTips();
            } else {
                mRobotSayString = getContactwithNoNumberTips();
            }
            sendRobotSayToUiDisplay("NONNUMBER", 0);
            mModuleController.onStartAitalk(mRobotSayString);
            return true;
        }

        return false;
    }

    /**
     * Index 0 means card one and slot 0; every other index means card two and slot 1. Unlike the
     * list selections, this index starts at 0.
     */
    private void handleEventSelectSubscription(ParamsFromUi mParamsFromUi) {
        int strIndex = mParamsFromUi.getmSelectItemIndex();
        String card;
        if (strIndex == 0) {
            card = mContext.getString(R.string.output_card1_text);
        } else {
            card = mContext.getString(R.string.output_card2_text);
        }
        ParamsToUi mParamsToUi1 = new ParamsToUi(0,
                1, 0, card, null);
        mModuleController.onOtherModuleNotifyUiEvent(1, mParamsToUi1);
        mModuleController.onContinueSessionAndSetMachineToBeHandling();
        if (strIndex == 0) {
            currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
            mContact.setSlotId(0);
            robotBroadcastAndNotifyUserWillTakeCall(mContact);
        } else {
            currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
            mContact.setSlotId(1);
            robotBroadcastAndNotifyUserWillTakeCall(mContact);
        }
    }

    /**
     * The UI index is 1-based: index 1 picks mNameList.get(0). mContacts is narrowed to that name,
     * then several numbers ask again, one dials through settleDualSim, and none completes the
     * session.
     */
    private void handleEventSelectContactName(ParamsFromUi mParamsFromUi) {
        VALog.e(TAG, "currentActionStatus == CALL_STATUS_CONTACTS_NAME_SELECT");
        Reporter.e(mContext, 37, String.format("{METHOD:%s}", "uievent"));
        int strIndex = mParamsFromUi.getmSelectItemIndex();
        String nameString = mNameList.get(strIndex - 1);
        mContacts = ContactManager.getContactList(mContacts, nameString);
        notifyUserSelectItemToUi(String.valueOf(strIndex));

        mModuleController.onContinueSessionAndSetMachineToBeHandling();
        resetErrorCount();
        // if the size of contact mContacts in the result is more
        if (mContacts.size() > 1) {
            currentActionStatus = CALL_STATUS_NEED_GET_USER_SELECT_ITEM;
            robotBroadcastAndNotifyUserSelectContact(mContacts, true);
        } else if (mContacts.size() == 1) {
            mContact = mContacts.get(0).clone();
            settleDualSim();
        } else {
            VALog.e(TAG, "handleUIEvent error mIndex from Ui is false!");
            currentActionStatus = CALL_STATUS_CLOSE;
            mModuleController.onCurrentSessionComplete(true);
        }
    }

    /**
     * Only command type 2 is handled; its 1-based index must fall within mContacts, otherwise the
     * session completes. Other command types are logged and leave the status as is.
     */
    private void handleEventNeedUserSelect(ParamsFromUi mParamsFromUi) {
        switch (mParamsFromUi.getCmdType()) {
            case 2:
                // if the size is more than one,need user select one number
                int mIndex = mParamsFromUi.getmSelectItemIndex();
                VALog.sd(TAG, "handleUIEvent case COMMAND_TYPE_CHOOSE_SELECT_ITEM,ItemIndex=" + mIndex
                        + ",mContacts.size=" + mContacts.size());
                mModuleController.onContinueSessionAndSetMachineToBeHandling();
                notifyUserSelectItemToUi(String.valueOf(mIndex));
                if (mIndex <= mContacts.size() && mIndex > 0) {
                    VALog.e(TAG, "choose right");
                    mContact = mContacts.get(mIndex - 1).clone();
                    settleDualSim();
                } else {
                    VALog.e(TAG, "handleUIEvent error mIndex from Ui is false!");
                    currentActionStatus = CALL_STATUS_CLOSE;
                    mModuleController.onCurrentSessionComplete(true);
                }

                break;
            default:
                VALog.e(TAG, "CALL_STATUS_NEED_GET_USER_SELECT_ITEM,but UI Event erro");
        }
    }

    /**
     * Removes both pending dial messages so nothing is dialed, stops TTS and shows "CANCELCALL".
     * CALL_STATUS_COMPLETE_DIALOG makes later recognizer results ignored and lets startNextAction
     * complete and close the session.
     */
    private void handleEventCancalCall() {
        VALog.d(TAG, "testCancelCall handleUIEvent ParamsFromUi.COMMAND_TYPE_CANCEL_CALL");
        mHandler.removeMessages(MSG_HANDLER_CALL_SOME_BODY);
        mHandler.removeMessages(MSG_HANDLER_CALL_NUMBER);
        currentActionStatus = CALL_STATUS_COMPLETE_DIALOG;
        mModuleController.setCallModel(false);
        mModuleController.onCancelTts();
        sendRobotSayToUiDisplay("CANCELCALL", 0);
    }

    /**
     * Unlike checkDualSim, no enabled card closes even for special names, and SIM state is
     * refreshed only on dual-SIM devices. robotBroadcastAndNotifyUserWillTakeCall then checks the
     * SIM once more.
     */
    private void settleDualSim() {
        if (TelephoneMgr.getInstance().isDualSim()) {
            TelephoneMgr.getInstance().updateSimState();
            boolean isFirstSimEnabled = ContactsUtils.getFirstSimEnabled();
            boolean isSecondSimEnabled = ContactsUtils.getSecondSimEnabled();
            if (isFirstSimEnabled && isSecondSimEnabled) {
                VALog.sd(TAG, "isFirstSimEnabled && isSecondSimEnabled");
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(ContactsUtils.getDefaultSlotId(mContext));
                robotBroadcastAndNotifyUserWillTakeCall(mContact);
            } else if (isFirstSimEnabled) {
                VALog.sd(TAG, "isFirstSimEnabled");
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(0);
                robotBroadcastAndNotifyUserWillTakeCall(mContact);
            } else if (isSecondSimEnabled) {
                VALog.sd(TAG, "isSecondSimEnabled");
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                mContact.setSlotId(1);
                robotBroadcastAndNotifyUserWillTakeCall(mContact);
            } else {
                VALog.sd(TAG, "either sim is enabled");
                currentActionStatus = CALL_STATUS_CLOSE;
                robotBroadcastAndNotifyNotNetworkOrNotSimcard();
            }
        } else {
            if (TelephoneMgr.getInstance().isSimCardExist()) {
                currentActionStatus = CALL_STATUS_TOTAL_DIALOG;
                robotBroadcastAndNotifyUserWillTakeCall(mContact);
            } else {
                currentActionStatus = CALL_STATUS_CLOSE;
                robotBroadcastAndNotifyNotNetworkOrNotSimcard();
            }
        }
    }

    /**
     * Decides what follows a finished prompt: closing statuses end the session, dial statuses
     * switch to CALL_STATUS_COMPLETE_DIALOG and post the dial, and waiting statuses keep listening
     * with a mode string for the expected answer.
     */
    private void startNextAction() {
        synchronized (currentActionStatusLock) {
            VALog.i(TAG, "startNextAction  currentActionStatus:" + currentActionStatus);
            switch (currentActionStatus) {
                case CALL_STATUS_CLOSE:
                    mModuleController.onCurrentSessionErorr();
                    currentSessionClose();
                    break;
                case CALL_STATUS_CALL_OR_CANCEL:
                case CALL_STATUS_NAME_CONFIRM:
                    mModuleController.onCurrentSessionContinue("callCon");
                    break;
                case CALL_STATUS_COMPLETE_DIALOG:
                    currentActionStatus = CALL_STATUS_CLOSE;
                    if (null != mModuleController) {
                        mModuleController.onCurrentSessionComplete(true);
                    }
                    currentSessionClose();
                    break;
                // Switching before posting makes recognizer input ignored while the dial waits,
                // and a further TTS completion ends the session instead of posting a second dial.
                case CALL_STATUS_TOTAL_DIALOG_NUMBER:
                    currentActionStatus = CALL_STATUS_COMPLETE_DIALOG;
                    delayCallNumber();
                    break;
                case CALL_STATUS_TOTAL_DIALOG:
                    currentActionStatus = CALL_STATUS_COMPLETE_DIALOG;
                    delayCallSomeBody();
                    break;
                case CALL_STATUS_NEED_GET_CONTACTS:
                    mModuleController.onCurrentSessionContinue("conList", 0, true, true, true, false);
                    break;
                case CALL_STATUS_CONTACTS_NAME_SELECT:
                case CALL_STATUS_NEED_GET_USER_SELECT_ITEM:
                    // Smart-key sessions do not reopen listening for a list choice; the choice can
                    // still arrive through handleEvent.
                    if (!mModuleController.isStartModeFromSmartKey()) {
                        mModuleController.onCurrentSessionContinue("number");
                    }
                    break;
                case CALL_STATUS_BUSSINESS_SELECT:
                    mModuleController.onCurrentSessionContinue("number");
                    break;
                case CALL_STATUS_SUBSCRIPTION_SELECT:
                    mModuleController.onCurrentSessionContinue("subCard");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forces CALL_STATUS_COMPLETE_DIALOG, so resuming completes and closes the session through
     * startNextAction.
     */
    @Override
    public void currentSessionResume() {
        synchronized (currentActionStatusLock) {
            currentActionStatus = CALL_STATUS_COMPLETE_DIALOG;
            startNextAction();
        }
    }

    /**
     * Nothing is released or changed while paused.
     */
    @Override
    public void currentSessionPause() {
    }

    // user not speech count
    private void addUserNotSpeakCount() {
        userNotSpeakCount++;
    }

    // recognize--fail count
    private void addRecognizeFailCount() {
        recognizeFailCount++;
    }

    private int getUserNotSpeakCount() {
        return userNotSpeakCount;
    }

    private int getRecognizeFailCount() {
        return recognizeFailCount;
    }

    /**
     * Called after each successful step, so the limits count failures per question rather than per
     * session.
     */
    public void resetErrorCount() {
        userNotSpeakCount = 0;
        recognizeFailCount = 0;
    }

    public boolean isContinueThisSession() {
        // the counters are checked, but the session is never continued
        if (getUserNotSpeakCount() < USER_NOT_SPEAK_COUNT && getRecognizeFailCount() < 2
                && mModuleController.isStartModeFromSmartKey()) {
        }
        return false;
    }

    @Override
    public boolean isNeedSuspendCurrentSession() {
        return false;
    }

    /**
     * Shows and speaks the same text, unlike the helpers that use separate display and TTS
     * resources.
     */
    private void sendRobotContentToUI(String strRobotContent, int cmdTypeToUi) {
        VALog.i(TAG, "sendRobotContentToUI");
        ParamsToUi paramsToUi = new ParamsToUi(cmdTypeToUi, 2, 0, strRobotContent, null);
        mModuleController.onOtherModuleNotifyUiEvent(1, paramsToUi);
        mModuleController.onStartAitalk(strRobotContent);
    }

    /**
     * Only checks that some utterance exists, not its content.
     */
    private boolean isValidUserSay(List<String> userSay) {
        VALog.d(TAG, "isValidUserSay()");
        return !(userSay == null || userSay.size() == 0);
    }

    @Override
    public int getSessionType() {
        return 1;
    }

    public int getCurrentStatus() {
        synchronized (currentActionStatusLock) {
            return currentActionStatus;
        }
    }

    @Override
    public boolean isNeedPlaySound() {
        return true;
    }

    @Override
    public void setServiceMode(int serviceMode) {
        mServiceMode = serviceMode;
    }

    /**
     * True while waiting for a contact, a name, a number, a SIM card or a business choice.
     */
    @Override
    public boolean isHandlingMultiBusiness() {
        return checkActionStatus();
    }

    private boolean checkActionStatus() {
        boolean result = false;
        switch (currentActionStatus) {
            case CALL_STATUS_NEED_GET_CONTACTS:
            case CALL_STATUS_NEED_GET_USER_SELECT_ITEM:
            case CALL_STATUS_CONTACTS_NAME_SELECT:
            case CALL_STATUS_BUSSINESS_SELECT:
            case CALL_STATUS_SUBSCRIPTION_SELECT:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Spoken before the name or number when a call is announced; uses the language mapping of
     * getNotNetWorkOrNotSimcardTips.
     */
    private String getOutGoingCallTips() {
        String tips = null;
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.os_output_now_calling);
                break;
            case 4:
                tips = mContext.getString(R.string.os_output_now_calling_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.os_output_now_calling_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.os_output_now_calling_it);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.os_output_now_calling_sp);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.os_output_now_calling_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.os_output_now_calling_ru);
                break;
            default:
                tips = mContext.getString(R.string.os_output_now_calling_en);
                break;
        }
        return tips;
    }

    /**
     * Opening words of the call-or-cancel prompt, same language mapping.
     */
    private String getWillCallTips() {
        String tips = null;
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.callmodel_will_call);
                break;
            case 4:
                tips = mContext.getString(R.string.callmodel_will_call_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.callmodel_will_call_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.callmodel_will_call_it);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.callmodel_will_call_sp);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.callmodel_will_call_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.callmodel_will_call_ru);
                break;
            default:
                tips = mContext.getString(R.string.callmodel_will_call_en);
                break;
        }
        return tips;
    }

    /**
     * Closing words of the call-or-cancel prompt, same language mapping.
     */
    private String getCallorCancelTips() {
        String tips = null;
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.callmodel_call_or_cancel);
                break;
            case 4:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_it);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_sp);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_ru);
                break;
            default:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_en);
                break;
        }
        return tips;
    }

    /**
     * Spoken when a call-or-cancel answer is not understood and the session continues.
     */
    private String getCallCancelConfirmTips() {
        String tips = null;
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_confirm);
                break;
            case 4:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_confirm_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_confirm_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_confirm_it);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_confirm_sp);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_confirm_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_confirm_ru);
                break;
            default:
                tips = mContext.getString(R.string.callmodel_call_or_cancel_confirm_en);
                break;
        }
        return tips;
    }

    /**
     * Spoken when the matched contacts have no number.
     */
    private String getContactwithNoNumberTips() {
        String tips = null;
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.os_output_contact_nophoneno);
                break;
            case 4:
                tips = mContext.getString(R.string.os_output_contact_nophoneno_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.os_output_contact_nophoneno_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.os_output_contact_nophoneno_it);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.os_output_contact_nophoneno_sp);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.os_output_contact_nophoneno_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.os_output_contact_nophoneno_ru);
                break;
            default:
                tips = mContext.getString(R.string.os_output_contact_nophoneno_en);
                break;
        }
        return tips;
    }

    /**
     * Spoken when no contact matches or when recognition fails and the session ends.
     */
    private String getContactNotInAddressTips() {
        String tips = null;
        switch (ZiriUtil.getCurrentLang()) {
            case 0:
                tips = mContext.getString(R.string.output_contact_isin_contactlist);
                break;
            case 4:
                tips = mContext.getString(R.string.output_contact_isin_contactlist_fr);
                break;
            case 5:
                tips = mContext.getString(R.string.output_contact_isin_contactlist_ge);
                break;
            case 6:
                tips = mContext.getString(R.string.output_contact_isin_contactlist_it);
                break;
            case 7:
            case 8:
                tips = mContext.getString(R.string.output_contact_isin_contactlist_sp);
                break;
            case 9:
            case 10:
                tips = mContext.getString(R.string.output_contact_isin_contactlist_pt);
                break;
            case 11:
                tips = mContext.getString(R.string.output_contact_isin_contactlist_ru);
                break;
            default:
                tips = mContext.getString(R.string.output_contact_isin_contactlist_en);
                break;
        }
        return tips;
    }

    /**
     * Only logs; currentSessionClose calls it before clearing state.
     */
    private void destroy() {
        VALog.d(TAG, "destroy");
    }

    /**
     * && binds tighter than ||, so this is mode 2, or a live controller whose session started from
     * the smart key; mode 2 alone is enough even after the controller is gone.
     */
    private boolean isQuickCallOrSmartKey() {
        return mServiceMode == 2 || mModuleController != null
                && mModuleController.isStartModeFromSmartKey();
    }
}
