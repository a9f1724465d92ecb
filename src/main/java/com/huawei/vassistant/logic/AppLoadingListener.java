package com.huawei.vassistant.logic;

/**
 * Callback for the end of app list loading; the flag reports how the list was loaded.
 */
public interface AppLoadingListener {

    /**
     *  报告应用加载完成
     *
     * @param mode 应用列表加载方式
     */
    public void onLoadCompleted(boolean mode);


}
