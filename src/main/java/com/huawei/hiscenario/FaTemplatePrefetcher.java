/*
 * Prefetches FA template details into DataStore by walking content tabs 1 to 4, one request at a
 * time. refreshIfStale starts the walk on a background task unless the stored timestamp is recent
 * enough. For each tab the brief is queried; type 1 leads to a detail request whose callback
 * caches the template and moves to the next tab. The timestamp is stored only after tab 4 has been
 * passed, so any failure leaves the cache counted as stale.
 */
package com.huawei.hiscenario;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.common.util.DataStore;
import com.huawei.hiscenario.common.util.GsonUtils;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaTemplatePrefetcher {
    public static final Logger logger = LoggerFactory.getLogger(FaTemplatePrefetcher.class);

    /**
     * Example: id 42 gives the key TEMPLATE_42, which FaTemplateDetailCallback uses for its
     * DataStore entry.
     */
    public static String buildTemplateKey(long scenarioId) {
        return "TEMPLATE_" + scenarioId;
    }

    /**
     * -1 is the fallback when the chain yields no value, and the walk treats it like any type
     * other than 1.
     */
    public static int readType(JsonObject jsonObject) {
        return ValueChain.ofNullable(jsonObject)
                .map(json -> json.get("type"))
                .map(JsonElement::getAsInt)
                .orElse(-1);
    }

    public static void refreshIfStale() {
        AsyncTask.execute(() -> {
            final DataStore instance = DataStore.getInstance();
            final String cacheTs = instance.getString("faTempDetailCacheTs");
            final boolean notEmpty = !TextUtils.isEmpty(cacheTs);
            // cache is stale after 5 days
            if (notEmpty && System.currentTimeMillis() - Long.parseLong(cacheTs) <= 432000000L) {
                return;
            } else {
                fetchFaBrief(1);
            }
        });
    }

    public static void fetchFaBrief(int tab) {
        // Reaching tab 5 means tabs 1 to 4 have all been passed, so the current time is saved as
        // the cache timestamp.
        if (tab > 4) {
            DataStore.getInstance().putString("faTempDetailCacheTs", String.valueOf(System.currentTimeMillis()));
            return;
        }
        final ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onResponse(Response<String> briefResponse) {
                if (!briefResponse.isOK()) {
                    ResponseLogger.log(briefResponse, logger, "getFaBrief not ok, code is: {}");
                    return;
                }

                try {
                    final String briefBody = briefResponse.getBody();
                    final JsonObject briefObject = GsonUtils.fromJson(briefBody, JsonObject.class);
                    final int faType = FaTemplatePrefetcher.readType(briefObject);
                    // For any other type the walk moves on to the next tab here, and no detail
                    // request is sent.
                    if (faType != 1) {
                        fetchFaBrief(tab + 1);
                        return;
                    }
                    // The detail callback gets the current tab so that, after caching, it can
                    // continue with tab + 1.
                    final long scenarioId = FaTemplatePrefetcher.readScenarioId(briefObject);
                    NetworkService.proxy()
                            .resourceWithTab(scenarioId, 10000L)
                            .enqueue(new FaTemplateDetailCallback(scenarioId, tab));
                } catch (JsonParseException2 ex) {
                    // A parse error stops the walk without moving on to the next tab or writing
                    // the timestamp.
                    logger.error("getFaBrief not ok, json parse error");
                }
            }

            @Override
            public void onFailure(Throwable th) {
                logger.error("getFaBrief failed");
            }
        };

        NetworkService.proxy().queryFaContent(String.valueOf(tab)).enqueue(callback);
    }

    /**
     * -1L is the fallback when the chain yields no value.
     */
    public static long readScenarioId(JsonObject jsonObject) {
        return ValueChain.ofNullable(jsonObject)
                .map(json -> json.get("scenarioId"))
                .map(JsonElement::getAsLong)
                .orElse(-1L);
    }
}
