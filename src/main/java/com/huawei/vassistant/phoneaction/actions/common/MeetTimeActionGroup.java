/*
 * Answers dialog-manager actions that find which devices a contact can be called on through a VoIP
 * calling service, report whether contacts support it, and start a call to one chosen device. The
 * constructor binds to the service to learn this device's own communication id and releases
 * countDownLatch, which getMeeTimeDevice waits on for up to one second. A query goes out in
 * startQueryDevice as an intent that carries a Messenger on mHandler, along with a 4-second
 * timeout message. getDevicesFromHiCall routes the reply by actionType to parserDeviceList
 * (per-contact support flags) or parserMeeTimeDeviceList (a filtered, sorted, numbered device
 * list), and each result is sent back as a dialog context. meeTimeCall then indexes into the
 * stored device list, so it depends on a device list having been produced first.
 */
package com.huawei.vassistant.phoneaction.actions.common;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.content.IntentExEx;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hwvoipservice.IHwVoipManager;
import com.huawei.meetime.api.CaasManager;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.communication.CommunicationActionUtils;
import com.huawei.vassistant.phoneaction.communication.meettime.ActionType;
import com.huawei.vassistant.phoneaction.communication.meettime.ContactBeanToDm;
import com.huawei.vassistant.phoneaction.communication.meettime.MeeTimeDeviceEntity;
import com.huawei.vassistant.phoneaction.communication.meettime.MeeTimeDeviceEntityToDm;
import com.huawei.vassistant.phoneaction.communication.meettime.MeetTimeInfo;
import com.huawei.vassistant.phoneaction.payload.ContactInfo;
import com.huawei.vassistant.commonbean.call.CallContact;
import com.huawei.vassistant.phoneaction.payload.meettime.GetMeeTimeDevice;
import com.huawei.vassistant.phoneaction.payload.meettime.MeeTimeCall;
import com.huawei.vassistant.phonebase.report.OperationReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.util.DialogContextUtil;
import com.huawei.vassistant.phonebase.util.GsonUtils;
import com.huawei.vassistant.phonebase.util.NumberUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One instance holds the state of the current query across separate action calls and asynchronous
 * handler callbacks. Every field below is shared between those two paths.
 */
public class MeetTimeActionGroup extends PhoneBaseActionGroup {
    /**
     * These two values are the only contact-info types updateContactInfo acts on. Any other type
     * returns 0 and sends nothing.
     */
    public static final String ACTION_IS_SUPPORT_MEETIME = "isSupportMeeTime";
    public static final String ACTION_CONTACT_TAIL_NUMBER = "ContactTailNumber";
    public static final String TAG = "MeetTimeActionGroup";

    /**
     * Set by the 6012 timeout and cleared by startQueryDevice or by the first late 6002 reply.
     * sendMeeTimeDeviceLists reads it to choose between error codes 1 and -2 when the list is
     * empty.
     */
    public boolean isTimeOut = false;

    /**
     * Records the most recently started action. A reply is routed by it in getDevicesFromHiCall,
     * and the timeout sends an empty device list only when it is GET_MEETIME_DEVICE.
     */
    public ActionType actionType;
    /**
     * Filled when the service connects. It stays empty if binding never completes or
     * getCommunicationId throws. It is used to drop this device from results and to look up this
     * device's own number.
     */
    public String ownCommunicationId = "";

    /**
     * Set only by the isSupportMeeTime branch of updateContactInfo, so parserDeviceList can pair a
     * later reply with the contacts that asked for it.
     */
    public ContactInfo contactInfoFromDm;

