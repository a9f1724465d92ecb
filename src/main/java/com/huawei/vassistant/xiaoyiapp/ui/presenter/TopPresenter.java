/*
 * Declares an empty presenter interface with no methods to implement.
 */
package com.huawei.vassistant.xiaoyiapp.ui.presenter;

public interface TopPresenter {
}
