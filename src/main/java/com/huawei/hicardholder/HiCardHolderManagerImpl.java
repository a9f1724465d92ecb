/*
 * Binds this app to a remote card service and passes requests and their asynchronous replies
 * between callers and that service. Every public request method first checks the connection
 * through getService, which starts a bind when no binder is held. It then builds holder attributes
 * with AppUtils and calls the remote interface, passing the shared mServiceCallback stub.
 * Asynchronous requests are tagged with a uuid made of the app name plus a random UUID, and their
 * callback is stored in a map under that uuid. A removal task is posted to a background handler
 * one minute later, and the stub's reply methods look the callback up by uuid, parse the JSON
 * content and dispatch it. Call initHolderConnection before the other calls and
 * destroyHolderConnection to unbind; card content is turned into views through RViewManager, and
 * subscription JSON is turned into HiSubscription objects.
 */
package com.huawei.hicardholder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.hicard.IHolderConnection;
import com.huawei.hicard.IHolderConnectionCallback;
import com.huawei.hicard.holder.Condition;
import com.huawei.hicardholder.capacity.hicard.HiCardInstrument;
import com.huawei.hicardholder.capacity.provider.ViewCallback;
import com.huawei.hicardholder.hicardfactiory.HolderFactory;
import com.huawei.hicardholder.hicardinterface.GetCards;
import com.huawei.hicardholder.hicardinterface.HiCardQueryListener;
import com.huawei.hicardholder.hicardinterface.HiCardSubscribeListener;
import com.huawei.hicardholder.hicardinterface.HiCardUpdatedListener;
import com.huawei.hicardholder.hicardinterface.NotifyCallback;
import com.huawei.hicardholder.hicardinterface.QueryCallback;
import com.huawei.hicardholder.util.AppUtils;
import com.huawei.hicardholder.util.ConvertUtils;
import com.huawei.hicardholder.util.EnvironmentUtil;
import com.huawei.hicardholder.util.ScreenUtils;
import com.huawei.propertycore.common.log.LogUtil;
import com.huawei.rview.RView;
import com.huawei.rview.RViewManager;
import com.huawei.rview.exception.InvalidPropertyValueException;
import com.huawei.rview.exception.InvalidResourceIdException;
import com.huawei.rview.exception.InvalidStateException;
import com.huawei.rview.exception.RViewException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context only weakly, so most methods check isContextNull before use and return their
 * failure value (-1, false, null or an empty list) once the context has been collected.
 */
class HiCardHolderManagerImpl {
    private static final String TAG = "HiCardHolderManagerImpl";

    /**
     * Delay between attempts of registerQueryHiCardsCallback while the service is unavailable;
     * with the cap of 20 attempts this spans about 19 × 300 ms ≈ 5.7 s of delays.
     */
    private static final int TIME_WAIT_INTEVAL_MSEC_300 = 300;

    private static final int TIME_WAIT_INTEVAL_MSEC = 20;

    private static final int TIME_WAIT_CYCLES = 50;

    /**
     * 60 000 ms, the lifetime of every uuid-keyed callback entry; a reply that arrives after its
     * entry has been removed finds no callback and is dropped.
     */
    private static final long ONE_MINUTE_MILLIONS = 60 * 1000L;

    /**
     * Volatile because onServiceConnected writes it on the main thread while request methods and
     * the polling loop in getService read it from other threads and must see the new binder.
     */
    private volatile IHolderConnection mService;

    /**
     * Set only after a successful bind; unbindService refuses to run while it is false, so
     * unbinding without a prior bind returns -1 instead of calling the platform.
     */
    private volatile boolean mIsBound;

    private WeakReference<Context> mContextReference;

    private HiCardInstrument mHiCardInstrument;

    private RViewManager mRviewManager;

    private HiCardUpdatedListener mHiCardUpdatedListener;

    /**
     * Runs on a HandlerThread started in the constructor and is used only for the delayed cleanup
     * tasks, so those tasks run even when the caller's thread has no Looper.
     */
    private Handler mWorkerHandler;

    /**
     * Pending getHiCardsAsync listeners keyed by uuid; an entry is removed after its first reply
     * in onQueryHiCards or by the one-minute task, whichever comes first.
     */
    private HashMap<String, HiCardQueryListener> mHiCardQueryListenerMap = new HashMap<>(15);

    /**
     * Guarded by its own monitor, which also covers mQueryTimeMap; returnQuery only reads entries,
     * so they are deleted solely by the one-minute task scheduled in query.
     */
    private HashMap<String, QueryCallback> mQueryCallbackMap = new HashMap<>(15);

    /**
     * Start time of each pending query, added and removed together with its mQueryCallbackMap
     * entry under that map's lock.
     */
    private HashMap<String, Long> mQueryTimeMap = new HashMap<>(15);

