/*
 * Tracks whether a fragment is really seen by the user, combining its parent's visibility, its own
 * added, hidden and window-attached state, and the user-visible hint. Lifecycle and visibility
 * callbacks all feed checkVisibility, which recomputes the value and, on a change, notifies
 * registered child fragments and then calls the onVisibilityChanged hook. A child registers with a
 * parent BaseFragment in onAttach and unregisters in onDetach, so changes cascade down nested
 * fragments. The hidden flag is also saved with instance state and reapplied as a hide or show
 * transaction when the fragment is recreated.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.listener.OnFragmentVisibilityChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 基类
 *
 */
public abstract class BaseFragment extends Fragment
        implements View.OnAttachStateChangeListener, OnFragmentVisibilityChangedListener {
    private static final String TAG = "BaseFragment";

    private static final String STATE_SAVE_IS_HIDDEN = "state_save_is_hidden";

    /**
     * Last computed visibility; checkVisibility compares against it and notifies only when it
     * flips.
     */
    protected boolean mIsVisible = false;

    protected boolean mIsViewInit;

    private BaseFragment mParentFragment;

    /**
     * Consulted only when there is no parent BaseFragment; set true in onResume and false in
     * onPause.
     */
    private boolean mIsParentActivityVisible = false;
    protected Context mContext;

    /**
     * Child fragments to notify; created lazily on the first registration.
     */
    private List<OnFragmentVisibilityChangedListener> mVisibilityChangedListeners;

    /**
     * Children are notified before this fragment's own onVisibilityChanged hook runs.
     */
    private void notifyVisibleChanged(boolean visible) {
        if (mVisibilityChangedListeners == null) {
            return;
        }

        for (OnFragmentVisibilityChangedListener listener : mVisibilityChangedListeners) {
            listener.onFragmentVisibilityChanged(visible);
        }
    }

    private void onActivityVisibilityChanged(boolean visible) {
        mIsParentActivityVisible = visible;
        checkVisibility(visible);
    }

    private void processRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && isAdded()) {
            boolean isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            try {
                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                if (isHidden) {
                    ft.hide(this);
                } else {
                    ft.show(this);
                }
                // Allowing state loss lets the restored hide or show apply even after state was
                // saved; an IllegalStateException is only logged.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                VaLog.error(TAG, "processRestoreInstanceState error");
            }
        }
    }

    /**
     * 注册监听
     *
     * @param listener 监听接口
     */
    private void registerListener(@NonNull OnFragmentVisibilityChangedListener listener) {
        if (mVisibilityChangedListeners == null) {
            mVisibilityChangedListeners = new ArrayList<>(3);
        }
        mVisibilityChangedListeners.add(listener);
    }

    /**
     * 取消监听
     *
     * @param listener 监听接口
     */
    private void unRegisterListener(@NonNull OnFragmentVisibilityChangedListener listener) {
        if (mVisibilityChangedListeners == null) {
            return;
        }
        mVisibilityChangedListeners.remove(listener);
    }

    /**
     * Recomputes whether the fragment is visible to the user and notifies listeners on change.
     *
     * @param isVisibleToUser is visible to user
     */
    public void checkVisibility(boolean isVisibleToUser) {
        // Returns early when the hint already matches the stored value, so a repeat onResume while
        // visible does no work; a true hint can still compute false below.
        if (isVisibleToUser == mIsVisible) {
            return;
        }

        boolean isParentVisible = false;
        if (mParentFragment == null) {
            isParentVisible = mIsParentActivityVisible;
        } else {
            isParentVisible = mParentFragment.isRealVisible();
        }
        View view = getView();
        // A window token exists only while the view is attached to a window, so a created but
        // detached view counts as not visible.
        boolean isSelfVisible = isAdded() && !isHidden() && view != null && view.getWindowToken() != null;
        boolean userVisibleHint = getUserVisibleHint();
        // For example, resumed, not hidden and attached but with the user-visible hint false gives
        // false.
        boolean newVisible = isParentVisible && isSelfVisible && userVisibleHint;
        if (newVisible != mIsVisible) {
            mIsVisible = newVisible;
            notifyVisibleChanged(mIsVisible);
            onVisibilityChanged(mIsVisible);
        }
    }

    public boolean isRealVisible() {
        return mIsVisible;
    }

    public boolean isViewInit() {
        return mIsViewInit;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        Fragment fragment = getParentFragment();
        if (fragment instanceof BaseFragment) {
            mParentFragment = (BaseFragment) fragment;
            mParentFragment.registerListener(this);
        }
        // getView() is still null at attach time, so this computes false and notifies nothing;
        // true comes later from onResume or window attachment.
        checkVisibility(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processRestoreInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        if (mParentFragment != null) {
            mParentFragment.unRegisterListener(this);
        }

        // Called after super.onDetach, so isAdded() is false and the result is false;
        // mParentFragment is cleared only after this check.
        super.onDetach();
        checkVisibility(false);
        mParentFragment = null;
    }

    @Override
    public void onFragmentVisibilityChanged(boolean visible) {
        checkVisibility(visible);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        onActivityVisibilityChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        onActivityVisibilityChanged(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        checkVisibility(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Window attach and detach of the root view now drive checkVisibility; mIsViewInit is not
        // reset anywhere in this class.
        view.addOnAttachStateChangeListener(this);
        mIsViewInit = true;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // After the view leaves its window, this fragment no longer gets attach callbacks for that
        // view.
        view.removeOnAttachStateChangeListener(this);
        checkVisibility(false);
    }

    /**
     * Hook for subclasses, called only when the computed visibility actually changes.
     */
    public void onVisibilityChanged(boolean visible) {
        // do nothing
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibility(isVisibleToUser);
    }
}
