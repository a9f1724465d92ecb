package com.huawei.hiscenario;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 懒加载Fragment基类
 */
public abstract class BaseLazyFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger(BaseLazyFragment.class);
    public FrameLayout mRootView = null;

    public boolean mViewCreated = false;
    public boolean mUiInited = false;

    /**
     * Runs at most once per view, either from preloadUi or on the first show after the view
     * exists. mUiInited is reset in onDestroyView, so a recreated view runs it again.
     */
    public abstract void initUi();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returns an empty container; nothing is inflated here.
        this.mRootView = new FrameLayout(this.getContext());
        return this.mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mViewCreated = false;
        this.mUiInited = false;
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Before onViewCreated, showing the fragment does not build the UI.
        if (!hidden && this.mViewCreated && !this.mUiInited) {
            this.initUi();
            this.mUiInited = true;
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mViewCreated = true;
        // A fragment added shown is on show once its view exists, as a hidden one is when it is shown.
        if (!isHidden()) {
            preloadUi();
        }
    }

    /**
     * Builds the UI without waiting to be shown and without checking that the view exists.
     */
    public void preloadUi() {
        if (!this.mUiInited) {
            this.initUi();
            this.mUiInited = true;
        }
    }
}
