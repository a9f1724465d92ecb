package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.bean.scene.RankViewBean;
import com.huawei.hiscenario.discovery.secondpage.DiscoverySecondPage2Activity;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;

/**
 * Pull-to-refresh reloads the rank from its first page (21 cards); pulling past the end loads the
 * next page while one is left and no request runs.
 */
public class DiscoverySecondPage2RefreshListener implements OverScrollLayout.OnRefreshListener {
    public final DiscoverySecondPage2Activity activity;

    public DiscoverySecondPage2RefreshListener(DiscoverySecondPage2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageSize = 21;
        activity.new RefreshCallback().loadCards();
    }

    @Override
    public void onLoading() {
        if (activity.loading || !activity.hasMore) {
            activity.overScrollLayout.loadMoreComplete();
            return;
        }
        activity.loadMoreBar.setVisibility(View.VISIBLE);
        activity.new LoadMoreCallback().loadCards();
    }
}
