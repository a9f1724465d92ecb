package com.huawei.vassistant;

/**
 * Basic interface of view.
 *
 */
public interface BaseView<T> {
    /**
     * Set presenter.
     *
     * @param presenter presenter
     */
    void setPresenter(T presenter);
}
