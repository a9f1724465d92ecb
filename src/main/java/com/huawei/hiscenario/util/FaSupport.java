/*
 * Keeps a local cache of template details for entries listed by the cloud and refreshes it at most
 * once per expiry window. A background task skips all work while the stored timestamp is fresh,
 * and otherwise fetches the list. queryNewTemplateAndCache walks that list one request at a time
 * using the static faCacheIndex. It writes the timestamp only after the last entry.
 */
package com.huawei.hiscenario.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.hiscenario.common.gson.GsonUtilException;
import com.huawei.hiscenario.common.gson.GsonUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.storage.DataStore;
import com.huawei.hiscenario.service.bean.fa.FaCache;
import com.huawei.hiscenario.service.network.NetResultCallback;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.network.httpclient.Response;

import java.util.List;

public class FaSupport {
    private static final String JOB_DONE_KEY = "faTempDetailCacheTs";

    /**
     * 432,000,000 ms is 432,000 s, which is 120 hours or 5 days.
     */
    private static final long EXPIRE = 432_000_000L;

    private static final int FA_NUM = 4;

    private static final String PREFIX = "TEMPLATE_";

    /**
     * Shared across runs and reset to 0 only when a pass reaches the end of the list.
     */
    private static int faCacheIndex = 0;

    public static void checkFaCacheAsync() {
        AsyncTask.execute(() -> {
            if (isCacheExist()) {
                return;
            }
            NetworkService.proxy().queryFaIds().enqueue(new NetResultCallback<String>() {
                @Override
                public void onFailure(Throwable throwable) {
                    FastLogger.error("getFaIds from cloud failed");
                }

                @Override
                public void onNetResponse(Response<String> response) {
                    if (response.isOK()) {
                        FastLogger.info("getFaIds successfully");
                        queryNewTemplateAndCache(getFaCache(response.getBody()));
                    } else {
                        FastLogger.error("getFaIds failed,errorCode={}", response.getCode());
                    }
                }
            });
        });
    }

    /**
     * Example: template id 42 is stored under TEMPLATE_42.
     */
    private static String getCacheName(long templateId) {
        return PREFIX + templateId;
    }

    /**
     * Returns null for an empty body or a parse failure, and the caller treats null like an empty
     * list.
     */
    private static List<FaCache> getFaCache(String response) {
        List<FaCache> cacheList = null;
        try {
            if (!TextUtils.isEmpty(response)) {
                cacheList = GsonUtils.fromJson(response, new TypeToken<List<FaCache>>() {}.getType());
            }
        } catch (GsonUtilException e) {
            FastLogger.error("gson parse faCache error");
        }
        return cacheList;
    }

    @Nullable
    public static String getTemplateCache(long templateId) {
        String cacheName = getCacheName(templateId);
        return DataStore.getInstance().getString(cacheName);
    }

    private static boolean isCacheExist() {
        String currentTime = DataStore.getInstance().getString(JOB_DONE_KEY);
        if (TextUtils.isEmpty(currentTime)) {
            return false;
        }
        // Example: a pass finished 4 days ago skips the fetch, and one finished 6 days ago does
        // not.
        return System.currentTimeMillis() - Long.parseLong(currentTime) <= EXPIRE;
    }

    /**
     * Entries whose faType is not 1 are skipped by recursing directly, and each type-1 entry
     * continues from its network callback. Example with types [2, 1]: index 0 is skipped, index 1
     * is fetched, then index 2 is past the end, so the index resets to 0 and the timestamp is
     * stored.
     */
    private static void queryNewTemplateAndCache(List<FaCache> faCache) {
        if (CollectionUtils.isEmpty(faCache)) {
            FastLogger.error("faCache data is null");
            return;
        }
        if (faCacheIndex > faCache.size() - 1) {
            faCacheIndex = 0;
            DataStore.getInstance().putString(JOB_DONE_KEY, String.valueOf(System.currentTimeMillis()));
            return;
        }
        if (faCache.get(faCacheIndex).getFaType() != 1) {
            faCacheIndex = faCacheIndex + 1;
            queryNewTemplateAndCache(faCache);
            return;
        }
        final long templateId = faCache.get(faCacheIndex).getTemplateId();
        // A failure or non-OK response stops the walk without advancing the index or writing the
        // timestamp, so the next check resumes from this same index.
        NetworkService.proxy().resourceWithTab(templateId, 10_000L).enqueue(new NetResultCallback<String>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastLogger.error("getFaTemplateDetail failed");

            }

            @Override
            public void onNetResponse(Response<String> response) {
                if (response.isOK()) {
                    try {
                        JsonObject content = GsonUtils.fromJson(response.getBody(), JsonObject.class);
                        String detail = GsonUtils.getString(content, "detail");
                        DataStore.getInstance().putString(getCacheName(templateId), detail);
                    } catch (GsonUtilException e) {
                        // A malformed body still advances to the next entry, and only this
                        // template's detail stays unwritten.
                        FastLogger.info("queryNewTemplateAndCache response error");
                    }
                    faCacheIndex = faCacheIndex + 1;
                    queryNewTemplateAndCache(faCache);
                } else {
                    FastLogger.error("getFaTemplateDetail not ok, code is: {}", response.getCode());
                }
            }
        });
    }

}
