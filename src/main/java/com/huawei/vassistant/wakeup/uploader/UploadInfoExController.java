package com.huawei.vassistant.wakeup.uploader;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * UploadInfoEx Controller
 */
public class UploadInfoExController {
    // UploadInfo缓存
    public static final Map<String, UploadInfoEx> infoCache = new HashMap<>();

    /**
     * Returns the cached entry for a key and creates it on first use. Because every setter here
     * goes through this method, setting any field for a new key adds an entry. HashMap accepts a
     * null key, so null also gets an entry.
     */
    public static UploadInfoEx getOrCreate(String key) {
        // k and key are the same value, so the second argument of createInfo adds nothing.
        return infoCache.computeIfAbsent(key, k -> createInfo(key, k));
    }

    public static UploadInfoEx createInfo(String key, String ignored) {
        return new UploadInfoEx().withKey(key);
    }

    /**
     * 通知完成
     *
     * @param key 键值
     */
    public static void notifyDone(String key) {
        // done is set before the listener runs, so the listener already sees isDone() true. For a
        // key with no listener yet, only the flag is stored; a listener set later is not called.
        getOrCreate(key).setDone(true);
        Optional.ofNullable(getOrCreate(key).getListener()).ifPresent(l -> l.onDone());
    }

    /**
     * remove
     *
     * @param key 键值
     */
    public static void remove(String key) {
        // Null or empty keys are ignored, so an entry cached under either stays in the map.
        if (!TextUtils.isEmpty(key)) {
            infoCache.remove(key);
        }
    }

    /**
     * setUploadPath
     *
     * @param key 键值
     * @param uploadPath 上传路径
     */
    public static void setUploadPath(String key, String uploadPath) {
        getOrCreate(key).setUploadPath(uploadPath);
    }

    /**
     * setStatus
     *
     * @param key 键值
     * @param status 状态
     */
    public static void setStatus(String key, String status) {
        getOrCreate(key).setStatus(status);
    }

    /**
     * setScore
     *
     * @param key 键值
     * @param score 评分
     */
    public static void setScore(String key, String score) {
        getOrCreate(key).setScore(score);
    }

    /**
     * setFilePath
     *
     * @param key 键值
     * @param filePath 文件路径
     */
    public static void setFilePath(String key, String filePath) {
        getOrCreate(key).setFilePath(filePath);
    }

    /**
     * setTime
     *
     * @param key 键值
     * @param time 时间
     */
    public static void setTime(String key, String time) {
        getOrCreate(key).setTime(time);
    }

    /**
     * setText
     *
     * @param key 键值
     * @param text 内容
     */
    public static void setText(String key, String text) {
        getOrCreate(key).setText(text);
    }

    /**
     * setErrorCode
     *
     * @param key 键值
     * @param errorCode 错误码
     */
    public static void setErrorCode(String key, String errorCode) {
        getOrCreate(key).setErrorCode(errorCode);
    }

    /**
     * setListener
     *
     * @param key 键值
     * @param listener 监听器
     */
    public static void setListener(String key, UploadExMsgListener listener) {
        getOrCreate(key).setListener(listener);
    }
}
