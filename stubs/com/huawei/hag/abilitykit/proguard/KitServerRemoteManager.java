// Stand-in for the maker's HAG ability kit KitServerRemoteManager: the client of the ability kit
// server (HarmonyOS service cards). The server is not on this device: init answers SERVICE_UNAVAILABLE,
// no API is supported, and every request reports its callback's failure with that code.
package com.huawei.hag.abilitykit.proguard;

import android.content.Context;

import com.huawei.hag.abilitykit.dispatch.callback.AddToFavoriteCallBack;
import com.huawei.hag.abilitykit.dispatch.callback.DispatchCallBack;
import com.huawei.hag.abilitykit.dispatch.callback.DispatchCommonCallBack;
import com.huawei.hag.abilitykit.dispatch.callback.QueryAbilityInfosCallBack;
import com.huawei.hag.abilitykit.dispatch.callback.QueryDispatchInfoCallBack;

public class KitServerRemoteManager {
    public static final int SERVICE_UNAVAILABLE = -1;

    private static final String UNAVAILABLE = "ability kit server not available";

    private static final KitServerRemoteManager INSTANCE = new KitServerRemoteManager();

    public static KitServerRemoteManager getInstance() {
        return INSTANCE;
    }

    public int init() {
        return SERVICE_UNAVAILABLE;
    }

    public void postInit() {
    }

    public boolean isApiSupported(String apiName) {
        return false;
    }

    public void addToFavorite(Context context, String requestMsg, AddToFavoriteCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE, null);
        }
    }

    public void getAbilitiesByIntents(Context context, String requestMsg, QueryAbilityInfosCallBack callBack) {
        if (callBack != null) {
            callBack.onFailed(SERVICE_UNAVAILABLE, UNAVAILABLE);
        }
    }

    public void getCardViewByAbilityInfo(Context context, String requestMsg, DispatchCallBack callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(SERVICE_UNAVAILABLE, UNAVAILABLE);
        }
    }

    public void getCardViewByIntent(Context context, String requestMsg, DispatchCallBack callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(SERVICE_UNAVAILABLE, UNAVAILABLE);
        }
    }

    public void getDeviceDispatchInfo(String packageName, QueryDispatchInfoCallBack callBack) {
        if (callBack != null) {
            callBack.onQueryFailed(SERVICE_UNAVAILABLE);
        }
    }

    public void getRecommendCardView(Context context, String requestMsg, DispatchCommonCallBack callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(SERVICE_UNAVAILABLE, UNAVAILABLE);
        }
    }

    public void removeFeedback(String speechText) {
    }

    public void reportFeedback(String speechInfo) {
    }

    /** Receipts go to the ability kit server, which is not on this device: dropped. */
    public void reportReceipt(com.huawei.hag.abilitykit.entities.ReceiptMsg receiptMsg) {
    }
}
