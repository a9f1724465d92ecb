/*
 * Shows one style category as a grid inside a swipe-to-refresh container. It shares the
 * activity-scoped CreativeStyleViewModel with the other fragments of the same activity, so the
 * chosen style and the selected category index are seen across them. The category position arrives
 * as the "sub_index" argument, is read in onCreate and is handed to the adapter in onViewCreated.
 * Tapping a style stores it in the view model and then opens StyleDetailActivity. The grid's
 * column count is computed when the view is created and again on every configuration change.
 */
package com.huawei.vassistant.xiaoyiapp.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PhoneScreenUtil;
import com.huawei.vassistant.xiaoyiapp.bean.creative.StyleItem;
import com.huawei.vassistant.xiaoyiapp.databinding.FragmentStyleCategoryColumnBinding;
import com.huawei.vassistant.xiaoyiapp.ui.activity.StyleDetailActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.viewmodel.CreativeStyleViewModel;
import com.huawei.vassistant.xiaoyiapp.ui.view.StyleSelectAdapter;

public class StyleCategoryColumnFragment extends Fragment {
    public CreativeStyleViewModel viewModel;
    public StyleSelectAdapter adapter;
    public FragmentStyleCategoryColumnBinding binding;
    /**
     * Position of this column's category, read from the "sub_index" argument; it stays 0 when no
     * arguments were set.
     */
    public int subIndex;

    /**
     * Stores the index in the arguments bundle rather than a field, so the framework restores it
     * when it recreates the fragment.
     */
    public static StyleCategoryColumnFragment newInstance(int count) {
        VaLog.info("StyleCategoryColumnFragment", "newInstance: {}", count);
        Bundle bundle = new Bundle();
        StyleCategoryColumnFragment fragment = new StyleCategoryColumnFragment();
        bundle.putInt("sub_index", count);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A new GridLayoutManager is installed so the column count follows the new orientation or
        // window mode.
        binding.styleCategoryRecyclerview.setLayoutManager(new GridLayoutManager(requireContext(),
                calculateSpanCount()));
    }

    /**
     * Tablets get 4 columns in landscape and 2 in portrait. Other devices get 4 only when the
     * display mode is 1 or the device counts as large-screen, and the screen is landscape, and the
     * activity is not in multi-window mode. For example, a large-screen device in landscape
     * split-screen gets 2.
     */
    private int calculateSpanCount() {
        if (IaUtils.isTabletDevice()) {
            return IaUtils.isLandscape() ? 4 : 2;
        }
        return (PhoneScreenUtil.getDisplayMode() == 1 || IaUtils.isLargeScreenDevice()) && IaUtils.isLandscape()
            && !(getActivity() != null && getActivity().isInMultiWindowMode()) ? 4 : 2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this column gets the same instance as the parent picker and
        // the sibling columns.
        viewModel = new ViewModelProvider(requireActivity()).get(CreativeStyleViewModel.class);
        if (getArguments() != null) {
            subIndex = getArguments().getInt("sub_index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
        savedInstanceState) {
        binding = FragmentStyleCategoryColumnBinding.inflate(inflater, container, false);
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in the constructor because subIndex is only known after onCreate
        // has read the arguments.
        adapter = new StyleSelectAdapter(viewModel, subIndex);
        binding.styleCategoryRecyclerview.setAdapter(adapter);
        binding.styleCategoryRecyclerview.setLayoutManager(new GridLayoutManager(requireContext(),
                calculateSpanCount()));
        setupSwipeRefresh();
        // Set after the adapter is attached; every tap on a style ends up in onStyleItemClicked.
        adapter.setCallback(this::onStyleItemClicked);
    }

    /**
     * Stores the selection in the shared view model before navigating, so the selection is already
     * recorded when the detail page opens.
     */
    public final void onStyleItemClicked(StyleItem style) {
        viewModel.setSelectedStyle(style);
        jumpToDetailPage(style);
    }

    /**
     * Does nothing when the fragment is detached. It passes the view model's query as "agentId",
     * the style's name as "imageUrl" and its value as "description".
     */
    public final void jumpToDetailPage(StyleItem style) {
        VaLog.info("StyleCategoryColumnFragment", "jumpToDetailPage");
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), StyleDetailActivity.class);
            intent.putExtra("agentId", viewModel.query);
            intent.putExtra("imageUrl", style.getName());
            intent.putExtra("description", style.getValue());
            AmsUtil.startActivity(getActivity(), intent);
        }
    }

    /**
     * A pull does not fetch anything. It makes this column's subIndex the selected index, redraws
     * the grid and ends the refresh indicator straight away.
     */
    private void setupSwipeRefresh() {
        binding.styleCategorySwipeRefreshView.setCallback(new HwSwipeRefreshLayout.Callback() {
            @Override
            public void onRefreshStart() {
                VaLog.debug("StyleCategoryColumnFragment", "onRefreshStart: {}", subIndex);
                viewModel.setSelectedIndex(subIndex);
                adapter.notifyDataSetChanged();
                binding.styleCategorySwipeRefreshView.notifyRefreshStatusEnd();
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public boolean needToWait() {
                return true;
            }
        });
    }
}
