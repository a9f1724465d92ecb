/*
 * Provides a single process-wide entry point for card queries, subscriptions and card views, and
 * passes nearly every call to a HiCardHolderManagerImpl built from the Context given to the first
 * getInstance call. The shorter getHiCards, getHiCardsAsync and registerQueryHiCardsCallback
 * overloads first supply a null Condition, then Scenes.VALIDITY, before reaching the Impl. The
 * only state kept here is the bind callback that bindResult forwards to.
 */
package com.huawei.hicardholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.huawei.hicard.holder.Condition;
import com.huawei.hicardholder.capacity.provider.ViewCallback;
import com.huawei.hicardholder.hicardinterface.GetCards;
import com.huawei.hicardholder.hicardinterface.NotifyCallback;
import com.huawei.hicardholder.hicardinterface.PresenterCards;
import com.huawei.hicardholder.hicardinterface.QueryCallback;
import com.huawei.propertycore.common.log.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class HiCardHolderManager implements GetCards, PresenterCards {

    private static final String TAG = "HiCardHolderManager";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HiCardHolderManager sInstance;

    private BindServiceCallback mBindServiceCallback;
    private HiCardHolderManagerImpl mImpl;

    private HiCardHolderManager(Context context) {
        this.mImpl = new HiCardHolderManagerImpl(context);
    }

    /**
     * Only the Context from the first call is used, and later calls return the existing instance
     * and ignore their argument. The second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static HiCardHolderManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HiCardHolderManager.class) {
                if (sInstance == null) {
                    LogUtil.i(TAG, "Create new HiCardHolderManager instance");
                    sInstance = new HiCardHolderManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Forwards the bind outcome to the registered callback; if none is registered yet, the result
     * is dropped rather than queued.
     */
    public void bindResult(boolean isBound) {
        if (this.mBindServiceCallback != null) {
            this.mBindServiceCallback.bindResult(isBound);
        }
    }

    public void clearViewCache() {
        this.mImpl.clearViewCache();
    }

    public int destroyHolderConnection() {
        return this.mImpl.destroyHolderConnection();
    }

    public List<HiSubscription> getAllSubscriptionItems(String type) {
        return this.mImpl.getAllSubscriptionType(type);
    }

    /**
     * Ends up as getHiCards(Scenes.VALIDITY, null, count) through the Condition overload.
     */
    public List<HiCard> getHiCards(int count) {
        return getHiCards(null, count);
    }

    public void getHiCardsAsync(int count, GetCards.GetCallback callback) {
        getHiCardsAsync(null, count, callback);
    }

    /**
     * Wraps the listener in a ViewCallback bound to the same context, then follows the same Impl
     * path as the ViewCallback overload.
     */
    public View getViewByHiCard(Context context, HiCard card, boolean isDarkMode, PresenterCards.EventListener listener) {
        return this.mImpl.getViewByHiCard(context, card, isDarkMode, new ViewCallback(context, listener));
    }

    public boolean initHolderConnection() {
        return this.mImpl.initHolderConnection();
    }

    public int notifySupplier(String packageName, Bundle bundle, NotifyCallback callback) {
        LogUtil.i(TAG, "HiCardHolderManager notifySupplier");
        return this.mImpl.notifySupplier(packageName, bundle, callback);
    }

    public int query(String packageName, List<String> types, List<Bundle> params, Bundle bundle, QueryCallback callback) {
        return this.mImpl.query(packageName, types, params, bundle, callback);
    }

    /**
     * Only one callback is held, so a new registration replaces the previous one, and passing null
     * stops bindResult from forwarding.
     */
    public void registerBindServiceCallback(BindServiceCallback callback) {
        this.mBindServiceCallback = callback;
    }

    public void registerHiCardSubscribeCallback(GetCards.HiCardSubscribeCallback callback) {
        this.mImpl.registerHiCardSubscribeCallback(callback);
    }

    /**
     * Resolves through the Condition overload to Scenes.VALIDITY with a null Condition.
     */
    public void registerQueryHiCardsCallback(int count, GetCards.HiCardUpdateCallback callback) {
        registerQueryHiCardsCallback(null, count, callback);
    }

    public boolean subscribe(List<String> types, List<Bundle> params, Bundle bundle) {
        return this.mImpl.subscribe(types, params, bundle);
    }

    public boolean subscribeByUid(List<String> types, List<Bundle> params, Bundle bundle) {
        return this.mImpl.subscribeByUid(types, params, bundle);
    }

    public void unRegisterHiCardSubscribeCallback(GetCards.HiCardSubscribeCallback callback) {
        this.mImpl.unRegisterHiCardSubscribeCallback(callback);
    }

    public void unRegisterQueryHiCardsCallback() {
        this.mImpl.unRegisterQueryHiCardsCallback();
    }

    public boolean unsubscribeByType(List<String> types, Bundle bundle) {
        return this.mImpl.unsubscribeByType(types, bundle);
    }

    public boolean unsubscribeByUid(List<String> types, Bundle bundle, List<String> uids) {
        return this.mImpl.unsubscribeByUid(types, bundle, uids);
    }

    /**
     * Sets the scene to VALIDITY and passes the Condition through unchanged, including the null
     * that the count-only overload supplies.
     */
    public List<HiCard> getHiCards(Condition condition, int count) {
        return getHiCards(Scenes.VALIDITY, condition, count);
    }

    public void getHiCardsAsync(Condition condition, int count, GetCards.GetCallback callback) {
        getHiCardsAsync(Scenes.VALIDITY, condition, count, callback);
    }

    public View getViewByHiCard(Context context, HiCard card, boolean isDarkMode, ViewCallback callback) {
        return this.mImpl.getViewByHiCard(context, card, isDarkMode, callback);
    }

    public void registerQueryHiCardsCallback(Condition condition, int count, GetCards.HiCardUpdateCallback callback) {
        registerQueryHiCardsCallback(Scenes.VALIDITY, condition, count, callback);
    }

    public List<HiCard> getHiCards(Scenes scenes, Condition condition, int count) {
        return this.mImpl.getHiCards(scenes, condition, count);
    }

    public void getHiCardsAsync(Scenes scenes, Condition condition, int count, GetCards.GetCallback callback) {
        this.mImpl.getHiCardsAsync(scenes, condition, count, callback);
    }

    public void registerQueryHiCardsCallback(Scenes scenes, Condition condition, int count, GetCards.HiCardUpdateCallback callback) {
        this.mImpl.registerQueryHiCardsCallback(scenes, condition, count, callback);
    }

    /**
     * Callback shape that pairs the view raising an event with the event's JSON payload.
     */
    public interface HiCardViewEventCallback {
        void onEvent(View view, JSONObject event);
    }

    /**
     * Implemented by callers of registerBindServiceCallback; isBound carries the value passed to
     * bindResult.
     */
    public interface BindServiceCallback {
        void bindResult(boolean isBound);
    }
}