    /**
     * Notify callbacks keyed by uuid; as with queries, only the one-minute task removes them, and
     * returnNotify only reads them.
     */
    private HashMap<String, NotifyCallback> mNotifyCallbackMap = new HashMap<>(15);

    /**
     * Keyed by the callback's toString(), so registering the same callback object twice replaces
     * the earlier wrapper; this map is read and written without a lock.
     */
    private HashMap<String, HiCardSubscribeListener> mHiCardSubscribeListenerMap = new HashMap<>(15);

    /**
     * Counts failed attempts of registerQueryHiCardsCallback while the service is unavailable; it
     * returns to 0 only when an attempt gets past the connection check.
     */
    private int mRegisterQueryHiCardsCallbackTimes = 0;

    /**
     * Only prepares state and starts the worker thread; it does not bind, so the service is first
     * requested by initHolderConnection or by getService.
     */
    public HiCardHolderManagerImpl(Context context) {
        mContextReference = new WeakReference<>(context);
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mWorkerHandler = new Handler(handlerThread.getLooper());
        mHiCardInstrument = new HiCardInstrument();
        mRviewManager = RViewManager.getInstance();
        EnvironmentUtil.setHolderContext(context);
        ScreenUtils.initScreenInfo(context);
    }

    /**
     * Only sets or clears mService; mIsBound stays true after onServiceDisconnected because a
     * BIND_AUTO_CREATE binding stays registered and the system can call onServiceConnected again.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            LogUtil.i(TAG, "onServiceConnected: " + className);
            mService = IHolderConnection.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtil.i(TAG, "onServiceDisconnected: " + className);
            mService = null;
        }
    };

    /**
     * One stub instance is passed with every remote call; its methods run on binder threads, so
     * the listeners they call run off the main thread.
     */
    private final IHolderConnectionCallback.Stub mServiceCallback = new IHolderConnectionCallback.Stub() {
        @Override
        public void returnQueryHiCards(String uuid, int retCode, String content) throws RemoteException {
            LogUtil.i(TAG, "returnQueryHiCards get " + retCode);
            onQueryHiCards(uuid, retCode, content);
        }

        @Override
        public void onHiCardsUpdated(String content) {
            LogUtil.i(TAG, "onHiCardsUpdated");
            hiCardsUpdated(content);
        }

        @Override
        public void returnQuery(String uuid, String content, List<String> cardTypeList, int ret) {
            LogUtil.i(TAG, "returnQuery -> result: " + ret);
            // The lookup is done under the lock, but parsing and the callback run after it is
            // released, so a slow callback does not block query or the cleanup task.
            if (mQueryCallbackMap != null) {
                QueryCallback queryCallback;
                synchronized (mQueryCallbackMap) {
                    queryCallback = mQueryCallbackMap.get(uuid);
                }
                if (queryCallback != null) {
                    List<HiCard> hiCardList = mHiCardInstrument.parseHiCard(content);
                    queryCallback.returnQuery(ret, hiCardList);
                } else {
                    LogUtil.w(TAG, "IQueryCallback is null");
                }
            } else {
                LogUtil.w(TAG, "QueryCallbackMap is null");
            }
        }

        @Override
        public void onHiCardsTypeUpdated(String content) {
            LogUtil.i(TAG, "onHiCardsTypeUpdated");
            // mHiCardUpdatedListener is set by registerQueryHiCardsCallback; until then type
            // updates, like card updates in hiCardsUpdated, are ignored.
            if (mHiCardUpdatedListener != null) {
                mHiCardUpdatedListener.callbackCardType();
            }
        }

        @Override
        public void returnNotify(String uuid, int action, int ret) throws RemoteException {
            LogUtil.i(TAG, "returnNotify -> method id: " + action + ";result: " + ret);
            if (mNotifyCallbackMap != null) {
                NotifyCallback notifyCallback;
                synchronized (mNotifyCallbackMap) {
                    notifyCallback = mNotifyCallbackMap.get(uuid);
                }
                // A uuid that expired or was never registered leaves notifyCallback null, and the
                // reply is dropped without logging.
                if (notifyCallback != null) {
                    notifyCallback.returnNotify(action, ret);
                }
            }
        }

        @Override
        public void onHiCardUnSubscribe(String type, boolean success) throws RemoteException {
            LogUtil.i(TAG, "onHiCardUnSubscribe: " + type);
            hiCardUnSubscribe(type, success);
        }

        @Override
        public void onHiCardSubscribe(String type, boolean success) throws RemoteException {
            LogUtil.i(TAG, "onHiCardSubscribe -> type: " + type);
            hiCardSubscribe(type, success);
        }
    };

