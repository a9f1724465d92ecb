package com.huawei.hiscenario.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A BaseFragment that builds its UI lazily: initUi runs once, on the first show after the view
 * exists (or at once through preloadUi).
 */
public abstract class NewLazyFragment extends BaseFragment {
    public boolean mViewCreated = false;
    public boolean mUiInited = false;

    public abstract void initUi();

    @Override
    public void onViewCreatedImpl(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mViewCreated = true;
        if (!isHidden()) {
            preloadUi();
        }
    }

    @Override
    public void onHiddenChangedImpl(boolean isHidden) {
        super.onHiddenChangedImpl(isHidden);
        if (!isHidden && mViewCreated) {
            preloadUi();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mUiInited = false;
    }

    public void preloadUi() {
        if (!mUiInited) {
            initUi();
            mUiInited = true;
        }
    }
}
