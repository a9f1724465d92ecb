package com.huawei.hiscenario;

/**
 * Told when a page should reload what it shows, for example after a pull to refresh.
 */
public interface RefreshListener {
    void onRefresh();
}
