/*
 * Serves voice-assistant actions that find the devices reachable for a phone number and start a
 * call on one of them, and also answers contact queries: tail digits, last call times, contact ids
 * by name, and whether a contact's number has devices. The constructor binds a service, and its
 * connection callback stores the own communication id and releases countDownLatch;
 * getMeeTimeDevice waits on that latch for up to one second. Device lookups are asynchronous:
 * startQueryDevice sends an intent carrying a Messenger over mHandler and arms a 4 second timeout
 * message, and the handler handles the reply or the timeout according to the actionType set by the
 * calling action. Replies become MeeTimeDeviceEntity lists kept in meeTimeDeviceEntities, with
 * this phone left out and entries filtered, sorted and numbered, and meeTimeCall indexes into that
 * list, so a device query has to come before a call. Answers go back through
 * AppManager.SDK.updateVoiceContext, not through return values.
 */
package com.huawei.vassistant.phoneaction.actions;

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
import android.os.Looper;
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
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.commonbean.call.CallContact;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.communication.CommunicationActionUtils;
import com.huawei.vassistant.phoneaction.communication.meettime.ActionType;
import com.huawei.vassistant.phoneaction.communication.meettime.CallTimeBeanToDm;
import com.huawei.vassistant.phoneaction.communication.meettime.ContactBeanToDm;
import com.huawei.vassistant.phoneaction.communication.meettime.ContactIdToDm;
import com.huawei.vassistant.phoneaction.communication.meettime.MeeTimeDeviceEntity;
import com.huawei.vassistant.phoneaction.communication.meettime.MeeTimeDeviceEntityToDm;
import com.huawei.vassistant.phoneaction.communication.meettime.MeetTimeInfo;
import com.huawei.vassistant.phoneaction.communication.meettime.PhoneMeeTimeInfo;
import com.huawei.vassistant.phoneaction.payload.ContactInfo;
import com.huawei.vassistant.phoneaction.payload.meettime.GetMeeTimeDevice;
import com.huawei.vassistant.phoneaction.payload.meettime.MeeTimeCall;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each instance holds mutable per-session state (actionType, the cached bundles and entities,
 * contactInfoFromDm), so whichever action ran last decides how a pending device-list reply or
 * timeout is handled.
 */
public class MeetTimeActionGroup extends PhoneBaseActionGroup {
    /**
     * These five values are the ContactInfo type strings that updateContactInfo dispatches on; the
     * same string goes back as the type field of the reply built by sendContactInfoToDm.
     */
    private static final String ACTION_CONTACT_TAIL_NUMBER = "ContactTailNumber";

    private static final String ACTION_GET_CALL_TIME = "getCallTime";

    private static final String ACTION_GET_CONTACT_BY_NAME = "getContactByName";

    private static final String ACTION_IS_SUPPORT_MEETIME = "isSupportMeeTime";

    private static final String ACTION_TAIL_NUMBER_AND_PHONE_MEETIME = "TailNumberAndPhoneMeeTime";

    /**
     * meeTimeCall sets the isNeedShowSmartCallSwitch flag in MemoryCache only while the stored
     * smart_call_card_display_times count is below this limit; this class only reads that count.
     */
    private static final int SMART_CALL_CARD_DISPLAY_TIMES_MAX = 2;

    private static final String TAG = "MeetTimeActionGroup";

    /**
     * 监听超时
     */
    private boolean isTimeOut = false;

