package com.huawei.hiscenario;

import com.huawei.hiscenario.discovery.allskills.fragment.DiscoveryAllSkillsTabFragment;
import com.huawei.hiscenario.discovery.view.overscroll.OverScrollLayout;
import com.huawei.hiscenario.network.service.NetworkService;

/**
 * Pulling past the end of a skills tab asks for its next page; the result comes back through the
 * tab's TabSkillsCallback.
 */
public class SkillRefreshListener extends OverScrollLayout.OnRefreshListenerAdapter {
    public final DiscoveryAllSkillsTabFragment fragment;

    public SkillRefreshListener(DiscoveryAllSkillsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoading() {
        if (!fragment.hasMore) {
            fragment.overScrollLayout.loadMoreComplete();
            return;
        }
        fragment.pageIndex++;
        NetworkService.proxy().queryAllSkillsTabCards(fragment.tabId, fragment.pageIndex)
            .enqueue(fragment.new TabSkillsCallback());
    }
}
