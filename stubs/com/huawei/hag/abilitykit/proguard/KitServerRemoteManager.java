// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.proguard.KitServerRemoteManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.proguard;

public class KitServerRemoteManager {
    public static com.huawei.hag.abilitykit.proguard.KitServerRemoteManager getInstance() {
        return new KitServerRemoteManager();
    }

    public boolean isApiSupported(String p0) {
        return false;
    }

    public <R> R init() {
        return null;
    }

    public void postInit() {
    }

    public static void addToFavorite(android.content.Context p0, String p1, com.huawei.hag.abilitykit.dispatch.callback.AddToFavoriteCallBack p2) {
    }

    public static void getAbilitiesByIntents(android.content.Context p0, String p1, com.huawei.hag.abilitykit.dispatch.callback.QueryAbilityInfosCallBack p2) {
        if (p2 != null) {
            p2.onFailed(-1, "unavailable");
        }
    }

    public static void getCardViewByAbilityInfo(android.content.Context p0, String p1, com.huawei.hag.abilitykit.dispatch.callback.DispatchCallBack p2) {
        if (p2 != null) {
            p2.onLoadFailed(-1, "unavailable");
        }
    }

    public static void getCardViewByIntent(android.content.Context p0, String p1, com.huawei.hag.abilitykit.dispatch.callback.DispatchCallBack p2) {
        if (p2 != null) {
            p2.onLoadFailed(-1, "unavailable");
        }
    }

    public static void getDeviceDispatchInfo(String p0, com.huawei.hag.abilitykit.dispatch.callback.QueryDispatchInfoCallBack p1) {
        if (p1 != null) {
            p1.onQueryFailed(-1);
        }
    }

    public static void getRecommendCardView(android.content.Context p0, String p1, com.huawei.hag.abilitykit.dispatch.callback.DispatchCommonCallBack p2) {
        if (p2 != null) {
            p2.onLoadFailed(-1, "unavailable");
        }
    }

    public static void removeFeedback(String p0) {
    }

    public static void reportFeedback(String p0) {
    }
}