    /**
     * Setting the package makes the intent resolve only to the service in that package; a true
     * result means only that the bind was accepted, because mService arrives later in
     * onServiceConnected.
     */
    private boolean bindService() {
        if (isContextNull()) {
            return false;
        }
        Intent intent = new Intent("com.huawei.hicard.hicardservice");
        intent.setPackage("com.huawei.hicard");
        LogUtil.i(TAG, "bindService -> mService: " + mService);
        boolean bound = mContextReference.get().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (bound) {
            mIsBound = true;
        }
        return bound;
    }

    /**
     * @return 0 - succeed, -1 - failed
     */
    private int unbindService() {
        // to check unbind invalid service
        if (isContextNull() || !mIsBound) {
            LogUtil.e(TAG, "Context is null or service is not bound, can't unbind service");
            return -1;
        }
        LogUtil.i(TAG, "unbindService");
        // mService is cleared here because the platform does not call onServiceDisconnected when
        // the client itself unbinds.
        mContextReference.get().unbindService(mConnection);
        mIsBound = false;
        mService = null;
        return 0;
    }

    /**
     * Returns the subscription types owned by this app, sorted by their "_id" value from highest
     * to lowest, or an empty list when there are no types or no context.
     */
    public List<HiSubscription> getAllSubscriptionType(String accountId) {
        List<HiSubscription> hiSubscriptionList = new ArrayList<>();
        List<String> cardTypes = getCardTypeList(accountId);
        if (cardTypes.isEmpty() || isContextNull()) {
            LogUtil.e(TAG, "getAllSubscriptionType -> cardTypeList is null");
            return hiSubscriptionList;
        }
        int size = cardTypes.size();
        String packageName = mContextReference.get().getPackageName();
        TreeMap<Integer, HiSubscription> hiSubscriptionTreeMap = new TreeMap<>();
        // Walking from the last entry to the first means that for duplicate ids the earliest entry
        // in the list is put last and wins: for ids [3, 5, 3], index 2 is put, then 5, then index
        // 0 overwrites id 3, giving [5, first 3].
        for (int i = size - 1; i >= 0; i--) {
            try {
                JSONObject jsonObject = new JSONObject(cardTypes.get(i));
                // An entry without "_id" passes the string "-1" to ConvertUtils.stringToInt, so
                // such entries all share one key and overwrite each other.
                int id = ConvertUtils.stringToInt(jsonObject.optString("_id", String.valueOf(-1)));
                HiSubscription subscription = parseSubscription(jsonObject, packageName);
                if (subscription != null) {
                    hiSubscriptionTreeMap.put(id, subscription);
                }
            } catch (JSONException ex) {
                LogUtil.e(TAG, "getAllSubscriptionType -> JSONException: " + ex.getMessage());
                // A malformed entry stops the loop, so the entries after it in the list, already
                // put into the map because of the reverse walk, are kept and those before it are
                // lost.
                break;
            }
        }
        // descendingMap turns the TreeMap's ascending key order into highest-id-first order.
        Set<Map.Entry<Integer, HiSubscription>> entrySet = hiSubscriptionTreeMap.descendingMap().entrySet();
        for (Map.Entry<Integer, HiSubscription> ite : entrySet) {
            HiSubscription hiSubscription = ite.getValue();
            if (hiSubscription != null) {
                hiSubscriptionList.add(hiSubscription);
            }
        }
        LogUtil.i(TAG, "getAllSubscriptionType -> subscription list count: " + hiSubscriptionList.size());
        return hiSubscriptionList;
    }

    /**
     * Both maps are cleared under the one lock that query uses to fill them, so they never
     * disagree about which uuids are pending.
     */
    private void deleteQueryCallbackMap(String uuid) {
        synchronized (mQueryCallbackMap) {
            mQueryCallbackMap.remove(uuid);
            mQueryTimeMap.remove(uuid);
        }
    }

    private void deleteNotifyCallbackMap(String uuid) {
        synchronized (mNotifyCallbackMap) {
            mNotifyCallbackMap.remove(uuid);
        }
    }

    private boolean isContextNull() {
        if (mContextReference == null || mContextReference.get() == null) {
            LogUtil.e(TAG, "Context is null");
            return true;
        }
        return false;
    }

    /**
     * Goes through getService, so on a non-main thread this check can start a bind and block for
     * up to about one second.
     */
    private boolean isServiceConnected() {
        if (getService() == null) {
            LogUtil.e(TAG, "isServiceConnected -> mService is null");
            return false;
        }
        return true;
    }

