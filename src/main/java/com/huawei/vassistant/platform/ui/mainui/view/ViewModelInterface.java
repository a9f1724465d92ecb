/*
 * Generic view-model contract: init hands over the content view and presenter, and display
 * receives an int and parameters of type T.
 */
package com.huawei.vassistant.platform.ui.mainui.view;

import com.huawei.vassistant.commonbean.common.UiDisplayParams;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;

public interface ViewModelInterface<T extends UiDisplayParams> {
    void display(int i, T t);

    void init(ContentContract.View view, ContentContract.Presenter presenter);
}