    /**
     * The latch is released on connect only after the id is read. If getCommunicationId throws,
     * the latch stays closed and getMeeTimeDevice waits its full second. A disconnect also
     * releases it, and extra countDown calls on a latch already at zero have no effect.
     */
    public ServiceConnection hiCallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VaLog.i(TAG, "bindHiCallService success");
            IHwVoipManager mService = IHwVoipManager.Stub.asInterface(service);
            try {
                ownCommunicationId = mService.getCommunicationId();
                countDownLatch.countDown();
            } catch (RemoteException e) {
                VaLog.e(TAG, "getCommunicationId error");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VaLog.e(TAG, "bind hicall service error");
            countDownLatch.countDown();
        }
    };

    /**
     * CaasManager.init runs before getInstance is used, and binding starts at construction so the
     * own id is likely ready before the first device query.
     */
    public MeetTimeActionGroup() {
        super();
        VaLog.i(TAG, "MeetTimeActionGroup Constructor");
        CaasManager.init(VassistantConfig.getInstance().getContext());
        CaasManager.getInstance().getCaasInterface().bindHiCallService(hiCallServiceConnection);
    }

    @Override
    public void clear() {
        super.clear();
        Context context = VassistantConfig.getInstance().getContext();
        context.unbindService(hiCallServiceConnection);
    }

    /**
     * -1 means no filtering by type. It is reset on every device query, and meeTimeCall also reads
     * it for reporting.
     */
    public int userDeviceType = -1;
    /**
     * Count of one, created once and never replaced. After the first release, later awaits return
     * at once.
     */
    public CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * The last device list sent to the dialog manager. meeTimeCall applies the user's device index
     * to this list, so its order must match the order that was sent.
     */
    public List<MeeTimeDeviceEntity> meeTimeDeviceEntities = new ArrayList<>();
    /**
     * Raw bundles from the last reply, read by the keys number_key, communication_id, device_type
     * and is_private. getMeeTimeDevice reuses them as a cache.
     */
    public List<Bundle> meeTimeDeviceBundleList = new ArrayList<>();
    /**
     * The no-argument Handler constructor ties it to the looper of the thread that creates this
     * object, so replies and timeouts are handled on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }
            VaLog.i(TAG, "handleMessage " + msg.what);
            // 6002: device list reply from HiCall, 6012: reply timeout
            switch (msg.what) {
                case 6002:
                    // A reply that arrives after the 6012 timeout has already been handled is
                    // dropped. The flag is reset so the next reply goes through. Until a reply
                    // arrives or a new query starts the flag stays true, and
                    // sendMeeTimeDeviceLists reports an empty list as -2.
                    if (isTimeOut) {
                        isTimeOut = false;
                        return;
                    }
                    // Cancels the pending timeout so it cannot fire after a valid reply and
                    // overwrite the result with an empty list.
                    if (mHandler.hasMessages(6012)) {
                        mHandler.removeMessages(6012);
                    }
                    getDevicesFromHiCall(msg);
                    break;
                case 6012:
                    VaLog.i(TAG, "get messenger time out");
                    isTimeOut = true;
                    // A timeout during a support query sends nothing, so no ContactInfoResponse
                    // follows for that request.
                    if (actionType == ActionType.GET_MEETIME_DEVICE) {
                        meeTimeDeviceEntities.clear();
                        sendMeeTimeDeviceLists(meeTimeDeviceEntities);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns 0 on every path. On the query path the device list is sent later from the handler,
     * and on the cache or missing-number paths it is sent before returning.
     */
    @Action(name = "GetMEETimeDevice", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int getMeeTimeDevice(GetMeeTimeDevice reqBean) {
        VaLog.i(TAG, "getMeeTimeDevice:begin");
        actionType = ActionType.GET_MEETIME_DEVICE;
        String uiNumber = reqBean.getPhoneNumber();
        try {
            // Waits for the own communication id, which the myselfdevice lookup and own-device
            // filtering need. The return value is ignored, so after one second the code continues
            // with whatever id is present, possibly empty.
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.e(TAG, "CountDownLatch InterruptedException");
        }
        // Resolves the number in this order: spoken number first, then the contact name
        // myselfdevice, then the contact's stored number.
        String number = getFinalNumberToHiCall(uiNumber, reqBean.getContactId(),
            reqBean.getContactName(), reqBean.getPhoneNumberId());
        String deviceType = reqBean.getDeviceType();
        // Reset before parsing so a type from an earlier request cannot filter this one.
        userDeviceType = -1;
        if (!TextUtils.isEmpty(deviceType)) {
            try {
                // An unparsable type leaves the field at -1. -1 means no filtering by type.
                userDeviceType = Integer.parseInt(deviceType);
            } catch (NumberFormatException e) {
                VaLog.e(TAG, "getMeeTimeDevice NumberFormatException");
            }
        }
        VaLog.i(TAG, "User specified device type" + userDeviceType);

        // With no number, an empty list is sent.
        if (TextUtils.isEmpty(number)) {
            VaLog.e(TAG, "missed phoneNumber");
            meeTimeDeviceEntities.clear();
            sendMeeTimeDeviceLists(meeTimeDeviceEntities);
            return 0;
        }
        // Bundles from an earlier reply are reused without a new query, but only those for this
        // number. They are replaced only when a new reply arrives, and emptied only by
        // updateIsSupportMeeTime.
        List<Bundle> cachedBundles = new ArrayList<>();
        if (meeTimeDeviceBundleList != null) {
            for (Bundle bundle : meeTimeDeviceBundleList) {
                if (bundle != null && TextUtils.equals(bundle.getString("number_key"), number)) {
                    cachedBundles.add(bundle);
                }
            }
        }
        // No cached bundle matches this number, so a new query is sent and the list is delivered
        // asynchronously by the handler.
        if (cachedBundles.isEmpty()) {
            ArrayList<String> numberList = new ArrayList<>();
            numberList.add(number);
            startQueryDevice(numberList);
        } else {
            // The cache path builds and sends the list right away, with no timeout and no new
            // query.
            meeTimeDeviceEntities.clear();
            parserMeeTimeDeviceList(cachedBundles);
        }
        return 0;
    }

    /**
     * Returns 4 when there is no stored device list, when the number, call mode or index is
     * missing or out of range, or when the chosen entry is null. Returns 0 once startMeeTime has
     * been called.
     */
    @Action(name = "MEETimeCall", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int meeTimeCall(MeeTimeCall meeTimeCall) {
        VaLog.i(TAG, "meeTimeCallDial: begin");
        if (meeTimeDeviceEntities != null && meeTimeDeviceEntities.size() > 0) {
            String uiNumber = meeTimeCall.getPhoneNumber();
            if (TextUtils.isEmpty(uiNumber)) {
                // slotType is 1 when the number comes from the contact and 4 when the user gave a
                // number directly.
                OperationReportAbility.getInstance().addParam(65958, "slotType", "1");
            } else {
                OperationReportAbility.getInstance().addParam(65958, "slotType", "4");
            }
            String number = getFinalNumberToHiCall(uiNumber, meeTimeCall.getContactId(),
                meeTimeCall.getContactName(), meeTimeCall.getPhoneNumberId());
            // For example, index "1" with three stored devices gives 1, while "3" or "x" gives -1
            // and the call is refused.
            int deviceIndex = getLegalIndex(meeTimeCall.getDeviceIndex(), meeTimeDeviceEntities);
            String callMode = meeTimeCall.getCallMode();
            if (TextUtils.isEmpty(number) || TextUtils.isEmpty(callMode) || deviceIndex == -1) {
                VaLog.e(TAG, "MeeTimeCall error parameters");
                return 4;
            }
            MeeTimeDeviceEntity meeTimeDeviceEntity = meeTimeDeviceEntities.get(deviceIndex);
            if (meeTimeDeviceEntity == null) {
                VaLog.e(TAG, "meeTimeDeviceEntity is empty");
                return 4;
            }
            // Any call mode other than "video" is reported as "3" and, in startMeeTime, starts
            // audio only.
            String callMeeTimeMode = "video".equals(callMode) ? "2" : "3";
            OperationReportAbility.getInstance().addParam(65958, "type", callMeeTimeMode);
            // Reports the type the user asked for in the last device query, not the chosen
            // entity's own type.
            String reportDeviceType = reportMeeTimeDeviceType(userDeviceType);
            OperationReportAbility.getInstance().addParam(65958, "device", reportDeviceType);
            startMeeTime(number, callMode, meeTimeDeviceEntity.getDeviceType(),
                meeTimeDeviceEntity.getCommunicationId());
            return 0;
        }
        VaLog.e(TAG, "mDeviceListLocals is empty");
        return 4;
    }

    @Action(name = "GetContactInfo", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int updateContactInfo(ContactInfo contactsFromDm) {
        VaLog.i(TAG, "GetContactInfo");
        if (TextUtils.isEmpty(contactsFromDm.getType())) {
            return 4;
        }
        if (contactsFromDm.getDatarecord() == null || contactsFromDm.getDatarecord().isEmpty()) {
            VaLog.e(TAG, "GetContactInfo Error contactsFromDm is null");
            return 4;
        }
        String type = contactsFromDm.getType();
        switch (type) {
            case ACTION_CONTACT_TAIL_NUMBER:
                VaLog.i(TAG, "ContactTailNumber");
                return updateTailNumber(contactsFromDm);
            case ACTION_IS_SUPPORT_MEETIME:
                VaLog.i(TAG, "isSupportMeeTime");
                actionType = ActionType.GET_CONTACT_INFO;
                contactInfoFromDm = contactsFromDm;
                return updateIsSupportMeeTime(contactsFromDm);
            default:
                break;
        }
        return 0;
    }

    /**
     * Sends its answer synchronously, with one entry per contact giving the tail of the stored
     * number for its contact id and phone-number id.
     */
    private int updateTailNumber(ContactInfo contactsFromDm) {
        List<CallContact> contactList = contactsFromDm.getDatarecord();
        List<ContactBeanToDm> contactsToDm = new ArrayList<>();
        for (CallContact contactBean : contactList) {
            String tmpPhoneNumber = CommunicationActionUtils.queryPhoneNumber(contactBean.getContactId(),
                contactBean.getPhoneNumberId());
            String tailNumber = CommunicationActionUtils.getTailNumber(tmpPhoneNumber);
            contactsToDm.add(new ContactBeanToDm(contactBean.getContactId(), contactBean.getPhoneNumberId(), tailNumber));
        }
        sendContactInfoToDm(GsonUtils.toJsonTree(contactsToDm), contactsFromDm.getType());
        return 2;
    }

    /**
     * Each contact's stored number is normalized and written back onto the contact, because
     * filterDeviceListWithDeviceType later matches bundles against that value. An empty number is
     * logged but still resolved and queried.
     */
    private int updateIsSupportMeeTime(ContactInfo contactsFromDm) {
        List<CallContact> contactList = contactsFromDm.getDatarecord();
        VaLog.i(TAG, "contactLists:{}" + contactList.size());

        ArrayList<String> numberArrayList = new ArrayList<>();
        for (CallContact contactBean : contactList) {
            String phoneNumber = CommunicationActionUtils.queryPhoneNumber(contactBean.getContactId(),
                contactBean.getPhoneNumberId());
            if (TextUtils.isEmpty(phoneNumber)) {
                VaLog.e(TAG, "phoneNumber is null");
            }
            contactBean.setPhoneNumber(CommunicationActionUtils.normalizeNumber(phoneNumber));

            numberArrayList.add(getFinalNumberToHiCall(contactBean.getPhoneNumber(), contactBean.getContactId(),
                contactBean.getContactName(), contactBean.getPhoneNumberId()));
        }
        VaLog.i(TAG, "numberArrayList:{}" + numberArrayList.size());
        // Emptying the cache means a device query made before this reply arrives cannot reuse
        // bundles from an older lookup.
        if (meeTimeDeviceBundleList != null && !meeTimeDeviceBundleList.isEmpty()) {
            meeTimeDeviceBundleList.clear();
        }
        startQueryDevice(numberArrayList);
        return 2;
    }

    /**
     * Returns a valid position in the list, or -1 for an empty, unparsable, negative or too-large
     * index.
     */
    private int getLegalIndex(String deviceIndexStr, List<MeeTimeDeviceEntity> meeTimeDeviceEntities) {
        if (TextUtils.isEmpty(deviceIndexStr)) {
            return -1;
        }
        int deviceIndex = -1;
        try {
            deviceIndex = Integer.parseInt(deviceIndexStr);
        } catch (NumberFormatException e) {
            VaLog.e(TAG, "getLegalIndex NumberFormatException");
        }
        VaLog.d(TAG, "", new Object[0]);
        if (deviceIndex < 0 || deviceIndex >= meeTimeDeviceEntities.size()) {
            return -1;
        }
        return deviceIndex;
    }

    private void getDevicesFromHiCall(Message msg) {
        try {
            // On the caught exception the previous bundle list is kept and parsed again below.
            meeTimeDeviceBundleList = msg.getData().getParcelableArrayList("device_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            VaLog.e(TAG, "ArrayIndexOutOfBoundsException error");
        }
        // The most recent action decides who consumes the reply. A support query that arrives
        // while a device query is in flight redirects that reply to parserDeviceList.
        if (actionType == ActionType.GET_CONTACT_INFO)  {
            parserDeviceList(meeTimeDeviceBundleList);
        } else {
            meeTimeDeviceEntities.clear();
            parserMeeTimeDeviceList(meeTimeDeviceBundleList);
        }
    }

    /**
     * Builds one entry per requesting contact, in request order, and marks every contact as
     * unsupported when the reply carried no bundles.
     */
    private void parserDeviceList(List<Bundle> bundleList) {
        List<CallContact> contacts = contactInfoFromDm.getDatarecord();
        List<MeetTimeInfo> meetTimeInfoList = new ArrayList<>();
        for (CallContact contact : contacts) {
            MeetTimeInfo meetTimeInfo = new MeetTimeInfo();
            meetTimeInfo.setMeetimeDevice(contact.getMeetimeDevice());
            meetTimeInfo.setPhoneNumberId(contact.getPhoneNumberId());
            meetTimeInfo.setContactId(contact.getContactId());
            if (bundleList != null && bundleList.size() > 0) {
                meetTimeInfo.setSupportMeeTime(filterDeviceListWithDeviceType(contact, bundleList));
            } else {
                meetTimeInfo.setSupportMeeTime(false);
            }
            meetTimeInfoList.add(meetTimeInfo);
        }
        sendContactInfoToDm(GsonUtils.toJsonTree(meetTimeInfoList), contactInfoFromDm.getType());
    }

    /**
     * Supported when any bundle's number_key contains the contact's normalized number and, if the
     * contact names a device type, that type matches. For example, with meetimeDevice "9", a
     * matching bundle of device_type 2 does not count. A missing or unparsable meetimeDevice gives
     * -1, and -1 accepts any type.
     */
    private boolean filterDeviceListWithDeviceType(CallContact contact, List<Bundle> bundleList) {
        int distributeDeviceType = NumberUtil.parseIntOrDefault(contact.getMeetimeDevice(), -1,
            TAG);
        VaLog.i(TAG, "User specified device type" + distributeDeviceType);

        for (Bundle bundle : bundleList) {
            String numberKey = bundle.getString("number_key");
            if (!TextUtils.isEmpty(numberKey) && numberKey.contains(contact.getPhoneNumber())) {
                if (distributeDeviceType == -1
                    || bundle.getInt("device_type") == distributeDeviceType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the same list unchanged when it is empty or no type was given. Otherwise it returns
     * a new list holding only that type.
     */
    private List<MeeTimeDeviceEntity> filterDeviceListWithDeviceType(int distributeDeviceType,
                                                                     List<MeeTimeDeviceEntity> meeTimeDeviceEntities) {
        VaLog.i(TAG, "filterDeviceListWithDeviceType:" + distributeDeviceType);
        if (meeTimeDeviceEntities.size() > 0 && distributeDeviceType != -1) {
            List<MeeTimeDeviceEntity> filteredList = new ArrayList<>();
            for (MeeTimeDeviceEntity meeTimeDeviceEntity: meeTimeDeviceEntities) {
                if (meeTimeDeviceEntity.getDeviceType() == distributeDeviceType) {
                    filteredList.add(meeTimeDeviceEntity);
                }
            }
            return filteredList;
        }
        return meeTimeDeviceEntities;
    }

    /**
     * Steps run in order: build, filter by type, sort and number, store in the field, send. The
     * local list shadows the field until the assignment, so a failure earlier leaves the field as
     * it was.
     */
    private void parserMeeTimeDeviceList(List<Bundle> bundleList) {
        List<MeeTimeDeviceEntity> meeTimeDeviceEntities = new ArrayList<>();
        if (bundleList != null && bundleList.size() > 0) {
            VaLog.i(TAG, "DeviceList From HiCall Size:" + bundleList.size());
            for (Bundle bundle : bundleList) {
                if (null == bundle) {
                    continue;
                }
                buildMeeTimeDevice(meeTimeDeviceEntities, bundle, ownCommunicationId);
            }
        }
        meeTimeDeviceEntities = filterDeviceListWithDeviceType(userDeviceType, meeTimeDeviceEntities);
        meeTimeDeviceEntities = updateDeviceName(meeTimeDeviceEntities);
        this.meeTimeDeviceEntities = meeTimeDeviceEntities;
        sendMeeTimeDeviceLists(meeTimeDeviceEntities);
    }

    /**
     * Bundles without a communication id, and the bundle whose id equals this device's own, are
     * skipped, so this device is never offered as a call target.
     */
    private void buildMeeTimeDevice(List<MeeTimeDeviceEntity> meeTimeDeviceEntities,
                                    Bundle bundle, String myoCommunicationId) {
        String myCamId = bundle.getString("communication_id");
        if (myCamId == null || TextUtils.equals(myCamId, myoCommunicationId)) {
            return;
        }
        MeeTimeDeviceEntity meeTimeDeviceEntity = new MeeTimeDeviceEntity();
        meeTimeDeviceEntity.setCommunicationId(myCamId);
        meeTimeDeviceEntity.setDeviceType(bundle.getInt("device_type"));
        meeTimeDeviceEntity.setDeviceName(filledDeviceName(meeTimeDeviceEntity.getDeviceType()));
        meeTimeDeviceEntity.setPhoneNumber(bundle.getString("number_key"));
        meeTimeDeviceEntity.setPrivate(bundle.getBoolean("is_private"));
        meeTimeDeviceEntities.add(meeTimeDeviceEntity);
    }

    /**
     * Types 2, 9, 7 and 4 get their string resources, and every other type gets an empty name. An
     * empty name is never numbered in updateDeviceName, but it is still sent because it is not
     * null.
     */
    private String filledDeviceName(int deviceType) {
        Context context = VassistantConfig.getInstance().getContext();
        switch (deviceType) {
            case -1:
                VaLog.e(TAG, "unknown device type");
                return "";
            case 2:
                return context.getString(R.string.device_name_phone);
            case 9:
                return context.getString(R.string.device_name_pad);
            case 7:
                return context.getString(R.string.device_name_tv);
            case 4:
                return context.getString(R.string.device_name_speaker);
            default:
                return "";
        }
    }

    /**
     * Orders by device type ascending, then by communication id within a type. A pair with a null
     * id compares only by type, and null entities compare as equal.
     */
    private void sortMeeTimeDeviceEntity(List<MeeTimeDeviceEntity> meeTimeDeviceEntityList) {
        meeTimeDeviceEntityList.sort((o1, o2) -> {
            if (o1 != null && o2 != null) {
                boolean checkNull = (o1.getCommunicationId() == null || o2.getCommunicationId() == null);
                int result = Integer.compare(o1.getDeviceType(), o2.getDeviceType());
                if (result == 0 && !checkNull) {
                    return o1.getCommunicationId().compareTo(o2.getCommunicationId());
                }
                return result;
            }
            return 0;
        });
    }

    /**
     * For example, three non-private entries of type 2 named "P" become "P", "P 2", "P 3". A later
     * private entry of a type already seen is dropped unless its number is this device's own
     * number. The first entry of each type is always kept, private or not. Each such private entry
     * runs a profile query through isOwnDevice.
     */
    private List<MeeTimeDeviceEntity> updateDeviceName(List<MeeTimeDeviceEntity> meeTimeDeviceEntities) {
        if (meeTimeDeviceEntities != null && meeTimeDeviceEntities.size() > 0) {
            sortMeeTimeDeviceEntity(meeTimeDeviceEntities);
            int currentType = -1;
            int count = 0;
            List<MeeTimeDeviceEntity> updateMeeTimeDeviceEntities = new ArrayList<>();
            for (MeeTimeDeviceEntity meeTimeDeviceEntity : meeTimeDeviceEntities) {
                if (meeTimeDeviceEntity.getDeviceType() == currentType) {
                    if (meeTimeDeviceEntity.isPrivate() && !isOwnDevice(meeTimeDeviceEntity.getPhoneNumber())) {
                        VaLog.d(TAG, "device is unknown device type", new Object[0]);
                        continue;
                    }
                    count += 1;
                    if (!TextUtils.isEmpty(meeTimeDeviceEntity.getDeviceName())) {
                        meeTimeDeviceEntity.setDeviceName(meeTimeDeviceEntity.getDeviceName()
                            + (count == 1 ? "" : (" " + count)));
                    }
                    updateMeeTimeDeviceEntities.add(meeTimeDeviceEntity);
                } else {
                    count = 1;
                    currentType = meeTimeDeviceEntity.getDeviceType();
                    updateMeeTimeDeviceEntities.add(meeTimeDeviceEntity);
                }
            }
            return updateMeeTimeDeviceEntities;
        }
        VaLog.d(TAG, "missed deviceLists", new Object[0]);
        return meeTimeDeviceEntities;
    }

    /**
     * Drops entries whose type is -1 or whose name is null. The visibility flag sent is the
     * inverse of isPrivate.
     */
    private List<MeeTimeDeviceEntityToDm> transMeeTimeDeviceEntityToBrief(
        List<MeeTimeDeviceEntity> meeTimeDeviceEntities) {
        List<MeeTimeDeviceEntityToDm> deviceEntityToDmList = new ArrayList<>();
        if (meeTimeDeviceEntities != null && meeTimeDeviceEntities.size() > 0) {
            for (MeeTimeDeviceEntity meeTimeDeviceEntity : meeTimeDeviceEntities) {
                int deviceType = meeTimeDeviceEntity.getDeviceType();
                String deviceName =  meeTimeDeviceEntity.getDeviceName();
                if (deviceType != -1 && deviceName != null) {
                    deviceEntityToDmList.add(new MeeTimeDeviceEntityToDm(String.valueOf(deviceType),
                        deviceName, !meeTimeDeviceEntity.isPrivate()));
                }
            }
        }
        return deviceEntityToDmList;
    }

    /**
     * Payload has the form {"type": outType, "datarecord": jsonTree} and goes out under
     * Communication / ContactInfoResponse.
     */
    private void sendContactInfoToDm(JsonElement jsonTree, String outType) {
        JsonObject payload = new JsonObject();
        payload.addProperty("type", outType);
        payload.add("datarecord", jsonTree);
        PlatformAppMgr.INSTANCE.sendDialogContext(DialogContextUtil.buildDialogContext("Communication",
            "ContactInfoResponse", payload));
    }

    private void sendMeeTimeDeviceLists(List<MeeTimeDeviceEntity> meeTimeDeviceEntities) {
        int errorCode;
        // The error code is based on the converted list, so entries dropped during conversion also
        // count as absent.
        List<MeeTimeDeviceEntityToDm> deviceEntityToDmLists =
            transMeeTimeDeviceEntityToBrief(meeTimeDeviceEntities);

        // 1: no device found, -2: query timed out, 0: success
        if (deviceEntityToDmLists.size() <= 0 && !isTimeOut) {
            errorCode = 1;
        } else if (deviceEntityToDmLists.size() <= 0) {
            errorCode = -2;
        } else {
            errorCode = 0;
        }
        // The TypeToken gives Gson the list's element type so each entry is serialized with its
        // own fields.
        Gson gson = new Gson();
        JsonArray deviceList = gson.toJsonTree(deviceEntityToDmLists,
            new TypeToken<List<MeeTimeDeviceEntityToDm>>() {}.getType()).getAsJsonArray();

        VaLog.i(TAG, "errorCode:" + errorCode + " deviceList size:" + deviceEntityToDmLists.size());
        VaLog.d(TAG, "deviceLists:{}", deviceEntityToDmLists);

        JsonObject payload = new JsonObject();
        payload.addProperty("errorCode", errorCode);
        payload.add("deviceList", deviceList);
        PlatformAppMgr.INSTANCE.sendDialogContext(DialogContextUtil.buildDialogContext(
            "MEETime", "MEETimeDeviceList", payload));
    }

    /**
     * Reads phone rows from the user's profile whose data4 column equals the given id and returns
     * the first row's number. Returns an empty string for a null cursor, no matching row, or any
     * of the caught exceptions.
     */
    private String getOwnNumberFromHiCall(String ownCommunicationId) {
        Context context = VassistantConfig.getInstance().getContext();
        ContentResolver contentResolver = context.getContentResolver();
        Uri userUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
            ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        final String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
        final String selection = "data4=?";
        final String[] selectionArgs = new String[]{ownCommunicationId};
        String ownNumber = "";

        try (Cursor cursor = contentResolver.query(userUri, projection, selection, selectionArgs, null)) {
            if (cursor == null) {
                return "";
            }
            if (cursor.moveToNext()) {
                ownNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        } catch (CursorIndexOutOfBoundsException | SecurityException | IllegalArgumentException
                | SQLiteException | IllegalStateException e) {
            VaLog.e(TAG, "query profile.db fail");
        }
        return ownNumber;
    }

    /**
     * Compares the number exactly with the profile number found for the current own communication
     * id, and runs a new query on each call.
     */
    private boolean isOwnDevice(String deviceNumber) {
        String ownNumber = getOwnNumberFromHiCall(ownCommunicationId);
        return TextUtils.equals(ownNumber, deviceNumber);
    }

    /**
     * Maps the same four types that filledDeviceName names to report codes, and maps -1 and any
     * other type to "5".
     */
    private String reportMeeTimeDeviceType(int deviceType) {
        switch (deviceType) {
            case -1:
                VaLog.e(TAG, "unknown device type");
                return "5";
            case 2:
                return "1";
            case 9:
                return "4";
            case 7:
                return "3";
            case 4:
                return "2";
            default:
                return "5";
        }
    }

    /**
     * Without a communication id it returns without sending or reporting anything. Otherwise the
     * tel: intent is handed to sendControlMessage as START_HICALL.
     */
    private void startMeeTime(String number, String callMode, int deviceType, String communicationId) {
        if (TextUtils.isEmpty(communicationId)) {
            VaLog.e(TAG, "communicationId is empty");
            return;
        }
        VaLog.d(TAG, "startMeeTime: begin", new Object[0]);
        Uri numberUri = Uri.fromParts("tel", number, null);
        Intent intent = new Intent();
        intent.setData(numberUri);
        intent.putExtra("extra_is_hicall", true);
        intent.putExtra("extra_is_my_own_device", isOwnDevice(number));
        intent.putExtra("extra_device_type", deviceType);
        // "video" requests a bidirectional video state, and anything else requests audio only.
        // isNeedSendHandFree below is true exactly for those audio calls.
        intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
            "video".equals(callMode) ? VideoProfile.STATE_BIDIRECTIONAL : VideoProfile.STATE_AUDIO_ONLY);
        intent.putStringArrayListExtra("extra_phone_numbers", new ArrayList<String>(Collections.singletonList(number)));
        intent.putStringArrayListExtra("extra_deviceComId", new ArrayList<String>(Collections.singletonList(communicationId)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentExEx.addHwFlags(intent, 0x00000010);
        intent.putExtra("isNeedSendHandFree", !"video".equals(callMode));
        sendControlMessage("START_HICALL", intent);
        // The success report is filed once the intent has been handed off, not after the call
        // connects.
        OperationReportAbility.getInstance().addParam(65958, "result", "1");
        OperationReportAbility.getInstance().report(65958);
    }

    /**
     * Cancels any earlier timeout and clears the flag before scheduling a new 4-second timeout,
     * and does all of this before sending, so even a fast reply finds the timeout to cancel. If
     * sending throws, the timeout still fires and produces the timeout result.
     */
    private void startQueryDevice(ArrayList<String> numberList) {
        VaLog.i(TAG, "startQueryDeviceIntent:begin");
        Intent intent = new Intent("com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER");
        mHandler.removeMessages(6012);
        isTimeOut = false;
        mHandler.sendEmptyMessageDelayed(6012,
            4000L);
        Messenger clientMessenger = new Messenger(mHandler);
        intent.putStringArrayListExtra("extra_phone_number_list",
            numberList);
        intent.putExtra("extra_client_messenger",
            clientMessenger);
        try {
            CaasManager.getInstance().getCaasInterface().startDeviceManagerService(intent);
        } catch (IllegalStateException e) {
            VaLog.e(TAG, "queryHiCallDevice illegalStateException");
        } catch (SecurityException e) {
            VaLog.e(TAG, "queryHiCallDevice securityException");
        }
    }

    /**
     * For example, a spoken number is formatted with region "CN", while the contact name
     * "myselfdevice" with no spoken number returns this device's profile number unformatted, or an
     * empty string if none is found.
     */
    private String getFinalNumberToHiCall(String uiNumber, String contactId, String contactName,
                                          String phoneNumberId) {
        String number;
        if (!TextUtils.isEmpty(uiNumber)) {
            VaLog.i(TAG, "USER IS CALLING NUMBER");
            number = CommunicationActionUtils.formatNumber(uiNumber, "CN");
        } else if (TextUtils.equals(contactName, "myselfdevice")) {
            VaLog.i(TAG, "USER IS CALLING SELF");
            number = getOwnNumberFromHiCall(ownCommunicationId);
        } else {
            String phoneNumber = CommunicationActionUtils.queryPhoneNumber(contactId, phoneNumberId);
            number = CommunicationActionUtils.formatNumber(phoneNumber, "CN");
        }
        return number;
    }
}
