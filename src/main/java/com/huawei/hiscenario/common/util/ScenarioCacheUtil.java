package com.huawei.hiscenario.common.util;

import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scene JSON handed between pages in memory rather than in an intent (it may be too large for one):
 * details by card id, scenes for the creator, and any JSON under a fresh id.
 */
public final class ScenarioCacheUtil {
    private static final Map<String, String> DETAILS = new ConcurrentHashMap<>();
    private static final Map<String, String> CREATE_DETAILS = new ConcurrentHashMap<>();

    private ScenarioCacheUtil() {
    }

    public static void cacheScenarioDetail(String cardId, ScenarioDetail detail) {
        if (cardId != null && detail != null) {
            DETAILS.put(cardId, GsonUtils.toJson(detail));
        }
    }

    public static String getDetailStrByCache(String cardId) {
        return cardId == null ? null : DETAILS.get(cardId);
    }

    public static void cacheCreateDetail(String id, String sceneJson) {
        if (id != null && sceneJson != null) {
            CREATE_DETAILS.put(id, sceneJson);
        }
    }

    /**
     * The scene kept for the creator under id; it is handed out once.
     */
    public static String getCreateDetailByCache(String id) {
        return id == null ? null : CREATE_DETAILS.remove(id);
    }

    /**
     * Keeps the scene JSON under a new id, the one the next page reads it by (getDetailStrByCache).
     */
    public static String getIdByDetail(String sceneJson) {
        String id = UUID.randomUUID().toString();
        if (sceneJson != null) {
            DETAILS.put(id, sceneJson);
        }
        return id;
    }
}
