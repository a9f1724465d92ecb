package com.huawei.hiassistant.platform.base.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 可见即可说信息缓存：按会话与轮次保存应用上报的可见信息
 */
public class VisibleInfoCacheManager {
    private final Map<String, String> appVisibles = new ConcurrentHashMap<>();

    private VisibleInfoCacheManager() {
    }

    private static class InstanceHolder {
        private static final VisibleInfoCacheManager INSTANCE = new VisibleInfoCacheManager();
    }

    public static VisibleInfoCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 保存可见信息
     *
     * @param key 会话id与轮次id
     * @param visibles 可见信息，空时删除
     */
    public void setAppVisibles(String key, String visibles) {
        if (key == null) {
            return;
        }
        if (visibles == null || visibles.isEmpty()) {
            appVisibles.remove(key);
        } else {
            appVisibles.put(key, visibles);
        }
    }

    /**
     * 取可见信息
     *
     * @param key 会话id与轮次id
     * @return 可见信息，没有时为空串
     */
    public String getAppVisibles(String key) {
        String visibles = key == null ? null : appVisibles.get(key);
        return visibles == null ? "" : visibles;
    }

    public void clear() {
        appVisibles.clear();
    }
}
