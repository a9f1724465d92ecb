/*
 * Handles the voice assistant's calling, contact, SIM and SMS actions, and the clicks on the cards
 * they show, as @Action methods that return workflow status codes. Contact and phone data flow
 * from payloads through CommunicationActionUtils lookups into ContactShowResult lists, and those
 * lists become card payloads sent to the UI. Capability and SIM facts go back through
 * AppManager.SDK.updateVoiceContext. Several actions share per-dialog state: contactShowResultList
 * is filled by ContactPreCheck and reused by ContactSelect and VoiceCall, voiceSmsPayload is set
 * by SmsConfirm before SendSms or the edit card can act, and callSubId is chosen by
 * SelectSIMPreCheck for later dialing. Placing a call starts a phone-state listener that sends the
 * hands-free broadcast once the call goes off-hook. An emergency call first waits on a
 * three-second countdown card.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.android.media.AudioManagerEx;
import com.huawei.android.media.IAudioModeCallback;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.commonbean.call.CallContact;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.api.hicall.HiCallService;
import com.huawei.vassistant.commonservice.bean.common.VoiceCall;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.communication.CommunicationActionUtils;
import com.huawei.vassistant.phoneaction.communication.ContactShowResult;
import com.huawei.vassistant.phoneaction.communication.MsisdnResponse;
import com.huawei.vassistant.phoneaction.communication.meettime.ContactIdToDm;
import com.huawei.vassistant.phoneaction.communication.sms.SmsMessageSender;
import com.huawei.vassistant.phoneaction.payload.DisplayContactSearchResult;
import com.huawei.vassistant.phoneaction.payload.MsisdnResult;
import com.huawei.vassistant.phoneaction.payload.common.CallHistory;
import com.huawei.vassistant.phoneaction.payload.common.SelectSimPreCheck;
import com.huawei.vassistant.phoneaction.payload.common.SimCardExist;
import com.huawei.vassistant.phoneaction.payload.common.SmsConfirmCard;
import com.huawei.vassistant.phoneaction.payload.common.TextBfCard;
import com.huawei.vassistant.phoneaction.payload.common.TextSelectListCard;
import com.huawei.vassistant.phoneaction.payload.common.VoiceCallEmergencyCard;
import com.huawei.vassistant.phoneaction.payload.common.VoiceCallSelect;
import com.huawei.vassistant.phoneaction.payload.common.VoiceSms;
import com.huawei.vassistant.phoneaction.payload.contact.AddContactPayload;
import com.huawei.vassistant.phoneaction.payload.contact.MatchedCallContact;
import com.huawei.vassistant.phoneaction.smartrecommend.SmartRecommendUtils;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.manager.sim.CommunicationUtil;
import com.huawei.vassistant.phonebase.manager.sim.SimCardInfo;
import com.huawei.vassistant.phonebase.manager.sim.SimCardShowResult;
import com.huawei.vassistant.phonebase.manager.sim.SimFactoryManager;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RegionIaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;

/**
 * Relies on members inherited from PhoneBaseActionGroup, such as sharedDataMap,
 * getSharedDataInDialog, the send helpers for text, speech, recognition and cards, and clear().
 */
public class CommunicationActionGroup extends PhoneBaseActionGroup {
    /**
     * Slot indices used only by the fallback SIM list, to ask SimFactoryManager for the sub id of
     * the first and second slot.
     */
    private static final int FIRST_SIM_INDEX = 0;
    private static final int SECOND_SIM_INDEX = 1;
    /**
     * Titles of the two fixed entries built by getSimCardShowResults when active subscription info
     * cannot be read.
     */
    private static final String SIM_CARD_FIRST = "卡1";
    private static final String SIM_CARD_SECOND = "卡2";
    /**
     * Card title ids that match the suffixes of the UiOperator action names below, such as
     * TextSelectListCard_simcardselect and TextBfCard_emergencycall.
     */
    private static final String SIMCARDSELECT_CARD_ID = "simcardselect";
    private static final String EMERGENCY_CARD_ID = "emergencycall";
    private static final String CONTACTSELECT_CARD_ID = "contactselect";
    private static final String MESSAGE_SEND_CARD_ID = "messagesend";
    private static final String TEXT_SELECT_LIST_CARD = "TextSelectListCard";
    /**
     * Both the tick interval and the factor that turns COUNT_DOWN_TIMES_SEC into milliseconds: 3 *
     * 1000 gives a 3000 ms countdown with a tick each second.
     */
    private static final int COUNT_DOWN_INTERVAL_TIME_MS = 1000;
    /**
     * The smart-call switch hint is flagged only while the stored display count is below this
     * limit, so only for counts 0 and 1.
     */
    private static final int SMART_CALL_CARD_DISPLAY_TIMES_MAX = 2;
    private static final int DEFAULT_CAPACITY_SIZE = 2;
    private static final int COUNT_DOWN_TIMES_SEC = 3;
    private static final int INVALID_PHONE_INDEX = -1;
    /**
     * Values passed to reportRecentContactCard. The first says the multi-contact card was shown;
     * the other two say whether a recent-call tag appeared on it.
     */
    private static final String RECENT_CONTACT_DISPLAY = "1";
    private static final String RECENT_CONTACT_NO_DISPLAY = "0";
    private static final String RECENT_CONTACT_CARD_DISPLAY_MOTION = "1";
    private static final String MEETIME_CONTACT_CARD_ID = "meeTimeContact";
    private static final String FUZZYCONFIRM_CARD_ID = "contact";
    private static final String CONTACT_ADD_SUCCESS = "addSuccess";
    private static final String CONTACT_ADD_FAIL = "addFail";
    /**
     * Returned by addSingleContact when no matching contact id is found. Being non-empty, it still
     * passes the emptiness check in showContactResult.
     */
    private static final String DEFAULT_CONTACT_ID = "-1";
    /**
     * Key in the dialog's shared data under which checkCallHistory stores the call log sub id for
     * callBack to read.
     */
    private static final String CALL_LOG_SUB_ID = "callLogSubId";
    private static final String TAG = "CommunicationActionGroup";
    /**
     * Value sent as errorcode to System/ReportErrorCode when a contact in ContactPreCheck lacks a
     * number or a name.
     */
    private static final int CONTACT_NAME_OR_NUMBER_NULL_ERROR_CODE = 1;
    /**
     * Set by initTelephoneMgr while a call placed by dialNumber is watched; stopPhoneListener
     * stops the listener and nulls this field.
     */
    private TelephoneService telephoneService;
    /**
     * Sub id picked by selectSimPreCheck from the default or the last outgoing subscription.
     * callNumber uses it unless the payload names a simType. -1 lets dialNumber choose, and
     * clear() leaves this value as it is.
     */
    private int callSubId = -1;
    /**
     * Contacts resolved by contactPreCheck or contactSelect. queryPhoneNumber reads it to find a
     * number without a new store query, and clear() empties it.
     */
    private List<ContactShowResult> contactShowResultList = new ArrayList<>(2);
    /**
     * The SMS awaiting confirmation, stored by showSmsConfirmCard; sendSms and
     * processSmsConfirmCard return 4 until it is set.
     */
    private VoiceSms voiceSmsPayload;
    /**
     * The running emergency countdown, held so that a new countdown, a card click or clear() can
     * cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Id of the emergency card first drawn by showEmergencyCard. Countdown ticks draw with this id
     * so the UI updates that card rather than adding new ones.
     */
    private String reUsedCardId;
    private boolean needUpdateCardId = true;
    /**
     * True from dialNumber until the hands-free broadcast is sent or the call hangs up; the
     * off-hook handler does nothing while it is false.
     */
    private boolean isNeedSendHandFree = false;
    private AudioManagerEx audioManagerEx = new AudioManagerEx();
    /**
     * Registered by sendHandFreeBroadCast when audio was not yet in MODE_IN_CALL at off-hook. On a
     * change to MODE_IN_CALL it sends hands-free if the PropertyUtil brand check passes, and it
     * unregisters itself on the first change whatever the new mode, so it fires at most once per
     * registration.
     */
    private IAudioModeCallback callback = new IAudioModeCallback() {
        public void onAudioModeChanged(int i) {
            VaLog.d(TAG, "honor and onAudioModeChanged:begin");
            if (PropertyUtil.isHonorBrand() && i == AudioManager.MODE_IN_CALL) {
                sendHandFree();
            }
            // A failure to unregister is only logged, so the callback never throws back into the
            // audio framework.
            try {
                audioManagerEx.unregisterAudioModeCallback(callback);
            } catch (IllegalArgumentException e) {
                VaLog.error(TAG, "unregisterAudioModeCallback find a IllegalArgumentException");
            }
        }
    };

    /**
     * 添加联系人，联系人列表为空时返回错误
     *
     * @param payload 载荷
     * @return workflow 错误码
     */
    @Action(name = "AddContactResponse", nameSpace = "Communication")
    public int addContactResponse(AddContactPayload payload) {
        VaLog.d(TAG, "displayContactSearchResult: begin");
        List<MatchedCallContact> contactList = payload.getContactList();
        // A null or empty list returns 4 before any permission or provider work is done.
        if (contactList == null || contactList.isEmpty()) {
            VaLog.error(TAG, "contactLists size is 0");
            return 4;
        }
        // Only the first matched contact is added; any further entries in the list are ignored.
        MatchedCallContact matchedCallContact = payload.getContactList().get(0);
        // Both read and write contact permissions are needed. Any state other than 1 shows the
        // permission card and returns 0 without inserting anything.
        if (PermissionUtil.getPermissionState(new String[] {Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS}) != 1) {
            String permissionTips = VassistantConfig.getContext().getString(R.string.contacts_permission_tips);
            showPermissionCard(new String[] {"contacts_read_and_write"}, permissionTips);
            return 0;
        }
        // The id is DEFAULT_CONTACT_ID when the new contact cannot be found again;
        // showContactResult then decides between the success and failure reply.
        String contactId = addSingleContact(matchedCallContact);
        CallContact contact = new CallContact();
        contact.setContactId(contactId);
        return showContactResult(contact,  payload.getResponseText());
    }

