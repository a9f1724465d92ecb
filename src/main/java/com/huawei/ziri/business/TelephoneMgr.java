/*
 * Tracks per-slot SIM presence and enablement, plus per-slot call state, and forwards call-state
 * transitions to one registered MyPhoneStateListener. A single lazily created instance sizes its
 * arrays to the device's phone count and fills them during construction. startListening registers
 * a subscriptions-changed listener whose callback keeps one PhoneStateListener per active
 * subscription id. Each of those listeners writes the new state into mCallStates and fires the
 * hang-up, incoming or off-hook callback only when the state changes. The query methods refresh
 * the cached arrays from TelephonyManager before reading them, holding the instance lock, and
 * destroy undoes the registrations that startListening made.
 */
package com.huawei.ziri.business;

import android.Manifest;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.HwTelephonyManager;
import android.telephony.MSimTelephonyManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;

import com.huawei.android.telephony.PhoneStateListenerEx;
import com.huawei.android.telephony.SubscriptionManagerEx;
import com.huawei.compat.telephony.TelecomManagerWrapper;
import com.huawei.compat.telephony.TelephonyManagerWrapper;
import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;
import com.huawei.ziri.business.contact.ContactDbObserver;
import com.huawei.ziri.util.ZiriUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 电话的各种状态管理
 *
 */
public class TelephoneMgr {
    private static final String TAG = "TelephoneMgr";

    /**
     * The value getDefaultSimcard returns when no default slot is known; isExtremeSimplicityMode
     * compares against it.
     */
    private static final int INTELLIGENT_CLASSIC = -1;

    private static final int VALUE_ON = 1;

    private static final int VALUE_OFF = 0;

    public static final String PIN_OR_PUK_REQUIRED = "isSimCardPINorPUKRequired";

    private Context mContext;

    private TelephonyManager mTelephonyManager;

    private TelephonyManagerWrapper mTelephonyManagerWrapper;

    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static TelephoneMgr sTelephoneMgr;

    private ContactDbObserver mContactDbObserver;

    /**
     * The single consumer of call-state transitions; while it is null, the per-subscription
     * listeners only update mCallStates and log.
     */
    private MyPhoneStateListener mMyPhoneStateListener;

    /**
     * Last known call state per slot index, with length mPhoneCount; written both by
     * updateCallStates polling and by the per-subscription listeners, always under the instance
     * lock.
     */
    private int[] mCallStates;

    /**
     * Cached per-slot results written by updateSimState; isSimCardPresent returns false for slot
     * ids outside the array.
     */
    private boolean[] mSimCardPresents;

    private boolean[] mSimCardEnables;

    /**
     * Active PhoneStateListeners keyed by subscription id, reconciled by updatePhoneStateListeners
     * and emptied by stopPhoneListener.
     */
    private Map<Integer, PhoneStateListener> mPhoneStateListeners = new ArrayMap<>();

    private SubscriptionManager mSubscriptionManager;

    private SubscriptionManager.OnSubscriptionsChangedListener mOnSubscriptionsChangedListener;

    private boolean mIsDualSim;

    private int mPhoneCount;

    /**
     * 检测SIM卡状态以及通话状态的回调
     *
     */
    public interface MyPhoneStateListener {
        /**
         * 接收到挂断电话的消息时的回调
         *
         * @param phoneNumber 电话号码
         * @param subscription sub Id
         * @param slotId slot Id
         */
        void onReceiveHangupCallSignal(String phoneNumber, int subscription, int slotId);

        /**
         * 收到来电通知的回调
         *
         * @param phoneNumber 电话号码
         * @param subscription sub Id
         * @param slotId slot Id
         */
        void onReceiveIncomingCallSignal(String phoneNumber, int subscription, int slotId);

        /**
         * 收到电话接通的回调
         *
         * @param phoneNumber 电话号码
         * @param subscription sub Id
         * @param slotId slot Id
         */
        void onReceiveOffhookSignal(String phoneNumber, int subscription, int slotId);
    }

