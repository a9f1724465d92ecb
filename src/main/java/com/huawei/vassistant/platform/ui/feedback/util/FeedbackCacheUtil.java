/*
 * Keeps in-memory drafts of feedback input in three static maps, one for each kind of entry: a
 * problem bean, suggestion text and appeal text, each keyed by FeedbackModelType. Callers store an
 * entry with a cache method, read it back with the matching get method and drop it with the
 * matching clear method. The maps live for the life of the process and are shared by every caller.
 */
package com.huawei.vassistant.platform.ui.feedback.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.FeedbackModelType;
import com.huawei.vassistant.platform.ui.feedback.feedbackinfo.ProblemCacheBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题反馈缓存工具类
 *
 */
public class FeedbackCacheUtil {
    private static final String TAG = "FeedbackCacheUtil";
    /**
     * Holds problem drafts by model type; a later put for the same type replaces the earlier bean.
     */
    private static Map<FeedbackModelType, ProblemCacheBean> cacheProblemMap = new HashMap<>();
    private static Map<FeedbackModelType, String> cacheSuggestionMap = new HashMap<>();
    private static Map<FeedbackModelType, String> cacheAppealMap = new HashMap<>();

    private FeedbackCacheUtil() {
    }

    /**
     * 缓存问题反馈问题
     */
    public static void cacheProblem(FeedbackModelType type, ProblemCacheBean data) {
        VaLog.debug(TAG, "cacheProblem: {}, {}", type, data);
        // Unlike the suggestion and appeal methods, this one rejects a null type, so the problem
        // map never holds a null key.
        if (type == null) {
            return;
        }
        if (data == null) {
            return;
        }
        VaLog.debug(TAG, "put");
        cacheProblemMap.put(type, data);
    }

    /**
     * 缓存问题反馈建议
     */
    public static void cacheSuggestion(FeedbackModelType type, String data) {
        VaLog.debug(TAG, "cacheSuggestion: {}, {}", type, data);
        // Null or empty text is ignored rather than stored, so any existing suggestion for this
        // type is kept; the type itself is not checked.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        cacheSuggestionMap.put(type, data);
    }

    /**
     * 缓存申诉信息
     */
    public static void cacheAppeal(FeedbackModelType type, String data) {
        VaLog.debug(TAG, "cacheAppeal: {}, {}", type, data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        cacheAppealMap.put(type, data);
    }

    /**
     * 清除缓存
     */
    public static void clearProblemCache(FeedbackModelType type) {
        // Clearing a type that was never cached leaves the map unchanged.
        if (cacheProblemMap.containsKey(type)) {
            cacheProblemMap.remove(type);
        }
    }

    /**
     * 清除建议的缓存
     */
    public static void clearSuggestionCache(FeedbackModelType type) {
        if (cacheSuggestionMap.containsKey(type)) {
            cacheSuggestionMap.remove(type);
        }
    }

    /**
     * 清除申诉缓存
     */
    public static void clearAppealCache(FeedbackModelType type) {
        if (cacheAppealMap.containsKey(type)) {
            cacheAppealMap.remove(type);
        }
    }

    /**
     * get缓存
     */
    public static ProblemCacheBean getProblemCache(FeedbackModelType type) {
        // Returns null when nothing has been cached for the type, or after it has been cleared.
        return cacheProblemMap.get(type);
    }

    /**
     * get缓存
     */
    public static String getSuggestionCache(FeedbackModelType type) {
        return cacheSuggestionMap.get(type);
    }

    /**
     * get缓存
     */
    public static String getAppealCache(FeedbackModelType type) {
        return cacheAppealMap.get(type);
    }
}