    /**
     * Returns the raw JSON strings of all card types for the account; the result is never null and
     * is empty on a null account, no connection, or a remote failure.
     */
    private List<String> getCardTypeList(String accountId) {
        List<String> cardTypes = new ArrayList<>(15);
        if (accountId == null) {
            LogUtil.e(TAG, "accountId is null");
            return cardTypes;
        }
        if (!isServiceConnected()) {
            return cardTypes;
        }
        try {
            List<String> serviceCardTypes = mService.getAllCardType(accountId);
            if (serviceCardTypes != null) {
                cardTypes.addAll(serviceCardTypes);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getCardTypeList -> RemoteException: " + e.getMessage());
        }
        LogUtil.i(TAG, "getCardTypeList -> cardTypes list count: " + cardTypes.size());
        return cardTypes;
    }

    /**
     * Wraps the public callback in a listener from HolderFactory; a null callback is ignored.
     */
    public void registerHiCardSubscribeCallback(GetCards.HiCardSubscribeCallback callback) {
        HolderFactory holderFactory = new HolderFactory();
        if (callback != null) {
            LogUtil.i(TAG, "registerHiCardSubscribeCallback");
            mHiCardSubscribeListenerMap.put(callback.toString(), holderFactory.createSubscribeApi(callback));
        }
    }

    /**
     * Removal matches by toString(), so it needs the same callback object, or one with the same
     * toString(), that was registered.
     */
    public void unRegisterHiCardSubscribeCallback(GetCards.HiCardSubscribeCallback callback) {
        if (callback != null) {
            LogUtil.i(TAG, "unRegisterHiCardSubscribeCallback");
            mHiCardSubscribeListenerMap.remove(callback.toString());
        }
    }

    /**
     * Content is parsed only when a listener exists, so no work is done for updates nobody listens
     * to.
     */
    private void hiCardsUpdated(String content) {
        if (mHiCardUpdatedListener != null) {
            List<HiCard> hiCardList = mHiCardInstrument.parseHiCard(content);
            mHiCardUpdatedListener.callbackHiCard(hiCardList);
        }
    }

    /**
     * initHolderConnection
     *
     * @return boolean, initHolderConnection mConnection is true
     */
    public boolean initHolderConnection() {
        // A true result means only that the bind was accepted; calls made before
        // onServiceConnected still fall back to getService's wait.
        LogUtil.i(TAG, "initHolderConnection");
        return bindService();
    }

    /**
     * destroyHolderConnection
     *
     * @return destroy holder connection result
     */
    public int destroyHolderConnection() {
        LogUtil.i(TAG, "destroyHolderConnection");
        return unbindService();
    }

    /**
     * query card detail info by map
     *
     * @param accountId     the account id
     * @param cardTypes     the cardTypeList string
     * @param attributemaps map install the info
     * @param valueBundle   the bundle install info
     * @param callback      the callback
     * @return query api return index
     */
    public int query(String accountId, final List<String> cardTypes, List<Bundle> attributemaps,
        Bundle valueBundle, QueryCallback callback) {
        // Returns -1 when there is no connection or context or when the remote call throws;
        // otherwise it returns the index given by the service.
        int index = -1;
        if (!isServiceConnected() || isContextNull()) {
            return index;
        }
        // The uuid is the app name with a random UUID appended, for example "<appName>" + "1b4e…",
        // so it is unique per request and shows which app made it.
        final String uuid = AppUtils.getAppName(mContextReference.get()) + UUID.randomUUID().toString();
        LogUtil.i(TAG, "query cardType: " + cardTypes.toString());
        try {
            // The callback is stored before the remote call, so a reply that arrives immediately
            // on a binder thread still finds it.
            synchronized (mQueryCallbackMap) {
                mQueryCallbackMap.put(uuid, callback);
                mQueryTimeMap.put(uuid, System.currentTimeMillis());
            }
            Bundle attributes = AppUtils.getHolderAttributesInfo(mContextReference.get(), valueBundle);
            index = getService().query(uuid, accountId, cardTypes, attributemaps, attributes, mServiceCallback);
        } catch (RemoteException e) {
            LogUtil.i(TAG, "query RemoteException: " + e.getMessage());
        }
        // Scheduled even when the remote call threw, so every entry added above is removed after
        // one minute whether or not a reply came.
        mWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteQueryCallbackMap(uuid);
            }
        }, ONE_MINUTE_MILLIONS);
        return index;
    }

    /**
     * notify supplier transaction
     *
     * @param typeCode the type code
     * @param values   the value bundle install info
     * @param callback the callback
     * @return notify api return index
     */
    public int notifySupplier(String typeCode, final Bundle values, final NotifyCallback callback) {
        LogUtil.i(TAG, "notifySupplier -> supplierName: " + typeCode);
        int index = -1;
        // Unlike query, a null callback is rejected here before any uuid is created or entry
        // stored.
        if (!isServiceConnected() || isContextNull()) {
            return index;
        }

        if (callback == null) {
            LogUtil.e(TAG, "notifySupplier: callback is null");
            return index;
        }
        // Built the same way as in query; the uuid is sent to the service and comes back in
        // returnNotify to find this callback.
        final String uuid = AppUtils.getAppName(mContextReference.get()) + UUID.randomUUID().toString();
        try {
            synchronized (mNotifyCallbackMap) {
                mNotifyCallbackMap.put(uuid, callback);
            }
            Bundle attributes = AppUtils.getHolderAttributesInfo(mContextReference.get(), values);
            index = mService.notifySupplier(uuid, typeCode, attributes, mServiceCallback);
            LogUtil.i(TAG, "notifySupplier -> to Service subscribe");
        } catch (RemoteException e) {
            LogUtil.i(TAG, "notifySupplier -> to Service subscribe exception: " + e.getMessage());
        }

        mWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteNotifyCallbackMap(uuid);
            }
        }, ONE_MINUTE_MILLIONS);
        return index;
    }

    /**
     * subscribe card detail info by map
     *
     * @param cardTypes     the cardTypeList string
     * @param attributemaps map install the info
     * @param valueBundle   the bundle install info
     * @return subscribe result
     */
    public boolean subscribe(List<String> cardTypes, List<Bundle> attributemaps, Bundle valueBundle) {
        // A synchronous call whose boolean comes straight from the service; false also covers no
        // connection, no context and a remote exception.
        boolean result = false;
        if (!isServiceConnected() || isContextNull()) {
            return false;
        }
        try {
            Bundle attributes = AppUtils.getHolderAttributesInfo(mContextReference.get(), valueBundle);
            result = mService.subscribe(cardTypes, attributemaps, attributes);
            LogUtil.i(TAG, "Subscribe by card type, cardTypes: " + cardTypes.toString());
        } catch (RemoteException e) {
            LogUtil.e(TAG, "Subscribe by card type error: " + e.getMessage());
        }
        return result;
    }

    /**
     * subscribe card detail info by map and unique id
     *
     * @param cardTypes     the cardTypeList string
     * @param attributemaps map install the info
     * @param values        the bundle install info
     * @return subscribe result
     */
    public boolean subscribeByUid(List<String> cardTypes, List<Bundle> attributemaps, Bundle values) {
        boolean result = false;
        if (!isServiceConnected() || isContextNull()) {
            return result;
        }
        try {
            LogUtil.i(TAG, "subscribeByUid -> cardType: " + cardTypes);
            Bundle attributes = AppUtils.getHolderAttributesInfo(mContextReference.get(), values);
            result = mService.subscribe(cardTypes, attributemaps, attributes);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "subscribeByUid -> RemoteException: " + e.getMessage());
        }
        return result;
    }

    /**
     * unsubscribe by type
     *
     * @param typeCode the cardTypeList string
     * @param values   the bundle install info
     * @return unsubscribe result
     */
    public boolean unsubscribeByType(List<String> typeCode, Bundle values) {
        // typeCode lists the card types to drop; the remote result is returned as is, false on any
        // failure before or during the call.
        boolean result = false;
        if (!isServiceConnected() || isContextNull()) {
            return result;
        }
        try {
            LogUtil.i(TAG, "unsubscribeByType -> types: " + typeCode.toString());
            Bundle attributes = AppUtils.getHolderAttributesInfo(mContextReference.get(), values);
            result = mService.unsubscribeByType(typeCode, attributes);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unsubscribeByType -> exception: " + e.getMessage());
        }
        return result;
    }

    /**
     * unsubscribe by uuid .
     *
     * @param cardType card type
     * @param values   the bundle info
     * @param uidCode  uid
     * @return unsubscribe result
     */
    public boolean unsubscribeByUid(List<String> cardType, Bundle values, List<String> uidCode) {
        // Passes both the card types and the uid list to the service together with the holder
        // attributes built from values.
        boolean result = false;
        if (!isServiceConnected() || isContextNull()) {
            return result;
        }
        try {
            LogUtil.i(TAG, "unsubscribeByUid");
            Bundle attributes = AppUtils.getHolderAttributesInfo(mContextReference.get(), values);
            result = mService.unsubscribeByUid(cardType, attributes, uidCode);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "unsubscribeByUid -> Exception: " + e.getMessage());
        }
        return result;
    }

    /**
     * Expects a JSON array whose elements are JSON object strings; empty elements are skipped, and
     * the first parse or resource-id failure ends the loop and keeps the views built so far. For
     * ["{…valid…}", "", "{…bad…}"], the result holds one view.
     */
    private List<RView> parseRviews(Context context, String content) {
        List<RView> rViewList = new ArrayList<>();
        LogUtil.i(TAG, "parseRViews");
        if (TextUtils.isEmpty(content)) {
            LogUtil.e(TAG, "parseRViews -> content is null");
            return rViewList;
        }

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(content);
            if (jsonArray.length() == 0) {
                LogUtil.e(TAG, "parseRViews -> hiCardViewJsonArr is empty");
                return rViewList;
            }
            int rViewSize = jsonArray.length();
            for (int index = 0; index < rViewSize; ++index) {
                String rViewStr = jsonArray.optString(index);
                if (!TextUtils.isEmpty(rViewStr)) {
                    RView rView = new RView(context, new JSONObject(rViewStr));
                    rViewList.add(rView);
                }
            }
            return rViewList;
        } catch (JSONException | InvalidResourceIdException e) {
            LogUtil.e(TAG, "parseRViews -> Exception: " + e.getMessage());
            return rViewList;
        }
    }

    /**
     * getViewByHiCard
     *
     * @param context   the context
     * @param hiCard    hiCard info
     * @param useCache  useCache
     * @param callback callback
     * @return result view
     */
    public View getViewByHiCard(Context context, HiCard hiCard, boolean useCache, ViewCallback callback) {
        // Builds a view for every qualifying RView but returns only the last one built, because
        // result is overwritten in the loop; with two qualifying entries the second one's view is
        // returned.
        LogUtil.i(TAG, "getViewByHiCard -> thread: " + Thread.currentThread().getName());
        View result = null;
        if (hiCard == null || isContextNull()) {
            LogUtil.e(TAG, "getViewByHiCard -> hicard is null");
            return result;
        }

        List<RView> rViewList = parseRviews(context, hiCard.getContent());
        if (rViewList == null) {
            LogUtil.e(TAG, "getViewByHiCard -> rViewList is null");
            return null;
        }
        if (useCache) {
            // The cache is refreshed before the loop so that obtain below can find each view by
            // its path.
            mRviewManager.updateCache(context, rViewList, callback);
        }
        for (RView rView : rViewList) {
            RView rvView;
            if (useCache) {
                // In cache mode the cached instance is used and the callback was set by
                // updateCache; otherwise the freshly parsed view gets the callback directly.
                rvView = mRviewManager.obtain(rView.getRvPath());
            } else {
                rView.setHolderCallback(callback);
                rvView = rView;
            }

            // The operation and view type are read from the parsed view even in cache mode, where
            // rvView is the cached instance.
            int operation = rView.getOperation();
            int rViewClickType = rView.getViewType();
            // only operations 101 and 102 with view type 0 produce a view
            if ((operation == 101 || operation == 102)
                    && rViewClickType == 0
                    && rvView != null) {
                try {
                    // A failed apply is logged and the loop moves on, so an earlier successful
                    // result is kept.
                    result = mRviewManager.apply(context, rvView);
                } catch (PackageManager.NameNotFoundException | InvalidStateException
                        | RViewException | InvalidPropertyValueException e) {
                    LogUtil.e(TAG, "getViewByHiCard -> Exception: " + e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * getService
     *
     * @return connected service
     */
    public IHolderConnection getService() {
        // If no binder is held, this starts a bind and, off the main thread, polls for up to
        // TIME_WAIT_CYCLES × TIME_WAIT_INTEVAL_MSEC = 50 × 20 ms, about one second. It still
        // returns null if the connection has not arrived by then, so callers must check the result.
        if (mService == null) {
            // A bind is requested every time mService is null, even when a bind from
            // initHolderConnection is still pending.
            bindService();
            LogUtil.i(TAG, "getService -> HiCardService has Dropped, restart it now...");
            // onServiceConnected is delivered on the main thread, so waiting here would block the
            // very callback that sets mService; on the main thread this returns at once, usually
            // null.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return mService;
            }
            int count = 0;
            while (count < TIME_WAIT_CYCLES) {
                // The thread's own monitor is used as a timed sleep; nothing calls notify on it,
                // so each step lasts the full interval unless the thread is interrupted.
                synchronized (Thread.currentThread()) {
                    try {
                        LogUtil.i(TAG, "getService -> service instance is null, retry count: " + count);
                        Thread.currentThread().wait(TIME_WAIT_INTEVAL_MSEC);
                    } catch (InterruptedException e) {
                        // The interrupt is logged and the loop keeps polling; the thread's
                        // interrupt status stays cleared.
                        LogUtil.e(TAG, "getService -> InterruptedException: " + e.getMessage());
                    }
                }
                if (mService != null) {
                    break;
                }
                count++;
            }
        }
        return mService;
    }

    /**
     * Clears all views cached by RViewManager for this context; later getViewByHiCard calls with
     * caching rebuild them.
     */
    public void clearViewCache() {
        if (!isContextNull()) {
            mRviewManager.destroy(mContextReference.get());
        }
    }

    /**
     * Every registered listener is told the result, and on failure a toast is posted once per
     * listener; with no listeners registered, no toast appears.
     */
    private void hiCardSubscribe(String type, boolean success) {
        if (mHiCardSubscribeListenerMap != null) {
            for (HiCardSubscribeListener hiCardSubscribeListener : mHiCardSubscribeListenerMap.values()) {
                if (hiCardSubscribeListener != null) {
                    hiCardSubscribeListener.subscribeCallback(type, success);
                }
                if (!success && !isContextNull()) {
                    showToast(R.string.hag_subscribe_failed);
                }
            }
        }
    }

    /**
     * Same dispatch as hiCardSubscribe, using the unsubscribe callback and message.
     */
    private void hiCardUnSubscribe(String type, boolean success) {
        if (mHiCardSubscribeListenerMap != null) {
            for (HiCardSubscribeListener hiCardSubscribeListener : mHiCardSubscribeListenerMap.values()) {
                if (hiCardSubscribeListener != null) {
                    hiCardSubscribeListener.unSubscribeCallback(type, success);
                }
                if (!success && !isContextNull()) {
                    showToast(R.string.hag_unsubscribe_failed);
                }
            }
        }
    }

    /**
     * Replies arrive on binder threads, so the toast is posted to the main looper, and the context
     * is checked again when the post runs because it may be collected by then.
     */
    private void showToast(final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isContextNull()) {
                    Toast.makeText(mContextReference.get(), resId, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Registers for card update pushes; while unconnected it retries through new Handler(), which
     * uses the caller's Looper, so the first call must come from a thread that has one. There are
     * at most 20 attempts, and because the counter stays at 20 after giving up, later unconnected
     * calls are not retried until one gets through.
     */
    public void registerQueryHiCardsCallback(Scenes scenes, Condition condition, int maxCount,
        GetCards.HiCardUpdateCallback callback) {
        if (scenes == null) {
            LogUtil.e(TAG, "getHiCardsAsync -> Scenes can not be null");
            return;
        }
        if (!isServiceConnected() || isContextNull()) {
            mRegisterQueryHiCardsCallbackTimes++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRegisterQueryHiCardsCallbackTimes < 20) {
                        registerQueryHiCardsCallback(scenes, condition, maxCount, callback);
                    }
                }
            }, TIME_WAIT_INTEVAL_MSEC_300);
            return;
        }
        mRegisterQueryHiCardsCallbackTimes = 0;
        // maxCount is checked only after the connection check, so an invalid value still resets
        // the retry counter.
        if (maxCount <= 0) {
            LogUtil.e(TAG, "registerQueryHiCardsCallback -> maxCount is invalid:  " + maxCount);
            return;
        }
        try {
            String packageName = mContextReference.get().getPackageName();
            mService.registerQueryHiCardsCallback(packageName, scenes.getTypeCode(), condition, maxCount,
                mServiceCallback);
            // A null callback leaves the previous update listener in place, so earlier
            // registrations keep receiving updates.
            if (callback != null) {
                HolderFactory factory = new HolderFactory();
                mHiCardUpdatedListener = factory.createHiCardUpdatedApi(callback);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "registerQueryHiCardsCallback -> RemoteException: " + e.getMessage());
        }
    }

    public void unRegisterQueryHiCardsCallback() {
    }

    /**
     * Listeners are one-shot: the first reply for a uuid is delivered and the entry is then
     * removed, so later replies for it are dropped.
     */
    private void onQueryHiCards(String uuid, int retCode, String content) {
        if (mHiCardQueryListenerMap != null) {
            HiCardQueryListener listener;
            synchronized (mHiCardQueryListenerMap) {
                listener = mHiCardQueryListenerMap.get(uuid);
            }
            if (listener != null) {
                listener.callback(retCode, mHiCardInstrument.parseHiCard(content));
                removeHiCardQueryListener(uuid);
            }
        }
    }

    /**
     * Asynchronous card fetch; results come back through returnQueryHiCards to onQueryHiCards,
     * which uses the uuid to find the listener created here from callback.
     */
    public void getHiCardsAsync(Scenes scenes, Condition condition, int maxCount,
        GetCards.GetCallback callback) {
        if (scenes == null) {
            LogUtil.e(TAG, "getHiCardsAsync -> Scenes can not be null");
            return;
        }

        if (!isServiceConnected() || isContextNull()) {
            return;
        }

        if (maxCount <= 0) {
            LogUtil.e(TAG, "getHiCardsAsync -> maxCount is invalid, maxCount: " + maxCount);
            return;
        }

        final String uuid = AppUtils.getAppName(mContextReference.get()) + UUID.randomUUID().toString();
        HolderFactory factory = new HolderFactory();
        // The listener is registered before the remote call and stays if that call throws. In that
        // case it stays until the one-minute removal.
        synchronized (mHiCardQueryListenerMap) {
            mHiCardQueryListenerMap.put(uuid, factory.createHiCardQueryApi(callback));
        }
        try {
            String packageName = mContextReference.get().getPackageName();
            mService.getHiCardsAsync(uuid, scenes.getTypeCode(), condition, packageName, maxCount, mServiceCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getHiCardsAsync -> RemoteException: " + e.getMessage());
        }

        mWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeHiCardQueryListener(uuid);
            }
        }, ONE_MINUTE_MILLIONS);
    }

    private void removeHiCardQueryListener(String uuid) {
        synchronized (mHiCardQueryListenerMap) {
            mHiCardQueryListenerMap.remove(uuid);
        }
    }

    /**
     * Synchronous version of getHiCardsAsync; it blocks on the remote call and always returns a
     * non-null list, empty on any failure.
     */
    public List<HiCard> getHiCards(final Scenes scenes, final Condition condition, int maxCount) {
        List<HiCard> hiCardList = new ArrayList<>(15);
        if (!isServiceConnected() || isContextNull()) {
            LogUtil.w(TAG, "getHiCards -> mService or context is null");
            return hiCardList;
        }
        if (maxCount <= 0) {
            LogUtil.e(TAG, "getHiCards -> maxCount is invalid " + maxCount);
            return hiCardList;
        }
        try {
            String packageName = mContextReference.get().getPackageName();
            String content = mService.getHiCards(scenes.getTypeCode(), condition, packageName, maxCount);
            // A null parse result is skipped, so an empty or malformed reply gives an empty list
            // rather than null.
            List<HiCard> parsedHiCardList = mHiCardInstrument.parseHiCard(content);
            if (parsedHiCardList != null) {
                hiCardList.addAll(parsedHiCardList);
            }
        } catch (RemoteException e) {
            LogUtil.e(TAG, "getHiCards -> RemoteException: " + e.getMessage());
        }
        LogUtil.i(TAG, "getHiCards -> count: " + hiCardList.size());
        return hiCardList;
    }

    /**
     * Accepts an entry only when it has a non-empty "subscribe_type", a "subscribe_holder_name"
     * equal to this app's package, and a "subscribe_info" string that parses as a JSON object;
     * otherwise it returns null, which the caller skips.
     */
    private HiSubscription parseSubscription(JSONObject jsonObject, String currentPackageName) {
        HiSubscription subscription = null;
        if (jsonObject == null) {
            LogUtil.e(TAG, "parseSubscription -> jsonObject is null");
            return subscription;
        }
        String type = jsonObject.optString("subscribe_type", "");
        if (TextUtils.isEmpty(type)) {
            LogUtil.e(TAG, "parseSubscription -> subscription type is empty");
            return subscription;
        }
        String holderPackageName = jsonObject.optString("subscribe_holder_name", "");
        String infoValue = jsonObject.optString("subscribe_info", "");
        if (TextUtils.isEmpty(infoValue) || TextUtils.isEmpty(holderPackageName)
            || !TextUtils.equals(holderPackageName, currentPackageName)) {
            return subscription;
        }
        JSONObject infoJsonObject = null;
        try {
            infoJsonObject = new JSONObject(infoValue);
        } catch (JSONException ex) {
            LogUtil.e(TAG, "parseSubscription -> JSONException: " + ex.getMessage());
        }
        if (infoJsonObject == null) {
            LogUtil.e(TAG, "parseSubscription -> infoJson is null");
            return subscription;
        }

        subscription = new HiSubscription();
        subscription.setType(jsonObject.optString("subscribe_type", ""));
        // Only the exact string "true" counts; "TRUE", "1" or a missing field all give false.
        subscription.setDefaultCheck(jsonObject.optString("default_check", "").equals("true"));
        subscription.setIntentPackage(jsonObject.optString("intent_package", ""));
        subscription.setIntentAction(jsonObject.optString("intent_action", ""));

        // to parse info json
        subscription.setTypeName(infoJsonObject.optString("type_name", ""));
        subscription.setSubTypeName(infoJsonObject.optString("sub_type_name", ""));
        subscription.setDescription(infoJsonObject.optString("description", ""));
        subscription.setIconUrl(infoJsonObject.optString("icon_url", ""));
        subscription.setNewType(infoJsonObject.optBoolean("is_new_type", false));

        return subscription;
    }
}
