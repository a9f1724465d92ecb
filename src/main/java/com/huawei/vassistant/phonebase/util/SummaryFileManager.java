/*
 * Keeps an in-memory map from a file's MD5 string to its summary text, shared through one instance
 * held by the nested holder class. putEntry ignores an empty key or value and overwrites any
 * summary already stored under the same MD5. getEntries returns the map itself, not a copy, so
 * callers see later updates.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Summary文件管理
 *
 */
public class SummaryFileManager {
    public final Map<String, String> entries = new HashMap<String, String>();

    public SummaryFileManager() {
    }

    /**
     * 获取SummaryFileManager单例
     *
     * @return SummaryFileManager
     */
    public static SummaryFileManager getInstance() {
        return SummaryFileManager.SingletonHolder.getInstance();
    }

    /**
     * 获取summary信息
     *
     * @return summary信息
     */
    public Map<String, String> getEntries() {
        return entries;
    }

    /**
     * 添加（文件, summary）信息
     *
     * @param summary 摘要信息
     * @param fileMd5 文件的md5标识
     */
    public void putEntry(String fileMd5, String summary) {
        if (TextUtils.isEmpty(fileMd5) || TextUtils.isEmpty(summary)) {
            return;
        }
        entries.put(fileMd5, summary);
    }

    public static class SingletonHolder {
        /**
         * The instance is created when the holder class is first initialized, which happens on
         * first access through getInstance or this field.
         */
        public static final SummaryFileManager INSTANCE = new SummaryFileManager();

        public static SummaryFileManager getInstance() {
            return INSTANCE;
        }
    }
}
