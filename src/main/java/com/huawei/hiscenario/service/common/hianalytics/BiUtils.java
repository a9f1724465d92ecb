package com.huawei.hiscenario.service.common.hianalytics;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.AnalyticsReporter2;
import com.huawei.hiscenario.common.file.SecurityUtils;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the module's analytics events (clicks, page views, delays) and their JSON contents, and
 * keeps the context shared by the events of one flow (the dotting content) and the execution
 * being reported per card.
 */
public final class BiUtils {
    private static final Map<String, String> DOTTING_CONTENT = new ConcurrentHashMap<>();

    private static final Map<String, String> CARD_EXECUTING_INFO = new ConcurrentHashMap<>();

    private BiUtils() {
    }

    /**
     * Reports a click: which control, on which page, its content and the outcome.
     */
    public static void getHiScenarioClick(String clickId, String pageId, String traceId, String content,
        String result, String reason, String scenarioId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("click_id", clickId);
        params.put("page_id", pageId);
        params.put("trace_id", traceId);
        params.put("content", content);
        params.put("result", result);
        params.put("reason", reason);
        params.put("scenario_id", scenarioId);
        report("hiscenario_click", params);
    }

    /**
     * Reports a page shown from start to end.
     */
    public static void getHiScenarioPage(String pageId, String lastPageId, long startTime, long endTime,
        String content, String traceId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page_id", pageId);
        params.put("last_page_id", lastPageId);
        params.put("start_time", String.valueOf(startTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("duration", String.valueOf(endTime - startTime));
        params.put("content", content);
        params.put("trace_id", traceId);
        report("hiscenario_page", params);
    }

    /**
     * Reports a view seen long enough: the view, its page and card, and how long it was seen.
     */
    public static void getHiScenarioExposure(BiExposureBean exposure) {
        getHiScenarioExposure(exposure, "", "");
    }

    public static void getHiScenarioExposure(BiExposureBean exposure, String traceId, String content) {
        if (exposure == null) {
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page_view", exposure.getPageView());
        params.put("page_id", exposure.getPageId());
        params.put("card_id", exposure.getCardId());
        params.put("title", exposure.getTitle());
        params.put("duration", String.valueOf(exposure.getDuration()));
        params.put("trace_id", traceId);
        params.put("content", content);
        report("hiscenario_exposure", params);
    }

    /**
     * Reports a view seen on a page, given field by field.
     */
    public static void getHiScenarioExposure(String pageId, String pageView, String traceId, String content,
        String title, String cardId) {
        getHiScenarioExposure(BiExposureBean.builder().pageId(pageId).pageView(pageView).title(title).cardId(cardId)
            .build(), traceId, content);
    }

    /**
     * The parameters of a monitored request: when it started, its code (act1), whether it
     * succeeded ("T" or "F", act2) and how long it took in all.
     */
    public static LinkedHashMap<String, String> getAllMonitorLinkBiMap(long startTime, int act1, String act2,
        long totalTime) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("start_time", String.valueOf(startTime));
        params.put("act1", String.valueOf(act1));
        params.put("act2", act2);
        params.put("total_time", String.valueOf(totalTime));
        return params;
    }

    /**
     * The parameters of a web page load: the page, when the load started and how long it took.
     */
    public static LinkedHashMap<String, String> getWebBiMap(String url, long startTime, long costTime) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("url", url);
        params.put("start_time", String.valueOf(startTime));
        params.put("cost_time", String.valueOf(costTime));
        return params;
    }

    /**
     * Reports how long something took to open, in milliseconds.
     */
    public static void getHiScenarioOpenDelay(String eventId, long delay) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("delay", String.valueOf(delay));
        report(eventId, params);
    }

    /**
     * Reports the outcome of saving a card's details.
     */
    public static void saveEditCardDetail(String traceId, String result, String errorCode, String scenarioCardId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("trace_id", traceId);
        params.put("result", result);
        params.put("error_code", errorCode);
        params.put("scenario_id", scenarioCardId);
        report("hiscenario_save_card_detail", params);
    }

    private static void report(String eventCode, LinkedHashMap<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        AnalyticsReporter2.getInstance().reportEvent(eventCode, params);
    }

