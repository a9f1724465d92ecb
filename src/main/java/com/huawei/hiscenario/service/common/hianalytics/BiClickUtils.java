package com.huawei.hiscenario.service.common.hianalytics;

import com.google.gson.JsonObject;

/**
 * Click reports of the discovery pages: opening a card's details and opening the search page.
 */
public final class BiClickUtils {
    private static final String PAGE_DISCOVER = "page_discover_scenario";

    private static final String PAGE_DISCOVER_SECOND = "page_discover_second_page";

    private BiClickUtils() {
    }

    public static void discoveryPageClickEnterDetail(String clickId, String tabId, String tabName,
        String templateId, String title) {
        reportCardClick(clickId, PAGE_DISCOVER, tabId, tabName, templateId, title);
    }

    public static void secondPageClickEnterDetail(String clickId, String tabId, String tabName,
        String templateId, String title) {
        reportCardClick(clickId, PAGE_DISCOVER_SECOND, tabId, tabName, templateId, title);
    }

    public static void clickEnterSearchPage() {
        BiUtils.getHiScenarioClick("click_enter_search_page", PAGE_DISCOVER, BiUtils.getTraceId(), "", "succ",
            "", "");
    }

    /**
     * The content names the tab and the card; the card's template id also goes as the scenario.
     */
    private static void reportCardClick(String clickId, String pageId, String tabId, String tabName,
        String templateId, String title) {
        JsonObject content = new JsonObject();
        content.addProperty("tabId", tabId);
        content.addProperty("tabName", tabName);
        content.addProperty("templateId", templateId);
        content.addProperty("title", title);
        BiUtils.getHiScenarioClick(clickId, pageId, BiUtils.getTraceId(), content.toString(), "succ", "",
            templateId);
    }
}
