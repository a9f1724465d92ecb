/*
 * Converts the reader data held by the cache manager to JSON with Gson and saves it under one
 * fixed key in the app's shared-preferences key-value storage.
 */
package com.huawei.vassistant.reader.data.util;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phonebase.storage.AppSharePrefsKvStorage;
import com.huawei.vassistant.reader.data.cache.CacheManager;

/**
 * 阅读存储工具类
 */
public class ReadDataStorageUtil {
    private static final String READER_ARTICLE_KEY = "reader_article";

    /**
     * 保存文章
     */
    public static void saveArticle() {
        AppSharePrefsKvStorage.getInstance().set(READER_ARTICLE_KEY,
                GsonUtils.toJson(CacheManager.getInstance().getReaderData()));
    }
}
