/*
 * Keeps a "new" badge deadline for each scenario: a map from scenario id to an expiry time in
 * epoch milliseconds, stored as JSON under the single DataStore key "newScenariosTipsKey". Saving
 * sets a deadline seven days ahead, validity checks compare against the current clock, and
 * expiring or deleting entries rewrites the whole map back to storage. Each write serializes the
 * full map read just before, so the stored value always mirrors one in-memory map. The class also
 * holds a login and network precondition check that shows a toast when it fails.
 */
package com.huawei.hiscenario.mine.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.HiScenario;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.jdk8.StreamX;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardNewTipUtil {
    public static void deleteScenarioCardTips(String scenarioId) {
        Map<String, Long> scenarioTimeMap = getNewTipMapFromCache();
        // Storage is rewritten only when the id was present, so deleting an unknown id causes no
        // write.
        if (scenarioTimeMap.containsKey(scenarioId)) {
            scenarioTimeMap.remove(scenarioId);
            DataStore.getInstance().putString("newScenariosTipsKey", GsonUtils.toJson(scenarioTimeMap));
        }
    }

    /**
     * Mutates the caller's map in place: entries whose deadline is null or not after now are
     * dropped, and a deadline exactly equal to now counts as expired. When nothing expired,
     * storage is left untouched.
     */
    public static void expireNewTipCache(Map<String, Long> tipMap) {
        long nowTime = System.currentTimeMillis();
        List<String> expiredIdList = new ArrayList<>();
        for (Map.Entry<String, Long> entry : tipMap.entrySet()) {
            Long deadlineTime = entry.getValue();
            if (deadlineTime == null || deadlineTime <= nowTime) {
                expiredIdList.add(entry.getKey());
            }
        }
        if (CollectionUtils.isEmpty(expiredIdList)) {
            return;
        }
        // Removal runs after the loop, from the collected ids, because removing from a HashMap
        // while iterating its entrySet would throw ConcurrentModificationException.
        StreamX.stream(expiredIdList).forEach(tipMap::remove);
        DataStore.getInstance().putString("newScenariosTipsKey", GsonUtils.toJson(tipMap));
    }

    public static Map<String, Long> getNewTipMapFromCache() {
        // Starts empty so that a missing or empty stored value, or a parse failure, yields an
        // empty map instead of null.
        Map<String, Long> newTipMap = new HashMap<>();
        String newScenariosStr = DataStore.getInstance().getString("newScenariosTipsKey");
        try {
            if (!TextUtils.isEmpty(newScenariosStr)) {
                newTipMap = GsonUtils.fromJson(newScenariosStr, new TypeToken<Map<String, Long>>() {}.getType());
            }
        } catch (GsonUtilException e) {
            FastLogger.error("gson parse newScenariosStr into Map error");
        }
        return newTipMap;
    }

    public static boolean isScenarioCardTipsValid(String scenarioId, Map<String, Long> idValidMap) {
        Long validTime = idValidMap.get(scenarioId);
        // The deadline must be strictly in the future; a missing id or a deadline at or before now
        // is invalid.
        return validTime != null && validTime > System.currentTimeMillis();
    }

    public static void saveScenarioCardTips(String scenarioId) {
        // Overwrites any earlier deadline for this id; saving at t ms stores t + 604800000, which
        // is 7 × 24 × 3600 × 1000.
        Map<String, Long> idValidMap = getNewTipMapFromCache();
        // tip stays valid for seven days
        idValidMap.put(scenarioId, System.currentTimeMillis() + 604800000L);
        DataStore.getInstance().putString("newScenariosTipsKey", GsonUtils.toJson(idValidMap));
    }

    /**
     * Returns true when a toast was shown and the caller should stop. Login is checked first, so
     * with neither login nor network only the login message appears; false means both checks
     * passed.
     */
    public static boolean showErrorTips(Context context, String loginErrorTip, String networkErrorTip) {
        if (!HiScenario.INSTANCE.tryAccountLoggedIn()) {
            ToastHelper.showToastOffset(loginErrorTip);
            return true;
        }
        if (!HiScenario.INSTANCE.isNetworkInit()) {
            ToastHelper.showToastOffset(networkErrorTip);
            return true;
        }
        return false;
    }
}
