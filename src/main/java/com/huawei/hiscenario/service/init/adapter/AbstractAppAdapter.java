package com.huawei.hiscenario.service.init.adapter;

/**
 * Host adapter whose optional steps do nothing; a host overrides the ones it needs.
 */
public abstract class AbstractAppAdapter implements AppAdapter {
    @Override
    public String getAmapModuleName() {
        return "";
    }

    @Override
    public String getAmapModuleVersion() {
        return "";
    }

    @Override
    public boolean supportsMagicWindow() {
        return false;
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void bindFgcIfNeeded() {
    }

    @Override
    public void fetchPushTokenIfNeeded() {
    }

    @Override
    public void initAuthRefresherIfNeeded() {
    }

    @Override
    public void initDevFetcherIfNeeded() {
    }

    @Override
    public void initPushRefresherIfNeeded() {
    }
}
