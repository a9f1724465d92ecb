/*
 * Shows the toolbox page, a list of widget columns in a RecyclerView fed by ToolBoxViewModel
 * through LiveData. Each resume asks the view model to refresh its status. When that status
 * becomes REQUESTING_DATA, the status observer starts a fetch. The columns observer then hands any
 * non-empty result to the adapter. Tapping a widget launches its deeplink, the no-network button
 * opens wireless settings, and onDestroy reports the show result with the creation time and the
 * view model's column key.
 */
package com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.voiceui.guide.activity.CustomWebViewClient;
import com.huawei.vassistant.xiaoyiapp.databinding.FragmentToolBoxBinding;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolBoxColumn;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.data.bean.ToolWidget;
import com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.adapter.ToolBoxAdapter;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.List;

/**
 * 工具箱主页
 *
 */
public class ToolBoxFragment extends Fragment {
    public FragmentToolBoxBinding binding;
    public ToolBoxViewModel viewModel;
    /**
     * Set in onCreate and passed to the show-result report in onDestroy.
     */
    public long createTime;
    /**
     * Built once in the constructor, so the fragment keeps the same adapter across view
     * recreation, with every tap routed to onWidgetClick.
     */
    public final ToolBoxAdapter adapter;

    public ToolBoxFragment() {
        adapter = new ToolBoxAdapter(this::onWidgetClick);
    }

    public static ToolBoxFragment newInstance() {
        return new ToolBoxFragment();
    }

    /**
     * Reports the interaction by widget title, then builds an intent from the widget's deeplink
     * URL, limited to its package. It adds FLAG_ACTIVITY_NEW_TASK and hands the intent to
     * AmsUtil.startActivitySafely with the fragment's context.
     */
    public final void onWidgetClick(ToolWidget widget) {
        ReportUtil.reportInteractive(widget.getTitle());
        Intent intent = new Intent();
        // Only this title also reports a page start before the launch.
        if ("AI贺卡".equals(widget.getTitle())) {
            ReportUtil.reportPageStart(6, 18);
        }
        intent.setData(Uri.parse(widget.getDeeplinkUrl()));
        intent.setPackage(widget.getDeeplinkPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(getContext(), intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ToolBoxViewModel.class);
        createTime = System.currentTimeMillis();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentToolBoxBinding.inflate(getLayoutInflater(), container, false);
        // Using the view lifecycle owner makes bound LiveData expressions stop when the view is
        // destroyed, even though the fragment itself lives on.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(viewModel);

        // The binding must exist before these two calls, because both read it.
        initView();
        observeViewModel();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // columnsKey stays null until a fetch yields non-empty columns, so without data an empty
        // key is reported with false.
        if (null == viewModel.columnsKey) {
            ReportUtil.reportCardShowResult(requireContext(), createTime, "", false);
        } else {
            ReportUtil.reportCardShowResult(requireContext(), createTime, viewModel.columnsKey, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the status on every resume. If no columns are held and the network is up, the
        // status becomes REQUESTING_DATA and onStatusChanged starts a fetch.
        viewModel.refreshStatus();
    }

    public final void initView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);

        binding.noNetworkLayout.setNetworkButton.setOnClickListener(this::onNetworkButtonClick);
    }

    public final void onNetworkButtonClick(View view) {
        CustomWebViewClient.jumpToWirelessSettings(getContext());
    }

    private void observeViewModel() {
        viewModel.statusLiveData.observe(getViewLifecycleOwner(), this::onStatusChanged);
        viewModel.columnsLiveData.observe(getViewLifecycleOwner(), this::onColumnsChanged);
    }

    /**
     * Only REQUESTING_DATA causes work here; this observer ignores the other states.
     */
    public final void onStatusChanged(RequestDataStatus status) {
        if (status == RequestDataStatus.REQUESTING_DATA) {
            viewModel.fetchData();
        }
    }

    /**
     * Null or empty lists are skipped, including the initial empty list from the view model, so
     * the adapter keeps what it last showed.
     */
    public final void onColumnsChanged(List<ToolBoxColumn> columns) {
        if (null != columns && !columns.isEmpty()) {
            adapter.submitList(columns);
        }
    }
}
