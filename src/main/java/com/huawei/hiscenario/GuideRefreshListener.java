package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.features.guide.GuideRecyclerViewFragment;
import com.huawei.hiscenario.service.bean.GuideNetWorkBean;

/**
 * Pull-to-refresh reloads the product list from page 1; pulling past the end loads the next page.
 */
public class GuideRefreshListener implements OverScrollLayout.OnRefreshListener {
    public final GuideRecyclerViewFragment fragment;

    public GuideRefreshListener(GuideRecyclerViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.currentPage = 1;
        fragment.loadProducts();
    }

    @Override
    public void onLoading() {
        fragment.currentPage++;
        fragment.loadMoreProgressBar.setVisibility(View.VISIBLE);
        fragment.loadProducts();
    }
}