    /**
     * Bound in the constructor and unbound in clear(). On connect it fetches the own communication
     * id, which later keeps this phone out of device lists and resolves the "myselfdevice" name to
     * the phone's own number.
     */
    private ServiceConnection hiCallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            VaLog.d(TAG, "bindHiCallService success");
            IHwVoipManager hwVoipManager = IHwVoipManager.Stub.asInterface(iBinder);
            try {
                // countDown is reached only after getCommunicationId returns; on RemoteException
                // the latch stays closed and getMeeTimeDevice waits its full second.
                ownCommunicationId = hwVoipManager.getCommunicationId();
                countDownLatch.countDown();
            } catch (RemoteException e) {
                VaLog.e(TAG, "getCommunicationId error");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VaLog.e(TAG, "bind hicall service error");
            // A disconnect also opens the latch so a waiting getMeeTimeDevice can proceed;
            // ownCommunicationId keeps whatever value it had.
            countDownLatch.countDown();
        }
    };

    /**
     * Set by getMeeTimeDevice and by the two device-query branches of updateContactInfo. It is
     * read only when the asynchronous reply or the timeout arrives, to choose which answer to
     * build.
     */
    private ActionType actionType;

    /**
     * Empty until the service connects. Used as the selection argument of the profile-number query
     * and to drop this phone's entry in buildMeeTimeDevice.
     */
    private String ownCommunicationId = "";

    /**
     * 需要上传to dm的MeeTime设备数据
     */
    private List<MeeTimeDeviceEntity> meeTimeDeviceEntities;

    /**
     * Raw bundles from the last device-list reply, each read for number_key, communication_id,
     * device_type and is_private; getMeeTimeDevice reuses them for a number already queried
     * instead of asking again.
     */
    private List<Bundle> meeTimeDeviceBundleList;

    /**
     * -1 means no device-type filter. A value parsed from a request stays in place for later
     * requests that carry no device type, and meeTimeCall also uses it for reporting.
     */
    private int userDeviceType = -1;

    /**
     * Count of one and never replaced, so once it has been counted down every later await returns
     * at once.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * Request kept until the asynchronous device reply arrives, so the update methods can build
     * one entry per contact in its datarecord.
     */
    private ContactInfo contactInfoFromDm;

    /**
     * Both lists start empty rather than null, and the bind starts right away so the communication
     * id can arrive before the first action needs it.
     */
    public MeetTimeActionGroup() {
        VaLog.d(TAG, "MeetTimeActionGroup Constructor");
        meeTimeDeviceEntities = new ArrayList<>();
        meeTimeDeviceBundleList = new ArrayList<>();
        // 初始化CaasManager
        CaasManager.init(AppConfig.getAppContext());
        // HiCall服务绑定
        CaasManager.getInstance().getCaasInterface().bindHiCallService(hiCallServiceConnection);
    }

    @Override
    public void clear() {
        // Unbinding here pairs with the bind made in the constructor.
        super.clear();
        AmsUtil.unbindServiceSafely(AppConfig.getAppContext(), hiCallServiceConnection);
    }

    /**
     * GetMeeTimeDevice
     *
     * @param getMeeTimeDevice GetMeeTimeDevice
     * @return int
     */
    @Action(name = "GetMEETimeDevice", nameSpace = "Communication",
        operateType = OperateType.OPER_APP)
    public int getMeeTimeDevice(GetMeeTimeDevice getMeeTimeDevice) {
        // Always returns 0. The answer goes through sendMeeTimeDeviceLists in one of three ways:
        // at once with an empty list when no number resolves, at once from cached bundles, or
        // later from mHandler after startQueryDevice.
        VaLog.d(TAG, "getMeeTimeDevice:begin");
        // Set before any waiting so a late reply or timeout is treated as a device-list answer.
        actionType = ActionType.GET_MEETIME_DEVICE;
        final String phoneNumber = getMeeTimeDevice.getPhoneNumber();
        // The result of the wait is ignored. After one second the number is resolved anyway, so
        // the "myselfdevice" path may run the profile query before ownCommunicationId is set.
        try {
            // 等待HiCall服务连接后再调用,超时1s
            countDownLatch.await(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.e(TAG, "CountDownLatch InterruptedException");
        }
        // Precedence is an explicit number, then the "myselfdevice" contact name, then the number
        // stored under the contact and number ids; both number paths are formatted to E.164 with
        // CN as the region.
        String numberToHiCall = getFinalNumberToHiCall(phoneNumber, getMeeTimeDevice.getContactId(),
            getMeeTimeDevice.getContactName(), getMeeTimeDevice.getPhoneNumberId());
        String deviceType = getMeeTimeDevice.getDeviceType();
        // A non-numeric type is only logged and leaves the previous userDeviceType, which is -1
        // only if no type was ever parsed.
        if (!TextUtils.isEmpty(deviceType)) {
            try {
                userDeviceType = Integer.parseInt(deviceType);
            } catch (NumberFormatException e) {
                VaLog.e(TAG, "getMeeTimeDevice NumberFormatException");
            }
        }
        VaLog.d(TAG, "User specified device type {}", userDeviceType);
        // 获取号码为空，直接回复空列表
        if (TextUtils.isEmpty(numberToHiCall)) {
            VaLog.e(TAG, "missed phoneNumber");
            // The cache is cleared so the reply carries an empty list: errorCode 1, or -2 if
            // isTimeOut is still set from an earlier timeout.
            meeTimeDeviceEntities.clear();
            sendMeeTimeDeviceLists(meeTimeDeviceEntities);
            return 0;
        }
        // 已经查询过
        if (!(meeTimeDeviceBundleList == null || meeTimeDeviceBundleList.isEmpty())) {
            List<Bundle> tempDeviceList = new ArrayList<>();
            for (Bundle bundle : meeTimeDeviceBundleList) {
                if (bundle != null && TextUtils.equals(SecureIntentUtil.safeGetStringFromBundle(bundle, "number_key"), numberToHiCall)) {
                    tempDeviceList.add(bundle);
                }
            }
            if (!tempDeviceList.isEmpty()) {
                // The cached bundles are rebuilt with the current userDeviceType, so asking again
                // with a different type refilters without a new query.
                cacheMeeTimeDeviceList(userDeviceType, tempDeviceList);
                sendMeeTimeDeviceLists(meeTimeDeviceEntities);
                return 0;
            }
        }
        // 没有查询过，查询列表
        ArrayList<String> financialNumberList = new ArrayList<>();
        financialNumberList.add(numberToHiCall);
        // The reply arrives on mHandler as message 6002, or the 6012 timeout fires after 4
        // seconds.
        startQueryDevice(financialNumberList);
        return 0;
    }

    /**
     * meeTime拨号
     *
     * @param meeTimeCall meeTimeCall
     * @return Action返回码
     */
    @Action(name = "MEETimeCall", nameSpace = "Communication", operateType = OperateType.OPER_APP)
    public int meeTimeCall(MeeTimeCall meeTimeCall) {
        // Depends on meeTimeDeviceEntities filled by an earlier device query; the request's device
        // index is a position in that list. Every rejected input returns 4.
        VaLog.d(TAG, "meeTimeCallDial: begin");
        if (meeTimeDeviceEntities == null || meeTimeDeviceEntities.size() <= 0) {
            VaLog.e(TAG, "mDeviceListLocals is empty");
            return 4;
        }

        // 默认调用
        final String phoneNumber = meeTimeCall.getPhoneNumber();
        // The reported slotType depends only on whether the request carried an explicit number.
        if (TextUtils.isEmpty(phoneNumber)) {
            ReportUtils.reportCustom(65958, "slotType", "1");
        } else {
            ReportUtils.reportCustom(65958, "slotType", "4");
        }
        String numberToHiCall = getFinalNumberToHiCall(phoneNumber, meeTimeCall.getContactId(),
            meeTimeCall.getContactName(), meeTimeCall.getPhoneNumberId());
        // getLegalIndex gives -1 for a missing, non-numeric or out-of-range index. For example "3"
        // with two cached devices gives -1, and the call is rejected.
        int index = getLegalIndex(meeTimeCall.getDeviceIndex(), meeTimeDeviceEntities);
        String mode = meeTimeCall.getCallMode();
        if (TextUtils.isEmpty(numberToHiCall) || TextUtils.isEmpty(mode) || index == -1) {
            VaLog.e(TAG, "MeeTimeCall error parameters");
            return 4;
        }
        MeeTimeDeviceEntity target = meeTimeDeviceEntities.get(index);
        if (target == null) {
            VaLog.e(TAG, "meeTimeDeviceEntity is empty");
            return 4;
        }
        // When the request matched several contacts and the smart-call switch is off, a prompt
        // flag is put into MemoryCache while the stored display count is under the limit.
        boolean hasDualSimCard = meeTimeCall.isMultipleContacts();
        if (hasDualSimCard && !IaUtils.isSmartCallOn()) {
            int smartCall = AppManager.BaseStorage.appShareKvPrimary.getInt("smart_call_card_display_times", 0);
            if (smartCall < SMART_CALL_CARD_DISPLAY_TIMES_MAX) {
                MemoryCache.put("isNeedShowSmartCallSwitch", true);
            }
        }
        // The call mode and the requested device type are reported before the call intent is
        // built; reportMeeTimeDeviceType maps the device type to its report value.
        ReportUtils.reportCustom(65958, "type", TextUtils.equals(mode, "video") ? "2" : "3");
        ReportUtils.reportCustom(65958, "device", reportMeeTimeDeviceType(userDeviceType));
        // The dialled number is the resolved contact number, while the chosen entity supplies the
        // device type and communication id that single out one device.
        startMeeTime(numberToHiCall, mode, target.getDeviceType(), target.getCommunicationId());
        return 0;
    }

    /**
     * Turns one reply bundle into an entity and appends it. Bundles without communication_id are
     * skipped, and so is the bundle whose id equals ownCommunicationId.
     */
    private void buildMeeTimeDevice(
        List<MeeTimeDeviceEntity> meeTimeDevices, Bundle bundle, String ownCommunicationId) {
        String communicationId =
            SecureIntentUtil.safeGetStringFromBundle(bundle, "communication_id");
        if (communicationId != null && !TextUtils.equals(communicationId, ownCommunicationId)) {
            MeeTimeDeviceEntity meeTimeDeviceEntity = new MeeTimeDeviceEntity();
            meeTimeDeviceEntity.setCommunicationId(communicationId);
            meeTimeDeviceEntity.setDeviceType(SecureIntentUtil.safeGetInt(bundle, "device_type"));
            // The name is derived from device_type alone, so entities of the same type share a
            // name until updateDeviceName numbers them.
            meeTimeDeviceEntity.setDeviceName(filledDeviceName(meeTimeDeviceEntity.getDeviceType()));
            meeTimeDeviceEntity.setPhoneNumber(SecureIntentUtil.safeGetStringFromBundle(bundle, "number_key"));
            meeTimeDeviceEntity.setPrivate(SecureIntentUtil.safeGetBoolean(bundle, "is_private"));
            meeTimeDevices.add(meeTimeDeviceEntity);
        }
    }

    /**
     * Runs bundles to entities, then the type filter, then sorting and numbering.
     * meeTimeDeviceEntities is cleared first and then replaced, so a null or empty bundle list
     * leaves an empty cache.
     */
    private void cacheMeeTimeDeviceList(int userDeviceType, List<Bundle> bundleList) {
        meeTimeDeviceEntities.clear();
        List<MeeTimeDeviceEntity> meeTimeDeviceEntityList = new ArrayList<>();
        if (bundleList != null && bundleList.size() > 0) {
            VaLog.d(TAG, "DeviceList From HiCall Size:{}", bundleList.size());
            for (Bundle bundle : bundleList) {
                if (bundle == null) {
                    continue;
                }
                buildMeeTimeDevice(meeTimeDeviceEntityList, bundle, ownCommunicationId);
            }
        }
        List<MeeTimeDeviceEntity> filterDeviceList = filterDeviceListWithDeviceType(
            userDeviceType, meeTimeDeviceEntityList);
        meeTimeDeviceEntities = updateDeviceName(filterDeviceList);
    }

    /**
     * Returns the input list itself when it is empty or no type was asked for; otherwise returns a
     * new list of the entries with a matching type. For example, type 4 over types [2, 4, 4] keeps
     * the two type-4 entries.
     */
    private List<MeeTimeDeviceEntity> filterDeviceListWithDeviceType(int userDeviceType,
        List<MeeTimeDeviceEntity> meeTimeDeviceEntities) {
        VaLog.d(TAG, "filterDeviceListWithDeviceType:{}", userDeviceType);
        if (meeTimeDeviceEntities.size() <= 0 || userDeviceType == -1) {
            return meeTimeDeviceEntities;
        }
        List<MeeTimeDeviceEntity> result = new ArrayList<>();
        for (MeeTimeDeviceEntity entity : meeTimeDeviceEntities) {
            if (entity.getDeviceType() == userDeviceType) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Returns a new list, except that a null or empty input is returned as is. The sort groups
     * entities by type, and the first entity of each type is kept with its plain name, even if it
     * is private.
     */
    private List<MeeTimeDeviceEntity> updateDeviceName(List<MeeTimeDeviceEntity> devicesTemp) {
        if (devicesTemp == null || devicesTemp.size() <= 0) {
            VaLog.sensitive(TAG, "missed deviceLists");
            return devicesTemp;
        }
        sortMeeTimeDeviceEntity(devicesTemp);
        List<MeeTimeDeviceEntity> result = new ArrayList<>();
        int index = 0;
        int lastDeviceType = -1;
        for (MeeTimeDeviceEntity entity : devicesTemp) {
            if (entity.getDeviceType() != lastDeviceType) {
                index = 1;
                lastDeviceType = entity.getDeviceType();
                result.add(entity);
                continue;
            }
            // A later private entity of the same type is dropped unless its number is this phone's
            // own. Each such check runs a profile query.
            if (entity.isPrivate() && !isOwnDevice(entity.getPhoneNumber())) {
                VaLog.sensitive(TAG, "device is unknown device type");
                continue;
            }
            // Later entities of a type are numbered from 2. Three non-private type-2 devices named
            // N become N, N 2 and N 3; an empty name gets no suffix.
            index += 1;
            String deviceName = entity.getDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                String tempDeviceSample = index == 1 ? "" : " " + index;
                entity.setDeviceName(deviceName + tempDeviceSample);
            }
            result.add(entity);
        }

        return result;
    }

    /**
     * Sorts by device type ascending, then by communication id within a type, so the numbering
     * follows the same order each time. If either id is null, equal types compare as equal, and a
     * null entity compares as equal to anything.
     */
    private void sortMeeTimeDeviceEntity(List<MeeTimeDeviceEntity> meeTimeDeviceEntityList) {
        meeTimeDeviceEntityList.sort((o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }
            boolean nullFlag = o1.getCommunicationId() == null || o2.getCommunicationId() == null;
            int result = Integer.compare(o1.getDeviceType(), o2.getDeviceType());
            return result == 0 && !nullFlag ? o1.getCommunicationId().compareTo(o2.getCommunicationId()) : result;
        });
    }

    /**
     * Types 2, 4, 7 and 9 map to the phone, speaker, tv and pad name resources; -1 and every other
     * type give an empty name, which transMeeTimeDeviceEntityToBrief still sends.
     */
    private String filledDeviceName(int tempDeviceType) {
        String name = "";
        Context context = AppConfig.getAppContext();
        switch (tempDeviceType) {
            case -1:
                VaLog.e(TAG, "unknown device type");
                name = "";
                break;
            case 2:
                name = context.getString(R.string.device_name_phone);
                break;
            case 4:
                name = context.getString(R.string.device_name_speaker);
                break;
            case 7:
                name = context.getString(R.string.device_name_tv);
                break;
            case 9:
                name = context.getString(R.string.device_name_pad);
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * An empty result makes getMeeTimeDevice reply with an empty list and makes meeTimeCall return
     * 4. queryMeeTimeList passes the number it already resolved, so for contacts with a number the
     * first branch applies.
     */
    private String getFinalNumberToHiCall(String dialNumber, String contactId, String finalName,
        String phoneNumberId) {
        String number;
        if (!TextUtils.isEmpty(dialNumber)) {
            // 获取用户手动输入的号码
            VaLog.d(TAG, "USER IS CALLING NUMBER");
            number = CommunicationActionUtils.formatToE164(dialNumber, "CN");
        } else if (TextUtils.equals(finalName, "myselfdevice")) {
            // 获取手机自己号码
            VaLog.d(TAG, "USER IS CALLING SELF");
            // This phone's number is the profile data row keyed by the own communication id.
            number = getOwnNumberFromHiCall(ownCommunicationId);
        } else {
            // 联系人，转换为单号码
            String phoneNumber = CommunicationActionUtils.getPhoneNumberById(contactId, phoneNumberId);
            number = CommunicationActionUtils.formatToE164(phoneNumber, "CN");
        }
        return number;
    }

    /**
     * Takes the index as a zero-based position. A NumberFormatException leaves result at -1, and
     * the range check keeps it there.
     */
    private int getLegalIndex(String index, List<MeeTimeDeviceEntity> list) {
        int result = -1;
        if (TextUtils.isEmpty(index)) {
            return result;
        }
        try {
            result = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            VaLog.e(TAG, "getLegalIndex NumberFormatException");
        }
        VaLog.sensitive(TAG, "");

        if (result < 0 || result >= list.size()) {
            result = -1;
        }
        return result;
    }

    /**
     * Looks up the profile number again on every call, so each use costs a content provider query.
     */
    private boolean isOwnDevice(String phoneNumber) {
        // 和自己的电话号码一致
        return TextUtils.equals(getOwnNumberFromHiCall(ownCommunicationId), phoneNumber);
    }

    /**
     * Queries the profile data rows for one whose data4 column equals the given id and takes data1
     * from the first match. Returns an empty string when SecurityComponentUtils.isTrustedProvider
     * rejects the URI, when no row matches, or when the query throws one of the caught exceptions.
     */
    private String getOwnNumberFromHiCall(String ownCommunicationId) {
        Context context = AppConfig.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data");
        String phoneNumber = "";
        String[] projection = new String[]{"data1"};
        String selection = "data4=?";
        String[] selectionArg = new String[]{ownCommunicationId};
        boolean isValid = SecurityComponentUtils.isTrustedProvider(uri);
        if (!isValid) {
            VaLog.i(TAG, "getOwnNumberFromHiCall uri invalid");
            return phoneNumber;
        }
        // try-with-resources closes the cursor on every path, including the caught exceptions.
        try (
            Cursor cursor =
                contentResolver.query(uri, projection, selection, selectionArg, null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int phoneNumberIndex = cursor.getColumnIndex("data1");
                    phoneNumber = cursor.getString(phoneNumberIndex);
                }
            }
        } catch (CursorIndexOutOfBoundsException | SecurityException | IllegalArgumentException | SQLiteException
            | IllegalStateException e) {
            VaLog.e(TAG, "query profile.db fail");
        }
        return phoneNumber;
    }

    /**
     * Bound to the looper of the thread that builds this object, so Messenger replies and the
     * delayed timeout run on that thread one at a time.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            VaLog.d(TAG, "handleMessage {}", msg.what);
            switch (msg.what) {
                // 设备列表查询结果
                case 6002:
                    // A reply that comes after the timeout has already answered is dropped, and
                    // the flag is reset so the next query's reply is handled.
                    if (isTimeOut) {
                        isTimeOut = false;
                        break;
                    }
                    // A missing bundle or error_code 1 returns before the timeout is cancelled, so
                    // the timeout path still sends the empty answer.
                    if (msg.getData() == null) {
                        VaLog.e(TAG, "meetime data is null");
                        return;
                    }
                    int errorCode = SecureIntentUtil.safeGetInt(msg.getData(), "error_code");
                    if (errorCode == 1) {
                        VaLog.e(TAG, "query data error");
                        return;
                    }
                    // Cancelling the timeout before processing keeps a second answer from going
                    // out for the same query.
                    if (mHandler.hasMessages(6012)) {
                        mHandler.removeMessages(6012);
                    }
                    getDevicesFromHiCall(msg);
                    break;
                // 查询设备列表超时
                case 6012:
                    VaLog.d(TAG, "get messenger time out");
                    // Marks the query as timed out, so sendMeeTimeDeviceLists reports errorCode -2
                    // and the next 6002 reply is ignored.
                    isTimeOut = true;
                    if (meeTimeDeviceEntities == null) {
                        meeTimeDeviceEntities = new ArrayList<>();
                    }
                    // Each branch sends the empty answer its action expects; any other action type
                    // sends nothing.
                    if (actionType == ActionType.GET_MEETIME_DEVICE) {
                        meeTimeDeviceEntities.clear();
                        sendMeeTimeDeviceLists(meeTimeDeviceEntities);
                    } else if (actionType == ActionType.GET_CONTACT_INFO_IS_SUPPORT_MEETIME) {
                        // A fresh empty list replaces the cached bundles, so a later
                        // getMeeTimeDevice finds nothing to reuse.
                        meeTimeDeviceBundleList = new ArrayList<>();
                        updateIsSupportMeeTime(meeTimeDeviceBundleList);
                    } else if (actionType == ActionType.GET_CONTACT_INFO_TAIL_NUMBER_AND_PHONE_MEETIME) {
                        meeTimeDeviceBundleList = new ArrayList<>();
                        updateTailNumberAndPhoneMeeTime(meeTimeDeviceBundleList);
                    } else {
                        VaLog.d(TAG, "unknown actionType");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the reply's device_list as the new bundle cache, then branches on actionType. Support
     * checks use the raw bundles, the tail-number query also caches entities, and every other type
     * caches with userDeviceType and sends the device list.
     */
    private void getDevicesFromHiCall(Message msg) {
        try {
            meeTimeDeviceBundleList = msg.getData().getParcelableArrayList("device_list");
        } catch (ArrayIndexOutOfBoundsException e) {
            VaLog.e(TAG, "ArrayIndexOutOfBoundsException error");
        }

        if (actionType == ActionType.GET_CONTACT_INFO_IS_SUPPORT_MEETIME) {
            updateIsSupportMeeTime(meeTimeDeviceBundleList);
        } else if (actionType == ActionType.GET_CONTACT_INFO_TAIL_NUMBER_AND_PHONE_MEETIME) {
            // Passing 2 as the filter leaves meeTimeDeviceEntities holding only type-2 devices for
            // a following meeTimeCall.
            cacheMeeTimeDeviceList(2, meeTimeDeviceBundleList);
            updateTailNumberAndPhoneMeeTime(meeTimeDeviceBundleList);
        } else {
            cacheMeeTimeDeviceList(userDeviceType, meeTimeDeviceBundleList);
            sendMeeTimeDeviceLists(meeTimeDeviceEntities);
        }
    }

    /**
     * Leaves out entities with type -1 or a null name; the boolean sent is the inverse of
     * isPrivate.
     */
    private List<MeeTimeDeviceEntityToDm> transMeeTimeDeviceEntityToBrief(
        List<MeeTimeDeviceEntity> meeTimeDeviceEntities) {
        List<MeeTimeDeviceEntityToDm> brief = new ArrayList<>();
        if (meeTimeDeviceEntities == null || meeTimeDeviceEntities.size() <= 0) {
            return brief;
        }
        for (MeeTimeDeviceEntity meeTimeDeviceEntity : meeTimeDeviceEntities) {
            int deviceType = meeTimeDeviceEntity.getDeviceType();
            String name = meeTimeDeviceEntity.getDeviceName();
            if (deviceType == -1 || name == null) {
                continue;
            }
            brief.add(new MeeTimeDeviceEntityToDm(String.valueOf(deviceType), name,
                !meeTimeDeviceEntity.isPrivate()));
        }
        return brief;
    }

    /**
     * The 4 second timeout is re-armed and isTimeOut cleared before sending, so a timeout left
     * from an earlier query cannot answer this one. If the service fails to start, the error is
     * only logged and the timeout then sends the empty answer.
     */
    private void startQueryDevice(ArrayList<String> phoneNumbers) {
        VaLog.d(TAG, "startQueryDeviceIntent:begin");
        // 构造HiCall查询设备intent
        Intent queryDeviceIntent = new Intent("com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER");
        mHandler.removeMessages(6012);
        mHandler.sendEmptyMessageDelayed(6012, 4000L);
        isTimeOut = false;
        // The Messenger wraps mHandler so the service can post its 6002 reply back to this object.
        Messenger mCleintMessenger = new Messenger(mHandler);
        queryDeviceIntent.putStringArrayListExtra("extra_phone_number_list", phoneNumbers);
        queryDeviceIntent.putExtra("extra_client_messenger", mCleintMessenger);
        try {
            CaasManager.getInstance().getCaasInterface().startDeviceManagerService(queryDeviceIntent);
        } catch (IllegalStateException e) {
            VaLog.e(TAG, "queryHiCallDevice illegalStateException");
        } catch (SecurityException e) {
            VaLog.e(TAG, "queryHiCallDevice securityException");
        }

    }

    /**
     * errorCode is 0 when at least one device survives the conversion, -2 when none does and the
     * query timed out, and 1 otherwise. For example, two entities both of type -1 give an empty
     * list and errorCode 1 unless isTimeOut is set.
     */
    private void sendMeeTimeDeviceLists(List<MeeTimeDeviceEntity> meeTimeDeviceEntities) {
        List<MeeTimeDeviceEntityToDm> deviceListToDm =
            transMeeTimeDeviceEntityToBrief(meeTimeDeviceEntities);
        int errorCode;
        if (deviceListToDm.size() <= 0 && !isTimeOut) {
            errorCode = 1;
        } else if (deviceListToDm.size() <= 0) {
            errorCode = -2;
        } else {
            errorCode = 0;
        }
        // The TypeToken keeps the generic element type, so Gson serialises each
        // MeeTimeDeviceEntityToDm as an object in a JSON array.
        JsonArray deviceListsArray =
            new Gson().toJsonTree(deviceListToDm, new TypeToken<List<MeeTimeDeviceEntityToDm>>() {}.getType())
                .getAsJsonArray();
        VaLog.d(TAG, "errorCode:{} deviceList size:{}", errorCode, deviceListToDm.size());
        VaLog.sensitive(TAG, "deviceLists:{}", deviceListToDm);
        JsonObject data = new JsonObject();
        data.addProperty("errorCode", errorCode);
        data.add("deviceList", deviceListsArray);
        AppManager.SDK.updateVoiceContext(
            VoiceContextUtil.buildVoiceContext("MEETime", "MEETimeDeviceList", data));
    }

    /**
     * Builds a tel: intent aimed at one device through its communication id and hands it to
     * sendControlMessage instead of starting it here. An empty id returns before anything is sent
     * or reported.
     */
    private void startMeeTime(String phoneNumber, String mode, int deviceType, String communicationId) {
        if (TextUtils.isEmpty(communicationId)) {
            VaLog.e(TAG, "communicationId is empty");
            return;
        }
        VaLog.sensitive(TAG, "startMeeTime: begin");
        Intent intent = new Intent();
        intent.setData(Uri.fromParts("tel", phoneNumber, null));
        intent.putExtra("extra_is_hicall", true);
        // Tells the receiver whether the dialled number is this phone's own; this runs a profile
        // lookup.
        intent.putExtra("extra_is_my_own_device", isOwnDevice(phoneNumber));
        intent.putExtra("extra_device_type", deviceType);
        // "video" requests sending and receiving video, and any other mode requests audio only.
        int videoState = TextUtils.equals(mode, "video") ?
            VideoProfile.STATE_TX_ENABLED | VideoProfile.STATE_RX_ENABLED :
            VideoProfile.STATE_AUDIO_ONLY;
        intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, videoState);
        intent.putStringArrayListExtra("extra_phone_numbers",
            new ArrayList<>(Collections.singletonList(phoneNumber)));
        intent.putStringArrayListExtra("extra_deviceComId",
            new ArrayList<>(Collections.singletonList(communicationId)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentExEx.addHwFlags(intent, 16);
        // Hands-free is requested only for non-video calls.
        intent.putExtra("isNeedSendHandFree", !TextUtils.equals(mode, "video"));
        sendControlMessage("START_HICALL", intent);
        ReportUtils.reportCustom(65958, "result", "1");
        ReportUtils.reportByType(65958);
    }

    /**
     * 上传联系人信息给DM
     *
     * @param contactInfo 获取的联系人信息
     * @return ActionReturnCode
     */
    @Action(name = "GetContactInfo", nameSpace = "Communication",
        operateType = OperateType.OPER_APP)
    public int updateContactInfo(ContactInfo contactInfo) {
        // The type and the datarecord list must both be non-empty, otherwise 4 is returned. The
        // three local lookups answer at once and return 2. The two device types store the request
        // and answer later from mHandler, also returning 2. Unknown types return 0 and send
        // nothing.
        VaLog.d(TAG, "GetContactInfo");
        String type = contactInfo.getType();
        if (TextUtils.isEmpty(type)) {
            return 4;
        }
        List<CallContact> callContacts = contactInfo.getDatarecord();
        if (callContacts == null || callContacts.isEmpty()) {
            VaLog.e(TAG, "GetContactInfo Error contactsFromDm is null");
            return 4;
        }
        switch (type) {
            case ACTION_CONTACT_TAIL_NUMBER:
                VaLog.d(TAG, "ContactTailNumber");
                return updateTailNumber(contactInfo);
            case ACTION_GET_CALL_TIME:
                VaLog.d(TAG, "getCallTime");
                return uploadCallTime(contactInfo);
            case ACTION_IS_SUPPORT_MEETIME:
                VaLog.d(TAG, "isSupportMeeTime");
                // contactInfoFromDm has to be set before the query, because the asynchronous reply
                // builds its entries from this request.
                actionType = ActionType.GET_CONTACT_INFO_IS_SUPPORT_MEETIME;
                contactInfoFromDm = contactInfo;
                return queryMeeTimeList(contactInfo);
            case ACTION_GET_CONTACT_BY_NAME:
                VaLog.d(TAG, "getContactByName");
                return uploadContactByName(contactInfo);
            case ACTION_TAIL_NUMBER_AND_PHONE_MEETIME:
                VaLog.d(TAG, "TailNumberAndPhoneMeeTime");
                actionType = ActionType.GET_CONTACT_INFO_TAIL_NUMBER_AND_PHONE_MEETIME;
                contactInfoFromDm = contactInfo;
                return queryMeeTimeList(contactInfo);
            default:
                return 0;
        }
    }

    /**
     * Looks up each contact's stored number, strips spaces and writes it back into the
     * CallContact, where the later substring matching reads it. A contact with no number still
     * adds an entry, resolved through the fallbacks of getFinalNumberToHiCall.
     */
    private int queryMeeTimeList(ContactInfo contactInfo) {
        List<CallContact> contactLists = contactInfo.getDatarecord();
        VaLog.d(TAG, "contactLists:{}", contactLists.size());
        ArrayList<String> numberArrayList = new ArrayList<>();
        for (CallContact callContact : contactLists) {
            String phoneNumber =
                CommunicationActionUtils.getPhoneNumberById(callContact.getContactId(),
                    callContact.getPhoneNumberId());
            if (TextUtils.isEmpty(phoneNumber)) {
                VaLog.e(TAG, "phoneNumber is null");
            }
            callContact.setPhoneNumber(CommunicationActionUtils.removeSpaces(phoneNumber));
            String numberToHiCall =
                getFinalNumberToHiCall(callContact.getPhoneNumber(), callContact.getContactId(),
                    callContact.getContactName(), callContact.getPhoneNumberId());
            numberArrayList.add(numberToHiCall);
        }
        VaLog.d(TAG, "numberArrayList:{}", numberArrayList.size());
        // 已经查询过，清空之前的状态
        if (!(meeTimeDeviceBundleList == null || meeTimeDeviceBundleList.isEmpty())) {
            meeTimeDeviceBundleList.clear();
        }
        startQueryDevice(numberArrayList);
        return 2;
    }

    /**
     * Builds one MeetTimeInfo per contact of the stored request, in request order, with its last
     * call time from queryLastCallTime(number, true). The support flag is false whenever the
     * device list is null or empty.
     */
    private void updateIsSupportMeeTime(List<Bundle> deviceList) {
        if (contactInfoFromDm == null) {
            return;
        }
        List<CallContact> contactLists = contactInfoFromDm.getDatarecord();
        List<MeetTimeInfo> contactBeansToDm = new ArrayList<>();
        for (CallContact callContact : contactLists) {
            MeetTimeInfo meetTimeInfo = new MeetTimeInfo();
            meetTimeInfo.setMeetimeDevice(callContact.getMeetimeDevice());
            meetTimeInfo.setPhoneNumberId(callContact.getPhoneNumberId());
            meetTimeInfo.setContactId(callContact.getContactId());
            String number =
                CommunicationActionUtils.getPhoneNumberById(callContact.getContactId(),
                    callContact.getPhoneNumberId());
            long callTime = CommunicationActionUtils.queryLastCallTime(number, true);
            meetTimeInfo.setCallTime(callTime);
            if (deviceList != null && deviceList.size() > 0) {
                meetTimeInfo.setSupportMeeTime(
                    filterDeviceListWithDeviceType(callContact, deviceList));
            } else {
                meetTimeInfo.setSupportMeeTime(false);
            }
            contactBeansToDm.add(meetTimeInfo);
        }
        sendContactInfoToDm(GsonUtils.toJsonElement(contactBeansToDm), contactInfoFromDm.getType());
    }

    /**
     * A bundle matches when its number_key contains the contact's space-stripped number as a
     * substring, so a national number matches an E.164 key that ends with it. If the contact's
     * meetime device field is numeric, only bundles of that type count; otherwise the first match
     * returns true.
     */
    private boolean filterDeviceListWithDeviceType(CallContact callContact, List<Bundle> deviceList) {
        int userDeviceType = NumberUtil.parseIntWithTag(callContact.getMeetimeDevice(), -1, TAG);
        VaLog.d(TAG, "User specified device type {}", userDeviceType);
        for (Bundle bundle : deviceList) {
            String numberKey = SecureIntentUtil.safeGetStringFromBundle(bundle, "number_key");
            if (TextUtils.isEmpty(numberKey) || !numberKey.contains(callContact.getPhoneNumber())) {
                continue;
            }
            if (userDeviceType != -1) {
                int deviceType = SecureIntentUtil.safeGetInt(bundle, "device_type");
                if (deviceType == userDeviceType) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * For each contact this sends tail digits from getLastDigits, a support flag, and the last
     * call times for both flag values of queryLastCallTime, keeping request order.
     */
    private void updateTailNumberAndPhoneMeeTime(List<Bundle> meeTimeDeviceBundleList) {
        if (contactInfoFromDm == null) {
            return;
        }
        List<CallContact> contactLists = contactInfoFromDm.getDatarecord();
        List<PhoneMeeTimeInfo> contactBeansToDm = new ArrayList<>();
        for (CallContact callContact : contactLists) {
            PhoneMeeTimeInfo phoneMeeTimeInfo = new PhoneMeeTimeInfo();
            String phoneNumber = CommunicationActionUtils.getPhoneNumberById(callContact.getContactId(),
                callContact.getPhoneNumberId());
            String tailNumber = CommunicationActionUtils.getLastDigits(phoneNumber);
            phoneMeeTimeInfo.setContactId(callContact.getContactId());
            phoneMeeTimeInfo.setPhoneNumberId(callContact.getPhoneNumberId());
            phoneMeeTimeInfo.setTailNumber(tailNumber);
            if (meeTimeDeviceBundleList != null && meeTimeDeviceBundleList.size() > 0) {
                phoneMeeTimeInfo.setSupportMeeTime(filterDeviceListWithPhoneDeviceType(callContact,
                    meeTimeDeviceBundleList));
            } else {
                phoneMeeTimeInfo.setSupportMeeTime(false);
            }
            // 最近一次MeeTime通话时间
            long meeTimeCallTime = CommunicationActionUtils.queryLastCallTime(phoneNumber, true);
            // 最近一次普通通话时间
            long callTime = CommunicationActionUtils.queryLastCallTime(phoneNumber, false);
            phoneMeeTimeInfo.setCallTime(callTime);
            phoneMeeTimeInfo.setMeeTimeCallTime(meeTimeCallTime);
            contactBeansToDm.add(phoneMeeTimeInfo);
        }

        sendContactInfoToDm(GsonUtils.toJsonElement(contactBeansToDm), contactInfoFromDm.getType());
    }

    /**
     * Uses the same substring match as the overload above, but requires device type 2 whatever the
     * contact's meetime device field says.
     */
    private boolean filterDeviceListWithPhoneDeviceType(CallContact callContact, List<Bundle> deviceList) {
        for (Bundle bundle : deviceList) {
            String numberKey = SecureIntentUtil.safeGetStringFromBundle(bundle, "number_key");
            if (TextUtils.isEmpty(numberKey) || !numberKey.contains(callContact.getPhoneNumber())) {
                continue;
            }
            int deviceType = SecureIntentUtil.safeGetInt(bundle, "device_type");
            if (deviceType == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one ContactBeanToDm per contact in request order and sends the answer at once.
     */
    private int updateTailNumber(ContactInfo contactsFromDm) {
        List<CallContact> callContacts = contactsFromDm.getDatarecord();
        List<ContactBeanToDm> contactBeansToDm = new ArrayList<>();
        for (CallContact contact : callContacts) {
            String phoneNumber =
                CommunicationActionUtils.getPhoneNumberById(contact.getContactId(),
                    contact.getPhoneNumberId());
            String lastDigits = CommunicationActionUtils.getLastDigits(phoneNumber);
            ContactBeanToDm contactBeanToDm =
                new ContactBeanToDm(contact.getContactId(), contact.getPhoneNumberId(), lastDigits);
            contactBeansToDm.add(contactBeanToDm);
        }
        sendContactInfoToDm(GsonUtils.toJsonElement(contactBeansToDm), contactsFromDm.getType());
        return 2;
    }

    /**
     * Collects last call times with flag false, then removes entries whose time is 0. The reply
     * can therefore be shorter than the request, and an empty array is still sent when nothing
     * remains.
     */
    private int uploadCallTime(ContactInfo contactsFromDm) {
        List<CallContact> callContacts = contactsFromDm.getDatarecord();
        ArrayList<CallTimeBeanToDm> callTimeBeans = new ArrayList<>();
        for (CallContact contact : callContacts) {
            String number =
                CommunicationActionUtils.getPhoneNumberById(contact.getContactId(),
                    contact.getPhoneNumberId());
            long contactCallTime = CommunicationActionUtils.queryLastCallTime(number, false);
            CallTimeBeanToDm callTimeBean =
                new CallTimeBeanToDm(contact.getContactId(), contact.getPhoneNumberId(),
                    contactCallTime);
            callTimeBeans.add(callTimeBean);
        }
        // 通话时间为0的不上报
        if (callTimeBeans.size() > 0) {
            callTimeBeans.removeIf(callTimeBean -> callTimeBean != null && callTimeBean.getCallTime() == 0);
        }

        sendContactInfoToDm(GsonUtils.toJsonElement(callTimeBeans), contactsFromDm.getType());
        return 2;
    }

    /**
     * A contact whose id is not found gets an empty ContactIdToDm, so positions in the reply match
     * the request.
     */
    private int uploadContactByName(ContactInfo contactsFromDm) {
        List<CallContact> callContacts = contactsFromDm.getDatarecord();
        List<ContactIdToDm> contactIdToDms = new ArrayList<>();
        for (CallContact contact : callContacts) {
            Optional<ContactIdToDm> optional =
                CommunicationActionUtils.getContactIdByName(contact.getContactName());
            if (optional.isPresent()) {
                contactIdToDms.add(optional.get());
            } else {
                contactIdToDms.add(new ContactIdToDm());
            }
        }
        sendContactInfoToDm(GsonUtils.toJsonElement(contactIdToDms), contactsFromDm.getType());
        return 2;
    }

    /**
     * Wraps a result array with the request's type string so the receiver can tell which query it
     * answers; every contact reply in this class uses this shape.
     */
    private void sendContactInfoToDm(JsonElement contactBeansToDm, String contactGetType) {
        JsonObject data = new JsonObject();
        data.addProperty("type", contactGetType);
        data.add("datarecord", contactBeansToDm);
        AppManager.SDK.updateVoiceContext(
            VoiceContextUtil.buildVoiceContext("Communication", "ContactInfoResponse", data));
    }

    /**
     * Maps the requested device type to a report value; -1 and any type other than 2, 4, 7 and 9
     * give "5".
     */
    private String reportMeeTimeDeviceType(int userDeviceType) {
        String deviceType = "5";
        switch (userDeviceType) {
            case -1:
                VaLog.e(TAG, "unknown device type");
                deviceType = "5";
                break;
            case 2:
                deviceType = "1";
                break;
            case 4:
                deviceType = "2";
                break;
            case 7:
                deviceType = "3";
                break;
            case 9:
                deviceType = "4";
                break;
            default:
                break;
        }
        return deviceType;
    }
}
