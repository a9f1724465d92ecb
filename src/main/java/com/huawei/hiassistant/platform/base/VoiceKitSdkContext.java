package com.huawei.hiassistant.platform.base;

import android.os.Bundle;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK运行参数：接入方通过Intent/Bundle传入的通用、识别、播报与可见参数，以及运行中更新的值。
 * get按识别、播报、可见、通用的顺序查找。
 */
public class VoiceKitSdkContext {
    private final Map<String, Object> commonContexts = new ConcurrentHashMap<>();

    private final Map<String, Object> recognizeContexts = new ConcurrentHashMap<>();

    private final Map<String, Object> ttsContexts = new ConcurrentHashMap<>();

    private final Map<String, Object> visibleContexts = new ConcurrentHashMap<>();

    private VoiceKitSdkContext() {
    }

    private static class InstanceHolder {
        private static final VoiceKitSdkContext INSTANCE = new VoiceKitSdkContext();
    }

    public static VoiceKitSdkContext getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Object get(String key) {
        if (key == null) {
            return null;
        }
        if (recognizeContexts.containsKey(key)) {
            return recognizeContexts.get(key);
        }
        if (ttsContexts.containsKey(key)) {
            return ttsContexts.get(key);
        }
        if (visibleContexts.containsKey(key)) {
            return visibleContexts.get(key);
        }
        return commonContexts.get(key);
    }

    public <T> Optional<T> get(String key, Class<T> clazz) {
        return cast(get(key), clazz);
    }

    public <T> Optional<T> getRecognizeContext(String key, Class<T> clazz) {
        return key == null ? Optional.empty() : cast(recognizeContexts.get(key), clazz);
    }

    public <T> Optional<T> getVisibleContext(String key, Class<T> clazz) {
        return key == null ? Optional.empty() : cast(visibleContexts.get(key), clazz);
    }

    /**
     * 运行中更新的值，null表示删除
     *
     * @param key 键
     * @param value 值
     */
    public void update(String key, Object value) {
        put(commonContexts, key, value);
    }

    public void setCommonParam(String key, Object value) {
        put(commonContexts, key, value);
    }

    public void setCommonParams(Bundle bundle) {
        putAll(commonContexts, bundle);
    }

    public void setRecognizeParams(Bundle bundle) {
        putAll(recognizeContexts, bundle);
    }

    public void setRecognizeParam(String key, Object value) {
        put(recognizeContexts, key, value);
    }

    public void removeRecognizeContext(String key) {
        if (key != null) {
            recognizeContexts.remove(key);
        }
    }

    public void setTtsParams(Bundle bundle, int ttsMode) {
        putAll(ttsContexts, bundle);
        ttsContexts.put("ttsMode", ttsMode);
    }

    public void setVisibleParam(Bundle bundle) {
        putAll(visibleContexts, bundle);
    }

    public void clearRecognizeContexts() {
        recognizeContexts.clear();
    }

    public void clearTtsContexts() {
        ttsContexts.clear();
    }

    /**
     * 清除某一播报模式的参数，当前保存的不是该模式时不动
     *
     * @param ttsMode 播报模式
     */
    public void clearTtsContexts(int ttsMode) {
        if (Integer.valueOf(ttsMode).equals(ttsContexts.get("ttsMode"))) {
            ttsContexts.clear();
        }
    }

    public void clearVisibleContexts() {
        visibleContexts.clear();
    }

    public void clear() {
        commonContexts.clear();
        recognizeContexts.clear();
        ttsContexts.clear();
        visibleContexts.clear();
    }

    private static <T> Optional<T> cast(Object value, Class<T> clazz) {
        if (clazz == null || !clazz.isInstance(value)) {
            return Optional.empty();
        }
        return Optional.of(clazz.cast(value));
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    private static void putAll(Map<String, Object> map, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            for (String key : bundle.keySet()) {
                put(map, key, bundle.get(key));
            }
        } catch (RuntimeException e) {
            // 外部传入的Bundle反序列化失败时忽略
            return;
        }
    }
}
