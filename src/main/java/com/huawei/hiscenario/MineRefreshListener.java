package com.huawei.hiscenario;

/**
 * Told when the mine page's card ids were recomputed, so the page can refresh what depends on them.
 */
public interface MineRefreshListener {
    void onRefresh();
}