    public static String getTraceId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The page a flow came from; the module's "from" values are page ids already.
     */
    public static String getLastPageIdFromMap(String from, String defaultPageId) {
        return TextUtils.isEmpty(from) ? defaultPageId : from;
    }

    public static void addToDottingContent(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            DOTTING_CONTENT.remove(key);
        } else {
            DOTTING_CONTENT.put(key, value);
        }
    }

    /**
     * Business properties of a clicked view (an ability's id and name...): put into the dotting
     * content, so the events of this flow carry them.
     */
    public static void addViewCustomProperties(View view, Map<String, String> properties) {
        if (view == null || properties == null) {
            return;
        }
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            addToDottingContent(entry.getKey(), entry.getValue());
        }
    }

    public static String getFromDottingContent(String key) {
        String value = key == null ? null : DOTTING_CONTENT.get(key);
        return value == null ? "" : value;
    }

    public static void clearAllDottingContent() {
        DOTTING_CONTENT.clear();
    }

    public static void addToCardExecutingInfo(String scenarioId, String contentUuid) {
        if (scenarioId != null && contentUuid != null) {
            CARD_EXECUTING_INFO.put(scenarioId, contentUuid);
        }
    }

    public static String getFromCardExecutingInfo(String scenarioId) {
        String value = scenarioId == null ? null : CARD_EXECUTING_INFO.get(scenarioId);
        return value == null ? "" : value;
    }

    public static void clearAllCardExecutingInfo() {
        CARD_EXECUTING_INFO.clear();
    }

    /**
     * The scenario id as reports carry it: hashed, never in clear.
     */
    public static String getHmacScenarioId(String scenarioId) {
        return TextUtils.isEmpty(scenarioId) ? "" : SecurityUtils.hashKeyForDisk(scenarioId);
    }

    public static String getContentJson(String scenarioId) {
        return json("scenarioId", scenarioId);
    }

    public static String getContentUuidJson(String uuid) {
        return json("uuid", uuid);
    }

    public static String getContentSearchWordJson(String searchWord) {
        return json("searchWord", searchWord);
    }

    public static String getContentCoolPlayJson(String coolPlayId, String coolPlayName) {
        return json("coolPlayId", coolPlayId, "coolPlayName", coolPlayName);
    }

    public static String getTabIdNameJson(String tabId, String tabName) {
        return json("tabId", tabId, "tabName", tabName);
    }

    public static String getAuthorIdNameJson(String authorId, String authorName) {
        return json("authorId", authorId, "authorName", authorName);
    }

    public static String getFilterKeyName(String filterName) {
        return json("filterName", filterName);
    }

    /**
     * The pairs of the map as one JSON object; null gives "{}".
     */
    public static String getContent(Map<String, String> params) {
        JsonObject object = new JsonObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                object.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return object.toString();
    }

    public static String getSearchHotWords(String hotWord, String tabName) {
        return json("hotWord", hotWord, "tabName", tabName);
    }

    /**
     * A new id for the discovery content loaded now; exposures and clicks report it with their content.
     */
    public static void setBiFreshId() {
        addToDottingContent("freshId", UUID.randomUUID().toString());
    }

    public static String getContentSearchJson(String keyword, String wordType) {
        return json("keyword", keyword, "wordType", wordType);
    }

    public static String getContentPromotionJson(String promotion, String templateId) {
        return json("promotion", promotion, "templateId", templateId);
    }

    public static String getDeepLinkFaJson(String tabId, String templateId) {
        return json("tabId", tabId, "templateId", templateId);
    }

    public static String getContentSearchWithResultJson(String keyword, int resultCount) {
        JsonObject object = new JsonObject();
        object.addProperty("keyword", keyword);
        object.addProperty("resultCount", resultCount);
        return object.toString();
    }

    /**
     * The content of a click from a flow: where it came from and which template it used.
     */
    public static String getContentFromJson(String content, String fromSearch, String templateName,
        String templateId) {
        JsonObject object = new JsonObject();
        object.addProperty("content", content);
        object.addProperty("fromSearch", fromSearch);
        object.addProperty("templateName", templateName);
        object.addProperty("templateId", templateId);
        return object.toString();
    }

    public static String getContentFromJson(String from) {
        return json("from", from);
    }

    private static String json(String... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return object.toString();
    }
}
