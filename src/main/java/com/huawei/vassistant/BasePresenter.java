package com.huawei.vassistant;

/**
 * Basic interface of presenter.
 *
 */
public interface BasePresenter {
    /**
     * Start this presenter.
     */
    void start();
}
