/*
 * Keeps one call-state listener per active SIM subscription, or a single placeholder keyed by
 * FLAG_NO_SIM_CARD when no subscription is visible, and passes ringing, offhook and hang-up
 * changes with the subscription id to one MyPhoneStateListener. The constructor looks up the
 * system services and hooks subscription changes, so updateListeners reconciles the listener map
 * whenever subscriptions change, and startPhoneListener runs the same reconciliation on demand.
 * The map subPhoneStateListeners is the shared state: the listen helpers add entries, while
 * stopPhoneListener, the no-SIM branch and removeInvalidListeners remove them. Without
 * READ_PHONE_STATE the subscription list is treated as empty, so only the placeholder listens.
 */
package com.huawei.vassistant.commonservice.impl.call;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.TelephonyManagerWrapper;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.router.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 通话状态监听
 * 1.当系统为双卡系统下，监听主卡和副卡。
 * 2.当系统为单卡系统，且有卡，则监听默认卡。
 * 3.当系统为单卡系统，但无卡时，监听无sim卡
 *
 */
@Router(target = TelephoneService.class)
public class TelephoneManagerImpl implements TelephoneService {
    /**
     * Map key and listener subId of the placeholder; onCallStateChanged also checks it to apply a
     * different hang-up rule.
     */
    private static final int FLAG_NO_SIM_CARD = Integer.MAX_VALUE;
    private static final String TAG = "VoiceTelephoneManager";

    public Context context;
    public Optional<TelephonyManager> telephonyManager;
    public MyPhoneStateListener myPhoneStateListener;
    public TelephonyManagerWrapper telephonyManagerWrapper;
    /**
     * Starts as an ArrayMap, but removeInvalidListeners replaces it with whatever map
     * Collectors.toMap builds.
     */
    public Map<Integer, SubPhoneStateListener> subPhoneStateListeners = new ArrayMap<>();

    public TelephoneManagerImpl() {
        initManager();
    }

    @Override
    public boolean isPhoneIdle() {
        // Returns false when the telephony service was not available at construction.
        return telephonyManager.map(TelephoneManagerImpl::checkCallIdle).orElse(false);
    }

