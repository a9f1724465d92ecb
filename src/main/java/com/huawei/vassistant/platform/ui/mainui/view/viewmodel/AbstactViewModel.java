/*
 * Base class for content view models. init stores the content view and its presenter in protected
 * fields, and subclasses use those fields when they handle display events. Both fields stay null
 * until init runs, so init must be called before any handler that reads them.
 */
package com.huawei.vassistant.platform.ui.mainui.view.viewmodel;

import com.huawei.vassistant.commonbean.common.UiDisplayParams;
import com.huawei.vassistant.platform.ui.mainui.presenter.content.ContentContract;
import com.huawei.vassistant.platform.ui.mainui.view.ViewModelInterface;

/**
 * 抽象视图模型类
 *
 */
public abstract class AbstactViewModel<T extends UiDisplayParams> implements ViewModelInterface<T> {
    /**
     * 内容视图
     */
    protected ContentContract.View mContentFragment;

    /**
     * 内容视图表现者
     */
    protected ContentContract.Presenter mContentPresenter;

    @Override
    public void init(ContentContract.View contentFragment, ContentContract.Presenter cardBaseAgent) {
        mContentFragment = contentFragment;
        mContentPresenter = cardBaseAgent;
    }
}
