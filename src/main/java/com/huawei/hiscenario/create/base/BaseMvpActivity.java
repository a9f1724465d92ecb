/*
 * Base activity that pairs a screen with a presenter: subclasses supply it through
 * createPresenter, which onCreateImpl calls once before attaching this activity as the view, and
 * onDestroy detaches it again.
 */
package com.huawei.hiscenario.create.base;

import android.os.Bundle;

import com.huawei.hiscenario.base.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.BasePresenter2;
import com.huawei.hiscenario.MvpView;

/**
 * BaseMvpActivity.
 *
 */
public abstract class BaseMvpActivity<P extends BasePresenter2> extends AutoResizeToolbarActivity implements MvpView {

    protected P presenter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView(this);
    }

    public abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips detaching when creation never assigned a presenter.
        if (presenter == null) {
            return;
        }
        presenter.detachView();
    }
}