    /**
     * Inserts the contact in one batch, then finds its id by a phone lookup on the number and an
     * exact match on the display name. It returns the _ID of the first row whose name equals the
     * contact name. It returns DEFAULT_CONTACT_ID when the cursor is null, when no row matches, or
     * when the query throws SQLException or IllegalStateException.
     */
    private String addSingleContact(MatchedCallContact contact) {
        ArrayList<ContentProviderOperation> operations = buildContactProviderOperation(contact.getContactName(),
                contact.getPhoneNumber());
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        // A failed batch is only logged. The lookup below still runs, so an existing contact with
        // the same number and name would still be found and returned.
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (OperationApplicationException | RemoteException e) {
            VaLog.error(TAG, "addContact Failed");
        }
        // 通过添加成功返回的号码来获取contactId
        Uri PHONE_LOOKUP_URI = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(contact.getPhoneNumber()));
        // Only the name and _ID columns are read; getColumnIndex below finds both because they are
        // in this projection.
        String[] PHONES_PROJECTION = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID};
        try (Cursor cursor = resolver.query(PHONE_LOOKUP_URI, PHONES_PROJECTION, null, null, null)) {
            if (cursor == null) {
                VaLog.i(TAG, "queryContactList cursor is null");
                return DEFAULT_CONTACT_ID;
            }
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                // An empty id is replaced by the default, but it is returned only if this row's
                // name also matches.
                if (TextUtils.isEmpty(id)) {
                    id = DEFAULT_CONTACT_ID;
                }
                // TextUtils.equals compares exactly, so a row with the same number but a different
                // name is skipped. For example, when two contacts share a number, the loop returns
                // the one whose name equals the requested name.
                if (TextUtils.equals(name, contact.getContactName())) {
                    VaLog.sensitive(TAG, "matched: {}", id);
                    return id;
                }
            }
        } catch (SQLException e) {
            VaLog.error(TAG, "queryRecord SQLException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "queryRecord IllegalStateException");
        }
        return DEFAULT_CONTACT_ID;
    }

    /**
     * Builds three inserts: a raw contact with null account name and type, then a structured-name
     * row and a mobile phone row. Both data rows use a back reference to result index 0, so
     * applyBatch fills in the raw contact id made by the first insert. Moving the raw contact
     * insert away from position 0 would break that link.
     */
    private ArrayList<ContentProviderOperation> buildContactProviderOperation(String contentName,
            String phoneNumber) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations
                .add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,  ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contentName)
                .build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        return operations;
    }

    /**
     * Requests the contacts read and write permissions.
     *
     * @return result of the permission request
     */
    private boolean requestPermissionAndAddContacts() {
        String[] permissions = new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        // The bundle carries the caller name, start mode 0 and failed_with_dialog false into
        // PermissionUtil.checkPermissions together with both contact permissions; the result is
        // whatever that call returns.
        Bundle bundle = new Bundle();
        bundle.putString("permission_caller_name", TAG);
        bundle.putInt("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        bundle.putBoolean("failed_with_dialog", false);
        return PermissionUtil.checkPermissions(AppConfig.getAppContext(), permissions, true, bundle);
    }

    /**
     * Shows the numbers of a just-added contact. A null contact or an empty id returns 4.
     * Otherwise it rebuilds the entries from the contacts store, then speaks and displays the
     * addSuccess or addFail text taken from responseText, and shows the contact card only on
     * success. Both of those paths return 0.
     */
    private int showContactResult(CallContact contact, JSONObject responseText) {
        if (contact == null) {
            return 4;
        }
        if (TextUtils.isEmpty(contact.getContactId())) {
            VaLog.error(TAG, "contactId is null");
            return 4;
        }
        List<ContactShowResult> contactResults = buildContactShowResults(contact.getContactId());
        // An id that yields no number rows is treated as a failed add, and no card is shown.
        if (contactResults.size() == 0) {
            sendTextToSpeak(responseText.optString(CONTACT_ADD_FAIL));
            sendRobotContentToUi(responseText.optString(CONTACT_ADD_FAIL));
        } else {
            sendTextToSpeak(responseText.optString(CONTACT_ADD_SUCCESS));
            sendRobotContentToUi(responseText.optString(CONTACT_ADD_SUCCESS));
            showQueryContactInfo(contactResults, false, false);
        }
        return 0;
    }


    /**
     * 查询/编辑联系人，查询成功展示联系人列表
     *
     * @param payload 载荷
     * @return workflow 错误码
     */
    @Action(name = "DisplayContactSearchResult", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int displayContactSearchResult(DisplayContactSearchResult payload) {
        VaLog.d(TAG, "displayContactSearchResult: begin");
        List<CallContact> contactList = payload.getContactList();
        if (contactList == null || contactList.isEmpty()) {
            VaLog.error(TAG, "contactLists size is 0");
            return 4;
        }
        // Routing: yellow-page results are shown from the payload's own names and numbers; a
        // single contact is expanded into every number stored for it; several contacts get one row
        // each.
        if (payload.isYellowPage()) {
            return queryYellowPagePhone(contactList);
        } else {
            if (contactList.size() == 1) {
                return queryOneContact(contactList.get(0));
            }
            return queryMulContacts(contactList);
        }
    }

    /**
     * Builds one row per non-null contact and looks each up with phone number id "0". A contact
     * with an empty id aborts the whole list with 4 and shows nothing. When the lookup map is
     * null, the row keeps only the id and the payload name, with no number.
     */
    private int queryMulContacts(List<CallContact> contactList) {
        List<ContactShowResult> queryContactResults = new ArrayList<>(contactList.size());
        for (CallContact contact : contactList) {
            if (contact == null) {
                continue;
            }
            if (TextUtils.isEmpty(contact.getContactId())) {
                VaLog.error(TAG, "contactId is null");
                return 4;
            }
            ContactShowResult queryContactResult = new ContactShowResult();
            queryContactResult.setContactId(contact.getContactId());
            queryContactResult.setContactName(contact.getName());
            Map<String, String> contactInfo = CommunicationActionUtils.getContactInfoMapById(contact.getContactId(), "0");
            if (contactInfo != null) {
                // A stored location of "N" is shown as an empty string; any other value, null
                // included, is passed on as it is.
                queryContactResult.setLocation(TextUtils.equals(contactInfo.get("location"), "N")
                        ? "" : contactInfo.get("location"));
                queryContactResult.setPhoneNumber(contactInfo.get("number"));
                queryContactResult.setContactName(contactInfo.get("name"));
            }
            queryContactResults.add(queryContactResult);
        }
        showQueryContactInfo(queryContactResults, false, false);
        return 0;
    }

    /**
     * Yellow-page rows come straight from the payload, with no contacts lookup and no contact id.
     * Any non-null entry that lacks a number or a name rejects the whole list with 4, even if
     * earlier entries were valid.
     */
    private int queryYellowPagePhone(List<CallContact> contactList) {
        List<ContactShowResult> yellowPageResults = new ArrayList<>(contactList.size());
        for (CallContact contact : contactList) {
            if (contact == null) {
                continue;
            }
            ContactShowResult yellowPageResult = new ContactShowResult();
            if (TextUtils.isEmpty(contact.getPhoneNumber())) {
                VaLog.error(TAG, "yellowPage phoneNumber is null");
                return 4;
            }
            if (TextUtils.isEmpty(contact.getName())) {
                VaLog.error(TAG, "yellowPage contentName is null");
                return 4;
            }
            yellowPageResult.setContactName(contact.getName());
            yellowPageResult.setPhoneNumber(contact.getPhoneNumber());
            yellowPageResults.add(yellowPageResult);
        }
        // isYellowPage true keeps numbers unmasked and leaves out the details and copy icons,
        // since these rows have no contact to open.
        showQueryContactInfo(yellowPageResults, false, true);
        return 0;
    }

    /**
     * Expands one contact id into every number stored for it, so a contact with two numbers yields
     * two rows. An empty result still sends a card, just with no rows.
     */
    private int queryOneContact(CallContact contactsList) {
        if (contactsList == null) {
            return 4;
        }
        if (TextUtils.isEmpty(contactsList.getContactId())) {
            VaLog.error(TAG, "contactId is null");
            return 4;
        }
        List<ContactShowResult> queryContactResult = buildContactShowResults(contactsList.getContactId());
        showQueryContactInfo(queryContactResult, false, false);
        return 0;
    }

    /**
     * Yellow-page numbers are always shown in full; contact numbers are masked only while the
     * keyguard is locked.
     */
    private String getFinalShowPhoneNumber(boolean isYellowPage, ContactShowResult selectContents) {
        if (isYellowPage || !KeyguardUtil.checkKeyguardLocked()) {
            return selectContents.getPhoneNumber();
        }
        return CommunicationActionUtils.maskPhoneNumber(selectContents.getPhoneNumber());
    }

    /**
     * 联系人确认卡片点击处理
     *
     * @param payload payload
     * @return 状态码
     */
    @Action(name = "TextBfCard_contact", nameSpace = "UiOperator")
    public int processContactCard(TextBfCard payload) {
        if (payload == null) {
            return 2;
        }
        VaLog.d(TAG, "processContactCard:begin TextBfCardTitleId {}", payload.getTitleId());
        // A null payload also returns 2. Only an entry click does anything: it feeds the entry
        // value back into recognition as if spoken and reports a confirm event. Other clicks are
        // ignored.
        if (TextUtils.equals(payload.getClickResult(), "clickEntry")) {
            sendTextToRecognize(payload.getEntryValue());
            CommonOperationReport.reportVoiceRecordEvent("2", "skip", "confirm", "");
        }
        return 2;
    }

    /**
     * 紧急号码，点击挂断
     *
     * @param payload 卡片点击载荷
     * @return workflow 错误码
     */
    @Action(name = "TextBfCard_emergencycall", nameSpace = "UiOperator")
    public int processEmergencyCard(TextBfCard payload) {
        VaLog.d(TAG, "processEmergencyCard:begin TextBfCardTitleId {}", payload.getTitleId());
        // A cancel click stops the countdown, displays and speaks the cancellation, and sends
        // SET_FLOATWINDOWTIMER. Any other click stops the countdown and dials at once instead of
        // waiting for it to finish.
        if (TextUtils.equals(payload.getClickResult(), "cancel")) {
            CommonOperationReport.reportVoiceRecordEvent("2", "other", "cancel", "");
            cancelCountDownTimer();
            String cancelEmergency = VassistantConfig.getContext().getString(R.string.robot_has_been_cancel);
            displayAndSpeakRobotContent(cancelEmergency);
            sendControlMessage("SET_FLOATWINDOWTIMER", new Intent());
        } else {
            cancelCountDownTimer();
            // The call number text is the "name number" string that showEmergencyCallCard builds,
            // so the second space-separated token is dialed with sub id -1. For example, "name
            // 112" dials "112". With fewer than two tokens nothing is dialed, but the countdown is
            // still cancelled.
            String[] currentContact = payload.getCallNumber().split(" ");
            CommonOperationReport.reportCallScene("9");
            CommonOperationReport.reportVoiceRecordEvent("2", "skip", "yes", "");
            if (currentContact.length > 1) {
                dialNumber(currentContact[1], -1);
            }
        }
        return 2;
    }

    /**
     * Cancels and drops the timer only when one exists, so repeated calls and the call from
     * clear() do nothing more.
     */
    private void cancelCountDownTimer() {
        VaLog.sensitive(TAG, "cancel emergency call count down");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 查询/编辑联系人，点击联系人列表选中
     *
     * @param payload 卡片点击载荷
     * @return workflow 错误码
     */
    @Action(name = "TextSelectListCard_querycontact", nameSpace = "UiOperator")
    public int processQueryContactCard(TextSelectListCard payload) {
        VaLog.d(TAG, "processQueryContactCard");
        CommonOperationReport.reportCallScene("9");
        // contactType is the value reported at the end: "0" for title and copy clicks or for a
        // call that was not placed, "details" for the info icon, and "confirm" when a call was
        // placed.
        String contactType = "0";
        // Title and right-icon clicks open the contacts app or the contact's details. Each first
        // asks the UI to unlock when the keyguard is locked.
        if (TextUtils.equals(payload.getClickResult(), "title")) {
            if (KeyguardUtil.checkKeyguardLocked()) {
                sendControlMessage("UNLOCK_SCREEN", null);
            }
            CommunicationActionUtils.jumpToContactApp();
        } else if (TextUtils.equals(payload.getClickResult(), "right")) {
            if (KeyguardUtil.checkKeyguardLocked()) {
                sendControlMessage("UNLOCK_SCREEN", null);
            }
            CommunicationActionUtils.jumpToContactDetails(payload.getContactId());
            contactType = "details";
        } else if (TextUtils.equals(payload.getClickResult(), "copy")) {
            CommunicationActionUtils.copyContactToClipboard(payload);
        } else {
            // Any other click means dialing the row's number. Without CALL_PHONE a toast is shown,
            // a failure result is reported under 65958, and the method returns before the final
            // record event.
            if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                VaLog.i(TAG, "no call phone permission");
                String toastContent = IaUtils.getStringResourceByName(AppConfig.getAppContext(),
                        "request_call_permission_title");
                if (KeyguardUtil.checkKeyguardLocked()) {
                    ToastUtils.showToastSafe(toastContent);
                } else {
                    ToastUtils.showToastSafe(toastContent);
                }
                ReportUtils.reportCustom(65958, "result", "7");
                ReportUtils.reportByType(65958);
                return 2;
            }
            // While the keyguard is locked, the call is placed only when
            // FeatureCustUtil.isScreenLockEnabled() is true; otherwise nothing is dialed and "0"
            // is reported. The empty simType makes callNumber fall back to callSubId.
            if (!KeyguardUtil.checkKeyguardLocked() || FeatureCustUtil.isScreenLockEnabled()) {
                VoiceCall voiceCall = new VoiceCall();
                voiceCall.setPhoneNumber(payload.getNumber());
                callNumber(voiceCall, "");
                contactType = "confirm";
            }
        }
        CommonOperationReport.reportVoiceRecordEvent("2", "skip", contactType, "");
        return 2;
    }

    /**
     * 编辑短信卡片响应
     *
     * @param payload payload
     * @return workflow 错误码
     */
    @Action(name = "EditTextCard_messagesend", nameSpace = "UiOperator")
    public int processSmsConfirmCard(SmsConfirmCard payload) {
        VaLog.d(TAG, "processSmsConfirmCard:begin");
        // Needs the SMS stored by showSmsConfirmCard; without it this returns 4 whatever was
        // clicked.
        if (voiceSmsPayload == null) {
            VaLog.error(TAG, "processSmsConfirmCard Error: voiceSmsPayload is null");
            return 4;
        }
        // Only clicks from the message send card are handled; others drop through to return 2.
        if (TextUtils.equals(payload.getTitleId(), MESSAGE_SEND_CARD_ID)) {
            // An edit only replaces the stored content, so a later SendSms sends the edited text.
            if (TextUtils.equals(payload.getEntryClickValue(), "edit")) {
                voiceSmsPayload.setContent(payload.getText());
                return 2;
            }
            String selectClick = payload.getClickResult();
            String clickValue;
            // The click result is compared with the send label, and anything else counts as
            // cancel, not just the cancel button. The chosen label is fed back into recognition,
            // so the dialog goes on as if the user had spoken it.
            if (TextUtils.equals(AppConfig.getAppContext().getString(R.string.message_card_send), selectClick)) {
                clickValue = VassistantConfig.getContext().getString(R.string.message_card_send);
            } else {
                clickValue = VassistantConfig.getContext().getString(R.string.timer_chips_cancel);
            }
            VaLog.sensitive(TAG, "select {}", selectClick);
            sendTextToRecognize(clickValue);
            CommonOperationReport.reportVoiceRecordEvent("2", "other",
                    TextUtils.equals(AppConfig.getAppContext().getString(R.string.message_card_send), selectClick)
                            ? "confirm"
                            : "cancel", "");
        }
        return 2;
    }

    /**
     * 查询/编辑联系人，点击联系人列表选中
     *
     * @param payload 选择联系人，第几个联系人
     * @return workflow 错误码
     */
    @Action(name = "TextSelectListCard_contactselect", nameSpace = "UiOperator")
    public int processTextSelectListCard(TextSelectListCard payload) {
        VaLog.d(TAG, "processTextSelectListCard:begin");
        if (payload.getIndex() == null) {
            VaLog.error(TAG, "SelectCard Click Error: index is null");
            return 4;
        }
        // The clicked index is turned into its spoken selection text and recognized as an
        // utterance, so choosing by touch and choosing by voice follow the same dialog path.
        String clickValue = RegionIaUtils.getSelectCardText(payload.getIndex());
        VaLog.sensitive(TAG, "select {}", clickValue);
        sendTextToRecognize(clickValue);
        CommonOperationReport.reportVoiceRecordEvent("2", "select", payload.getIndex(), "");
        return 2;
    }

    /**
     * 保存联系人信息到缓存
     *
     * @param payload 联系人载荷
     * @return workflow 错误码
     */
    @Action(name = "SaveContact", nameSpace = "Communication")
    public int saveContact(CallContact payload) {
        VaLog.sensitive(TAG, "saveContact,ContactId:{},PhoneNumberId:{}", payload.getContactId(),
                payload.getPhoneNumberId());
        // Caches the name and the number under "#" plus the contact id and "#" plus the phone
        // number id. For example, ids 12 and 0 give {"#12": name, "#0": number}. If both ids are
        // equal, the number overwrites the name under the one key. A null lookup stores empty
        // strings. The map is put into MemoryCache under agent_contactInfo.
        Map<String, String> contactInfo = CommunicationActionUtils.getContactInfoMapById(payload.getContactId(),
                payload.getPhoneNumberId());
        if (contactInfo == null) {
            contactInfo = new HashMap<>();
        }
        Map<String, String> cacheInfo = new HashMap<>();
        cacheInfo.put("#" + payload.getContactId(), contactInfo.getOrDefault("name", ""));
        cacheInfo.put("#" + payload.getPhoneNumberId(), contactInfo.getOrDefault("number", ""));
        MemoryCache.put("agent_contactInfo", cacheInfo);
        return 0;
    }

    /**
     * 多双卡流程
     *
     * @param payload payload
     * @return workflow 错误码
     */
    @Action(name = "SelectSIMPreCheck", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int selectSimPreCheck(SelectSimPreCheck payload) {
        VaLog.d(TAG, "selectSimPreCheck:begin");
        // Decides whether the user must pick a SIM by checking, in order: a card already named in
        // the payload, dual SIM not enabled, a default sub id, and the sub id last used to call
        // this number. Any hit reports isNeedSelectSIM false and returns 0, and the last two also
        // set callSubId for callNumber. Only when all four fail does it report true with both SIM
        // tail numbers and return 2.
        String cardId = payload.getPhoneCard();
        if (!TextUtils.isEmpty(cardId)) {
            VaLog.d(TAG, "user has select sim card");
            sendSimCardStatusToDm(false, "", "");
            return 0;
        }
        if (!SimFactoryManager.getInstance().isDsdsEnabled()) {
            VaLog.d(TAG, "is not DualSimEnable");
            sendSimCardStatusToDm(false, "", "");
            return 0;
        }
        int defaultSubId = SimFactoryManager.getInstance().getDefaultSubId();
        if (defaultSubId != -1) {
            VaLog.d(TAG, "user has set DefaultSubId");
            callSubId = defaultSubId;
            sendSimCardStatusToDm(false, "", "");
            return 0;
        }
        String phoneNumber = payload.getPhoneNumber();
        // A missing payload number is resolved from the cached contact list first, then from the
        // store. Spaces are removed before the call log query, so "12 34" and "1234" find the same
        // last outgoing sub id.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = queryPhoneNumber(payload.getContactId(), payload.getPhoneNumberId());
        }
        int subId = CommunicationActionUtils.queryLastOutgoingSubId(CommunicationActionUtils.removeSpaces(phoneNumber));
        VaLog.d(TAG, "subId:{}", subId);
        if (subId != -1) {
            VaLog.d(TAG, "subId is not null");
            callSubId = subId;
            sendSimCardStatusToDm(false, "", "");
            return 0;
        }
        sendSimCardStatusToDm(true, getLocalTailNumberBySimId(0), getLocalTailNumberBySimId(1));
        return 2;
    }

    /**
     * Returns the last digits of the number of the SIM at position simId in the list from
     * queryNativeSimCardInfo. It returns "" when the index is out of range or the entry is null.
     * The list is rebuilt on every call, and positions follow the list, which skips null
     * subscriptions, rather than physical slots.
     */
    private String getLocalTailNumberBySimId(int simId) {
        String simTailNumber = "";
        List<SimCardShowResult> simInfos = queryNativeSimCardInfo();
        if (simId < 0 || simId >= simInfos.size()) {
            return simTailNumber;
        }
        if (simInfos.get(simId) == null) {
            return simTailNumber;
        }
        String simCardNumber = simInfos.get(simId).getNumber();
        simTailNumber = CommunicationActionUtils.getLastDigits(simCardNumber);
        return simTailNumber;
    }


    /**
     * Reports to the voice context under Communication/ClientCallInfo whether a SIM must be
     * chosen, along with both tail numbers. Callers pass empty strings when no choice is needed.
     */
    private void sendSimCardStatusToDm(boolean isNeedSelectSim, String sim1TailNumber, String sim2TailNumber) {
        VaLog.d(TAG, "sendSimCardStatusToDm: isNeedSelectSIM:{}", isNeedSelectSim);
        JsonObject data = new JsonObject();
        data.addProperty("isNeedSelectSIM", isNeedSelectSim);
        data.addProperty("SIM1TailNumber", sim1TailNumber);
        data.addProperty("SIM2TailNumber", sim2TailNumber);
        VaLog.sensitive(TAG, "SIM1TailNumber:{} SIM2TailNumber:{}", sim1TailNumber, sim2TailNumber);
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext("Communication", "ClientCallInfo", data));
    }

    /**
     * Prefers the number of the cached entry whose contact id and phone number id both match. It
     * falls back to CommunicationActionUtils.getPhoneNumberById when no entry matched or the
     * matched number was empty.
     */
    private String queryPhoneNumber(String contactId, String phoneNumberId) {
        String phoneNumber = "";
        if (contactShowResultList != null && !contactShowResultList.isEmpty()) {
            for (ContactShowResult contact : contactShowResultList) {
                if (TextUtils.equals(contact.getContactId(), contactId) && TextUtils.equals(contact
                        .getPhoneNumberId(), phoneNumberId)) {
                    phoneNumber = contact.getPhoneNumber();
                    VaLog.d(TAG, "voiceCallDial phoneNumber");
                    break;
                }
            }
        }
        return TextUtils.isEmpty(phoneNumber)
                ? CommunicationActionUtils.getPhoneNumberById(contactId, phoneNumberId) : phoneNumber;
    }

    /**
     * 显示sim卡卡片
     *
     * @return workflow 错误码
     */
    @Action(name = "SelectSIM", nameSpace = "Communication")
    public int simSelect(Payload payload) {
        VaLog.d(TAG, "simSelect: begin");
        // Shows one row per active subscription or, failing that, the two fixed slot entries, then
        // reports that the SIM select card was used.
        showSimSelectCard(queryNativeSimCardInfo());
        CommonOperationReport.reportSimSelect();
        return 0;
    }

    /**
     * 语音拨号选择卡片
     *
     * @param payload payload
     * @return workflow 错误码
     */
    @Action(name = "TextSelectListCard_simcardselect", nameSpace = "UiOperator")
    public int processSimSelectListCard(TextSelectListCard payload) {
        // A null index returns 4. Otherwise the selection text is recognized like
        // processTextSelectListCard does, and the record type is set before the selection is
        // reported.
        if (payload.getIndex() == null) {
            VaLog.error(TAG, "SelectCard Click Error: index is null");
            return 4;
        }
        String clickValue = RegionIaUtils.getSelectCardText(payload.getIndex());
        VaLog.sensitive(TAG, "select {}", clickValue);
        sendTextToRecognize(clickValue);
        CommonOperationReport.setRecordType(113);
        CommonOperationReport.reportVoiceRecordEvent("2", "select", payload.getIndex(), "");
        return 2;
    }

    /**
     * 展示本机号码查询结果
     *
     * @param payload card bean
     * @return status code
     */
    @Action(name = "DisplayMSISDN", nameSpace = "Communication")
    public int displayMsisdn(MsisdnResult payload) {
        VaLog.d(TAG, "displayMsisdn:beigin");
        List<ContactShowResult> contactShowResults = CommunicationActionUtils.getPhoneNumberResults();
        // Own numbers are shown in location mode, as number and location rows. The reply text
        // comes from the payload's responses with result code "1" when none are found and "0"
        // otherwise. Both paths return 1.
        if (contactShowResults.size() == 0) {
            String errResultCode = "1";
            sendRobotContentAndTtsText(errResultCode, payload.getResponses());
            CommunicationActionUtils.reportSlotResult("5", "7");
        } else {
            String noErrResultCode = "0";
            sendRobotContentAndTtsText(noErrResultCode, payload.getResponses());
            CommunicationActionUtils.reportSlotResult("5", "1");
            showQueryContactInfo(contactShowResults, true, false);
        }
        return 1;
    }

    /**
     * 打电话测试预处理
     *
     * @param payload payload
     * @return workflow code
     */
    @Action(name = "CallCapabilityValidation", nameSpace = "Communication")
    public int checkSimCardExit(SimCardExist payload) {
        VaLog.d(TAG, "checkSimCardExit:begin");
        boolean isAirPlaneOn = SimFactoryManager.getInstance().isAirplaneModeOn();
        boolean isHiCallEnable = VoiceRouter.getService(HiCallService.class).isHicallEnable();
        boolean isWifiOnly = TelephoneUtil.isNotVoiceNorSmsCapable();
        // All four capabilities are read up front. isReturnError reports all of them as they are;
        // otherwise determineSendToDmByStatus reports only when the capability this intent needs
        // is missing.
        boolean isSimCardExist = CommunicationActionUtils.isSimCardAvailable(payload);
        VaLog.d(TAG, "isAirPlaneOff:{} isHiCallEnable:{} isWifiOnly:{} isSimCardExist:{}",
            isAirPlaneOn, isHiCallEnable, isWifiOnly, isSimCardExist);
        if (payload.isReturnError()) {
            sendPhoneStatusToDm(isAirPlaneOn, isSimCardExist, isWifiOnly, isHiCallEnable);
        } else {
            determineSendToDmByStatus(payload, isAirPlaneOn, isHiCallEnable, isWifiOnly, isSimCardExist);
        }
        // The return value depends on the intent. With isHiCallIntention it is 0 when
        // isHiCallEnable is true; otherwise it is 0 when a SIM is available. Everything else gives
        // 2, for example a normal call with no SIM, whatever airplane mode is.
        if (payload.isHiCallIntention()) {
            return isHiCallEnable ? 0 : 2;
        } else {
            return isSimCardExist ? 0 : 2;
        }
    }

    /**
     * 查询是否存在电信卡
     *
     * @param payload payload
     * @return workflow code
     */
    @Action(name = "CheckTelecomExist", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int sendSms(Payload payload) {
        // Despite its name, this reports SIM presence and whether any card has type "CTCC_SIM" to
        // Communication/SimCardInfo. With no SIM cards both flags are false, and it always returns
        // 0.
        List<SimCardInfo> simCardInfos = SimFactoryManager.getInstance().getSimCardInfoList();
        JsonObject data = new JsonObject();
        if (simCardInfos.isEmpty()) {
            data.addProperty("simCardStatus", Boolean.FALSE);
            data.addProperty("existTelecom", Boolean.FALSE);
        } else {
            data.addProperty("simCardStatus", Boolean.TRUE);
            boolean existTelecom = simCardInfos.stream().anyMatch(
                info -> "CTCC_SIM".equals(info.getCardType()));
            data.addProperty("existTelecom", existTelecom);
        }
        AppManager.SDK.updateVoiceContext(VoiceContextUtil.buildVoiceContext(
            "Communication", "SimCardInfo", data));
        return 0;
    }

    /**
     * 通话回拨
     *
     * @param payload payload
     * @return workflow code
     */
    @Action(name = "Callback", nameSpace = "Communication")
    public int callBack(Payload payload) {
        VaLog.d(TAG, "callback:begin");
        // Reads the number and the sub id that checkCallHistory stored in the dialog's shared
        // data, so CallHistoryUpload must run first. With no number it returns 4. A missing sub id
        // defaults to -1, which leaves the choice to dialNumber.
        String phoneNumber = getSharedDataInDialog("#{phoneNumber}", String.class, "");
        if (TextUtils.isEmpty(phoneNumber)) {
            VaLog.d(TAG, "callBack:executorResultDestroy");
            return 4;
        }
        if (IaUtils.isCallControlSupported(phoneNumber)) {
            VaMessageBus.sendMessage(PhoneUnitName.CALL_CONTROL, new VaMessage(PhoneEvent.ASR_ENGINE_INIT));
        }
        int subId = getSharedDataInDialog(CALL_LOG_SUB_ID, int.class, -1);
        dialNumber(phoneNumber, subId);
        return 0;
    }

    /**
     * 最近通话记录
     *
     * @param payload 通话记录载荷
     * @return 状态码
     */
    @Action(name = "CallHistoryUpload", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int checkCallHistory(CallHistory payload) {
        VaLog.d(TAG, "CheckCallHistory:begin");
        VaLog.d(TAG, "type is {}", payload.getType());
        // Only a call log contact with a non-empty number counts. Its name and number, with a null
        // name becoming "", are stored as placeholder values and shared keys for later replies and
        // for callBack, and the result is reported to System/CallHistory. With no entry it reports
        // false and an empty name, reports a slot result, and returns 2.
        Optional<CallContact> optionalCallContact = CommunicationActionUtils.getCallLogContact(payload.getType());
        CallContact callContact = optionalCallContact.orElse(null);
        if (callContact != null && !TextUtils.isEmpty(callContact.getNumber())) {
            String name = callContact.getName() == null ? "" : callContact.getName();
            String number = callContact.getNumber() == null ? "" : callContact.getNumber();
            int subId = callContact.getOneStepSubId();
            List<String> contact = Stream.of(name, number).collect(Collectors.toList());
            sharedDataMap.put("placeHolderValues", contact);
            sharedDataMap.put("#{phoneNumber}", number);
            sharedDataMap.put("#{contactName}", name);
            sharedDataMap.put(CALL_LOG_SUB_ID, subId);
            upLoadCallHistory(true, name);
            return 0;
        } else {
            VaLog.d(TAG, "has not CallHistory");
            upLoadCallHistory(false, "");
            CommunicationActionUtils.reportSlotResult("1", "9");
            return 2;
        }
    }

    /**
     * 拨打前联系人预检查。
     *
     * @param payload 拨打载荷
     * @return 错误码
     */
    @Action(name = "ContactPreCheck", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int contactPreCheck(VoiceCallSelect payload) {
        VaLog.d(TAG, "contactPreCheck");
        List<CallContact> contactsFromDm = payload.getContactList();
        if (contactsFromDm == null || contactsFromDm.isEmpty()) {
            VaLog.error(TAG, "select Error: contactsFromDm is null");
            return 4;
        }
        // A rerun within the same dialog starts from an empty list, so entries are not added
        // twice.
        if (!contactShowResultList.isEmpty()) {
            VaLog.d(TAG, "contactPreCheck has executed");
            contactShowResultList.clear();
        }
        VaLog.d(TAG, "contact count from DM:{}", contactsFromDm.size());
        // Each contact is looked up by its id and phone number id. The first one lacking a number
        // or a name reports errorcode 1 to System/ReportErrorCode and returns 2, leaving entries
        // already added for earlier contacts in the list.
        for (CallContact contactInfo : contactsFromDm) {
            Map<String, String> contactDetail = CommunicationActionUtils.getContactInfoMapById(
                    contactInfo.getContactId(), contactInfo.getPhoneNumberId());
            if (contactDetail == null || TextUtils.isEmpty(contactDetail.get("number"))
                    || TextUtils.isEmpty(contactDetail.get("name"))) {
                VaLog.d(TAG, "contactPreCheck phone number or name is null");
                JsonObject data = new JsonObject();
                data.addProperty("errorcode", CONTACT_NAME_OR_NUMBER_NULL_ERROR_CODE);
                AppManager.SDK.updateVoiceContext(VoiceContextUtil
                        .buildVoiceContext("System", "ReportErrorCode", data));
                return 2;
            }
            ContactShowResult contactShowResult = new ContactShowResult();
            contactShowResult.setContactId(contactInfo.getContactId());
            contactShowResult.setContactName(contactInfo.getName());
            contactShowResult.setLocation(
                    TextUtils.equals(contactDetail.get("location"), "N")
                            ? "" : contactDetail.get("location"));
            contactShowResult.setPhoneNumber(contactDetail.get("number"));
            contactShowResult.setContactName(contactDetail.get("name"));
            contactShowResult.setPhoneNumberId(contactInfo.getPhoneNumberId());
            // The last call time is looked up only when several contacts are offered; it drives
            // the recent-call tag in showMultiContactsCard.
            if (contactsFromDm.size() > 1) {
                contactShowResult.setCallTime(CommunicationActionUtils.queryLastCallTime(contactDetail.get(
                        "number"), false));
            }
            contactShowResult.setCallType(contactInfo.getCallType());
            contactShowResultList.add(contactShowResult);
        }
        return 0;
    }

    /**
     * 新版拨打卡片展示。
     *
     * @param payload 拨打载荷
     * @return 错误码
     */
    @Action(name = "ContactSelect", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int contactSelect(VoiceCallSelect payload) {
        VaLog.d(TAG, "contactSelect");
        if (payload == null) {
            VaLog.error(TAG, "contactSelect is null");
            return 4;
        }
        // Reuses the list built by contactPreCheck when it is non-empty. Otherwise it builds the
        // list here without validation or call times, so entries may lack a number.
        if (contactShowResultList.isEmpty()) {
            List<CallContact> contactsFromDm = payload.getContactList();
            if (contactsFromDm == null || contactsFromDm.isEmpty()) {
                VaLog.error(TAG, "select Error contactsFromDm is null");
                return 4;
            }
            for (CallContact contactInfo : contactsFromDm) {
                Map<String, String> contactDetail = CommunicationActionUtils.getContactInfoMapById(
                        contactInfo.getContactId(), contactInfo.getPhoneNumberId());
                ContactShowResult contactShowResult = new ContactShowResult();
                contactShowResult.setContactId(contactInfo.getContactId());
                contactShowResult.setContactName(contactInfo.getName());
                if (contactDetail != null) {
                    contactShowResult.setLocation(
                        TextUtils.equals(contactDetail.get("location"), "N")
                            ? "" : contactDetail.get("location"));
                    contactShowResult.setPhoneNumber(contactDetail.get("number"));
                    contactShowResult.setContactName(contactDetail.get("name"));
                }
                contactShowResult.setPhoneNumberId(contactInfo.getPhoneNumberId());
                contactShowResult.setCallType(contactInfo.getCallType());
                contactShowResultList.add(contactShowResult);
            }
        }
        // The numbers, in list order, become the dialog's placeholder values.
        sharedDataMap.put("placeHolderValues", contactShowResultList.stream()
            .map(ContactShowResult::getPhoneNumber).collect(Collectors.toList()));
        VaLog.d(TAG, "contactShowResultList size {}", contactShowResultList.size());
        // One contact gets a confirm card whose entry click is the call confirm command; several
        // get a numbered selection list.
        if (contactShowResultList.size() == 1) {
            showOneContactCard(contactShowResultList.get(0), payload.getContactType());
        } else {
            showMultiContactsCard(contactShowResultList, payload.getContactType());
        }
        return 0;
    }

    /**
     * 语音拨打
     *
     * @param payload 联系人载荷
     * @return 错误码
     */
    @Action(name = "VoiceCall", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int voiceCallDial(VoiceCall payload) {
        VaLog.d(TAG, "voiceCallDial: begin");
        ReportUtils.reportCustom(65958, "type", "1");
        // With no number in the payload, the number is resolved. A name without an id is looked up
        // by name and uses phone number id "0"; when no id is found it shows and speaks ids_error
        // and returns 1. Otherwise the payload's ids go through queryPhoneNumber, which prefers
        // the list from contactPreCheck.
        if (TextUtils.isEmpty(payload.getPhoneNumber())) {
            ReportUtils.reportCustom(65958, "slotType", "1");
            CommunicationActionUtils.getVoiceMailTag(AppConfig.getAppContext());
            if (!TextUtils.isEmpty(payload.getContactName()) && TextUtils.isEmpty(payload.getContactId())) {
                Optional<ContactIdToDm> contactIdToDm =
                        CommunicationActionUtils.getContactIdByName(payload.getContactName());
                if (!contactIdToDm.isPresent() || TextUtils.isEmpty(contactIdToDm.get().getContactId())) {
                    String errorMsg = AppConfig.getAppContext().getString(R.string.ids_error);
                    displayAndSpeakRobotContent(errorMsg);
                    return 1;
                }
                payload.setPhoneNumber(queryPhoneNumber(contactIdToDm.get().getContactId(), "0"));
            } else {
                payload.setPhoneNumber(queryPhoneNumber(payload.getContactId(), payload.getPhoneNumberId()));
            }
        } else {
            reportDirectCallNumber(payload);
        }
        String simType = payload.getSimType();
        reportSimCardUseType(simType);
        // The smart-call switch hint is flagged in MemoryCache only for multi-contact calls, while
        // smart call is off, and while the hint has been shown fewer than 2 times. This method
        // only reads that count and does not raise it.
        if (payload.isMultipleContacts() && !IaUtils.isSmartCallOn() && AppManager.BaseStorage.appShareKvPrimary
                .getInt("smart_call_card_display_times", 0) < SMART_CALL_CARD_DISPLAY_TIMES_MAX) {
            MemoryCache.put("isNeedShowSmartCallSwitch", true);
        }
        return processVoiceCall(payload, simType);
    }

    /**
     * 语音查询最近拨打/接听的电话
     *
     * @return 错误码
     */
    @Action(name = "OpenCallHistory", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int displayHistory(CallHistory payload) {
        VaLog.d(TAG, "callHistory:begin");
        CommonOperationReport.reportCallScene("1");
        VaLog.d(TAG, "callHistory: type is {}", payload.getType());
        // Opens the contacts app's DialtactsActivity in a fresh task; the payload type is only
        // logged.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(PackageNameConst.CONTACTS_PACKAGE, "com.android.contacts.activities.DialtactsActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
        return 0;
    }

    /**
     * Builds the query card. In location mode each row shows the number and the location.
     * Otherwise a row shows the name, then a number that may be masked, followed by four spaces
     * and the location. Every row also carries the raw number and the contact id for click
     * handling. Null entries are skipped, and a null list sends nothing.
     */
    private void showQueryContactInfo(List<ContactShowResult> queryContactResults, boolean isLocationMode,
            boolean isYellowPage) {
        if (queryContactResults == null) {
            VaLog.d(TAG, "queryContactResults is null");
            return;
        }
        UiConversationCard conversationCard = new UiConversationCard();
        conversationCard.setTemplateName(TEXT_SELECT_LIST_CARD);
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        for (ContactShowResult selectContents : queryContactResults) {
            if (selectContents == null) {
                continue;
            }
            Map<String, String> linkContacts = new ArrayMap<>();
            if (isLocationMode) {
                linkContacts.put("location", selectContents.getLocation());
            } else {
                String location = selectContents.getLocation() == null ? "" : selectContents.getLocation();
                linkContacts.put("name", selectContents.getContactName());
                linkContacts.put("phoneInfo", getFinalShowPhoneNumber(isYellowPage, selectContents)
                        + "    " + location);
            }
            linkContacts.put("number", selectContents.getPhoneNumber());
            linkContacts.put("contactId", selectContents.getContactId());
            data.setDataList(linkContacts);
        }
        conversationCard.setTemplateData(data);
        buildUiConversationCard(isLocationMode, isYellowPage, conversationCard);
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(conversationCard);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
    }

    /**
     * Sets the shared title, icon and field mapping. The details and copy icons, whose click
     * values "right" and "copy" processQueryContactCard handles, are added only for stored
     * contacts outside location mode.
     */
    private void buildUiConversationCard(boolean isLocationMode, boolean isYellowPage,
            UiConversationCard conversationCard) {
        UiConversationCard.TemplateAttrs attrs = new UiConversationCard.TemplateAttrs();
        attrs.setIsNeedShowIndex(false);
        Context ctx = AppConfig.getAppContext();
        attrs.setCardTitleId("querycontact");
        attrs.setCardTitle(ctx.getString(R.string.card_title_contact));
        attrs.setCardTitleImg("icon_contact");
        Map<String, String> map = new ArrayMap<>();
        if (isLocationMode) {
            map.put("textView1", "number");
            map.put("textView2", "location");
        } else {
            map.put("textView1", "name");
            map.put("textView2", "phoneInfo");
            if (!isYellowPage) {
                attrs.setImage("imageRight", "ic_hivoice_about");
                attrs.setImage("imageCopy", "ic_copy");
                attrs.setImageClickValue("imageRight", "right");
                attrs.setImageClickValue("imageCopy", "copy");
            }
        }
        attrs.setFields(map);
        conversationCard.setTemplateAttrs(attrs);
    }

    /**
     * Emergency calls start the countdown and return 1. An ACTION_DIAL payload opens the dialer
     * with the number instead of calling. Anything else dials now and returns 0.
     */
    private int processVoiceCall(VoiceCall payload, String simType) {
        if (payload.isEmergency()) {
            delayCallEmergency(payload, simType);
        } else if (Intent.ACTION_DIAL.equals(payload.getAction())) {
            VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, new VaMessage(
                    PhoneEvent.JUMP_TO_DIAL_PACKAGE_WITH_NUMBER, payload.getPhoneNumber()));
        } else {
            callNumber(payload, simType);
        }
        return payload.isEmergency() ? 1 : 0;
    }

    /**
     * Chooses the sub id: a non-empty simType is resolved by SimFactoryManager, otherwise
     * callSubId from selectSimPreCheck is used. An empty number is displayed and spoken as
     * invalid, and nothing is dialed.
     */
    private void callNumber(VoiceCall payload, String simType) {
        needUpdateCardId = true;
        VaLog.d(TAG, "callNumber");
        if (payload == null) {
            VaLog.error(TAG, "callNumber dialContact is null");
            return;
        }
        String phoneNumber = payload.getPhoneNumber();
        if (IaUtils.isCallControlSupported(phoneNumber)) {
            VaMessageBus.sendMessage(PhoneUnitName.CALL_CONTROL, new VaMessage(PhoneEvent.ASR_ENGINE_INIT));
        }
        int subId = callSubId;
        if (!TextUtils.isEmpty(simType)) {
            subId = SimFactoryManager.getInstance().resolveSubId(simType);
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            String data = VassistantConfig.getContext().getString(R.string.number_invalid_text);
            sendRobotContentToUi(data);
            sendTextToSpeak(VassistantConfig.getContext().getString(R.string.number_invalid_text));
            return;
        }
        dialNumber(phoneNumber, subId);

    }

    private void dialNumber(String number, int subId) {
        VaLog.d(TAG, "dialNumber:begin");
        // The pending flag and the phone listener are set up before the call is placed, so the
        // off-hook signal that follows can be handled.
        isNeedSendHandFree = true;
        initTelephoneMgr();
        TelecomManager telecomManager = AppConfig.getAppContext().getSystemService(Context.TELECOM_SERVICE)
                instanceof TelecomManager
                ? (TelecomManager) AppConfig.getAppContext().getSystemService(Context.TELECOM_SERVICE)
                : null;
        if (telecomManager == null) {
            VaLog.error(TAG, "dialNumber Error: telecomManager is null!");
            return;
        }
        Bundle extras = new Bundle();
        int defaultSubId = SimFactoryManager.getInstance().getDefaultSubId();
        VaLog.d(TAG, "defaultSubId:{} subId:{}", defaultSubId, subId);
        boolean hasPermission = true;
        // The subscription extra is added only with dual SIM enabled. An explicit sub id wins,
        // then the default, then the latest call's sub id. For example, subId -1 and default -1
        // with a latest sub id of 2 puts 2. Without dual SIM, no extra is put.
        if (SimFactoryManager.getInstance().isDsdsEnabled()) {
            if (subId == -1) {
                if (defaultSubId == -1) {
                    defaultSubId = CommunicationUtil.getLatestCallSubId();
                }
                extras.putInt("subscription", defaultSubId);
            } else {
                extras.putInt("subscription", subId);
            }
        }
        // Without CALL_PHONE a failure result is reported under 65958 and nothing is placed; with
        // it, a success result is reported before placeCall.
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no call phone permission");
            hasPermission = false;
        }
        if (!hasPermission) {
            ReportUtils.reportCustom(65958, "result", "7");
            ReportUtils.reportByType(65958);
            return;
        }
        ReportUtils.reportCustom(65958, "result", "1");
        ReportUtils.reportByType(65958);
        telecomManager.placeCall(Uri.fromParts("tel", number, null), extras);
        // After placing the call it raises the stored call counter, notifies call control when
        // supported, updates the smart recommend value and leaves half screen.
        updateSystemCallTimes();
        if (IaUtils.isCallControlSupported(number)) {
            VaLog.d(TAG, "dialNumber:begin less than 10.1");
            VaMessageBus.sendMessage(PhoneUnitName.CALL_CONTROL, new VaMessage(PhoneEvent.OUTGOING_CALL));
        }
        SmartRecommendUtils.updateSmartRecommendValue(AppConfig.getAppContext(), 1);
        VaMessageBus.sendEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * Installs a new listener on the TelephoneService and starts it; each dialNumber call sets
     * telephoneService afresh.
     */
    private void initTelephoneMgr() {
        VaLog.d(TAG, "initTelephoneMgr:begin");
        telephoneService = VoiceRouter.getService(TelephoneService.class);
        telephoneService.setMyPhoneStateListener(new TelephoneService.MyPhoneStateListener() {
            public void onReceiveIncomingCallSignal(String phoneNumber, int phoneId) {
                VaLog.d(TAG, "onReceiveIncomingCallSignal:begin");
            }

            public void onReceiveOffhookSignal(String phoneNumber, int phoneId) {
                // Off-hook acts only while a hands-free broadcast is pending, and not while a
                // headset is connected unless QueryBtDevice says hands-free is still needed.
                if (!isNeedSendHandFree) {
                    VaLog.d(TAG, "onReceiveOffhookSignal:isNeedSendHandFree false");
                    return;
                }
                if (IaUtils.isHeadsetConnected() && !VoiceRouter.getService(QueryBtDevice.class).isNeedSendHandFree()) {
                    VaLog.d(TAG, "onReceiveOffhookSignal:isConnectedHeadSet");
                    return;
                }
                CommunicationActionGroup.this.sendHandFreeBroadCast();
                // For numbers under call control the listener keeps running, so their hangup can
                // still be reported as OUTGOING_CALL_END; for other numbers it stops right after
                // hands-free.
                if (!IaUtils.isCallControlSupported(phoneNumber)) {
                    stopPhoneListener();
                }
            }

            public void onReceiveHangupCallSignal(String phoneNumber, int phoneId) {
                VaLog.d(TAG, "onReceiveHangupCallSignal:begin");
                if (IaUtils.isCallControlSupported(phoneNumber)) {
                    VaLog.d(TAG, "onReceiveHangupCallSignal:begin less than 10.1");
                    VaMessageBus.sendMessage(PhoneUnitName.CALL_CONTROL,
                            new VaMessage(PhoneEvent.OUTGOING_CALL_END));
                }
                // Every hangup clears the pending flag and stops listening, whatever happened
                // before.
                isNeedSendHandFree = false;
                stopPhoneListener();
            }
        });
        telephoneService.startPhoneListener();
    }

    /**
     * Nulls the field after stopping, so a second call finds nothing to stop.
     */
    private void stopPhoneListener() {
        if (telephoneService != null) {
            telephoneService.stopPhoneListener();
            telephoneService = null;
        }
    }

    /**
     * When the PropertyUtil brand check passes, hands-free is sent only once audio is in
     * MODE_IN_CALL: at once if it already is, otherwise from the registered callback. On other
     * devices it is sent immediately.
     */
    private void sendHandFreeBroadCast() {
        if (PropertyUtil.isHonorBrand()) {
            AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
            if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                VaLog.d(TAG, "honor and send handfree state");
                sendHandFree();
            } else {
                VaLog.d(TAG, "honor and register audioModeCallBack");
                try {
                    audioManagerEx.registerAudioModeCallback(callback, null);
                } catch (IllegalArgumentException e) {
                    VaLog.error(TAG, "registerAudioModeCallback find a IllegalArgumentException");
                }
            }
        } else {
            VaLog.d(TAG, "send handfree state");
            sendHandFree();
        }
    }

    /**
     * Clearing the flag here stops later off-hook signals of the same call from sending the
     * broadcast again.
     */
    private void sendHandFree() {
        IaUtils.sendHandFreeBroadcast();
        isNeedSendHandFree = false;
    }

    /**
     * A new timer cancels and replaces any running one, so only one countdown runs at a time.
     */
    private void delayCallEmergency(VoiceCall payload, String simType) {
        VaLog.d(TAG, "delayCallEmergency");
        needUpdateCardId = false;
        CountDownTimer timer = getCountDownTimer(COUNT_DOWN_TIMES_SEC, payload, simType);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = timer;
        countDownTimer.start();
    }

    /**
     * The countdown lasts duration seconds and ticks each second. Each tick redraws the reused
     * card with the seconds left. The finish redraws it with 0 and its commands disabled, then
     * dials through callNumber with the same payload and simType.
     */
    private CountDownTimer getCountDownTimer(int duration, VoiceCall payload, String simType) {
        VoiceCallEmergencyCard emergencyCard = new VoiceCallEmergencyCard();
        emergencyCard.setPhoneNumber(payload.getPhoneNumber());
        emergencyCard.setName(payload.getContactName());
        return new CountDownTimer(duration * COUNT_DOWN_INTERVAL_TIME_MS, COUNT_DOWN_INTERVAL_TIME_MS) {
            public void onTick(long time) {
                // The cast applies to time - 1 before the division, and taking 1 off makes an
                // exact second round down. For example, 2000 ms left gives 1999 / 1000 = 1, and
                // 2500 ms left gives 2.
                int countDownTime = (int) (time - 1L) / COUNT_DOWN_INTERVAL_TIME_MS;
                VaLog.d(TAG, "count down tick time: {}", countDownTime);
                showEmergencyCallCard(emergencyCard, countDownTime, false, true);
            }

            public void onFinish() {
                VaLog.d(TAG, "count down finished");
                showEmergencyCallCard(emergencyCard, 0, true, true);
                callNumber(payload, simType);
            }
        };
    }

    private void reportSimCardUseType(String simType) {
        // choicecards is reported as 1 when the payload names no simType and as 2 when it does.
        if (TextUtils.isEmpty(simType)) {
            ReportUtils.reportCustom(65958, "choicecards", "1");
        } else {
            ReportUtils.reportCustom(65958, "choicecards", "2");
        }
    }

    private void reportDirectCallNumber(VoiceCall payload) {
        VaLog.d(TAG, "voiceCallDial.getNumber() is not empty");
        // Only reached when the payload already had a number; the slotType tells an emergency
        // number apart from an ordinary one.
        if (payload.isEmergency()) {
            ReportUtils.reportCustom(65958, "slotType", "3");
        } else {
            ReportUtils.reportCustom(65958, "slotType", "4");
        }
    }

    /**
     * 拨打紧急号码，显示紧急号码卡片
     *
     * @param payload 紧急号码载荷
     * @return workflow 错误码
     */
    @Action(name = "EmergencyCard", nameSpace = "Communication")
    public int showEmergencyCard(VoiceCallEmergencyCard payload) {
        VaLog.d(TAG, "showEmergencyCard");
        if (payload == null) {
            VaLog.error(TAG, "showEmergencyCard: emergencyCard is null");
            return 4;
        }
        if (TextUtils.isEmpty(payload.getPhoneNumber())) {
            VaLog.error(TAG, "showEmergencyCard: phoneNumber is null");
            return 4;
        }
        // Draws the card with 3 seconds and isReused false, which records its id in reUsedCardId
        // for later countdown ticks to reuse.
        showEmergencyCallCard(payload, COUNT_DOWN_TIMES_SEC, false, false);
        return 0;
    }

    /**
     * Builds the emergency TextBfCard: the first line is "name number", the second is the
     * countdown text, and an end-call image has the click value "cancel", which
     * processEmergencyCard handles.
     */
    private void showEmergencyCallCard(VoiceCallEmergencyCard emergencyCard, int countDownTime,
            boolean isCommandDisabled, boolean isReused) {
        VaLog.d(TAG, "showEmergencyCallCard");
        Context ctx = AppConfig.getAppContext();
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("TextBfCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setKeyValue("callTypeNumber",
                emergencyCard.getName() + " " + emergencyCard.getPhoneNumber());
        data.setKeyValue("countDownstr",
                ctx.getString(R.string.output_later_calling, countDownTime));
        card.setTemplateData(data);
        UiConversationCard.TemplateAttrs attrs = new UiConversationCard.TemplateAttrs();
        attrs.setCardTitleId(EMERGENCY_CARD_ID);
        attrs.setCardTitle(ctx.getString(R.string.card_title_call));
        attrs.setCardTitleImg("icon_phone");
        attrs.setImage("img1", "ic_end_call");
        attrs.setImageClickValue("img1", "cancel");
        if (isCommandDisabled) {
            attrs.setDisplayCommand(UiConversationCard.DisplayCommand.DISBALE);
        }
        Map<String, String> maps = new ArrayMap<>();
        maps.put("textView1", "callTypeNumber");
        maps.put("textView2", "countDownstr");
        // A reused draw takes the stored id, so the UI replaces the earlier card; a fresh draw
        // stores its own id for later ticks.
        if (isReused) {
            card.setId(reUsedCardId);
        } else {
            reUsedCardId = card.getId();
        }
        attrs.setFields(maps);
        card.setTemplateAttrs(attrs);
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(card);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);
    }

    /**
     * 显示单个联系人卡片，支持联系人模糊匹配后确认拨打电话场景
     *
     * @param contact 联系人
     * @param contactType 联系人类型
     */
    private void showOneContactCard(ContactShowResult contact, String contactType) {
        if (contact == null) {
            VaLog.error(TAG, "showOneContactCard : contact is null");
            return;
        }
        Context context = AppConfig.getAppContext();
        String location = contact.getLocation() == null ? "" : contact.getLocation();
        // The number is masked while the keyguard is locked. The row shows it followed by four
        // spaces and the location, or "" when there is none.
        String phoneNum = KeyguardUtil.checkKeyguardLocked()
                ? CommunicationActionUtils.maskPhoneNumber(contact.getPhoneNumber())
                : contact.getPhoneNumber();
        String confirm = VassistantConfig.getContext().getString(R.string.command_call_confirm);
        String cardTitle;
        String iconLink;
        // Only MEETIME_CONTACT_CARD_ID switches the title and icon; any other type, null included,
        // uses the contact title.
        if (TextUtils.equals(contactType, MEETIME_CONTACT_CARD_ID)) {
            cardTitle = context.getString(R.string.contact_card_meetime_tiltle_text);
            iconLink = "icon_meetime_contact";
        } else {
            cardTitle = context.getString(R.string.card_title_contact);
            iconLink = "icon_contact";
        }
        DisplayCardPayload payload = DisplayCardBuilder.builder()
                .setTemplateName("TextBfCard")
                .addDataMapper("name", contact.getContactName())
                .addDataMapper("number", phoneNum + "    " + location)
                .setEntryClickValue(confirm)
                .setCardTitle(cardTitle)
                .setCardTitleId(FUZZYCONFIRM_CARD_ID)
                .setCardTitleImg(iconLink)
                .addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "number")
                .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * 展示联系人列表
     *
     * @param contactList 联系人列表顺序
     * @param contactType 联系人类型
     */
    private void showMultiContactsCard(List<ContactShowResult> contactList, String contactType) {
        DisplayCardBuilder builder = DisplayCardBuilder.builder().setTemplateName(TEXT_SELECT_LIST_CARD);
        Context ctx = AppConfig.getAppContext();
        String cardTitle = ctx.getString(R.string.card_title_contact);
        String iconLink = "icon_contact";
        String isShowRecentCallNumber = RECENT_CONTACT_NO_DISPLAY;
        // The recent-call index marks at most one row with the recent-dial tag; -1 marks none and
        // reports RECENT_CONTACT_NO_DISPLAY.
        int recentCallIndex = getRecentCallNumberIndex(contactList);
        for (int cnt = 0; cnt < contactList.size(); cnt++) {
            ContactShowResult contact = contactList.get(cnt);
            if (contact != null) {
                Map<String, String> map = new ArrayMap<>();
                String location = contact.getLocation() == null ? "" : contact.getLocation();
                String phoneNumber = KeyguardUtil.checkKeyguardLocked()
                        ? CommunicationActionUtils.maskPhoneNumber(contact.getPhoneNumber())
                        : contact.getPhoneNumber();
                // The title switch happens inside the loop, so it applies only when at least one
                // entry is non-null.
                if (TextUtils.equals(contactType, MEETIME_CONTACT_CARD_ID)) {
                    cardTitle = ctx.getString(R.string.contact_card_meetime_tiltle_text);
                    iconLink = "icon_meetime_contact";
                }
                map.put("name", contact.getContactName());
                map.put("number", phoneNumber + "    " + location);
                if (recentCallIndex == cnt) {
                    map.put("tag", ctx.getString(R.string.contact_recent_dial));
                    isShowRecentCallNumber = RECENT_CONTACT_CARD_DISPLAY_MOTION;
                }
                map.put("callType", contact.getCallType());
                builder.addListData(map);
            }
        }
        builder.setCardTitleId(CONTACTSELECT_CARD_ID)
                .setCardTitle(cardTitle)
                .setCardTitleImg(iconLink)
                .addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "number")
                .addAttrMapper("textTag", "tag")
                .addAttrMapper("callType", "callType");
        // Rows are numbered so the user can choose by index; processTextSelectListCard turns the
        // clicked index back into selection text.
        builder.getTemplateAttrs().setIsNeedShowIndex(true);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, builder.build());
        CommonOperationReport.reportRecentContactCard(RECENT_CONTACT_DISPLAY,
                isShowRecentCallNumber);
    }

    /**
     * Returns the index of the entry with the largest call time above 0, keeping the first one on
     * ties. For example, [0, 500, 300] gives 1, and all zeros give -1. Null entries are skipped.
     */
    private int getRecentCallNumberIndex(List<ContactShowResult> contactList) {
        long callTime = 0;
        int index = -1;
        for (int cnt = 0; cnt < contactList.size(); cnt++) {
            ContactShowResult contact = contactList.get(cnt);
            if (contact != null && contact.getCallTime() > callTime) {
                callTime = contact.getCallTime();
                VaLog.sensitive(TAG, "recent call number index:{}", cnt);
                index = cnt;
            }
        }
        return index;
    }

    /**
     * 打电话选择双卡卡片
     *
     * @param simCardInfos sim卡信息列表
     */
    private void showSimSelectCard(List<SimCardShowResult> simCardInfos) {
        // One row per SIM entry: its title as the name, then the operator, four spaces and the
        // number, or "" when the number is null.
        DisplayCardBuilder builder = DisplayCardBuilder.builder().setTemplateName(TEXT_SELECT_LIST_CARD);
        for (SimCardShowResult simCardInfo : simCardInfos) {
            Map<String, String> map = new ArrayMap<>();
            String location = simCardInfo.getNumber() == null ? "" : simCardInfo.getNumber();
            map.put("name", simCardInfo.getName());
            map.put("operator", simCardInfo.getOperator() + "    " + location);
            builder.addListData(map);
        }
        Context ctx = AppConfig.getAppContext();
        builder.setCardTitleId(SIMCARDSELECT_CARD_ID)
                .setCardTitle(ctx.getString(R.string.card_title_call))
                .setCardTitleImg("icon_phone")
                .addAttrMapper("textView1", "name")
                .addAttrMapper("textView2", "operator");
        builder.getTemplateAttrs().setIsNeedShowIndex(true);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, builder.build());
    }

    /**
     * Joins the permission names, each with a leading ";", so {"contacts_read_and_write"} becomes
     * ";contacts_read_and_write".
     */
    private void showPermissionCard(String[] permissionsNeeded, String permissionTips) {
        StringBuilder permission = new StringBuilder();
        for (String permissionNeeded : permissionsNeeded) {
            permission.append(";").append(permissionNeeded);
        }
        String congfigFil = VassistantConfig.getContext().getString(R.string.manual_hw_assistant_title_cn);
        DisplayCardPayload payload = DisplayCardBuilder.builder()
                .setTemplateName("PermissionTextCard")
                .setCardTitle(congfigFil)
                .setCardTitleId("icon_hivoice")
                .setCardTitleImg("icon_play")
                .addAttrMapper("textView1", "text")
                .addAttrMapper("textView2", "permission")
                .addDataMapper("text", permissionTips)
                .addDataMapper("permission", permission.toString())
                .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * Shows the editable SMS card for voiceSmsPayload. The recipient line is "name number" with
     * spaces removed from the number, or the number alone when there is no name. The card also
     * holds the content and the cancel and send labels. Its entry click value "edit" and its send
     * label are what processSmsConfirmCard checks.
     */
    private void sendSmsCardToUi() {
        VaLog.d(TAG, "sendSmsCardToUi:");
        if (voiceSmsPayload == null) {
            VaLog.error(TAG, "sendSmsCardToUi Error: voiceSmsPayload is null");
            return;
        }
        String phonenumber = CommunicationActionUtils.removeSpaces(voiceSmsPayload.getPhoneNumber());
        String ContactName = voiceSmsPayload.getContactName();
        if (!TextUtils.isEmpty(ContactName)) {
            phonenumber = ContactName + " " + phonenumber;
        }
        Context ctx = AppConfig.getAppContext();
        DisplayCardPayload payload = DisplayCardBuilder.builder()
                .setTemplateName("EditTextCard")
                .setCardTitle(ctx.getString(R.string.card_title_message))
                .setCardTitleId(MESSAGE_SEND_CARD_ID)
                .setCardTitleImg("icon_messgae")
                .setEntryClickValue("edit")
                .addAttrMapper("textView1", "text")
                .addAttrMapper("textView2", "nameAndNumber")
                .addAttrMapper("textView3", "cancel")
                .addAttrMapper("textView4", "send")
                .addDataMapper("nameAndNumber", phonenumber)
                .addDataMapper("text", voiceSmsPayload.getContent())
                .addDataMapper("cancel", ctx.getString(R.string.timer_chips_cancel))
                .addDataMapper("send", ctx.getString(R.string.message_card_send))
                .addDataMapper("isCanEdit", "true")
                .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    /**
     * Builds one entry per active subscription, titled from to_sim_select_card_text with the
     * position plus one, and carrying the carrier name and number. Null subscription entries are
     * skipped. Without READ_PHONE_STATE, without a SubscriptionManager, or with no active
     * subscriptions, it returns the fixed two-slot list instead.
     */
    private List<SimCardShowResult> queryNativeSimCardInfo() {
        Context ctx = AppConfig.getAppContext();
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return getSimCardShowResults();
        }
        SubscriptionManager subscriptionManager = ctx.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)
                instanceof SubscriptionManager ? (SubscriptionManager) ctx
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) : null;
        if (subscriptionManager == null) {
            return getSimCardShowResults();
        }
        List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptionInfos == null || subscriptionInfos.isEmpty()) {
            return getSimCardShowResults();
        }
        int mumberCount = subscriptionInfos.size();
        List<SimCardShowResult> simCardInfos = new ArrayList<SimCardShowResult>();
        for (int i = 0; i < mumberCount; i++) {
            String cardTitle = String.format(Locale.ROOT, ctx.getString(R.string.to_sim_select_card_text),
                    String.valueOf(i + 1));
            SimCardShowResult simCardShowResult = new SimCardShowResult(cardTitle);
            if (subscriptionInfos.get(i) != null) {
                simCardShowResult.setOperator(String.valueOf(subscriptionInfos.get(i).getCarrierName()));
                simCardShowResult.setNumber(subscriptionInfos.get(i).getNumber());
                simCardInfos.add(simCardShowResult);
            }
        }
        return simCardInfos;
    }

    /**
     * Always two entries, one each for slots 0 and 1, holding the operator of each slot's sub id
     * and no number.
     */
    private List<SimCardShowResult> getSimCardShowResults() {
        List<SimCardShowResult> simCardInfos = new ArrayList<>();
        SimCardShowResult simCardShowResult1 = new SimCardShowResult(SIM_CARD_FIRST);
        SimCardShowResult simCardShowResult2 = new SimCardShowResult(SIM_CARD_SECOND);
        int simCardId1 = SimFactoryManager.getInstance().getSubIdForSlot(FIRST_SIM_INDEX);
        int simCardId2 = SimFactoryManager.getInstance().getSubIdForSlot(SECOND_SIM_INDEX);
        simCardShowResult1.setOperator(SimFactoryManager.getInstance().getOperatorForSubId(simCardId1));
        simCardShowResult2.setOperator(SimFactoryManager.getInstance().getOperatorForSubId(simCardId2));
        simCardInfos.add(simCardShowResult1);
        simCardInfos.add(simCardShowResult2);
        return simCardInfos;
    }

    /**
     * One result per number map returned for the contact id, all sharing that id; a null map list
     * gives an empty result.
     */
    private List<ContactShowResult> buildContactShowResults(String contactId) {
        List<ContactShowResult> results = new ArrayList<>(1);
        List<Map<String, String>> numbers = CommunicationActionUtils.getNumberInfoListById(contactId);
        if (numbers != null) {
            for (Map<String, String> contactMap : numbers) {
                ContactShowResult result = new ContactShowResult();
                result.setContactId(contactId);
                result.setLocation(TextUtils.equals(contactMap.get("location"), "N")
                        ? "" : contactMap.get("location"));
                result.setPhoneNumber(contactMap.get("number"));
                result.setContactName(contactMap.get("name"));
                results.add(result);
            }
        }
        return results;
    }

    /**
     * This resets per-dialog state: cached contacts, the SMS payload, the running countdown timer
     * and the reused card id.
     */
    @Override
    public void clear() {
        VaLog.d(TAG, "clear: begin");
        // super.clear() runs before the local reset. callSubId, needUpdateCardId and
        // isNeedSendHandFree are left as they are.
        super.clear();
        contactShowResultList.clear();
        voiceSmsPayload = null;
        cancelCountDownTimer();
        reUsedCardId = null;
    }

    /**
     * Maps a send error code to a reply. -100 and unknown codes ask the user to check the message
     * state, 2 and 4 give the no-service text, and 3 gives the empty-body text. sendSms also
     * passes 3 and 4 itself for its own checks.
     */
    private String getSmsErrorRobotContent(int errorCode) {
        switch (errorCode) {
            case -100:
                VaLog.sensitive(TAG, "robotBroadcastSmsSentOnError timeout");
                return VassistantConfig.getContext().getString(R.string.check_send_message_state);
            case 2:
            case 4:
                return VassistantConfig.getContext().getString(R.string.robot_sms_sent_fail_no_service);
            case 3:
                VaLog.sensitive(TAG, "ERROR_NULL_BODY");
                return VassistantConfig.getContext().getString(R.string.robot_sms_sent_fail_null_body);
            default:
                VaLog.sensitive(TAG, "robotBroadcastSmsSentOnError break");
                return VassistantConfig.getContext().getString(R.string.check_send_message_state);
        }
    }

    /**
     * 短信发送
     *
     * @param payload payload
     * @return workflow code
     */
    @Action(name = "SendSms", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int sendSms(VoiceSms payload) {
        VaLog.d(TAG, "sendSms:begin");
        // The message sent is voiceSmsPayload, stored by showSmsConfirmCard, so SmsConfirm must
        // run first; without it this returns 4.
        if (voiceSmsPayload == null) {
            VaLog.error(TAG, "sendSms Error: voiceSmsPayload is null");
            return 4;
        }
        // Empty content is rejected with the empty-body reply and returns 1, before any SIM check.
        if (TextUtils.isEmpty(voiceSmsPayload.getContent())) {
            String ErrorContent = getSmsErrorRobotContent(3);
            displayAndSpeakRobotContent(ErrorContent);
            return 1;
        }
        int subId = SimFactoryManager.getInstance().getSmsSubId();
        // With several SIM cards a valid SMS sub id is needed, and it goes into RECIPIENT_SUB;
        // with one card no sub is put.
        if (SimFactoryManager.getInstance().hasMultiSimCard() && subId == -1) {
            String ErrorContent = getSmsErrorRobotContent(4);
            displayAndSpeakRobotContent(ErrorContent);
            return 1;
        }
        Intent intent = new Intent();
        intent.putExtra("BODY", voiceSmsPayload.getContent());
        intent.putExtra("RECIPIENT_NUMBER", voiceSmsPayload.getPhoneNumber());
        if (SimFactoryManager.getInstance().hasMultiSimCard()) {
            intent.putExtra("RECIPIENT_SUB", subId);
        }
        // Sending is asynchronous: the method returns 1 at once. The listener then reports the
        // result, replies and destroys the sender on sent or on error; delivery is only logged.
        SmsMessageSender sender = new SmsMessageSender(AppConfig.getAppContext());
        sender.setStatusListener(new SmsMessageSender.SmsStatusListener() {
            public void onSent() {
                VaLog.d(TAG, "onSent()");
                CommunicationActionUtils.reportSlotResultWithType("4", "1", "1");
                String normalContent = VassistantConfig.getContext().getString(R.string.robot_sms_has_been_sent);
                displayAndSpeakRobotContent(normalContent);
                sender.destroy();
            }

            public void onDelivered() {
                VaLog.d(TAG, "onDelivered():");
            }

            public void onError(int errorCode) {
                VaLog.d(TAG, "onError():{}", errorCode);
                CommunicationActionUtils.reportSlotResultWithType("4", "1", "7");
                String ErrorContent = getSmsErrorRobotContent(errorCode);
                displayAndSpeakRobotContent(ErrorContent);
                sender.destroy();
            }
        });
        sender.sendSms(intent);
        return 1;
    }

    /**
     * 显示短信确认卡
     *
     * @param payload payload
     * @return workflow code
     */
    @Action(name = "SmsConfirm", nameSpace = "Communication")
    public int showSmsConfirmCard(VoiceSms payload) {
        VaLog.d(TAG, "showSmsConfirmCard:begin");
        if (payload == null) {
            VaLog.error(TAG, "showSmsConfirmCard Error: voiceCall is null");
            return 4;
        }
        // A missing number is filled in from the contact and phone number ids before the payload
        // is stored for the card and for a later SendSms.
        if (TextUtils.isEmpty(payload.getPhoneNumber())) {
            String phoneNumber = CommunicationActionUtils.getPhoneNumberById(payload.getContactId(),
                    payload.getPhoneNumberId());
            payload.setPhoneNumber(phoneNumber);
        }
        this.voiceSmsPayload = payload;
        sendSmsCardToUi();
        return 0;
    }

    /**
     * Uses the first response whose result code equals code for both the display and the speech;
     * no match or a null list sends nothing.
     */
    private void sendRobotContentAndTtsText(String code, List<MsisdnResponse> responses) {
        if (responses == null) {
            VaLog.error(TAG, "response is null");
            return;
        }
        for (MsisdnResponse response : responses) {
            if (TextUtils.equals(response.getResultCode(), String.valueOf(code))) {
                VaLog.sensitive(TAG, "resultcode matched");
                sendRobotContentToUi(response.getCommandInteractionDisplayText());
                sendTextToSpeak(response.getCommandInteractionSpeak());
                break;
            }
        }
    }

    private void upLoadCallHistory(boolean callHistoryExists, String contactName) {
        // Reports to System/CallHistory whether a call log entry exists and the name of its
        // contact.
        JsonObject data = new JsonObject();
        data.addProperty("callHistoryExists", callHistoryExists);
        data.addProperty("contactName", contactName);
        AppManager.SDK.updateVoiceContext(
            VoiceContextUtil.buildVoiceContext("System", "CallHistory",
                data));
    }

    /**
     * Reports only when the capability the intent needs is missing: with isHiCallIntention when
     * isHiCallEnable is false, otherwise when no SIM exists. Every other case sends nothing.
     */
    private void determineSendToDmByStatus(SimCardExist payload, boolean isAirPlaneOn,
            boolean isHiCallEnable, boolean isWifiOnly, boolean isSimCardExist) {
        if (payload.isHiCallIntention() && !isHiCallEnable) {
            sendPhoneStatusToDm(isAirPlaneOn, isSimCardExist, isWifiOnly, false);
        } else if (!payload.isHiCallIntention() && !isSimCardExist) {
            sendPhoneStatusToDm(isAirPlaneOn, false, isWifiOnly, isHiCallEnable);
        } else {
            VaLog.d(TAG, "NOT SEND STATUS TO DM");
        }
    }

    // 通知DM当前通话能力状态
    private void sendPhoneStatusToDm(boolean airPlaneOn, boolean isSimCardExist,
            boolean isWifiOnly, boolean isHiCallEnable) {
        VaLog.d(TAG, "sendSimCardStatusToDm");
        // Sends the keys simCardStatus, flightModeStatus, isWifiOnly and isMeetimeEnable to
        // System/CallCapability.
        JsonObject object = new JsonObject();
        object.addProperty("simCardStatus", isSimCardExist);
        object.addProperty("flightModeStatus", airPlaneOn);
        object.addProperty("isWifiOnly", isWifiOnly);
        object.addProperty("isMeetimeEnable", isHiCallEnable);
        AppManager.SDK.updateVoiceContext(
                VoiceContextUtil.buildVoiceContext("System",
                        "CallCapability", object));
    }

    /**
     * Raises the system call counter in secureKv by one, starting from 0 when it is unset;
     * dialNumber calls this once per placed call.
     */
    private void updateSystemCallTimes() {
        int simCallTimes = AppManager.BaseStorage.secureKv.getInt(
                "ai_voice_system_call_times", 0);
        VaLog.d(TAG, "updateSystemCallTimes::origin value: {}", simCallTimes);
        AppManager.BaseStorage.secureKv.set(
                "ai_voice_system_call_times", simCallTimes + 1);
    }
}