    public static Boolean checkCallIdle(TelephonyManager telephonyManager) {
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 是否支持sim卡，结果会缓存
     */
    @Override
    public boolean isSupportSimCard() {
        // The first result, including false, is stored under a fixed key and returned on later
        // calls without asking the system again.
        if (MemoryCache.contains("isSupportSimCard")) {
            return MemoryCache.get("isSupportSimCard", false);
        }
        boolean res = ClassUtil.castNonNullToOptional(context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class).map(TelephoneManagerImpl::hasSimSlots).orElse(false);
        MemoryCache.put("isSupportSimCard", res);
        return res;
    }

    public static Boolean hasSimSlots(TelephonyManager telephonyManager) {
        // getPhoneCount gives the number of SIM slots, so zero means no SIM support.
        return telephonyManager.getPhoneCount() != 0;
    }

    /**
     * Used only on the no-SIM path. Example: map {1:L1, 2:L2, MAX:L0} detaches L1 and L2 with
     * LISTEN_NONE and leaves {MAX:L0}.
     */
    public final void removeInvalidListeners() {
        if (subPhoneStateListeners.size() == 0) {
            return;
        }
        // Detaches every subscription listener, then keeps only the no-SIM entry in the map.
        telephonyManager.ifPresent(manager -> subPhoneStateListeners.keySet().stream()
                .filter(id -> id != FLAG_NO_SIM_CARD)
                .forEach(id -> stopListeningSubscription(id, manager)));
        // The map is pruned even when there is no telephony manager to detach the listeners.
        subPhoneStateListeners = subPhoneStateListeners.entrySet().stream()
                .filter(TelephoneManagerImpl::isMaxSubscriptionEntry)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    public static boolean isMaxSubscriptionEntry(Map.Entry entry) {
        // The keys in this map are Integer, so the cast compares the unboxed key with the
        // placeholder value.
        return (int) entry.getKey() == Integer.MAX_VALUE;
    }

    public final void initManager() {
        // Requires the application context to exist before construction, since it is used without
        // a null check.
        context = AppConfig.getAppContext();
        telephonyManager = ClassUtil.castNonNullToOptional(context.getSystemService(Context.TELEPHONY_SERVICE),
                TelephonyManager.class);
        // Each subscription-change callback reconciles the listener map through updateListeners.
        ClassUtil.castNonNullToOptional(context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE),
                SubscriptionManager.class).ifPresent(this::registerSubscriptionListener);
        // SubPhoneStateListener reads this to seed its start state; one built while it is still
        // null starts at idle.
        telephonyManagerWrapper = TelephonyManagerWrapper.getInstance();
    }

    public final void registerSubscriptionListener(SubscriptionManager subscriptionManager) {
        subscriptionManager.addOnSubscriptionsChangedListener(new SubscriptionManager.OnSubscriptionsChangedListener() {
            @Override
            public void onSubscriptionsChanged() {
                updateListeners();
            }
        });
    }

    @Override
    public void setMyPhoneStateListener(MyPhoneStateListener myPhoneStateListener) {
        this.myPhoneStateListener = myPhoneStateListener;
    }

    @Override
    public void startPhoneListener() {
        // Does nothing when the telephony service is unavailable.
        if (!telephonyManager.isPresent()) {
            return;
        }
        updateListeners();
    }

    @Override
    public void stopPhoneListener() {
        if (!telephonyManager.isPresent() || subPhoneStateListeners == null) {
            return;
        }
        VaLog.d(TAG, "stopPhoneListener in");
        // Iterates over a copy of the keys, so removing entries inside the loop does not disturb
        // the iteration.
        List<Integer> simCardIds = new ArrayList<>(subPhoneStateListeners.keySet());
        for (int id : simCardIds) {
            telephonyManager.get().listen(subPhoneStateListeners.get(id), PhoneStateListener.LISTEN_NONE);
            subPhoneStateListeners.remove(id);
        }
    }

    /**
     * Same steps as listenSubscription except for the log text. On failure nothing is put in the
     * map, so the next updateListeners tries again.
     */
    public final void listenDefaultSubscription(int subId, SubPhoneStateListener phoneStateListener,
                                           TelephonyManager manager) {
        try {
            manager.createForSubscriptionId(subId)
                    .listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            // Recorded only after listen succeeds, so the map holds only attached listeners.
            subPhoneStateListeners.put(subId, phoneStateListener);
        } catch (Exception e) {
            VaLog.e(TAG, "listen fail no sim card reason:{}", e.getClass());
        }
    }

    public final void listenSubscription(int subId, SubPhoneStateListener phoneStateListener,
                                         TelephonyManager manager) {
        try {
            manager.createForSubscriptionId(subId)
                    .listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            subPhoneStateListeners.put(subId, phoneStateListener);
        } catch (Exception e) {
            VaLog.e(TAG, "listen fail sim card:{},reason:{}", subId, e.getClass());
        }
    }

    public final void stopListeningSubscription(int subId, TelephonyManager manager) {
        manager.listen(subPhoneStateListeners.get(subId), PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Example: active subscriptions [1, 2] with map {MAX:L0} add listeners for 1 and 2, then
     * detach and drop L0. Later, an empty list adds the placeholder if it is missing and prunes 1
     * and 2.
     */
    public final void updateListeners() {
        List<SubscriptionInfo> subscriptions = getSubscriptionInfos();
        if (subscriptions == null || subscriptions.size() == 0) {
            if (!subPhoneStateListeners.containsKey(FLAG_NO_SIM_CARD)) {
                SubPhoneStateListener phoneStateListener = new SubPhoneStateListener(FLAG_NO_SIM_CARD);
                telephonyManager.ifPresent(manager ->
                        listenDefaultSubscription(FLAG_NO_SIM_CARD, phoneStateListener, manager));
            }
            removeInvalidListeners();
            return;
        }
        for (SubscriptionInfo subscription : subscriptions) {
            int subId = subscription.getSubscriptionId();
            // An existing listener is kept, so its lastCallState survives. An entry whose
            // subscription left while others are still active is not removed on this path.
            if (subPhoneStateListeners.containsKey(subId)) {
                continue;
            }
            SubPhoneStateListener phoneStateListener = new SubPhoneStateListener(subId);
            telephonyManager.ifPresent(manager -> listenSubscription(subId, phoneStateListener, manager));
        }
        if (subPhoneStateListeners.containsKey(FLAG_NO_SIM_CARD)) {
            telephonyManager.ifPresent(manager ->
                    stopListeningSubscription(FLAG_NO_SIM_CARD, manager));
            subPhoneStateListeners.remove(FLAG_NO_SIM_CARD);
        }
    }

    public static List<SubscriptionInfo> getSubscriptionInfos() {
        List<SubscriptionInfo> emptyList = Collections.emptyList();
        // The permission is checked on every call, so granting it later takes effect at the next
        // reconciliation.
        if (AppConfig.getAppContext().checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return emptyList;
        }
        return ClassUtil.castNonNullToOptional(
                AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE),
                SubscriptionManager.class)
            .map(TelephoneManagerImpl::fetchSubscriptionInfos).orElse(emptyList);
    }

    /**
     * A null result is handled by the null check in updateListeners.
     */
    public static List fetchSubscriptionInfos(SubscriptionManager subscriptionManager) {
        return subscriptionManager.getActiveSubscriptionInfoList();
    }

    /**
     * An inner, non-static class, so it reads the outer instance's wrapper and current
     * MyPhoneStateListener.
     */
    public class SubPhoneStateListener extends PhoneStateListener {
        public int subId;
        public int lastCallState;

        public SubPhoneStateListener(int subId) {
            this.subId = subId;
            // Seeding with the live state means a first callback that repeats it is not reported,
            // for example an offhook callback when the line is already offhook.
            if (telephonyManagerWrapper != null) {
                lastCallState = telephonyManagerWrapper.getCallState(subId);
            } else {
                lastCallState = TelephonyManager.CALL_STATE_IDLE;
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Only real changes are reported. With no outer listener set, lastCallState
                    // stays unchanged, so the change can still be reported later.
                    if ((lastCallState != state) && (getMyPhoneStateListener() != null)) {
                        lastCallState = state;
                        getMyPhoneStateListener().onReceiveIncomingCallSignal(incomingNumber, subId);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if ((lastCallState != state) && (getMyPhoneStateListener() != null)) {
                        lastCallState = state;
                        getMyPhoneStateListener().onReceiveOffhookSignal(incomingNumber, subId);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // For a real subscription, idle is reported only when the last state differs.
                    // The placeholder reports each idle callback that carries a non-empty number,
                    // even when idle repeats; an idle with an empty number is skipped.
                    if ((!TextUtils.isEmpty(incomingNumber) || subId != FLAG_NO_SIM_CARD)
                            && (lastCallState != state || subId == FLAG_NO_SIM_CARD)
                            && getMyPhoneStateListener() != null) {
                        lastCallState = state;
                        getMyPhoneStateListener().onReceiveHangupCallSignal(incomingNumber, subId);
                    }
                    break;
                default:
                    break;
            }
            // The base implementation runs after dispatch, whichever case matched.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    public MyPhoneStateListener getMyPhoneStateListener() {
        return myPhoneStateListener;
    }
}
