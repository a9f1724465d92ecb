/*
 * Fragment base that inflates the layout in layoutResId, then sets up either the toolbar found by
 * toolbarId or the host activity's action bar. onCreateView runs the empty hooks initView,
 * setupToolbar, initData and onViewInflated in that order after inflating. The inflated root is
 * kept in rootView, and findView searches it before the activity. setTitle and setToolbarId update
 * the shared fields that later toolbar setup reads.
 */
package com.huawei.vassistant.platform.ui.common.base;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.R;

import huawei.android.widget.HwToolbar;

/**
 * base fragment
 *
 */
public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";
    /**
     * Set by onCreateView only when layoutResId is nonzero; while it is null, findView searches
     * the activity's views instead.
     */
    public View rootView;

    @LayoutRes
    public int layoutResId = 0;

    @StringRes
    public int titleResId = 0;

    @IdRes
    public int toolbarId = 0;

    public HwToolbar toolbar;

    /**
     * Read by setupToolbar to pick VISIBLE or GONE for the toolbar, or show or hide for the action
     * bar.
     */
    public boolean toolbarVisible = true;

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void initView() {
    }

    @Nullable
    public <T extends View> T findView(@IdRes int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return getActivity().findViewById(id);
    }

    public void onViewInflated() {
    }

    /**
     * Preferably use setLayoutResId(@LayoutRes int layoutResId) to set
     *
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        VaLog.debug(TAG, "onCreateView");

        // With layoutResId left at 0 nothing is inflated and no hooks run, so the return is
        // whatever rootView already holds. initView runs after inflation so it can use findView on
        // the new root, and initData runs after the toolbar is set up.
        if (layoutResId != 0) {
            if (shouldApplyImmersive()) {
                ActivityUtils.setWindowAttributes(getActivity());
            }
            rootView = inflater.inflate(layoutResId, container, false);
            initView();
            setupToolbar();
            initData(savedInstanceState);
            onViewInflated();
        }

        return rootView;
    }

    public final void setupToolbar() {
        Activity activity = getActivity();
        ActionBar actionBar = null;

        if (activity != null) {
            actionBar = activity.getActionBar();
            VaLog.debug(TAG, "Origin actionBar:{}", actionBar);
        }

        // A nonzero toolbarId takes priority over the action bar, and the view is searched in
        // rootView first, then in the activity. When neither has it, setup stops and the action
        // bar is left untouched.
        if (toolbarId != 0) {
            toolbar = findView(toolbarId);
            if (toolbar == null && activity != null) {
                toolbar = activity.findViewById(toolbarId);
            }

            if (toolbar == null) {
                VaLog.warn(TAG, "Not find the toolbar");
                return;
            }

            if (toolbarVisible) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setVisibility(View.GONE);
            }
            VaLog.debug(TAG, "toolbar:{}", toolbar);

            toolbar.setBackgroundResource(R.color.transparent);
            if (titleResId != 0) {
                toolbar.setTitle(titleResId);
            }

            com.huawei.vassistant.platform.ui.common.util.ActivityUtil.setToolBarHeight(getActivity(), toolbar);
        } else if (actionBar != null) {
            VaLog.debug(TAG, "Origin actionBar isShowing:{}", actionBar.isShowing());

            if (titleResId != 0) {
                actionBar.setTitle(titleResId);
            }

            if (toolbarVisible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        } else {
            VaLog.warn(TAG, "actionBar is null");
        }
    }

    public boolean shouldApplyImmersive() {
        return true;
    }

    public void setTitle(@StringRes int titleId) {
        titleResId = titleId;
        if (toolbar != null) {
            toolbar.setTitle(titleId);
        }
    }

    public void setLayoutResId(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setToolbarId(@IdRes int toolbarId) {
        this.toolbarId = toolbarId;
        // Clearing the cached toolbar stops setTitle from writing to the old view; setupToolbar
        // looks up the new id again.
        this.toolbar = null;
    }
}
