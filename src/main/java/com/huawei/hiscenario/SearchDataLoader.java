package com.huawei.hiscenario;

import android.os.Handler;

import com.huawei.hiscenario.network.service.NetworkService;

/**
 * The search page's requests; the answers reach the page's handler (3000/3001 recommendations,
 * 3002/3003 one page of results).
 */
public final class SearchDataLoader {
    private SearchDataLoader() {
    }

    public static void searchScenarios(Handler handler, String keyword, int pageIndex, int pageSize) {
        NetworkService.proxy().querySearchKeyWord(keyword, pageIndex, pageSize).enqueue(new SearchKeyWordCallback(handler));
    }

    public static void loadRecommendSearchInfo(Handler handler) {
        NetworkService.proxy().querySearchPage().enqueue(new SearchPageCallback(handler));
    }
}