    /**
     * The array lengths come from getPhoneCount, so every slot loop runs from 0 to mPhoneCount-1.
     * Both caches are filled before getInstance returns, so queries have values even before
     * startListening is called.
     */
    private TelephoneMgr() {
        VALog.d(TAG, "TelephoneMgr");

        mContext = VAssistantConfig.getAppContext();

        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManagerWrapper = new TelephonyManagerWrapper(mTelephonyManager);

        mContactDbObserver = new ContactDbObserver(mContext);

        mIsDualSim = MSimTelephonyManager.getDefault().isMultiSimEnabled();
        mPhoneCount = mTelephonyManager.getPhoneCount();

        mCallStates = new int[mPhoneCount];
        mSimCardPresents = new boolean[mPhoneCount];
        mSimCardEnables = new boolean[mPhoneCount];
        updateCallStates();
        updateSimState();
    }

    /**
     * isDualSim
     *
     * @return dual sim or not
     */
    public boolean isDualSim() {
        return mIsDualSim;
    }

    /**
     * Returns 1 when airplane mode is on, and VALUE_OFF (0) when the setting is off or missing.
     */
    private int getAirPlanMode() {
        return Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, VALUE_OFF);
    }

    /**
     * Cards that are PIN- or PUK-locked, network-locked or ready count as present; unknown, absent
     * and any other state count as not present.
     */
    private boolean checkSimCardPresentState(int slotIdState) {
        boolean isPresent = false;
        switch (slotIdState) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
            case TelephonyManager.SIM_STATE_ABSENT:
                isPresent = false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                isPresent = true;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_READY:
                isPresent = true;
                break;
            default:
                break;
        }
        return isPresent;
    }

    /**
     * 此函数内会加锁
     */
    public final void updateSimState() {
        // Read once, outside the lock; when it is on, every slot is marked disabled whatever the
        // card state.
        int isAirPlanMode = this.getAirPlanMode();
        VALog.d(TAG, "isAirPlanMode=" + isAirPlanMode);
        synchronized (this) {
            // Example: with airplane mode off and a ready card in slot 1, present becomes true and
            // enabled depends on checkSimEnabledState(1, READY).
            for (int i = 0; i < mPhoneCount; i++) {
                int slotIdState = TelephonyManager.SIM_STATE_UNKNOWN;
                if (mTelephonyManager != null) {
                    slotIdState = mTelephonyManager.getSimState(i);
                }

                mSimCardPresents[i] = checkSimCardPresentState(slotIdState);

                if (isAirPlanMode == VALUE_ON) {
                    mSimCardEnables[i] = false;
                } else {
                    mSimCardEnables[i] = checkSimEnabledState(i, slotIdState);
                }

                VALog.d(TAG, "Slot:" + i + " present:" + mSimCardPresents[i]
                        + " enable:" + mSimCardEnables[i]);
            }
        }
    }

    /**
     * 获取指定卡是否存在
     *
     * @param slotId 卡槽标识
     * @return SIM卡是否存在
     */
    public synchronized boolean isSimCardPresent(int slotId) {
        boolean isSimCardPresent = false;
        if (slotId >= 0 && slotId < mPhoneCount) {
            isSimCardPresent = mSimCardPresents[slotId];
        }

        return isSimCardPresent;
    }

    /**
     * isSimCardEnabled
     *
     * @param slotId slot Id
     * @return is sim card enable or not
     */
    public synchronized boolean isSimCardEnabled(int slotId) {
        boolean isSimCardEnabled = false;
        if (slotId >= 0 && slotId < mPhoneCount) {
            isSimCardEnabled = mSimCardEnables[slotId];
        }

        return isSimCardEnabled;
    }

    /**
     * Enabled needs all three conditions: state READY, sub state equal to 1, and voice
     * registration in service. A PIN-locked card is therefore present but never enabled.
     */
    private boolean checkSimEnabledState(int slotId, int slotIdState) {
        VALog.d(TAG, "slotId : " + slotId + " slotIdState : " + slotIdState);
        return ((TelephonyManager.SIM_STATE_READY == slotIdState) && checkSimActive(slotId)
                && isTelephonyNetWorkAvailable(slotId));
    }

    private boolean checkSimActive(int slotId) {
        // Without READ_PHONE_STATE the card counts as inactive, which also makes it disabled.
        if (ZiriUtil.checkSinglePermission(VAssistantConfig.getAppContext()
                , Manifest.permission.READ_PHONE_STATE, "", false)) {
            return HwTelephonyManager.getDefault().getSubState(slotId) == 1;
        } else {
            return false;
        }
    }

    /**
     * 卡槽ID获取卡的IDs
     *
     * @param slotId 卡槽ID
     * @return 卡的ID
     */

    public int getSubIdFromSlotId(int slotId) {
        try {
            // Only the first subscription id for the slot is used; the method returns -1 when
            // there is none or when the platform throws UnsupportedOperationException.
            final int[] subIds = SubscriptionManagerEx.getSubId(slotId);
            if (subIds != null && subIds.length > 0) {
                return subIds[0];
            }
        } catch (UnsupportedOperationException e) {
            VALog.e(TAG, "Unsupported exception in getSubIdFromSlotId");
        }

        return -1;
    }

    /**
     * 开始监听电话呼叫动作以及联系人数据的变化
     */
    public void startListening() {
        // Each call replaces the subscription listener and registers another contacts observer.
        startSubcriptionsChangedListener();
        startContactsListener();
    }

    /**
     * 监控电话状态变化
     */
    private void startSubcriptionsChangedListener() {
        // Removing any earlier listener first keeps at most one subscriptions-changed listener
        // registered.
        stopSubcriptionsChangedListener();
        mSubscriptionManager = (SubscriptionManager) VAssistantConfig.getAppContext().getSystemService(
                Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        VALog.d(TAG, "startSubcriptionsChangedListener");
        if (mSubscriptionManager == null) {
            VALog.e(TAG, "mSubscriptionManager is null");
        } else {
            mOnSubscriptionsChangedListener =
                    new SubscriptionManager.OnSubscriptionsChangedListener() {
                        @Override
                        public void onSubscriptionsChanged() {
                            // Each subscription change reconciles the per-subscription call-state
                            // listeners.
                            updatePhoneStateListeners();
                        }
                    };
            mSubscriptionManager.addOnSubscriptionsChangedListener(mOnSubscriptionsChangedListener);
        }
    }

    private void stopSubcriptionsChangedListener() {
        if (mSubscriptionManager != null && mOnSubscriptionsChangedListener != null) {
            mSubscriptionManager.removeOnSubscriptionsChangedListener(mOnSubscriptionsChangedListener);
        }
        // Cleared even when removal was skipped, so the next start builds a fresh listener.
        mOnSubscriptionsChangedListener = null;
    }

    /**
     * Polls the current call state for each slot through the wrapper, so the query methods do not
     * rely only on listener callbacks.
     */
    private void updateCallStates() {
        VALog.d(TAG, "updateCallStates");
        synchronized (this) {
            for (int i = 0; i < mPhoneCount; i++) {
                mCallStates[i] = mTelephonyManagerWrapper.getCallStateForSlot(i);
            }
        }
    }

    /**
     * 判断当前是否存在通话行为
     *
     * @return 如果存在，返回true，否则false
     */
    public boolean isOffHook() {
        VALog.d(TAG, "isOffHook");
        // Refreshes first, then scans under the lock; any slot in OFFHOOK makes the result true.
        updateCallStates();
        synchronized (this) {
            for (int i = 0; i < mPhoneCount; i++) {
                if (mCallStates[i] == TelephonyManager.CALL_STATE_OFFHOOK) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 判断电话是否振铃
     *
     * @return 如果存在，返回true，否则false
     */
    public boolean isCallRinging() {
        VALog.d(TAG, "isOffHook");
        updateCallStates();
        synchronized (this) {
            for (int i = 0; i < mPhoneCount; i++) {
                // An active OFFHOOK call counts as well as RINGING, so this is true whenever any
                // slot is in either of those states.
                if (mCallStates[i] == TelephonyManager.CALL_STATE_RINGING
                        || mCallStates[i] == TelephonyManager.CALL_STATE_OFFHOOK) {
                    return true;
                }
            }
            return false;
        }
    }

    private void updatePhoneStateListeners() {
        VALog.d(TAG, "updatePhoneStateListeners");
        // Starts as an empty list, so a SecurityException leaves it empty and the loop below
        // unregisters every existing listener.
        List<SubscriptionInfo> subInfos = new ArrayList<>(0);
        try {
            // A null result is treated like an empty list, both by containsSubId and by the null
            // check further down.
            subInfos = mSubscriptionManager.getActiveSubscriptionInfoList();
        } catch (SecurityException e) {
            VALog.e(TAG, "Can not getActiveSubscriptionInfoList.");
        }
        synchronized (this) {
            // Iterating over a copy of the keys allows removal from the map inside the loop;
            // subscriptions that are no longer active are unregistered with LISTEN_NONE and
            // dropped.
            List<Integer> oldSubIdList = new ArrayList<>(
                    mPhoneStateListeners.keySet());
            for (int oldSubIdIndex = oldSubIdList.size() - 1; oldSubIdIndex >= 0; oldSubIdIndex--) {
                final int oldSubId = oldSubIdList.get(oldSubIdIndex);
                if (!containsSubId(subInfos, oldSubId)) {
                    mTelephonyManager.listen(mPhoneStateListeners.get(oldSubId),
                            PhoneStateListener.LISTEN_NONE);
                    mPhoneStateListeners.remove(oldSubId);
                }
            }
            if (subInfos != null) {
                // Only new subscription ids get a LISTEN_CALL_STATE listener, so repeated
                // callbacks never register twice. Example: with map keys {1,2} and active ids
                // {2,3}, id 1 is removed, 3 is added and 2 keeps its listener.
                for (int i = 0, size = subInfos.size(); i < size; i++) {
                    final int subId = subInfos.get(i).getSubscriptionId();
                    VALog.d(TAG, "subId is " + subId);
                    if (!mPhoneStateListeners.containsKey(subId)) {
                        PhoneStateListener myPhoneStateListener = getPhoneStateListener(subId);
                        mTelephonyManager.listen(myPhoneStateListener,
                                PhoneStateListener.LISTEN_CALL_STATE);
                        mPhoneStateListeners.put(subId, myPhoneStateListener);
                    }
                }
            }
        }
    }

    /**
     * The returned listener is bound to one subscription id and looks up its slot again on every
     * callback.
     */
    private PhoneStateListener getPhoneStateListener(int subscription) {
        VALog.d(TAG, "getPhoneStateListener");
        final int mSubscription = subscription;
        return new PhoneStateListenerEx(mSubscription) {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                final int sub = mSubscription;
                final int slotId = SubscriptionManagerEx.getSlotIndex(sub);
                final int oldState;
                final int newState = state;
                // Updating mCallStates under the outer instance lock keeps it consistent with
                // polling. When the slot is -1 nothing is stored and the old state is taken as 0,
                // which is CALL_STATE_IDLE.
                synchronized (TelephoneMgr.this) {
                    if (slotId != -1) {
                        oldState = mCallStates[slotId];
                        mCallStates[slotId] = newState;
                    } else {
                        oldState = 0;
                    }
                }
                VALog.d(TAG, "onCallStateChanged subscription=" + sub
                        + " slotId=" + slotId + " oldState=" + oldState
                        + " newState=" + newState);
                if (getMyPhoneStateListener() == null) {
                    VALog.e(TAG, "mMyPhoneStateListener is null.");
                } else {
                    // Callbacks fire only on a transition: RINGING to OFFHOOK calls
                    // onReceiveOffhookSignal once, while a repeated OFFHOOK report calls nothing.
                    // With slot -1, an IDLE report never signals a hang-up.
                    switch (newState) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            if (oldState != TelephonyManager.CALL_STATE_IDLE) {
                                getMyPhoneStateListener().onReceiveHangupCallSignal(
                                        incomingNumber, sub, slotId);
                            }
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            if (oldState != TelephonyManager.CALL_STATE_RINGING) {
                                getMyPhoneStateListener()
                                        .onReceiveIncomingCallSignal(incomingNumber, sub, slotId);
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            if (oldState != TelephonyManager.CALL_STATE_OFFHOOK) {
                                getMyPhoneStateListener().onReceiveOffhookSignal(
                                        incomingNumber, sub, slotId);
                            }
                            break;
                        default:
                            VALog.e(TAG, "Error : new CallState of " + sub);
                            break;
                    }
                }
            }
        };
    }

    /**
     * True only if some entry carries the sub id; a null list gives false, so every old listener
     * is removed in that case.
     */
    private boolean containsSubId(List<SubscriptionInfo> subInfos, int oldSubId) {
        if (subInfos != null) {
            for (int i = 0, size = subInfos.size(); i < size; i++) {
                if (subInfos.get(i).getSubscriptionId() == oldSubId) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 外部获取该类对象
     *
     * @return 该类对象
     */
    public static synchronized TelephoneMgr getInstance() {
        // Built on the first call under the class lock; later calls return the same instance.
        if (sTelephoneMgr == null) {
            sTelephoneMgr = new TelephoneMgr();
        }

        return sTelephoneMgr;
    }

    /**
     * 设置MyPhoneStateListener
     *
     * @param myPhoneStateListener myPhoneStateListener
     */
    public void setMyPhoneStateListener(MyPhoneStateListener myPhoneStateListener) {
        // Replaces any earlier listener; callbacks read the field at delivery time, so a change
        // applies from the next state change.
        this.mMyPhoneStateListener = myPhoneStateListener;
    }

    private MyPhoneStateListener getMyPhoneStateListener() {
        return this.mMyPhoneStateListener;
    }

    /**
     * 设置联系人变化的回调接口
     *
     * @param contactDbObserverCallback 接口回调
     */
    public void setContactDbObserverCallback(
            ContactDbObserver.ContactDbObserverCallback contactDbObserverCallback) {
        mContactDbObserver.setObserverCallback(contactDbObserverCallback);
    }

    private synchronized void stopPhoneListener() {
        VALog.d(TAG, "stopPhoneListener");
        // Unregisters every tracked listener and empties the map; if mTelephonyManager is null,
        // the map is left untouched.
        if (mPhoneStateListeners != null && !mPhoneStateListeners.isEmpty()) {
            if (mTelephonyManager != null) {
                for (PhoneStateListener listener : mPhoneStateListeners.values()) {
                    mTelephonyManager.listen(listener,
                            PhoneStateListener.LISTEN_NONE);
                }
                mPhoneStateListeners.clear();
            }
        }
    }

    /**
     * 开始监听联系人数据
     */
    private void startContactsListener() {
        if (mContactDbObserver != null) {
            // Passing true also reports changes to URIs below the contacts URI.
            mContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,
                    true, mContactDbObserver);
        }
    }

    private void stopContactsListener() {
        if (mContactDbObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mContactDbObserver);
        }
    }

    /**
     * 当前是否没有通话行为
     *
     * @return true：没有通话行为false：存在通话行为
     */
    public boolean isPhoneIdle() {
        VALog.d(TAG, "isPhoneIdle");
        updateCallStates();
        synchronized (this) {
            // Any non-idle slot means a call is in progress; with zero slots the loop is empty and
            // the result is true.
            for (int callState : mCallStates) {
                if (callState != TelephonyManager.CALL_STATE_IDLE) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        VALog.d(TAG, "destory");
        // Removing the subscriptions-changed listener first stops new per-subscription listeners
        // from being added after stopPhoneListener has cleared them.
        stopSubcriptionsChangedListener();
        stopPhoneListener();
        stopContactsListener();
    }

    /**
     * 获取默认卡卡槽index
     *
     * @return -1 智慧经典  >=0 默认卡卡槽index
     */
    public int getDefaultSimcard() {
        int defaultSimcardSlotId = -1;
        // On EMUI Q or higher, the slot is derived from the user-selected outgoing phone account,
        // going from account to sub id to slot. If the handle or account is missing, the result
        // stays -1. Older systems read the global setting, which defaults to -1.
        if (ZiriUtil.isEmuiQOrHigher()) {
            TelecomManager telecomManager =
                    (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            TelecomManagerWrapper telecomManagerWrapper = new TelecomManagerWrapper(telecomManager);
            PhoneAccountHandle phoneAccountHandle = telecomManagerWrapper.getUserSelectedOutgoingPhoneAccount();
            if (telecomManager != null && phoneAccountHandle != null) {
                VALog.d(TAG, "phoneAccountHandle is not null");
                final PhoneAccount phoneAccount = telecomManager.getPhoneAccount(phoneAccountHandle);
                if (phoneAccount != null) {
                    VALog.d(TAG, "phoneAccount is not null");
                    int subId = HwTelephonyManager.getDefault().getSubIdForPhoneAccount(phoneAccount);
                    defaultSimcardSlotId = SubscriptionManagerEx.getSlotIndex(subId);
                    VALog.d(TAG, "subId " + subId + " slotId " + defaultSimcardSlotId);
                    return defaultSimcardSlotId;
                }
            }
            VALog.d(TAG, "phoneAccountHandle is null");
        } else {
            defaultSimcardSlotId = Settings.Global.getInt(mContext.getContentResolver(),
                "default_simcard_slotid", -1);
        }
        return defaultSimcardSlotId;
    }

    /**
     * 判断是否为极简模式
     *
     * @return true 是极简模式  false 不是极简模式
     */
    public boolean isExtremeSimplicityMode() {
        // False when there is no default slot. Otherwise SIM state is refreshed; on dual-SIM
        // devices slots 0 and 1 must both be present and enabled (slot 0 ready with slot 1 absent
        // gives false), and on single-SIM devices only slot 0 is checked.
        boolean isDefaultSimCardExist = false;
        int defaultSimcard = getDefaultSimcard();
        if (defaultSimcard != INTELLIGENT_CLASSIC) {
            updateSimState();
            if (isDualSim()) {
                isDefaultSimCardExist =
                        isSimCardPresent(0) && isSimCardEnabled(0) && (isSimCardPresent(1)
                                && isSimCardEnabled(1));
            } else {
                isDefaultSimCardExist = isSimCardPresent(0) && isSimCardEnabled(0);
            }
        }
        return isDefaultSimCardExist;
    }

    /**
     * isSimCardPinOrPukRequired
     *
     * @return is card pin locked
     */
    public boolean isSimCardPinOrPukRequired() {
        // Reads live SIM state instead of the cache and returns true as soon as any slot needs a
        // PIN or PUK.
        if (mTelephonyManager != null) {
            for (int i = 0; i < mPhoneCount; i++) {
                switch (mTelephonyManager.getSimState(i)) {
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否存在SIM卡
     *
     * @return true：存在false：不存在
     */
    public boolean isSimCardExist() {
        VALog.d(TAG, "isSimCardExist");
        // Refreshes first, then returns true if any slot has a present card, including locked
        // cards.
        updateSimState();
        synchronized (this) {
            for (boolean isCardPresent : mSimCardPresents) {
                if (isCardPresent) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTelephonyNetWorkAvailable(int slotId) {
        boolean isTelephonyNetWorkAvailable = false;
        // Needs READ_PHONE_STATE; without it the slot counts as not in service.
        if (ZiriUtil.checkSinglePermission(VAssistantConfig.getAppContext()
                , Manifest.permission.READ_PHONE_STATE, "", false)) {
            isTelephonyNetWorkAvailable = (HwTelephonyManager.getDefault()
                    .getVoiceRegisteredState(slotId) == ServiceState.STATE_IN_SERVICE);
        }

        return isTelephonyNetWorkAvailable;
    }

}
