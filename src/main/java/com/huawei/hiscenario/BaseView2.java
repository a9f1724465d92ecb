package com.huawei.hiscenario;

/**
 * The view side of a page contract (see SpecificTimeContact.View).
 */
public interface BaseView2 extends MvpView {
}
