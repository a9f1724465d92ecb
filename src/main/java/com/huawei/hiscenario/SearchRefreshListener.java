package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.discovery.search.ScenarioSearchActivity;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;

/**
 * Pulling past the end of the search results loads their next page while the server reports more.
 */
public class SearchRefreshListener extends OverScrollLayout.OnRefreshListenerAdapter {
    public final ScenarioSearchActivity activity;

    public SearchRefreshListener(ScenarioSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoading() {
        if (!activity.hasMore) {
            activity.overScrollLayout.loadMoreComplete();
            return;
        }
        activity.currentPage++;
        activity.loadMoreProgressBar.setVisibility(View.VISIBLE);
        activity.loadSearchPage(activity.currentPage);
    }
}
