package com.huawei.hiscenario.service.init.adapter;

/**
 * What differs between the host apps the module runs in: names, log place and the helpers
 * each host installs at start.
 */
public interface AppAdapter {
    String getAttachedAppName();

    String getInitBinderName();

    String getLogDir();

    String getLogTag();

    String getAmapModuleName();

    String getAmapModuleVersion();

    boolean supportsMagicWindow();

    void onLogin();

    void bindFgcIfNeeded();

    void fetchPushTokenIfNeeded();

    void initAuthRefresherIfNeeded();

    void initDevFetcherIfNeeded();

    void initPushRefresherIfNeeded();
}
