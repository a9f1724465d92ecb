package com.huawei.hiscenario;

/**
 * A page driven by a BasePresenter2.
 */
public interface MvpView {
}
