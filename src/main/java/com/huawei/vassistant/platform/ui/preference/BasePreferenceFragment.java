/*
 * Abstract preference fragment that swaps in this module's layouts and connects the preference
 * list to an over-scroll container. onCreate writes getMyLayoutId into the parent's private layout
 * field by reflection, so the parent builds its view from that layout. onCreateRecyclerView builds
 * the list from a custom layout and uses the fragment's layout manager. onCreateView removes
 * dividers and rounds the root outline. attachOverScrollLayout lets an HwOverScrollLayout ask
 * whether the list is at its top or bottom edge, reading the list's LinearLayoutManager on each
 * query.
 */
package com.huawei.vassistant.platform.ui.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollCheckListener;
import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;

import java.lang.reflect.Field;
import java.util.Optional;

/**
 * base fragment
 *
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
    private static final String TAG = "BasePreferenceFragment";

    /**
     * Empty when the list does not exist yet or its layout manager is not linear. In that case
     * both edge checks report false.
     */
    private Optional<LinearLayoutManager> getRecyclerViewLayoutManager() {
        RecyclerView listView = getListView();
        if (listView == null) {
            return Optional.empty();
        }
        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return Optional.of((LinearLayoutManager) layoutManager);
        }
        return Optional.empty();
    }

    private void updateLayoutRes(int layoutRes) {
        try {
            // The private field is looked up by name. If it is missing or inaccessible, the error
            // is logged and the parent's default layout stays in use.
            Field mLayoutResIdField = PreferenceFragmentCompat.class.getDeclaredField("mLayoutResId");
            mLayoutResIdField.setAccessible(true);
            mLayoutResIdField.setInt(this, layoutRes);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            VaLog.e(TAG, "updateLayoutRes error");
        }
    }

    /**
     * attachOverScrollLayout
     *
     * @param scrollLayout scrollLayout
     */
    public void attachOverScrollLayout(HwOverScrollLayout scrollLayout) {
        // The listener calls getListView again on each check, so it sees whatever list the
        // fragment currently holds.
        scrollLayout.setHwOverScrollCheckListener(new HwOverScrollCheckListener() {
            @Override
            public boolean isTopEdgeReached() {
                Optional<LinearLayoutManager> layoutManagerOptional = getRecyclerViewLayoutManager();
                if (layoutManagerOptional.isPresent()) {
                    LinearLayoutManager layoutManager = layoutManagerOptional.get();
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    // The top edge counts only while item 0 is visible and its top is at or below
                    // the top padding.
                    if (firstPosition == 0) {
                        View childView = layoutManager.findViewByPosition(0);
                        return childView != null && childView.getTop() >= layoutManager.getPaddingTop();
                    }
                }
                return false;
            }

            @Override
            public boolean isBottomEdgeReached() {
                Optional<LinearLayoutManager> layoutManagerOptional = getRecyclerViewLayoutManager();
                if (layoutManagerOptional.isPresent()) {
                    LinearLayoutManager layoutManager = layoutManagerOptional.get();
                    int itemCount = layoutManager.getItemCount();
                    // An empty list never counts as the bottom edge. Otherwise the last item must
                    // be visible and its bottom must not extend past the height minus the bottom
                    // padding.
                    if (itemCount > 0
                            && layoutManager.findLastVisibleItemPosition() == itemCount - 1) {
                        View childView = layoutManager.findViewByPosition(itemCount - 1);
                        return childView != null && childView.getBottom() <= (layoutManager.getHeight()
                                - layoutManager.getPaddingBottom());
                    }
                }
                return false;
            }

            @Override
            public boolean isLeftEdgeReached() {
                // The left and right edges report false on every call; only the vertical checks
                // look at the list.
                return false;
            }

            @Override
            public boolean isRightEdgeReached() {
                return false;
            }

            @Override
            public int setChildViewScrollDirection() {
                return 1;
            }
        });
    }

    /**
     * layout id for self define
     *
     * @return layout id
     */
    public int getMyLayoutId() {
        // Subclasses override this to supply another fragment layout. onCreate reads it once.
        return R.layout.preference_list_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is written after super.onCreate and before view creation, so the replacement
        // is in place when the parent inflates its view.
        updateLayoutRes(getMyLayoutId());
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // inflate the custom RecyclerView layout instead of the default one
        View recyclerview = inflater.inflate(R.layout.preference_hwrecyclerview, parent, false);
        // The inflated root must itself be a RecyclerView; otherwise the parent's default list is
        // created instead.
        if (recyclerview instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) recyclerview;
            // The layout manager comes from onCreateLayoutManager, so subclass overrides of that
            // method still apply.
            recycler.setLayoutManager(onCreateLayoutManager());
            return recycler;
        }
        return super.onCreateRecyclerView(inflater, parent, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Remove dividing line
        setDividerHeight(0);
        /**
         * add outline effect to fragment root view
         */
        SettingListRoundHelper.setRoundOutlineToRootView(view);
        return view;
    }
}
