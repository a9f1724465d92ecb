/*
 * Shows one category of file search results (local or cloud) as a scrolling list and reports the
 * user's open, select and share actions for it. The host activity's FileViewModel is shared with
 * the list adapter. The adapter publishes a SelectState whenever the selection changes, and this
 * fragment observes that state while resumed to decide whether Back should leave selection mode
 * instead of being passed on. Results arrive through addAll, which refills the same list object
 * the adapter was built on.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.xiaoyiapp.filesearch.FileSearchUtil;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.FileBean;
import com.huawei.vassistant.xiaoyiapp.filesearch.bean.SelectState;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFileFragment extends Fragment {

    private static final String TAG = "AbstractFileFragment";

    /**
     * Starts disabled and is turned on only while the observed SelectState says selection mode is
     * active.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            VaLog.debug(TAG, "handleOnBackPressed");
            // Disabling first means the next Back press falls through to the normal dispatcher
            // handling once selection mode is left.
            onBackPressedCallback.setEnabled(false);
            if (fileSearchAdapter != null) {
                // Leaving selection mode clears every selection, and pushing the state afterwards
                // makes the observer see isSelect false.
                fileSearchAdapter.enterSelectState(false);
                fileSearchAdapter.setCurrentState();
            }
        }
    };

    private final Observer<SelectState> selectStateObserver = selectState -> {
        getViewLifecycleOwner().getLifecycle().getCurrentState();
        onBackPressedCallback.setEnabled(selectState.isSelect);
    };

    /**
     * The adapter is constructed over this exact list, so it must be changed in place and never
     * reassigned.
     */
    protected final List<FileBean> fileBeans = new ArrayList<>();

    protected HwRecyclerView recyclerView;
    protected FileSearchAdapter fileSearchAdapter;
    private FileViewModel fileViewModel;

    public abstract int getFragmentType();

    public void addAll(List<FileBean> list) {
        // Clearing and refilling, instead of assigning a new list, keeps the adapter's reference
        // valid; an empty input empties the view.
        fileBeans.clear();
        fileBeans.addAll(list);
        if (fileSearchAdapter != null) {
            fileSearchAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        recyclerView = new HwRecyclerView(container.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        // Scoped to the activity, so every fragment under it and its adapter share one
        // FileViewModel and one SelectState.
        fileViewModel = new ViewModelProvider(getActivity()).get(FileViewModel.class);
        fileSearchAdapter = new FileSearchAdapter(fileBeans, false) {
            @Override
            public void reportOpen(int position) {
                // Each report carries "local" or "cloud", the total row count and the tapped row's
                // position.
                FileSearchUtil.reportFileClick(getReportTypeOf(AbstractFileFragment.this), fileBeans.size(), position,
                    "open");
            }

            @Override
            public void reportSelect(int position, boolean isSelect) {
                FileSearchUtil.reportFileClick(getReportTypeOf(AbstractFileFragment.this), fileBeans.size(), position,
                    isSelect ? "select" : "deselect");
            }

            @Override
            public void reportShare(int position) {
                ReportUtils.reportCustom(73561, "select_docnumber",
                    String.valueOf(1));
                FileSearchUtil.reportFileClick(getReportTypeOf(AbstractFileFragment.this), fileBeans.size(), position,
                    "share");
            }
        };
        fileSearchAdapter.setViewModel(fileViewModel);
        recyclerView.setAdapter(fileSearchAdapter);
        recyclerView.setLayoutParams(
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registered with this fragment as owner, so the dispatcher drops the callback when the
        // fragment is destroyed.
        getActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        return recyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();
        VaLog.debug(TAG, "onStart {}", getClass());
    }

    @Override
    public void onResume() {
        super.onResume();
        VaLog.debug(TAG, "onResume {}", getClass());
        if (fileSearchAdapter != null) {
            // Republishes this fragment's selection state on resume so the shared view model
            // matches the visible list.
            fileSearchAdapter.setCurrentState();
        }
        // The observer is attached here and detached in onPause, so Back handling follows
        // selection changes only while this fragment is resumed.
        fileViewModel.getSelectState().observe(getViewLifecycleOwner(), selectStateObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        VaLog.debug(TAG, "onPause {}", getClass());
        fileViewModel.getSelectState().removeObserver(selectStateObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        VaLog.debug(TAG, "onStop {}", getClass());
        // The callback stays off while the fragment is not visible, so Back can't act on a hidden
        // list.
        onBackPressedCallback.setEnabled(false);
    }

    private String getReportType() {
        // A type of 0 reports "local" and any other value reports "cloud".
        return getFragmentType() == 0 ? "local" : "cloud";
    }

    private static String getReportTypeOf(AbstractFileFragment fragment) {
        return fragment.getReportType();
    }

    public void selectAll(boolean isSelected) {
        if (fileSearchAdapter != null) {
            fileSearchAdapter.setSelectAll(isSelected);
        }
        // Position -1 marks an action on the whole list rather than on one row.
        FileSearchUtil.reportFileClick(getReportType(), fileBeans.size(), -1,
            isSelected ? "select_all_button" : "deselect_all_button");
    }

    public void shareSelectFile() {
        if (fileSearchAdapter != null) {
            FileSearchUtil.shareFileList(fileSearchAdapter.getFileList());
        }
        // The reported count is worked out from the fragment's own beans, the same objects the
        // adapter marks as selected.
        ReportUtils.reportCustom(73561, "select_docnumber",
            String.valueOf((int) fileBeans.stream().filter(FileBean::isSelected).count()));
        FileSearchUtil.reportFileClick(getReportType(), fileBeans.size(), -1, "share_button");
    }
}
